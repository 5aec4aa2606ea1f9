/*
 * One product's report line: quantity sold and money total.
 */
package com.lantavel.danytaqueraapp.data.loyverse

data class ItemSummary(
    val quantity: Double,
    val total: Double,
)
