/*
 * Describes a styled line whose three colours all come from a start icon built from the given
 * server icon, with a fixed line style, no end icon and z-index 0.
 */
package de.talnolor.data.hci;

import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.StyledLine;
import de.talnolor.hci.model.HCIIcon;

public class HciStyledLine implements StyledLine {
	private final TalnolorDataTypes.LineStyle lineType;
	private final HciStyledIcon startIcon;

	/**
	 * Creates a line whose start icon is built from the given HCIIcon.
	 */
	public HciStyledLine(HCIIcon icon, TalnolorDataTypes.LineStyle lineType) {
		// A start icon is built even for a null icon, in which case its colours are 0, so
		// getStartIcon never returns null.
		this.startIcon = new HciStyledIcon(icon);
		this.lineType = lineType;
	}

	@Override
	public int getForegroundColor() {
		return startIcon.getForegroundColor();
	}

	@Override
	public int getBackgroundColor() {
		return startIcon.getBackgroundColor();
	}

	@Override
	public int getBorderColor() {
		return startIcon.getBorderColor();
	}

	@NonNull
	@Override
	public TalnolorDataTypes.LineStyle getLineType() {
		return lineType;
	}

	@NonNull
	@Override
	public HciStyledIcon getStartIcon() {
		return startIcon;
	}

	@Override
	public HciStyledIcon getEndIcon() {
		return null;
	}

	@Override
	public int getZIndex() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof StyledLine) {
			// Equality and hashing go through StyledLine's static helpers, so they are computed
			// the same way for every StyledLine.
			return StyledLine.equals(this, (StyledLine) obj);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return StyledLine.hashCode(this);
	}
}
