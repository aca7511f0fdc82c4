package stubs.supabase

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Stand-in for Supabase Auth (GoTrue) on 127.0.0.1: password sign-in, password-reset mail and
 * sign-out for the users it is given. Nothing leaves the machine.
 */
class SupabaseAuthStub(private val users: Map<String, String>) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Addresses that asked for a password-reset mail, in order. */
    val resetRequests = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/auth/v1/token") { exchange -> token(exchange) }
        server.createContext("/auth/v1/recover") { exchange ->
            val body = readJson(exchange)
            synchronized(resetRequests) { resetRequests += body["email"]!!.jsonPrimitive.content }
            respond(exchange, 200, "{}")
        }
        server.createContext("/auth/v1/logout") { exchange -> respond(exchange, 204, "") }
        server.start()
    }

    private fun token(exchange: HttpExchange) {
        val grantType = exchange.requestURI.query?.split('&')
            ?.firstOrNull { it.startsWith("grant_type=") }?.substringAfter('=')
        if (grantType != "password") {
            respond(exchange, 400, """{"code":400,"error_code":"validation_failed","msg":"Unsupported grant type"}""")
            return
        }
        val body = readJson(exchange)
        val email = body["email"]?.jsonPrimitive?.content
        val password = body["password"]?.jsonPrimitive?.content
        if (email == null || users[email] == null || users[email] != password) {
            respond(exchange, 400, """{"code":400,"error_code":"invalid_credentials","msg":"Invalid login credentials"}""")
            return
        }
        val userId = UUID.nameUUIDFromBytes(email.toByteArray()).toString()
        respond(
            exchange,
            200,
            """{"access_token":"access-$userId","token_type":"bearer","expires_in":3600,""" +
                """"expires_at":${System.currentTimeMillis() / 1000 + 3600},"refresh_token":"refresh-$userId",""" +
                """"user":{"id":"$userId","aud":"authenticated","role":"authenticated","email":"$email",""" +
                """"app_metadata":{"provider":"email","providers":["email"]},"user_metadata":{},""" +
                """"created_at":"2026-01-01T00:00:00Z"}}""",
        )
    }

    private fun readJson(exchange: HttpExchange): JsonObject =
        Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()) as JsonObject

    private fun respond(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    override fun close() = server.stop(0)
}
