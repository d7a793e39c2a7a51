package imageloader

/** Coil's image loader (its implementation class is internal to Coil). */
typealias RealImageLoader = coil3.ImageLoader
