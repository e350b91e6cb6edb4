/*
 * Reads zone filter ids from the direct children area, time, user, qual and comf of an XML node
 * into integer fields. Each field starts at -1 and stays -1 when its element is absent. An element
 * whose first child is missing or not an integer also sets -1. A repeated element keeps its last
 * value.
 */
package unnamed;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZoneFilterParams {

    public int areaId = -1;
    public int timeId = -1;
    public int userId = -1;
    public int comfort = -1;
    public int qualifier = -1;

    public ZoneFilterParams(Node n) {
        NodeList subnodes = n.getChildNodes();
        for (int i = 0; i < subnodes.getLength(); i++) {
            Node subnode = subnodes.item(i);

            if (subnode.getNodeName().compareTo("area") == 0) {
                try {
                    // Any exception, whether from a missing text child or a number that does not
                    // parse, falls back to -1. For example, <area>12</area> gives 12, while
                    // <area/>, <area>x</area> or <area> 12 </area> give -1.
                    areaId = Integer.parseInt(subnode.getChildNodes().item(0).getNodeValue());
                } catch (Exception e) {
                    areaId = -1;
                }
            } else if (subnode.getNodeName().compareTo("time") == 0) {
                try {
                    timeId = Integer.parseInt(subnode.getChildNodes().item(0).getNodeValue());
                } catch (Exception e) {
                    timeId = -1;
                }
            } else if (subnode.getNodeName().compareTo("user") == 0) {
                try {
                    userId = Integer.parseInt(subnode.getChildNodes().item(0).getNodeValue());
                } catch (Exception e) {
                    userId = -1;
                }
            } else if (subnode.getNodeName().compareTo("qual") == 0) {
                try {
                    qualifier = Integer.parseInt(subnode.getChildNodes().item(0).getNodeValue());
                } catch (Exception e) {
                    qualifier = -1;
                }
            } else if (subnode.getNodeName().compareTo("comf") == 0) {
                try {
                    comfort = Integer.parseInt(subnode.getChildNodes().item(0).getNodeValue());
                } catch (Exception e) {
                    comfort = -1;
                }
            }
        }
    }
}
