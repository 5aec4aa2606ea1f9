/*
 * Gson-mapped receipt where every field is nullable with a null default, so a missing JSON key
 * yields null instead of failing. ReportProcessor treats a non-blank cancelledAt as cancelled and
 * null lists as empty.
 */
package com.lantavel.danytaqueraapp.data.loyverse

import com.google.gson.annotations.SerializedName

data class LoyverseReceipt(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("receipt_number")
    val receiptNumber: String? = null,

    @SerializedName("total_money_amount")
    val totalMoneyAmount: Long? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("cancelled_at")
    val cancelledAt: String? = null,

    @SerializedName("store_id")
    val storeId: String? = null,

    @SerializedName("line_items")
    val lineItems: List<LoyverseLineItem>? = null,

    @SerializedName("payments")
    val payments: List<LoyversePayment>? = null,
)
