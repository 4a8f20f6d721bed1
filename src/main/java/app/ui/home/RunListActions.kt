package app.ui.home

/**
 * Bundles the pinned items with their open / rerun / delete callbacks so
 * individual call sites stay short.
 */
internal class RunListActions(
    val items: List<PinnedItemEntry>,
    val onOpen: (PinnedItemEntry) -> Unit,
    val onRerun: (PinnedItemEntry) -> Unit,
    val onDelete: (PinnedItemEntry) -> Unit,
)
