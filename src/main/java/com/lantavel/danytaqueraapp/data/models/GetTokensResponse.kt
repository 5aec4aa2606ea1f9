/*
 * Maps the JSON keys "LV" and "WA" onto two non-null strings.
 */
package com.lantavel.danytaqueraapp.data.models

import com.google.gson.annotations.SerializedName

data class GetTokensResponse(
    @SerializedName("LV")
    val lv: String,
    @SerializedName("WA")
    val wa: String
)
