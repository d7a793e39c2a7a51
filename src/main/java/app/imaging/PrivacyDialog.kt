package app.imaging

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.privacy.dialog.PrivacyConfig
import app.privacy.dialog.PrivacyDialogSurface

/**
 * The privacy dialog: it stays until one of its buttons is pressed (back and outside taps do not
 * close it); the body's scroll position is remembered across recompositions.
 */
@Composable
fun showPrivacyDialog(content: PrivacyConfig, onAgree: () -> Unit, onDisagree: () -> Unit) {
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        PrivacyDialogSurface(content, scrollState, context, onAgree, onDisagree)
    }
}
