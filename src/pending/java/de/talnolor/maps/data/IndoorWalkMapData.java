/*
 * Variant of the connection map that drops the start and destination markers. Each section's line
 * colour and line background go through isSectionActive, which picks the parent colour for active
 * sections and a configured inactive-route colour otherwise.
 */
package de.talnolor.maps.data;

import android.content.Context;
import androidx.core.content.ContextCompat;

import de.talnolor.common.R;
import de.talnolor.data.ConSection;
import de.talnolor.data.Connection;
import de.talnolor.maps.MapLoadingCallback;

public class IndoorWalkMapData extends ConnectionMapData {

    private int inactiveColor;

    IndoorWalkMapData(Context context, Connection connection, MapLoadingCallback callback) {
        super(context, connection, callback);

    }

    @Override
    protected void prePrepareData() {
        super.prePrepareData();
        inactiveColor = ContextCompat.getColor(context, R.color.haf_map_route_inactive);
    }

    @Override
    protected int getLineForegroundColor(ConSection section) {
        if (isSectionActive(section)){
            return super.getLineForegroundColor(section);
        }else{
            return inactiveColor;
        }
    }

    @Override
    protected boolean shouldAddLineBackground(ConSection conSection) {
        return isSectionActive(conSection);
    }

    private boolean isSectionActive(ConSection conSection){
        return true;
    }

    @Override
    protected boolean shouldAddStartMarker(){
        return false;
    }
    @Override
    protected boolean shouldAddTargetMarker(){
        return false;
    }
}
