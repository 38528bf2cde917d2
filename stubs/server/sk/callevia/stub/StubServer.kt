/*
 * A small replacement for the travel API server, for the tests and the local start of the app.
 * It serves only the endpoints the app's code calls, from the seed data in stubs/server/seed.json
 * kept in memory, and does their work: tokens, users, favourites, ratings, credits and the rest
 * change that data. Every backend is under one base URL, as sk.callevia.common.Config maps them
 * from the callevia.host property: the API at <base>/v1/, the static content and the Google token
 * exchange at <base>/, Stellplatz at <base>/api/ (StellplatzRoutes.kt).
 *
 * Standalone: main(port [, seed file]); in a test: StubServer.start(0).port.
 */
package sk.callevia.stub

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.Executors

/**
 * One request as the server saw it: the path under the base, the decoded query, the
 * Authorization header and the body as text.
 */
data class StubRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val authorization: String?,
    val body: String
)

class StubServer private constructor(private val http: HttpServer, private val journal: MutableList<Array<Any?>>) {

    /**
     * The bound port; with port 0 given to start it is the free port the system chose.
     */
    val port: Int
        get() = http.address.port

    /**
     * Every request answered so far, oldest first; clear() empties the journal.
     */
    val requests: MutableList<StubRequest> = object : java.util.AbstractList<StubRequest>() {
        override val size: Int
            get() = journal.size

        @Suppress("UNCHECKED_CAST")
        override fun get(index: Int): StubRequest = journal[index].let {
            StubRequest(it[0] as String, it[1] as String, it[2] as Map<String, String>, it[3] as String?, it[4] as String)
        }

        override fun clear() = journal.clear()
    }

    fun stop() {
        synchronized(running) { running.remove(port) }
        http.stop(0)
    }

    companion object {
        const val DEFAULT_SEED = "stubs/server/seed.json"

        /**
         * The servers of this process by port, so that the tests of one run share one server.
         * Robolectric loads these classes once per sandbox, so the map is kept in the system
         * properties and holds only JDK types: each server and its request journal.
         */
        @Suppress("UNCHECKED_CAST")
        private val running = System.getProperties()
            .computeIfAbsent("sk.callevia.stub.servers") { HashMap<Int, Array<Any>>() } as MutableMap<Int, Array<Any>>

        /**
         * Loads the seed and listens on 127.0.0.1 at port (0 = any free port). A port that a
         * server of this process already serves gets that server back.
         */
        @JvmStatic
        @JvmOverloads
        @Suppress("UNCHECKED_CAST")
        fun start(port: Int, seed: File = File(DEFAULT_SEED)): StubServer = synchronized(running) {
            running[port]?.let { (http, journal) -> return StubServer(http as HttpServer, journal as MutableList<Array<Any?>>) }
            val data = StubData(mapper.readTree(seed) as ObjectNode)
            val backends = listOf(
                "/v1/" to apiRoutes(data),
                "/api/" to stellplatzRoutes(data),
                "/" to rootRoutes(data)
            )
            val journal = Collections.synchronizedList(mutableListOf<Array<Any?>>())
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            http.executor = Executors.newCachedThreadPool { runnable ->
                Thread(runnable, "stub-server").apply { isDaemon = true }
            }
            http.createContext("/") { handle(it, data, backends, journal) }
            http.start()
            running[http.address.port] = arrayOf(http, journal)
            StubServer(http, journal)
        }

        private fun handle(
            exchange: HttpExchange,
            data: StubData,
            backends: List<Pair<String, Routes>>,
            journal: MutableList<Array<Any?>>
        ) {
            try {
                val path = exchange.requestURI.rawPath
                val query = parseForm(exchange.requestURI.rawQuery)
                val authorization = exchange.requestHeaders.getFirst("Authorization")
                val body = exchange.requestBody.readBytes()
                journal += arrayOf<Any?>(exchange.requestMethod, path, query, authorization, String(body, Charsets.UTF_8))
                val reply = try {
                    val call = Call(exchange.requestMethod, query, exchange.requestHeaders, body)
                    val (prefix, routes) = backends.first { path.startsWith(it.first) }
                    val result = synchronized(data) {
                        if (prefix == "/v1/" && path != "/v1/auth/token") data.checkToken(authorization)
                        routes.dispatch(call, path.removePrefix(prefix))
                    }
                    Reply.of(result)
                } catch (e: HttpError) {
                    Reply.error(e.code, e.message)
                } catch (e: JsonProcessingException) {
                    Reply.error(400, "Malformed JSON: ${e.originalMessage}")
                } catch (e: Exception) {
                    Reply.error(500, e.toString())
                }
                exchange.responseHeaders.set("Content-Type", reply.contentType)
                if (reply.body.isEmpty()) {
                    exchange.sendResponseHeaders(reply.code, -1)
                } else {
                    exchange.sendResponseHeaders(reply.code, reply.body.size.toLong())
                    exchange.responseBody.write(reply.body)
                }
            } finally {
                exchange.close()
            }
        }
    }
}

/**
 * Runs the server until the process ends: args are the port (default 8080) and the seed file.
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val seed = File(args.getOrNull(1) ?: StubServer.DEFAULT_SEED)
    val server = StubServer.start(port, seed)
    println("Stub API server at http://127.0.0.1:${server.port}/ (seed ${seed.path}); " +
        "point the app at it with -Dcallevia.host=http://127.0.0.1:${server.port}/")
    Thread.currentThread().join()
}

/**
 * An answer other than success; the body carries the code and the message.
 */
internal class HttpError(val code: Int, override val message: String) : RuntimeException(message)

internal class Reply(val code: Int, val contentType: String, val body: ByteArray) {
    companion object {
        private const val JSON = "application/json; charset=utf-8"

        fun of(result: Any?): Reply = when (result) {
            is Reply -> result
            is JsonNode -> Reply(200, JSON, mapper.writeValueAsBytes(result))
            else -> Reply(204, JSON, ByteArray(0))
        }

        fun error(code: Int, message: String): Reply =
            Reply(code, JSON, mapper.writeValueAsBytes(mapOf("code" to code, "message" to message)))
    }
}

/**
 * What a handler reads of its request.
 */
internal class Call(
    val method: String,
    val query: Map<String, String>,
    val headers: Headers,
    val body: ByteArray
) {
    /**
     * The JSON body; an empty body reads as {}.
     */
    val json: ObjectNode by lazy {
        if (body.isEmpty()) {
            mapper.createObjectNode()
        } else {
            mapper.readTree(body) as? ObjectNode ?: throw HttpError(400, "The body is not a JSON object")
        }
    }

    fun form(): Map<String, String> = parseForm(String(body, Charsets.UTF_8))

    fun parts(): List<Part> = parseMultipart(headers.getFirst("Content-Type"), body)
}

internal fun parseForm(text: String?): Map<String, String> =
    text.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
        val name = pair.substringBefore('=')
        val value = pair.substringAfter('=', "")
        URLDecoder.decode(name, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
    }

/**
 * The handlers of one backend, found by method and path; {name} matches one path segment and
 * {name...} the rest of the path. The first route that matches wins.
 */
internal class Routes {
    private class Route(val method: String, val regex: Regex, val handler: Call.(List<String>) -> Any?)

    private val routes = mutableListOf<Route>()

    fun get(pattern: String, handler: Call.(List<String>) -> Any?) = add("GET", pattern, handler)
    fun post(pattern: String, handler: Call.(List<String>) -> Any?) = add("POST", pattern, handler)
    fun patch(pattern: String, handler: Call.(List<String>) -> Any?) = add("PATCH", pattern, handler)
    fun delete(pattern: String, handler: Call.(List<String>) -> Any?) = add("DELETE", pattern, handler)

    private fun add(method: String, pattern: String, handler: Call.(List<String>) -> Any?) {
        val regex = pattern
            .replace(Regex("""\{\w+\.\.\.}"""), "(.+)")
            .replace(Regex("""\{\w+}"""), "([^/]+)")
        routes += Route(method, Regex(regex), handler)
    }

    fun dispatch(call: Call, path: String): Any? {
        val matching = routes.filter { it.regex.matches(path) }
        if (matching.isEmpty()) throw HttpError(404, "No such endpoint: $path")
        val route = matching.firstOrNull { it.method == call.method }
            ?: throw HttpError(405, "${call.method} is not served at $path")
        val values = route.regex.matchEntire(path)!!.groupValues.drop(1)
            .map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
        return route.handler(call, values)
    }
}
