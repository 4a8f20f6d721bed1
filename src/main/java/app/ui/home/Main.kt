package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import com.google.gson.Gson
import java.io.File

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConfirmDialog

/** Steps played for a rerun of a target that no pin describes. */
private const val DefaultSteps = 3

/** Key of the suite run's lanes on the stand-in devices. */
private const val SuiteKey = "suite:"

/** Everything the home page shows, as the data file holds it; every part may be left out. */
internal class HomeData(
    val onlineDevices: Int = 0,
    val totalDevices: Int = 0,
    val runHistory: List<CaseRun> = emptyList(),
    val pins: List<PinnedItemEntry> = emptyList(),
    val liveRuns: List<LiveRunSummary> = emptyList(),
    val suiteRun: SuiteRunItem? = null,
    val coverage: CoverageReport? = null,
    val items: List<ItemsState.Item> = emptyList(),
    val extraItems: List<ItemEntry> = emptyList(),
)

/**
 * use closes the reader even when parsing throws, but the exception itself goes on to main and
 * nothing catches it.
 */
internal fun loadHomeData(file: File): HomeData = file.reader().use { Gson().fromJson(it, HomeData::class.java) }

/** Opens the home page; its data come from the JSON file named first on the command line. */
fun main(args: Array<String>) {
    // With no argument, the page starts from an empty HomeData with zero counts and empty lists.
    val data = args.firstOrNull()?.let { loadHomeData(File(it)) } ?: HomeData()
    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "Device test runner",
            state = rememberWindowState(width = 1440.dp, height = 900.dp),
        ) {
            HomeApp(data)
        }
    }
}

/** The home page on [data], each callback joined to the state it changes and to the stand-in devices. */
@Composable
internal fun HomeApp(data: HomeData) {
    // remember keeps one StandInDevices across recompositions, so stop reaches the same instance
    // that play started.
    val scope = rememberCoroutineScope()
    val devices = remember { StandInDevices(scope) }
    var history by remember { mutableStateOf(data.runHistory) }
    var pins by remember { mutableStateOf(data.pins) }
    val live = remember {
        mutableStateMapOf<String, LiveRunSummary>().apply {
            // Each snapshot is keyed by its index and gets an onClear that removes that key, so
            // its clear button drops only that entry.
            data.liveRuns.forEachIndexed { i, run -> put("live:$i", run.copy(onClear = { remove("live:$i") })) }
        }
    }
    var suite by remember { mutableStateOf(data.suiteRun) }
    var suiteHidden by remember { mutableStateOf(false) }
    var showFailure by remember { mutableStateOf(false) }

    // Prepends a Running record, marks the matching pin Running and starts playback. The live
    // snapshot goes under the target id, so a second run of one target replaces the first card.
    fun runTarget(targetId: String, name: String, type: TargetType, steps: Int) {
        val running = CaseRun(targetId, name, type, RunStatus.Running, System.currentTimeMillis())
        history = listOf(running) + history
        pins = pins.map { if (it.id == targetId) it.copy(status = RunStatus.Running) else it }
        live[targetId] = LiveRunSummary(
            type, name, RunState.Running, running.startTimeMs,
            currentIndex = 0, totalSteps = steps, currentSubLabel = null, passed = 0, failed = 0, targetId = targetId,
        )
        // onStep writes only into a live entry that still exists, so a late step can't bring back
        // a removed card. onEnd finds its record by identity (===), so only the record this call
        // made is closed, and nothing is closed if the history was cleared meanwhile.
        devices.play(
            targetId, steps,
            onStep = { step -> live[targetId]?.let { live[targetId] = it.copy(currentIndex = step, passed = step) } },
            onEnd = { passed ->
                // A stopped run is neither passed nor failed.
                val status = if (passed) RunStatus.Passed else RunStatus.Idle
                live.remove(targetId)
                history = history.map { if (it === running) it.copy(status = status, endTimeMs = System.currentTimeMillis()) else it }
                pins = pins.map { if (it.id == targetId) it.copy(status = status) else it }
            },
        )
    }

    // Plays every lane at once, each under its own key, and rebuilds the suite from the shared
    // counters on each step or end.
    fun runSuite(item: SuiteRunItem) {
        val startMs = System.currentTimeMillis()
        // A lane's cases are its segments and the cases its remainder still stands for.
        val cases = item.lanes.map { (it.segments.size + it.remainder.toInt()).coerceAtLeast(1) }
        // A lane with 2 segments and remainder 1.6 counts 2 + 1 = 3 cases. An empty lane with no
        // remainder still gets 1. The callbacks change done and ended in place, and update copies
        // them on each call.
        val done = IntArray(cases.size)
        val ended = BooleanArray(cases.size)
        fun update() {
            suite = suiteProgress(item, done.toList(), cases, ended.toList(), System.currentTimeMillis() - startMs)
        }
        item.lanes.forEachIndexed { i, lane ->
            devices.play(
                SuiteKey + lane.id, cases[i],
                onStep = { done[i] = it; update() },
                onEnd = { ended[i] = true; update() },
            )
        }
        // Runs once right away, so the card shows fresh progress before any lane reports a step.
        update()
    }

    // onRunAgain replays the suite as suiteProgress last wrote it, and the case counts come back
    // unchanged. For example, a lane stopped at 2 of 5 has 2 segments and remainder 3, which
    // counts 5 again.
    val callbacks = RunActionCallbacks(
        onHide = { suiteHidden = true },
        onStop = { suite?.lanes?.forEach { devices.stop(SuiteKey + it.id) } },
        onClose = { suite = null },
        onShowFailure = { showFailure = true },
        onRunAgain = { suite?.let(::runSuite) },
    )
    // Recent-run buttons reach this through LocalRunActions. A rerun takes its step count from the
    // pin with the same id, or else uses DefaultSteps.
    val runActions = RunActions { action ->
        val run = action.run
        if (action.stop) {
            // Nothing here changes the record or the pin; they change only when the devices call
            // onEnd.
            devices.stop(run.targetId)
        } else {
            runTarget(run.targetId, run.targetName, run.targetType, pins.find { it.id == run.targetId }?.stepCount ?: DefaultSteps)
        }
    }

    Box(Modifier.fillMaxSize().background(ConductorChromeTokens.bg)) {
        CompositionLocalProvider(LocalRunActions provides runActions) {
            renderHome(
                dashboard = HomeDashboard(
                    onlineDevices = data.onlineDevices,
                    totalDevices = data.totalDevices,
                    runHistory = history,
                    runHistoryDashboard = buildHomeFilter(history),
                    liveRuns = live.values.toList(),
                ),
                onClearHistory = { history = emptyList() },
                runActions = RunListActions(
                    items = pins,
                    onOpen = { println("open ${it.targetType} ${it.id}") },
                    onRerun = { runTarget(it.id, it.name, it.targetType, it.stepCount) },
                    onDelete = { pin -> pins = pins.filter { it != pin } },
                ),
                itemsState = ItemsState(data.items),
                itemsStyle = ItemsStyle(),
                extraItems = data.extraItems,
                sectionStyle = SectionStyle(),
                coverage = data.coverage,
                onStatsClick = { println("open coverage") },
                content = {
                    suite?.let { item -> showExpandFade(visible = !suiteHidden) { SuiteRunCard(item, callbacks) } }
                },
            )
        }
        // The pill sits in the bottom-end corner over the page. It and the card fade on opposite
        // values of suiteHidden, so only one of them shows.
        Box(Modifier.align(Alignment.BottomEnd).padding(24.dp)) {
            suite?.let { item -> showFadeScale(visible = suiteHidden) { suiteRunPill(item, onClick = { suiteHidden = false }) } }
        }
    }
    // suiteProgress always sets failure to null, so only a suite loaded from the data file can
    // open this dialog.
    val failure = suite?.failure
    if (showFailure && failure != null) {
        ConfirmDialog(
            title = "Why the suite failed",
            message = failure,
            confirmLabel = "OK",
            cancelLabel = "Close",
            onConfirm = { showFailure = false },
            onDismiss = { showFailure = false },
        )
    }
}

/**
 * [item] as it stands after [done] of the [cases] on each lane, every finished case passed; a
 * lane that [ended] short of its cases was stopped.
 */
internal fun suiteProgress(
    item: SuiteRunItem,
    done: List<Int>,
    cases: List<Int>,
    ended: List<Boolean>,
    elapsedMs: Long,
): SuiteRunItem {
    // A lane is Passed once done reaches cases, Running while it hasn't ended short of them, and
    // otherwise Idle. For example, lane 1 of 3 still running shows "case 2 of 3", one passed and
    // one active segment, and remainder 3 - 1 - 1 = 1.
    val lanes = item.lanes.mapIndexed { i, lane ->
        val active = !ended[i] && done[i] < cases[i]
        val status = when {
            done[i] == cases[i] -> RunStatus.Passed
            active -> RunStatus.Running
            else -> RunStatus.Idle
        }
        lane.copy(
            status = status,
            note = when (status) {
                RunStatus.Passed -> "all ${cases[i]} passed"
                RunStatus.Running -> "case ${done[i] + 1} of ${cases[i]}"
                else -> "stopped after ${done[i]} of ${cases[i]}"
            },
            noteStatus = status,
            timing = "${done[i]} / ${cases[i]} cases",
            segments = List(done[i]) { LaneSegment(SegmentKind.Passed, 1f, 1f, dimmed = false) } +
                if (active) listOf(LaneSegment(SegmentKind.Active, 1f, 0.5f, dimmed = false)) else emptyList(),
            remainder = (cases[i] - done[i] - if (active) 1 else 0).toFloat(),
        )
    }
    val passed = done.sum()
    val total = cases.sum()
    val running = lanes.any { it.status == RunStatus.Running }
    // For example, lanes at 3 of 3 and 1 of 4, the second stopped, give 4 of 7 passed and the
    // status Idle.
    val status = when {
        running -> RunStatus.Running
        passed == total -> RunStatus.Passed
        else -> RunStatus.Idle
    }
    // failCount and failure are cleared because this model counts every finished case as passed.
    return item.copy(
        status = status,
        progress = passed.toFloat() / total,
        passCount = passed,
        failCount = 0,
        elapsed = DurationFormat.format(elapsedMs),
        running = running,
        summary = if (running) "Running on ${lanes.size} devices · $passed of $total cases passed" else "$passed of $total cases passed",
        failure = null,
        lanes = lanes,
    )
}
