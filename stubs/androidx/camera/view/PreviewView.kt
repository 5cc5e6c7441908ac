// Stand-in for CameraX's PreviewView (androidx.camera:camera-view is not served here): a plain dark placeholder view
// with the surfaceProvider InspectionActivity hands to its Preview.
package androidx.camera.view

import android.content.Context
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView(context: Context) : FrameLayout(context) {
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}

    init {
        setBackgroundColor(0xFF111827.toInt())
    }
}
