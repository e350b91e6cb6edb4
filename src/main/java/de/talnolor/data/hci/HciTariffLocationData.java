package de.talnolor.data.hci;

import android.location.Location;

import de.talnolor.data.TariffLocationData;
import de.talnolor.hci.model.HCIFareEntity;

public class HciTariffLocationData implements TariffLocationData {

	private HCIFareEntity entity;

	/**
	 * Creates an instance of HciTariffLocationData.
	 * 
	 * Creates an instance of HciTariffLocationData from a HCIFareEntity.
	 * 
	 * @param entity
	 *            The HCI object representing the tariff related location.
	 */
	HciTariffLocationData(HCIFareEntity entity) {
		this.entity = entity;
	}

	@Override
	public String getIdentifier() {
		// The first entry of the ID list is taken as the identifier.
		return entity.getIds().get(0);
	}

	@Override
	public String getName() {
		// The ON list holds the name first and the region second. Missing entries yield null.
		if (entity.getOnList() == null || entity.getOnList().isEmpty()) {
			return null;
		} else {
			return entity.getOnList().get(0);
		}
	}

	@Override
	public String getRegion() {
		if (entity.getOnList() == null || entity.getOnList().size() < 2) {
			return null;
		} else {
			return entity.getOnList().get(1);
		}
	}

	@Override
	public Location getGeoLocation() {
		return null;
	}

	@Override
	public int getType() {
		return 0;
	}

}
