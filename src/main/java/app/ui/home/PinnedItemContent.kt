package app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ge.devtool.app.ui.chrome.HDivider

/** Per-item body of the pinned list: a divider before every item but the first,
 *  then the item row with its three callbacks bound to that item. */
class PinnedItemContent(
    private val items: List<PinnedItemEntry>,
    private val onRun: (PinnedItemEntry) -> Unit,
    private val onOpen: (PinnedItemEntry) -> Unit,
    private val onUnpin: (PinnedItemEntry) -> Unit,
) {
    /**
     * The index must be within the items list, or the lookup throws.
     */
    @Composable
    fun renderItem(scope: LazyItemScope, i: Int) {
        // The item is captured once so all three callbacks act on this same entry.
        val item = items[i]
        // The divider goes between rows only, so the first row has nothing above it.
        if (i > 0) HDivider()
        // A tap on the row runs the pin. Opening and unpinning have their own callbacks.
        PinnedItem(
            pin = item,
            onClick = { onRun(item) },
            onOpen = { onOpen(item) },
            onUnpin = { onUnpin(item) },
        )
    }
}
