package com.lantavel.danytaqueraapp

/**
 * Key derivada del item en el índice respectivo.
 */
private fun itemKeyAt(items: List<String>, keyProvider: (String) -> Any): (Int) -> Any =
    { index -> keyProvider(items[index]) }
