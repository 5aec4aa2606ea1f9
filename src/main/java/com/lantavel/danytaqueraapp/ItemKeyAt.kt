package com.lantavel.danytaqueraapp

/**
 * Key derivada del item en el índice respectivo.
 */
internal fun itemKeyAt(items: List<String>, keyProvider: (String) -> Any): (Int) -> Any =
    { index -> keyProvider(items[index]) }
