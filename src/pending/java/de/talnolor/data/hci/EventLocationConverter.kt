package de.talnolor.data.hci

import de.talnolor.data.Event2
import de.talnolor.data.Location
import de.talnolor.data.Message2
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.Event
import de.talnolor.hci.model.HCIEventLocation
import de.talnolor.hci.parser.LocationParser2

/**
 * The event, icon, URL and location are resolved by index into common.
 */
fun convertEventLocation(eventLocation: HCIEventLocation, common: CommonInfo, locations: Array<Location?>?): Event2 {
    val event: Event = common.getEvents().get(eventLocation.getEventX())
    val name: String = event.getName()
    val desc: String = event.getDesc()
    val descAdd: String = event.getDescAdd()
    val extEvtId: String = event.getExtEvtId()
    val free = event.getFree()
    // An icon index outside the list gives a null resource instead of failing.
    val icoRes: String? = common.getIcons().getOrNullAt(event.getIcoX())?.getRes()
    val catOut: String = event.getCatOut()
    val webView: String = event.getWebView()
    // An entry from locations is preferred. If the array or that entry is null, the location is
    // parsed from common's HCI locations at the same index.
    var location = locations?.get(eventLocation.locX)
    if (location == null) {
        val converter = LocationParser2()
        location = converter.toLocation(common.getHciLocations().get(eventLocation.locX), common)
    }
    val eventTime = eventLocation.getDate().toDateTimeValue(eventLocation.getTime())
    val infoUrl: String? = if (event.getUrlX() == null) null else common.getUrls().get(event.getUrlX()!!).getUrl()
    val groupId: String = event.getGroupid()
    val messages: MutableList<Message2> = ArrayList<Message2>()
    messages.addMessages(event.getMsgL(), common, false, null)
    return Event2(name, desc, descAdd, extEvtId, free, icoRes, catOut, webView, location, eventTime, infoUrl, groupId, messages)
}
