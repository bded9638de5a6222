/*
 * Stand-in for the survivor server, which cannot be had here: a small working server on the JDK's
 * HttpServer. POST /api/survivors takes an IdCard as JSON; a licence number it has not seen is
 * stored and answered 201 with the stored record, a known one 200 with that survivor's record.
 * Tests start it in-process; `main` runs it on the port given (default 8080) of this machine.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import net.selnotor.aamvaparser.models.IdCard

class SurvivorServer(port: Int = 0) {
    private val survivors = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port

    init {
        server.createContext("/api/survivors") { exchange ->
            exchange.use {
                when {
                    it.requestURI.path != "/api/survivors" -> it.answer(404, "Not Found")
                    it.requestMethod != "POST" -> it.answer(405, "Method Not Allowed")
                    else -> post(it)
                }
            }
        }
    }

    private fun post(exchange: HttpExchange) {
        val card = try {
            Json.decodeFromString<IdCard>(exchange.requestBody.readBytes().decodeToString())
        } catch (e: IllegalArgumentException) {
            return exchange.answer(400, "Bad IdCard: ${e.message}")
        }
        val licence = card.licenseNumber ?: return exchange.answer(400, "No licence number")
        val record = buildJsonObject {
            put("survivor_first_name", card.firstName)
            put("survivor_last_name", card.lastName)
            put("gender", card.gender)
            put("weight", card.weight)
            put("height", card.height)
        }.toString()
        val known = survivors.putIfAbsent(licence, record)
        if (known == null) exchange.answer(201, record) else exchange.answer(200, known)
    }

    private fun HttpExchange.answer(code: Int, body: String) {
        val bytes = body.toByteArray()
        responseHeaders.add("Content-Type", if (code < 300) "application/json" else "text/plain")
        sendResponseHeaders(code, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}

fun main(args: Array<String>) {
    val server = SurvivorServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("Survivor server on http://localhost:${server.port}/api/survivors")
}
