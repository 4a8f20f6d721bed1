/*
 * Renders the Home coverage tile from an optional coverage report, reducing it to a nullable stats
 * value that decides every later branch. With stats, it shows the teal percent, a CoverageBadge, a
 * summary from CoverageSummaryFormatter and a "View screens" hint. Without stats, it shows a dim
 * dash and a prompt to run units.
 */
package app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.uiId

/**
 * Home dashboard coverage tile: latest coverage percent, a [CoverageBadge] and a summary line.
 * Stats are shown only when the report has covered units.
 */
@Composable
internal fun CoverageCard(
    report: CoverageReport?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Null when there is no report or its coveredUnits is not above zero, so a report with 0
    // covered units looks the same as no report.
    val stats = report?.takeIf { it.coveredUnits > 0 }?.stats
    // Clickable comes before padding, so the padded area is part of the tap target. The tile stays
    // clickable even when it has no stats.
    Column(
        modifier = modifier
            .uiId("home.coverage")
            .fillMaxHeight()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Coverage",
            color = ConductorChromeTokens.textDim,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
        Row(
            modifier = Modifier.padding(top = 4.dp),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Stats can be present while percent is null, which shows "—" in teal. A percent of 82
            // shows "82%".
            Text(
                text = stats?.percent?.let { "$it%" } ?: "—",
                color = if (stats != null) ConductorChromeTokens.teal else ConductorChromeTokens.textDim,
                fontSize = 26.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = (-0.5).sp,
            )
            // The "checked" suffix appears only next to a real percent, never beside the dash.
            if (stats?.percent != null) {
                Text(
                    text = "checked",
                    modifier = Modifier.padding(bottom = 5.dp),
                    color = ConductorChromeTokens.textMuted,
                    fontSize = 11.sp,
                )
            }
        }
        if (stats != null) {
            Row(
                modifier = Modifier.padding(top = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                CoverageBadge(stats, CardWidth)
            }
        }
        // For 2 screens, 5 covered and 3 uncovered units, this reads "2 screens · 5 of 8 units ·
        // latest coverage".
        Text(
            text = report?.takeIf { stats != null }?.let { CoverageSummaryFormatter.formatSummary(it) }
                ?: "Run units with coverage",
            modifier = Modifier.padding(top = 4.dp),
            color = ConductorChromeTokens.textMuted,
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (stats != null) {
            Text(
                text = "View screens ›",
                modifier = Modifier.padding(top = 2.dp),
                color = ConductorChromeTokens.indigo,
                fontSize = 11.sp,
                maxLines = 1,
            )
        }
    }
}

/**
 * A fixed width handed to CoverageBadge on every call.
 */
private val CardWidth = 120.dp
