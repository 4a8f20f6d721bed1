/*
 * Draws a short bold tag in the given color on a 16% alpha tint of that same color, so any accent
 * gives a matching chip.
 */
package app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The small type tag of a target (SCENARIO / CHAIN / SUITE) in [color]. */
@Composable
internal fun RunTag(label: String, color: Color) {
    // clip comes before background so the tint fills only the rounded shape, and padding comes
    // after it so the label sits inside the tint.
    Text(
        label,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(color.copy(alpha = 0.16f))
            .padding(horizontal = 5.dp, vertical = 1.dp),
        color = color,
        fontSize = 9.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}
