package app.ui.home

/**
 * Merges single target runs and suite-linked target runs into one list,
 * sorted newest first and capped at [limit]. Runs with a suite run id are
 * grouped per suite run; the rest go through groupRunsByName.
 */
internal fun buildTopEntries(
    runs: List<CaseRun>,
    limit: Int = 20,
): List<RunListEntry> {
    // Runs with a non-null suiteRunId become suite groups; every other run is grouped by name.
    val (suiteLinked, nonSuiteLinked) = runs.partition { it.suiteRunId != null }

    // The non-null assertion holds because the partition kept only runs with a suiteRunId.
    val suiteEntries = suiteLinked
        .groupBy { it.suiteRunId!! }
        .map { (runId, groupRuns) -> RunListEntry.SuiteEntry(RecentSuiteGroup(runId, groupRuns)) }

    // The limit applies here as well, but the merged list is cut again below, so the final result
    // never exceeds limit.
    val targetEntries = groupRunsByName(nonSuiteLinked, limit)
        .map { group -> RunListEntry.TargetEntry(group) }

    return (suiteEntries + targetEntries)
        .sortedByDescending { it.latestTimeMs }
        .take(limit)
}

/**
 * Formats the "devices · N runs" count line. Rules:
 * - Pluralise the device count ("1 device" vs "N devices").
 * - Pluralise the visible run count ("1 run" vs "N runs").
 */
fun formatCounts(devices: Int, runs: Int): String = "$devices device${if (devices == 1) "" else "s"}  ·  $runs run${if (runs == 1) "" else "s"}"
