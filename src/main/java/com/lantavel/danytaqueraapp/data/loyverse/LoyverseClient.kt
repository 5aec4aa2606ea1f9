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
    ): Response<LoyverseReceiptsResponse>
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
        val http = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer ${BranchTokensHolder.getLv()}").build())
        }.build()
        return Retrofit.Builder().baseUrl(url).client(http)
            .addConverterFactory(GsonConverterFactory.create()).build().create(LoyverseApi::class.java)
    }
}
