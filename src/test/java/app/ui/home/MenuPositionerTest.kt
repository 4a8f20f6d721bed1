/*
 * Checks where a menu lands beside an anchor inside a 1000 by 800 window. Also checks that the
 * list item providers read the entry at an index and throw past the end.
 */
package app.ui.home

import androidx.compose.ui.unit.IntRect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MenuPositionerTest {
    /**
     * Puts x in the high 32 bits and y in the low 32. The mask stops a negative y from spilling
     * into x.
     */
    private fun packed(x: Int, y: Int) = (x.toLong() shl 32) or (y.toLong() and 0xffffffffL)

    /**
     * The window size, the 120 by 40 menu size, 8 and 4 stay fixed; only the anchor varies.
     */
    private fun offset(anchor: IntRect?) =
        MenuPositioner.INSTANCE.calculateOffset(packed(1000, 800), packed(120, 40), anchor, 8, 4)

    @Test
    fun placesMenuBesideTheAnchorInsideTheWindow() {
        // 172 matches 300 − 120 − 8, the menu placed its width plus 8 left of the anchor. 208
        // matches 200 + 8 on the right.
        assertEquals("left of the anchor", packed(172, 100), offset(IntRect(300, 100, 400, 140)))
        assertEquals("right when the left has no room", packed(208, 100), offset(IntRect(100, 100, 200, 140)))
        assertEquals("no anchor", packed(876, 756), offset(null))
        assertEquals("kept inside", packed(172, 760), offset(IntRect(300, 790, 400, 800)))
    }

    @Test
    fun listProvidersReadTheEntryAtTheIndex() {
        val entries = buildTopEntries(listOf(CaseRun("a", startTimeMs = 1), CaseRun("b", startTimeMs = 2)))
        // Entries come newest first, so index 1 is a, and the provider receives both the index and
        // the entry.
        assertEquals("1:target:a", IndexedItemProvider({ i, e -> "$i:${e.label}" }, entries)(1))
        assertNull(NullItemProvider(entries)(0))
        // Index 2 is past the two entries, so both providers must throw IndexOutOfBoundsException.
        listOf(IndexedItemProvider({ _, e -> e.label }, entries), NullItemProvider(entries)).forEach {
            try {
                it(2)
                throw AssertionError("index 2 is out of range")
            } catch (expected: IndexOutOfBoundsException) {
            }
        }
    }
}
