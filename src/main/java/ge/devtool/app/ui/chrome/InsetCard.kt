package ge.devtool.app.ui.chrome

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Spacing shared by the inset cards of a page. */
object InsetCards {
    /**
     * Space between neighbouring inset cards.
     */
    val gap = 12.dp
}

/** A rounded, bordered card on the card background; its children stack in a column. */
@Composable
fun InsetCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The same shape is used for clip and border, so the edge follows the rounded corners.
    val shape = RoundedCornerShape(6.dp)
    // The clip comes before the background, so the fill does not show past the corners. The border
    // is drawn on top of the fill.
    Column(
        modifier
            .clip(shape)
            .background(ConductorChromeTokens.bg1)
            .border(1.dp, ConductorChromeTokens.border, shape),
        content = content,
    )
}

/** Names a node for tests and tries: the id is its test tag. */
fun Modifier.uiId(id: String): Modifier = testTag(id)

/** A 1dp horizontal rule across the available width. */
@Composable
fun HDivider() {
    // Takes the width its parent allows. In a width-unbounded parent it has no width to fill.
    Box(Modifier.fillMaxWidth().height(1.dp).background(ConductorChromeTokens.border))
}

/** A 1dp vertical rule down the available height. */
@Composable
fun VDivider() {
    Box(Modifier.fillMaxHeight().width(1.dp).background(ConductorChromeTokens.border))
}

/**
 * Colour classes of a status dot. Off is the faint text tone.
 */
enum class StatusTone { Running, Pass, Fail, Off }

/** A filled dot in the colour of [status]. */
@Composable
fun StatusDot(status: StatusTone, size: Dp = 8.dp) {
    val color = when (status) {
        StatusTone.Running -> ConductorChromeTokens.indigo
        StatusTone.Pass -> ConductorChromeTokens.pass
        StatusTone.Fail -> ConductorChromeTokens.fail
        StatusTone.Off -> ConductorChromeTokens.textFaint
    }
    // Clipped to a circle before filling, so the dot is round rather than square.
    Box(Modifier.size(size).clip(CircleShape).background(color))
}

/**
 * Colour choice of a Pill. Neutral uses dim text.
 */
enum class PillTone { Pass, Fail, Indigo, Neutral }

/** A small rounded label, its text in the tone's colour over a faint wash of it. */
@Composable
fun Pill(label: String, tone: PillTone) {
    val color = when (tone) {
        PillTone.Pass -> ConductorChromeTokens.pass
        PillTone.Fail -> ConductorChromeTokens.fail
        PillTone.Indigo -> ConductorChromeTokens.indigo
        PillTone.Neutral -> ConductorChromeTokens.textDim
    }
    val shape = RoundedCornerShape(10.dp)
    // Layers: 16% wash, 40% border, full-colour text. One line only, so pill labels never wrap.
    Text(
        label,
        modifier = Modifier
            .clip(shape)
            .background(color.copy(alpha = 0.16f))
            .border(1.dp, color.copy(alpha = 0.4f), shape)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = color,
        fontSize = 10.5.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
    )
}
