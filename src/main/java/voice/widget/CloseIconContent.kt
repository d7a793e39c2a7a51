package voice.widget

import ai.calvalia.voice.app.R
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * 图标内容
 */
internal val closeIconLambda: @Composable () -> Unit = {
    val painter = painterResource(R.drawable.ic_close)
    Icon(
        painter = painter,
        contentDescription = "关闭",
        modifier = Modifier.size(28.dp),
        tint = Color.White
    )
}
