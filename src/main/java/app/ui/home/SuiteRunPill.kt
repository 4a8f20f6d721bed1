/*
 * Draws a compact, clickable pill that summarizes a suite run from one SuiteRunState. The state's
 * status feeds both the status dot (through statusTone) and the progress bar colour (through
 * statusColor), so the two always show the same status. Label, progress and readout are read
 * straight from the state on each recomposition.
 */
package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ge.devtool.app.ui.chrome.ConductorChromeTokens
import ge.devtool.app.ui.chrome.StatusDot
import ge.devtool.app.ui.chrome.uiId
import ge.devtool.app.ui.fonts.AppFonts

/**
 * The collapsed suite-run pill — `home.suiteRun.pill`: status dot + a
 * single-line label + a thin progress bar + a mono readout. Clicking invokes
 * [onClick].
 */
@Composable
fun suiteRunPill(
    state: SuiteRunState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape is shared by shadow, clip and border so all three follow the same outline; a 17dp
    // radius is half the 34dp height, which gives fully round ends. Shadow comes before clip so it
    // is not cut off, and padding comes after clickable so the padding area also takes clicks.
    val shape = RoundedCornerShape(17.dp)
    Row(
        modifier = modifier
            .uiId("home.suiteRun.pill")
            .height(34.dp)
            .shadow(8.dp, shape)
            .clip(shape)
            .background(ConductorChromeTokens.bg2)
            .border(1.dp, ConductorChromeTokens.borderStrong, shape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StatusDot(status = state.status().statusTone())
        // A single line keeps the label from growing the pill past its fixed 34dp height.
        Text(
            text = state.label(),
            color = ConductorChromeTokens.text,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        // The bar has a fixed 70dp width, and its 2dp corner radius is half its 4dp height, which
        // rounds its ends fully.
        ProgressFill(
            progress = state.progress(),
            color = statusColor(state.status()),
            modifier = Modifier
                .width(70.dp)
                .height(4.dp)
                .clip(RoundedCornerShape(2.dp)),
        )
        // A monospaced family gives every character the same width, so the readout's width changes
        // only with its length.
        Text(
            text = state.readout(),
            color = ConductorChromeTokens.textDim,
            fontSize = 11.sp,
            fontFamily = AppFonts.mono,
        )
    }
}
