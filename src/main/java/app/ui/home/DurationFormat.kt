/*
 * Picks the unit by size, so 185000 ms gives 185000 / 60000 = 3 minutes and 185 % 60 = 5 seconds,
 * "3m 05s".
 */
package app.ui.home

import java.util.Locale

/** Short durations: "850ms", "12.4s", "3m 05s", "2h 07m". */
object DurationFormat {
    fun format(ms: Long): String = when {
        ms < 1_000L -> "${ms}ms"
        ms < 60_000L -> String.format(Locale.US, "%.1fs", ms / 1000.0)
        ms < 3_600_000L -> String.format(Locale.US, "%dm %02ds", ms / 60_000, ms / 1000 % 60)
        else -> String.format(Locale.US, "%dh %02dm", ms / 3_600_000, ms / 60_000 % 60)
    }
}
