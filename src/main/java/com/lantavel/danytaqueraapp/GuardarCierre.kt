/*
 * Sends a cash-register closing to the backend. Only when the HTTP call succeeds and the body
 * reports success does it store the passed totals and the shown closing date as a snapshot and
 * raise the flag for the saved screen. Any other outcome, including a thrown exception, becomes a
 * long toast. In both cases the saving flag is cleared at the end.
 */
package com.lantavel.danytaqueraapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.google.gson.Gson
import com.lantavel.danytaqueraapp.data.api.ApiClient
import com.lantavel.danytaqueraapp.data.models.CierreCajaRequest
import com.lantavel.danytaqueraapp.data.models.CierreCajaResponse

/**
 * Envía el cierre de caja y actualiza snapshot/pantalla cuando la API responde ok.
 */
internal suspend fun guardarCierre(
    request: CierreCajaRequest,
    cajaInicial: Double,
    gastos: Double,
    totalComandado: Double,
    didiEfectivo: Double,
    didiApp: Double,
    uberApp: Double,
    tarjetas: Double,
    ventaTotal: Double,
    efectivoConCaja: Double,
    efectivoFinal: Double,
    context: Context,
    fechaCierreDisplay: MutableState<String?>,
    cierreGuardadoSnapshot: MutableState<CierreSnapshot?>,
    showCierreGuardadoPantalla: MutableState<Boolean>,
    isSavingCierre: MutableState<Boolean>,
) {
    try {
            val response = ApiClient.apiService.guardarCierre(request)
            val body = response.body()
            // A 2xx response whose body is missing or does not report success also counts as a
            // failure.
            if (!response.isSuccessful || body?.success != true) {
                val msg = if (response.isSuccessful) {
                    // On a 2xx the body's own error text is used, falling back to the status code,
                    // e.g. "Error 200".
                    body?.error ?: "Error ${response.code()}"
                } else {
                    // Intenta leer el mensaje de error del cuerpo JSON de la respuesta
                    try {
                        // On a non-2xx the error body is parsed as CierreCajaResponse; empty text,
                        // a null error field or unparsable JSON all fall back to "Error <code>".
                        val errorBody = response.errorBody()?.string()
                        if (!errorBody.isNullOrBlank()) {
                            Gson().fromJson(errorBody, CierreCajaResponse::class.java)?.error
                                ?: "Error ${response.code()}"
                        } else {
                            "Error ${response.code()}"
                        }
                    } catch (_: Exception) {
                        "Error ${response.code()}"
                    }
                }
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            } else {
                // fechaCierreDisplay must already hold a date, or !! throws and the outer catch
                // shows it as a toast; the arguments are positional and must follow the
                // CierreSnapshot constructor order.
                cierreGuardadoSnapshot.value = CierreSnapshot(
                    cajaInicial,
                    gastos,
                    totalComandado,
                    didiEfectivo,
                    didiApp,
                    uberApp,
                    tarjetas,
                    ventaTotal,
                    efectivoConCaja,
                    efectivoFinal,
                    fechaCierreDisplay.value!!
                )
                showCierreGuardadoPantalla.value = true
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
        isSavingCierre.value = false
    }
