package app.image.loader

/** The app's process-wide image loader: Coil's singleton. */
typealias ImageLoaderProvider = coil3.SingletonImageLoader
