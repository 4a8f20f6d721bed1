package ge.devtool.app.ui.fonts

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.Font

/** Bundled fonts. [mono] is DejaVu Sans Mono, shipped as the resource fonts/mono.ttf. */
object AppFonts {
    /**
     * The path names a classpath resource, not a file on disk.
     */
    val mono = FontFamily(Font("fonts/mono.ttf"))
}
