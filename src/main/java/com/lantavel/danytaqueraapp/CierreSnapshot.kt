package com.lantavel.danytaqueraapp

/** Snapshot de los valores de un cierre de caja. */
internal data class CierreSnapshot(
    val cajaInicial: Double,
    val gastos: Double,
    val totalComandado: Double,
    val didiEfectivo: Double,
    val didiApp: Double,
    val uberApp: Double,
    val tarjetas: Double,
    val ventaTotal: Double,
    val efectivoConCaja: Double,
    val efectivoFinal: Double,
    val fechaStr: String
)
