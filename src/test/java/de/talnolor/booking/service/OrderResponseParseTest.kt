/*
 * Decodes order and usage JSON with kotlinx.serialization and checks that the provider field picks
 * the concrete item class. Providers the decoder does not match fall back to a default class.
 * Unknown keys are ignored, so the fixtures can stay minimal.
 */
package de.talnolor.booking.service

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OrderResponseParseTest {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Builds one order item whose offer names the given provider. The properties text is spliced
     * in raw, so it must be a JSON object.
     */
    private fun item(provider: String, properties: String) = """
        {"offer":{"id":"o1","context":"c","flow":"issue","name":"Ride","product":"p","provider":"$provider",
         "price":150,"currency":"EUR"},
         "bookingInformation":{"bookingId":"b1","properties":$properties}}"""

    @Test
    fun orderItemsDecodeByOfferProvider() {
        val order = json.decodeFromString(OrderResponseDto.serializer(), """
            {"orderNumber":"42","orderProcessId":"p1","states":["NEW"],"totalPriceWithTax":150,
             "customer":{"uuid":"u","email":"a@b.c","customerNumber":"1","firstName":"A","lastName":"B"},
             "items":[${item("tier", """{"contact":{"name":"Tier","supportHotline":"0800"}}""")},
                      ${item("other", "{}")}]}""")

        // The tier item's properties must decode as TierBookingProperties, including the nested
        // contact.
        val tier = order.items[0]
        assertTrue(tier is TierOrderItemResponseDto)
        assertEquals("Tier", (tier.bookingInformation?.properties as TierBookingProperties).contact?.name)
        // An unmatched provider still keeps the shared fields, here the booking id b1.
        assertTrue(order.items[1] is DefaultOrderItemResponseDto)
        assertEquals("b1", order.items[1].bookingInformation?.bookingId)
    }

    @Test
    fun usagesDecodeByProviderWithStateAndDescriptor() {
        val list = json.decodeFromString(UsageListDto.serializer(), """
            {"totalItems":2,"items":[
              {"provider":"taxi_deutschland","orderId":"o1","state":"IN_USE",
               "descriptor":{"properties":{"startTime":"10:00","startLocation":{"lat":50.1,"lng":8.6}}}},
              {"provider":"unknown","state":"USAGE_ENDED"}]}""")

        // The cast fails the test if taxi_deutschland does not select TaxiUsageDto. The state
        // string maps to the UsageStatus enum, and the descriptor object lands in descriptor2.
        val taxi = list.items[0] as TaxiUsageDto
        assertEquals(de.talnolor.spf.service.UsageStatus.IN_USE, taxi.state)
        assertEquals("10:00", taxi.descriptor2?.properties?.startTime)
        // The second usage has no order id or descriptor, and its unknown provider falls back to
        // DefaultUsageDto.
        assertTrue(list.items[1] is DefaultUsageDto)
    }
}
