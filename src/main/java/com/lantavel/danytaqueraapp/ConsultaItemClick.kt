package com.lantavel.danytaqueraapp

import android.content.Context

/**
 * Callback del menú de Consulta que reproduce el sonido y delega al handler recibido.
 */
internal fun consultaItemClick(
    context: Context,
    onItemSelected: (String) -> Unit,
    itemId: String
): () -> Unit = {
    playSound(context, R.raw.login_click)
    onItemSelected(itemId)
}
