// Stand-in for CameraX's Preview use case (androidx.camera:camera-core is not served here): only the members
// InspectionActivity uses. No frames are produced; the camera is a device.
package androidx.camera.core

class Preview private constructor() {
    /** Where the preview would draw; set by the caller before binding. */
    private var surfaceProvider: SurfaceProvider? = null

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    /** A surface the preview can draw into (PreviewView hands one out). */
    interface SurfaceProvider

    class Builder {
        fun build(): Preview = Preview()
    }
}
