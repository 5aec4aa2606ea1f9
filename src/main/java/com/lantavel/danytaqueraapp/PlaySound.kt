/*
 * Plays a raw sound once and releases the player when it finishes, so repeated calls do not pile
 * up players.
 */
package com.lantavel.danytaqueraapp

import android.content.Context
import android.media.MediaPlayer

/** Reproduce un sonido de res/raw; si no se puede crear el reproductor, no suena. */
fun playSound(context: Context, resId: Int) {
    val player = MediaPlayer.create(context, resId) ?: return
    player.setOnCompletionListener { it.release() }
    player.start()
}
