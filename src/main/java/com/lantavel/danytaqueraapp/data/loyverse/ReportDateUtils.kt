package com.lantavel.danytaqueraapp.data.loyverse

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * All report times are read and written in this zone, whatever the device zone is.
 */
private val MEXICO: ZoneId = ZoneId.of("America/Mexico_City")

private val UTC: ZoneId = ZoneId.of("UTC")

/**
 * Returns the default date range to show in the report UI.
 *
 * - If current time **< 4 pm** → start is yesterday 4 pm, end is today 5 am.
 * - If current time **>= 4 pm** → start is today 4 pm, end is tomorrow 5 am.
 */
fun defaultReportRange(): Pair<LocalDateTime, LocalDateTime> {
    // The hour test uses Mexico wall-clock time, not the device clock.
    val now = ZonedDateTime.now(MEXICO).toLocalDateTime()
    return if (now.hour < 16) {
        val start = now.minusDays(1).withHour(16).withMinute(0).withSecond(0).withNano(0)
        val end = now.withHour(5).withMinute(0).withSecond(0).withNano(0)
        start to end
    } else {
        val start = now.withHour(16).withMinute(0).withSecond(0).withNano(0)
        val end = now.plusDays(1).withHour(5).withMinute(0).withSecond(0).withNano(0)
        start to end
    }
}

/**
 * Convert a [LocalDateTime] (interpreted as America/Mexico_City) into an
 * ISO-8601 UTC string compatible with the Loyverse API (with millisecond
 * precision, e.g. "2025-01-15T10:30:00.000Z").
 */
fun LocalDateTime.toISO8601Utc(): String {
    val zonedMex = atZone(MEXICO)
    val utc = zonedMex.withZoneSameInstant(UTC)
    val iso = utc.format(DateTimeFormatter.ISO_INSTANT) // e.g. 2025-01-15T10:30:00Z
    // ISO_INSTANT drops the fraction when it is zero, so ".000" is added only then. For example,
    // 04:30 local at offset -6 gives "…T10:30:00.000Z".
    return if (iso.contains(".")) iso else iso.replace("Z", ".000Z")
}

/** Format a [LocalDateTime] for human-readable display (dd/MM/yyyy HH:mm). */
fun formatForDisplay(local: LocalDateTime): String =
    local.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))

/** Read back a date written as [formatForDisplay]; null when the text can't be read. */
fun parseDisplay(text: String): LocalDateTime? = try {
    LocalDateTime.parse(text.trim(), DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"))
} catch (_: Exception) {
    null
}
