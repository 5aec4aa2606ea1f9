/*
 * Lets staff fill a shopping list one section at a time. Sections and their questions load once
 * from the backend, and picking a section clears the previous answers. Yes/no questions become
 * checkboxes and the rest become text fields with their unit. Enviar turns the answers into one
 * text message through mensajeListaCompras and posts it with the branch and section, then returns
 * to the section list.
 */
package com.lantavel.danytaqueraapp

import androidx.compose.material3.Text
import androidx.compose.runtime.*
import com.lantavel.danytaqueraapp.data.api.ApiClient
import com.lantavel.danytaqueraapp.data.api.intentar
import com.lantavel.danytaqueraapp.data.api.mensajeError
import com.lantavel.danytaqueraapp.data.models.Branch
import com.lantavel.danytaqueraapp.data.models.GuardarListaComprasRequest
import com.lantavel.danytaqueraapp.data.models.PreguntaListaCompras
import kotlinx.coroutines.launch

/** Lista de compras: las respuestas de una sección se envían como mensaje. */
@Composable
internal fun ListaComprasScreen(branch: Branch, onVolver: () -> Unit) {
    val scope = rememberCoroutineScope()
    var secciones by remember { mutableStateOf(emptyMap<String, List<PreguntaListaCompras>>()) }
    var seccion by remember { mutableStateOf<String?>(null) }
    // Keyed by question name, so two questions with the same name in a section share one answer.
    val respuestas = remember { mutableStateMapOf<String, String>() }
    var aviso by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        aviso = intentar {
            val response = ApiClient.apiService.getSeccionesListaCompras()
            secciones = response.body() ?: return@intentar mensajeError(response)
            null
        }
    }
    Hoja {
        Titulo(seccion ?: "Lista de compras")
        // With no section chosen the lookup misses and no questions are drawn.
        val preguntas = secciones[seccion].orEmpty()
        if (seccion == null) secciones.keys.forEach { Boton(it) { seccion = it; respuestas.clear() } }
        preguntas.forEach { p ->
            if (p.tipo == "bool") {
                Casilla(p.nombre, respuestas[p.nombre] == "Sí") { respuestas[p.nombre] = if (it) "Sí" else "No" }
            } else {
                // The label joins name and unit, as "Pastor (kg)"; base, when present, is shown
                // below as the usual amount.
                Campo("${p.nombre} (${p.unidad.orEmpty()})", respuestas[p.nombre].orEmpty(), ayuda = p.base?.let { "De costumbre: $it" }) {
                    respuestas[p.nombre] = it
                }
            }
        }
        seccion?.let { actual ->
            Boton("Enviar") {
                // Built from the answers as they stand at the tap.
                val request = GuardarListaComprasRequest(branch.id, actual, mensajeListaCompras(preguntas, respuestas))
                scope.launch {
                    aviso = intentar {
                        val response = ApiClient.apiService.guardarListaCompras(request)
                        val body = response.body() ?: return@intentar mensajeError(response)
                        // Answers are kept after sending and cleared only when a section is
                        // picked.
                        seccion = null
                        "Lista de $actual enviada (#${body.id})"
                    }
                }
            }
        }
        aviso?.let { Text(it) }
        // Inside a section Volver goes back to the section list; only from the list does it leave
        // the screen.
        Boton("Volver") { if (seccion == null) onVolver() else seccion = null }
    }
}

/** Una línea por pregunta: "nombre: Sí/No", o "nombre: cantidad unidad" si hay cantidad. */
private fun mensajeListaCompras(preguntas: List<PreguntaListaCompras>, respuestas: Map<String, String>) =
    preguntas.mapNotNull { p ->
        val respuesta = respuestas[p.nombre]?.trim().orEmpty()
        // Example: Pastor answered "10" with unit kg gives "Pastor: 10 kg"; an unanswered yes/no
        // Limón gives "Limón: No"; an empty quantity is left out. The final trim drops the
        // trailing space when there is no unit.
        when {
            p.tipo == "bool" -> "${p.nombre}: ${respuesta.ifEmpty { "No" }}"
            respuesta.isEmpty() -> null
            else -> "${p.nombre}: $respuesta ${p.unidad.orEmpty()}".trim()
        }
    }.joinToString("\n")
