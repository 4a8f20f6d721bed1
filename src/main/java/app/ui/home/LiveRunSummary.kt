package app.ui.home

/**
 * Snapshot of one run for the home screen; endTimeMs stays 0 until the run ends, and onClear is
 * null when no clear action is given.
 */
data class LiveRunSummary(
    val targetType: TargetType,
    val targetName: String,
    val state: RunState,
    val startTimeMs: Long,
    val endTimeMs: Long = 0L,
    val currentIndex: Int,
    val totalSteps: Int,
    val currentSubLabel: String?,
    val passed: Int,
    val failed: Int,
    val failureReason: String? = null,
    val failureReportPath: String? = null,
    /** Target id for this run; empty by default. */
    val targetId: String = "",
    /** Index of the step at which the run failed, or null. */
    val failedStepIndex: Int? = null,
    /** Callback that clears this run, or null when none is given. */
    val onClear: (() -> Unit)? = null,
)
