/*
 * Looks up named colours in a map of colour strings and falls back to a default the caller
 * supplies.
 */
package unnamed;

import android.graphics.Color;

import java.util.HashMap;

public class ThemeColors
{
    public HashMap<String, String> colorOverrides = new HashMap<>();

    public ThemeColors()
    {

    }

    /**
     * Returns defaultColor when the name is missing, maps to null, or holds a string that
     * Color.parseColor rejects, in which case the error is logged. For example, "#FF0000" gives
     * 0xFFFF0000.
     */
    public int resolveColor(String colorName, int defaultColor)
    {
        int color = defaultColor;

        String value = null;
        if (colorOverrides != null && colorOverrides.containsKey(colorName))
            value = colorOverrides.get(colorName);

        if (value != null)
        {
            try
            {
                color = Color.parseColor(value);
            }
            catch (IllegalArgumentException ex)
            {
                // error in color config definition
                AppLog.error(StyleInfoTable.class.getSimpleName(), "Invalid color name: " + colorName + " - " + value);
            }
        }

        return color;
    }
}
