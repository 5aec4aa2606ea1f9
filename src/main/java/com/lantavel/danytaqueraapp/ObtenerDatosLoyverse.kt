/*
 * Fetches the Loyverse receipts created in a date range, totals them per payment type through
 * ReportProcessor, and writes the cash and card sums into the closing form as two-decimal strings.
 * On success it also copies the dialog's start date as the closing date and closes the dialog. On
 * failure the dialog stays open with an error message. The loading flag is cleared after either
 * outcome.
 */
package com.lantavel.danytaqueraapp

import androidx.compose.runtime.MutableState
import com.lantavel.danytaqueraapp.data.loyverse.LoyverseClient
import com.lantavel.danytaqueraapp.data.loyverse.ReportProcessor
import com.lantavel.danytaqueraapp.data.loyverse.getAllReceipts
import com.lantavel.danytaqueraapp.data.loyverse.toISO8601Utc
import java.time.LocalDateTime

/**
 * Consulta los recibos del rango y rellena los totales de efectivo y tarjetas.
 */
internal suspend fun obtenerDatosLoyverse(
    startDt: LocalDateTime?,
    endDt: LocalDateTime?,
    totalComandado: MutableState<String>,
    tarjetas: MutableState<String>,
    dialogFechaInicial: MutableState<String>,
    fechaCierreDisplay: MutableState<String?>,
    showDialogObtenerDatos: MutableState<Boolean>,
    dialogError: MutableState<String?>,
    dialogLoading: MutableState<Boolean>
) {
        try {
            // Both bounds must be set, since a null one throws and is reported through
            // dialogError; they are sent as ISO-8601 UTC strings.
            val createdMin = startDt!!.toISO8601Utc()
            val createdMax = endDt!!.toISO8601Utc()
            
            val response = LoyverseClient.api.getAllReceipts(
                createdAtMin = createdMin,
                createdAtMax = createdMax,
                limit = 250
            )

            if (response.isSuccessful && response.body() != null) {
                val receipts = response.body()!!.receipts ?: emptyList()
                
                val summary = ReportProcessor.process(receipts)
                
                // Payment names are matched case-insensitively, so CASH 100.0 plus efectivo 50.5
                // gives "150.50".
                val totalEfectivo = summary.paymentTotals.filter { 
                    it.key.equals("CASH", ignoreCase = true) ||
                    it.key.equals("EFECTIVO", ignoreCase = true)
                }.values.sum()
                totalComandado.value = "%.2f".format(totalEfectivo)
                
                // Only these two card payment names are added, and any other payment type is left
                // out of both totals.
                val totalTarjetas = summary.paymentTotals.filter { 
                    it.key.equals("Tarjeta vía BBVA", ignoreCase = true) ||
                    it.key.equals("Tarjeta vía MP", ignoreCase = true) 
                }.values.sum()
                tarjetas.value = "%.2f".format(totalTarjetas)
                
                fechaCierreDisplay.value = dialogFechaInicial.value
                
                showDialogObtenerDatos.value = false
            } else {
                dialogError.value = "Error API: ${response.code()}. Verifica token LV."
            }
        } catch (e: Exception) {
            dialogError.value = "Error: ${e.message}"
        }
        dialogLoading.value = false
    }
