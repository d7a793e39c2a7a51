/*
 * Publishes one composable lambda as shared static window content. It is created at class load
 * from VoiceStatusBreakWindowLambda's singleton.
 */
package app.voice.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class VoiceStatusBreakWindowContent {
    public static final ComposableLambda content = ComposableLambdaKt.composableLambdaInstance(
        543439833, false, VoiceStatusBreakWindowLambda.INSTANCE);
}
