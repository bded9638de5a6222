package net.selnotor.crcecs_mobile_android

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.selnotor.aamvaparser.models.IdCard

/**
 * POSTs one scanned IdCard as JSON to the survivor endpoint. A connection that fails throws; any
 * HTTP answer, error codes included, comes back as an UploadResult.
 */
class IDUploader(private val idCard: IdCard, private val url: String) {

    data class UploadResult(val httpCode: Int, val status: String, val responseData: String?)

    /**
     * HttpURLConnection blocks, so the whole exchange runs on the IO dispatcher.
     */
    suspend fun upload(): UploadResult = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // The body is sent and the socket is connected only here, so an unreachable host
            // throws here or at responseCode. disconnect still runs in finally.
            connection.outputStream.use { it.write(Json.encodeToString(idCard).toByteArray()) }
            val code = connection.responseCode
            // Codes of 400 and up carry their body on the error stream.
            val stream = if (code >= 400) connection.errorStream else connection.inputStream
            // The chosen stream can be null, and then responseData is null.
            val body = stream?.bufferedReader()?.use { it.readText() }
            // For example "HTTP 404 Not Found". If there is no message, trim drops the trailing
            // space and leaves "HTTP 404".
            UploadResult(code, "HTTP $code ${connection.responseMessage.orEmpty()}".trim(), body)
        } finally {
            connection.disconnect()
        }
    }
}
