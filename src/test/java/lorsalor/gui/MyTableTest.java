package lorsalor.gui;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import junit.framework.TestCase;

/**
 * A click on a column header sorts the rows of the model itself, so the row a panel reads with
 * the view's selected index is the row shown there.
 */
public class MyTableTest extends TestCase {

  private static void clickHeader(MyTable table, int column) {
    JTableHeader header = table.getTableHeader();
    // A point just inside the column's header cell.
    int x = header.getHeaderRect(column).x + 2;
    header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 2, 1, false));
  }

  public void testHeaderClickSortsModelRows() {
    MyTable table = new MyTable(new String[] {"ID", "Name"});
    table.getTableModel().setData(new Object[][] {{"10", "b"}, {"9", "c"}, {"100", "a"}});

    clickHeader(table, 0);
    // IDs sort as numbers: 9, 10, 100. Sorted as text, "100" would come before "9".
    assertEquals("9", table.getTableModel().getValueAt(0, 0));
    assertEquals("100", table.getTableModel().getValueAt(2, 0));

    clickHeader(table, 1);
    table.setRowSelectionInterval(0, 0);
    assertEquals("a", table.getValueAt(table.getSelectedRow(), 1));
    // The view's selected index reads the same row from the model.
    assertEquals("100", table.getTableModel().getValueAt(table.getSelectedRow(), 0));

    // A second click on the same header reverses the order.
    clickHeader(table, 1);
    assertEquals("c", table.getTableModel().getValueAt(0, 1));
    table.getTableModel().removeRowAt(0);
    assertEquals(2, table.getRowCount());
    assertEquals("b", table.getValueAt(0, 1));
  }
}
