package app.ui.home

/** Panel motion durations in milliseconds; leaving is quicker than entering. */
object MotionDurations {
    /**
     * Used when a panel enters.
     */
    fun enterDuration(): Int = 220

    /**
     * Used when a panel leaves.
     */
    fun exitDuration(): Int = 140
}
