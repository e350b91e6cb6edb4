package de.talnolor.data;

import de.talnolor.data.request.DynamicDataGridAppLinkButtonEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * A cell can hold several values, but getValue returns only the first.
 */
public class DynamicDataGridEntry {
	
	private int colSpan;
	private int rowSpan;
	private List<String> values = new LinkedList<String>();
	private int drawableTopResId;
	private float weight;
	private DynamicDataGridAppLinkButtonEntry linkButton;	
	private int resId;
	
	/**
	 * Defaults used by the Builder: span 1x1, no icon, weight 0, no link button.
	 */
	private DynamicDataGridEntry() {
		this.colSpan = 1;
		this.rowSpan = 1;
		this.drawableTopResId = 0;
		this.weight = 0;
		this.linkButton = null;
		this.resId = 0;
	}

	/**
	 * Constructor
	 * 
	 * @param colSpan
	 * @param rowSpan
	 * @param drawableTopResID
	 * @param weight
	 * @param linkButton
	 * @param resId
	 */
	public DynamicDataGridEntry(int colSpan, int rowSpan, int drawableTopResID, float weight, DynamicDataGridAppLinkButtonEntry linkButton, int resId) {
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		this.drawableTopResId = drawableTopResID;
		this.weight = weight;
		this.linkButton = linkButton;
		this.resId = resId;
	}
	
	/**
	 * Add an entry text value
	 * 
	 * @param value {@link String}
	 * @return True if the value has been added, False otherwise
	 */
	public boolean addValue(String value) {
		// LinkedList.add always returns true.
		return this.values.add(value);
	}
	
	/**
	 * Get the number of columns spanned
	 * 
	 * @return int
	 */
	public int getColSpan() {
		return this.colSpan;
	}
	
	/**
	 * Get the number of rows spanned
	 * 
	 * @return int
	 */
	public int getRowSpan() {
		return this.rowSpan;
	}
	
	/**
	 * Get the value in this entry
	 * 
	 * @return {@link String}
	 */
	public String getValue() {
		// Throws IndexOutOfBoundsException if no value was ever added.
		return this.values.get(0);
	}
	
	/**
	 * Get the resource ID to the drawable displayed on top (e.g. weather symbol)
	 * 
	 * @return int or 0 if none
	 */
	public int getDrawableTopResID() {
		return this.drawableTopResId;
	}
	
	/**
	 * Get the weight to be applied to this entry
	 * 
	 * @return float
	 */
	public float getWeight() {
		return this.weight;
	}
	
	/**
	 * Get the {@link DynamicDataGridAppLinkButtonEntry}
	 * 
	 * @return {@link DynamicDataGridAppLinkButtonEntry}
	 */
	public DynamicDataGridAppLinkButtonEntry getLinkButton() {
		return this.linkButton;
	}
	
	/**
	 * Get the resource-id for the layout displayed for the cell
	 * 
	 * @return int resource-id for the layout
	 */
	public int getResID() {
		return this.resId;
	}
	
	public static class Builder {
		
		/**
		 * The builder writes straight into this single instance. create returns it every time, so
		 * later setter calls still change entries already created.
		 */
		private DynamicDataGridEntry entry;
		/**
		 * Both default to 0. Row span has no setter and stays 1.
		 */
		private int column, row;
		private String value;
		
		public Builder() {
			entry = new DynamicDataGridEntry();
		}
		
		public Builder setColumn(int col) {
			this.column = col;
			return this;
		}
		
		public int getColumn() {
			return this.column;
		}
		
		public Builder setRow(int row) {
			this.row = row;
			return this;
		}
		
		public int getRow() {
			return this.row;
		}
		
		public Builder setValue(String value) {
			this.value = value;
			return this;
		}
		
		public String getValue() {
			return this.value;
		}
		
		public Builder setAppLinkButton(DynamicDataGridAppLinkButtonEntry linkButton) {
			entry.linkButton = linkButton;
			if (linkButton != null) {
				// A non-null button overwrites any earlier value with its label. A later setValue
				// overrides the label again.
				setValue(linkButton.getLabel());
			}
			return this;
		}
		
		public Builder setCellResID(int id) {
			entry.resId = id;
			return this;
		}
		
		public Builder setColumnSpan(int colSpan) {
			entry.colSpan = colSpan;
			return this;
		}
		
		public Builder setDrawableTopResId(int resId) {
			entry.drawableTopResId = resId;
			return this;
		}
		
		public Builder setCellWeight(float weight) {
			entry.weight = weight;
			return this;
		}
			
		public DynamicDataGridEntry create() {
			return entry;
		}
	}
}
