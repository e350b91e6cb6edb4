/*
 * A Point read from an itemMitOrt element, adding nothing of its own.
 */
package de.norlalin.htd.android.lib.dbobj;

import org.simpleframework.xml.Root;

@Root(name = "itemMitOrt", strict = false)
public class MitOrtPoint extends Point {

	public static final class MitOrtPointBuilder extends PointBuilder {
	}

}
