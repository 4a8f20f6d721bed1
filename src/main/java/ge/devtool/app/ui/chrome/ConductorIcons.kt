package ge.devtool.app.ui.chrome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Dp
import org.jetbrains.skia.Image as SkiaImage

/**
 * Icon art. Both are placeholders, one solid white shape each, tinted where drawn: close is a
 * square, the chevron a triangle pointing right, so its rotation still tells expanded from
 * collapsed.
 */
object ConductorIcons {
    /**
     * Loaded on first access, not when the object is created.
     */
    val close: ImageBitmap by lazy { load("icons/close.png") }
    val Chevron: ImageBitmap by lazy { load("icons/chevron.png") }

    /**
     * The path is read from the classpath root through the class loader. A missing resource throws
     * at the `!!`, and a lazy whose loader threw tries again on the next access.
     */
    private fun load(path: String): ImageBitmap =
        SkiaImage.makeFromEncoded(ConductorIcons::class.java.classLoader.getResourceAsStream(path)!!.readBytes())
            .toComposeImageBitmap()
}

/** Draws [icon] at [size] in [tint]. */
@Composable
fun Icon(
    icon: ImageBitmap,
    contentDescription: String? = null,
    size: Dp,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    // A tint filter replaces the art's colour with the tint while keeping its shape, so white art
    // takes any colour.
    Image(icon, contentDescription, modifier.size(size), colorFilter = ColorFilter.tint(tint))
}
