/*
 * Compose widgets for a dark full-screen voice call view driven by VoiceStateViewModel.
 * voiceScreen paints the background and a close button, then overlays voiceContent. voiceContent
 * reads the agent name, call state, timer, mic state, action state and input text from the view
 * model on each composition. It places the avatar and name at the top and a bottom row of buttons
 * built from iconWithText, lottieWithText and a central CircleBox. The three slot lambdas are
 * click callbacks: headerSlot goes to the central button, bodySlot to the mic button and
 * footerSlot to the action button.
 */
package voice.widget

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import app.ui.component.BorderBox
import app.ui.component.CircleBox
import app.voice.viewmodel.VoiceStateViewModel

object VoiceWidgets {
/**
 * Draws a 64dp white circular button holding the icon content sized by iconSize, with a white
 * label below spaced 6dp away.
 */
@Composable
fun iconWithText(
    iconSize: Dp = 32.dp,
    onClick: () -> Unit,
    @DrawableRes iconResId: Int,
    text: String,
    fontSize: TextUnit = 14.sp
) {
    // 文字大小固定为 14sp，不使用 fontSize 参数
    val fontSize1 = 14.sp
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        CircleBox(size = 64.dp, tapRelease = onClick, backgroundColor = Color.White) {
            IconWithTextContent(iconResId, iconSize, text)()
        }
        Text(text = text, color = Color.White, fontSize = fontSize1)
    }
}

/**
 * Draws a looping Lottie animation of iconSize with a white label beneath, separated by spacing.
 */
@Composable
fun lottieWithText(
    iconSize: Dp = 64.dp,
    spacing: Dp = 6.dp,
    onClick: () -> Unit,
    @RawRes rawResId: Int,
    text: String,    fontSize: TextUnit=14.sp
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing)
    ) {
        // The composition is loaded from the raw resource asynchronously and is null until parsed,
        // so nothing animates on the first frames.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(rawResId))
        // IterateForever restarts progress after each pass, so the animation loops as long as this
        // stays in composition.
        val progress by animateLottieCompositionAsState(
            composition,
            iterations = LottieConstants.IterateForever
        )
        LottieAnimation(
            composition,
            progress,
            modifier = Modifier.size(iconSize)
        )
        Text(text = text, color = Color.White, fontSize = fontSize)
    }
}

@Composable
fun voiceContent(
    voiceViewModel: VoiceStateViewModel,
    headerSlot: () -> Unit,
    bodySlot: () -> Unit,
    footerSlot: () -> Unit
) {
    // timerValue is read through Compose's getValue delegate, so timer changes recompose this
    // function.
    val name = voiceViewModel.agentValue.value.name
    val voiceState = voiceViewModel.voiceState.value
    val timerText by voiceViewModel.timerValue
    val actionState = voiceViewModel.actionStateValue.value
    val micState = voiceViewModel.micState.value
    val inputText = voiceViewModel.inputTextValue.value
    // 内容区
    Box(contentAlignment = Alignment.TopStart) {
        // This column fills the box and starts 120dp down; later children of the Box are drawn
        // over it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 120.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircleBox(
                size = 120.dp
            ) {
                AvatarImageContent(voiceViewModel)()
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text = name,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                color = Color.White
            )
        }

        // The timer is padded 130dp from the bottom, while the interaction row is 120dp high at
        // the bottom, so the timer sits 10dp above the buttons.
        if(voiceViewModel.voiceState.value == VoiceStateViewModel.hangUpState ){
            Row (modifier = Modifier.padding(bottom = 130.dp).align(Alignment.BottomCenter), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, ){
                Text(text = timerText, fontSize = 16.sp, color =Color.White)
            }
        }

        // 交互区
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .align(Alignment.BottomCenter),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The mic toggle appears only in hangUpState; its icon and label come from micState.
            if(voiceViewModel.voiceState.value == VoiceStateViewModel.hangUpState ){
                iconWithText(
                    onClick = bodySlot,
                    iconResId = micState.iconId,
                    text = micState.text
                )
            }
            // 中间按钮
            CircleBox(
                backgroundColor = voiceState.backgroundColor,
                tapRelease = headerSlot,
                size = 90.dp
            ) {
                // The central button is always shown; its colour follows voiceState.
                StatusIconContent(voiceViewModel)()
            }

            if(voiceViewModel.voiceState.value == VoiceStateViewModel.hangUpState ){

                // In interruptState, resId is used as a drawable for a 24dp icon; in any other
                // action state it is passed to Lottie as a raw resource, so each state's resId
                // must be the kind its branch expects.
                if (actionState == VoiceStateViewModel.interruptState) {
                    iconWithText(
                        iconSize = 24.dp,
                        onClick = footerSlot,
                        iconResId = actionState.resId,
                        text = actionState.text
                    )
                } else {
                    lottieWithText(
                        onClick = footerSlot,
                        rawResId = actionState.resId,
                        text = actionState.text
                    )
                }
            }
        }
        // The input text bubble needs three things at once: listeningState, non-empty text and
        // hangUpState. Its 160dp bottom padding places it 40dp above the 120dp interaction row, at
        // the right edge.
        if (actionState == VoiceStateViewModel.listeningState && inputText.isNotEmpty() && voiceViewModel.voiceState.value == VoiceStateViewModel.hangUpState ) {
            BorderBox(
                Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 160.dp),
                backgroundColor = Color.Transparent,
                borderColor = Color.White
            ) {
                StatusTextContent(voiceViewModel)()
            }
        }
    }
}

@Composable
fun voiceScreen(
    voiceViewModel: VoiceStateViewModel,
    headerSlot: () -> Unit,
    bodySlot: () -> Unit,
    footerSlot: () -> Unit,
    onIconClick: () -> Unit
) {
    // This padding insets all children, so voiceContent's offsets are measured inside the 16, 48,
    // 16 and 64dp margins.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF1C1C1E))
            .padding(start = 16.dp, top = 48.dp, end = 16.dp, bottom = 64.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The close button sits in the top-start corner and forwards taps to onIconClick;
        // voiceContent is composed after it in the same Box and so is drawn on top.
        IconButton(
            onClick = {
                onIconClick()
            },
            modifier = Modifier.size(64.dp)
        ) { closeIconLambda() }

        voiceContent(
            voiceViewModel,
            headerSlot,
            bodySlot,
            footerSlot
        )
    }
}
}
