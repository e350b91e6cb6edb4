/*
 * Describes the serializable LocMatch request: a LocMatchInput, an optional country, a data source
 * that defaults to HCILocMatchDataSource.GS, and flags, several of them serialized under
 * get-prefixed keys. The cntry and dts values live in private backing fields that carry the wire
 * names. The public transient properties reach those fields through ValueDelegates, and each
 * passes the same list of identifier strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Of the flags, only products defaults to true; the others default to false.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocMatch")
public class LocMatchRequest (
    public var input: LocMatchInput,
    @SerialName("cntry")
    private var _cntry: String? = null,
    @SerialName("dts")
    private var _dts: HCILocMatchDataSource = HCILocMatchDataSource.GS,
    public var fillEquivalentNames: Boolean = false,
    @SerialName("getCatRepresentative")
    public var catRepresentative: Boolean = false,
    @SerialName("getNameTranslations")
    public var nameTranslations: Boolean = false,
    @SerialName("getProducts")
    public var products: Boolean = true,
    public var replaceRealMeta: Boolean = false
): HCIServiceRequest() {
    

    /**
     * Only _cntry is serialized, under the key "cntry". This transient accessor goes through
     * ValueDelegates.nullable, using a reference to _cntry and the identifier list.
     */
    @Transient
    public var cntry: String? by ValueDelegates.nullable(
        this::_cntry,
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a",
        "DB.R22.08.a"
    )

    /**
     * Unlike cntry, dts is non-null and uses withDefault. It passes GS, the same value as the
     * constructor default of _dts, ahead of the backing reference and the identifier list.
     */
    @Transient
    public var dts: HCILocMatchDataSource by ValueDelegates.withDefault(
        HCILocMatchDataSource.GS,
        this::_dts,
        "DB.R15.04.a",
        "DB.R15.06.a",
        "DB.R15.12.a",
        "DB.R15.12.b",
        "DB.R16.06.a",
        "DB.R16.08.a",
        "DB.R16.10.a",
        "DB.R16.12.a",
        "DB.R17.08.a",
        "DB.R17.10.a",
        "DB.R18.04.a",
        "DB.R18.04.b",
        "DB.R18.06.a",
        "DB.R18.06.b",
        "DB.R19.04.a",
        "DB.R19.06.a",
        "DB.R19.12.a",
        "DB.R20.08.a",
        "DB.R20.08.b",
        "DB.R20.10.a",
        "DB.R20.10.b",
        "DB.R20.12.a",
        "DB.R20.12.b",
        "DB.R21.06.a",
        "DB.R21.12.a",
        "DB.R22.04.a",
        "DB.R22.08.a"
    )
}
