/*
 * One tariff info box that covers sections from a from-index to a to-index. It has optional
 * description, icon, title, subline, price, external content and fare-set references.
 */
package de.talnolor.data;

import android.support.annotation.Nullable;

import java.util.List;

public interface TariffInfoBox {

    int getFromSectionIndex();

    int getToSectionIndex();

    @Nullable
    String getDescription();

    @Nullable
    String getIcon();

    @Nullable
    String getTitle();

    @Nullable
    TariffPrice getPrice();

    @Nullable
    ExternalContentObject getExternalContent();

    @Nullable
    String getSubline();

    @Nullable
    List<Integer> getFareSetRefList();
}
