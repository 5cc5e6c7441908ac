// Stand-in for CameraX's CameraSelector (androidx.camera:camera-core is not served here): only the member
// InspectionActivity uses.
package androidx.camera.core

import android.hardware.camera2.CameraCharacteristics

/** Chooses a camera by the lens facing it asks for. */
class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(CameraCharacteristics.LENS_FACING_BACK)
    }
}
