package unnamed;

import de.norlalin.htd.android.lib.ausk.Teilstrecke;

/**
 * One row of a connection's leg list (VbaConnectionFragment, shown by ConnectionRowAdapter):
 * the leg and its texts. Times without "Plan" are the realtime ones. rowType tells start (1),
 * vehicle (2), info (3) and target (15) rows apart.
 */
public class ConnectionRow {
	public Teilstrecke teilstrecke;
	/** On a transfer row (type 5): the leg that starts after the transfer. */
	public Teilstrecke transferTeilstrecke;
	public int rowType;
	public String startName;
	public String startTime;
	public String startDate;
	public String startTimePlan;
	public String startDatePlan;
	public String targetName;
	public String targetTime;
	public String targetDate;
	public String targetTimePlan;
	public String targetDatePlan;
	public String vehicleText;
	public int typeCode;
	public int icon;
	public String line;
	public String direction;
	public String infoText;
	public boolean infoMultiline;
}
