package app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.HDivider
import ge.devtool.app.ui.chrome.InsetCard

/**
 * Titled card of the right column: [title] in [color], an optional [badge] beside it and an
 * optional [action] at the header's end, a rule under the header when [sectionRule], then
 * [content]. With [fillHeight] the content takes the height the card is given, so a long list
 * scrolls inside the card instead of pushing it past its bounds.
 */
@Composable
internal fun MetricCard(
    title: String,
    badge: String? = null,
    action: (@Composable () -> Unit)? = null,
    color: Color = ConductorChromeTokens.text,
    sectionRule: Boolean = false,
    fillHeight: Boolean = false,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The card always spans the full width, whatever the caller's modifier says about width.
    InsetCard(modifier = modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title keeps to one line, so a long title cannot make the header taller.
            Text(title, color = color, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            if (badge != null) {
                Text(badge, color = ConductorChromeTokens.textMuted, fontSize = 11.sp)
            }
            // The weighted spacer takes the leftover width, which pushes the action to the
            // header's end edge even when there is no badge.
            Spacer(Modifier.weight(1f))
            action?.invoke()
        }
        if (sectionRule) HDivider()
        // With fill = false the column takes at most the height left under the header, and less
        // when its content is shorter. The card must get a bounded height for the inner list to
        // scroll.
        Column(if (fillHeight) Modifier.weight(1f, fill = false) else Modifier, content = content)
    }
}
