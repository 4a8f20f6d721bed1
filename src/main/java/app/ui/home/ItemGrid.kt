package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.InsetCard
import ge.devtool.app.ui.chrome.uiId

/** One tile of the items grid. */
data class ItemEntry(val title: String)

/** The built-in items, each with the entry its tile shows. */
data class ItemsState(val items: List<Item> = emptyList()) {
    data class Item(val entry: ItemEntry)
}

/** Look of the items footer. */
data class ItemsStyle(val captionColor: Color = ConductorChromeTokens.textFaint)

/** Look of the items grid: its title and how many tiles share a row. */
data class SectionStyle(val title: String = "Items", val columns: Int = 4)

/** Fills the height it is given and states, at its bottom, how many built-in items there are. */
@Composable
fun Footer(
    itemsState: ItemsState,
    itemsStyle: ItemsStyle,
    modifier: Modifier = Modifier,
) {
    /**
     * The caption sits at the bottom-left of whatever height the caller's modifier gives.
     */
    Box(modifier.uiId("home.items.footer"), contentAlignment = Alignment.BottomStart) {
        val count = itemsState.items.size
        // The singular is used only at exactly one, so zero reads "0 built-in items".
        Text("$count built-in item${if (count == 1) "" else "s"}", color = itemsStyle.captionColor, fontSize = 11.sp)
    }
}

/** The titled grid of item tiles: [builtIn] first, then [extraItems]. */
@Composable
fun ItemGrid(
    extraItems: List<ItemEntry>,
    builtIn: List<ItemEntry>,
    sectionStyle: SectionStyle,
    modifier: Modifier = Modifier,
) {
    InsetCard(modifier = modifier.uiId("home.items")) {
        Text(
            sectionStyle.title,
            modifier = Modifier.padding(start = 14.dp, top = 10.dp),
            color = ConductorChromeTokens.text,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Each row holds sectionStyle.columns tiles, with the built-in ones first. For example, 10
        // tiles in 4 columns give rows of 4, 4 and 2. columns must be positive, because chunked
        // throws otherwise.
        Column(Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            (builtIn + extraItems).chunked(sectionStyle.columns).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Every tile and filler spacer takes weight 1, so all cells in a row have
                    // equal width, and long titles ellipsize on one line.
                    row.forEach { entry ->
                        Text(
                            entry.title,
                            modifier = Modifier.weight(1f)
                                .clip(RoundedCornerShape(4.dp))
                                .background(ConductorChromeTokens.bg2)
                                .padding(horizontal = 10.dp, vertical = 8.dp),
                            color = ConductorChromeTokens.textDim,
                            fontSize = 12.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    // Empty cells keep the last row's tiles as wide as the ones above.
                    repeat(sectionStyle.columns - row.size) { Spacer(Modifier.weight(1f)) }
                }
            }
        }
    }
}
