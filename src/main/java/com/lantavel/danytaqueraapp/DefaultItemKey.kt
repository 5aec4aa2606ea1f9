package com.lantavel.danytaqueraapp

/**
 * Valor por defecto para cada item: siempre null.
 */
internal fun defaultItemKey(@Suppress("UNUSED_PARAMETER") item: Any?): Any? = null
