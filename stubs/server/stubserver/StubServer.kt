// Stand-in for the parking backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// speaks the app's v3 protocol (/api/<action>/), its older v2 protocol (/v2/Consulta/...) and the
// reverse geocoding that the app asks for, all over one Store seeded from seed.json.
// Run it on its own with the README's command; the tests start it in their JVM.
package stubserver

import br.com.belmenex.blueparkingservice.model.Error
import br.com.belmenex.blueparkingservice.model.ErrorDetails
import br.com.belmenex.blueparkingservice.serializer.DateTimeDeserializer
import br.com.belmenex.blueparkingservice.serializer.DateTimeSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.joda.time.DateTime
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object Json {
    /** The app's own date forms, read and written as the server's UTC time. */
    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, DateTimeSerializer(0))
        .registerTypeAdapter(DateTime::class.java, DateTimeDeserializer(0))
        .create()
}

class Reply(val status: Int, val body: Any?)

object StubServer {
    const val PORT = 18080
    private val seed = File(System.getProperty("stub.seed", "stubs/server/seed.json"))

    @Volatile
    var store: Store = Store.load(seed)
        private set
    private var server: HttpServer? = null

    /** Starts the server once in this process, on 127.0.0.1 only. */
    @Synchronized
    fun start(port: Int = PORT) {
        if (server != null) return
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            start()
        }
    }

    /** Drops everything that was done and starts again from the seed. */
    fun reset() {
        store = Store.load(seed)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val reply = try {
            synchronized(this) {
                when {
                    path.size >= 2 && path[0] == "api" -> V3(store).handle(exchange, path[1], path.getOrElse(2) { "" })
                    path == listOf("v2", "Consulta", "city_list.json") -> Reply(200, V2.cityList(store))
                    path.size == 5 && path[0] == "v2" && path[3] == "Json" -> V2(store).handle(exchange, path[2], path[4])
                    path == listOf("maps", "api", "geocode", "json") -> Reply(200, geocode(query(exchange)["latlng"].orEmpty()))
                    else -> Reply(404, null)
                }
            }
        } catch (e: Refusal) {
            Reply(400, Error().apply { error = ErrorDetails(e.message.orEmpty()) })
        }
        val bytes = (if (reply.body is String) reply.body else Json.gson.toJson(reply.body ?: emptyMap<String, String>())).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.responseHeaders.add("Cache-Control", "no-store")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun query(exchange: HttpExchange) = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /**
     * Unlike the public geocoding API, whose results also carry address components, geometry and
     * types, this gives at most one result holding only formatted_address, and ZERO_RESULTS when
     * latlng is not two numbers.
     */
    private fun geocode(latlng: String): Map<String, Any> {
        val point = latlng.split(',').mapNotNull { it.trim().toDoubleOrNull() }
        val address = if (point.size == 2) store.address(point[0], point[1]) else null
        return mapOf("status" to if (address == null) "ZERO_RESULTS" else "OK",
            "results" to listOfNotNull(address?.let { mapOf("formatted_address" to it) }))
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toInt() ?: PORT
        start(port)
        println("Stub server on http://127.0.0.1:$port/ (v3 /api/, v2 /v2/Consulta/), seeded from $seed")
    }
}
