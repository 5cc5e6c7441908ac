// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle is not served here): only the members
// InspectionActivity uses. Binding picks the selected camera from the system CameraManager; no frames are produced.
package androidx.camera.lifecycle

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor(private val cameraManager: CameraManager) {
    private val bound = mutableListOf<Preview>()

    fun unbindAll() {
        bound.clear()
    }

    /** Binds the use cases to the selector's camera until the owner is destroyed; throws when there is no such camera. */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: Preview): String {
        val cameraId = cameraManager.cameraIdList.firstOrNull { id ->
            cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING) == selector.lensFacing
        } ?: throw IllegalArgumentException("no camera faces ${selector.lensFacing}")
        bound += useCases
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) bound.removeAll(useCases.toSet())
        })
        return cameraId
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            CallbackToFutureAdapter.getFuture { completer ->
                completer.set(ProcessCameraProvider(context.getSystemService(Context.CAMERA_SERVICE) as CameraManager))
                "ProcessCameraProvider"
            }
    }
}
