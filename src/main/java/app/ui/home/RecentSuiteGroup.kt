/*
 * Summarises one suite run's CaseRun records. RunGrouper collapses them into one summary run for
 * start, end and status, and groupByDevice splits them per device.
 */
package app.ui.home

// Aggregates a single suite run's per-device runs.
internal data class RecentSuiteGroup(
    val suiteRunId: String,
    val records: List<CaseRun>,
) {
    /**
     * Evaluated at construction; single() throws unless RunGrouper returns exactly one run.
     */
    private val summaryRun: CaseRun = RunGrouper.group(records).single()
    val startTime: Long get() = summaryRun.startTimeMs
    val endTime: Long get() = summaryRun.endTimeMs
    val status: RunState get() = summaryRun.status

    fun countFailedRuns(): Int = records.count { it.status == RunState.Failed }

    fun groupByDevice(): List<SuiteDeviceRuns> {
        val byKey = LinkedHashMap<String, MutableList<CaseRun>>()
        for (record in records) {
            // Records group by serial, falling back to device name, then empty.
            val key = record.serial ?: record.deviceName.orEmpty()
            byKey.getOrPut(key) { mutableListOf() }.add(record)
        }
        return byKey.values
            .map { deviceRuns ->
                val first = deviceRuns.first()
                SuiteDeviceRuns(first.deviceName ?: first.serial.orEmpty(), first.serial, deviceRuns.sortedWith(ByStartTimeComparator()))
            }
            .sortedWith(ByNameComparator())
    }
}
