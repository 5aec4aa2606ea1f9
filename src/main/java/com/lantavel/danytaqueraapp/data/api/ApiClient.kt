/*
 * Declares the backend's Retrofit endpoints and builds the single ApiService through ApiClient,
 * rebuilt whenever baseUrl changes. mensajeError and intentar form the shared error path. Screens
 * run calls inside intentar, which gives null on success and an error text otherwise, and use
 * mensajeError to turn a failed reply's body into that text.
 */
package com.lantavel.danytaqueraapp.data.api

import com.google.gson.JsonParser
import com.lantavel.danytaqueraapp.data.models.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*

/** Llamadas al backend de la app. */
interface ApiService {
    @POST("login")
    suspend fun login(@Body credenciales: Map<String, String>): Response<LoginResponse>

    @GET("tokens")
    suspend fun getTokens(@Query("branch_id") branchId: Int): Response<GetTokensResponse>

    /** didi_total_actual y uber_total_actual, desde el último corte. */
    @GET("cierre/totales")
    suspend fun getTotalesCorte(@Query("branch_id") branchId: Int): Response<Map<String, Double>>

    @POST("cierre")
    suspend fun guardarCierre(@Body request: CierreCajaRequest): Response<CierreCajaResponse>

    // app names the platform whose total is reset; the cash close passes "didi" or "uber".
    @POST("cierre/reiniciar_corte")
    suspend fun reiniciarCorte(@Query("branch_id") branchId: Int, @Query("app") app: String): Response<CierreCajaResponse>

    /** Secciones de la lista de compras con sus preguntas, en orden. */
    @GET("lista_compras/secciones")
    suspend fun getSeccionesListaCompras(): Response<Map<String, List<PreguntaListaCompras>>>

    @POST("lista_compras")
    suspend fun guardarListaCompras(@Body request: GuardarListaComprasRequest): Response<CierreCajaResponse>
}

object ApiClient {
    /** URL base del backend: un ajuste, que el arranque y las pruebas apuntan al stand-in. */
    var baseUrl = "http://localhost:8080/"
        set(value) {
            field = value
            // Rebuilding here is the only way to replace apiService, whose setter is private;
            // Retrofit requires the URL to end in "/".
            apiService = crear(value)
        }

    var apiService: ApiService = crear(baseUrl)
        private set

    private fun crear(url: String): ApiService = Retrofit.Builder().baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
}

/** El "error" del cuerpo de una respuesta fallida o, si no lo hay, su código HTTP. */
fun mensajeError(response: Response<*>): String = try {
    // Any failure here, such as no error body, a body that is not JSON or no "error" field, falls
    // back to the HTTP code, as "Error 500".
    JsonParser.parseString(response.errorBody()!!.string()).asJsonObject["error"].asString
} catch (_: Exception) {
    "Error ${response.code()}"
}

/** Corre en el hilo principal una llamada que da su error, o null; una excepción da "Error: mensaje". */
suspend fun intentar(llamada: suspend () -> String?): String? = withContext(Dispatchers.Main) {
    // An exception without a message gives "Error: null".
    try { llamada() } catch (e: Exception) { "Error: ${e.message}" }
}
