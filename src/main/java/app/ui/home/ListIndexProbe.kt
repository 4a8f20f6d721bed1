package app.ui.home

/** Reads `list[i]` and yields null for every index. */
class ListIndexProbe(private val list: List<Any?>) : (Int) -> Any? {
    /**
     * Still throws for an out-of-range index, so a bad index fails here even though the result is
     * always null.
     */
    fun nullAt(i: Int): Any? {
        list[i] // read only for its bounds check
        return null
    }

    override fun invoke(index: Int): Any? = nullAt(index)
}
