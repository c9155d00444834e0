package lorsalor.gui;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** Table with TableSorter model. */
public class MyTable extends JTable {

  private MyTableModel model     = null;
  private TableSorter  sorter    = null;
  private DefaultListSelectionModel  selection = null;

  /** Construct and set up model. */
  public MyTable(String[] colNames) {
    super();

    this.model     = new MyTableModel(colNames);
    this.sorter    = new TableSorter(this.model);
    this.selection = new DefaultListSelectionModel();

    // The table displays the sorter, which sorts the rows of the raw model itself, so row indexes
    // in the view are model positions.
    this.setModel(this.sorter);

    this.sorter.addMouseListenerToHeaderInTable(this);

    // Only one row can be selected at a time.
    this.selection.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    this.setSelectionModel(this.selection);
  }

  public DefaultListSelectionModel getSelection() {
    return this.selection;
  }

  public MyTableModel getTableModel() {
    return this.model;
  }

  public TableSorter getSorter() {
    return this.sorter;
  }

}
