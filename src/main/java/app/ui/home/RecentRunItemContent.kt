/*
 * Renders one row of the recent-runs list as a RunRow or a SuiteCard. A row is expanded when its
 * label matches the shared selected state.
 */
package app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import ge.devtool.app.ui.chrome.HDivider

internal class RecentRunItemContent(
    private val entries: List<RunListEntry>,
    private val selected: MutableState<String?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val row = entries[index]
        // Dividers go between rows, never above the first.
        if (index > 0) {
            HDivider()
        }
        // Selection is by label, so entries sharing a label expand together.
        val isSelected = selected.value == row.label
        // Remembered per isSelected and row. Clicking toggles: it clears the selection if this row
        // is selected, otherwise it selects this label.
        val onSelectionChange = remember(isSelected, row) {
            { selected.value = if (isSelected) null else row.label }
        }
        when (row) {
            is RunListEntry.TargetEntry -> RunRow(
                group = row.group,
                expanded = isSelected,
                onClick = onSelectionChange,
            )

            is RunListEntry.SuiteEntry -> SuiteCard(
                suite = row.group,
                expanded = isSelected,
                onClick = onSelectionChange,
            )
        }
    }
}
