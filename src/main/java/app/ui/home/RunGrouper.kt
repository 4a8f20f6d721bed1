package app.ui.home

/** Collapses the runs of one suite execution into a single summary run. */
object RunGrouper {
    /**
     * One summary run per suite run id (earliest start, latest end, Failed if any run failed, else
     * Running if any still runs, else Passed) in place of its first run; runs outside a suite stay
     * as they are.
     */
    fun group(records: List<CaseRun>): List<CaseRun> {
        // Grouping keeps the input order, so the first run of each group is the one listed first
        // for that suite.
        val suites = records.filter { it.suiteRunId != null }.groupBy { it.suiteRunId }
        return records.mapNotNull { run ->
            val suite = suites[run.suiteRunId] ?: return@mapNotNull run
            // This compares identity, not equality. Only that exact first object stands for the
            // suite; every other member is dropped.
            if (suite.first() !== run) return@mapNotNull null
            // All other fields come from the first run.
            run.copy(
                startTimeMs = suite.minOf { it.startTimeMs },
                endTimeMs = suite.maxOf { it.endTimeMs },
                status = when {
                    // Failed beats Running. For example, statuses Passed, Running and Failed give
                    // Failed. An Idle member counts as Passed when nothing failed or runs.
                    suite.any { it.status == RunStatus.Failed } -> RunStatus.Failed
                    suite.any { it.status == RunStatus.Running } -> RunStatus.Running
                    else -> RunStatus.Passed
                },
            )
        }
    }

    /** Top-level runs, each suite run counted once. */
    fun recentRuns(list: List<CaseRun>): List<CaseRun> = group(list.filter { it.parentId == null })

    /**
     * Runs without a suite id are not counted. For example, ids s1, s1, null and s2 give 2.
     */
    fun countSuiteRuns(list: List<CaseRun>): Int = list.mapNotNull { it.suiteRunId }.distinct().size
}
