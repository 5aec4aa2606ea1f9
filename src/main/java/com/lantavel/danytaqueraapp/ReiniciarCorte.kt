package com.lantavel.danytaqueraapp

import com.lantavel.danytaqueraapp.data.api.ApiClient
import com.lantavel.danytaqueraapp.data.models.Branch

/**
 * Pide reiniciar el corte en backend; los errores se ignoran.
 */
internal suspend fun reiniciarCorte(selectedBranch: Branch, selectedApp: String) {
        // Any failure, network included, is swallowed, so the caller never learns whether the
        // reset happened.
        try {
            ApiClient.apiService.reiniciarCorte(selectedBranch.id, selectedApp)
        } catch (_: Exception) {}
    }
