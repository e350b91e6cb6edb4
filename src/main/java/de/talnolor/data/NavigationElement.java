package de.talnolor.data;

/**
 * An element in a list of steps describing a journey in a defined order.
 */
public interface NavigationElement extends MessageHolder {

	/**
	 * A String ID that can be used to load the correct icon.
	 */
	String getIconId();

	/**
	 * The name of this element that can be shown as how to navigate through this step.
	 */
	String getName();

	/**
	 * A human readable name that focuses more on the action associated with this element.
	 */
	String getManoeuvre();

	/**
	 * The distance that this navigation element spans on the route.
	 */
	int getDistance();

	TalnolorDataTypes.GisOrientation getOrientation();

	int getIdxStart();

	int getIdxEnd();

	/**
	 * A {@link JourneyPropertyList} containing a set of attributes.
	 *
	 * @return The list of attributes
	 */
	JourneyPropertyList<Attribute> getAttributes();
}
