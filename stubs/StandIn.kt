/*
 * Stand-in del backend de la app y de la API de recibos de Loyverse, que aquí no se pueden tener: HTTP en
 * 127.0.0.1 que responde desde stubs/datos.json y lo guardado. Lo arrancan las pruebas y el arranque.
 */
package com.lantavel.danytaqueraapp.stubs

import com.google.gson.*
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant

class StandIn : AutoCloseable {
    val datos = JsonParser.parseString(File("stubs/datos.json").readText()).asJsonObject
    private val totales = datos["totales"].asJsonObject
    val cierres = mutableListOf<JsonObject>()
    val listas = mutableListOf<JsonObject>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { ex ->
            val q = ex.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val cuerpo = ex.requestBody.readBytes().decodeToString().ifEmpty { "{}" }
            val (codigo, respuesta) = try {
                atender("${ex.requestMethod} ${ex.requestURI.path}", q, JsonParser.parseString(cuerpo).asJsonObject,
                    ex.requestHeaders.getFirst("Authorization"))
            } catch (e: Exception) {
                400 to error("Solicitud inválida: $e")
            }
            val bytes = respuesta.toString().toByteArray()
            ex.sendResponseHeaders(codigo, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    @Synchronized
    private fun atender(ruta: String, q: Map<String, String>, c: JsonObject, auth: String?): Pair<Int, JsonElement> {
        val sucursal = q["branch_id"] ?: c["branch_id"]?.asString
        return when (ruta) {
            "POST /login" -> {
                val u = datos["usuarios"].asJsonArray.map { it.asJsonObject }.firstOrNull {
                    it["username"] == c["username"] && it["password"] == c["password"]
                } ?: return 401 to error("Usuario o contraseña incorrectos")
                val user = JsonObject().apply { listOf("id", "username", "full_name").forEach { add(it, u[it]) } }
                200 to JsonObject().apply { add("user", user); add("branches", u["branches"]) }
            }
            "GET /tokens" -> datos["tokens"].asJsonObject[sucursal]?.let { 200 to it } ?: (404 to error("La sucursal no tiene tokens"))
            "GET /cierre/totales" -> 200 to totales[sucursal]
            "POST /cierre/reiniciar_corte" -> 200 to totales[sucursal].asJsonObject.apply { addProperty("${q["app"]}_total_actual", 0.0) }
            "POST /cierre" -> {
                if (cierres.any { it["branch_id"] == c["branch_id"] && it["fecha_cierre"] == c["fecha_cierre"] }) {
                    return 409 to error("Ya hay un cierre de la sucursal con fecha ${c["fecha_cierre"].asString}")
                }
                cierres += c.apply { addProperty("id", cierres.size + 1) }
                listOf("didi_total_actual", "uber_total_actual").forEach { totales[sucursal].asJsonObject.add(it, c[it]) }
                200 to exito(cierres.size)
            }
            "GET /lista_compras/secciones" -> 200 to datos["secciones"]
            "POST /lista_compras" -> {
                listas += c.apply { addProperty("id", listas.size + 1) }
                200 to exito(listas.size)
            }
            "GET /loyverse/receipts" -> {
                val recibos = datos["recibos"].asJsonObject[auth?.removePrefix("Bearer ")]?.asJsonArray
                    ?: return 401 to error("Token LV inválido")
                val rango = Instant.parse(q["created_at_min"])..Instant.parse(q["created_at_max"])
                val dentro = recibos.filter { Instant.parse(it.asJsonObject["created_at"].asString) in rango }
                val desde = q["cursor"]?.toInt() ?: 0
                val hasta = desde + q["limit"]!!.toInt()
                200 to JsonObject().apply {
                    add("receipts", JsonArray().apply { dentro.take(hasta).drop(desde).forEach(::add) })
                    if (hasta < dentro.size) addProperty("cursor", "$hasta")
                }
            }
            else -> 404 to error("No existe $ruta")
        }
    }

    private fun exito(id: Int) = JsonObject().apply { addProperty("success", true); addProperty("id", id) }

    private fun error(mensaje: String) = JsonObject().apply { addProperty("success", false); addProperty("error", mensaje) }
}
