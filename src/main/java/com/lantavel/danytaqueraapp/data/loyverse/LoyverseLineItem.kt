/*
 * One receipt line as Gson reads it. Every field is nullable with a default, so absent keys stay
 * null. Names and amounts may arrive under alternative keys.
 */
package com.lantavel.danytaqueraapp.data.loyverse

import com.google.gson.annotations.SerializedName

data class LoyverseLineItem(
    @SerializedName("item_name")
    val itemName: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("quantity")
    val quantity: Double? = null,

    @SerializedName("total_money")
    val totalMoney: Double? = null,

    @SerializedName("total")
    val total: Double? = null,

    @SerializedName("gross_total_money")
    val grossTotalMoney: Double? = null,
)
