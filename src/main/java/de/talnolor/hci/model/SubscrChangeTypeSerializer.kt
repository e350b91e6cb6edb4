/*
 * Supplies the serializer for HCISubscrChangeType by calling the internal
 * createAnnotatedEnumSerializer, which the Suppress of INVISIBLE_MEMBER and INVISIBLE_REFERENCE
 * makes callable here. As a Function0 factory, each invoke builds a serializer from the enum's
 * values(), a parallel array of serial names and a parallel array of per-constant annotations.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public class SubscrChangeTypeSerializer : Function0<KSerializer<HCISubscrChangeType>> {
  public override operator fun invoke(): KSerializer<HCISubscrChangeType> {
      // The 50 serial names are sorted alphabetically and matched to values() by index, so the
      // enum must declare its constants in that order. The second array has 50 nulls, one per
      // constant, and the final null passes no class annotations, so a new constant needs one name
      // and one null.
      return createAnnotatedEnumSerializer("de.talnolor.hci.model.HCISubscrChangeType", HCISubscrChangeType.values(), arrayOf<String?>("ALIGHTING_PROHIBITED", "ARRIVAL", "ARRIVAL_FORMATION_CHANGE", "ARRIVAL_PLATFORM_CHANGE", "ARRIVAL_TIME_CHANGE", "ARRIVAL_WEATHER_CHANGE", "ATTRIBUTE_CHANGE", "BOARDING_PROHIBITED", "CANCELLATION", "CHANGE_NOT_POSSIBLE", "CHILD_SUBSCRIPTIONS_CHANGE", "CONNECTION_BROKEN", "DEPARTURE", "DEPARTURE_FORMATION_CHANGE", "DEPARTURE_PLATFORM_CHANGE", "DEPARTURE_TIME_CHANGE", "DEPARTURE_WARNING", "DEPARTURE_WEATHER_CHANGE", "FEED_CHANGE", "FETCHER_WAIT_TIME_CHANGE", "HIM_MESSAGE", "INCOMP", "NOTABLE_DELAY", "OBSERVATION_END", "OBSERVATION_END_WARNING", "OBSERVATION_NOT_POSSIBLE", "OBSERVATION_TODAY_NOT_POSSIBLE", "PLAN_DATA_ARRIVAL_PLATFORM_CHANGE", "PLAN_DATA_ARRIVAL_TIME_CHANGE", "PLAN_DATA_ATTRIBUTE_CHANGE", "PLAN_DATA_CHANGE_NOT_POSSIBLE", "PLAN_DATA_DEPARTURE_PLATFORM_CHANGE", "PLAN_DATA_DEPARTURE_TIME_CHANGE", "PLAN_DATA_MONITORED_DAYS_CHANGE", "PLAN_DATA_OBSERVATION_TODAY_NOT_POSSIBLE", "PLAN_DATA_PROD_CATEGORY_CHANGE", "PLAN_DATA_PROD_NUMBER_CHANGE", "PLATFORM_CHANGE", "REPLACEMENT_SERVICE", "REQUESTED_ATTRIBUTE_CHANGE", "ROUTE_CHANGE", "SEND_CHANNEL_DETAILS", "SEND_CONFIRMATION", "SERVICE_DENSITY_CHANGE", "SUBSCRIPTION_GROUP_MESSAGE", "TIME_RULE", "TRIGGER_POINT_MATCH", "UNDEFINED", "USER_INACTIVE_DELETED", "USER_INACTIVE_WARNING_DELETE"), arrayOf<kotlin.Array<kotlin.Annotation>?>(
          null, null, null, null, null, null, null, null, null, null,
          null, null, null, null, null, null, null, null, null, null,
          null, null, null, null, null, null, null, null, null, null,
          null, null, null, null, null, null, null, null, null, null,
          null, null, null, null, null, null, null, null, null, null), null)
  }
}
