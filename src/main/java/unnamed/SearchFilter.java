package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Kapselt die einen Filter für das Suchergebniss
 */
public class SearchFilter
{

    public String title  = "";
    public String hint   = "";
    public int    paramType;
    public String filter = "";

    /**
     * Konstruktor
     * 
     * @param filterNode
     *            enthält den Filter aus dem <result>
     */
    public SearchFilter( Node filterNode )
    {

        // Stays -1 when there is no param child or its name is not recognised.
        paramType = -1;

        NodeList nodes = filterNode.getChildNodes();
        for ( int z = 0; z < nodes.getLength(); ++z )
        {
            /* Knoten laden */
            Node node = nodes.item(z);

            // compareTo == 0 means an exact, case-sensitive match.
            if ( node.getNodeName().compareTo("title") == 0 )
            {
                // A title element with no child node leaves title empty instead of failing.
                try
                {
                    title = node.getChildNodes().item(0).getNodeValue();
                }
                catch (Exception e)
                {
                    /* keine Daten */
                    title = "";
                }

            }
            else if ( node.getNodeName().compareTo("hint") == 0 )
            {
                try
                {
                    hint = node.getChildNodes().item(0).getNodeValue();
                }
                catch (Exception e)
                {
                    /* keine Daten */
                    hint = "";
                }

            }
            else if ( node.getNodeName().compareTo("filter") == 0 )
            {
                // Unlike title and hint, filter and param are read without a guard, so these
                // elements need a child node.
                filter = node.getChildNodes().item(0).getNodeValue();
            }

            else if ( node.getNodeName().compareTo("param") == 0 )
            {
                String p = node.getChildNodes().item(0).getNodeValue();

                // If param appears more than once, the last one wins. The same holds for the other
                // elements.
                paramType = parseParamType(p);
            }
        }
    }

    /**
     * Parametertyp bestimmen
     * 
     * @param p
     *            String mit der Bezeichnung in result.xml
     * 
     * @return Spezifiziert, ob es um Zeit, Entfernung, Benutzer, Qualität, Komfort... geht.
     */
    public static int parseParamType( String p )
    {
        // "ts"=0, "area"=1, "time"=2, "user"=3, "comf"=4, "qual"=5, anything else -1. p must not
        // be null.
        int result = -1;
        if ( p.compareTo("time") == 0 )
            result = 2;

        else if ( p.compareTo("area") == 0 )
            result = 1;

        else if ( p.compareTo("user") == 0 )
            result = 3;

        else if ( p.compareTo("comf") == 0 )
            result = 4;

        else if ( p.compareTo("qual") == 0 )
            result = 5;

        else if ( p.compareTo("ts") == 0 )
            result = 0;
        return result;
    }

    /**
     * @return the title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * @return the hint
     */
    public String getHint()
    {
        return hint;
    }

    /**
     * @return the paramType
     */
    public int getParamType()
    {
        return paramType;
    }

    /**
     * @return the filter
     */
    public String getFilter()
    {
        return filter;
    }

}
