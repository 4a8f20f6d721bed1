/*
 * Renders one recent-runs suite as a clickable card. The header shows status, title, counts, total
 * duration and the time since start; when expanded, the body lists runs grouped by device.
 * SuiteCard builds the header, using SuiteHeader for the counts line. When expanded, it groups the
 * suite's records by device and passes the groups to SuiteGroups, which draws a labelled block per
 * device followed by a RunRow for each run. Expansion state lives with the caller, which passes
 * expanded in and flips it through onClick.
 */
package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.StatusDot
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/**
 * A run suite's header row (chevron · status dot · name and counts · time · elapsed) and,
 * when [expanded], its per-device groups.
 */
@Composable
internal fun SuiteCard(
    suite: RecentSuiteGroup,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    // The span passed on is clamped at zero, so an unfinished suite (endTime 0, startTime 1000,
    // span -1000) hands formatElapsedSince 0 rather than a negative duration.
    val elapsedText = formatElapsedSince(suite.startTime, (suite.endTime - suite.startTime).coerceAtLeast(0L))
    // clickable comes before padding, so the tap area includes the 14dp by 7dp padding. Because it
    // sits on the outer Column, taps on the expanded group panel also reach onClick.
    Column(
        Modifier.uiId("home.recentRuns.suite")
            .fillMaxWidth()
            .clickable(onClick = { onClick() })
            .padding(horizontal = 14.dp, vertical = 7.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Expansion is shown only by turning the same chevron 90 degrees.
            Icon(
                ConductorIcons.Chevron,
                size = 9.dp,
                tint = ConductorChromeTokens.textFaint,
                modifier = Modifier.rotate(if (expanded) 90f else 0f),
            )
            StatusDot(suite.status.statusTone())
            // weight(1f) gives the title column all leftover width, so the duration and elapsed
            // texts keep their natural width at the row's end.
            Column(Modifier.weight(1f)) {
                // The title is a fixed label, not taken from the suite.
                Text("Regression suite", color = ConductorChromeTokens.text, fontSize = 12.sp,
                    fontWeight = FontWeight.Medium, maxLines = 1)
                SuiteHeader(suite)
            }
            // An endTime of zero or less shows a dash instead of the duration; the same rule
            // applies to run.durationMs in RunRow.
            Text(
                if (suite.endTime > 0) DurationFormat.format(suite.endTime - suite.startTime) else "—",
                color = ConductorChromeTokens.textMuted, fontSize = 11.sp, fontFamily = AppFonts.mono,
                softWrap = false, maxLines = 1,
            )
            Text(elapsedText, color = ConductorChromeTokens.textFaint, fontSize = 11.sp, softWrap = false, maxLines = 1)
        }
        if (expanded) {
            Spacer(Modifier.height(6.dp))
            // The grouping is recomputed on each recomposition while expanded; it is not
            // remembered.
            SuiteGroups(suite.groupByDevice())
        }
    }
}

/** The "suite" label, the suite's counts and the failed count when present. */
@Composable
private fun SuiteHeader(suite: RecentSuiteGroup) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text("suite", color = ConductorChromeTokens.indigo, fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        // The device count comes from a fresh groupByDevice call, separate from the one SuiteCard
        // makes for the expanded body.
        val counts = formatCounts(
            devices = suite.groupByDevice().size,
            runs = suite.records.size,
        )
        // weight(1f, fill = false) lets the counts shrink and ellipsize when space runs short,
        // keeping room for the failed segment, without stretching when the text is short.
        Text(
            "·  $counts",
            color = ConductorChromeTokens.textFaint,
            fontSize = 10.5.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f, fill = false),
        )
        // The failed segment appears only when the count is positive, so a suite with no failed
        // runs shows just its counts.
        if (suite.countFailedRuns() > 0) {
            Text("·  ${suite.countFailedRuns()} failed", color = ConductorChromeTokens.fail, fontSize = 10.5.sp,
                softWrap = false, maxLines = 1)
        }
    }
}

/**
 * The per-device groups inside an expanded suite: a clipped, bordered panel with rounded
 * corners; dividers separate the groups.
 */
@Composable
private fun SuiteGroups(groups: List<SuiteDeviceRuns>) {
    val shape = RoundedCornerShape(4.dp)
    // clip comes before background so the fill follows the rounded corners; the border reuses the
    // same shape to match.
    Column(
        Modifier.fillMaxWidth()
            .clip(shape)
            .background(ConductorChromeTokens.bg2)
            .border(1.dp, ConductorChromeTokens.border, shape)
            .padding(vertical = 4.dp),
    ) {
        // Only groups after the first get a divider above them, so n groups get n - 1 dividers. An
        // empty list leaves just the padded panel.
        groups.forEachIndexed { index, group ->
            if (index > 0) HDivider()
            Row(
                Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Text(group.name, color = ConductorChromeTokens.text, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                // The serial text appears only when the group has a non-null serial.
                group.serial?.let {
                    Text(it, color = ConductorChromeTokens.textMuted, fontSize = 10.sp, fontFamily = AppFonts.mono, maxLines = 1)
                }
            }
            // Runs follow their device's label in list order, each on its own row.
            group.runs.forEach { RunRow(it) }
        }
    }
}

/** One run inside the suite detail: a status dot, the name, status plus retry, and the duration. */
@Composable
private fun RunRow(run: CaseRun) {
    // The 20dp start padding indents runs past the 12dp used by the device label rows.
    Row(
        Modifier.fillMaxWidth().padding(start = 20.dp, top = 3.dp, end = 12.dp, bottom = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StatusDot(run.status.statusTone(), size = 6.dp)
        Text(
            run.targetName,
            color = ConductorChromeTokens.textDim,
            fontSize = 10.5.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // The label is the status enum's name lowercased, so FAILED reads "failed", followed by
        // whatever suffix formatRetrySuffix gives for the retry count.
        Text(
            run.status.name.lowercase() + RetryFormat.formatRetrySuffix(run.retries),
            color = statusColor(run.status),
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        // A duration of zero or less shows a dash, matching the suite header's rule.
        Text(
            if (run.durationMs > 0) DurationFormat.format(run.durationMs) else "—",
            color = ConductorChromeTokens.textMuted,
            fontSize = 10.5.sp,
            fontFamily = AppFonts.mono,
        )
    }
}
