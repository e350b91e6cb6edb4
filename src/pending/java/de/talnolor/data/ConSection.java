package de.talnolor.data;

import de.talnolor.data.request.DistanceInfo;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

import java.util.List;

@Serializable(with = ResultSerializer.class)
public interface ConSection extends MessageList, DistanceInfo {

    String getChangeText();

    boolean isHiddenSection();

    boolean isHiddenByDefault();

    boolean isIndoor();

    TalnolorDataTypes.ConSectionType getType();

    String getSecId();

    TrafficInformation getTrafficInformation();

    PartialSearchContext getPartialSearchContext();

    StyledProductIcon getIcon();

    String getName();

    @Override
    Stop2 getDestination();

    @Override
    Stop2 getOrigin();

    StyledLine getDetailStyle();

    StyledLine getOverviewStyle();

    @Override
    int getDistance();

    boolean hasChangeInfo();

    int getChangeDuration();

    @Override
    int getStopIndex();

    void setGisData(GisData gisData);

    GisData getGisData();

    StopSequence getStops();

    AltitudeInfo getAltitudeInfo();

    /**
     * Default implementations for {@link ConSection} members.
     */
    final class SectionDefaults {

        public static AltitudeInfo getAltitudeInfo(ConSection section) {
            // Throws NullPointerException when no GIS data is set.
            return section.getGisData().getAltitudeInfo();
        }

        public static Stop2 getFirstStop(ConSection section) {
            return kotlin.collections.c0.z0(section.getStops());
        }

        public static List<MessageHolder> getMessageList(ConSection section) {
            return kotlin.collections.u.r(new MessageList[]{section.getStops(), section.getGisData()});
        }

        public static Stop2 getLastStop(ConSection section) {
            return kotlin.collections.c0.n0(section.getStops());
        }

        public static boolean isHiddenByDefault(ConSection section) {
            // Sections are visible by default.
            return false;
        }
    }

    CompanionObject Companion = CompanionObject.INSTANCE;

    final class CompanionObject {

        public static final CompanionObject INSTANCE = new CompanionObject();

        /**
         * Lets Kotlin serialization find ResultSerializer for this interface, matching the
         * annotation on it.
         */
        public final KSerializer<ConSection> serializer() {
            return ResultSerializer.INSTANCE;
        }
    }

}
