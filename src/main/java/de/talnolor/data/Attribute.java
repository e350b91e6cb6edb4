/*
 * Defines attribute ids with a shared "$" prefix; for example, ID_DIST is "$DIST". Every id
 * constant is implicitly static and final.
 */
package de.talnolor.data;

public interface Attribute
{
    final String ID_PRE = "$";
    final String ID_DIST = ID_PRE + "DIST";
    final String ID_DUR_ST = ID_PRE + "DUR_ST";
    final String ID_ZONE_ARR = ID_PRE + "ZONE_ARR";
    final String ID_DUR_W2C = ID_PRE + "DUR_W2C";
    final String ID_DUR_W2D = ID_PRE + "DUR_W2D";
    final String ID_WALK_TEXT = ID_PRE + "WALK_TEXT";

    String getId();

    String getText();

    String[] getParams();

    int getPriority();
}
