package app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ge.devtool.app.ui.chrome.InsetCards
import ge.devtool.app.ui.chrome.uiId

/**
 * Fixed width of the right column; the left column takes whatever width remains through
 * weight(1f).
 */
private val PanelWidth = 380.dp

/**
 * Single landing page. A row of two columns:
 *
 *   - Left column (`weight(1f).fillMaxHeight`): [HomeStatsCard], the
 *     optional slot, live in-progress run cards (only visible while
 *     anything is running), the items [Footer] and the [ItemGrid].
 *   - Right column (`width(380.dp).fillMaxHeight`): pass-rate card,
 *     [MetricCardPinned] and the recent-runs list.
 */
@Composable
internal fun renderHome(
    /** Bundled header sub-bundle. */
    dashboard: HomeDashboard,
    onClearHistory: () -> Unit,
    runActions: RunListActions,
    /** Bundled items sub-bundle. */
    itemsState: ItemsState,
    /** Bundled items sub-bundle. */
    itemsStyle: ItemsStyle,
    /** Extra items passed to [ItemGrid] alongside the built-in entries. */
    extraItems: List<ItemEntry>,
    /** Bundled section sub-bundle. */
    sectionStyle: SectionStyle,
    /** Optional capability-coverage tile for the stats card. */
    coverage: CoverageReport? = null,
    /** Click on the stats card. Default no-op. */
    onStatsClick: () -> Unit = { },
    /**
     * Optional slot composable. Rendered in the left column beneath
     * the stats card and above the now-running block.
     */
    content: @Composable () -> Unit = {},
    /** Per-record toolbar options for the now-running cards. */
    toolbarOptions: (LiveRunSummary) -> ToolbarOptions = {
        ToolbarOptions()
    },
    modifier: Modifier = Modifier,
) {
    // Derive the stats snapshot from the already-loaded run history;
    // recompute only when either input changes.
    val stats = remember(
        dashboard.runHistory,
        dashboard.runHistoryDashboard,
    ) { buildHomeStats(dashboard.runHistory, dashboard.runHistoryDashboard) }

    // The top edge gets no padding, so the cards start flush with whatever sits above this view,
    // while start, end and bottom keep the card gap.
    Row(
        modifier = modifier.uiId("home.view")
            .fillMaxSize()
            .padding(
                start = InsetCards.gap,
                end = InsetCards.gap,
                bottom = InsetCards.gap,
            ),
        horizontalArrangement = Arrangement.spacedBy(InsetCards.gap),
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(InsetCards.gap),
            horizontalAlignment = Alignment.Start,
        ) {
            HomeStatsCard(
                stats = stats,
                activeDevices = dashboard.onlineDevices,
                totalDevices = dashboard.totalDevices,
                report = coverage,
                onCoverageClick = onStatsClick,
            )
            // The slot sits in the left column's spaced arrangement, so each child it emits gets
            // the same gap as the built-in cards.
            content()
            // The now-running card is omitted entirely when no run is live, so spacedBy adds no
            // gap for it and the cards below move up.
            if (dashboard.liveRuns.isNotEmpty()) {
                NowRunningCard(
                    liveRuns = dashboard.liveRuns,
                    toolbarOptions = toolbarOptions,
                )
            }
            // Footer takes weight(1f), so it absorbs all leftover height in the left column and
            // ItemGrid below keeps only its natural height; with no weighted child the grid would
            // instead sit directly under the cards.
            Footer(
                itemsState = itemsState,
                itemsStyle = itemsStyle,
                modifier = Modifier.weight(1f).fillMaxWidth(),
            )
            ItemGrid(
                extraItems = extraItems,
                builtIn = itemsState.items.map { it.entry },
                sectionStyle = sectionStyle,
                modifier = Modifier.fillMaxWidth(),
            )
        }

        // fillMaxHeight matches the left column, so the weighted list below measures against the
        // full row height.
        Column(
            modifier = Modifier.width(PanelWidth).fillMaxHeight(),
            verticalArrangement = Arrangement.spacedBy(InsetCards.gap),
            horizontalAlignment = Alignment.Start,
        ) {
            // Shares the same remembered stats snapshot as HomeStatsCard, so both cards always
            // reflect the same run history.
            passRateCard(stats = stats)
            MetricCardPinned(
                items = runActions.items,
                onOpen = runActions.onOpen,
                onRun = runActions.onRerun,
                onUnpin = runActions.onDelete,
            )
            // weight(1f, fill = false) caps the recent-runs list at the height left over after the
            // pass-rate card and pinned section, but lets a short list keep its own smaller height
            // instead of stretching.
            RecentRunsPanel(
                runs = dashboard.runHistory,
                onClear = onClearHistory,
                modifier = Modifier.weight(1f, fill = false),
            )
        }
    }
}
