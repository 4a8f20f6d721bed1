/*
 * Orders SuiteDeviceRuns by name using case-sensitive String natural ordering.
 */
package app.ui.home

internal class ByNameComparator : Comparator<SuiteDeviceRuns> {
    override fun compare(a: SuiteDeviceRuns, b: SuiteDeviceRuns): Int =
        a.name.compareTo(b.name)
}
