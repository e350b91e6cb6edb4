/*
 * Downloads a generated 400 by 200 PNG from a local JDK HttpServer through
 * BitmapUtils.downloadBitmap, with caching off and a 100 by 100 box. Config, storage and the HTTP
 * client holder are set up first. The image is then registered under one path, and the server is
 * started before its port is read.
 */
package de.talnolor.ui.utils

import com.sun.net.httpserver.HttpServer
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import de.talnolor.net.HttpClientHolder
import de.talnolor.storage.StorageFacade
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class BitmapUtilsTest {

    /**
     * Port 0 makes the system pick a free port, which the test reads from the server address after
     * start.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stop() = server.stop(0)

    /**
     * Each registered path answers 200 with the exact body length, and closing the stream ends the
     * exchange.
     */
    private fun serve(path: String, body: ByteArray) = server.createContext(path) { exchange ->
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    @Test
    fun downloadedImageIsScaledIntoTheRequestedBox() {
        val context = RuntimeEnvironment.getApplication()
        // a configuration without keys: every setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
        StorageFacade.init(context)
        HttpClientHolder.init(context)
        // The image is a 400 by 200 RGB image encoded as PNG in memory.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", it) }
        serve("/image.png", png.toByteArray())
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"

        val bitmap = runBlocking {
            // Worked through: the scale is min(100/400, 100/200) = 0.25, giving 100 by 50, so the
            // aspect ratio is kept and the box is not filled. getOrThrow rethrows a failed
            // download, and !! fails on a null bitmap.
            BitmapUtils.downloadBitmap("$base/image.png", HttpClientHolder.CacheBehaviour.DISABLED, 100, 100)
        }.getOrThrow()!!
        assertEquals(100, bitmap.width)
        assertEquals(50, bitmap.height)
    }
}
