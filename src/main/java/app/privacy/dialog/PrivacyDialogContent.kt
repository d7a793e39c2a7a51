/*
 * Lays out the privacy dialog body as one column: a centered bold title, a bounded scrolling body
 * text, a row of two underlined link texts, and a row with agree and disagree buttons. All text
 * comes from the PrivacyConfig passed in. The caller owns the ScrollState, so the scroll position
 * holds across recompositions as long as the caller keeps the same state object. A tap on a link
 * calls OpenUrlAction with the config, the Context and index 0 or 1. Button taps go straight to
 * the onAgree and onDisagree callbacks.
 */
package app.privacy.dialog

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun PrivacyDialogContent(
    content: PrivacyConfig,
    scrollState: ScrollState,
    context: Context,
    onAgree: () -> Unit,
    onDisagree: () -> Unit
) {
    // The 24dp padding applies on every side, so the usable width is the parent width minus 48dp;
    // inside the 360dp surface that leaves 312dp.
    Column(
        modifier = Modifier
            .padding(24.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = "用户协议与隐私政策",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(24.dp))
        // 可滚动的正文区域，高度限制在 100dp 到 300dp 之间
        Box(
            modifier = Modifier
                .weight(1f, fill = false)
                .fillMaxWidth()
                .heightIn(min = 100.dp, max = 300.dp)
        ) {
            // Scrolling sits on the Text inside the bounded Box, so text taller than 300dp scrolls
            // in place instead of pushing the links and buttons down. weight(1f, fill = false)
            // lets the box take at most the space left after the fixed rows without forcing it to
            // fill that space.
            Text(
                text = content.content,
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(scrollState)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Index 0 goes with the agreement link and 1 with the privacy link. The two texts sit
            // side by side with no spacer between them, so any gap has to come from the strings
            // themselves.
            Text(
                text = content.agreementText,
                modifier = Modifier.clickable { OpenUrlAction(content, context, 0) },
                color = MaterialTheme.colorScheme.primary,
                textDecoration = TextDecoration.Underline,
                textAlign = TextAlign.Center
            )
            Text(
                text = content.privacyText,
                modifier = Modifier.clickable { OpenUrlAction(content, context, 1) },
                color = MaterialTheme.colorScheme.primary,
                textDecoration = TextDecoration.Underline,
                textAlign = TextAlign.Center
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight 1f, so each gets half the row, and the 8dp inner paddings
            // leave a 16dp gap between them. Agree uses surfaceVariant colors, while disagree
            // keeps the default button colors.
            Button(
                onClick = onAgree,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                )
            ) {
                // CaptureHost builds the label, with index 0 here and 1 for the disagree button,
                // matching the order of the two callbacks.
                CaptureHost(content, 0)
            }
            Button(
                onClick = onDisagree,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp)
            ) {
                CaptureHost(content, 1)
            }
        }
    }
}
