/*
 * Shows the agent's avatar image. On each composition, invoke reads the view model's current agent
 * value and takes its avatar field. It hands that to Coil's AsyncImage, which loads the image and
 * draws it across all the available space.
 */
package voice.widget

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import app.voice.viewmodel.VoiceStateViewModel

/**
 * 智能体
 */
internal class AvatarImageContent(private val viewModel: VoiceStateViewModel) {
    @Composable
    operator fun invoke() {
        val model = viewModel.agentValue.value
        val url = model.avatar
        val modifier = Modifier.fillMaxSize()
        val alignment = Alignment.Companion.Center
        // Fit scales the image uniformly so all of it stays visible inside the full-size area,
        // leaving empty bands where the aspect ratios differ.
        val contentScale = ContentScale.Companion.Fit
        val alpha = DefaultAlpha
        val colorFilter = null
        val filterQuality = DrawScope.Companion.DefaultFilterQuality
        val clipToBounds = true
        // A null description marks the image as decorative, so accessibility services skip it.
        val contentDescription = null
        coil3.compose.AsyncImage(
            model = url,
            contentDescription = contentDescription,
            modifier = modifier,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality,
            clipToBounds = clipToBounds,
        )
    }
}
