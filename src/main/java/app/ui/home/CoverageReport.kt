package app.ui.home

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import ge.devtool.app.ui.chrome.ConductorChromeTokens

/** The latest capability-coverage report: the screens seen, and the units covered and not. */
data class CoverageReport(
    val screens: List<String>,
    val coveredUnits: Int,
    val uncoveredUnits: List<String>,
    val stats: CoverageStats,
)

/** Latest coverage, in percent; null when it wasn't measured. */
data class CoverageStats(val percent: Int?)

/** A bar of [width] filled to the coverage percent. */
@Composable
internal fun CoverageBadge(stats: CoverageStats, width: Dp) {
    /**
     * A null percent draws an empty bar. The percent is divided by 100 with no clamping here, so
     * 72 fills 0.72 of the width, and values outside 0..100 pass straight to ProgressFill.
     */
    ProgressFill(
        progress = (stats.percent ?: 0) / 100f,
        color = ConductorChromeTokens.teal,
        modifier = Modifier.width(width).height(4.dp).clip(RoundedCornerShape(2.dp)),
    )
}
