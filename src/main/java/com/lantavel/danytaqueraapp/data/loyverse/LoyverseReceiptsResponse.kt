/*
 * Gson-mapped page of receipts plus a cursor string, both null when their JSON keys are missing.
 */
package com.lantavel.danytaqueraapp.data.loyverse

import com.google.gson.annotations.SerializedName

data class LoyverseReceiptsResponse(
    @SerializedName("receipts")
    val receipts: List<LoyverseReceipt>? = null,

    @SerializedName("cursor")
    val cursor: String? = null,
)
