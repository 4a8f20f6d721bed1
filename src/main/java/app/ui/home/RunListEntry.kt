package app.ui.home

/**
 * Unified list entry for the run-history view. The home page mixes single target
 * runs and suite groups in one timeline; a group bundles every target run that
 * belongs to a single suite execution (identified by [CaseRun.suiteRunId]).
 */
internal sealed interface RunListEntry {
    val label: String
    val latestTimeMs: Long

    /** A group of target runs that belong to no suite execution. */
    data class TargetEntry(val group: RecentRunGroup) : RunListEntry {
        /**
         * The prefix keeps target labels distinct from suite labels even when an id matches a
         * suite run id.
         */
        override val label get() = "target:${group.targetId}"
        /**
         * Target entries sort by end time while suite entries sort by start time, so the two are
         * ordered on different clocks.
         */
        override val latestTimeMs get() = group.firstRun.endTimeMs
        override fun toString() = "Target(group=$group)"
    }

    /** Multiple target executions that belong to the same suite execution. */
    data class SuiteEntry(val group: RecentSuiteGroup) : RunListEntry {
        override val label get() = "suite:${group.suiteRunId}"
        override val latestTimeMs get() = group.startTime
        override fun toString() = "Suite(group=$group)"
    }
}
