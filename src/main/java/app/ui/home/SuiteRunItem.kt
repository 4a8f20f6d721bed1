package app.ui.home

/** A suite run as the collapsed pill shows it. */
interface SuiteRunState {
    /**
     * Drives the dot colour of the collapsed pill.
     */
    fun status(): RunStatus

    fun label(): String

    fun progress(): Float

    fun readout(): String
}

/** A suite run in progress or just finished: one lane per device. */
data class SuiteRunItem(
    val title: String,
    val status: RunStatus,
    val progress: Float,
    val passCount: Int,
    val failCount: Int,
    val elapsed: String,
    val running: Boolean,
    val summary: String,
    /** The recorded failure, or null when nothing failed. */
    val failure: String?,
    val lanes: List<LaneState>,
) : SuiteRunState {
    override fun status() = status

    override fun label() = title

    override fun progress() = progress

    /**
     * The pill's readout is the elapsed text as given, for example "12.0s".
     */
    override fun readout() = elapsed
}

/** One device's lane: its cases as segments, then the [remainder] weight of work not yet begun. */
data class LaneState(
    val id: String,
    val name: String,
    val status: RunStatus,
    val note: String,
    val noteStatus: RunStatus?,
    val timing: String,
    val segments: List<LaneSegment>,
    val remainder: Float,
)

/**
 * One case in a lane. Its weight is set against the other segments' weights and the lane's
 * remainder.
 */
data class LaneSegment(
    val kind: SegmentKind,
    val weight: Float,
    val fillFraction: Float,
    val dimmed: Boolean,
)

enum class SegmentKind { Active, Passed, Failed }
