/*
 * One receipt payment; the amount may arrive as money_amount or amount, and absent keys stay null.
 */
package com.lantavel.danytaqueraapp.data.loyverse

import com.google.gson.annotations.SerializedName

data class LoyversePayment(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("money_amount")
    val moneyAmount: Double? = null,

    @SerializedName("amount")
    val amount: Double? = null,
)
