// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.talnolor.hci.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Holds one trip-search result: outbound (out…) and return (ret…) connection lists, message lists,
 * status, tariff and several optional strings and counters, all defaulting to null, an empty list
 * or 0. It extends HCIServiceResult and uses the hand-written Serializer below instead of a
 * plugin-generated one. Three values (sotCtxt, bfATS, bfIOSTS) sit in private backing parameters
 * and are reached from outside through delegated properties. The serializer reads and writes those
 * backing fields directly, so the constructor parameter order must stay aligned with the element
 * order in the descriptor.
 */
@Serializable(with = HCIServiceResult_TripSearch.Serializer::class)
open class HCIServiceResult_TripSearch(
    var common: CommonData? = null,
    var outConGrpSettings: HCIConnectionScoreGroupSettings? = null,
    var outConL: List<HCIConnection> = emptyList(),
    var outGlobMsgL: List<HciMessage> = emptyList(),
    var resultStatus: HCITripSearchResultStatus? = null,
    var retConGrpSettings: HCIConnectionScoreGroupSettings? = null,
    var retConL: List<HCIConnection> = emptyList(),
    var retGlobMsgL: List<HciMessage> = emptyList(),
    private var _sotCtxt: HCISOTContext? = null,
    var techMsgL: List<String> = emptyList(),
    var trfRes: HCITariffResult? = null,
    private var _bfATS: Int = 0,
    private var _bfIOSTS: Int = 0,
    var fpB: String? = null,
    var fpE: String? = null,
    var outCtxScrB: String? = null,
    var outCtxScrF: String? = null,
    var planrtTS: String? = null,
    var retCtxScrB: String? = null,
    var retCtxScrF: String? = null,
) : HCIServiceResult() {
    /**
     * Public view of _sotCtxt, built by ValueDelegates.nullable from a reference to the backing
     * property and a list of string tags. Encoding and decoding bypass this delegate: writeSelf
     * reads _sotCtxt and deserialize passes the value straight to the constructor. Its tag list
     * runs past "DB.R22.08.a" to further "DB.VD" entries, unlike the two Int properties below.
     */
    var sotCtxt by ValueDelegates.nullable(
        ::_sotCtxt,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a", "DB.VD.2", "DB.VD.3", "DB.VD.4", "DB.VD.5", "DB.VD.6", "DB.VD.7", "DB.VD.8", "DB.VD.9",
        "DB.VD.10", "DB.VD.11"
    )

    /**
     * Public view of _bfATS through ValueDelegates.withDefault. The 0 passed here equals the
     * constructor default and the value writeSelf treats as "not set" at index 11. Changing one of
     * the three without the others makes them disagree.
     */
    var bfATS by ValueDelegates.withDefault(
        0, ::_bfATS,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a"
    )

    /**
     * Same arrangement as bfATS, but backed by _bfIOSTS, with the same default 0 and the same tag
     * list. writeSelf skips this value at index 12 when it is 0.
     */
    var bfIOSTS by ValueDelegates.withDefault(
        0, ::_bfIOSTS,
        "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a",
        "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b",
        "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b",
        "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a",
        "DB.R22.08.a"
    )

    /**
     * Serializer kept by hand against the internal GeneratedSerializer interface. The descriptor,
     * childSerializers, serializers, deserialize and writeSelf all address fields by the same
     * index from 0 to 19. Reordering or inserting a field means updating every one of them
     * together.
     */
    @OptIn(InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    object Serializer : GeneratedSerializer<HCIServiceResult_TripSearch> {
        // The 20 passed here is the element count. Each addElement call below takes the next index
        // in order, so "common" is 0 and "retCtxScrF" is 19. Every element is optional, so input
        // that lacks any of them still decodes to the constructor default.
        override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIServiceResult_TripSearch", this, 20).apply {
            addElement("common", isOptional = true)
            addElement("outConGrpSettings", isOptional = true)
            addElement("outConL", isOptional = true)
            addElement("outGlobMsgL", isOptional = true)
            addElement("resultStatus", isOptional = true)
            addElement("retConGrpSettings", isOptional = true)
            addElement("retConL", isOptional = true)
            addElement("retGlobMsgL", isOptional = true)
            // The serial name is "sotCtxt" even though the value lives in the private _sotCtxt.
            // Input and output therefore use the public name.
            addElement("sotCtxt", isOptional = true)
            addElement("techMsgL", isOptional = true)
            addElement("trfRes", isOptional = true)
            // Index 11, written from and read into _bfATS. Index 12 below maps to _bfIOSTS in the
            // same way.
            addElement("bfATS", isOptional = true)
            addElement("bfIOSTS", isOptional = true)
            addElement("fpB", isOptional = true)
            addElement("fpE", isOptional = true)
            addElement("outCtxScrB", isOptional = true)
            addElement("outCtxScrF", isOptional = true)
            addElement("planrtTS", isOptional = true)
            addElement("retCtxScrB", isOptional = true)
            addElement("retCtxScrF", isOptional = true)
        }

        // Returns one serializer per descriptor index, in the same order. The five list slots (2,
        // 3, 6, 7, 9) reuse the cached entries of the serializers array, while the other slots
        // build equivalent serializers inline.
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            CommonData.serializer().nullable,
            HCIConnectionScoreGroupSettings.serializer().nullable,
            serializers[2],
            serializers[3],
            HCITripSearchResultStatus.serializer().nullable,
            HCIConnectionScoreGroupSettings.serializer().nullable,
            serializers[6],
            serializers[7],
            HCISOTContext.serializer().nullable,
            serializers[9],
            HCITariffResult.serializer().nullable,
            Int.serializer(),
            Int.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )

        // Reads the structure into local variables and only then calls the constructor. Fields
        // never seen keep their starting value, which matches the constructor default. For
        // example, input holding only resultStatus and outConL yields those two values, null for
        // the other nullable fields, empty lists for the other lists and 0 for both Ints.
        override fun deserialize(decoder: Decoder): HCIServiceResult_TripSearch {
            // The matching endStructure further down must run on this same decoder before the
            // object is built.
            val dec = decoder.beginStructure(descriptor)
            var common: CommonData? = null
            var outConGrpSettings: HCIConnectionScoreGroupSettings? = null
            // Lists start as null rather than empty, so the constructor call can tell "absent"
            // apart from "present" and substitute emptyList() there.
            var outConL: List<HCIConnection>? = null
            var outGlobMsgL: List<HciMessage>? = null
            var resultStatus: HCITripSearchResultStatus? = null
            var retConGrpSettings: HCIConnectionScoreGroupSettings? = null
            var retConL: List<HCIConnection>? = null
            var retGlobMsgL: List<HciMessage>? = null
            var sotCtxt: HCISOTContext? = null
            var techMsgL: List<String>? = null
            var trfRes: HCITariffResult? = null
            var bfATS = 0
            var bfIOSTS = 0
            var fpB: String? = null
            var fpE: String? = null
            var outCtxScrB: String? = null
            var outCtxScrF: String? = null
            var planrtTS: String? = null
            var retCtxScrB: String? = null
            var retCtxScrF: String? = null
            // When the decoder reports sequential mode, all 20 elements are read once in index
            // order with no lookup loop. That only works because the order here matches the
            // descriptor exactly.
            if (dec.decodeSequentially()) {
                common = dec.decodeNullableSerializableElement(descriptor, 0, CommonData.serializer(), null)
                outConGrpSettings = dec.decodeNullableSerializableElement(descriptor, 1, HCIConnectionScoreGroupSettings.serializer(), null)
                // The unchecked cast depends on slot 2 of serializers being the HCIConnection list
                // serializer. Moving an entry in that array breaks this at runtime rather than at
                // compile time.
                outConL = dec.decodeSerializableElement(descriptor, 2, serializers[2] as KSerializer<List<HCIConnection>>, null)
                outGlobMsgL = dec.decodeSerializableElement(descriptor, 3, serializers[3] as KSerializer<List<HciMessage>>, null)
                resultStatus = dec.decodeNullableSerializableElement(descriptor, 4, HCITripSearchResultStatus.serializer(), null)
                retConGrpSettings = dec.decodeNullableSerializableElement(descriptor, 5, HCIConnectionScoreGroupSettings.serializer(), null)
                retConL = dec.decodeSerializableElement(descriptor, 6, serializers[6] as KSerializer<List<HCIConnection>>, null)
                retGlobMsgL = dec.decodeSerializableElement(descriptor, 7, serializers[7] as KSerializer<List<HciMessage>>, null)
                sotCtxt = dec.decodeNullableSerializableElement(descriptor, 8, HCISOTContext.serializer(), null)
                techMsgL = dec.decodeSerializableElement(descriptor, 9, serializers[9] as KSerializer<List<String>>, null)
                trfRes = dec.decodeNullableSerializableElement(descriptor, 10, HCITariffResult.serializer(), null)
                // Int elements are read with the primitive decoder call, with no nullable wrapper,
                // matching the Int.serializer() slots 11 and 12.
                bfATS = dec.decodeIntElement(descriptor, 11)
                bfIOSTS = dec.decodeIntElement(descriptor, 12)
                fpB = dec.decodeNullableSerializableElement(descriptor, 13, String.serializer(), null)
                fpE = dec.decodeNullableSerializableElement(descriptor, 14, String.serializer(), null)
                outCtxScrB = dec.decodeNullableSerializableElement(descriptor, 15, String.serializer(), null)
                outCtxScrF = dec.decodeNullableSerializableElement(descriptor, 16, String.serializer(), null)
                planrtTS = dec.decodeNullableSerializableElement(descriptor, 17, String.serializer(), null)
                retCtxScrB = dec.decodeNullableSerializableElement(descriptor, 18, String.serializer(), null)
                retCtxScrF = dec.decodeNullableSerializableElement(descriptor, 19, String.serializer(), null)
            } else {
                // Indexed mode: the decoder names each element as it arrives, in any order, and
                // may skip optional ones, until it returns DECODE_DONE.
                loop@ while (true) {
                    when (val idx = dec.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        // Each branch passes the value decoded so far as the previous value, so an
                        // element that appears twice is decoded with the earlier result available
                        // to the serializer instead of starting from null.
                        0 -> common = dec.decodeNullableSerializableElement(descriptor, idx, CommonData.serializer(), common)
                        1 -> outConGrpSettings = dec.decodeNullableSerializableElement(descriptor, idx, HCIConnectionScoreGroupSettings.serializer(), outConGrpSettings)
                        2 -> outConL = dec.decodeSerializableElement(descriptor, idx, serializers[2] as KSerializer<List<HCIConnection>>, outConL)
                        3 -> outGlobMsgL = dec.decodeSerializableElement(descriptor, idx, serializers[3] as KSerializer<List<HciMessage>>, outGlobMsgL)
                        4 -> resultStatus = dec.decodeNullableSerializableElement(descriptor, idx, HCITripSearchResultStatus.serializer(), resultStatus)
                        5 -> retConGrpSettings = dec.decodeNullableSerializableElement(descriptor, idx, HCIConnectionScoreGroupSettings.serializer(), retConGrpSettings)
                        6 -> retConL = dec.decodeSerializableElement(descriptor, idx, serializers[6] as KSerializer<List<HCIConnection>>, retConL)
                        7 -> retGlobMsgL = dec.decodeSerializableElement(descriptor, idx, serializers[7] as KSerializer<List<HciMessage>>, retGlobMsgL)
                        8 -> sotCtxt = dec.decodeNullableSerializableElement(descriptor, idx, HCISOTContext.serializer(), sotCtxt)
                        9 -> techMsgL = dec.decodeSerializableElement(descriptor, idx, serializers[9] as KSerializer<List<String>>, techMsgL)
                        10 -> trfRes = dec.decodeNullableSerializableElement(descriptor, idx, HCITariffResult.serializer(), trfRes)
                        // A repeated Int element simply overwrites the earlier value; the last one
                        // wins.
                        11 -> bfATS = dec.decodeIntElement(descriptor, idx)
                        12 -> bfIOSTS = dec.decodeIntElement(descriptor, idx)
                        13 -> fpB = dec.decodeNullableSerializableElement(descriptor, idx, String.serializer(), fpB)
                        14 -> fpE = dec.decodeNullableSerializableElement(descriptor, idx, String.serializer(), fpE)
                        15 -> outCtxScrB = dec.decodeNullableSerializableElement(descriptor, idx, String.serializer(), outCtxScrB)
                        16 -> outCtxScrF = dec.decodeNullableSerializableElement(descriptor, idx, String.serializer(), outCtxScrF)
                        17 -> planrtTS = dec.decodeNullableSerializableElement(descriptor, idx, String.serializer(), planrtTS)
                        18 -> retCtxScrB = dec.decodeNullableSerializableElement(descriptor, idx, String.serializer(), retCtxScrB)
                        // Index 19 is the last element. Any index outside 0 to 19 reaches the else
                        // branch and aborts decoding with UnknownFieldException.
                        19 -> retCtxScrF = dec.decodeNullableSerializableElement(descriptor, idx, String.serializer(), retCtxScrF)
                        else -> throw UnknownFieldException(idx)
                    }
                }
            }
            // Closes the structure before construction, so a decoding error raised here prevents a
            // half-filled object from being returned.
            dec.endStructure(descriptor)
            // Arguments are positional, in descriptor order, with _sotCtxt, _bfATS and _bfIOSTS
            // filled at positions 8, 11 and 12. Null lists become emptyList(), so the constructed
            // object never holds a null list.
            return HCIServiceResult_TripSearch(
                common,
                outConGrpSettings,
                outConL ?: emptyList(),
                outGlobMsgL ?: emptyList(),
                resultStatus,
                retConGrpSettings,
                retConL ?: emptyList(),
                retGlobMsgL ?: emptyList(),
                sotCtxt,
                techMsgL ?: emptyList(),
                trfRes,
                bfATS,
                bfIOSTS,
                fpB,
                fpE,
                outCtxScrB,
                outCtxScrF,
                planrtTS,
                retCtxScrB,
                retCtxScrF
            )
        }

        // All field writing is delegated to writeSelf, wrapped between beginStructure and
        // endStructure on the same descriptor.
        override fun serialize(encoder: Encoder, value: HCIServiceResult_TripSearch) {
            val output = encoder.beginStructure(descriptor)
            writeSelf(value, output, descriptor)
            output.endStructure(descriptor)
        }

        // Cached serializers indexed exactly like the descriptor. deserialize and writeSelf cast
        // slots 2, 3, 6, 7 and 9 from this array to concrete list types.
        @JvmStatic
        private val serializers: Array<KSerializer<*>> = arrayOf(
            CommonData.serializer().nullable,
            HCIConnectionScoreGroupSettings.serializer().nullable,
            ListSerializer(HCIConnection.serializer()),
            ListSerializer(HciMessage.serializer()),
            HCITripSearchResultStatus.serializer().nullable,
            HCIConnectionScoreGroupSettings.serializer().nullable,
            ListSerializer(HCIConnection.serializer()),
            ListSerializer(HciMessage.serializer()),
            HCISOTContext.serializer().nullable,
            ListSerializer(String.serializer()),
            HCITariffResult.serializer().nullable,
            Int.serializer(),
            Int.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )

        // Exposed as a static helper taking the descriptor as a parameter, so callers other than
        // serialize can reuse it with their own encoder.
        @JvmStatic
        fun writeSelf(self: HCIServiceResult_TripSearch, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // The parent HCIServiceResult has no fields, so this class's own elements 0 to 19 are all.
            // Each element is written only when the format asks for defaults or the value differs
            // from the constructor default: null, an empty list or 0. When the format does encode
            // defaults, a null is written out explicitly as null.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || self.common != null) output.encodeNullableSerializableElement(serialDesc, 0, CommonData.serializer(), self.common)
            if (output.shouldEncodeElementDefault(serialDesc, 1) || self.outConGrpSettings != null) output.encodeNullableSerializableElement(serialDesc, 1, HCIConnectionScoreGroupSettings.serializer(), self.outConGrpSettings)
            // List comparison is by content, so an empty but distinct list instance is still
            // skipped. A list with one connection is written.
            if (output.shouldEncodeElementDefault(serialDesc, 2) || self.outConL != emptyList<HCIConnection>()) output.encodeSerializableElement(serialDesc, 2, serializers[2] as KSerializer<List<HCIConnection>>, self.outConL)
            if (output.shouldEncodeElementDefault(serialDesc, 3) || self.outGlobMsgL != emptyList<HciMessage>()) output.encodeSerializableElement(serialDesc, 3, serializers[3] as KSerializer<List<HciMessage>>, self.outGlobMsgL)
            if (output.shouldEncodeElementDefault(serialDesc, 4) || self.resultStatus != null) output.encodeNullableSerializableElement(serialDesc, 4, HCITripSearchResultStatus.serializer(), self.resultStatus)
            if (output.shouldEncodeElementDefault(serialDesc, 5) || self.retConGrpSettings != null) output.encodeNullableSerializableElement(serialDesc, 5, HCIConnectionScoreGroupSettings.serializer(), self.retConGrpSettings)
            if (output.shouldEncodeElementDefault(serialDesc, 6) || self.retConL != emptyList<HCIConnection>()) output.encodeSerializableElement(serialDesc, 6, serializers[6] as KSerializer<List<HCIConnection>>, self.retConL)
            if (output.shouldEncodeElementDefault(serialDesc, 7) || self.retGlobMsgL != emptyList<HciMessage>()) output.encodeSerializableElement(serialDesc, 7, serializers[7] as KSerializer<List<HciMessage>>, self.retGlobMsgL)
            // Reads the backing field rather than the delegated sotCtxt, so whatever the delegate
            // does on get has no effect on what is encoded.
            if (output.shouldEncodeElementDefault(serialDesc, 8) || self._sotCtxt != null) output.encodeNullableSerializableElement(serialDesc, 8, HCISOTContext.serializer(), self._sotCtxt)
            if (output.shouldEncodeElementDefault(serialDesc, 9) || self.techMsgL != emptyList<String>()) output.encodeSerializableElement(serialDesc, 9, serializers[9] as KSerializer<List<String>>, self.techMsgL)
            if (output.shouldEncodeElementDefault(serialDesc, 10) || self.trfRes != null) output.encodeNullableSerializableElement(serialDesc, 10, HCITariffResult.serializer(), self.trfRes)
            // Example: with _bfATS at 0 and defaults not encoded, index 11 is omitted entirely.
            // With _bfATS at 5, it is written as 5.
            if (output.shouldEncodeElementDefault(serialDesc, 11) || self._bfATS != 0) output.encodeIntElement(serialDesc, 11, self._bfATS)
            if (output.shouldEncodeElementDefault(serialDesc, 12) || self._bfIOSTS != 0) output.encodeIntElement(serialDesc, 12, self._bfIOSTS)
            if (output.shouldEncodeElementDefault(serialDesc, 13) || self.fpB != null) output.encodeNullableSerializableElement(serialDesc, 13, String.serializer(), self.fpB)
            if (output.shouldEncodeElementDefault(serialDesc, 14) || self.fpE != null) output.encodeNullableSerializableElement(serialDesc, 14, String.serializer(), self.fpE)
            if (output.shouldEncodeElementDefault(serialDesc, 15) || self.outCtxScrB != null) output.encodeNullableSerializableElement(serialDesc, 15, String.serializer(), self.outCtxScrB)
            if (output.shouldEncodeElementDefault(serialDesc, 16) || self.outCtxScrF != null) output.encodeNullableSerializableElement(serialDesc, 16, String.serializer(), self.outCtxScrF)
            if (output.shouldEncodeElementDefault(serialDesc, 17) || self.planrtTS != null) output.encodeNullableSerializableElement(serialDesc, 17, String.serializer(), self.planrtTS)
            if (output.shouldEncodeElementDefault(serialDesc, 18) || self.retCtxScrB != null) output.encodeNullableSerializableElement(serialDesc, 18, String.serializer(), self.retCtxScrB)
            // The last element written; the order 0 to 19 here matches the descriptor, which
            // matters for formats that decode sequentially.
            if (output.shouldEncodeElementDefault(serialDesc, 19) || self.retCtxScrF != null) output.encodeNullableSerializableElement(serialDesc, 19, String.serializer(), self.retCtxScrF)
        }
    }
}
