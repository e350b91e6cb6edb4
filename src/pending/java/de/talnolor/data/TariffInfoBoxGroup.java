/*
 * A captioned group of tariff info boxes.
 */
package de.talnolor.data;

import java.util.List;

public interface TariffInfoBoxGroup {

    String getCaption();

    List<TariffInfoBox> getTariffInfoBoxList();
}
