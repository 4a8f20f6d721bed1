package app.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin

import ge.devtool.app.ui.chrome.InsetCards

// Animated show/hide wrappers for panels.
//
// showExpandFade grows/shrinks the content vertically, anchored at the top,
// together with a fade. showFadeScale fades and scales the content from its
// end edge, with the appearance delayed by the shorter motion duration.
// Durations come from MotionDurations.

private val endCenterTransformOrigin = TransformOrigin(1f, 0.5f)

/**
 * Appears, and disappears, by growing/shrinking its own height, anchored at the
 * top, combined with a fade. The content is placed below a top gap of
 * [InsetCards.gap].
 */
@Composable
fun showExpandFade(
    visible: Boolean,
    content: @Composable () -> Unit,
) {
    // Height expand and shrink both use the enter duration, so the vertical motion takes the same
    // time each way. Only the fade-out uses the shorter exit duration, which means the content is
    // gone before the height finishes collapsing.
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(
            animationSpec = tween(MotionDurations.enterDuration()),
            expandFrom = Alignment.Top,
        ) + fadeIn(animationSpec = tween(MotionDurations.enterDuration())),
        exit = shrinkVertically(
            animationSpec = tween(MotionDurations.enterDuration()),
            shrinkTowards = Alignment.Top,
        ) + fadeOut(animationSpec = tween(MotionDurations.exitDuration())),
    ) {
        // The top gap sits inside the animated region, so it grows and shrinks along with the
        // content. It is not a fixed offset that stays behind when the panel is hidden.
        Box(
                modifier = Modifier.padding(top = InsetCards.gap),
                contentAlignment = Alignment.TopStart,
            ) {
                content()
            }
    }
}

/**
 * Fade + scale pop from the middle of the end edge. The appearance starts
 * after a delay of the shorter motion duration; the disappearance runs at once.
 */
@Composable
fun showFadeScale(
    visible: Boolean,
    content: @Composable () -> Unit,
) {
    // The enter delay equals the exit duration. A panel being hidden elsewhere can finish leaving
    // before this one starts to appear.
    val delay = MotionDurations.exitDuration()
    val duration = MotionDurations.enterDuration()
    // The transform origin is the vertical middle of the end edge. The scale runs between 0.8 and
    // 1, so the content never collapses to a point.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(
            animationSpec = tween(durationMillis = duration, delayMillis = delay),
        ) + scaleIn(
            animationSpec = tween(durationMillis = duration, delayMillis = delay),
            transformOrigin = endCenterTransformOrigin,
            initialScale = 0.8f,
        ),
        exit = fadeOut(
            animationSpec = tween(durationMillis = MotionDurations.exitDuration()),
        ) + scaleOut(
            animationSpec = tween(durationMillis = MotionDurations.exitDuration()),
            transformOrigin = endCenterTransformOrigin,
            targetScale = 0.8f,
        ),
    ) {
        content()
    }
}
