/*
 * Groups a product mask with the color, background and icon resource ids used to show one kind of
 * AR station; every value is freely settable.
 */
package de.talnolor.ar;

public class ARStationCategory {

	private int iconId;
	private int colorId;
	private int productMask;
	private int backgroundId;

	/**
	 * The constructor takes the mask first and the icon last, an order that differs from the field
	 * order.
	 */
	public ARStationCategory(int productMask, int colorId, int backgroundId, int iconId) {
		this.productMask = productMask;
		this.colorId = colorId;
		this.backgroundId = backgroundId;
		this.iconId = iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getIconId() {
		return iconId;
	}

	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	public int getColorId() {
		return colorId;
	}

	public void setProductMask(int productMask) {
		this.productMask = productMask;
	}

	public int getProductMask() {
		return productMask;
	}

	public void setBackgroundId(int backgroundId) {
		this.backgroundId = backgroundId;
	}

	public int getBackgroundId() {
		return backgroundId;
	}
}
