package com.lantavel.danytaqueraapp

/** Snapshot de los valores de un cierre de caja. */
internal data class CierreSnapshot(
    val v1: Double,
    val v2: Double,
    val v3: Double,
    val v4: Double,
    val v5: Double,
    val v6: Double,
    val v7: Double,
    val ventaTotal: Double,
    val efectivoConCaja: Double,
    val efectivoFinal: Double,
    val fechaStr: String
)
