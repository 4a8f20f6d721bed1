/*
 * One pinned row's data, passed whole to each PinnedItemContent callback.
 */
package app.ui.home

data class PinnedItemEntry(
    val id: String,
    val name: String,
    val targetType: TargetType,
    val stepCount: Int,
    val status: RunState,
)
