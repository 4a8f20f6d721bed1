/*
 * Orders CaseRun rows by ascending start time in milliseconds.
 */
package app.ui.home

internal class ByStartTimeComparator : Comparator<CaseRun> {
    override fun compare(a: CaseRun, b: CaseRun): Int =
        a.startTimeMs.compareTo(b.startTimeMs)
}
