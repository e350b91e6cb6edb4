/*
 * Adapts a possibly null server icon to the app's styled product icon. Colours are converted
 * through HciUtils and are 0 when there is no icon. Texts fall back to values set by package code
 * when the icon has none, and equality is delegated to the interface's static helpers.
 */
package de.talnolor.data.hci;

import androidx.annotation.Nullable;

import de.talnolor.data.StyledProductIcon;
import de.talnolor.hci.model.HCIIcon;

public class HciStyledIcon implements StyledProductIcon {
	private HCIIcon icon;
	private String shortText;
	private String longText;

	public HciStyledIcon(HCIIcon icon) {
		this.icon = icon;
	}

	@Nullable
	@Override
	public String getIconResource() {
		return (icon == null) ? null : icon.getRes();
	}

	@Override
	public int getForegroundColor() {
		return icon != null ? HciUtils.getColor(icon.getFg()) : 0;
	}

	@Override
	public int getBackgroundColor() {
		return icon != null ? HciUtils.getColor(icon.getBg()) : 0;
	}

	@Override
	public int getBorderColor() {
		return icon != null ? HciUtils.getColor(icon.getBrd()) : 0;
	}

	@Nullable
	@Override
	public String getBackgroundResource() {
		if (icon == null) {
			return null;
		}

		// The shape resource name takes precedence; the shape's string form is used only when no
		// resource name exists.
		if (icon.getShpRes() != null) {
			return icon.getShpRes();
		} else if (icon.getShp() != null) {
			return icon.getShp().toString();
		} else {
			return null;
		}
	}

	@Nullable
	@Override
	public String getShortText() {
		// The icon's own short text wins, and the setter value is only a fallback, so setting it
		// has no effect while the icon supplies text.
		return (icon != null && (icon.getTxtS() != null)) ? icon.getTxtS() : shortText;
	}

	@Nullable
	@Override
	public String getLongText() {
		return (icon != null && icon.getTxt() != null) ? icon.getTxt() : longText;
	}

	void setShortText(String shortText) {
		this.shortText = shortText;
	}

	void setLongText(String longText) {
		this.longText = longText;
	}

	@Override
	public int getZIndex() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof StyledProductIcon) {
			// Uses the interface's static comparison, so equality is not limited to instances of
			// this class.
			return StyledProductIcon.equals(this, (StyledProductIcon) obj);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return StyledProductIcon.hashCode(this);
	}
}
