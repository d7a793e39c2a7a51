package app.image

import android.widget.ImageView

/** Loads the request's image into this view (Coil's ImageViewTarget). */
fun ImageRequestBuilder.target(imageView: ImageView) = RequestKeys.target(this, imageView)
