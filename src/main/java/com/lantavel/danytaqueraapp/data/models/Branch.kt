/*
 * Holds one branch's id and name, plus a role that may be null.
 */
package com.lantavel.danytaqueraapp.data.models

data class Branch(
    val id: Int,
    val name: String,
    val role: String?
)
