package app.ui.home

/**
 * Holds five independent no-argument callbacks with no ordering between them.
 */
class RunActionCallbacks(
    val onPrimaryAction: () -> Unit,
    val onSecondaryAction: () -> Unit,
    val onTertiaryAction: () -> Unit,
    val onQuaternaryAction: () -> Unit,
    val onQuinaryAction: () -> Unit,
)
