package app.ui.home

// Key lambda for an indexed lazy list: maps an index to the key of the item at that index.
internal class IndexedItemProvider(
    private val key: (Int, RunListEntry) -> Any,
    private val items: List<RunListEntry>,
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException if index is outside items.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
