/*
 * IVConSection placeholder that reports no GIS data, navigation or traffic information and an
 * UNKNOWN type. Navigation getters return null rather than empty collections, and both
 * hasNavigation and hasGisData return false. loadNavigation never invokes its callback, and
 * setNavigation discards the elements it receives.
 */
package de.talnolor.data.dummy;

import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.IVConSection;
import de.talnolor.data.NavigationElement;
import de.talnolor.data.TrafficInformation;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.net.DataLoaderTaskFactory;

import java.util.Vector;

public class DummyIVConSection extends DummyConSection implements IVConSection {

	@Nullable
	@Override
	public String getGisContextKey() {
		return null;
	}


	@Override
	public String getGisRoutingProfile() {
		return null;
	}


	@Override
	public Vector<NavigationElement> getNavigation() {
		return null;
	}


	@Override
	public TrafficInformation getTrafficInformation() {
		return null;
	}


	@Override
	public boolean hasGisData() {
		return false;
	}


	@Override
	public boolean hasNavigation() {
		return false;
	}


	@Override
	public boolean isHidden() {
		return false;
	}


	@Override
	public boolean isIndoor() {
		return false;
	}


	@Override
	public void loadNavigation(DataLoaderTaskFactory factory, LoadDataCallback callback) {

	}


	@Override
	public void setNavigation(Vector<NavigationElement> elements) {

	}


	@Override
	public TalnolorDataTypes.IVGisType getType() {
		return TalnolorDataTypes.IVGisType.UNKNOWN;
	}

}
