/*
 * One bar of the sales report chart: label and value.
 */
package com.lantavel.danytaqueraapp.data.loyverse

data class ChartSlice(
    val label: String,
    val value: Double,
)
