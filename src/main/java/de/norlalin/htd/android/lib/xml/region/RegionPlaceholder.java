package de.norlalin.htd.android.lib.xml.region;

/**
 * Diese Klasse dient als Placeholder in der
 * {@link RequestListOrganisations.RequestListOrganisationsBuilder}.
 */
public final class RegionPlaceholder {

}
