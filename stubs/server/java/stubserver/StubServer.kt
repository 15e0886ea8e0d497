// Stand-in for the app's backend (no such server can be had): a small HTTP server on 127.0.0.1
// that answers the app's API (relative paths under its base URL) in the app's JSON envelope
// {"code":0,"msg":"","data":...}, finding the user by the deviceId header, and serves the
// agreement pages (h5/), uploaded images (uploads/) and APK downloads (files/). Its state lives in ServerState. Run it
// with `stubserver.StubServer [port]` (default 8787), or start it in a test with
// StubServer.start(0) and point happlaylet.api.url at its baseUrl.
package stubserver

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

class StubServer private constructor(private val server: HttpServer) {
    val state = ServerState()
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /** Base URL of the API, ending with a slash. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        when {
            path.startsWith("uploads/") -> {
                val image = synchronized(state) { state.uploads[path.removePrefix("uploads/")] }
                send(ex, image?.first, image?.second)
            }
            path.startsWith("files/") -> send(ex, "application/vnd.android.package-archive", state.apk(path.removePrefix("files/")))
            path.startsWith("h5/") -> send(
                ex, "text/html; charset=utf-8",
                javaClass.classLoader.getResourceAsStream("stubserver/$path")?.use { it.readBytes() }
            )
            else -> send(ex, "application/json; charset=utf-8", gson.toJson(answer(ex, path)).toByteArray(Charsets.UTF_8))
        }
    }

    private fun answer(ex: HttpExchange, path: String): Answer {
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val device = ex.requestHeaders.getFirst("deviceId").orEmpty()
        return synchronized(state) {
            if (ex.requestMethod == "POST" && path == "upload/image") {
                upload(ex, type, body)
            } else {
                val form = if (type.startsWith("application/x-www-form-urlencoded")) String(body, Charsets.UTF_8) else null
                state.answer(ex.requestMethod, path, fields(ex.requestURI.rawQuery) + fields(form), device, ex.requestHeaders.getFirst("Host").orEmpty())
            }
        }
    }

    /** Sends the bytes, or 404 when there are none. */
    private fun send(ex: HttpExchange, type: String?, bytes: ByteArray?) {
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1)
        } else {
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
        ex.close()
    }

    /** Keeps the file part of a multipart upload; data is the URL that serves it back. */
    private fun upload(ex: HttpExchange, type: String, body: ByteArray): Answer {
        val boundary = "--" + type.substringAfter("boundary=", "").trim('"')
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
        val part = String(body, Charsets.ISO_8859_1).split(boundary)
            .firstOrNull { "filename=" in it.substringBefore("\r\n\r\n") }
            ?: return Answer(1, "没有上传文件", null)
        val headers = part.substringBefore("\r\n\r\n")
        val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        val contentType = Regex("(?i)content-type:\\s*(\\S+)").find(headers)?.groupValues?.get(1) ?: "application/octet-stream"
        val name = state.upload(contentType, bytes)
        return Answer(0, "", "http://${ex.requestHeaders.getFirst("Host")}/uploads/$name")
    }

    private fun fields(encoded: String?): Map<String, String> =
        encoded.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(0)?.toInt() ?: 8787)
            println("stub server listening at ${server.baseUrl}")
        }

        /** Starts a server on the port (0: a free one) of 127.0.0.1. */
        @JvmStatic
        fun start(port: Int): StubServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val stub = StubServer(http)
            http.createContext("/") { ex ->
                runCatching { stub.handle(ex) }.onFailure {
                    it.printStackTrace()
                    runCatching { ex.sendResponseHeaders(500, -1) }
                    ex.close()
                }
            }
            http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            http.start()
            return stub
        }
    }
}
