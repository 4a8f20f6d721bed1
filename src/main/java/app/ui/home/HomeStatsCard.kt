/*
 * Renders the home screen's metric strip and its pass-rate history card from a HomeStats value.
 * HomeStatsCard puts four StatRow cells and a CoverageCard in one intrinsic-height Row so every
 * cell and divider shares the same height. scoreColor, runSummary and scenarioSummary turn raw
 * counts into the text and colors those cells show. passRateCard reuses runSummary and draws the
 * history through Sparkline, which needs at least two samples. Missing values fall back to an em
 * dash instead of zero.
 */
package app.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.InsetCard
import ge.devtool.app.ui.chrome.VDivider
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/**
 * Value-first metric strip: four equal-weight stat cells (runs, pass rate,
 * average duration, active devices) followed by the coverage cell, which
 * receives the coverage report and its click callback.
 */
@Composable
fun HomeStatsCard(
    stats: HomeStats,
    activeDevices: Int,
    totalDevices: Int,
    report: CoverageReport? = null,
    onCoverageClick: () -> Unit = {},
) {
    InsetCard(modifier = Modifier.uiId("home.stats").fillMaxWidth()) {
        // Short labels + autoSize values so the five equal-weight cells
        // scale down on narrow windows instead of clipping.
        Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
            // When totalRuns is 0 both value and breakdown are replaced, giving "—" over "no runs
            // recorded"; otherwise the count sits over the scenario/chain/suite split.
            StatRow(
                "Total runs",
                if (stats.totalRuns > 0) "${stats.totalRuns}" else "—",
                if (stats.totalRuns > 0) scenarioSummary(stats) else "no runs recorded",
                ConductorChromeTokens.indigo, divider = true, modifier = Modifier.weight(1f),
            )
            // A null passRatePct shows "—" in dim text through scoreColor; 75 shows "75%" in the
            // warn color.
            StatRow(
                "Pass rate",
                stats.passRatePct?.let { "$it%" } ?: "—",
                runSummary(stats),
                scoreColor(stats.passRatePct), divider = true, modifier = Modifier.weight(1f),
            )
            // The sub line counts entries in stats.durations, so 12 entries read "across 12"; an
            // empty list reads "no completed runs" independent of whether avgDurationMs is null.
            StatRow(
                "Avg duration",
                stats.avgDurationMs?.let(DurationFormat::format) ?: "—",
                if (stats.durations.isNotEmpty()) "across ${stats.durations.size}" else "no completed runs",
                ConductorChromeTokens.warn, divider = true, modifier = Modifier.weight(1f),
            )
            // Both counts are shown even at zero, so an empty setup reads "0 / 0" over "none
            // attached".
            StatRow(
                "Active devices",
                "$activeDevices / $totalDevices",
                if (totalDevices == 0) "none attached" else "$activeDevices online",
                ConductorChromeTokens.teal, divider = true, modifier = Modifier.weight(1f),
            )
            // CoverageCard gets the same weight as the stat cells, so the five cells split the
            // width equally; report may be null.
            CoverageCard(report, onCoverageClick, Modifier.weight(1f))
        }
    }
}

/**
 * Score color: null → dim text, >= 90 → pass, >= 60 → warn, otherwise fail.
 */
@Composable
@ReadOnlyComposable
private fun scoreColor(score: Int?): Color = when {
    score == null -> ConductorChromeTokens.textDim
    // Checks run top-down, so 90 lands on pass, 89 falls through to warn and 59 to fail.
    score >= 90 -> ConductorChromeTokens.pass
    score >= 60 -> ConductorChromeTokens.warn
    else -> ConductorChromeTokens.fail
}

/**
 * The sum of passed and failed picks the branch: 3 and 1 give "3 pass · 1 fail", 0 and 0 give "no
 * runs yet".
 */
private fun runSummary(stats: HomeStats): String =
    if (stats.passed + stats.failed > 0) "${stats.passed} pass · ${stats.failed} fail" else "no runs yet"

/**
 * The suite part is appended only when suiteRuns > 0: 4, 2, 0 give "4 scenario · 2 chain", and one
 * suite adds " · 1 suite".
 */
private fun scenarioSummary(stats: HomeStats): String =
    "${stats.pipelineRuns} scenario · ${stats.chainRuns} chain" +
            if (stats.suiteRuns > 0) " · ${stats.suiteRuns} suite" else ""

@Composable
private fun StatRow(
    label: String,
    value: String,
    sub: String,
    valueColor: Color,
    divider: Boolean,
    modifier: Modifier = Modifier,
) {
    // Fills the height of the intrinsic-height Row so every cell (and its
    // trailing divider) spans the full strip.
    Row(modifier = modifier.fillMaxHeight()) {
        // The text column takes the remaining weight so the trailing divider keeps its own width
        // at the cell's right edge.
        Column(
            Modifier
                .weight(1f)
                .padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            Text(
                label,
                color = ConductorChromeTokens.textDim,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // autoSize steps the value between 14sp and 26sp so a narrow
            // cell shrinks it instead of clipping; label and sub stay on
            // a single ellipsized line.
            BasicText(
                text = value,
                modifier = Modifier.padding(top = 4.dp),
                style = LocalTextStyle.current.merge(
                    TextStyle(
                        color = valueColor,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = (-0.5).sp,
                    )
                ),
                softWrap = false,
                maxLines = 1,
                autoSize = TextAutoSize.StepBased(minFontSize = 14.sp, maxFontSize = 26.sp),
            )
            // The sub line is smaller and muted; long text is cut to one ellipsized line rather
            // than growing the cell.
            Text(
                sub, Modifier.padding(top = 2.dp),
                color = ConductorChromeTokens.textMuted,
                fontSize = 11.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // Every call in HomeStatsCard passes divider = true, so each stat cell ends with a divider
        // before the coverage cell.
        if (divider) VDivider()
    }
}

/** Pass-rate card: current pass rate, run summary and, with two or more samples, a sparkline of its history. */
@Composable
fun passRateCard(stats: HomeStats) {
    MetricCard(
        title = "Pass rate · history",
        color = ConductorChromeTokens.pass,
        sectionRule = true,
        modifier = Modifier.uiId("home.passRate"),
    ) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    stats.passRatePct?.let { "$it%" } ?: "—",
                    color = ConductorChromeTokens.text,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFonts.mono,
                )
                Text(
                    runSummary(stats),
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = ConductorChromeTokens.textFaint,
                    fontSize = 11.sp,
                )
            }
            // One sample cannot form a line, so both the spacer and the chart are skipped and the
            // card keeps no empty gap.
            if (stats.passRateHistory.size >= 2) {
                Spacer(Modifier.height(6.dp))
                Sparkline(stats.passRateHistory, ConductorChromeTokens.pass)
            }
        }
    }
}

@Composable
private fun Sparkline(values: List<Float>, color: Color) {
    // Line plus a soft area fill under it, scaled to the min..max range
    // with 2px of vertical inset.
    Canvas(Modifier.fillMaxWidth().height(36.dp)) {
        // This check is repeated here because x divides by values.size - 1, which is zero for a
        // single value.
        if (values.size < 2) return@Canvas
        val w = size.width
        val h = size.height
        val maxValue = values.max()
        val minValue = values.min()
        // A flat history has a zero range; substituting 1 puts every point on the bottom inset, y
        // = h - 2.
        val range = (maxValue - minValue).let { if (it > 0f) it else 1f }
        val line = Path()
        val area = Path()
        values.forEachIndexed { i, v ->
            val x = w * (i / (values.size - 1f))
            // Values map into h - 4 with a 2 px margin and y grows downward: with h = 36, min 50
            // and max 100, 75 gives 36 - 16 - 2 = 18, 100 gives 2 and 50 gives 34.
            val y = h - ((v - minValue) / range) * (h - 4f) - 2f
            if (i == 0) {
                line.moveTo(x, y)
                // The area path starts at the bottom edge under the first point and climbs to it,
                // so the fill forms a closed shape under the line.
                area.moveTo(x, h)
                area.lineTo(x, y)
            } else {
                line.lineTo(x, y)
                area.lineTo(x, y)
            }
        }
        // Dropping to the bottom-right corner and closing back to the start completes the fill
        // polygon along the bottom edge.
        area.lineTo(w, h)
        area.close()
        // The translucent area is drawn first so the stroked line paints over it.
        drawPath(area, color = color.copy(alpha = 0.13f))
        drawPath(
            line, color = color,
            style = Stroke(width = 1.5f, cap = StrokeCap.Round, join = StrokeJoin.Round),
        )
    }
}
