/*
 * Builds asynchronous Handlers for a Looper, and at load tries to wrap one for the main looper as
 * a coroutine dispatcher.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainThreadHandlers {
  const val ZERO = 0

  @Volatile
  private var choreographer: Choreographer? = null

  init {
    // runCatching keeps a reflection failure here from failing the object's initialization.
    runCatching {
      createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
    }.getOrNull()
  }

  /**
   * Creates an async handler for [looper] through reflection, falling back to a plain handler
   * when the async constructor is not available.
   */
  fun createHandler(looper: Looper): Handler {
    // From API 28 the public static createAsync is called reflectively; a failure here is not
    // caught in this method.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Handler::class.java
        .getDeclaredMethod("createAsync", Looper::class.java)
        .invoke(null, looper) as Handler
    }
    val constructor: Constructor<Handler> = try {
      Handler::class.java.getDeclaredConstructor(
        Looper::class.java,
        Handler.Callback::class.java,
        Boolean::class.javaPrimitiveType
      )
    } catch (ignored: NoSuchMethodException) {
      return Handler(looper)
    }
    return constructor.newInstance(looper, null, true)
  }
}
