package app.ui.home

/** Maps an index to `transform(index, list[index])`. */
class IndexedListMapper(
    private val transform: (Int, Any?) -> Any?,
    private val list: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when i lies outside the list, before transform runs.
     */
    fun mapItem(i: Int): Any? = transform(i, list[i])
    override fun invoke(index: Int): Any? = mapItem(index)
}
