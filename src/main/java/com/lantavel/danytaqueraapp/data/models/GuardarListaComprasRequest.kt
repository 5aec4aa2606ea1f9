/*
 * Request body that saves a shopping-list message for one branch and section, with keys branch_id,
 * seccion and mensaje.
 */
package com.lantavel.danytaqueraapp.data.models

import com.google.gson.annotations.SerializedName

data class GuardarListaComprasRequest(
    @SerializedName("branch_id")
    val branchId: Int,
    @SerializedName("seccion")
    val seccion: String,
    @SerializedName("mensaje")
    val mensaje: String
)
