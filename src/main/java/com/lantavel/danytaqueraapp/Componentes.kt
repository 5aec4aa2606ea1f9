/*
 * Shared building blocks for the screens: a scrolling padded page, a title, full-width buttons, a
 * red warning line, a one-line text field and a tappable checkbox row. It also holds the money
 * formatting and the lenient number parsing that the cash close relies on.
 */
package com.lantavel.danytaqueraapp

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Fills the screen, scrolls vertically and spaces children 8 dp apart; a LazyColumn cannot sit
 * inside it, since the scroll gives it unbounded height.
 */
@Composable
internal fun Hoja(content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
    Arrangement.spacedBy(8.dp),
    content = content
)

@Composable
internal fun Titulo(texto: String) = Text(texto, style = MaterialTheme.typography.headlineSmall)

/**
 * Always full width; enabled defaults to true so most callers pass only text and action.
 */
@Composable
internal fun Boton(texto: String, enabled: Boolean = true, onClick: () -> Unit) =
    Button(onClick, Modifier.fillMaxWidth(), enabled) { Text(texto) }

@Composable
internal fun Aviso(texto: String) = Text(texto, color = MaterialTheme.colorScheme.error)

/** Campo de una línea; [oculto] tapa lo escrito y [ayuda] va debajo. */
@Composable
internal fun Campo(etiqueta: String, valor: String, oculto: Boolean = false, ayuda: String? = null, onChange: (String) -> Unit) =
    OutlinedTextField(
        valor, onChange, Modifier.fillMaxWidth(),
        label = { Text(etiqueta) },
        supportingText = ayuda?.let { { Text(it) } },
        singleLine = true,
        visualTransformation = if (oculto) PasswordVisualTransformation() else VisualTransformation.None
    )

/**
 * The whole row is toggleable, so a tap on the text flips the value as well as a tap on the box.
 */
@Composable
internal fun Casilla(texto: String, marcada: Boolean, onChange: (Boolean) -> Unit) =
    Row(Modifier.toggleable(marcada, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        // A null onCheckedChange keeps the box from handling taps itself, leaving them all to the
        // row.
        Checkbox(marcada, null)
        Text(texto)
    }

/** Importe en pesos con dos decimales. */
internal fun dinero(valor: Double) = "$%.2f".format(valor)

/** Importe escrito con punto o coma decimal; vacío o ilegible es 0. */
internal fun numero(texto: String) = texto.trim().replace(',', '.').toDoubleOrNull() ?: 0.0
