/*
 * Keeps three database-backed lists in one tab: pseudonyms, pseudonym types and properties. Each
 * list has its own table and its own New, Edit and Delete buttons. The panel listens to its nine
 * buttons and to the selection models of all three tables. Button presses are told apart by
 * comparing the event source, and selection changes only recompute which buttons are enabled. New
 * and Edit open one of three nested modal dialogs that write through the parent tab's getDB(), and
 * the matching table is then reloaded; Delete removes the record and drops the selected row
 * locally. open() fills the tables, close() and init() empty them, and database failures are shown
 * in an ExceptionDialog instead of being thrown.
 */
package lorsalor.gui;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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

import lorsalor.data.Certificate;
import lorsalor.data.Property;
import lorsalor.data.Pseudonym;
import lorsalor.data.PseudonymType;
import lorsalor.data.SecretKey;

/**
 * The panel is itself the listener for table selection and for every button press, so all event
 * handling stays in one object and shares its fields.
 */
public final class PseudonymPanel
     extends TabPanel
  implements ListSelectionListener, ActionListener
{
  /**
   * Columns are ID, Name and Master Key ID. Column 0 holds the record ID as a String, which the
   * Edit and Delete handlers parse into an int.
   */
  private MyTable pseudonymTable = null;
  /**
   * Columns are ID and Name; column 0 is parsed as the type ID when a row is edited or deleted.
   */
  private MyTable ptypeTable = null;
  /**
   * Columns are ID and Name; column 0 is parsed as the property ID when a row is edited or
   * deleted.
   */
  private MyTable propertyTable = null;
  /**
   * There is one New/Edit/Delete trio per table. updateButtons ties each New to the connection
   * state and each Edit/Delete to its own table's selection.
   */
  private JButton
    insertPseudonym = null,
    updatePseudonym = null,
    deletePseudonym = null,
    insertPtype = null,
    updatePtype = null,
    deletePtype = null,
    insertProperty = null,
    updateProperty = null,
    deleteProperty = null;


  public PseudonymPanel(Mediator mediator)
  {
    super(mediator);

    this.pseudonymTable = new MyTable(new String[] {"ID", "Name", "Master Key ID"});
    this.ptypeTable     = new MyTable(new String[] {"ID", "Name"});
    this.propertyTable  = new MyTable(new String[] {"ID", "Name"});

    // Registering on each selection model is what drives valueChanged, so Edit and Delete become
    // clickable only once a row is picked in that table.
    this.pseudonymTable.getSelection().addListSelectionListener(this);
    this.ptypeTable    .getSelection().addListSelectionListener(this);
    this.propertyTable .getSelection().addListSelectionListener(this);

    this.insertPseudonym = new JButton("New");
    this.updatePseudonym = new JButton("Edit");
    this.deletePseudonym = new JButton("Delete");

    this.insertPtype = new JButton("New");
    this.updatePtype = new JButton("Edit");
    this.deletePtype = new JButton("Delete");

    this.insertProperty = new JButton("New");
    this.updateProperty = new JButton("Edit");
    this.deleteProperty = new JButton("Delete");

    // All nine buttons share this panel as their listener; actionPerformed tells them apart by
    // object identity, not by their labels.
    this.insertPseudonym.addActionListener(this);
    this.updatePseudonym.addActionListener(this);
    this.deletePseudonym.addActionListener(this);

    this.insertPtype .addActionListener(this);
    this.updatePtype .addActionListener(this);
    this.deletePtype .addActionListener(this);

    this.insertProperty.addActionListener(this);
    this.updateProperty.addActionListener(this);
    this.deleteProperty.addActionListener(this);

    Layout.setSize(this.insertPseudonym, TabPanel.buttonSize);
    Layout.setSize(this.updatePseudonym, TabPanel.buttonSize);
    Layout.setSize(this.deletePseudonym, TabPanel.buttonSize);

    Layout.setSize(this.insertPtype, TabPanel.buttonSize);
    Layout.setSize(this.updatePtype, TabPanel.buttonSize);
    Layout.setSize(this.deletePtype, TabPanel.buttonSize);

    Layout.setSize(this.insertProperty, TabPanel.buttonSize);
    Layout.setSize(this.updateProperty, TabPanel.buttonSize);
    Layout.setSize(this.deleteProperty, TabPanel.buttonSize);
    // This runs before any database may be open. The null check in updateButtons keeps it from
    // failing, and with empty selections every button starts disabled unless a connected database
    // is already present.
    this.updateButtons();
    
    // The last two arguments of each Layout.add call are a GridBagConstraints fill and anchor.
    // Tables use BOTH so they take up spare space, and buttons use NONE so they keep the size set
    // above.
    Layout.add(this, 
               new JLabel("Pseudonyms"),
               0, 0, 6, 1, 10, 10, 5, 10, 5,
               0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    Layout.add(this,
               new JLabel("Pseudonym Types"),
               0, 3, 3, 1, 10, 10, 5, 5, 5,
               0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    Layout.add(this,
               new JLabel("Properties"),
               3, 3, 3, 1, 10, 5, 5, 10, 5,
               0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);

    Layout.add(this, 
               new JScrollPane(this.pseudonymTable),
               0, 1, 6, 1, 0, 10, 5, 10, 5,
               5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

    Layout.add(this,
               new JScrollPane(this.ptypeTable),
               0, 4, 3, 1, 0, 10, 5, 5, 5,
               5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

    Layout.add(this,
               new JScrollPane(this.propertyTable),
               3, 4, 3, 1, 0,  5, 5, 10, 5,
               5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

    Layout.add(this,
               this.insertPseudonym, 
               3, 2, 1, 1, 5, 10, 10, 5, 5,
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this,
               this.updatePseudonym, 
               4, 2, 1, 1, 5,  5, 10, 5, 0, 
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this,
               this.deletePseudonym, 
               5, 2, 1, 1, 5,  5, 10, 10, 0, 
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);

    Layout.add(this,
               this.insertPtype, 
               0, 5, 1, 1, 5, 10, 10, 5, 5,
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this,
               this.updatePtype, 
               1, 5, 1, 1, 5,  5, 10, 5, 0,
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this,
               this.deletePtype, 
               2, 5, 1, 1, 5,  5, 10, 5, 0,
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);

    Layout.add(this,
               this.insertProperty, 
               3, 5, 1, 1, 5,  5, 10, 5,  5,
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this,
               this.updateProperty, 
               4, 5, 1, 1, 5,  5, 10, 5,  0,
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    Layout.add(this,
               this.deleteProperty, 
               5, 5, 1, 1, 5,  5, 10, 10, 0,
               0, GridBagConstraints.NONE, GridBagConstraints.EAST);
  }


  /**
   * Replaces the table model's contents with a fresh query result. If the query fails, the error
   * is shown and the rows already displayed are left as they were.
   */
  public void readPseudonymTable()
  {
    Object[][] data = null;

    try
    {
      data = this.getDB().pseudonymTable();
    } catch (Exception E)
      {
        new ExceptionDialog(this.getFrame(), E);

        return;
      }

    this.pseudonymTable.getTableModel().setData(data);
  }


  /**
   * Same reload pattern as readPseudonymTable, here for the pseudonym type list.
   */
  public void readPseudonymTypeTable()
  {
    Object[][] data = null;

    try
    {
      data = this.getDB().pseudonymTypeTable();
    } catch (Exception E)
      {
        new ExceptionDialog(this.getFrame(), E);

        return;
      }

    this.ptypeTable.getTableModel().setData(data);
  }

  
  /**
   * Same reload pattern as readPseudonymTable, here for the property list.
   */
  public void readPropertyTable()
  {
    Object[][] data = null;

    try
    {
      data = this.getDB().propertyTable();
    } catch (Exception E)
      {
        new ExceptionDialog(this.getFrame(), E);

        return;
      }

    this.propertyTable.getTableModel().setData(data);
  }
  
  
  /**
   * Loads all three tables and then recomputes the buttons, because the New buttons depend on the
   * connection state that updateButtons checks.
   */
  public void open()
  {
    this.readPseudonymTable();
    this.readPseudonymTypeTable();
    this.readPropertyTable();
    this.updateButtons();
  }


  /**
   * Empties all three tables. Each selection is cleared before its rows go, and the final
   * updateButtons leaves Edit and Delete disabled everywhere.
   */
  public void close()
  {
    this.pseudonymTable.getSelection().clearSelection();
    this.pseudonymTable.getTableModel().clear();
    this.ptypeTable.getSelection().clearSelection();
    this.ptypeTable.getTableModel().clear();
    this.propertyTable.getSelection().clearSelection();
    this.propertyTable.getTableModel().clear();
    this.updateButtons();
  }


  /**
   * Puts the tab into the same empty state that close() produces.
   */
  public void init()
  {
    this.close();
  }


  public void quit()
  {}


  /**
   * Handles all nine buttons. The dialogs are modal, so newItem and editItem return only after OK
   * or Cancel hides them, and the table is reloaded whichever way the dialog ended. Edit and
   * Delete read the ID from column 0 of the selected row; a row is always selected then, because
   * updateButtons disables those buttons while the selection is empty.
   */
  public void actionPerformed(ActionEvent evt)
  {
    Object o = evt.getSource();

    if (o == this.insertPseudonym)
    {
      // A fresh dialog is built for each press, so its OK and Cancel buttons each get exactly one
      // listener from the single newItem call.
      PseudonymDialog dialog = new PseudonymDialog(this);

      dialog.newItem();
      this.readPseudonymTable();
      this.updateButtons();
    } else if (o == this.updatePseudonym)
      {
        PseudonymDialog dialog = new PseudonymDialog(this);
        // For example, a selected row whose ID cell holds "7" opens the dialog on pseudonym 7.
        String id = (String)this.pseudonymTable.getTableModel().getValueAt(this.pseudonymTable.getSelectedRow(), 0);

        dialog.editItem((new Integer(id)).intValue());
        this.readPseudonymTable();
        this.updateButtons();
      } else if (o == this.deletePseudonym)
        {
          // If the user declines the confirmation, both the database and the table stay unchanged.
          if (!this.confirmDelete())
            return;

          try
          {
            // The pseudonym is looked up by its ID, since its constructor refuses empty fields.
            int id = Integer.parseInt((String)this.pseudonymTable.getTableModel().getValueAt(this.pseudonymTable.getSelectedRow(), 0));

            // The full record is loaded first because delete takes the pseudonym object, not its
            // ID.
            this.getDB().delete(this.getDB().selectPseudonym(id));
          } catch (Exception E)
            {
              new ExceptionDialog(this.getFrame(), E);

              return;
            }

          // The row is removed from the model only after the delete succeeded, at the same
          // selected index, so a failed delete leaves the row visible. No reload from the database
          // happens here.
          this.pseudonymTable.getTableModel().removeRowAt(this.pseudonymTable.getSelectedRow());
          this.updateButtons();
        } else if (o == this.insertPtype)
          {
            // Same flow as the pseudonym New button, using the type dialog and reloading the type
            // table afterwards.
            PseudonymTypeDialog dialog = new PseudonymTypeDialog(this);
            
            dialog.newItem();
            this.readPseudonymTypeTable();
            this.updateButtons();
          } else if (o == this.updatePtype)
            {
              // Same flow as editing a pseudonym: the ID comes from column 0 of the selected type
              // row.
              PseudonymTypeDialog dialog = new PseudonymTypeDialog(this);
              String id = (String)this.ptypeTable.getTableModel().getValueAt(this.ptypeTable.getSelectedRow(), 0);

              dialog.editItem((new Integer(id)).intValue());
              this.readPseudonymTypeTable();
              this.updateButtons();
            } else if (o == this.deletePtype)
              {
                if (!this.confirmDelete())
                  return;
                
                try
                {
                  int id = Integer.parseInt((String)this.ptypeTable.getTableModel().getValueAt(this.ptypeTable.getSelectedRow(), 0));

                  // The type record is loaded by ID and then passed to delete, as for pseudonyms.
                  this.getDB().delete(this.getDB().selectPseudonymType(id));
                } catch (Exception E)
                  {
                    new ExceptionDialog(this.getFrame(), E);

                    return;
                  }

                // The row is dropped locally only after a successful delete; the type table is not
                // reloaded.
                this.ptypeTable.getTableModel().removeRowAt(this.ptypeTable.getSelectedRow());
                this.updateButtons();
              } else if (o == this.insertProperty)
                {
                  // Same flow as the other New buttons, using the property dialog and reloading
                  // the property table afterwards.
                  PropertyDialog dialog = new PropertyDialog(this);
                  
                  dialog.newItem();
                  this.readPropertyTable();
                  this.updateButtons();
                } else if (o == this.updateProperty)
                  {
                    // The property ID comes from column 0 of the selected property row.
                    PropertyDialog dialog = new PropertyDialog(this);
                    String id = (String)this.propertyTable.getTableModel().getValueAt(this.propertyTable.getSelectedRow(), 0);
                    
                    dialog.editItem((new Integer(id)).intValue());
                    this.readPropertyTable();
                    this.updateButtons();
                  } else if (o == this.deleteProperty)
                    {
                      if (!this.confirmDelete())
                        return;
                    
                      try
                      {
                        int id = Integer.parseInt((String)this.propertyTable.getTableModel().getValueAt(this.propertyTable.getSelectedRow(), 0));
                        
                        // The property record is loaded by ID and then handed to delete.
                        this.getDB().delete(this.getDB().selectProperty(id));
                      } catch (Exception E)
                        {
                          new ExceptionDialog(this.getFrame(), E);
                          
                          return;
                        }
                    
                      // As with the other tables, the row is removed locally only once the delete
                      // succeeded.
                      this.propertyTable.getTableModel().removeRowAt(this.propertyTable.getSelectedRow());
                      this.updateButtons();
                    }
  }


  /**
   * New requires a database that exists and reports itself connected. Edit and Delete look only at
   * their own table's selection, which close() clears.
   */
  private void updateButtons()
  {
    this.insertPseudonym.setEnabled(this.getDB() != null && this.getDB().isConnected());
    this.updatePseudonym.setEnabled(!this.pseudonymTable.getSelection().isSelectionEmpty());
    this.deletePseudonym.setEnabled(!this.pseudonymTable.getSelection().isSelectionEmpty());
    this.insertPtype .setEnabled(this.getDB() != null && this.getDB().isConnected());
    this.updatePtype .setEnabled(!this.ptypeTable.getSelection().isSelectionEmpty());
    this.deletePtype .setEnabled(!this.ptypeTable.getSelection().isSelectionEmpty());
    this.insertProperty.setEnabled(this.getDB() != null && this.getDB().isConnected());
    this.updateProperty.setEnabled(!this.propertyTable.getSelection().isSelectionEmpty());
    this.deleteProperty.setEnabled(!this.propertyTable.getSelection().isSelectionEmpty());
  }


  /**
   * Fired by all three selection models. Any change, including one caused by clearSelection in
   * close(), only refreshes the button states.
   */
  public void valueChanged(ListSelectionEvent evt)
  {
    this.updateButtons();
  }


  /**
   * Modal editor for one pseudonym: its name, its master key, and the properties and pseudonym
   * types linked to it. The choice lists are filled once from the database in the constructor. The
   * caller then runs either newItem or editItem, which attaches the OK behaviour and shows the
   * dialog.
   */
  private static class PseudonymDialog
       extends JDialog
  {
    /**
     * id is display only. Saving an edit uses the ID passed to editItem, not this field's text.
     */
    private JTextField id = null, name = null;
    /**
     * Entries are secret key IDs in string form, not key objects; the OK handlers look the key up
     * again from the chosen string.
     */
    private JComboBox master = null;
    /**
     * Holds property names. On OK, the selected names are turned back into Property records by
     * getPropertySelection.
     */
    private DefaultListModel propertyModel = null;
    private JList propertyList = null;
    /**
     * Holds pseudonym type names; on OK, getPseudonymTypeSelection turns them back into records.
     */
    private DefaultListModel ptypeModel = null;
    private JList ptypeList = null;
    private JButton ok = null, cancel = null;
    private JPanel buttonPanel = null;
    /**
     * Supplies the database handle and the frame that owns this dialog and its error messages.
     */
    private TabPanel parent = null;


    public PseudonymDialog(TabPanel parent)
    {
      // The true flag makes the dialog modal, which lets show() block the panel's handler until OK
      // or Cancel hides the dialog.
      super(parent.getFrame(), true);

      this.parent = parent;
      this.getContentPane().setLayout(new Layout());

      this.id = new JTextField(8);
      this.name = new JTextField(8);
      // All secret keys are queried before any component is laid out, so the combo box starts with
      // every key ID.
      this.master = new JComboBox(this.getSecretKeys());
      this.propertyModel = new DefaultListModel();
      this.propertyList = new JList(this.propertyModel);
      this.ptypeModel = new DefaultListModel();
      this.ptypeList = new JList(this.ptypeModel);
      this.ok = new JButton("OK");
      this.cancel = new JButton("Cancel");
      this.buttonPanel = new JPanel(new Layout());

      this.id.setEditable(false);
      this.propertyList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      // Only one pseudonym type can be picked, but the save code still passes the selection on as
      // an array.
      this.ptypeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      // Both lists are filled with names from the database; these names are the link between what
      // is shown and the records that are saved.
      Object[] properties = this.getProperties();
      
      for (int i = 0; i < properties.length; i++)
        this.propertyModel.addElement(properties[i]);

      Object[] pseudonymTypes = this.getPseudonymTypes();
      
      for (int i = 0; i < pseudonymTypes.length; i++)
        this.ptypeModel.addElement(pseudonymTypes[i]);

      // The text fields take the combo box's preferred size so the three inputs in the left column
      // have a common width.
      Layout.setSize(this.id, this.master.getPreferredSize());
      Layout.setSize(this.name, this.master.getPreferredSize());
      Layout.setSize(this.master, this.master.getPreferredSize());
      Layout.setSize(this.ok, TabPanel.buttonSize);
      Layout.setSize(this.cancel, TabPanel.buttonSize);
      // Pressing Enter in the dialog triggers OK.
      this.getRootPane().setDefaultButton(this.ok);
      
      Layout.add(this.buttonPanel,
                 this.ok,
                 0, 0, 1, 1, 10, 20, 20, 10, 
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);

      Layout.add(this.buttonPanel,
                 this.cancel,
                 1, 0, 1, 1, 10, 10, 20, 20,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(),
                 new JLabel("ID"), 
                 0, 0, 1, 1, 20, 20, 5,  5, 
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(),
                 new JLabel("Name"),
                 0, 2, 1, 1, 5, 20, 5, 5,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(),
                 new JLabel("Master Key"),
                 0, 4, 1, 1, 5, 20, 5, 5,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(),
                 new JLabel("Properties"), 
                 1, 0, 1, 1, 20, 5, 5, 20,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(),
                 new JLabel("Pseudonym Types"),
                 2, 0, 1, 1, 20, 5, 5, 20,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(),
                 this.id,
                 0, 1, 1, 1, 0, 20, 5, 5, 
                 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);

      Layout.add(this.getContentPane(),
                 this.name,
                 0, 3, 1, 1, 0, 20, 5, 5,
                 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);

      Layout.add(this.getContentPane(),
                 this.master,
                 0, 5, 1, 1, 0, 20, 10, 5,
                 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);

      Layout.add(this.getContentPane(),
                 new JScrollPane(this.propertyList),
                 1, 1, 1, 5, 0, 5, 10, 20, 
                 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

      Layout.add(this.getContentPane(),
                 new JScrollPane(this.ptypeList),
                 2, 1, 1, 5, 0, 5, 10, 20,
                 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

      Layout.add(this.getContentPane(),
                 this.buttonPanel,
                 0, 6, 3, 1, 0, 0, 0, 0,
                 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

      // pack sizes the window to its contents. The dialog stays hidden until newItem or editItem
      // calls show().
      this.pack();
    }


    /**
     * Returns the names of all properties. Names act as the key between the list and the database
     * here; on failure the error is shown and null is returned.
     */
    private Object[] getProperties()
    {
      Property[] data1 = null;

      try
      {
        data1 = this.parent.getDB().selectProperty();
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);
          
          return null;
        }

      String[] data2 = new String[data1.length];

      for (int i = 0; i < data1.length; i++)
        data2[i] = data1[i].getName();

      return data2;
    }


    /**
     * Returns the names of all pseudonym types, following the same pattern and the same
     * null-on-failure rule as getProperties().
     */
    private Object[] getPseudonymTypes()
    {
      PseudonymType[] data1 = null;

      try
      {
        data1 = this.parent.getDB().selectPseudonymType();
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);
          
          return null;
        }

      String[] data2 = new String[data1.length];

      for (int i = 0; i < data1.length; i++)
        data2[i] = data1[i].getName();

      return data2;
    }
    

    /**
     * Returns the names of the properties now linked to pseudonym id, used by editItem to
     * preselect list entries. The pseudonym is loaded first because the link query takes the
     * object.
     */
    private String[] getProperties(int id)
    {
      Property[] data1 = null;

      try
      {
        Pseudonym data = this.parent.getDB().selectPseudonym(id);
        
        data1 = this.parent.getDB().selectProperty(data);
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);
          
          return null;
        }

      String[] data2 = new String[data1.length];

      for (int i = 0; i < data1.length; i++)
        data2[i] = data1[i].getName();

      return data2;
    }
    

    /**
     * Returns the names of the pseudonym types now linked to pseudonym id, loading the pseudonym
     * first in the same way.
     */
    private String[] getPseudonymTypes(int id)
    {
      PseudonymType[] data1 = null;

      try
      {
        Pseudonym data = this.parent.getDB().selectPseudonym(id);
          
        data1 = this.parent.getDB().selectPseudonymType(data);
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);
          
          return null;
        }

      String[] data2 = new String[data1.length];

      for (int i = 0; i < data1.length; i++)
        data2[i] = data1[i].getName();

      return data2;
    }


    /**
     * Turns the selected names back into Property records with one query per name. A failed lookup
     * is reported and leaves null at that position while the remaining names still load; an empty
     * selection gives an empty array.
     */
    private Property[] getPropertySelection()
    {
      Object[] data1 = this.propertyList.getSelectedValues();
      Property[] data2 = new Property[data1.length];
      
      for (int i = 0; i < data1.length; i++)
      {
        try
        {
          data2[i] = this.parent.getDB().selectProperty((String)data1[i]);
        } catch (Exception E)
          {
            new ExceptionDialog(this.parent.getFrame(), E);
          }
      }
      
      return data2;
    }


    /**
     * Turns the selected type name, if any, back into a PseudonymType record, with the same
     * null-on-failure rule as getPropertySelection.
     */
    private PseudonymType[] getPseudonymTypeSelection()
    {
      Object[] data1 = this.ptypeList.getSelectedValues();
      PseudonymType[] data2 = new PseudonymType[data1.length];

      for (int i = 0; i < data1.length; i++)
      {
        try
        {
          data2[i] = this.parent.getDB().selectPseudonymType((String)data1[i]);
        } catch (Exception E)
          {
            new ExceptionDialog(this.parent.getFrame(), E);
          }
      }

      return data2;
    }
    

    /**
     * Key IDs are turned into Strings for display. The OK handlers convert the chosen String back
     * with getBytes() to find the key, so the lookup depends on that round trip giving back the
     * stored ID.
     */
    private Object[] getSecretKeys()
    {
      SecretKey[] data1 = null;

      try
      {
        data1 = this.parent.getDB().selectSecretKey();
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);
          
          return null;
        }

      String[] data2 = new String[data1.length];

      for (int i = 0; i < data1.length; i++)
        data2[i] = new String(data1[i].getID());

      return data2;
    }


    /**
     * Loads pseudonym oldId and fills the ID, name, key and both list selections. It then sets up
     * OK to rewrite the record and its property and type links. If loading fails, the error is
     * shown and the dialog is never displayed.
     */
    public void editItem(final int oldId)
    {
      this.setTitle("Edit Pseudonym");

      Pseudonym old = null;

      try
      {
        old = this.parent.getDB().selectPseudonym(oldId);
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);

          return;
        }
      
      this.id.setText(""+old.getID());
      this.name.setText(old.getName());
      // A new String equal to a combo entry is enough, because the combo box matches the item to
      // select by equals.
      this.master.setSelectedItem(new String(old.getMasterKey().getID()));

      // Each linked name is turned into its position in the full list, giving the indices to
      // select; a name missing from the list gives -1 from indexOf.
      String[] oldProps = this.getProperties(oldId);
      int[] indices = new int[oldProps.length];
      
      for (int i = 0; i < oldProps.length; i++)
        indices[i] = this.propertyModel.indexOf(oldProps[i]);
      
      this.propertyList.setSelectedIndices(indices);

      // The same name-to-index mapping is repeated for the linked pseudonym types.
      String[] oldTypes = this.getPseudonymTypes(oldId);
      indices = new int[oldTypes.length];
      
      for (int i = 0; i < oldTypes.length; i++)
        indices[i] = this.ptypeModel.indexOf(oldTypes[i]);
      
      this.ptypeList.setSelectedIndices(indices);
      
      // OK performs three writes in order: the pseudonym row, then its properties, then its types.
      // Any failure shows the error and returns with the dialog still open, and writes that
      // already succeeded stay in the database.
      this.ok.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            Pseudonym pseudonym = null;

            try
            {
              // The record keeps oldId. Its master key is looked up again from the string chosen
              // in the combo box.
              pseudonym = new Pseudonym(oldId,
                                        PseudonymDialog.this.name.getText(),
                                        PseudonymDialog.this.parent.getDB()
                                                                   .selectSecretKey(((String)PseudonymDialog.this.master.getSelectedItem()).getBytes()));
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymDialog.this.parent.getFrame(), E);

                return;
              }

            // The selections are turned into records before the confirmation is asked, so lookup
            // errors can appear even if the user then declines.
            Property[] properties = PseudonymDialog.this.getPropertySelection();
            PseudonymType[] ptypes = PseudonymDialog.this.getPseudonymTypeSelection();
            
            try
            {
              // Declining returns without hiding the dialog, so the user can change the input or
              // press Cancel.
              if (!PseudonymDialog.this.parent.confirmUpdate()) return;
              PseudonymDialog.this.parent.getDB().update(pseudonym);
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymDialog.this.parent.getFrame(), E);
                
                return;
              }

            try
            {
              // This runs only after the update succeeded and sets the pseudonym's properties to
              // the current selection.
              PseudonymDialog.this.parent.getDB().set(pseudonym, properties);
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymDialog.this.parent.getFrame(), E);
                
                return;
              }

            try
            {
              // This sets the pseudonym's types, and runs only if the property links were written.
              PseudonymDialog.this.parent.getDB().set(pseudonym, ptypes);
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymDialog.this.parent.getFrame(), E);
                
                return;
              }
            
            // Hiding the modal dialog lets the panel's show() call return, and the panel then
            // reloads its table.
            PseudonymDialog.this.setVisible(false);
          }
        });

      // Cancel writes nothing; the panel still reloads its table after the dialog closes.
      this.cancel.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            PseudonymDialog.this.setVisible(false);
          }
        });

      // show() blocks here until one of the listeners hides the dialog.
      this.show();
    }


    /**
     * Shows an empty form. OK builds a new Pseudonym from the name and the chosen key, inserts it,
     * and then inserts its property and type links in that order.
     */
    public void newItem()
    {
      this.setTitle("New Pseudonym");

      this.ok.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            Pseudonym pseudonym = null;

            try
            {
              // A new record is built without an ID, using only the name and the looked-up key.
              pseudonym = new Pseudonym(PseudonymDialog.this.name.getText(),
                                        PseudonymDialog.this.parent.getDB()
                                                                   .selectSecretKey(((String)PseudonymDialog.this.master.getSelectedItem()).getBytes()));
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymDialog.this.parent.getFrame(), E);

                return;
              }

            Property[] properties = PseudonymDialog.this.getPropertySelection();
            PseudonymType[] ptypes = PseudonymDialog.this.getPseudonymTypeSelection();
            
            try
            {
              // As in editItem, declining keeps the dialog open and nothing is written.
              if (!PseudonymDialog.this.parent.confirmInsert()) return;
              PseudonymDialog.this.parent.getDB().insert(pseudonym);
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymDialog.this.parent.getFrame(), E);
                
                return;
              }

            try
            {
              // The links are inserted with the same pseudonym object that was passed to insert
              // just above.
              PseudonymDialog.this.parent.getDB().insert(pseudonym,
                                                      properties);
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymDialog.this.parent.getFrame(), E);
                
                return;
              }

            try
            {
              // This runs only if the property links were inserted; a failure leaves the pseudonym
              // and its properties stored.
              PseudonymDialog.this.parent.getDB().insert(pseudonym,
                                                         ptypes);
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymDialog.this.parent.getFrame(), E);
                
                return;
              }
            
            // The dialog closes only when all three inserts succeeded.
            PseudonymDialog.this.setVisible(false);
          }
        });

      this.cancel.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            PseudonymDialog.this.setVisible(false);
          }
        });

      this.show();
    }
  }


  /**
   * Modal editor for a pseudonym type, which has just an ID and a name here. It follows the same
   * newItem/editItem pattern as PseudonymDialog, with a single database write on OK.
   */
  private static class PseudonymTypeDialog
       extends JDialog
  {
    private JButton ok = null, cancel = null;
    private JTextField id = null, name = null;
    private JPanel buttonPanel = null;
    private TabPanel parent = null;


    public PseudonymTypeDialog(TabPanel parent)
    {
      super(parent.getFrame(), true);

      this.parent = parent;
      this.getContentPane().setLayout(new Layout());

      this.ok = new JButton("OK");
      this.cancel = new JButton("Cancel");
      this.id = new JTextField(16);
      this.name = new JTextField(16);
      this.buttonPanel = new JPanel(new Layout());

      // The ID is filled only by editItem and cannot be edited.
      this.id.setEditable(false);

      Layout.setSize(this.ok, TabPanel.buttonSize);
      Layout.setSize(this.cancel, TabPanel.buttonSize);
      this.getRootPane().setDefaultButton(this.ok);
      
      Layout.add(this.buttonPanel,
                 this.ok,
                 0, 0, 1, 1, 10, 20, 20, 10, 
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);

      Layout.add(this.buttonPanel,
                 this.cancel,
                 1, 0, 1, 1, 10, 10, 20, 20,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(), 
                 new JLabel("ID"),
                 0, 0, 1, 1, 20, 20, 5, 5,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(),
                 new JLabel("Name"), 
                 0, 1, 1, 1, 5, 20, 5, 5,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

      Layout.add(this.getContentPane(),
                 this.id,
                 1, 0, 1, 1, 20, 5, 5, 20,
                 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);

      Layout.add(this.getContentPane(),
                 this.name,
                 1, 1, 1, 1, 5, 5, 5, 20,
                 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);

      Layout.add(this.getContentPane(),
                 this.buttonPanel,
                 0, 2, 2, 1, 0, 0, 0, 0,
                 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

      this.pack();
    }


    /**
     * The type is built inside the try block, so an exception from building it is reported in the
     * same way as a database error.
     */
    public void newItem()
    {
      this.setTitle("New PseudonymType");

      this.ok.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            try
            {
              // Declining keeps the dialog open; confirming inserts a type built from the name
              // field alone.
              if (!PseudonymTypeDialog.this.parent.confirmInsert()) return;
              PseudonymTypeDialog.this.parent.getDB().insert(new PseudonymType(PseudonymTypeDialog.this.name.getText()));
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymTypeDialog.this.parent.getFrame(), E);

                return;
              }

            PseudonymTypeDialog.this.setVisible(false);
          }
        });

      this.cancel.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            PseudonymTypeDialog.this.setVisible(false);
          }
        });

      this.show();
    }


    /**
     * Loads type oldId to fill the form. On OK it writes a type with oldId and the current name;
     * if loading fails, the dialog is not shown.
     */
    public void editItem(final int oldId)
    {
      this.setTitle("Edit Pseudonym Type");

      PseudonymType old = null;

      try
      {
        old = this.parent.getDB().selectPseudonymType(oldId);
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);

          return;
        }
      
      this.id.setText(""+old.getID());
      this.name.setText(old.getName());

      this.ok.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            try
            {
              if (!PseudonymTypeDialog.this.parent.confirmUpdate()) return;
              // The update uses the captured oldId, not the text in the ID field.
              PseudonymTypeDialog.this.parent.getDB().update(new PseudonymType(oldId, PseudonymTypeDialog.this.name.getText()));
            } catch (Exception E)
              {
                new ExceptionDialog(PseudonymTypeDialog.this.parent.getFrame(), E);

                return;
              }

            PseudonymTypeDialog.this.setVisible(false);
          }
        });

      this.cancel.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            PseudonymTypeDialog.this.setVisible(false);
          }
        });

      this.show();
    }
  }


  /**
   * Modal editor for a property and the certificates linked to it. Certificates appear by their ID
   * in string form, and more than one can be selected.
   */
  private static class PropertyDialog
       extends JDialog
  {
    private JTextField id = null, name = null;
    private DefaultListModel certificateModel = null;
    private JList certificateList = null;
    private JButton ok = null, cancel = null;
    private JPanel buttonPanel = null;
    private TabPanel parent = null;


    public PropertyDialog(TabPanel parent)
    {
      super(parent.getFrame(), true);

      this.parent = parent;
      this.getContentPane().setLayout(new Layout());

      this.id = new JTextField(16);
      this.name = new JTextField(16);
      this.certificateModel = new DefaultListModel();
      this.certificateList = new JList(this.certificateModel);
      this.ok = new JButton("OK");
      this.cancel = new JButton("Cancel");
      this.buttonPanel = new JPanel(new Layout());

      this.id.setEditable(false);
      this.certificateList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      // The certificate list is filled once here. newItem starts with nothing selected, while
      // editItem preselects the linked certificates.
      Object[] certificates = this.getCertificates();
      
      for (int i = 0; i < certificates.length; i++)
        this.certificateModel.addElement(certificates[i]);
      
      Layout.setSize(this.ok, TabPanel.buttonSize);
      Layout.setSize(this.cancel, TabPanel.buttonSize);
      this.getRootPane().setDefaultButton(this.ok);
      
      Layout.add(this.getContentPane(),
                 new JLabel("ID"),
                 0, 0, 1, 1, 20, 20, 5, 5, 
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
      
      Layout.add(this.getContentPane(),
                 new JLabel("Name"), 
                 0, 2, 1, 1, 5, 20, 5, 5,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
      
      Layout.add(this.getContentPane(),
                 new JLabel("Certificates"),
                 1, 0, 1, 1, 20, 5, 5, 20,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
      
      // Unlike the other dialogs, these calls pass non-zero values in the two arguments before the
      // fill and anchor.
      Layout.add(this.getContentPane(),
                 this.id,
                 0, 1, 1, 1, 0, 20, 5, 5,
                 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
      
      Layout.add(this.getContentPane(),
                 this.name,
                 0, 3, 1, 1, 0, 20, 5, 5,
                 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
      
      Layout.add(this.getContentPane(),
                 new JScrollPane(this.certificateList),
                 1, 1, 1, 3, 0, 5, 10, 20,
                 2, 2, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

      Layout.add(this.buttonPanel,
                 this.ok,
                 0, 0, 1, 1, 10, 20, 20, 10, 
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
      
      Layout.add(this.buttonPanel,
                 this.cancel,
                 1, 0, 1, 1, 10, 10, 20, 20,
                 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
      
      Layout.add(this.getContentPane(), 
                 this.buttonPanel,
                 0, 4, 2, 1, 0, 0, 0, 0, 
                 3, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

      this.pack();
    }


    /**
     * Certificate IDs are turned into Strings for display; getCertificateSelection converts them
     * back with getBytes() to look the certificates up. On failure the error is shown and null is
     * returned.
     */
    private Object[] getCertificates()
    {
      Certificate[] data1 = null;
      
      try
      {
        data1 = this.parent.getDB().selectCertificate();
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);
          
          return null;
        }
      
      String[] data2 = new String[data1.length];
      
      for (int i = 0; i < data1.length; i++)
        data2[i] = new String(data1[i].getID());
      
      return data2;
    }


    /**
     * Returns the ID strings of the certificates linked to property id, loading the property first
     * because the link query takes the object.
     */
    private String[] getCertificates(int id)
    {
      Certificate[] data1 = null;
      String[] data2 = null;
      
      try
      {
        Property data = this.parent.getDB().selectProperty(id);
        
        data1 = this.parent.getDB().selectCertificate(data);
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);
          
          return null;
        }
      
      data2 = new String[data1.length];
      
      for (int i = 0; i < data1.length; i++)
        data2[i] = new String(data1[i].getID());
      
      return data2;
    }
    

    /**
     * Looks up each selected ID string again by its bytes. A failed lookup is reported and leaves
     * null at that index while the rest still load.
     */
    private Certificate[] getCertificateSelection()
    {
      Object[] data1 = this.certificateList.getSelectedValues();
      Certificate[] data2 = new Certificate[data1.length];
      
      for (int i = 0; i < data1.length; i++)
      {
        try
        {
          data2[i] = this.parent.getDB().selectCertificate((((String)data1[i]).getBytes()));
        } catch (Exception E)
          {
            new ExceptionDialog(this.parent.getFrame(), E);
          }
      }
      
      return data2;
    }


    /**
     * Shows an empty form. OK inserts a new property built from the name and then sets its
     * certificates to the current selection.
     */
    public void newItem()
    {
      this.setTitle("New Property");

      this.ok.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            // The Property is built before the try block, so only the confirmation and the two
            // database calls are covered by the error dialog.
            Property prop = new Property(PropertyDialog.this.name.getText());
            Certificate[] certs = PropertyDialog.this.getCertificateSelection();
            
            try
            {
              if (!PropertyDialog.this.parent.confirmInsert()) return;
              PropertyDialog.this.parent.getDB().insert(prop);
            } catch (Exception E)
              {
                new ExceptionDialog(PropertyDialog.this.parent.getFrame(), E);
                
                return;
              }
            
            try
            {
              // This runs only after the insert succeeded. If it fails, the new property stays
              // stored without its certificates and the dialog stays open.
              PropertyDialog.this.parent.getDB().set(prop, certs);
            } catch (Exception E)
              {
                new ExceptionDialog(PropertyDialog.this.parent.getFrame(), E);
                
                return;
              }
            
            PropertyDialog.this.setVisible(false);
          }
        });

      this.cancel.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            PropertyDialog.this.setVisible(false);
          }
        });

      this.show();
    }
    
    
    /**
     * Loads property oldId, fills the fields and preselects its certificates, then sets up OK to
     * update the property and replace its certificate links.
     */
    public void editItem(final int oldId)
    {
      this.setTitle("Edit Property");
      
      Property old = null;
      
      try
      {
        old = this.parent.getDB().selectProperty(oldId);
      } catch (Exception E)
        {
          new ExceptionDialog(this.parent.getFrame(), E);
          
          return;
        }
      
      this.id.setText(""+old.getID());
      this.name.setText(old.getName());

      // Each linked ID string is located in the list model to find the indices to select; an ID
      // not in the list gives -1 from indexOf.
      String[] oldCerts = this.getCertificates((new Integer(oldId)).intValue());
      int[] indices = new int[oldCerts.length];
      
      for (int i = 0; i < oldCerts.length; i++)
      {
        indices[i] = this.certificateModel.indexOf(oldCerts[i]);
      }

      this.certificateList.setSelectedIndices(indices);
      
      this.ok.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            // The record keeps oldId; only the name and the certificate links come from the form.
            Property prop = new Property(oldId, PropertyDialog.this.name.getText());
            Certificate[] certs = PropertyDialog.this.getCertificateSelection();
            
            try
            {
              // Declining keeps the dialog open and writes nothing.
              if (!PropertyDialog.this.parent.confirmUpdate()) return;
              PropertyDialog.this.parent.getDB().update(prop);
            } catch (Exception E)
              {
                new ExceptionDialog(PropertyDialog.this.parent.getFrame(), E);
                
                return;
              }
            
            try
            {
              // The certificate links are replaced only after the property update succeeded; if
              // this fails, the renamed property is kept.
              PropertyDialog.this.parent.getDB().set(prop, certs);
            } catch (Exception E)
              {
                new ExceptionDialog(PropertyDialog.this.parent.getFrame(), E);
                
                return;
              }
            
            PropertyDialog.this.setVisible(false);
          }
        });
      
      this.cancel.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            PropertyDialog.this.setVisible(false);
          }
        });
      
      this.show();
    }
  }
}
