package lorsalor.gui;

import javax.swing.table.AbstractTableModel;

/** Read-only table model holding rows of objects under fixed column names. */
public class MyTableModel extends AbstractTableModel {

  private String[]   columnNames = null;
  /**
   * Starts as an empty array rather than null, so the row count is 0 before setData is called.
   */
  private Object[][] data        = new Object[0][];

  public MyTableModel(String[] columnNames) {
    this.columnNames = columnNames;
  }

  /** Replace all rows. */
  public void setData(Object[][] data) {
    // The array is kept, not copied, and setValueAt writes into it.
    this.data = data;
    fireTableDataChanged();
  }

  /** Remove all rows. */
  public void clear() {
    setData(new Object[0][]);
  }

  /** Remove one row. */
  public void removeRowAt(int row) {
    // row must lie in 0 to length - 1. Example: with 3 rows and row 1, one row is copied before it
    // and 3 - 1 - 1 = 1 row after it.
    Object[][] rest = new Object[this.data.length - 1][];
    System.arraycopy(this.data, 0, rest, 0, row);
    System.arraycopy(this.data, row + 1, rest, row, rest.length - row);
    this.data = rest;
    fireTableRowsDeleted(row, row);
  }

  public int getRowCount() {
    return this.data.length;
  }

  public int getColumnCount() {
    return this.columnNames.length;
  }

  public String getColumnName(int column) {
    return this.columnNames[column];
  }

  public Object getValueAt(int row, int column) {
    return this.data[row][column];
  }

  /** Used by the TableSorter to reorder the rows in place. */
  public void setValueAt(Object value, int row, int column) {
    this.data[row][column] = value;
    fireTableCellUpdated(row, column);
  }
}
