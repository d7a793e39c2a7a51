package app.image;

import android.content.Context;

import coil3.request.ImageRequest;

/**
 * The app's image request builder over Coil's ImageRequest.Builder: the data is set as a field,
 * the target through RequestKeys.target.
 */
public final class ImageRequestBuilder {
    public final ImageRequest.Builder builder;
    public Object data;

    public ImageRequestBuilder(Context context) {
        this.builder = new ImageRequest.Builder(context);
    }

    public ImageRequest build() {
        return builder.data(data).build();
    }
}
