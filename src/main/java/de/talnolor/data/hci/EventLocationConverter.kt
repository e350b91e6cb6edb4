/*
 * Builds an app Event2 from an HCI event location by resolving its indexes into the shared
 * CommonInfo tables for the event, icon, URL and location, and by combining the date and time
 * strings into one value.
 */
@file:JvmName("EventLocationConverter")

package de.talnolor.data.hci

import de.talnolor.data.Event2
import de.talnolor.data.Location
import de.talnolor.data.Message2
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.HCIEvent
import de.talnolor.hci.model.HCIEventLocation
import de.talnolor.hci.parser.LocationParser2

fun convertEventLocation(eventLocation: HCIEventLocation, common: CommonInfo, locations: Array<Location?>?): Event2 {
    val event: HCIEvent = common.events[eventLocation.eventX]
    val name: String = event.name
    val desc: String? = event.desc
    val descAdd: String? = event.descAdd
    val extEvtId: String = event.extEvtId
    val free = event.free
    val icoRes: String? = common.icons.findById(event.icoX)?.res
    val catOut: String = event.catOut
    val webView: String? = event.webview
    // A location the caller already converted is reused; when the array is null or holds null at
    // that index, the HCI location is converted afresh, and that result is not written back into
    // the array.
    var location = locations?.get(eventLocation.locX)
    if (location == null) {
        val converter = LocationParser2()
        location = converter.toLocation(common.hciLocations[eventLocation.locX], common)
    }
    val eventTime = parseDateTime(eventLocation.date, eventLocation.time)
    val infoUrl: String? = if (event.urlX == null) null else common.urls[event.urlX!!].url
    val groupId: String? = event.groupid
    val messages: MutableList<Message2> = ArrayList<Message2>()
    messages.addMessages(event.msgL, common, false, null)
    return Event2(name, desc, descAdd, extEvtId, free, icoRes, catOut, webView, location, eventTime, infoUrl, groupId, messages)
}
