/*
 * Shows a full-screen camera preview whose frames go to an ML Kit scanner limited to PDF417, and
 * reports each accepted code's raw text through a callback. The analyzer callback runs on the main
 * executor and writes three remembered state values: the pending code, its bounding box and the
 * time it was accepted. A keyed effect watches the pending code, hands it to the callback after a
 * short wait and clears it, which lets the next scan through. Disposal unbinds the camera and
 * closes the scanner, and a canvas overlay outlines the latest box.
 */
package net.selnotor.crcecs_mobile_android.components

import android.graphics.Rect
import android.util.Log
import androidx.camera.mlkit.vision.MlKitAnalyzer
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode
import kotlinx.coroutines.delay

@Composable
fun ScanCode(
    onQrCodeDetected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Non-null means a code is waiting to be delivered; while it is set, new detections are
    // ignored, so only one value is in flight at a time.
    var detectedBarcodeValue by remember { mutableStateOf<String?>(null) }
    var boundingRectangle by remember { mutableStateOf<Rect?>(null) }
    // Starts at 0, so the first detection always clears the two-second gate.
    var lastDetectionTime by remember { mutableStateOf(0L) }

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Remembered so recomposition reuses one controller; it is bound in the view factory and
    // unbound on dispose.
    val cameraController = remember { LifecycleCameraController(context) }
    // Remembered with the controller, and closed with it, so each visit frees its detector.
    val barcodeScanner = remember {
        val barcodeScannerOptions = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_PDF417) // Only PDF417
            .build()
        BarcodeScanning.getClient(barcodeScannerOptions)
    }

    // Cleanup effect to stop camera when leaving screen
    DisposableEffect(cameraController) {
        onDispose {
            Log.d("ScanCode", "Cleaning up camera controller")
            cameraController.unbind()
            barcodeScanner.close()
        }
    }

    // The factory runs once per view instance, so the analyzer is installed and the controller
    // bound only when the view is created.
    AndroidView(
        factory = { ctx ->
            val previewView = PreviewView(ctx)

            cameraController.setImageAnalysisAnalyzer(
                ContextCompat.getMainExecutor(ctx),
                MlKitAnalyzer(
                    listOf(barcodeScanner),
                    CameraController.COORDINATE_SYSTEM_VIEW_REFERENCED,
                    ContextCompat.getMainExecutor(ctx)
                ) { result: MlKitAnalyzer.Result? ->
                    val barcodeResults = result?.getValue(barcodeScanner)

                    // A null result or an empty list means no PDF417 code in this frame, and
                    // nothing changes, including the drawn box.
                    if (barcodeResults != null && barcodeResults.isNotEmpty()) {
                        // Example: accepting a code at 10,000 ms sets lastDetectionTime; a frame
                        // at 11,500 gives 1,500, which is not over 2,000 and is skipped, while a
                        // frame at 12,001 is processed.
                        val currentTime = System.currentTimeMillis()
                        // Only process if 2 seconds have passed since last detection
                        if (currentTime - lastDetectionTime > 2000L) {
                            // When a frame holds several codes, only the first in the list is
                            // used.
                            val barcode = barcodeResults.first()
                            // The box is updated whenever the time gate passes, even if the value
                            // turns out null or a code is still pending.
                            boundingRectangle = barcode.boundingBox
                            val barcodeValue = barcode.rawValue

                            // Only process if we haven't already detected a barcode and it's not null
                            if (detectedBarcodeValue == null && barcodeValue != null) {
                                detectedBarcodeValue = barcodeValue
                                // The timestamp moves only when a value is accepted, so the gate
                                // counts from the last accepted code, not from the last frame
                                // seen.
                                lastDetectionTime = currentTime

                                // Log detected barcode, truncated to 50 characters
                                Log.d("ScanCode", "Detected Barcode: ${barcodeValue.substring(0, minOf(50, barcodeValue.length))}...")

                                Log.d("ScanCode", "Barcode detected, stopping analysis")
                            }
                        }
                    }
                }
            )

            cameraController.bindToLifecycle(lifecycleOwner)
            previewView.controller = cameraController

            previewView
        },
        modifier = modifier.fillMaxSize()
    )

    // Process detected barcode after a short delay
    LaunchedEffect(detectedBarcodeValue) {
        // Setting the state back to null below restarts this effect with a null key, where let
        // does nothing, so the callback fires once per accepted value.
        detectedBarcodeValue?.let { barcode ->
            Log.d("ScanCode", "Processing detected barcode")
            delay(100)
            onQrCodeDetected(barcode)
            // Reset after processing
            detectedBarcodeValue = null
        }
    }

    // Draw bounding rectangle if available
    DrawRectangle(boundingRectangle)
}

/**
 * Draws nothing when rect is null; otherwise a red 5-pixel outline, not a filled box, on a
 * full-size canvas.
 */
@Composable
fun DrawRectangle(rect: Rect?) {
    if (rect != null) {
        // Converts the integer Android rect to a float Compose rect; the analyzer reports
        // view-referenced coordinates, so the outline matches the preview when both fill the same
        // bounds.
        val composeRect = rect.toComposeRect()

        Canvas(modifier = Modifier.fillMaxSize()) {
            drawRect(
                color = Color.Red,
                topLeft = Offset(composeRect.left, composeRect.top),
                size = Size(composeRect.width, composeRect.height),
                style = Stroke(width = 5f)
            )
        }
    }
}
