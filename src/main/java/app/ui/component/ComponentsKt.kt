/*
 * Compose helpers for a rounded bordered container, a circular touch target that passes tap and
 * press events to caller callbacks, and a floating-view wrapper around it. A Context extension
 * wraps composable content in a ComposeView so view-based code can host these helpers.
 */
package app.ui.component

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Modifier order matters here: the background is painted first, the 1dp border is drawn over its
 * edge, and the 16dp padding comes last, so content sits inside both the fill and the outline.
 */
@Composable
fun BorderBox(
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Transparent, // 背景颜色
    borderColor: Color, // 边框颜色
    content: @Composable () -> Unit
) {
    // 创建圆角边框背景
    Box(
        modifier = modifier
            .background(backgroundColor, shape = RoundedCornerShape(12.dp)) // 背景颜色
            .border(1.dp, borderColor, shape = RoundedCornerShape(12.dp)) // 动态边框颜色
            .padding(16.dp), // 内部填充
        contentAlignment = Alignment.TopStart // 子视图在左上角
    ) {
        content() // 绘制传入的内容
    }
}

@Composable
fun CircleBox(
    backgroundColor: Color = Color.LightGray,
    tapRelease: () -> Unit = {},
    tapPress: () -> Unit = {},
    pressDown: () -> Unit = {},
    pressUp: () -> Unit = {},
    size: Dp,
    content: @Composable () -> Unit
) {
    // This pressed flag is remembered across recompositions and handed to PressDetector as shared
    // state.
    var isPress = remember { mutableStateOf(false) }
    val currentTapRelease = rememberUpdatedState(tapRelease)
    val currentTapPress = rememberUpdatedState(tapPress)
    val currentPressDown = rememberUpdatedState(pressDown)
    val currentPressUp = rememberUpdatedState(pressUp)
    // The box is clipped to a circle before the background is applied, so the colour fills only
    // the circle and not the square of the given size.
    Box(
        modifier = Modifier
            .size(size) // 使用传入的大小
            .clip(CircleShape) // 使用 CircleShape 进行圆角裁剪
            .background(backgroundColor)
            .pointerInput(Unit) {
                // Both pointerInput blocks are keyed on Unit, so each starts once; the callbacks
                // are read through updated state, so later callback values are picked up.
                TapGestureHandler({ currentTapPress.value() }, { currentTapRelease.value() }).handle(this)
            }
            .pointerInput(Unit) {
                PressDetector({ currentPressDown.value() }, { currentPressUp.value() }, isPress).detect(this)
            },
        contentAlignment = Alignment.Center // 内容居中显示
    ) {
        content()
    }
}

@Composable
fun FloatingView(
    backgroundColor: Color,
    tapRelease: () -> Unit,
    tapPress: () -> Unit = {},
    pressDown: () -> Unit = {},
    pressUp: () -> Unit = {},
    size: Dp = 64.dp,
    content: @Composable () -> Unit
) {
    // This differs from CircleBox only in its defaults: tapRelease must be given and size defaults
    // to 64dp. Every argument is forwarded unchanged.
    CircleBox(
        backgroundColor = backgroundColor,
        tapRelease = tapRelease,
        tapPress = tapPress,
        pressDown = pressDown,
        pressUp = pressUp,
        size = size,
        content = { content() }
    )
}


/**
 * The view is built from the receiving Context and gets its content before it is returned. The
 * caller must still attach it to a window before the content is shown.
 */
fun Context.createComposeView(content: @Composable () -> Unit): ComposeView {
    val view = ComposeView(this)
    view.setContent(content)
    return view
}
