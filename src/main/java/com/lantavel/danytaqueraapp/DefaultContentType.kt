package com.lantavel.danytaqueraapp

/**
 * Tipo de contenido por defecto de cada item: siempre null.
 */
internal fun defaultContentType(@Suppress("UNUSED_PARAMETER") index: Any?): Any? = null
