package app.ui.home

import kotlin.math.max

/**
 * Derives the dashboard's run-stats tiles from [list] and [filter]: the
 * Pipelines / Chains / Suites run counts (pipeline and chain counts take
 * top-level runs only, `parentId == null`), the duration series, and the
 * rolling pass-rate series.
 */
fun buildHomeStats(list: List<CaseRun>, filter: HomeFilter): HomeStats {
    // These counts use the raw list, not the grouped runs. Runs inside a chain carry a parentId,
    // so they are left out.
    val topLevel = list.filter { it.parentId == null }
    val pipelineRuns = topLevel.count { it.targetType == TargetType.Pipeline }
    val chainRuns = topLevel.count { it.targetType == TargetType.Chain }
    // Only passed and failed runs feed the duration and pass-rate series; other states would skew
    // the pass rate.
    val finished = RunGrouper.recentRuns(list).filter {
        it.status == RunState.Passed || it.status == RunState.Failed
    }
    // Zero or negative durations are dropped so unfinished timing doesn't pull the series down.
    val durations = finished.map { it.durationMs }.filter { it > 0 }.sorted()
    val total = filter.totalRuns
    val decided = filter.passed + filter.failed
    // Only a count with at least one passed or failed run yields a rate, so a filter of only
    // cancelled or running runs shows no percentage.
    val passRatePct = if (total > 0 && decided > 0) filter.passRatePct else null
    // buildHomeFilter gives zero when no finished run has a duration. Zero becomes null here
    // rather than showing as 0ms.
    val avgDurationMs = if (filter.avgDurationMs > 0) filter.avgDurationMs else null
    // The pass-rate series runs oldest to newest, whatever order the history list holds.
    val chronological = finished.sortedBy { it.startTimeMs }
    val window = 10
    // Each point averages the last up to 10 finished runs ending at that run, so early points use
    // fewer; e.g. at index 3 the slice is runs 0..3 and 3 passes give 0.75.
    val passRateHistory = chronological.indices.map { i ->
        val slice = chronological.subList(max(0, i - window + 1), i + 1)
        slice.count { it.status == RunState.Passed }.toFloat() / slice.size.toFloat()
    }
    return HomeStats(
        totalRuns = filter.totalRuns,
        pipelineRuns = pipelineRuns,
        chainRuns = chainRuns,
        suiteRuns = RunGrouper.countSuiteRuns(list),
        passed = filter.passed,
        failed = filter.failed,
        passRatePct = passRatePct,
        avgDurationMs = avgDurationMs,
        durations = durations,
        passRateHistory = passRateHistory,
    )
}

/**
 * Groups the runs of [list] by target, newest first, as compact dashboard
 * rows. [count] keeps only that many groups.
 */
internal fun groupRunsByName(list: List<CaseRun>, count: Int): List<RecentRunGroup> {
    if (list.isEmpty()) return emptyList()
    // Sorting first also puts each group's runs newest first, so runs.first() is the target's
    // latest run.
    val latest = list.sortedByDescending { it.startTimeMs }
    // Groups keep first-seen order, which after the descending sort puts the target with the
    // newest run first.
    return latest.groupBy { it.targetId }
        .values
        .map { runs -> RecentRunGroup(runs.first().targetId, runs.first().targetName, runs.first().targetType, runs) }
        .take(count)
}

/**
 * Summarizes [run] for the "Now Running" card: elapsed time frozen at the
 * end for a failed run, otherwise measured up to [now], plus progress and
 * a step label.
 */
fun summarizeRun(run: LiveRunSummary, now: Long): NowRunningText {
    // Only RunState.Failed freezes the clock. Every other state keeps counting up to now.
    val failed = run.state == RunState.Failed
    // A failed run keeps the elapsed time at its end; without an end time it falls back to
    // counting up to now.
    val elapsed = if (failed && run.endTimeMs > 0) {
        (run.endTimeMs - run.startTimeMs).coerceAtLeast(0L)
    } else {
        (now - run.startTimeMs).coerceAtLeast(0L)
    }
    // Index 0 gives an empty bar and 3 of 8 gives 0.375. The clamp holds an index past totalSteps
    // at a full bar.
    val fraction = if (run.totalSteps > 0) {
        (run.currentIndex.coerceAtLeast(0).toFloat() / run.totalSteps.toFloat()).coerceIn(0f, 1f)
    } else {
        0f
    }
    // The shown index is at least 1, so a run still at index 0 reads "step 1 / 8" while its bar is
    // empty.
    val stepLabel = if (run.totalSteps > 0) {
        val noun = if (run.targetType == TargetType.Pipeline) "step" else "scenario"
        val prefix = if (failed) "failed at" else noun
        "$prefix ${run.currentIndex.coerceAtLeast(1)} / ${run.totalSteps}"
    } else {
        if (failed) "failed" else "—"
    }
    return NowRunningText(isFailed = failed, elapsedMs = elapsed, progressFraction = fraction, stepLabel = stepLabel)
}

/**
 * Formats the time since [startMs], less [offsetMs], as an "ago" string;
 * "—" when [startMs] isn't set.
 */
fun formatElapsedSince(startMs: Long, offsetMs: Long, nowMs: Long = System.currentTimeMillis()): String =
    if (startMs > 0L) formatAgo((nowMs - startMs - offsetMs).coerceAtLeast(0L)) else "—"

/** "5s ago" / "3 min ago" / "2 hr ago" / "1 d ago". */
internal fun formatAgo(elapsedMs: Long): String = when {
    // Each unit is truncated, so 119 999 ms reads "1 min ago".
    elapsedMs < 60_000L -> "${elapsedMs / 1000}s ago"
    elapsedMs < 3_600_000L -> "${elapsedMs / 60_000} min ago"
    elapsedMs < 86_400_000L -> "${elapsedMs / 3_600_000} hr ago"
    else -> "${elapsedMs / 86_400_000} d ago"
}
