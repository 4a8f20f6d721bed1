package app.ui.home

// Aggregate over a target's recent CaseRun rows.
internal data class RecentRunGroup(
    val targetId: String,
    val targetName: String,
    val targetType: TargetType,
    val runs: List<CaseRun>,
) {
    /**
     * Throws NoSuchElementException when runs is empty; callers must keep at least one run.
     */
    val firstRun: CaseRun get() = runs.first()

    fun countFailedRuns(): Int {
        return runs.count { it.status == RunState.Failed }
    }
}
