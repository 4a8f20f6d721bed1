package app.ui.home

// Content-type lambda for an indexed lazy list; every item gets a null content type.
internal class NullItemProvider(
    private val items: List<RunListEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index, even though the result is discarded.
        items[index]
        return null
    }
}
