package ge.devtool.app.ui.chrome

import androidx.compose.ui.graphics.Color

/**
 * Dark chrome palette. Backgrounds step up from the window ([bg]) to cards ([bg1]) to nested
 * panels ([bg2]) and tracks ([bg3]); text steps down from [text] to [textFaint], each still readable
 * on every background. The accents tell pass, fail, running, warning and idle apart.
 */
object ConductorChromeTokens {
    /**
     * Window background, the darkest step.
     */
    val bg = Color(0xFF111318)
    val bg1 = Color(0xFF191C23)
    val bg2 = Color(0xFF20242D)
    val bg3 = Color(0xFF2B303B)
    val border = Color(0xFF2F3440)
    /**
     * Border tone a step brighter than border, for edges that must stand out.
     */
    val borderStrong = Color(0xFF454C5C)
    val text = Color(0xFFE8EAF0)
    val textDim = Color(0xFFB9BECB)
    val textMuted = Color(0xFF9299A8)
    val textFaint = Color(0xFF7A8191)
    /**
     * Running tone: StatusDot maps Running to it.
     */
    val indigo = Color(0xFF8C8CFF)
    val teal = Color(0xFF3CC8B4)
    val warn = Color(0xFFF0B43C)
    val pass = Color(0xFF46C86E)
    /**
     * Fail tone. ConfirmDialog also uses it for the confirm answer.
     */
    val fail = Color(0xFFF05A5A)
}
