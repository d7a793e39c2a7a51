/*
 * Holds one shared composable lambda, created with a fixed key and untracked, that wraps the
 * lambda from CloseIconContentKt.
 */
package voice.widget;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
   public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(2023437685, false, CloseIconContentKt.getCloseIconLambda());
}
