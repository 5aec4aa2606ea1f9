/*
 * Runs the daily cash close for one branch: seven typed amounts give three derived totals, and the
 * branch's Didi and Uber totals since their last cut come from the backend on entry and again
 * after each cut reset. A dialog hands a date range to obtenerDatosLoyverse, which receives the
 * Total comandado and Tarjetas fields and the close-date state. Guardar stays disabled until that
 * date is set. It then builds a CierreCajaRequest and passes it, with the shared states, to
 * guardarCierre. guardarCierre is the only code handed the states that switch the screen to the
 * read-only copy held in cierreGuardadoSnapshot.
 */
package com.lantavel.danytaqueraapp

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import com.lantavel.danytaqueraapp.data.api.ApiClient
import com.lantavel.danytaqueraapp.data.loyverse.*
import com.lantavel.danytaqueraapp.data.models.Branch
import com.lantavel.danytaqueraapp.data.models.CierreCajaRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Las siete entradas, en el orden de [CierreCajaRequest] y de [CierreSnapshot]. */
private val ENTRADAS = listOf("Caja inicial", "Gastos", "Total comandado", "Didi efectivo", "Didi app", "Uber app", "Tarjetas")

/** Cierre de caja de la sucursal, con los totales de Didi y Uber desde su último corte. */
@Composable
internal fun CierreCajaScreen(branch: Branch, onVolver: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One text state per ENTRADAS label, in the same order, so index i of entradas, of v and of
    // the request arguments always means the same entry.
    val entradas = remember { ENTRADAS.map { mutableStateOf("") } }
    // Computed once per composition; its two ends only seed the dialog's date fields.
    val rango = remember { defaultReportRange() }
    // Held as a state object rather than a delegate because obtenerDatosLoyverse receives the
    // state itself; the end date is only passed already parsed.
    val dialogFechaInicial = remember { mutableStateOf(formatForDisplay(rango.first)) }
    var dialogFechaFinal by remember { mutableStateOf(formatForDisplay(rango.second)) }
    // Null until obtenerDatosLoyverse or guardarCierre, the only code handed this state, sets it;
    // while it is null, Guardar is disabled.
    val fechaCierreDisplay = remember { mutableStateOf<String?>(null) }
    val showDialogObtenerDatos = remember { mutableStateOf(false) }
    val dialogError = remember { mutableStateOf<String?>(null) }
    val dialogLoading = remember { mutableStateOf(false) }
    val cierreGuardadoSnapshot = remember { mutableStateOf<CierreSnapshot?>(null) }
    val showCierreGuardadoPantalla = remember { mutableStateOf(false) }
    val isSavingCierre = remember { mutableStateOf(false) }
    var totales by remember { mutableStateOf(emptyMap<String, Double>()) }
    suspend fun cargarTotales() {
        // Keeps the previous totals when the call throws or the body is null (Retrofit's body for
        // a non-2xx reply), so a failed refresh never blanks the shown figures.
        totales = runCatching { ApiClient.apiService.getTotalesCorte(branch.id).body() }.getOrNull() ?: totales
    }
    LaunchedEffect(Unit) { cargarTotales() }

    // Recomputed on every recomposition from the text fields; empty or unreadable text counts as
    // 0. Example: Caja 1000, Gastos 150.5, Total comandado 720.50, Didi efectivo 60, Didi app 200,
    // Uber app 120 and Tarjetas 300 give venta total 1400.50, efectivo con caja 1630.00 and
    // efectivo final 630.00.
    val v = entradas.map { numero(it.value) }
    val ventaTotal = v[2] + v[3] + v[4] + v[5] + v[6]
    // Opening cash plus the cash-bearing sales, minus expenses; Didi app, Uber app and Tarjetas
    // are left out.
    val efectivoConCaja = v[0] + v[2] + v[3] - v[1]
    // Taking the opening cash back out leaves only the day's cash.
    val efectivoFinal = efectivoConCaja - v[0]
    // A missing key shows as 0.
    val didiTotal = totales["didi_total_actual"] ?: 0.0
    val uberTotal = totales["uber_total_actual"] ?: 0.0
    val snapshot = cierreGuardadoSnapshot.value

    // The saved copy shows only while both the flag and the snapshot are set; otherwise the
    // editable form is drawn.
    if (showCierreGuardadoPantalla.value && snapshot != null) Hoja {
        Titulo("Cierre guardado")
        Text("Fecha: ${snapshot.fechaStr}")
        (ENTRADAS + listOf("Venta total", "Efectivo con caja", "Efectivo final")).zip(
            with(snapshot) {
                listOf(cajaInicial, gastos, totalComandado, didiEfectivo, didiApp, uberApp, tarjetas,
                    ventaTotal, efectivoConCaja, efectivoFinal)
            }
        ).forEach { (etiqueta, valor) -> Text("$etiqueta: ${dinero(valor)}") }
        Boton("Volver al menú", onClick = onVolver)
    } else Hoja {
        Titulo("Cierre de caja · ${branch.name}")
        Boton("Obtener datos") { showDialogObtenerDatos.value = true }
        fechaCierreDisplay.value?.let { Text("Fecha de cierre: $it") }
        entradas.forEachIndexed { i, entrada -> Campo(ENTRADAS[i], entrada.value) { entrada.value = it } }
        Text("Venta total: ${dinero(ventaTotal)}")
        Text("Efectivo con caja: ${dinero(efectivoConCaja)}")
        Text("Efectivo final: ${dinero(efectivoFinal)}")
        Text("Didi desde el último corte: ${dinero(didiTotal)}")
        // The totals are reloaded after the reset finishes, since this screen never changes them
        // itself.
        Boton("Reiniciar corte Didi") { scope.launch { reiniciarCorte(branch, "didi"); cargarTotales() } }
        Text("Uber desde el último corte: ${dinero(uberTotal)}")
        Boton("Reiniciar corte Uber") { scope.launch { reiniciarCorte(branch, "uber"); cargarTotales() } }
        // v and the app totals are read as they stand at this recomposition.
        Boton("Guardar", !isSavingCierre.value && fechaCierreDisplay.value != null) {
            isSavingCierre.value = true
            // The app totals sent are the backend figure plus today's app entry: a Didi total of
            // 850 with Didi app 200 sends 1050.
            val request = CierreCajaRequest(
                branch.id, v[0], v[1], v[2], v[3], v[4], v[5], v[6], ventaTotal, efectivoConCaja, efectivoFinal,
                didiTotal + v[4], uberTotal + v[5], fechaCierreDisplay.value
            )
            // En el hilo principal: guardarCierre muestra Toasts.
            scope.launch(Dispatchers.Main) {
                guardarCierre(
                    request, v[0], v[1], v[2], v[3], v[4], v[5], v[6], ventaTotal, efectivoConCaja, efectivoFinal,
                    context, fechaCierreDisplay, cierreGuardadoSnapshot, showCierreGuardadoPantalla, isSavingCierre
                )
            }
        }
        Boton("Volver", onClick = onVolver)
    }

    // The dialog only collects the range; obtenerDatosLoyverse receives its visibility, error and
    // loading states along with the fields it fills.
    if (showDialogObtenerDatos.value) AlertDialog(
        onDismissRequest = { showDialogObtenerDatos.value = false },
        confirmButton = {
            TextButton(enabled = !dialogLoading.value, onClick = {
                dialogError.value = null
                dialogLoading.value = true
                scope.launch(Dispatchers.Main) {
                    // An unreadable date reaches obtenerDatosLoyverse as null.
                    obtenerDatosLoyverse(
                        parseDisplay(dialogFechaInicial.value), parseDisplay(dialogFechaFinal), entradas[2], entradas[6],
                        dialogFechaInicial, fechaCierreDisplay, showDialogObtenerDatos, dialogError, dialogLoading
                    )
                }
            }) { Text("Obtener") }
        },
        text = {
            Column {
                Campo("Fecha inicial", dialogFechaInicial.value) { dialogFechaInicial.value = it }
                Campo("Fecha final", dialogFechaFinal) { dialogFechaFinal = it }
                dialogError.value?.let { Aviso(it) }
            }
        },
        // Con el ancho de la plataforma, los campos del diálogo no dejan de medirse.
        properties = DialogProperties(usePlatformDefaultWidth = false)
    )
}
