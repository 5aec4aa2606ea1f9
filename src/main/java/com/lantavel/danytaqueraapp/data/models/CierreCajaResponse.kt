/*
 * Parses a closing result. Every field has a default, so Gson can use the no-arg constructor and
 * keep false, 0 or null for absent keys.
 */
package com.lantavel.danytaqueraapp.data.models

import com.google.gson.annotations.SerializedName

data class CierreCajaResponse(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("error")
    val error: String? = null
)
