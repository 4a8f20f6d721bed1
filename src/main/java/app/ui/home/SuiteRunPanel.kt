/*
 * Draws a card for a regression-suite run. It has a header with status, pass and fail counts,
 * elapsed time and actions, then a thin progress bar, a scrollable list of lanes, and a footer
 * with the summary and end-of-run actions. SuiteRunCard is the entry point: it hands the item and
 * callbacks to the private header and footer, and each lane gets only its own LaneState. Colours
 * are taken from RunStatus through statusColor and statusTone, so the header, progress fill and
 * lane notes stay in step. Which buttons show depends on item.running and item.failure.
 */
package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.InsetCard
import ge.devtool.app.ui.chrome.Pill
import ge.devtool.app.ui.chrome.PillTone
import ge.devtool.app.ui.chrome.StatusDot
import ge.devtool.app.ui.chrome.StatusTone
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/**
 * Each lane's side columns use min equal to max. That fixes their widths, so every lane's segment
 * bar starts and ends at the same x position and the bars line up from row to row.
 */
private val wideColumnWidth = 220.dp
private val narrowColumnWidth = 190.dp
/**
 * Past this height the lane list stops growing and scrolls inside the card instead.
 */
private val lanesMaxHeight = 320.dp

@Composable
fun SuiteRunCard(
    item: SuiteRunItem,
    callbacks: RunActionCallbacks,
    modifier: Modifier = Modifier,
) {
    InsetCard(modifier = modifier.uiId("home.suiteRun").fillMaxWidth()) {
        SuiteRunHeader(item, callbacks)
        // The fill colour follows the run status: indigo while running, the pass colour after a
        // pass, and the fail colour after a failure.
        ProgressFill(item.progress, statusColor(item.status))
        Column(
            Modifier
                .uiId("home.suiteRun.lanes")
                .fillMaxWidth()
                .heightIn(max = lanesMaxHeight)
                .verticalScroll(rememberScrollState()),
        ) {
            // A divider follows every lane, including the last one, which separates the final lane
            // from the footer row.
            item.lanes.forEach { lane ->
                LaneRow(lane)
                HDivider()
            }
        }
        SuiteRunDetails(item, callbacks)
    }
}

@Composable
private fun SuiteRunHeader(
    item: SuiteRunItem,
    callbacks: RunActionCallbacks,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(46.dp)
            .padding(start = 14.dp, end = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StatusDot(item.status.statusTone())
        RunTag("SUITE", ConductorChromeTokens.indigo)
        Text("Run regression suite", color = ConductorChromeTokens.text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        // The title takes whatever width is left after the fixed label, pills, time and buttons,
        // and it ellipsizes. This keeps the trailing controls at full size when the title is long.
        Text(
            item.title,
            modifier = Modifier.weight(1f),
            color = ConductorChromeTokens.textDim,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The pass pill is always shown, even as "0 PASS", while the fail pill appears only once
        // at least one failure is counted.
        Pill("${item.passCount} PASS", PillTone.Pass)
        if (item.failCount > 0) {
            Pill("${item.failCount} FAIL", PillTone.Fail)
        }
        // The minimum width reserves room for short elapsed strings, so the buttons after this
        // text don't slide left while the text is narrow.
        Text(
            item.elapsed,
            modifier = Modifier.widthIn(min = 52.dp),
            color = statusColor(item.status),
            fontSize = 12.sp,
            fontFamily = AppFonts.mono,
        )
        ActionButton("Hide", Modifier.uiId("home.suiteRun.hide"), onClick = callbacks.onHide)
        // Stop and Close take the same place in the row: Stop is shown while the run is going, and
        // Close after it finishes.
        if (item.running) {
            ActionButton("Stop", Modifier.uiId("home.suiteRun.stop"), color = ConductorChromeTokens.fail, onClick = callbacks.onStop)
        } else {
            ActionButton("Close", Modifier.uiId("home.suiteRun.close"), onClick = callbacks.onClose)
        }
    }
    // This divider sits below the header row, in the card's column, not inside the row.
    HDivider()
}

@Composable
private fun LaneRow(lane: LaneState) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            Modifier.widthIn(min = wideColumnWidth, max = wideColumnWidth),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                StatusDot(lane.status.statusTone(), 6.dp)
                Text(
                    lane.name,
                    color = ConductorChromeTokens.text,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Text(lane.id, color = ConductorChromeTokens.textMuted, fontSize = 10.5.sp, fontFamily = AppFonts.mono, maxLines = 1)
        }
        // The bar takes all width left by the two fixed columns, the 14dp gaps and the padding.
        SegmentBar(lane, Modifier.weight(1f))
        Column(
            Modifier.widthIn(min = narrowColumnWidth, max = narrowColumnWidth),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                lane.note,
                color = lane.noteStatus?.dimmedStatusColor() ?: ConductorChromeTokens.text,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(lane.timing, color = ConductorChromeTokens.textFaint, fontSize = 10.5.sp, fontFamily = AppFonts.mono, maxLines = 1)
        }
    }
}

@Composable
private fun SegmentBar(
    lane: LaneState,
    modifier: Modifier,
) {
    Row(
        modifier.height(16.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        val shape = RoundedCornerShape(2.dp)
        // Each segment's share of the bar is its weight divided by the sum of all segment weights
        // plus the remainder. For example, weights 1 and 1 with remainder 2 give each segment a
        // quarter of the width left after the 2dp gaps, and the spacer takes the other half.
        // Compose's weight modifier requires a positive value, so every segment.weight must be
        // above zero.
        lane.segments.forEach { segment ->
            Box(
                Modifier
                    .weight(segment.weight)
                    .fillMaxHeight()
                    .alpha(if (segment.dimmed) 0.5f else 1f)
                    .clip(shape)
                    .background(ConductorChromeTokens.bg3)
                    .border(
                        1.dp,
                        if (segment.kind == SegmentKind.Active) ConductorChromeTokens.indigo else ConductorChromeTokens.border,
                        shape,
                    ),
            ) {
                // The inner box fills this fraction of the segment from the left; for example, 0.4
                // colours 40% of it. At zero no inner box is drawn, leaving just the empty track.
                if (segment.fillFraction > 0f) {
                    Box(
                        Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(segment.fillFraction)
                            .background(segment.segmentColor()),
                    )
                }
            }
        }
        // Because weight must be positive, the spacer is only added when there is a remainder. It
        // holds the part of the bar not yet covered by segments.
        if (lane.remainder > 0f) {
            Spacer(Modifier.weight(lane.remainder))
        }
    }
}

@Composable
private fun SuiteRunDetails(
    item: SuiteRunItem,
    callbacks: RunActionCallbacks,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The summary takes the leftover width and ellipsizes, so the buttons to its right keep
        // their size.
        Text(
            item.summary,
            modifier = Modifier.weight(1f),
            color = ConductorChromeTokens.textDim,
            fontSize = 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // End-of-run actions appear only once the run has stopped. "Why failed?" needs a non-null
        // failure, while "Run again" always shows after the run ends.
        if (!item.running) {
            if (item.failure != null) {
                // The pill is wrapped in a clickable box so it acts as a button, with the button
                // role for accessibility.
                Box(
                    Modifier
                        .uiId("home.suiteRun.whyFailed")
                        .clickable(role = Role.Button, onClick = callbacks.onShowFailure),
                ) {
                    Pill("Why failed?", PillTone.Fail)
                }
            }
            ActionButton("Run again", Modifier.uiId("home.suiteRun.runAgain"), onClick = callbacks.onRunAgain)
        }
    }
}

@Composable
private fun ActionButton(
    label: String,
    modifier: Modifier,
    color: Color = ConductorChromeTokens.text,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(4.dp)
    // Clip comes before clickable, so the press ripple stays inside the rounded shape. Padding
    // comes after clickable, so the padded area around the label is part of the tap target.
    Box(
        modifier
            .height(24.dp)
            .clip(shape)
            .border(1.dp, ConductorChromeTokens.borderStrong, shape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

/**
 * Progress is clamped to 0..1, so 1.3 draws a full bar and -0.2 draws no fill. Passing a modifier
 * replaces the default full-width, 3dp one, so callers must size the bar themselves.
 */
@Composable
fun ProgressFill(
    progress: Float,
    color: Color,
    modifier: Modifier = Modifier.fillMaxWidth().height(3.dp),
) {
    Box(modifier.background(ConductorChromeTokens.bg3)) {
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .background(color),
        )
    }
}

/**
 * Maps a run status to the tone StatusDot uses; Idle shows as Off.
 */
fun RunStatus.statusTone(): StatusTone =
    when (this) {
        RunStatus.Running -> StatusTone.Running
        RunStatus.Passed -> StatusTone.Pass
        RunStatus.Failed -> StatusTone.Fail
        RunStatus.Idle -> StatusTone.Off
    }

@Composable
@ReadOnlyComposable
fun statusColor(status: RunStatus): Color =
    when (status) {
        RunStatus.Running -> ConductorChromeTokens.indigo
        RunStatus.Passed -> ConductorChromeTokens.pass
        RunStatus.Failed -> ConductorChromeTokens.fail
        RunStatus.Idle -> ConductorChromeTokens.textMuted
    }

// Idle notes are drawn fainter than the regular idle status colour.
@Composable
@ReadOnlyComposable
private fun RunStatus.dimmedStatusColor(): Color =
    if (this == RunStatus.Idle) {
        ConductorChromeTokens.textFaint
    } else {
        statusColor(this)
    }

@Composable
@ReadOnlyComposable
private fun LaneSegment.segmentColor(): Color =
    when (kind) {
        SegmentKind.Passed -> ConductorChromeTokens.pass
        SegmentKind.Failed -> ConductorChromeTokens.fail
        else -> ConductorChromeTokens.indigo
    }
