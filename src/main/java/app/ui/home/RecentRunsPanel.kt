/*
 * Renders the home screen's recent-runs card: a list of entries derived from raw CaseRun records,
 * each of which can expand into its individual runs. RecentRunsPanel builds the entries and owns
 * two pieces of state: the key of the expanded entry and the clear-confirmation flag. It hands row
 * rendering, together with that expanded state, to RecentRunItemContent. The public RunRow draws
 * one group header and, when expanded, a RunList made of the private per-run RunRow. Clearing goes
 * through a confirmation dialog before onClear is called, and confirming also collapses any
 * expanded entry.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.ConfirmDialog
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.Pill
import ge.devtool.app.ui.chrome.PillTone
import ge.devtool.app.ui.chrome.StatusDot
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared formatter for absolute start times in the per-run rows: abbreviated month, day, then
 * 24-hour time with seconds. Locale.US keeps the month abbreviation in English whatever the device
 * locale is.
 */
private val timeFormat = SimpleDateFormat("MMM d · HH:mm:ss", Locale.US)

/**
 * The badge shows entries.size from buildTopEntries, which need not equal runs.size used in the
 * dialog message.
 */
@Composable
fun RecentRunsPanel(runs: List<CaseRun>, onClear: () -> Unit, modifier: Modifier = Modifier) {
  // Rebuilt only when runs changes; remember compares keys with equals, so a new but equal list
  // reuses the previous entries.
  val entries = remember(runs) { buildTopEntries(runs) }
  // Kept as the State holder itself, not only delegated, so the same object can be passed to
  // RecentRunItemContent while this function still resets it through expanded. Null means nothing
  // is expanded.
  val expandedState = remember { mutableStateOf<String?>(null) }
  var expanded by expandedState
  var confirmingClear by remember { mutableStateOf(false) }

  MetricCard(
    title = "Recent runs",
    badge = "${entries.size}",
    modifier = modifier.uiId("home.recentRuns"),
    action = if (runs.isNotEmpty()) {
      {
        Box(Modifier.clickable { confirmingClear = true }) {
          Pill("Clear history", PillTone.Neutral)
        }
      }
    } else null,
    fillHeight = true,
  ) {
    if (entries.isEmpty()) {
      Box(Modifier.fillMaxWidth().padding(vertical = 22.dp), contentAlignment = Alignment.Center) {
        Text("No scenario or chain runs yet.", color = ConductorChromeTokens.textFaint, fontSize = 11.sp)
      }
    } else {
      val listState = rememberLazyListState()
      // Jump back to the top whenever the newest entry changes.
      LaunchedEffect(entries.first().label) {
        listState.scrollToItem(0)
      }
      LazyColumn(Modifier.fillMaxWidth(), state = listState) {
        val content = RecentRunItemContent(entries, expandedState)
        // Each entry's label is its key, so labels must be distinct within entries, since
        // LazyColumn rejects duplicate keys. Stable keys keep item state attached to the right
        // entry when new entries push older ones down.
        items(
          entries.size,
          key = IndexedItemProvider({ _, entry -> entry.label }, entries),
          contentType = NullItemProvider(entries),
        ) { index ->
          content(this, index)
        }
      }
    }
  }
  if (confirmingClear) {
    ConfirmDialog(
      title = "Clear run history?",
      message =
        "Removes all ${runs.size} recorded scenario and chain runs. Pass-rate, durations and the runs " +
          "list will reset. This can't be undone.",
      confirmLabel = "Clear",
      cancelLabel = "Cancel",
      onConfirm = {
        onClear()
        confirmingClear = false
        expanded = null
      },
      onDismiss = { confirmingClear = false },
    )
  }
}

/**
 * Header for one group. The status dot, duration and elapsed time all come from firstRun, while
 * the summary line counts every run in the group. The chevron turns 90 degrees when expanded, and
 * the whole column, including the expanded list, responds to onClick.
 */
@Composable
internal fun RunRow(
  group: RecentRunGroup,
  expanded: Boolean,
  onClick: () -> Unit,
) {
  val firstRun = group.firstRun
  Column(
    modifier =
      Modifier
        .fillMaxWidth()
        .clickable { onClick() }
        .padding(horizontal = 14.dp, vertical = 7.dp),
  ) {
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
      Icon(
        ConductorIcons.Chevron,
        size = 9.dp,
        tint = ConductorChromeTokens.textFaint,
        modifier = Modifier.rotate(if (expanded) 90f else 0f),
      )
      StatusDot(firstRun.status.statusTone())
      Column(Modifier.weight(1f)) {
        Text(group.targetName, color = ConductorChromeTokens.text, fontSize = 12.sp, fontWeight = FontWeight.Medium,
          overflow = TextOverflow.Ellipsis, maxLines = 1)
        RunSummary(group)
      }
      // The action button is shown only for runs without a parentId; the actions come from the
      // LocalRunActions composition local.
      if (firstRun.parentId == null) LocalRunActions.current.actionButton(RunUiMapper.actionFor(firstRun))
      // A duration of zero or less shows an em dash instead of a formatted value.
      Text(
        if (firstRun.durationMs > 0) DurationFormat.format(firstRun.durationMs) else "—",
        color = ConductorChromeTokens.textMuted, fontSize = 11.sp, fontFamily = AppFonts.mono)
      Text(formatElapsedSince(firstRun.startTimeMs, firstRun.durationMs),
        color = ConductorChromeTokens.textFaint, fontSize = 11.sp)
    }
    if (expanded) { Spacer(Modifier.height(6.dp)); RunList(group.runs) }
  }
}

@Composable
private fun RunSummary(group: RecentRunGroup) {
  // For a Pipeline group of 3 runs with 1 failure this reads "Scenario · 3 runs · 1 failed", with
  // the last part in the fail colour. A single run with no failures reads "Scenario · 1 run".
  Text(buildAnnotatedString {
    withStyle(SpanStyle(color = ConductorChromeTokens.textMuted)) {
      // Any target type other than Pipeline is labelled "Chain".
      append(if (group.targetType == TargetType.Pipeline) "Scenario" else "Chain")
      append(" · ${group.runs.size} run${if (group.runs.size == 1) "" else "s"}")
    }
    if (group.countFailedRuns() > 0) withStyle(SpanStyle(color = ConductorChromeTokens.fail)) { append(" · ${group.countFailedRuns()} failed") }
  }, fontSize = 12.sp, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1)
}

/**
 * Passed, Failed and Running each get their own token; every other RunState falls back to the
 * faint text colour.
 */
@Composable
@ReadOnlyComposable
fun RunStatusColor(status: RunState): Color =
  when (status) { RunState.Passed -> ConductorChromeTokens.pass
    RunState.Failed -> ConductorChromeTokens.fail; RunState.Running -> ConductorChromeTokens.indigo
    else -> ConductorChromeTokens.textFaint }

/**
 * Collects optional secondary text: the scenario name first, then the profile as "profile: name".
 * Null or blank values are skipped, so the list can be empty, and the caller then draws no detail
 * line.
 */
private fun RunDetailLines(run: CaseRun): List<String> {
  val out = mutableListOf<String>()
  if (!run.scenarioName.isNullOrBlank()) out += run.scenarioName!!
  if (!run.profileName.isNullOrBlank()) out += "profile: ${run.profileName}"
  return out
}

/**
 * Row for a single run inside an expanded group; it has no click handler. A start time of zero or
 * less shows an em dash instead of a formatted date.
 */
@Composable
private fun RunRow(
  run: CaseRun,
) {
  val startedText =
    if (run.startTimeMs > 0) timeFormat.format(Date(run.startTimeMs)) else "—"
  val elapsedText =
    formatElapsedSince(run.startTimeMs, run.durationMs)
  Column(
    modifier =
      Modifier
        .fillMaxWidth()
        .padding(horizontal = 12.dp, vertical = 6.dp),
  ) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
      StatusDot(run.status.statusTone())
      Text(
        startedText,
        color = ConductorChromeTokens.textDim,
        fontSize = 10.5.sp,
        fontFamily = AppFonts.mono,
        modifier = Modifier.weight(1f),
      )
      Text(
        run.status.name.lowercase(),
        color = RunStatusColor(run.status),
        fontSize = 10.sp,
        fontWeight = FontWeight.SemiBold,
      )
      Text(
        if (run.durationMs > 0) DurationFormat.format(run.durationMs) else "—",
        color = ConductorChromeTokens.textMuted,
        fontSize = 10.5.sp,
        fontFamily = AppFonts.mono,
      )
      Text(
        elapsedText,
        color = ConductorChromeTokens.textFaint,
        fontSize = 10.sp,
      )
    }
    val detail = RunDetailLines(run)
    if (detail.isNotEmpty()) {
      Text(
        text = detail.joinToString("  ·  "),
        color = ConductorChromeTokens.textFaint,
        fontSize = 10.sp,
        modifier = Modifier.padding(start = 16.dp, top = 2.dp),
      )
    }
    // Only failed runs get this line. A null or blank failureDetail falls back to a fixed notice
    // rather than a bare "Failed at: ".
    if (run.status == RunState.Failed) {
      Text(
        text = run.failureDetail?.takeIf { it.isNotBlank() }?.let { "Failed at: $it" }
          ?: "No failure detail recorded.",
        color = ConductorChromeTokens.fail.copy(alpha = 0.85f),
        fontSize = 10.5.sp,
        modifier = Modifier.padding(start = 16.dp, top = 2.dp),
      )
    }
  }
}

/**
 * Clip comes before background so the fill follows the 4dp rounded corners. Dividers go only
 * between rows, so n runs produce n − 1 dividers.
 */
@Composable private fun RunList(runs: List<CaseRun>) {
  Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(4.dp)).background(ConductorChromeTokens.bg2)
    .border(1.dp, ConductorChromeTokens.border, RoundedCornerShape(4.dp)).padding(vertical = 4.dp)) {
    runs.forEachIndexed { index, run -> if (index > 0) HDivider(); RunRow(run) }
  }
}
