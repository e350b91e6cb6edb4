/*
 * Models an impact record decoded by kotlinx.serialization. Each JSON key fills a nullable private
 * constructor field. A public property of the same name reads and writes that field through a
 * delegate, which is given a property reference and a list of schema version strings.
 */
package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the constructor fields are serialized, under their SerialName keys. The delegated public
 * properties have no backing field, so they never appear in the encoded form.
 */
@Serializable
class HCIHimImpact(
    @SerialName("addImpact")
    private var _addImpact: String? = null,
    @SerialName("icoX")
    private var _icoX: Int? = null,
    @SerialName("impact")
    private var _impact: String? = null,
    @SerialName("prio")
    private var _prio: Int? = null,
    @SerialName("prodCode")
    private var _prodCode: String? = null,
    @SerialName("products")
    private var _products: Int? = null,
) {
    // Public accessors delegate to the serialized backing fields for the listed schema versions.
    var addImpact: String? by UntilSchemaVersions(::_addImpact,"DBNETZZUGRADAR.1","DBNETZZUGRADAR.2","POSTAUTO.3","POSTAUTO.4","POSTAUTO.5","POSTAUTO.6","POSTAUTO.7","POSTAUTO.8","POSTAUTO.9","HCSS.1.11")

    /**
     * icoX, prio and products are exposed as non-null Int, although their backing fields are Int?,
     * so they use the NonNull delegate variant.
     */
    var icoX: Int by UntilSchemaVersionsNonNull(::_icoX,"DBNETZZUGRADAR.1","DBNETZZUGRADAR.2","POSTAUTO.3","POSTAUTO.4","POSTAUTO.5","POSTAUTO.6","POSTAUTO.7","POSTAUTO.8","POSTAUTO.9","HCSS.1.11")

    var impact: String? by UntilSchemaVersions(::_impact,"DBNETZZUGRADAR.1","DBNETZZUGRADAR.2","POSTAUTO.3","POSTAUTO.4","POSTAUTO.5","POSTAUTO.6","POSTAUTO.7","POSTAUTO.8","POSTAUTO.9","HCSS.1.11")

    var prio: Int by UntilSchemaVersionsNonNull(::_prio,"DBNETZZUGRADAR.1","DBNETZZUGRADAR.2","POSTAUTO.3","POSTAUTO.4","POSTAUTO.5","POSTAUTO.6","POSTAUTO.7","POSTAUTO.8","POSTAUTO.9","HCSS.1.11")

    var prodCode: String? by UntilSchemaVersions(::_prodCode,"DBNETZZUGRADAR.1","DBNETZZUGRADAR.2","POSTAUTO.3","POSTAUTO.4","POSTAUTO.5","POSTAUTO.6","POSTAUTO.7","POSTAUTO.8","POSTAUTO.9","HCSS.1.11")

    var products: Int by UntilSchemaVersionsNonNull(::_products,"DBNETZZUGRADAR.1","DBNETZZUGRADAR.2","HCSS.1.11","POSTAUTO.3","POSTAUTO.4","POSTAUTO.5","POSTAUTO.6","POSTAUTO.7","POSTAUTO.8","POSTAUTO.9")
}
