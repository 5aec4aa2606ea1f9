/*
 * Describes one shopping-list question read through Gson; all defaults give a no-arg constructor.
 */
package com.lantavel.danytaqueraapp.data.models

import com.google.gson.annotations.SerializedName

data class PreguntaListaCompras(
    @SerializedName("nombre") val nombre: String = "",
    @SerializedName("tipo") val tipo: String = "bool",
    @SerializedName("base") val base: Double? = null,
    @SerializedName("unidad") val unidad: String? = null
)
