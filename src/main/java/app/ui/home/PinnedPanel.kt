/*
 * Shows the home screen's pinned scenarios and chains inside a MetricCard whose badge is the pin
 * count. With no pins it shows a hint; otherwise a LazyColumn passes each row index to a
 * PinnedItemContent that holds the list and the three callbacks. PinnedItem draws one row: an
 * optional status dot, a SCENARIO or CHAIN tag, the name and step count, a Run pill and an unpin
 * icon. Clicking the row opens the pin, while the inner Run and close boxes fire their own
 * callbacks.
 */
package app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.ConductorIcons
import ge.devtool.app.ui.chrome.Icon
import ge.devtool.app.ui.chrome.Pill
import ge.devtool.app.ui.chrome.PillTone
import ge.devtool.app.ui.chrome.StatusDot
import ge.devtool.app.ui.chrome.uiId

/** Pinned scenarios / chains. Clicking a row opens it; the Run pill runs it and the close icon unpins it. */
@Composable
fun MetricCardPinned(
    items: List<PinnedItemEntry>,
    onRun: (PinnedItemEntry) -> Unit,
    onOpen: (PinnedItemEntry) -> Unit,
    onUnpin: (PinnedItemEntry) -> Unit,
) {
    MetricCard(
        title = "Pinned",
        badge = items.size.toString(),
        modifier = Modifier.uiId("home.pinned"),
    ) {
        if (items.isEmpty()) {
            Box(Modifier.fillMaxWidth().padding(vertical = 16.dp), contentAlignment = Alignment.Center) {
                Text(
                    "Right-click a scenario or chain to pin it here.",
                    color = ConductorChromeTokens.textFaint,
                    fontSize = 11.sp,
                )
            }
        } else {
            LazyColumn(Modifier.fillMaxWidth()) {
                // Rows are rendered through this object by index, so the index i from itemsIndexed
                // must refer to the same items list the object was built with.
                val content = PinnedItemContent(items, onRun = onRun, onOpen = onOpen, onUnpin = onUnpin)
                // Keys join target type and id, e.g. "Pipeline:42", so a pipeline and a chain
                // sharing an id stay distinct; two pins with the same type and id would repeat a
                // key, which LazyColumn rejects at runtime.
                itemsIndexed(items, key = { _, it -> it.targetType.name + ":" + it.id }) { i, _ ->
                    content.renderItem(this, i)
                }
            }
        }
    }
}

/**
 * Here onClick is the run action and is wired only to the Run pill; onOpen covers the rest of the
 * row.
 */
@Composable
internal fun PinnedItem(
    pin: PinnedItemEntry,
    onClick: () -> Unit,
    onOpen: () -> Unit,
    onUnpin: () -> Unit,
) {
    // Only Pipeline targets count as scenarios; every other target type gets the CHAIN tag, the
    // warn colour and the noun "slot".
    val isScenario = pin.targetType == TargetType.Pipeline
    // Idle pins get no tone and therefore no status dot; every other status is mapped through
    // statusTone.
    val mappedTone = pin.status.statusTone().takeIf { pin.status != RunStatus.Idle }
    val isRunning = pin.status == RunStatus.Running
    val noun = if (isScenario) "unit" else "slot"
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onOpen)
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (mappedTone != null) StatusDot(mappedTone)
        RunTag(
            label = if (isScenario) "SCENARIO" else "CHAIN",
            color = if (isScenario) ConductorChromeTokens.indigo else ConductorChromeTokens.warn,
        )
        Column(Modifier.weight(1f)) {
            Text(
                pin.name,
                color = ConductorChromeTokens.text,
                fontWeight = FontWeight.SemiBold,
                fontSize = 12.sp,
                maxLines = 1,
            )
            // Pluralises by count: 1 gives "1 unit", 3 gives "3 units", and a chain with 0 steps
            // gives "0 slots".
            Text(
                "${pin.stepCount} $noun${if (pin.stepCount == 1) "" else "s"}",
                fontSize = 10.5.sp,
                color = ConductorChromeTokens.textFaint,
                modifier = Modifier.padding(top = 1.dp),
            )
        }
        // Running pins can't be started again until they finish.
        Box(Modifier.clickable(enabled = !isRunning, onClick = onClick), contentAlignment = Alignment.TopStart) {
            Pill(
                label = if (isRunning) "Running…" else "▶ Run",
                tone = if (isRunning) PillTone.Indigo else PillTone.Pass,
            )
        }
        // This clickable sits inside the row's clickable, so tapping the icon unpins without also
        // opening the pin; the Run box does the same while it is enabled.
        Box(Modifier.clickable(role = Role.Button, onClick = onUnpin), contentAlignment = Alignment.TopStart) {
            Icon(ConductorIcons.close, contentDescription = "Unpin", size = 10.dp, tint = ConductorChromeTokens.textFaint)
        }
    }
}
