/*
 * Renders each live run as a card whose step label, elapsed time and progress fill come from
 * summarizeRun on the run and a per-card clock. That clock ticks only while the run's state is
 * Running, so elapsed time advances without the caller recomposing. When the summary reports
 * failure, the shown status is Failed, whatever the run's own state. That status picks the dot
 * tone and the color of both the step label and the fill. The pass and fail counts and the failure
 * reason come straight from the run, not from the summary.
 */
package app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.InsetCard
import ge.devtool.app.ui.chrome.StatusDot
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/** Switches of a now-running card's toolbar. */
data class ToolbarOptions(
    /** Shows the clear action, for a run that has one. */
    val showClear: Boolean = true,
)

/** One card per live run: step, progress, elapsed time, counts and, for a failed run, its reason. */
@Composable
fun NowRunningCard(
    liveRuns: List<LiveRunSummary>,
    toolbarOptions: (LiveRunSummary) -> ToolbarOptions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // toolbarOptions is asked once per run, so the caller can hide clear on some cards and
        // show it on others.
        liveRuns.forEach { run -> NowRunningRow(run, toolbarOptions(run)) }
    }
}

@Composable
private fun NowRunningRow(run: LiveRunSummary, options: ToolbarOptions) {
    // Ticks once a second while the run is going; a failed run's summary keeps its end time.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on the state alone: a change of state cancels this loop and relaunches it, and a state
    // other than Running exits at once.
    LaunchedEffect(run.state) {
        while (run.state == RunState.Running) {
            delay(1_000L)
            now = System.currentTimeMillis()
        }
    }
    val text = summarizeRun(run, now)
    // A summary flagged as failed wins even over a run still marked Running, and that card shows
    // the fail tone.
    val status = if (text.isFailed) RunStatus.Failed else run.state
    InsetCard(modifier = Modifier.uiId("home.nowRunning").fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            StatusDot(status.statusTone())
            // Only Pipeline targets are tagged SCENARIO in indigo; Chain targets get CHAIN in the
            // warning color.
            val isScenario = run.targetType == TargetType.Pipeline
            RunTag(
                label = if (isScenario) "SCENARIO" else "CHAIN",
                color = if (isScenario) ConductorChromeTokens.indigo else ConductorChromeTokens.warn,
            )
            Text(
                run.targetName,
                modifier = Modifier.weight(1f),
                color = ConductorChromeTokens.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(text.stepLabel, color = statusColor(status), fontSize = 11.sp)
            Text(DurationFormat.format(text.elapsedMs), color = ConductorChromeTokens.textDim, fontSize = 11.sp, fontFamily = AppFonts.mono)
            // Read once into a local, so the null check and the click handler use the same value.
            val onClear = run.onClear
            if (options.showClear && onClear != null) {
                Box(Modifier.uiId("home.nowRunning.clear").clickable(role = Role.Button, onClick = onClear)) {
                    Icon(ConductorIcons.close, contentDescription = "Clear", size = 10.dp, tint = ConductorChromeTokens.textFaint)
                }
            }
        }
        // The fill spans the card's width between the header and the counts row, in the step
        // label's color.
        ProgressFill(text.progressFraction, statusColor(status))
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // With no sub-label this stays an empty line, so the counts keep their place at the
            // row's end.
            Text(
                run.currentSubLabel.orEmpty(),
                modifier = Modifier.weight(1f),
                color = ConductorChromeTokens.textDim,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text("${run.passed} pass · ${run.failed} fail", color = ConductorChromeTokens.textMuted, fontSize = 11.sp)
        }
        // The reason line shows only when the run carries one, and it is always red, whatever the
        // status.
        run.failureReason?.let {
            Text(
                it,
                modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 8.dp),
                color = ConductorChromeTokens.fail,
                fontSize = 11.sp,
            )
        }
    }
}
