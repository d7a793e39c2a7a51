package app.image

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import app.image.loader.ImageLoaderProvider
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class ImageRequestBuilderTest {
    // The command rows' path: builder with data, RequestKeys.target, the app's loader enqueues;
    // the shot at the URL lands in the ImageView.
    @Test
    fun shotUrlLoadsIntoImageView() {
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/shot.png") { ex ->
            ex.responseHeaders.add("Content-Type", "image/png")
            ex.sendResponseHeaders(200, png.size.toLong())
            ex.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val view = ImageView(activity)
            activity.setContentView(view)
            view.layout(0, 0, 8, 8)
            val builder = ImageRequestBuilder(activity)
            builder.data = "http://127.0.0.1:${server.address.port}/shot.png"
            RequestKeys.target(builder, view)
            ImageLoaderProvider.get(activity).enqueue(builder.build())
            val deadline = System.currentTimeMillis() + 10_000
            while (view.drawable == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val bitmap = (view.drawable as? BitmapDrawable)?.bitmap
            assertNotNull(bitmap)
            assertEquals(Color.RED, bitmap!!.getPixel(4, 4))
        } finally {
            server.stop(0)
        }
    }
}
