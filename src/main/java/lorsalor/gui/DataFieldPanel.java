/*
 * A tab panel that lists data fields and categories from the database in two tables and lets the
 * user create, edit, view and delete them. Selection changes and finished actions run
 * updateButtons, which enables buttons by connection state and selection. For a selected data
 * field it also loads the record, so that the update button reads "Edit" or "View" depending on
 * whether the field has an owner. actionPerformed dispatches on the pressed button's label and
 * source, opens a modal DataFieldDialog or CategoryDialog, and rereads the affected table once
 * that dialog is hidden. The open, init and close notifiers clear both tables, and open refills
 * them from the database.
 */
package lorsalor.gui;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lorsalor.data.Category;
import lorsalor.data.Certificate;
import lorsalor.data.DataField;

/*
 *
 *  Class <B>DataFieldPanel</B>.
 */
public final class DataFieldPanel extends TabPanel implements ListSelectionListener, ActionListener { 


//	Attributes


  /**
   *  The data field table.
   */
  private MyTable dataFieldTable = null;

  /**
   *  The category table.
   */
  private MyTable categoryTable = null;

  /**
   *  The data field insert button.
   */
  private JButton  insertDataField = null;

  /**
   *  The category insert button.
   */
  private JButton  insertCategory = null;

  /**
   *  The data field update button.
   */
  private JButton  updateDataField = null;

  /**
   *  The category update button.
   */
  private JButton  updateCategory = null;

  /**
   *  The data field delete button.
   */
  private JButton  deleteDataField = null;

  /**
   *  The category delete button.
   */
  private JButton  deleteCategory = null;


//	Operations


  /**
   *  Constructor with mediator.
   *
   * @param mediator  the mediator.
   */
  public DataFieldPanel(Mediator mediator) {
    // The mediator is handed to TabPanel, which supplies getDB, getFrame and the confirm prompts
    // used throughout this panel and its dialogs.
    super(mediator);

    // create graphics
    dataFieldTable = new MyTable(new String[] {"ID", "Owner", "Name", "Value", "Valid From", "Valid Until"});
    // Category deletion looks rows up by the name in column 1, while category editing uses the ID
    // in column 0.
    categoryTable = new MyTable(new String[] {"ID", "Name"});
    // Both tables report selection changes to valueChanged, so every selection change in either
    // table reruns updateButtons.
    dataFieldTable.getSelection().addListSelectionListener(this);
    categoryTable.getSelection().addListSelectionListener(this);
    // The button labels double as action commands: actionPerformed compares against "New", "Edit",
    // "View" and "Delete", so renaming a label changes which branch runs.
    insertDataField = new JButton("New");
    insertCategory = new JButton("New");
    updateDataField = new JButton("Edit");
    updateCategory = new JButton("Edit");
    deleteDataField = new JButton("Delete");
    deleteCategory = new JButton("Delete");
    insertDataField.addActionListener(this);
    insertCategory.addActionListener(this);
    updateDataField.addActionListener(this);
    updateCategory.addActionListener(this);
    deleteDataField.addActionListener(this);
    deleteCategory.addActionListener(this);
    Layout.setSize(insertDataField, buttonSize);
    Layout.setSize(insertCategory, buttonSize);
    Layout.setSize(updateDataField, buttonSize);
    Layout.setSize(updateCategory, buttonSize);
    Layout.setSize(deleteDataField, buttonSize);
    Layout.setSize(deleteCategory, buttonSize);
    // Called once before layout so the buttons start in a state that matches the empty tables and
    // the current connection.
    updateButtons();

    // layout
    Layout.add(this, new JLabel("Data Fields"), 0, 0, 4, 1,
      10, 10, 5, 10, 5, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    Layout.add(this, new JLabel("Categories"), 0, 3, 4, 1,
      10, 10, 5, 10, 5, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
    Layout.add(this, new JScrollPane(dataFieldTable), 0, 1, 4, 1,
      0, 10, 5, 10, 5, 5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
    Layout.add(this, new JScrollPane(categoryTable), 0, 4, 3, 3,
      0, 10, 5, 10, 5, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
    Layout.add(this, insertDataField, 1, 2, 1, 1,
      5, 10, 10, 5, 5, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this, updateDataField, 2, 2, 1, 1,
      5, 5, 10, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this, deleteDataField, 3, 2, 1, 1,
      5, 5, 10, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this, insertCategory, 3, 4, 1, 1,
      0, 5, 5, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTH);
    Layout.add(this, updateCategory, 3, 5, 1, 1,
      5, 5, 5, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTH);
    Layout.add(this, deleteCategory, 3, 6, 1, 1,
      5, 5, 10, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTH);
  }

  /**
   *  Update buttons.
   */
  private void updateButtons() {
    // New is enabled only when a database exists and is connected; Edit and Delete below depend
    // only on a non-empty selection.
    insertDataField.setEnabled(getDB()!=null && getDB().isConnected());
    insertCategory.setEnabled(getDB()!=null && getDB().isConnected());
    updateDataField.setEnabled(!dataFieldTable.getSelection().isSelectionEmpty());
    updateCategory.setEnabled(!categoryTable.getSelection().isSelectionEmpty());
    deleteDataField.setEnabled(!dataFieldTable.getSelection().isSelectionEmpty());
    deleteCategory.setEnabled(!categoryTable.getSelection().isSelectionEmpty());

    // With no selection the label falls back to "Edit", and no database lookup happens.
    if (dataFieldTable.getSelection().isSelectionEmpty()) {
      updateDataField.setText("Edit");
    } else {
      DataField temp = null;
      try {
        // Loads the full record for the ID in the selected row. If that fails, an error dialog is
        // shown and the method returns, leaving the label as it was.
        temp = getDB().selectDataField(new Integer((String)dataFieldTable.getTableModel().getValueAt(
          dataFieldTable.getSelectedRow(), 0)).intValue());
      } catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
        return;
      }
      // A field without an owner stays editable. Any owner switches the label to "View", and
      // actionPerformed then routes the same button to the read-only viewItem instead of editItem.
      if (temp.getOwner() == null) {
        updateDataField.setText("Edit");
      } else {
        updateDataField.setText("View");
      }
    }
  }

  /**
   *  Selection changed notifier.
   *
   * @param  evt  an event.
   */
  public void valueChanged(ListSelectionEvent evt) {
    // Fires for either table, and possibly several times per user gesture; each call recomputes
    // all six buttons from the current state.
    updateButtons();
  }

  /**
   *  Read category table from database.
   */
  public void readCategoryTable() {
    Object[][] data = null;

    // read data
    try {
      // If the read fails, an error is shown and the table keeps its previous rows, because
      // setData is skipped.
      data = getDB().categoryTable();
    } catch (Exception E) {
      new ExceptionDialog(getFrame(), E);
      return;
    }

    // store data
    categoryTable.getTableModel().setData(data);
  }

  /**
   *  Read data field table from database.
   */
  public void readDataFieldTable() {
    Object[][] data = null;

    // read data
    try {
      // Same failure rule as readCategoryTable: on an exception, the old rows stay in place.
      data = getDB().dataFieldTable();
    } catch (Exception E) {
      new ExceptionDialog(getFrame(), E);
      return;
    }

    // store data
    dataFieldTable.getTableModel().setData(data);
  }

  /**
   *  Open notifier.
   */
  public void open() {
    // Tables are emptied before rereading, so a failed read leaves them empty rather than showing
    // stale rows. updateButtons runs last so New reflects the freshly opened connection.
    dataFieldTable.getTableModel().clear();
    categoryTable.getTableModel().clear();
    readDataFieldTable();
    readCategoryTable();
    updateButtons();
  }

  /**
   *  Init notifier.
   */
  public void init() {
    // Selection is cleared before the rows, so the listener-driven updateButtons sees an empty
    // selection and never looks up a row that is about to vanish.
    dataFieldTable.getSelection().clearSelection();
    categoryTable.getSelection().clearSelection();
    dataFieldTable.getTableModel().clear();
    categoryTable.getTableModel().clear();
    // The final refresh disables every button except New, which depends only on the database
    // state.
    updateButtons();
  }

  /**
   *  Close notifier.
   */
  public void close() {
    // Same order as init: clear selections, then rows, then refresh the buttons.
    dataFieldTable.getSelection().clearSelection();
    categoryTable.getSelection().clearSelection();
    dataFieldTable.getTableModel().clear();
    categoryTable.getTableModel().clear();
    updateButtons();
  }

  /**
   *  Quit notifier.
   */
  public void quit() {
  }

  /**
   *  Button pressed notifier.
   *
   *@param  evt  an event.
   */
  public void actionPerformed(ActionEvent evt) {
    // arg is the button's current label. The data field update button can send either "Edit" or
    // "View", depending on what updateButtons last set.
    String arg = evt.getActionCommand();
    Object src = evt.getSource();

    // Only the two insert buttons carry "New", so any source other than insertDataField means the
    // category insert button.
    if (arg.equals("New")) {
      if (src.equals(insertDataField)) {
        DataFieldDialog dialog = new DataFieldDialog(this);
        dialog.newItem();
        // The dialog is modal, so newItem blocks until the dialog is hidden, and the reread then
        // picks up any inserted row.
        readDataFieldTable();
      } else {
        CategoryDialog dialog = new CategoryDialog(this);
        dialog.newItem();
        readCategoryTable();
      }
      updateButtons();

    } else if (arg.equals("View")) {
      // Only updateDataField is ever relabelled "View", so no source check is needed here.
      DataFieldDialog dialog = new DataFieldDialog(this);
      String id = (String)dataFieldTable.getTableModel().getValueAt(
        dataFieldTable.getSelectedRow(), 0);
      // The parsed Integer is unboxed into viewItem's int parameter. A non-numeric ID string would
      // throw before the dialog opens.
      dialog.viewItem(new Integer(id));
      readDataFieldTable();

    } else if (arg.equals("Edit")) {
      // Both update buttons start as "Edit", so the source decides between a data field and a
      // category.
      if (src.equals(updateDataField)) {
        DataFieldDialog dialog = new DataFieldDialog(this);
        String id = (String)dataFieldTable.getTableModel().getValueAt(
          dataFieldTable.getSelectedRow(), 0);
        dialog.editItem(new Integer(id));
        readDataFieldTable();
      } else if (src.equals(updateCategory)) {
        CategoryDialog dialog = new CategoryDialog(this);
        String id = (String)categoryTable.getTableModel().getValueAt(
          categoryTable.getSelectedRow(), 0);
        dialog.editItem(new Integer(id));
        readCategoryTable();
        // After a category edit the data field table is reread as well as the category table.
        readDataFieldTable();
      }

    } else if (arg.equals("Delete")) {
      // The user is prompted before any database call; declining returns with nothing changed.
      if (!confirmDelete()) {
        return;
      }
      if (src.equals(deleteDataField)) {
        DataField data = null;
        try {
          // The row's ID is turned into a full DataField record, and that object is what gets
          // deleted.
          data = getDB().selectDataField(
            new Integer((String)dataFieldTable.getTableModel().getValueAt(
              dataFieldTable.getSelectedRow(), 0)
            ).intValue()
          );
          getDB().delete(data);
        } catch (Exception E) {
          new ExceptionDialog(getFrame(), E);
          return;
        }
        // The row is removed locally instead of rereading the table. This only runs when both the
        // lookup and the delete succeeded, because failures return above.
        dataFieldTable.getTableModel().removeRowAt(dataFieldTable.getSelectedRow());
      } else {
        Category cat = null;
        try {
          // Categories are looked up by the name in column 1, not by ID, before deletion.
          cat = getDB().selectCategory((String)categoryTable.getTableModel().getValueAt(
            categoryTable.getSelectedRow(), 1));
          getDB().delete(cat);
        } catch (Exception E) {
          new ExceptionDialog(getFrame(), E);
          return;
        }
        categoryTable.getTableModel().removeRowAt(categoryTable.getSelectedRow());
      }

      // After removal the selection no longer covers a deleted row, so Edit and Delete are
      // re-evaluated.
      updateButtons();
    }
  }


/**
 * Class <B>DataFieldPanel.DataFieldDialog</B>.
 */
private static class DataFieldDialog extends JDialog { 


//	Attributes


  /**
   * The ID.
   */
  private JTextField  id = null;

  /**
   * The owner.
   */
  private JComboBox  owner = null;

  /**
   * The name.
   */
  private JTextField  name = null;

  /**
   * The value for the data field.
   */
  private JTextField  value = null;

  /**
   * The valid from date.
   */
  private DatePanel  validFrom = null;

  /**
   * The valid until date.
   */
  private DatePanel  validUntil = null;

  /**
   * The category list model.
   */
  private DefaultListModel  categoryModel = null;

  /**
   * The category list.
   */
  private JList  categoryList = null;

  /**
   * The certificate list model.
   */
  private DefaultListModel  certificateModel = null;

  /**
   * The certificate list.
   */
  private JList  certificateList = null;

  /**
   * The OK button.
   */
  private JButton  ok = null;

  /**
   * The cancel button.
   */
  private JButton  cancel = null;

  /**
   * The button panel.
   */
  private JPanel  buttonPanel = null;

  /**
   * The parent panel.
   */
  private TabPanel  parent = null;


//	Operations


  /**
   *  Constructor with visible parent.
   *
   *@param  parent  the parent panel of this modal dialog.
   */
  public DataFieldDialog(TabPanel parent) {
    // The dialog is modal and owned by the parent's frame, so show() in newItem, viewItem and
    // editItem blocks the panel's actionPerformed until setVisible(false).
    super(parent.getFrame(), true);
    this.parent = parent;

    // create graphics
    getContentPane().setLayout(new Layout());
    id = new JTextField(24);
    owner = new JComboBox();
    name = new JTextField(24);
    value = new JTextField(24);
    validFrom = new DatePanel();
    validUntil = new DatePanel();
    categoryModel = new DefaultListModel();
    categoryList = new JList(categoryModel);
    certificateModel = new DefaultListModel();
    certificateList = new JList(certificateModel);
    ok = new JButton("OK");
    cancel = new JButton("Cancel");
    buttonPanel = new JPanel(new Layout());
    // The ID field only displays the stored ID; neither OK handler reads it back.
    id.setEditable(false);
    // The lists hold plain Strings, category names and certificate ID strings.
    // getCategorySelection and getCertificateSelection map these back to database objects.
    categoryList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Every category is listed at construction. viewItem and editItem then preselect the field's
    // own categories by finding their names in this model.
    Object[] categories = getCategories();
    for (int i=0; i<categories.length; i++) {
      categoryModel.addElement(categories[i]);
    }
    certificateList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    Object[] certificates = getCertificates();
    for (int i=0; i<certificates.length; i++) {
      certificateModel.addElement(certificates[i]);
    }
    // The text fields and date panels take the combo box's preferred size so that column 0 lines
    // up.
    Layout.setSize(validFrom, owner.getPreferredSize());
    Layout.setSize(validUntil, owner.getPreferredSize());
    Layout.setSize(id, owner.getPreferredSize());
    Layout.setSize(owner, owner.getPreferredSize());
    Layout.setSize(name, owner.getPreferredSize());
    Layout.setSize(value, owner.getPreferredSize());
    Layout.setSize(ok, buttonSize);
    Layout.setSize(cancel, buttonSize);
    // Pressing Enter anywhere in the dialog fires OK.
    getRootPane().setDefaultButton(ok);

    // layout
    Layout.add(getContentPane(), new JLabel("ID"), 0, 0, 1, 1,
      20, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("Owner"), 0, 2, 1, 1,
      5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("Name"), 0, 4, 1, 1,
      5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("Value"), 0, 6, 1, 1,
      5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("Valid From"), 0, 8, 1, 1,
      5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("Valid Until"), 0, 10, 1, 1,
      5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("Categories"), 1, 0, 1, 1,
      20, 5, 5, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("Certificates"), 2, 0, 1, 1,
      20, 5, 5, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), id, 0, 1, 1, 1,
      0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
    Layout.add(getContentPane(), owner, 0, 3, 1, 1,
      0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
    Layout.add(getContentPane(), name, 0, 5, 1, 1,
      0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
    Layout.add(getContentPane(), value, 0, 7, 1, 1,
      0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
    Layout.add(getContentPane(), validFrom, 0, 9, 1, 1,
      0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
    Layout.add(getContentPane(), validUntil, 0, 11, 1, 1,
      0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
    Layout.add(getContentPane(), new JScrollPane(categoryList), 1, 1, 1, 11,
      0, 5, 10, 20, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
    Layout.add(getContentPane(), new JScrollPane(certificateList), 2, 1, 1, 11,
      0, 5, 10, 20, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
    // The button panel starts empty; each mode method adds its own buttons (OK and Cancel, or OK
    // alone) before packing.
    Layout.add(getContentPane(), buttonPanel, 0, 12, 3, 1,
      0, 0, 0, 0, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
  }

  /**
   *
   * @return List of possible categories.
   */
  private Object[] getCategories() {
    // Returns the names of all categories. On a database error it shows the error and returns null
    // instead of an array.
    Category[] items = null;

    try {
      items = parent.getDB().selectCategory();
    } catch (Exception E) {
      new ExceptionDialog(parent.getFrame(), E);
      return null;
    }

    String[] names = new String[items.length];
    for (int i=0; i<items.length; i++) {
      names[i] = items[i].getName();
    }
    return names;
  }

  /**
   *
   * @param id the id of a data field
   * @return Categories that the data field is member of.
   */
  private String[] getCategories(int id) {
    // Takes two database calls: the field is loaded by ID, then its categories are fetched for
    // that record. Any failure yields null after an error dialog.
    Category[] items = null;
    String[] names = null;

    try {
      DataField data = parent.getDB().selectDataField(id);
      items = parent.getDB().selectCategory(data);
    } catch (Exception E) {
      new ExceptionDialog(parent.getFrame(), E);
      return null;
    }

    names = new String[items.length];
    for (int i = 0; i < items.length; i++) {
      names[i] = items[i].getName();
    }
    return names;
  }

  /**
   *
   * @return Selected categories.
   */
  private Category[] getCategorySelection() {
    // Each selected name is resolved by a separate lookup. A failed lookup shows an error and
    // leaves its slot null while the loop continues; for example, with three names selected and
    // the second failing, the result is [cat1, null, cat3].
    Object[] selected = categoryList.getSelectedValues();
    Category[] result = new Category[selected.length];
    for (int i=0; i<selected.length; i++) {
      try {
        result[i] = parent.getDB().selectCategory((String)selected[i]);
      } catch (Exception E) {
        new ExceptionDialog(parent.getFrame(), E);
      }
    }
    return result;
  }

  /**
   *
   * @return List of possible certificates.
   */
  private Object[] getCertificates() {
    // Certificate IDs are byte arrays turned into Strings with the default charset.
    // getCertificateSelection converts back with getBytes, so both directions depend on the same
    // charset.
    Certificate[] items = null;

    try {
      items = parent.getDB().selectCertificate();
    } catch (Exception E) {
      new ExceptionDialog(parent.getFrame(), E);
      return null;
    }

    String[] ids = new String[items.length];
    for (int i = 0; i < items.length; i++) {
      ids[i] = new String(items[i].getID());
    }
    return ids;
  }

  /**
   *
   * @param id the id of a data field
   * @return Certificates that the data field is linked to.
   */
  private String[] getCertificates(int id) {
    // Mirrors getCategories(int): load the field, then its linked certificates. The list entries
    // are built exactly as in getCertificates so that indexOf can match them.
    Certificate[] items = null;
    String[] ids = null;

    try {
      DataField data = parent.getDB().selectDataField(id);
      items = parent.getDB().selectCertificate(data);
    } catch (Exception E) {
      new ExceptionDialog(parent.getFrame(), E);
      return null;
    }

    ids = new String[items.length];
    for (int i = 0; i < items.length; i++) {
      ids[i] = new String(items[i].getID());
    }
    return ids;
  }

  /**
   *
   * @return Selected certificates.
   */
  private Certificate[] getCertificateSelection() {
    // Same partial-failure rule as getCategorySelection: a certificate that fails to load leaves a
    // null entry at its position.
    Object[] selected = certificateList.getSelectedValues();
    Certificate[] result = new Certificate[selected.length];
    for (int i = 0; i < selected.length; i++) {
      try {
        result[i] = parent.getDB().selectCertificate(((String)selected[i]).getBytes());
      } catch (Exception E) {
        new ExceptionDialog(parent.getFrame(), E);
      }
    }
    return result;
  }

  /**
   *  Show the dialog for a new data field.
   */
  public void newItem() {
    // Both dates default to the current time.
    setTitle("New Data Field");
    validFrom.setDate(new java.util.Date());
    validUntil.setDate(new java.util.Date());

    // The listener is attached on each call. The panel creates a fresh dialog for every action, so
    // each dialog carries one OK handler.
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // collect data
        DataField field = null;
        // Selections are read before anything is written, so both link steps use the lists as they
        // were when OK was pressed.
        Category[] cats = getCategorySelection();
        Certificate[] certs = getCertificateSelection();

        // insert data field
        try {
          // The owner is always null, so new fields come out editable later. An empty name becomes
          // null, but an empty value becomes a zero-length byte array.
          field = new DataField(null,
            (name.getText().length()==0) ? null : name.getText(),
            value.getText().getBytes(),
            validFrom.getDate(), validUntil.getDate()
          );
          // The confirm prompt sits inside the OK handler. Declining returns and leaves the dialog
          // open with its input intact.
          if (!parent.confirmInsert()) return;
          // The field is inserted first, and both link calls below use the same object. If a link
          // step fails, the field stays inserted and the dialog stays open.
          parent.getDB().insert(field);
        } catch (Exception E) {
          new ExceptionDialog(parent.getFrame(), E);
          return;
        }

        // set category of data field
        try {
          // Category links are set before certificate links; an error here skips the certificate
          // step.
          parent.getDB().set(field, cats);
        } catch (Exception E) {
          new ExceptionDialog(parent.getFrame(), E);
          return;
        }

        // set certificates of data field
        try {
          parent.getDB().set(field, certs);
        } catch (Exception E) {
          new ExceptionDialog(parent.getFrame(), E);
          return;
        }

        // done
        setVisible(false);
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    Layout.add(buttonPanel, ok, 0, 0, 1, 1,
      10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(buttonPanel, cancel, 1, 0, 1, 1,
      10, 10, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    // pack sizes the dialog to the just-added buttons; show then blocks the caller until OK or
    // Cancel hides it.
    pack();
    show();
  }

  /**
   *  Show a data field read-only.
   *
   *@param  oldId  ID of data field to view.
   */
  public void viewItem(int oldId) {
    // Reached from the panel only when the field has an owner, because updateButtons sets the
    // "View" label in exactly that case.
    setTitle("Data Field Details");

    // read old data field
    DataField old = null;
    try {
      // On failure the method returns before show, so the caller immediately rereads the table
      // without a dialog appearing.
      old = parent.getDB().selectDataField(oldId);
    } catch (Exception E) {
      new ExceptionDialog(parent.getFrame(), E);
      return;
    }

    // show old data field
    id.setText(""+old.getID());
    // The combo box receives only the owner's name, making it a single-entry display.
    owner.addItem(old.getOwner().getName());
    name.setText(old.getName());
    value.setText(new String(old.getValue()));
    // The dates are copied as millisecond values rather than by sharing the field's Date objects.
    validFrom.setTime(old.getValidFrom().getTime());
    validUntil.setTime(old.getValidUntil().getTime());

    // select categories
    String[] oldCats = getCategories(oldId);
    // If the category lookup fails, the dialog is never shown; the error dialog is the only
    // feedback.
    if (oldCats == null) {
      return;
    }
    // Each stored name is located in the full category list, and the matching rows are selected.
    // For example, names at model positions 2 and 5 produce {2, 5}.
    int[] indices = new int[oldCats.length];
    for (int i=0; i<oldCats.length; i++) {
      indices[i] = categoryModel.indexOf(oldCats[i]);
    }
    categoryList.setSelectedIndices(indices);

    // select certificates
    String[] oldCerts = getCertificates(new Integer(oldId).intValue());
    if (oldCerts == null) {
      return;
    }
    indices = new int[oldCerts.length];
    for (int i = 0; i < oldCerts.length; i++) {
      indices[i] = certificateModel.indexOf(oldCerts[i]);
    }
    certificateList.setSelectedIndices(indices);

    // The text and date inputs are locked only after both list selections succeed.
    name.setEditable(false);
    value.setEditable(false);
    validFrom.setEditable(false);
    validUntil.setEditable(false);

    // dialog
    Layout.setSize(ok, buttonSize);
    // In this mode OK only hides the dialog, and no Cancel button is added.
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    Layout.add(buttonPanel, ok, 0, 0, 1, 1,
      10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    pack();
    show();
  }

  /**
   *
   * @param oldId ID of data field to edit.
   */
  public void editItem(int oldId) {
    // Unlike viewItem, the owner combo is left empty, and the update below passes a null owner.
    setTitle("Edit Data Field");

    // read old data field
    DataField old = null;
    try {
      old = parent.getDB().selectDataField(oldId);
    } catch (Exception E) {
      new ExceptionDialog(parent.getFrame(), E);
      return;
    }

    // show old data field
    id.setText(""+old.getID());
    name.setText(old.getName());
    value.setText(new String(old.getValue()));
    validFrom.setTime(old.getValidFrom().getTime());
    validUntil.setTime(old.getValidUntil().getTime());

    // select categories
    String[] oldCats = getCategories(oldId);
    if (oldCats == null) {
      return;
    }
    int[] indices = new int[oldCats.length];
    for (int i=0; i<oldCats.length; i++) {
      indices[i] = categoryModel.indexOf(oldCats[i]);
    }
    categoryList.setSelectedIndices(indices);

    // select certificates
    String[] oldCerts = getCertificates(oldId);
    if (oldCerts == null) {
      return;
    }
    indices = new int[oldCerts.length];
    for (int i=0; i<oldCerts.length; i++) {
      indices[i] = certificateModel.indexOf(oldCerts[i]);
    }
    certificateList.setSelectedIndices(indices);

    // dialog
    Layout.setSize(ok, buttonSize);
    Layout.setSize(cancel, buttonSize);
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // collect data
        DataField field = null;
        Category[] cats = getCategorySelection();
        Certificate[] certs = getCertificateSelection();

        // update data field
        try {
          // oldId is captured by the listener, so the update targets the record that was opened.
          // An empty value becomes null here, while an empty name is passed as an empty string.
          field = new DataField(oldId, null, name.getText(),
            (value.getText().length()==0) ? null : value.getText().getBytes(),
            validFrom.getDate(), validUntil.getDate()
          );
          // Declining the update prompt returns and leaves the dialog open for further edits.
          if (!parent.confirmUpdate()) return;
          // The update runs before the links are reset. A failure in either link step leaves the
          // updated field in place and the dialog open.
          parent.getDB().update(field);
        } catch (Exception E) {
          new ExceptionDialog(parent.getFrame(), E);
          return;
        }

        // set categories of data field
        try {
          parent.getDB().set(field, cats);
        } catch (Exception E) {
          new ExceptionDialog(parent.getFrame(), E);
          return;
        }

        // set certificates of data field
        try {
          parent.getDB().set(field, certs);
        } catch (Exception E) {
          new ExceptionDialog(parent.getFrame(), E);
          return;
        }

        // done
        setVisible(false);
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    Layout.add(buttonPanel, ok, 0, 0, 1, 1,
      10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(buttonPanel, cancel, 1, 0, 1, 1,
      10, 10, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    pack();
    show();
  }

}



/**
 * Class <B>DataFieldPanel.CategoryDialog</B>.
 */
private static class CategoryDialog extends JDialog { 


//	Attributes


  /**
   * The OK button.
   */
  private JButton  ok = null;

  /**
   * The cancel button.
   */
  private JButton  cancel = null;

  /**
   * The category ID.
   */
  private JTextField  id = null;

  /**
   * The category name.
   */
  private JTextField  name = null;

  /**
   * The button panel.
   */
  private JPanel  buttonPanel = null;

  /**
   * The parent panel.
   */
  private TabPanel  parent = null;


//	Operations


  /**
   *  Constructor with visible parent.
   *
   * @param  parent  the parent panel of this modal dialog.
   */
  public CategoryDialog(TabPanel parent) {
    // The dialog is modal and owned by the parent's frame, so the panel waits in show() until a
    // button hides it.
    super(parent.getFrame(), true);
    this.parent = parent;

    // create graphics
    getContentPane().setLayout(new Layout());
    ok = new JButton("OK");
    cancel = new JButton("Cancel");
    id = new JTextField(16);
    name = new JTextField(16);
    buttonPanel = new JPanel(new Layout());
    // The ID is display-only and filled only by editItem; newItem leaves it blank.
    id.setEditable(false);
    Layout.setSize(ok, buttonSize);
    Layout.setSize(cancel, buttonSize);
    getRootPane().setDefaultButton(ok);

    // layout
    Layout.add(buttonPanel, ok, 0, 0, 1, 1,
      10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(buttonPanel, cancel, 1, 0, 1, 1,
      10, 10, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("ID"), 0, 0, 1, 1,
      20, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), new JLabel("Name"), 0, 1, 1, 1,
      5, 20, 10, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
    Layout.add(getContentPane(), id, 1, 0, 1, 1,
      20, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
    Layout.add(getContentPane(), name, 1, 1, 1, 1,
      5, 5, 10, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
    Layout.add(getContentPane(), buttonPanel, 0, 2, 2, 1,
      0, 0, 0, 0, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

    pack();
  }

  /**
   *  Show the dialog for a new category.
   */
  public void newItem() {
    setTitle("New Category");
    // The new Category is built from the name alone; the dialog never supplies an ID.
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        try {
          // Declining the insert prompt keeps the dialog open.
          if (!parent.confirmInsert()) return;
          parent.getDB().insert(new Category(name.getText()));
        } catch (Exception E) {
          new ExceptionDialog(parent.getFrame(), E);
          return;
        }
        setVisible(false);
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    // Blocks until OK succeeds or Cancel is pressed, after which the panel rereads its category
    // table.
    show();
  }

  /**
   *
   * @param oldId ID of category to edit.
   */
  public void editItem(int oldId) {
    setTitle("Edit Category");

    Category old = null;
    try {
      // Looks the category up by numeric ID, unlike the panel's delete branch, which looks it up
      // by name.
      old = parent.getDB().selectCategory(oldId);
    } catch (Exception E) {
      new ExceptionDialog(parent.getFrame(), E);
      return;
    }

    id.setText(""+old.getID());
    name.setText(old.getName());

    // dialog
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        try {
          if (!parent.confirmUpdate()) return;
          // oldId is kept and only the name text changes, so the update targets the same record
          // that was loaded.
          parent.getDB().update(new Category(oldId, name.getText()));
        } catch (Exception E) {
          new ExceptionDialog(parent.getFrame(), E);
          return;
        }
        setVisible(false);
      }
    });
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    // show comes only after the fields are filled; a failed lookup returns above without ever
    // displaying the dialog.
    show();
  }
}


}
