/*
 * Talks to the Loyverse receipts API with the current branch's LV token. getAllReceipts follows
 * the pagination cursor and merges every page into one successful response. LoyverseClient builds
 * the Retrofit service and can be repointed through baseUrl.
 */
package com.lantavel.danytaqueraapp.data.loyverse

import com.lantavel.danytaqueraapp.data.BranchTokensHolder
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** API de recibos de Loyverse (el punto de venta). */
interface LoyverseApi {
    @GET("receipts")
    suspend fun getReceipts(
        @Query("created_at_min") createdAtMin: String,
        @Query("created_at_max") createdAtMax: String,
        @Query("limit") limit: Int,
        @Query("cursor") cursor: String? = null,
    ): Response<LoyverseReceiptsResponse>
}

/** Recibos del rango, página tras página por el cursor; una página fallida se devuelve tal cual. */
suspend fun LoyverseApi.getAllReceipts(createdAtMin: String, createdAtMax: String, limit: Int): Response<LoyverseReceiptsResponse> {
    val receipts = mutableListOf<LoyverseReceipt>()
    var cursor: String? = null
    // Stops when a page carries no cursor; every page asks for the same range and limit.
    do {
        val response = getReceipts(createdAtMin, createdAtMax, limit, cursor)
        // A failed page is returned as is, and the pages already gathered are dropped.
        val body = response.body() ?: return response
        receipts += body.receipts.orEmpty()
        cursor = body.cursor
    } while (cursor != null)
    return Response.success(LoyverseReceiptsResponse(receipts))
}

/** Cliente de Loyverse con el token LV de la sucursal elegida. */
object LoyverseClient {
    /** URL base: un ajuste, que el arranque y las pruebas apuntan al stand-in. */
    var baseUrl = "https://api.loyverse.com/v1.0/"
        set(value) {
            field = value
            api = crear(value)
        }

    var api: LoyverseApi = crear(baseUrl)
        private set

    private fun crear(url: String): LoyverseApi {
        // The token is read from BranchTokensHolder on every request, so changing branch changes
        // the header without rebuilding the client.
        val http = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer ${BranchTokensHolder.getLv()}").build())
        }.build()
        return Retrofit.Builder().baseUrl(url).client(http)
            .addConverterFactory(GsonConverterFactory.create()).build().create(LoyverseApi::class.java)
    }
}
