package unnamed;

import android.database.Cursor;

import de.norlalin.htd.android.lib.dbobj.Point;

/**
 * A persisted route request loaded from the database.
 * <p>
 * Decodes the stored <code>xml_data</code> column through {@link ObjectFactory}
 * into a {@link RouteRequest} and exposes its start and destination points.
 */
public class SavedRoute
{
	public int id = 0;
	public int kvpId = 0;
	public int type = 0;
	public String xmlData = "";
	public boolean routeValid = true;

    /**
     * Reads the route fields from the columns <code>id</code>, <code>id_kvp</code>,
     * <code>typ</code> and <code>xml_data</code> of the current cursor row.
     */
    public SavedRoute(Cursor c)
    {
        // getColumnIndex returns -1 for a missing column, so each of these columns must be in the
        // query's projection.
        this.id = c.getInt(c.getColumnIndex("id"));
        this.kvpId = c.getInt(c.getColumnIndex("id_kvp"));
        this.type = c.getInt(c.getColumnIndex("typ"));
        this.xmlData = c.getString(c.getColumnIndex("xml_data"));
    }

	/**
	 * Returns the validity flag; it is set by {@link #getRoute()}.
	 */
	public boolean isValid()
	{
		return this.routeValid;
	}

    public int getKvpId()
    {
        return this.kvpId;
    }

    /**
     * Parses the stored route request into a start/destination point pair and
     * stores the request's flag in {@link #routeValid}.
     *
     * @return <code>[start, destination]</code> or <code>null</code> if the
     *         stored XML could not be parsed
     */
    public Point[] getRoute()
    {
        // Renames every tag ending in "ort" before parsing. "<ort>" and "</ort>" become
        // "<ortText>" and "</ortText>", and "<startort>" becomes "<startortText>".
        RouteRequest routeRequest = (RouteRequest) ObjectFactory.create(RouteRequest.class,
		        this.xmlData.replace("ort>", "ortText>"));

        if (routeRequest != null)
        {
            // Only a successful parse updates the flag. After a failed one it keeps its previous
            // value, which starts as true.
            this.routeValid = routeRequest.isArrival();
            return new Point[]
                    {
                            routeRequest.getStart(), routeRequest.getZiel()
                    };
        }
        return null;
    }

	/**
	 * Returns the saved route type specifier.
	 */
	public int getType()
	{
		return this.type;
	}

	/**
	 * Returns the stored serialized route request xml.
	 */
	public String getXmlData()
	{
		return this.xmlData;
	}

    /**
     * Creates a new saved route from the supplied route data.
     *
     * @param kvp     the kvp id
     * @param type    the route type specifier
     * @param xmlData the serialized route request xml
     */
    public SavedRoute(int kvp, int type, String xmlData)
    {
        this.kvpId = kvp;
        this.type = type;
        this.xmlData = xmlData;
    }
}
