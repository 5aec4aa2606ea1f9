/*
 * Turns a biometric prompt's outcome into one boolean: true on success and false on an error,
 * while a rejected but retryable attempt reports nothing.
 */
package com.lantavel.danytaqueraapp

import androidx.biometric.BiometricPrompt

/**
 * Callback interno para el resultado de la autenticación.
 */
internal class BiometricCallback(
    private val onResult: (Boolean) -> Unit
) : BiometricPrompt.AuthenticationCallback() {
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        onResult(true)
    }
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        onResult(false)
    }
    override fun onAuthenticationFailed() {}
}
