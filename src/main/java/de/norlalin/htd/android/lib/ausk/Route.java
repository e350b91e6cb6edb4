/*
 * Model of a possible route read from a lenient "route" XML element; every child element is
 * optional, so any field may be null. equals and hashCode compare the same six values through the
 * getters, so the two stay consistent.
 */
package de.norlalin.htd.android.lib.ausk;

import de.norlalin.htd.android.lib.ausk.produktParameter.ProduktParameter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import unnamed.SerializableModel;
import unnamed.StringUtils2;

/**
 * Holds a possible route information.
 */

@Root(name = "route", strict = false)
public class Route extends SerializableModel {
	@Element(name = "title", required = false)
	public String title;

	@Element(name = "detail", required = false)
	public String detail;

	@Element(name = "vias", required = false)
	public String vias;

	@Element(name = "viaImage", required = false)
	public String viaImage;

	@Element(name = "pv", required = false)
	public String pv;

	/**
	 * Eigenschaften der Route.
	 */
	@Element(name = "produktParameter", required = false)
	public ProduktParameter prodParams = null;

	public Route() {
	}

	@Override
	public boolean equals(final Object zval) {
		if (this == zval) {
			return true;
		}
		if (zval == null) {
			return false;
		}
		// Comparing exact classes means a subclass instance never equals a plain Route, which
		// keeps equals symmetric.
		if (getClass() != zval.getClass()) {
			return false;
		}

		final Route route = (Route) (zval);

		if (getTitle() != null ? !getTitle().equals(route.getTitle()) : route.getTitle() != null) {
			return false;
		}
		if (getDetail() != null ? !getDetail().equals(route.getDetail()) : route.getDetail() != null) {
			return false;
		}
		if (getVias() != null ? !getVias().equals(route.getVias()) : route.getVias() != null) {
			return false;
		}
		if (getViaImage() != null ? !getViaImage().equals(route.getViaImage()) : route.getViaImage() != null) {
			return false;
		}
		// getPv returns "" whenever StringUtils2.isEmpty accepts the raw field, so both sides are
		// compared after that mapping and not as raw values.
		if (getPv() != null ? !getPv().equals(route.getPv()) : route.getPv() != null) {
			return false;
		}
		// The product parameters are compared with ProduktParameter.equals; two null values count
		// as equal.
		return getProdParams() != null ? getProdParams().equals(route.getProdParams()) : route.getProdParams() == null;

	}

	public String getDetail() {
		return detail;
	}

	/**
	 * Eigenschaften der Route.
	 */
	public ProduktParameter getProdParams() {
		return prodParams;
	}

	public String getPv() {
		// The replacement value "" has hash code 0, the same as the null case in hashCode.
		if (StringUtils2.isEmpty(this.pv)) {
			return "";
		}
		return this.pv;
	}

	public String getTitle() {
		return this.title;
	}

	public String getViaImage() {
		return viaImage;
	}

	public String getVias() {
		return vias;
	}

	@Override
	public int hashCode() {
		// Each field is folded in with the factor 31, in the same order as equals; a null field
		// adds 0, and the int arithmetic wraps on overflow.
		int npart = getTitle() != null ? getTitle().hashCode() : 0;
		npart = 31 * npart + (getDetail() != null ? getDetail().hashCode() : 0);
		npart = 31 * npart + (getVias() != null ? getVias().hashCode() : 0);
		npart = 31 * npart + (getViaImage() != null ? getViaImage().hashCode() : 0);
		npart = 31 * npart + (getPv() != null ? getPv().hashCode() : 0);
		npart = 31 * npart + (getProdParams() != null ? getProdParams().hashCode() : 0);
		return npart;
	}

	@SuppressWarnings({"InnerClassTooDeeplyNested", "UtilityClass"})
	public static final class RouteBuilder {
	}

}
