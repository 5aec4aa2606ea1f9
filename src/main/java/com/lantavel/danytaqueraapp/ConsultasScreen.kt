/*
 * Shows the consultation menu and the sales report. The report screen parses the two typed dates
 * and fetches every Loyverse receipt in the range through getAllReceipts, 250 per request. It
 * hands the receipts to ReportProcessor and draws the total, the lines per item and per payment
 * method, and one bar per chart slice. Errors come back from intentar as text and are shown as a
 * warning.
 */
package com.lantavel.danytaqueraapp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.lantavel.danytaqueraapp.data.api.intentar
import com.lantavel.danytaqueraapp.data.loyverse.*
import kotlinx.coroutines.launch

/**
 * The menu shows one button per label, in this order.
 */
private val CONSULTAS = listOf("Reporte de ventas")

/** Menú de consultas; cada opción suena y abre su pantalla. */
@Composable
internal fun ConsultasScreen(onItemSelected: (String) -> Unit, onVolver: () -> Unit) {
    val context = LocalContext.current
    // A plain Column rather than Hoja: the LazyColumn needs a bounded height, and weight(1f) gives
    // it the room left above Volver.
    Column(Modifier.fillMaxSize().padding(16.dp), Arrangement.spacedBy(8.dp)) {
        Titulo("Consultas")
        LazyColumn(Modifier.weight(1f)) {
            items(CONSULTAS.size, key = itemKeyAt(CONSULTAS) { it }, contentType = ::defaultContentType) { i ->
                Boton(CONSULTAS[i], onClick = consultaItemClick(context, onItemSelected, CONSULTAS[i]))
            }
        }
        Boton("Volver", onClick = onVolver)
    }
}

/** Reporte de ventas de los recibos de Loyverse del rango. */
@Composable
internal fun ReporteVentasScreen(onVolver: () -> Unit) {
    val scope = rememberCoroutineScope()
    val rango = remember { defaultReportRange() }
    var inicio by remember { mutableStateOf(formatForDisplay(rango.first)) }
    var fin by remember { mutableStateOf(formatForDisplay(rango.second)) }
    var reporte by remember { mutableStateOf<ReportProcessor.ReportResult?>(null) }
    var aviso by remember { mutableStateOf<String?>(null) }
    Hoja {
        Titulo("Reporte de ventas")
        Campo("Fecha inicial", inicio) { inicio = it }
        Campo("Fecha final", fin) { fin = it }
        Boton("Consultar") {
            val desde = parseDisplay(inicio)
            val hasta = parseDisplay(fin)
            // Cleared when both dates parse, so an earlier warning does not linger while the new
            // query runs.
            aviso = if (desde == null || hasta == null) "Fecha ilegible" else null
            if (desde != null && hasta != null) scope.launch {
                // intentar gives null on success, which also clears the warning; a null body
                // becomes an API error with the HTTP code.
                aviso = intentar {
                    val response = LoyverseClient.api.getAllReceipts(desde.toISO8601Utc(), hasta.toISO8601Utc(), 250)
                    val body = response.body() ?: return@intentar "Error API: ${response.code()}. Verifica token LV."
                    // A missing receipts list counts as empty.
                    reporte = ReportProcessor.process(body.receipts.orEmpty())
                    null
                }
            }
        }
        aviso?.let { Aviso(it) }
        reporte?.let { r ->
            Text("Total ventas: ${dinero(r.totalVentas)}", style = MaterialTheme.typography.titleMedium)
            r.itemsSummary.forEach { (nombre, item) -> Text("$nombre · ${item.quantity} · ${dinero(item.total)}") }
            r.paymentTotals.forEach { (metodo, total) -> Text("$metodo: ${dinero(total)}") }
            // Bars are scaled to the largest slice: with a maximum of 450, a slice of 225 fills
            // half the width.
            val maximo = r.chartData.maxOfOrNull { it.value } ?: 0.0
            r.chartData.forEach {
                Text(it.label)
                // When every value is 0 the division gives NaN, and a negative value gives a
                // fraction below 0; both fail the range check and draw an empty bar.
                val fraccion = (it.value / maximo).toFloat().takeIf { f -> f in 0f..1f } ?: 0f
                Box(Modifier.fillMaxWidth(fraccion).height(12.dp).background(MaterialTheme.colorScheme.primary))
            }
        }
        Boton("Volver", onClick = onVolver)
    }
}
