/*
 * A Point read from an ort element whose item children are gathered straight into items, with no
 * wrapper element.
 */
package de.norlalin.htd.android.lib.dbobj;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ort", strict = false)
public class OrtPoint extends Point {

	@ElementList(entry = "item", name = "item", inline = true, required = false)
	public List<Point> items;

	/**
	 * Null, not empty, when no item was present.
	 */
	public List<Point> getItemList() {
		return items;
	}

	public static final class OrtPointBuilder extends PointBuilder {
	}

}
