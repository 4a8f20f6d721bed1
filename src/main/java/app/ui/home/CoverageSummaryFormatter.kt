package app.ui.home

/** One summary line for the Home coverage tile: screens, covered units, latest coverage. */
internal object CoverageSummaryFormatter {
    fun formatSummary(report: CoverageReport): String {
        // Total counts covered units plus each uncovered entry, e.g. 8 covered and 2 uncovered
        // gives "8 of 10 units".
        val total = report.coveredUnits + report.uncoveredUnits.size
        val screens = report.screens.size
        val screenWord = if (screens == 1) "screen" else "screens"
        return "$screens $screenWord · ${report.coveredUnits} of $total units · latest coverage"
    }
}
