package app.ui.home

/**
 * Run statistics shown on the home dashboard.
 */
data class HomeStats(
    val totalRuns: Int,
    val pipelineRuns: Int,
    val chainRuns: Int,
    val suiteRuns: Int,
    val passed: Int,
    val failed: Int,
    /** Pass rate in percent; null when there are no runs or no passed or failed ones. */
    val passRatePct: Int?,
    /** Average run duration; null when it isn't positive. */
    val avgDurationMs: Long?,
    /** Positive durations of finished runs, ascending. */
    val durations: List<Long>,
    /** Rolling pass rate (0-1) over up to the last 10 finished runs, oldest first. */
    val passRateHistory: List<Float>,
)
