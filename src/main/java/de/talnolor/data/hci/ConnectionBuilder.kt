/*
 * Turns one section of a parsed HCI connection into a ConSection for the app. createConnection
 * maps the raw section type, builds the stop sequence through createSection, and collects the
 * section's messages and partial search context. It then passes all of these to one of two
 * builders. Sections that carry a journey go to createChangeConnection, which yields a
 * JourneyConSection; the rest go to createJourneyConnection, which builds a DefaultConSection from
 * the section's GIS route. The object holds no state, so the calls need no set order.
 */
package de.talnolor.data.hci

import de.talnolor.data.ConSection
import de.talnolor.data.DefaultConSection
import de.talnolor.data.TalnolorDataTypes.ChangeRating
import de.talnolor.data.TalnolorDataTypes.ConSectionType
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.data.JourneyConSection
import de.talnolor.data.Message2
import de.talnolor.data.PartialSearchContext
import de.talnolor.data.StopSequence
import de.talnolor.data.StyledLine
import de.talnolor.data.StyledProductIcon
import de.talnolor.hci.model.AttributeType
import de.talnolor.hci.model.HCIConSectionType
import de.talnolor.hci.model.CommonInfo
import de.talnolor.hci.model.ConnectionSection
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.parser.toJourney
import de.talnolor.hci.parser.toTrafficInfo

object ConnectionBuilder {

    /**
     * Builds the section at sectionIndex, which must be a valid index into hciConnection.secL.
     * The same message list and partial search context go to whichever section class is built.
     */
    fun createConnection(
        hciConnection: HCIConnection,
        common: CommonInfo,
        sectionIndex: Int,
        partialIdToken: String?,
        partialIdPart: String?
    ): ConSection {
        val section = hciConnection.secL[sectionIndex]
        // Any raw section type not listed here becomes UNKNOWN, so every section still yields a
        // type.
        val type = when (section.sectionType) {
            HCIConSectionType.JNY -> ConSectionType.JOURNEY
            HCIConSectionType.TRSF -> ConSectionType.TRANSFER
            HCIConSectionType.WALK -> ConSectionType.WALK
            HCIConSectionType.BIKE -> ConSectionType.BIKE
            HCIConSectionType.KISS -> ConSectionType.KISSRIDE
            HCIConSectionType.PARK -> ConSectionType.PARKRIDE
            HCIConSectionType.TAXI -> ConSectionType.TAXI
            HCIConSectionType.TETA -> ConSectionType.TETA
            HCIConSectionType.DEVI -> ConSectionType.DEVIATION
            HCIConSectionType.CHKI -> ConSectionType.CHECKIN
            HCIConSectionType.CHKO -> ConSectionType.CHECKOUT
            else -> ConSectionType.UNKNOWN
        }
        // The same stop sequence, context and message list are handed to whichever builder runs
        // below.
        val stopSequence = createSection(
            hciConnection, common, sectionIndex, partialIdToken, partialIdPart
        )
        // Each half is null when its stop is missing, so a section without a departure stop still
        // gets a context carrying only the arrival value.
        val context = PartialSearchContext(
            section.departureStop?.psCtxDepL,
            section.arrivalStop?.psCtxArrE
        )
        // Messages are read from the section, not from the journey, so both section kinds carry
        // the same list.
        val messages = ArrayList<Message2>()
        addMessages(messages, section.messages, common, false)
        val journey = section.journey
        // Sections with a journey become journey sections, all others fall back to a plain section
        return if (journey != null) {
            createChangeConnection(
                section, journey, common, type, stopSequence, context, messages
            ) ?: createJourneyConnection(
                section, common, type, stopSequence, context, messages
            )
        } else {
            createJourneyConnection(
                section, common, type, stopSequence, context, messages
            )
        }
    }

    /**
     * Builds a plain section from the section's gisRoute, with the product, line styles, duration,
     * distance, indoor flag and traffic information all taken from that route.
     */
    fun createJourneyConnection(
        section: ConnectionSection,
        common: CommonInfo,
        type: ConSectionType,
        stopSequence: StopSequence,
        context: PartialSearchContext,
        messages: List<Message2>
    ): ConSection {
        val journey = section.toJourney(common)
        val attrGis = section.gisRoute
        // A missing route or missing dist gives -1 instead of null.
        val distance = attrGis?.dist ?: -1
        // durR is preferred; durS is used only when durR is null or the whole route is missing.
        val duration = (attrGis?.durR ?: attrGis?.durS).parseMinutes()
        // The product found here is also passed to both line style lookups, so the styles can
        // depend on it.
        val attrSysProduct = common.products.findByIndex(attrGis?.prodX)
        val product = attrSysProduct?.toProduct(common)
        // A missing style index falls back to a default StyledLine, so neither style is ever null.
        val lineStyle = common.lineStyles.findByIndex(attrGis?.sumLDrawStyleX)
            ?.toLineStyle(common, attrSysProduct)
            ?: StyledLine()
        val detailedLineStyle = common.lineStyles.findByIndex(attrGis?.resLDrawStyleX)
            ?.toLineStyle(common, attrSysProduct)
            ?: StyledLine()
        // A section counts as indoor if one of its route remarks of type A mentions "indoor"
        val isIndoor = attrGis?.rRefL?.any { remarkId ->
            val remark = common.remarks.findByIndex(remarkId)
            // The type check runs first and smart-casts remark to non-null, so code is read only
            // for type A remarks; for example, a type A remark with code "Indoor path" makes the
            // section indoor, and a route without rRefL gives false.
            remark?.type == AttributeType.A && remark.code.orEmpty()
                .contains("indoor", ignoreCase = true)
        } ?: false

        return DefaultConSection(
            product?.name,
            type,
            product?.icon ?: StyledProductIcon(),
            lineStyle,
            detailedLineStyle,
            stopSequence,
            duration,
            distance,
            messages = messages,
            gisData = journey,
            partialSearchContext = context,
            isHidden = section.isHidden,
            isIndoor = isIndoor,
            trafficInformation = attrGis?.toTrafficInfo(common)
        )
    }

    fun createChangeConnection(
        section: ConnectionSection,
        journey: HCIJourney,
        common: CommonInfo,
        type: ConSectionType,
        stopSequence: StopSequence,
        context: PartialSearchContext,
        messages: List<Message2>
    ): ConSection? {
        // The GIS data is built from the journey, with the section's route passed in as well.
        val gisData = journey.toJourney(section.gisRoute, common)
        val journeyData = journey.toJourneyData(common)
        // A false value on either flag marks the section as cancelled, while null, or a missing
        // stop, does not; for example, departureInR true and arrivalOutR false gives CANCEL.
        val problemState = when {
            section.departureStop?.departureInR == false -> ProblemState.CANCEL
            section.arrivalStop?.arrivalOutR == false -> ProblemState.CANCEL
            else -> ProblemState.INTIME
        }
        // The copy carries the state, and isSubscribable is read from that copy below.
        val journeyWithState = journeyData.copy(problemState = problemState)

        return JourneyConSection(
            journeyWithState,
            type,
            stopSequence,
            journey.durS.parseMinutes(),
            journey.dist ?: -1,
            // The real-time change rating wins unless it is 0, then the planned rating is used
            when (journey.chRatingRT.takeIf { it != 0 } ?: journey.chRatingSoll) {
                // For example, chRatingRT 0 with chRatingSoll 2 gives REACHABLE, chRatingRT 4
                // gives UNLIKELY whatever the planned value is, and 3 gives NO_INFO.
                1 -> ChangeRating.GUARANTEED
                2 -> ChangeRating.REACHABLE
                4 -> ChangeRating.UNLIKELY
                5 -> ChangeRating.IMPOSSIBLE
                else -> ChangeRating.NO_INFO
            },
            journey.chgDurR,
            messages,
            gisData,
            journeyWithState.isSubscribable,
            null,
            null,
            context,
            section.isHidden
        )
    }
}
