/*
 * Holds a run's failure flag, elapsed milliseconds, progress fraction and step label.
 */
package app.ui.home

data class NowRunningText(
    val isFailed: Boolean,
    val elapsedMs: Long,
    val progressFraction: Float,
    val stepLabel: String,
)
