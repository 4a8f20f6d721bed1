/*
 * A device's display name, optional serial and runs in one suite run.
 */
package app.ui.home

internal data class SuiteDeviceRuns(
    val name: String,
    val serial: String?,
    val runs: List<CaseRun>,
)
