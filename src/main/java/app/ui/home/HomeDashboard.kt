package app.ui.home

/** State shown on the Home dashboard. */
internal data class HomeDashboard(
    val onlineDevices: Int,
    val totalDevices: Int,
    val runHistory: List<CaseRun>,
    val runHistoryDashboard: HomeFilter,
    val liveRuns: List<LiveRunSummary>,
)
