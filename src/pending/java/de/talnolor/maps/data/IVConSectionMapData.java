/*
 * Shows a single IV section on the map as one line, with no location markers. createMapLines draws
 * the detailed route when a realgraph should be loaded and a simple section line otherwise. The
 * section is queued for GIS loading whenever it has no route yet, regardless of the realgraph
 * setting. After each refresh, the map is asked to zoom onto this data.
 */
package de.talnolor.maps.data;

import android.content.Context;
import androidx.annotation.NonNull;

import de.talnolor.data.GisRouteHolder;
import de.talnolor.data.IVConSection;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapLoadingCallback;

import java.util.Vector;

/**
 * MapData for loading one {@link IVConSection}.<br>
 * Can load and store the section.
 *
 */
public class IVConSectionMapData extends LineMapData {

    private IVConSection section;

    IVConSectionMapData(Context context, IVConSection section, MapLoadingCallback callbackReceiver) {
        super(context, callbackReceiver);
        this.section = section;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The zoom request is skipped when no loading callback is attached.
        if (getMapLoadingCallback() != null) {
            getMapLoadingCallback().zoomOnMapData(this);
        }
    }

    @Override
    protected void prepareData() {
        super.prepareData();
        locations = new Vector<>();
    }

    @NonNull
    @Override
    protected Vector<MapLine> createMapLines() {
        Vector<MapLine> mapLines = new Vector<>();
        if (shouldLoadRealgraph(section)) {
            addConSectionLines(section, mapLines);
        } else {
            addSectionLine(section, mapLines);
        }
        return mapLines;
    }

    @NonNull
    @Override
    protected Vector<GisRouteHolder> collectSectionsForGisLoad() {
        Vector<GisRouteHolder> sections = new Vector<>(1);
        if (!section.hasGisRoute()) {
            sections.add(section);
        }
        return sections;
    }
}
