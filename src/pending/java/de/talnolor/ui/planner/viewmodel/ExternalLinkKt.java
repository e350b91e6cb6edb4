package de.talnolor.ui.planner.viewmodel;

import de.talnolor.data.LinkType;
import de.talnolor.tariff.ExternalLink;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.tariff.TariffList;

/**
 * Null handling lives only in isTicketType; the getters and resolve methods call straight into the
 * given TariffList.
 */
public final class ExternalLinkKt {
	public static final ExternalLink getPrimaryLink(TariffList tariffList) {
		return resolvePrimaryLink(tariffList);
	}

	public static final ExternalLink getSecondaryLink(TariffList tariffList) {
		return resolveSecondaryLink(tariffList);
	}

	public static final boolean isTicketLink(ExternalLink externalLink) {
		return isTicketType(externalLink);
	}

	/**
	 * @return the external link of the given {@link TariffList}
	 */
	public static final ExternalLink resolvePrimaryLink(TariffList tariffList) {
		return tariffList.getExternalLink();
	}

	/**
	 * @return the secondary external link of the given {@link TariffList}
	 */
	public static final ExternalLink resolveSecondaryLink(TariffList tariffList) {
		return tariffList.getStickyActionExternalLink();
	}

	/**
	 * Returns {@code true} if the given {@link ExternalLink} has an inline link type.
	 *
	 * @param externalLink the external link, may be {@code null}
	 * @return {@code true} if the link type is an inline link type
	 */
	public static final boolean isTicketType(ExternalLink externalLink) {
		// A null link, or a link with no type, counts as not a ticket link, so callers may pass
		// either resolved link unchecked.
		if (externalLink == null) {
			return false;
		}
		LinkType type = externalLink.getType();
		return type != null && TariffLinks.isInlineLinkType(type);
	}
}
