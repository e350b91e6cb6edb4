/*
 * Builds a FeedbackConnectionScreen for one RE 1 section, using a proxy-based configuration and
 * host, and inflates its view. It then checks that text typed into the free-text field is at once
 * the freeText of the screen's feedback object. The configuration goes into both MainConfig and
 * AppConfig.instance2 before the section and screen are created.
 */
package de.talnolor.ui.feedback

import android.view.LayoutInflater
import android.widget.EditText
import de.talnolor.android.R
import de.talnolor.app.AppConfig
import de.talnolor.app.MainConfig
import de.talnolor.app.TalnolorContext
import de.talnolor.app.config.Config
import de.talnolor.data.DateTimeValue
import de.talnolor.data.Journey2
import de.talnolor.data.JourneyConSection
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Location
import de.talnolor.data.Product
import de.talnolor.data.Stop2
import de.talnolor.data.StopSequence
import de.talnolor.data.StyledLine
import de.talnolor.data.StyledProductIcon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class FeedbackConnectionScreenTest {

    @Test
    fun theTypedCommentGoesIntoTheFeedback() {
        // Every config value falls back to its default.
        val config = Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config
        // The new MainConfig is not stored; only its construction is needed here.
        MainConfig(config)
        val context = RuntimeEnvironment.getApplication()
        AppConfig.instance2 = AppConfig(context, config)
        // The host proxy returns the application context for getContext and null for every other
        // method.
        val host = Proxy.newProxyInstance(TalnolorContext::class.java.classLoader, arrayOf(TalnolorContext::class.java)) { _, method, _ ->
            if (method.name == "getContext") context else null
        } as TalnolorContext
        // Builds a station stop; a time that is not given is passed on as -1.
        fun stop(name: String, arrival: Int = -1, departure: Int = -1) =
            Stop2(Location.Builder(name, Location.TYP_STATION).build(), arrivalTime = arrival, departureTime = departure)
        // The RE 1 from B to D.
        val section = JourneyConSection(
            Journey2(Product("RE 1", icon = StyledProductIcon(shortText = "RE 1")), handle = JourneyHandle(JourneyHandle.Source.HCI, "RE1"),
                overviewStyle = StyledLine(), detailStyle = StyledLine()),
            stops = StopSequence(depDate = DateTimeValue(), stops = listOf(stop("B", departure = 810), stop("D", arrival = 820)))
        )
        val screen = FeedbackConnectionScreen(host, null, section)
        // There is no parent and no saved state; view!! fails the test if no view comes back.
        val view = screen.onCreateView(LayoutInflater.from(context), null, null)

        // No looper run follows, so the text has to reach the feedback object during setText
        // itself.
        view!!.findViewById<EditText>(R.id.haf_feedback_freetext_field).setText("The train was full")
        // the entry that the finish action saves holds the comment
        assertEquals("The train was full", screen.feedback.freeText)
    }
}
