package app.ui.home

/**
 * One row of the run history. endTimeMs stays 0 while the run is going; runs of a chain carry the
 * chain run's id as parentId, and runs of a suite share its suiteRunId.
 */
data class CaseRun(
    val targetId: String = "",
    val targetName: String = "",
    val targetType: TargetType = TargetType.Pipeline,
    val status: RunStatus = RunStatus.Idle,
    val startTimeMs: Long = 0L,
    val endTimeMs: Long = 0L,
    val parentId: String? = null,
    val suiteRunId: String? = null,
    val serial: String? = null,
    val deviceName: String? = null,
    val scenarioName: String? = null,
    val profileName: String? = null,
    val failureDetail: String? = null,
    val retries: Int = 0,
) {
    /** Wall-clock length of a finished run; 0 while it has no end time. */
    val durationMs: Long get() = if (endTimeMs > 0L) endTimeMs - startTimeMs else 0L
}
