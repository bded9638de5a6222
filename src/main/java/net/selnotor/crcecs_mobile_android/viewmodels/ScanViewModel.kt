/*
 * Holds the state of a scan-and-upload flow as StateFlows the UI can observe: a screen state
 * moving from MENU to SCANNING and then to DISPLAYING or EXISTING_SURVIVOR, the raw scanned text,
 * the parsed IdCard and the upload outcome. A scanned string is parsed with AAMVAParser, and an
 * IdCard is then sent through IDUploader to the URL held by DataStoreManager. The HTTP code
 * decides whether scanning restarts, an existing record is shown, or a failure is reported.
 * startScanning and returnToMenu both clear all six flows, so each new scan or return to the menu
 * begins with empty results.
 */
package net.selnotor.crcecs_mobile_android.viewmodels

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.selnotor.aamvaparser.models.IdCard
import net.selnotor.aamvaparser.parser.AAMVAParser
import net.selnotor.crcecs_mobile_android.DataStoreManager
import net.selnotor.crcecs_mobile_android.IDUploader
import org.json.JSONObject

class ScanViewModel : ViewModel() {

    /**
     * The mutable flows stay private and only read-only views are exposed, so every change goes
     * through this class's methods.
     */
    private val _scanningState = MutableStateFlow(ScanningState.MENU)
    val scanningState: StateFlow<ScanningState> = _scanningState.asStateFlow()

    private val _barcode = MutableStateFlow<String?>(null)
    val barcode: StateFlow<String?> = _barcode.asStateFlow()

    private val _parsedData = MutableStateFlow<IdCard?>(null)
    val parsedData: StateFlow<IdCard?> = _parsedData.asStateFlow()

    private val _uploadStatus = MutableStateFlow<String?>(null)
    val uploadStatus: StateFlow<String?> = _uploadStatus.asStateFlow()

    /**
     * null means there is no outcome yet; true covers both a new record (201) and an existing one
     * (200).
     */
    private val _uploadSuccess = MutableStateFlow<Boolean?>(null)
    val uploadSuccess: StateFlow<Boolean?> = _uploadSuccess.asStateFlow()

    /**
     * Filled only from a 200 response body, as nested maps built by jsonObjectToMap.
     */
    private val _existingSurvivorData = MutableStateFlow<Map<String, Any>?>(null)
    val existingSurvivorData: StateFlow<Map<String, Any>?> = _existingSurvivorData.asStateFlow()

    enum class ScanningState {
        MENU, SCANNING, DISPLAYING, EXISTING_SURVIVOR
    }

    fun startScanning() {
        _scanningState.value = ScanningState.SCANNING
        _barcode.value = null
        _parsedData.value = null
        _uploadStatus.value = null
        _uploadSuccess.value = null
        _existingSurvivorData.value = null
    }

    /**
     * The barcode is stored before parsing, so it is kept even if parsing throws; on a parse
     * failure the state stays SCANNING and parsedData is null.
     */
    fun processScannedCode(qrCode: String) {
        viewModelScope.launch {
            _barcode.value = qrCode
            try {
                val parsed = AAMVAParser(qrCode).parse()
                _parsedData.value = parsed
                _scanningState.value = ScanningState.DISPLAYING
            } catch (_: Exception) {
                _parsedData.value = null
            }
        }
    }

    /**
     * 1. If currently in Menu, the back press is not consumed.
     * 2. If in Scanning, Displaying, or Existing View, return to Menu.
     */
    fun handleBackPress(): Boolean {
        return when (_scanningState.value) {
            ScanningState.MENU -> {
                false // Not consumed
            }
            ScanningState.SCANNING, ScanningState.DISPLAYING, ScanningState.EXISTING_SURVIVOR -> {
                returnToMenu()
                true // Consume event and go back to the menu
            }
        }
    }

    /**
     * Resets to MENU and clears every flow; startScanning clears the same flows but moves to
     * SCANNING instead.
     */
    fun returnToMenu() {
        _scanningState.value = ScanningState.MENU
        _barcode.value = null
        _parsedData.value = null
        _uploadStatus.value = null
        _uploadSuccess.value = null
        _existingSurvivorData.value = null
    }

    fun resetScan() {
        returnToMenu()
    }

    /**
     * context is optional; without it the status flows still update, but no Toast is shown.
     */
    fun uploadIdData(idCard: IdCard, context: Context? = null) {
        viewModelScope.launch {
            // isUploading looks for the word "Uploading" in this text, so changing the wording
            // changes that check.
            _uploadStatus.value = "Uploading data via HTTPS..."
            _uploadSuccess.value = null

            try {
                // Falls back to a fixed URL when DataStoreManager returns null.
                val uploader = IDUploader(idCard, DataStoreManager.getUrl() ?: "https://default.host.example/api/upload")

                val result = uploader.upload()

                // Only 201 and 200 count as success; any other code, such as 500, shows
                // result.status and sets uploadSuccess to false.
                when (result.httpCode) {
                    201 -> {
                        // Survivor Created Successfully
                        _uploadStatus.value = "✅ New survivor created successfully!"
                        _uploadSuccess.value = true
                        context?.let { Toast.makeText(it, "✅ New survivor created!", Toast.LENGTH_LONG).show() }

                        // Resume scanning after 3 seconds, unless the user has left this card
                        delay(3000)
                        // The === check compares against the exact IdCard that was uploaded, so
                        // scanning is not restarted if a new scan or a reset replaced or cleared
                        // parsedData during the delay.
                        if (_parsedData.value === idCard) startScanning()
                    }
                    200 -> {
                        // Survivor Already Exists
                        _uploadStatus.value = "ℹ️ Survivor already exists in database"
                        _uploadSuccess.value = true
                        // If the body is null or is not a JSON object, the state stays DISPLAYING
                        // and only the status and the Toast report the duplicate.
                        result.responseData?.let {
                            try {
                                val json = JSONObject(it)
                                _existingSurvivorData.value = jsonObjectToMap(json)
                                _scanningState.value = ScanningState.EXISTING_SURVIVOR
                            } catch (e: Exception) {
                                Log.e("ScanViewModel", "Failed to parse existing survivor data: ${e.message}")
                            }
                        }
                        context?.let { Toast.makeText(it, "ℹ️ Survivor already exists", Toast.LENGTH_LONG).show() }
                    }
                    else -> {
                        _uploadStatus.value = result.status
                        _uploadSuccess.value = false
                        context?.let { Toast.makeText(it, "❌ ${result.status}", Toast.LENGTH_LONG).show() }
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so the coroutine still cancels when viewModelScope is cleared;
                // otherwise the general catch below would swallow it and report an upload error.
                throw e
            } catch (e: Exception) {
                _uploadStatus.value = "Upload error: ${e.message}"
                _uploadSuccess.value = false
                context?.let { Toast.makeText(it, "❌ Upload Error: ${e.message}", Toast.LENGTH_LONG).show() }
            }
        }
    }

    fun showUnimplementedMessage(context: Context) {
        Toast.makeText(context, "UNIMPLEMENTED", Toast.LENGTH_SHORT).show()
    }

    /**
     * Recursively converts only nested JSONObjects; JSONArray values and JSONObject.NULL are
     * stored as they are, e.g. {"a":{"b":1}} becomes a map with "a" mapped to a map with "b"
     * mapped to 1.
     */
    private fun jsonObjectToMap(json: JSONObject): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            var value = json.get(key)
            if (value is JSONObject) {
                value = jsonObjectToMap(value)
            }
            map[key] = value
        }
        return map
    }

    /**
     * Clears only the upload outcome and leaves the screen state and scanned data unchanged.
     */
    fun clearUploadStatus() {
        _uploadStatus.value = null
        _uploadSuccess.value = null
    }

    /**
     * True only while the opening status of uploadIdData is set; "Upload error: ..." does not
     * contain "Uploading", so it returns false.
     */
    fun isUploading(): Boolean {
        return _uploadStatus.value?.contains("Uploading") == true
    }
}
