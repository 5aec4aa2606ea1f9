/*
 * Folds receipts into one report. Line items from non-cancelled receipts are grouped by name into
 * quantity and sales totals, and payments are summed per method name. Items are then sorted by
 * sales to derive a grand total and labelled chart slices. Missing names fall back to defaults,
 * and missing quantities and amounts count as zero.
 */
package com.lantavel.danytaqueraapp.data.loyverse

/**
 * Processes raw Loyverse receipts into a structured report.
 */
object ReportProcessor {

    data class ReportResult(
        val totalVentas: Double,
        val itemsSummary: List<Pair<String, ItemSummary>>,
        val paymentTotals: Map<String, Double>,
        val chartData: List<ChartSlice>,
    )

    fun process(receipts: List<LoyverseReceipt>): ReportResult {
        // item name → (quantity sold, total sales MXN)
        val itemsMap = mutableMapOf<String, ItemSummary>()

        // payment method → total MXN
        val paymentTotals = mutableMapOf<String, Double>()

        for (receipt in receipts) {
            // Skip cancelled receipts
            if (!receipt.cancelledAt.isNullOrBlank()) continue

            // --- Line items ---
            for (item in receipt.lineItems.orEmpty()) {
                val name = item.itemName ?: item.name ?: "Sin Nombre"
                val qty = item.quantity ?: 0.0
                // Takes the first non-null of totalMoney, total and grossTotalMoney, so a
                // totalMoney of 0.0 stays 0.0 rather than falling through to total.
                val saleAmount: Double = when {
                    item.totalMoney != null -> item.totalMoney
                    item.total != null -> item.total
                    item.grossTotalMoney != null -> item.grossTotalMoney
                    else -> 0.0
                }

                // Items are keyed by exact name, so two Taco lines (qty 2, 30.0 and qty 1, 15.0)
                // merge into quantity 3.0 and total 45.0.
                val existing = itemsMap[name] ?: ItemSummary(0.0, 0.0)
                itemsMap[name] = ItemSummary(
                    existing.quantity + qty,
                    existing.total + saleAmount,
                )
            }

            // --- Payments ---
            for (payment in receipt.payments.orEmpty()) {
                val methodName = payment.name ?: "Desconocido"
                val amountMoney = payment.moneyAmount ?: payment.amount ?: 0.0
                paymentTotals[methodName] = (paymentTotals[methodName] ?: 0.0) + amountMoney
            }
        }

        // Sort items descending by total
        val sortedItems = itemsMap.toList().sortedByDescending { it.second.total }

        /**
         * Sums only line-item totals, so it can differ from the sum of paymentTotals.
         */
        val totalVentas = sortedItems.sumOf { it.second.total }

        /**
         * The label truncates the quantity (2.5 becomes 2), and the value rounds to cents: 45.678
         * becomes 45.68.
         */
        val chartData = sortedItems.map { (name, summary) ->
            ChartSlice(
                "$name - ${summary.quantity.toInt()}",
                kotlin.math.round(summary.total * 100) / 100.0,
            )
        }

        return ReportResult(
            totalVentas = totalVentas,
            itemsSummary = sortedItems,
            paymentTotals = paymentTotals,
            chartData = chartData,
        )
    }
}
