/*
 * Shows a two-button alert in the app's chrome colours. The confirm label is drawn in the fail
 * colour. Tapping outside the dialog and pressing the cancel button both call onDismiss, so the
 * caller cannot tell them apart.
 */
package ge.devtool.app.ui.chrome

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A modal question: [title], [message], and a button for each answer. */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    cancelLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The dialog does not close itself; it stays up until the caller stops composing it from
    // onConfirm or onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(confirmLabel, color = ConductorChromeTokens.fail) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(cancelLabel, color = ConductorChromeTokens.text) }
        },
        title = { Text(title) },
        text = { Text(message) },
        containerColor = ConductorChromeTokens.bg2,
        titleContentColor = ConductorChromeTokens.text,
        textContentColor = ConductorChromeTokens.textDim,
    )
}
