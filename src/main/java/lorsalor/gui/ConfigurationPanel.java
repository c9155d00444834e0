/*
 * Shows the database's configurations as ID and name rows in a table and lets the user create,
 * edit or delete them. Table selection changes call updateButtons, which enables the buttons. New
 * and Edit open a modal ConfigurationDialog; its show call blocks until the dialog hides, and then
 * the panel reloads the table. Delete writes to the database first and only then drops the row
 * from the table model.
 */
package lorsalor.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lorsalor.data.Configuration;

/**
  * Panel in the GUI for configurations.
  */
public final class ConfigurationPanel extends TabPanel implements ListSelectionListener, ActionListener {
	/**
	 * Column 0 holds the ID and column 1 the name; the Edit and Delete actions read the selected
	 * row by these indexes.
	 */
	private MyTable configurationTable = null;

	private JButton insertButton = null;
	private JButton updateButton = null;
	private JButton deleteButton = null;

	/**
	  * Constructor.
	  * @param mediator Mediator for components.
	  */
	public ConfigurationPanel(Mediator mediator) {
		super(mediator);
		configurationTable = new MyTable(new String[] {"ID","Name"});
		configurationTable.getSelection().addListSelectionListener(this);
		insertButton = new JButton("New");
		updateButton = new JButton("Edit");
		deleteButton = new JButton("Delete");
		insertButton.addActionListener(this);
		updateButton.addActionListener(this);
		deleteButton.addActionListener(this);
		Layout.setSize(insertButton,TabPanel.buttonSize);
		Layout.setSize(updateButton,TabPanel.buttonSize);
		Layout.setSize(deleteButton,TabPanel.buttonSize);
		updateButtons();
		Layout.add(this,new JLabel("Configurations"),         0,0,3,1,10,10,5,10,5,0,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST);
		Layout.add(this,new JScrollPane(configurationTable), 0,1,3,1,0,10,5,10,5,5,GridBagConstraints.BOTH,GridBagConstraints.CENTER);
		Layout.add(this,insertButton,                        0,2,1,1,5,10,10,5,5,0,GridBagConstraints.NONE,GridBagConstraints.EAST);
		Layout.add(this,updateButton,                        1,2,1,1,5,5,10,5,0,0,GridBagConstraints.NONE,GridBagConstraints.EAST);
		Layout.add(this,deleteButton,                        2,2,1,1,5,5,10,10,0,0,GridBagConstraints.NONE,GridBagConstraints.EAST);
	}

	private void updateButtons() {
		// New needs a database that exists and is connected, and the null check short-circuits
		// before isConnected. Edit and Delete depend only on a row being selected.
		insertButton.setEnabled((getDB() != null) && getDB().isConnected());
		updateButton.setEnabled(!configurationTable.getSelection().isSelectionEmpty());
		deleteButton.setEnabled(!configurationTable.getSelection().isSelectionEmpty());
	}

	/**
	  * Method to implement ListSelectionListener interface.
	  * @param evt ListSelectionEvent that occured.
	  */
	public void valueChanged(ListSelectionEvent evt) {
		updateButtons();
	}

	/**
	  * Read configuration table from database.
	  */
	public void readConfigurationTable() {
		Object[][] data = null;
		// If the query throws, the error dialog is shown and the current table contents stay as
		// they were.
		try {
			data = getDB().configurationTable();
		} catch( Exception E ) {
			new ExceptionDialog(getFrame(),E);
			return;
		}
		configurationTable.getTableModel().setData(data);
	}

	/**
	 * Calling updateButtons again here refreshes the New button, whose state follows the
	 * connection and not the selection.
	 */
	public void open() {
		readConfigurationTable();
		updateButtons();
	}

	public void close() {
		configurationTable.getSelection().clearSelection();
		configurationTable.getTableModel().clear();
		updateButtons();
	}

	/**
	 * Delegates to close, so init also ends with no selection, an empty model and refreshed
	 * buttons.
	 */
	public void init() {
		close();
	}

	public void quit() {}

	/**
	  * Action handler to implement ActionListener interface.
	  * @param evt Event taking place.
	  */
	public void actionPerformed(ActionEvent evt) {
		// Dispatch matches the action command, which defaults to the button label, so renaming a
		// button's text also changes which branch runs.
		String arg = evt.getActionCommand();

		if( arg.equals("New") ) {
			// The dialog is modal, so newItem returns only after it is hidden; the reload then
			// picks up any inserted row.
			ConfigurationDialog dialog = new ConfigurationDialog(this);
			dialog.newItem();
			readConfigurationTable();
			updateButtons();
		} else if( arg.equals("Edit") ) {
			ConfigurationDialog dialog = new ConfigurationDialog(this);
			// If editItem fails to load the configuration it returns without showing the dialog,
			// and the reload below still runs.
			dialog.editItem((String)configurationTable.getTableModel().getValueAt(configurationTable.getSelectedRow(),0));
			readConfigurationTable();
			updateButtons();
		} else if( arg.equals("Delete") ) {
			if (!confirmDelete()) return;
			try {
				// The deleted Configuration is built from the selected row's ID and name cells.
				getDB().delete(new Configuration((String)configurationTable.getTableModel().getValueAt(configurationTable.getSelectedRow(),0),(String)configurationTable.getTableModel().getValueAt(configurationTable.getSelectedRow(),1)));
			} catch( Exception E ) {
				new ExceptionDialog(getFrame(),E);
				return;
			}
			// The row is removed from the model only after the database delete succeeds, so a
			// failed delete leaves the table unchanged.
			configurationTable.getTableModel().removeRowAt(configurationTable.getSelectedRow());
			updateButtons();
		}
	}

	/**
	  * Dialog for configurations.
	  */
	private static class ConfigurationDialog extends JDialog {
		private JButton ok = null;
		private JButton cancel = null;

		private JTextField id = null;
		private JTextArea name = null;

		private JPanel buttonPanel = null;

		private TabPanel parent = null;

		/**
		  * Constructor.
		  * @param parent Parent TabPanel.
		  */
		public ConfigurationDialog(TabPanel parent) {
			// Modal and owned by the parent panel's frame, so show blocks the caller until
			// setVisible(false).
			super(parent.getFrame(),true);
			this.parent = parent;
			getContentPane().setLayout(new Layout());
			ok = new JButton("OK");
			cancel = new JButton("Cancel");
			id = new JTextField(16);
			// JTextArea takes rows first, then columns.
			name = new JTextArea(40,7);
			buttonPanel = new JPanel(new Layout());
			Layout.setSize(ok,TabPanel.buttonSize);
			Layout.setSize(cancel,TabPanel.buttonSize);
			getRootPane().setDefaultButton(ok);
			Layout.add(buttonPanel,ok,0,0,1,1,10,20,20,10,0,0,GridBagConstraints.NONE,GridBagConstraints.EAST);
			Layout.add(buttonPanel,cancel,1,0,1,1,10,10,20,20,0,0,GridBagConstraints.NONE,GridBagConstraints.WEST);
			Layout.add(getContentPane(),new JLabel("ID"),       0,0,1,1,20,20,5,5,0,0,GridBagConstraints.NONE,GridBagConstraints.WEST);
			Layout.add(getContentPane(),new JLabel("Name"),     0,1,1,1,5,20,10,5,0,0,GridBagConstraints.NONE,GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(),id,                     1,0,1,1,20,5,5,20,0,0,GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);
			Layout.add(getContentPane(),new JScrollPane(name),  1,1,1,1,5,5,10,20,1,1,GridBagConstraints.BOTH,GridBagConstraints.EAST);
			Layout.add(getContentPane(),buttonPanel,            0,2,2,1,0,0,0,0,0,0,GridBagConstraints.BOTH,GridBagConstraints.CENTER);
			pack();
		}

		/**
		  * Prompt for new configuration.
		  */
		public void newItem() {
			setTitle("New Configuration");
			id.setEditable(true);
			// A new dialog is built for each action, so each OK and Cancel button gets exactly one
			// listener.
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						// An empty ID marks the field red and keeps the dialog open; nothing in
						// this code resets the colour afterwards.
						if( id.getText().length() <= 0 ) {
							id.requestFocus();
							id.setBackground(Color.red);
							return;
						}
						// Declining the confirmation returns early, so the dialog stays open for
						// more edits.
						if (!parent.confirmInsert()) return;
						parent.getDB().insert(new Configuration(id.getText(),name.getText()));
					} catch( Exception E ) {
						new ExceptionDialog(parent.getFrame(),E);
						return;
					}
					// Hiding the dialog ends the blocking show call, which lets the panel reload
					// its table.
					setVisible(false);
				}
			});
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					setVisible(false);
				}
			});
			show();
		}

		/**
		  * Edit existing configuration.
		  * @param oldId ID of the existing configuration.
		  */
		public void editItem(String oldId) {
			setTitle("Edit Configuration");
			// The ID is read-only here because the update is keyed by oldId, not by the field's
			// text.
			id.setEditable(false);
			Configuration old = null;
			try {
				old = parent.getDB().selectConfiguration(oldId);
			} catch( Exception E ) {
				new ExceptionDialog(parent.getFrame(),E);
				// A failed load returns before show, so the dialog never appears.
				return;
			}
			id.setText(old.getID());
			name.setText(old.getValue());
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						if (!parent.confirmUpdate()) return;
						// The configuration keeps its original ID, and the name text is stored as
						// its new value.
						parent.getDB().update(new Configuration(oldId,name.getText()));
					} catch( Exception E ) {
						new ExceptionDialog(parent.getFrame(),E);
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
			show();
		}
	}
}
