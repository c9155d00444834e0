package lorsalor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows a table model and sorts it by a column. The sort reorders the rows of the model itself,
 * so a row index in the view is also the row index in the model.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

  private TableModel model     = null;
  private int        column    = -1;
  private boolean    ascending = true;

  public TableSorter(TableModel model) {
    this.model = model;
    // Registering here lets tableChanged pass every model change on.
    this.model.addTableModelListener(this);
  }

  public int getRowCount() { return this.model.getRowCount(); }
  public int getColumnCount() { return this.model.getColumnCount(); }
  public String getColumnName(int column) { return this.model.getColumnName(column); }
  public Object getValueAt(int row, int column) { return this.model.getValueAt(row, column); }

  /** Pass every change of the model on to the table. */
  public void tableChanged(TableModelEvent evt) {
    // The event is rebuilt with this sorter as its source. Row numbers need no mapping because the
    // sort moves the model's own rows.
    fireTableChanged(new TableModelEvent(this, evt.getFirstRow(), evt.getLastRow(),
                                         evt.getColumn(), evt.getType()));
  }

  /**
   * Sort the model's rows by one column: empty cells first, then numbers by value, then
   * the rest by its text.
   */
  public void sortByColumn(final int column, boolean ascending) {
    // All rows are copied out before sorting, since writing sorted cells back while still reading
    // would mix rows.
    int rows = this.model.getRowCount(), columns = this.model.getColumnCount();
    Object[][] data = new Object[rows][columns];
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        data[i][j] = this.model.getValueAt(i, j);
      }
    }
    Comparator<Object[]> order = new Comparator<Object[]>() {
      public int compare(Object[] a, Object[] b) {
        return compareValues(a[column], b[column]);
      }
    };
    // Arrays.sort on objects is stable, so rows with equal keys keep their order. Reversing the
    // comparator also puts empty cells last.
    Arrays.sort(data, ascending ? order : order.reversed());
    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < columns; j++) {
        // A model that fires on each write, as MyTableModel does, sends rows times columns cell
        // events before the single data-changed event below.
        this.model.setValueAt(data[i][j], i, j);
      }
    }
    fireTableDataChanged();
  }

  private static int compareValues(Object a, Object b) {
    if (a == null || b == null) {
      // null against null gives 0. A null a against a filled b gives 0 - 1 = -1, so empty cells
      // come first.
      return (a == null ? 0 : 1) - (b == null ? 0 : 1);
    }
    // Compared by value, "9" sorts before "12", where text order would put "12" first.
    Double x = number(a), y = number(b);
    if (x != null && y != null) {
      return x.compareTo(y);
    }
    if (x != null || y != null) {
      return (x != null) ? -1 : 1;
    }
    // String.compareTo orders by UTF-16 code unit, so upper case comes before lower case: "B"
    // sorts before "a".
    return a.toString().compareTo(b.toString());
  }

  private static Double number(Object value) {
    try {
      // value is never null here, since compareValues returns earlier for nulls.
      return Double.valueOf(value.toString());
    }
    catch (NumberFormatException E) {
      return null;
    }
  }

  /** A click on a column header sorts by that column; a second click reverses the order. */
  public void addMouseListenerToHeaderInTable(final JTable table) {
    table.getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        // -1 means the click fell to the right of the last column.
        int view = table.getColumnModel().getColumnIndexAtX(evt.getX());
        if (view < 0) {
          return;
        }
        // The header shows view order, which can differ after columns are dragged, and sorting
        // needs the model index.
        int column = table.convertColumnIndexToModel(view);
        // column starts at -1, which no model column has, so the first click on any column sorts
        // ascending. Each further click on the same column flips the order.
        ascending = (column != TableSorter.this.column) || !ascending;
        TableSorter.this.column = column;
        sortByColumn(column, ascending);
      }
    });
  }
}
