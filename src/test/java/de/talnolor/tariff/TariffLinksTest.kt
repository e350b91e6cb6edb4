/*
 * Checks TariffLinks and the library ticket request. createExternalLink takes the first content
 * the app can serve, from the main content and then the alternatives, and decodes it from Base64.
 * A library tariff gives no content when no ticketing system is configured. The XML ticket request
 * keeps a stop name with an ampersand. openLink starts a view intent for an external URL, and
 * pushes the tariff info screen with the link's connection for an app-context link. setUp
 * initialises storage and a key-less AppConfig before each test.
 */
package de.talnolor.tariff

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Base64
import de.talnolor.app.ViewNavigation
import de.talnolor.app.AppConfig
import de.talnolor.app.config.Config
import de.talnolor.data.Connection
import de.talnolor.data.ContentObject
import de.talnolor.data.DateTimeValue
import de.talnolor.data.DefaultConSection
import de.talnolor.data.ExternalContentObject
import de.talnolor.data.ExternalLinkContentType
import de.talnolor.data.LinkType
import de.talnolor.data.Location
import de.talnolor.data.Stop2
import de.talnolor.data.StopSequence
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.request.connection.ConnectionRequest
import de.talnolor.framework.TalnolorViewFragment
import de.talnolor.data.hci.HciContent
import de.talnolor.storage.StorageFactory
import de.talnolor.ticketing.HandyTicketProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.StringReader
import java.lang.reflect.Proxy
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

@RunWith(RobolectricTestRunner::class)
class TariffLinksTest {

    @Before
    fun setUp() {
        StorageFactory.init(RuntimeEnvironment.getApplication())
        // a configuration without keys: no ticketing system, no ticket web
        AppConfig.instance2 = AppConfig(RuntimeEnvironment.getApplication(), Proxy.newProxyInstance(Config::class.java.classLoader, arrayOf(Config::class.java)) { _, method, args ->
            if (method.name == "containsKey") false else args[1]
        } as Config)
    }

    /**
     * Base64.DEFAULT output ends in a line break. The first test compares the decoded content with
     * the plain URL, so that break must not remain in it.
     */
    private fun encoded(text: String) = Base64.encodeToString(text.toByteArray(), Base64.DEFAULT)

    /**
     * Text and provider are fixed to "Tickets" and "shop". The first content is the main one and
     * the rest are the alternatives; every other field is null or 0.
     */
    private fun link(content: ContentObject, vararg alternatives: ContentObject) = object : ExternalContentObject {
        override fun getText() = "Tickets"
        override fun getTextS() = null
        override fun getIconX() = 0
        override fun getContent() = content
        override fun getContentAlt() = alternatives.toList()
        override fun getProviderName() = null
        override fun getProvider() = "shop"
    }

    @Test
    fun firstServedContentWinsAndIsDecoded() {
        // Without a ticket web the web tariff is skipped for the next alternative.
        val result = TariffLinks.createExternalLink(link(
            HciContent(ExternalLinkContentType.TARIFF_WITH_WEB, encoded("ctx=1")),
            HciContent(ExternalLinkContentType.URL_EXT, encoded("https://tickets.example/buy"))
        ), null, RuntimeEnvironment.getApplication())

        // The link takes the alternative's type and decoded URL, plus the text and provider of the
        // content object.
        assertEquals(LinkType.URL_EXT, result.type)
        assertEquals("https://tickets.example/buy", result.content)
        assertEquals("Tickets", result.text)
        assertEquals("shop", result.provider)
    }

    @Test
    fun libraryTariffWithoutTicketingSystemGivesNoContent() {
        // The tariff context is JSON. With no ticketing system configured, the link keeps its text
        // but gets no content.
        val result = TariffLinks.createExternalLink(link(
            HciContent(ExternalLinkContentType.TARIFF_WITH_LIB, encoded("{\"FV\":\"VBB-1\"}"))
        ), null, RuntimeEnvironment.getApplication())

        assertEquals(LinkType.WITHOUT_CONTENT, result.type)
        assertNull(result.content)
    }

    @Test
    fun libraryTicketRequestKeepsAStopNameWithAnAmpersand() {
        // One walk section between two stops; the first stop's name contains an ampersand.
        val connection = Connection(DateTimeValue(), listOf(DefaultConSection(type = TalnolorDataTypes.ConSectionType.WALK,
            stops = StopSequence(stops = listOf(Stop2(Location("Markt & Kirche"), departureTime = 800), Stop2(Location("B"), arrivalTime = 810))))),
            duration = 10, transferCount = 0)

        val request = HandyTicketProvider.buildAuskunftRequest(connection, "{\"FV\":\"VBB-1\",\"SW\":\"1\",\"ZW\":\"2\",\"TLS\":\"\",\"VT\":\"0\"}")

        // A standard XML parser throws on a bare ampersand. Parsing the request therefore checks
        // that the name is escaped, and that it reads back unchanged.
        val names = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(InputSource(StringReader(request))).getElementsByTagName("pointText")
        // The pointText elements follow the stops in order.
        assertEquals("Markt & Kirche", names.item(0).textContent)
        assertEquals("B", names.item(1).textContent)
    }

    @Test
    fun externalUrlLinkOpensTheUrlInAnotherApp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = "https://tickets.example/buy"
        // a browser that can show the URL
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        // Any navigation call throws, so the URL must leave the app rather than open a screen.
        val navigation = Proxy.newProxyInstance(ViewNavigation::class.java.classLoader, arrayOf(ViewNavigation::class.java)) { _, _, _ ->
            throw AssertionError("an external link opens no screen")
        } as ViewNavigation

        TariffLinks.openLink(activity, ExternalLink("Tickets", null, LinkType.URL_EXT, url), navigation, null)

        // The started intent is taken from the activity's shadow.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(url, intent.dataString)
    }

    @Test
    fun appContextLinkOpensTheTariffInfoOfTheConnection() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val connection = Connection(DateTimeValue(), listOf(DefaultConSection(type = TalnolorDataTypes.ConSectionType.WALK,
            stops = StopSequence(stops = listOf(Stop2(Location("A"), departureTime = 800), Stop2(Location("B"), arrivalTime = 810))))),
            duration = 10, transferCount = 0)
        val request = ConnectionRequest(Location("A"), Location("B"), null, true)
        val shown = mutableListOf<TalnolorViewFragment>()
        // Screens passed to pushScreen are recorded, and every call returns null.
        val navigation = Proxy.newProxyInstance(ViewNavigation::class.java.classLoader, arrayOf(ViewNavigation::class.java)) { _, method, args ->
            if (method.name == "pushScreen") shown += args[0] as TalnolorViewFragment
            null
        } as ViewNavigation
        // The link content names the screen. Connection and request are set after construction.
        val link = ExternalLink("Tariffs", null, LinkType.APP_CTX, "TariffInfoBoxGroupScreen").also {
            it.connection = connection
            it.requestParams = request
        }

        TariffLinks.openLink(activity, link, navigation, null)

        val screen = shown.single() as TariffInfoFragment
        // The screen's view model holds the very connection instance of the link, as the first
        // element of its pair.
        assertSame(connection, screen.viewModel.connectionAndRequestParams.value?.first)
    }
}
