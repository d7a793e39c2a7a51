/*
 * Wraps PrivacyDialogContent in a 360dp-wide Material surface with rounded corners and a shadow,
 * passing every argument through unchanged.
 */
package app.privacy.dialog

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
internal fun PrivacyDialogSurface(
    content: PrivacyConfig,
    scrollState: ScrollState,
    context: Context,
    onAgree: () -> Unit,
    onDisagree: () -> Unit
) {
    // The 480dp height cap bounds the whole dialog, and because the inner body box scrolls, long
    // text does not grow the surface past it. Clipping to the 16dp rounded shape also trims the
    // content at the corners.
    Surface(
        modifier = Modifier
            .width(360.dp)
            .widthIn(max = 360.dp)
            .heightIn(max = 480.dp)
            .clip(RoundedCornerShape(16.dp)),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 8.dp
    ) {
        PrivacyDialogContent(
            content = content,
            scrollState = scrollState,
            context = context,
            onAgree = onAgree,
            onDisagree = onDisagree
        )
    }
}
