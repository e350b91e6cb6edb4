/*
 * Measures SimpleProductsView with the configuration set before each test. Without a connection,
 * the view takes no room under an AT_MOST width. With padding and an EXACTLY width, it takes that
 * width and only its vertical padding as height.
 */
package de.talnolor.ui.view

import android.view.View.MeasureSpec
import de.talnolor.app.MainConfig
import de.talnolor.app.config.Config
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SimpleProductsViewTest {

    @Before
    fun config() {
        // a configuration without keys: every setting takes its default
        MainConfig(Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    @Test
    fun aRowLaidOutBeforeItsConnectionIsSetTakesNoRoom() {
        val view = SimpleProductsView(RuntimeEnvironment.getApplication())

        // AT_MOST lets the view shrink to 0, and UNSPECIFIED sets no height limit.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        assertEquals(0, view.measuredWidth)
        assertEquals(0, view.measuredHeight)
    }

    @Test
    fun aRowWithPaddingTakesTheExactWidthItIsGivenAndItsPadding() {
        val view = SimpleProductsView(RuntimeEnvironment.getApplication())
        view.setPadding(12, 4, 12, 4)

        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

        assertEquals(300, view.measuredWidth)
        // Worked through: the height is top 4 plus bottom 4, which is 8, with no content height.
        // The width is fixed at 300 by EXACTLY, whatever the side padding.
        assertEquals(8, view.measuredHeight)
    }
}
