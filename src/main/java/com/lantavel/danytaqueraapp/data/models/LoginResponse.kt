/*
 * Pairs a User with its branches; JSON keys match property names.
 */
package com.lantavel.danytaqueraapp.data.models

data class LoginResponse(
    val user: User,
    val branches: List<Branch>
)
