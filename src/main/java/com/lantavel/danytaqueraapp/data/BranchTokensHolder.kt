/*
 * Process-wide holder for one token response: setTokens replaces it whole, the getters read its lv
 * and wa fields, and clear drops it.
 */
package com.lantavel.danytaqueraapp.data

import com.lantavel.danytaqueraapp.data.models.GetTokensResponse

/** Tokens LV y WA de la sucursal. */
object BranchTokensHolder {
    /**
     * Volatile makes a response stored on one thread visible to reads on other threads.
     */
    @Volatile
    private var current: GetTokensResponse? = null

    fun setTokens(response: GetTokensResponse) {
        current = response
    }

    fun getLv(): String? = current?.lv
    fun getWa(): String? = current?.wa
    fun getTokens(): GetTokensResponse? = current

    fun clear() {
        current = null
    }
}
