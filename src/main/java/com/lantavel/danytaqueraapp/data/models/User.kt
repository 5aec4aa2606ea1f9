/*
 * Logged-in user from the login reply; full_name may be null.
 */
package com.lantavel.danytaqueraapp.data.models

data class User(
    val id: Int,
    val username: String,
    val full_name: String?
)
