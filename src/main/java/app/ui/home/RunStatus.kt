package app.ui.home

/** State of a run, a pin or a suite lane. */
enum class RunStatus { Running, Passed, Failed, Idle }

/** The same status, under the name the run snapshots use. */
typealias RunState = RunStatus
