/*
 * Shows a DynamicDataGrid as a GridLayout with one TextView per entry that has a value, placed at
 * that entry's row and column and filled as HTML text. setDataGrid stores the grid and rebuilds at
 * once; a null grid leaves the layout empty.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import de.talnolor.data.DynamicDataGrid;
import de.talnolor.data.DynamicDataGridEntry;
import de.talnolor.utils.WebContentUtils;

public class DynamicDataGridLayout extends GridLayout {

  public DynamicDataGrid dataGrid;

  public DynamicDataGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public DynamicDataGridLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DynamicDataGridLayout(Context context) {
    super(context);
  }

  public final TextView createCell() {
    TextView cell = new TextView(getContext());
    cell.setGravity(Gravity.LEFT | Gravity.TOP);
    // The minimum width is 80 dp in pixels: a density of 2.0 gives 160 px.
    cell.setMinWidth((int) (getContext().getResources().getDisplayMetrics().density * 80));

    return cell;
  }

  public final void rebuildGrid() {
    // Children are removed before the null check so that setting null clears the old cells.
    removeAllViews();
    if (dataGrid == null) return;

    // Index x is the column and y is the row.
    setColumnCount(dataGrid.getColumnCount());
    // Counts are set after the old cells are gone and before new ones are added, so every y is
    // below the row count and every x below the column count.
    setRowCount(dataGrid.getRowCount());

    for (int y = 0; y < dataGrid.getRowCount(); y++) {
      for (int x = 0; x < dataGrid.getColumnCount(); x++) {
        DynamicDataGridEntry entry = dataGrid.getEntry(x, y);
        // A missing entry or a null value adds no view, leaving that grid slot blank.
        String cellText = entry != null ? entry.getValue() : null;
        if (cellText != null) {
          TextView cell = createCell();
          WebContentUtils.setHtmlText(cell, cellText);
          // The row spec comes first: y is the row and x is the column.
          LayoutParams params = new LayoutParams(GridLayout.spec(y), GridLayout.spec(x));
          // Fills the slot so the cell takes the full column width and row height.
          params.setGravity(Gravity.FILL_HORIZONTAL | Gravity.FILL_VERTICAL);
          cell.setLayoutParams(params);
          addView(cell);
        }
      }
    }
  }

  public void setDataGrid(DynamicDataGrid dataGrid) {
    this.dataGrid = dataGrid;
    rebuildGrid();
  }

}
