package app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role

import ge.devtool.app.ui.chrome.Pill
import ge.devtool.app.ui.chrome.PillTone
import ge.devtool.app.ui.chrome.uiId

/** What a top-level recent run's button does: stop it while it runs, rerun it once it is done. */
internal data class RunAction(val run: CaseRun, val stop: Boolean)

/**
 * Maps a recent run to the action its button offers.
 */
internal object RunUiMapper {
    /**
     * Only Running offers stop. Passed, Failed and Idle all offer rerun.
     */
    fun actionFor(run: CaseRun): RunAction = RunAction(run, stop = run.status == RunStatus.Running)
}

/** Draws the run action buttons and hands each click to [onAction]; without one, draws nothing. */
internal class RunActions(private val onAction: ((RunAction) -> Unit)? = null) {
    /**
     * With no handler the button is not composed at all, rather than shown disabled. The default
     * LocalRunActions has no handler, so lists outside a provider show no buttons.
     */
    @Composable
    fun actionButton(action: RunAction) {
        val onAction = onAction ?: return
        // The click hands over the action built for this row, with the run and the stop flag fixed
        // at composition.
        Box(Modifier.uiId("home.recentRuns.action").clickable(role = Role.Button) { onAction(action) }) {
            if (action.stop) Pill("■ Stop", PillTone.Fail) else Pill("↻ Rerun", PillTone.Indigo)
        }
    }
}

/** The run actions the start provides to the recent-runs list. */
internal val LocalRunActions = staticCompositionLocalOf { RunActions() }
