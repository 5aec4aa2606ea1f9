package com.lantavel.danytaqueraapp

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** Tema de la app: el de Material 3. */
@Composable
fun DanyTaqueriaAppTheme(content: @Composable () -> Unit) = MaterialTheme(content = content)
