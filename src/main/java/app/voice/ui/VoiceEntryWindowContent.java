/*
 * Publishes one composable lambda as shared static content for the entry window. It is created at
 * class load from VoiceEntryWindowLambda's singleton.
 */
package app.voice.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class VoiceEntryWindowContent {
    public static final ComposableLambda content = ComposableLambdaKt.composableLambdaInstance(
        380176527, false, VoiceEntryWindowLambda.INSTANCE);
}
