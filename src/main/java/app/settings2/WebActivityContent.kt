package app.settings2

import android.webkit.WebView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import app.action.CommandLambda

@Composable
fun WebActivityContent(url: String) {
    // remember keeps the flag across recompositions. Changing its value recomposes this content,
    // so the overlay appears or disappears.
    val isLoading = remember { mutableStateOf(true) }

    // Shows a web page filling the screen. While the loading flag is true, a half-transparent
    // black overlay with a white spinner covers it. The WebView is built by CommandLambda with 9,
    // the url and the loading state.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        AndroidView(
            factory = { CommandLambda(9, url, isLoading)(it) as WebView }
        )

        // 加载时显示的进度指示
        if (isLoading.value) {
            // Declared after AndroidView inside the Box, so it is drawn on top of the page.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f)), // 半透明背景
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Color.White)
            }
        }
    }
}
