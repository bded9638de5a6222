/*
 * Stand-in for MlKitAnalyzer of androidx.camera:camera-mlkit-vision, which Maven Central does not
 * serve. A small working replacement written from its caller (components/ScanCode.kt), with only
 * the members that the app calls: a CameraX ImageAnalysis.Analyzer that runs the given ML Kit
 * detectors on each frame and hands their results to the consumer on the executor.
 */
package androidx.camera.mlkit.vision

import android.graphics.Matrix
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.core.util.Consumer
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.interfaces.Detector
import java.util.concurrent.Executor

class MlKitAnalyzer(
    private val detectors: List<Detector<*>>,
    private val targetCoordinateSystem: Int,
    private val executor: Executor,
    private val consumer: Consumer<Result>,
) : ImageAnalysis.Analyzer {
    /** Sensor to target coordinates, as the camera controller hands it; null keeps the image's own. */
    private var sensorToTarget: Matrix? = null

    override fun getTargetCoordinateSystem(): Int = targetCoordinateSystem

    override fun updateTransform(matrix: Matrix?) {
        sensorToTarget = matrix?.let { Matrix(it) }
    }

    override fun analyze(imageProxy: ImageProxy) {
        val image = imageProxy.image
        if (image == null) {
            imageProxy.close()
            return
        }
        // Image buffer to target: undo the sensor-to-buffer transform, then apply sensor to target.
        val imageToTarget = sensorToTarget?.let { target ->
            Matrix().apply {
                imageProxy.imageInfo.sensorToBufferTransformMatrix.invert(this)
                postConcat(target)
            }
        }
        val rotation = imageProxy.imageInfo.rotationDegrees
        val tasks = detectors.map {
            if (imageToTarget == null) it.process(image, rotation) else it.process(image, rotation, imageToTarget)
        }
        Tasks.whenAllComplete(tasks).addOnCompleteListener(executor) {
            val outcomes = detectors.zip(tasks).associate { (detector, task) ->
                detector to if (task.isSuccessful) kotlin.Result.success(task.result)
                else kotlin.Result.failure(task.exception ?: IllegalStateException("detection cancelled"))
            }
            imageProxy.close()
            consumer.accept(Result(outcomes))
        }
    }

    /** Each detector's value on one frame, or its failure. */
    class Result(private val outcomes: Map<Detector<*>, kotlin.Result<Any?>>) {
        @Suppress("UNCHECKED_CAST")
        fun <T> getValue(detector: Detector<T>): T? = outcomes[detector]?.getOrNull() as T?
    }
}
