package app.ui.home

/** Aggregate of the run history that the dashboard shows. */
data class HomeFilter(
    val totalRuns: Int,
    val passed: Int,
    val failed: Int,
    /** Passed share of the passed and failed runs, in percent; 0 when there are none. */
    val passRatePct: Int,
    /** Average duration of the finished runs; 0 when there are none. */
    val avgDurationMs: Long,
)

/** Computes the [HomeFilter] of [list] over its top-level runs, each suite run counted once. */
fun buildHomeFilter(list: List<CaseRun>): HomeFilter {
    val runs = RunGrouper.recentRuns(list)
    val passed = runs.count { it.status == RunStatus.Passed }
    val failed = runs.count { it.status == RunStatus.Failed }
    /**
     * Zero durations come from runs without an end time, and dropping them keeps those runs from
     * lowering the average.
     */
    val durations = runs.filter { it.status == RunStatus.Passed || it.status == RunStatus.Failed }
        .map { it.durationMs }
        .filter { it > 0 }
    return HomeFilter(
        totalRuns = runs.size,
        passed = passed,
        failed = failed,
        passRatePct = if (passed + failed > 0) passed * 100 / (passed + failed) else 0,
        avgDurationMs = if (durations.isNotEmpty()) durations.sum() / durations.size else 0L,
    )
}
