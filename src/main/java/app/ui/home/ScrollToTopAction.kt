/*
 * Jumps the list to its first item when the first visible index is 0 or 1.
 */
package app.ui.home

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

private class ScrollToTopAction(private val state: LazyListState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        if (state.firstVisibleItemIndex <= 1) {
            state.scrollToItem(0)
        }
    }
}
