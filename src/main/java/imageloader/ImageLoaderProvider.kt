package imageloader

import android.content.Context
import coil3.ImageLoader
import coil3.SingletonImageLoader

/** The image loader the command rows load shots with: Coil's singleton. */
object ImageLoaderProvider {
    fun imageLoader(context: Context): ImageLoader = SingletonImageLoader.get(context)
}
