/*
 * Checks ReportProcessor's grouping and totals, and the Mexico City to UTC date helpers with the
 * default report range.
 */
package com.lantavel.danytaqueraapp

import com.lantavel.danytaqueraapp.data.loyverse.*
import org.junit.Assert.*
import org.junit.Test
import java.time.LocalDateTime
import java.time.ZoneId

class DatosTest {
    @Test
    fun reporteSaltaCanceladosYAgrupaPorNombre() {
        val reporte = ReportProcessor.process(listOf(
            LoyverseReceipt(cancelledAt = "", lineItems = listOf(
                LoyverseLineItem("Taco", quantity = 2.7, totalMoney = 10.1234, total = 99.0),
                LoyverseLineItem(name = "Taco", quantity = 1.0, total = 5.0, grossTotalMoney = 99.0),
                LoyverseLineItem(quantity = 1.0, grossTotalMoney = 20.0),
            ), payments = listOf(LoyversePayment("CASH", 30.0, 99.0), LoyversePayment("CASH", amount = 5.0))),
            LoyverseReceipt(cancelledAt = "2026-12-02", lineItems = listOf(LoyverseLineItem("Taco", quantity = 9.0, total = 9.0))),
        ))
        // Taco sums 2.7+1.0=3.7 and 10.1234+5.0=15.1234, so totalMoney outranks total and total
        // outranks grossTotalMoney; the cancelled receipt's 9 tacos are left out.
        assertEquals(listOf("Sin Nombre" to ItemSummary(1.0, 20.0), "Taco" to ItemSummary(3.7, 15.1234)), reporte.itemsSummary)
        // Amounts 30 and 5 add to 35; the 99 in the third argument is not counted.
        assertEquals(mapOf("CASH" to 35.0), reporte.paymentTotals)
        // Quantity 3.7 shows as 3 in the label, and the money rounds to 15.12.
        assertEquals(ChartSlice("Taco - 3", 15.12), reporte.chartData[1])
    }

    @Test
    fun fechasDelReporteEnHoraDeMexico() {
        // Both the January and the July cases expect a six-hour shift to UTC, with milliseconds
        // kept.
        assertEquals("2025-01-15T10:30:00.000Z", LocalDateTime.of(2025, 1, 15, 4, 30).toISO8601Utc())
        assertEquals("2025-07-01T06:00:00.250Z", LocalDateTime.of(2025, 7, 1, 0, 0, 0, 250_000_000).toISO8601Utc())
        val ahora = LocalDateTime.now(ZoneId.of("America/Mexico_City"))
        val (inicio, fin) = defaultReportRange()
        assertTrue(inicio <= ahora && inicio > ahora.minusDays(1))
        assertEquals(inicio.plusHours(13), fin)
    }
}
