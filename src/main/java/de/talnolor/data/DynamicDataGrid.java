package de.talnolor.data;

import android.util.SparseArray;

/**
 * Fixed columnCount x rowCount grid whose cells are created on first add.
 */
public class DynamicDataGrid {

	private String title;
	private String type;
	private int columnCount;
	private int rowCount;
	private SparseArray<SparseArray<DynamicDataGridEntry>> entries;
	
	public DynamicDataGrid(String type, String title, int columnCount, int rowCount) {
		this.type = type;
		this.title = title;
		this.columnCount = columnCount;
		this.rowCount = rowCount;
		// One inner array per column is created up front, so entries.get(col) is non-null for
		// every column in range.
		this.entries = new SparseArray<SparseArray<DynamicDataGridEntry>>(columnCount);
		
		for (int i = 0; i < columnCount; i++) {
			this.entries.put(i, new SparseArray<DynamicDataGridEntry>(rowCount));
		}
	}

	/**
	 * Get the title of the grid
	 * 
	 * @return {@link String}
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Get the type of the grid defining the layout used to display the grid elsewhere
	 * 
	 * @return {@link String}
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Get the count of columns
	 * 
	 * @return int
	 */
	public int getColumnCount() {
		return columnCount;
	}
	
	/**
	 * Get the count of rows
	 * 
	 * @return int
	 */
	public int getRowCount() {
		return rowCount;
	}
	
	/**
	 * Add a new {@link DynamicDataGridEntry}
	 * 
	 * @param entry {@link de.talnolor.data.DynamicDataGridEntry.Builder Builder}
	 *
	 * @return True if the entry has been added, False otherwise
	 */
	public boolean addEntry(DynamicDataGridEntry.Builder entry) {
		int col = entry.getColumn();
		int row = entry.getRow();
			
		// Out-of-range cells are rejected without changing the grid.
		if (col >= this.columnCount || row >= this.rowCount || col < 0 || row < 0) {
			// requested element out of bounds
			return false;
		} else if (this.entries.get(col).get(row) == null) {
			// element not yet initialized, create new Entry
			DynamicDataGridEntry newEntry = entry.create(); 
			// The first builder for a cell fixes its span, weight, icon and layout. Later builders
			// for the same cell only append their value.
			boolean added = newEntry.addValue(entry.getValue());
			this.entries.get(col).put(row, newEntry);
			return added;
		} else {
			return this.entries.get(col).get(row).addValue(entry.getValue());
		}
	}
	
	/**
	 * Get the {@link DynamicDataGridEntry} at position (col, row)
	 * 
	 * @param col index of the column
	 * @param row index of the row
	 * @return {@link DynamicDataGridEntry} or null, if no entry with this column and row is present
	 */
	public DynamicDataGridEntry getEntry(int col, int row) {
		return this.entries.get(col).get(row);					
	}
}
