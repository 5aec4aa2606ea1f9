/*
 * Carries one branch's cash-register closing as a request body. Gson writes each property under
 * the snake_case JSON key named in its @SerializedName.
 */
package com.lantavel.danytaqueraapp.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every amount is a non-null Double, so a missing figure must be sent as 0.0. Only fechaCierre can
 * be null; whether Gson then writes or drops that key depends on how its Gson instance is
 * configured.
 */
data class CierreCajaRequest(
    @SerializedName("branch_id") val branchId: Int,
    @SerializedName("caja_inicial") val cajaInicial: Double,
    @SerializedName("gastos") val gastos: Double,
    @SerializedName("total_comandado") val totalComandado: Double,
    @SerializedName("didi_efectivo") val didiEfectivo: Double,
    @SerializedName("didi_app") val didiApp: Double,
    @SerializedName("uber_app") val uberApp: Double,
    @SerializedName("tarjetas") val tarjetas: Double,
    @SerializedName("venta_total") val ventaTotal: Double,
    @SerializedName("efectivo_con_caja") val efectivoConCaja: Double,
    @SerializedName("efectivo_final") val efectivoFinal: Double,
    @SerializedName("didi_total_actual") val didiTotalActual: Double,
    @SerializedName("uber_total_actual") val uberTotalActual: Double,
    @SerializedName("fecha_cierre") val fechaCierre: String?
)
