package app.action

import app.collections.CollectionItem
import app.forking.ForkingCheck
import app.forking.ForkingContext
import app.forking.ForkingPointScope
import types.TypeSystemContext

// Moved out of ActionCallback.kt, unchanged: kind 1 of the merged callback is kotlin-reflect's
// AbstractTypeChecker fork-point lambda under renamed types, not app code. This file stays out of
// the build.

@Suppress("UNCHECKED_CAST")
private fun actionCallbackKind1(kind: Int, source: Any?, context: Any?, target: Any?, extra: Any?, value: Any?) {
        when (kind) {
            1 -> {
                val forkingPointScope = value as ForkingPointScope
                for (item in source as List<CollectionItem>) {
                    val check = ForkingCheck(
                        context as ForkingContext,
                        target as TypeSystemContext,
                        item,
                        extra as CollectionItem
                    )
                    // Evaluation stops once any item sets the result to true, though a check
                    // object is still built for each later item.
                    if (forkingPointScope.result) {
                        continue
                    }
                    forkingPointScope.result = check.invoke()
                }
            }
        }
}
