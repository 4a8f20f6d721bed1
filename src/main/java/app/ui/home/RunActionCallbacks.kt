package app.ui.home

/**
 * The suite run card's actions: hide the card, stop the run, close the card, show the failure
 * and run the suite again.
 */
class RunActionCallbacks(
    val onHide: () -> Unit,
    val onStop: () -> Unit,
    val onClose: () -> Unit,
    val onShowFailure: () -> Unit,
    val onRunAgain: () -> Unit,
)
