// Stand-in for the ONU, the fibre router that the app manages (a device): a plain HTTP server on
// this machine's loopback, port 80. The management root "/" answers what reached it: the method,
// the path, the request headers and the body, and it sets a session cookie. Any other path gets
// 404 with a body.
package host

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

object OnuStandIn {
    fun start(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0).apply {
        var sessions = 0
        createContext("/") { exchange ->
            val (status, text) = if (exchange.requestURI.path == "/") {
                exchange.responseHeaders.add("Set-Cookie", "SID=session${++sessions}; Path=/")
                val headers = exchange.requestHeaders.entries.sortedBy { it.key }
                    .joinToString("") { "${it.key}: ${it.value.joinToString()}\n" }
                val body = exchange.requestBody.readBytes().decodeToString()
                200 to "${exchange.requestMethod} ${exchange.requestURI}\n$headers\n$body"
            } else {
                404 to "no such page: ${exchange.requestURI.path}"
            }
            val bytes = text.toByteArray()
            exchange.responseHeaders.add("Content-Type", "text/plain; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
}
