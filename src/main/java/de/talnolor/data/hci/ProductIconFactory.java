/*
 * Converts an HCI icon and product into a StyledProductIcon and accepts either of them as null.
 * Colors and z-order default to 0, and labels fall back from icon texts to product names. The
 * accessibility text and the image URL are always null.
 */
package de.talnolor.data.hci;

import de.talnolor.data.ShapeType;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIShapeType;

public final class ProductIconFactory {

    public static final StyledProductIcon createProductIcon(HCIIcon icon, HCIProduct product) {
        String backgroundResource = icon != null ? icon.getRes() : null;
        String iconResource = icon != null ? icon.getShpRes() : null;

        // With no shape resource given, the name of the shape enum is used instead.
        if (iconResource == null) {
            HCIShapeType shapeType = icon != null ? icon.getShp() : null;
            if (shapeType != null)
                iconResource = shapeType.toString();
        }

        int iconColor = icon != null && icon.getFg() != null ? HciConvertersKt.toColorInt(icon.getFg()) : 0;
        int borderColor = icon != null && icon.getBrd() != null ? HciConvertersKt.toColorInt(icon.getBrd()) : 0;
        int backgroundColor = icon != null && icon.getBg() != null ? HciConvertersKt.toColorInt(icon.getBg()) : 0;
        int zOrder = icon != null && icon.getZIdx()!= null ? icon.getZIdx() : 0;
        // The short label is the first non-null of: icon short text, product short name, icon
        // text, product name. For example, an icon with only txt "ICE" and a product nameS "ICE 5"
        // give "ICE 5".
        String labelShort = icon != null && icon.getTxtS() != null ? icon.getTxtS() : (product != null && product.getNameS() != null ? product.getNameS() : (icon != null && icon.getTxt() != null ? icon.getTxt() : (product != null ? product.getName() : null)));
        // The long label is the icon text, or else the product name.
        String labelLong = icon != null && icon.getTxt() != null ? icon.getTxt() : (product != null ? product.getName() : null);
        ShapeType shape = icon != null ? HciConvertersKt.toShapeType(icon.getShp()) : null;

        // no accessibility text and no image URL
        return new StyledProductIcon(backgroundResource, iconResource, iconColor, borderColor, backgroundColor, zOrder, labelShort, labelLong, shape, null, null);
    }

    public static StyledProductIcon createProductIcon$default(HCIIcon icon, HCIProduct product, int mask, Object unused) {
        // Bit 2 of mask drops the product, so the icon is built from the icon alone; no other bit
        // is read.
        return createProductIcon(icon, (mask & 2) != 0 ? null : product);
    }
}
