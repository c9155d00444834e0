/*
 * Shows a tab with a transactions table and a roles table, and lets the user view one transaction
 * or create, rename and delete roles through modal dialogs. Selection changes on either table and
 * every data action end in updateButtons, which enables each button from the current selections
 * and the database connection. open loads both tables from getDB(), close and init empty them, and
 * readRoleTable reloads only roles after a role dialog closes. Because each dialog blocks in
 * show() until hidden, the code after it runs only once the user has finished with that dialog.
 */
package lorsalor.gui;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lorsalor.data.DataField;
import lorsalor.data.Purpose;
import lorsalor.data.Recipient;
import lorsalor.data.Role;
import lorsalor.data.Transaction;

public final class TransactionPanel extends TabPanel implements ListSelectionListener, ActionListener {

	/**
	 * Columns are ID, Begin, End, Pseudonym, Partner, Role; column 0 holds the ID as a String,
	 * which View parses to an int.
	 */
	private MyTable transactionTable = null;
	/**
	 * Columns are ID and Name; Edit reads the ID from column 0 and Delete reads the name from
	 * column 1.
	 */
	private MyTable roleTable = null;

	// --- Buttons: ---
	private JButton viewTransaction = null;
	/**
	 * The role buttons work on roleTable; Edit and Delete need a selected row and New needs a
	 * connected database.
	 */
	private JButton insertRole = null;
	private JButton updateRole = null;
	private JButton deleteRole = null;

	public TransactionPanel(final Mediator mediator) {
		super(mediator);

		// --- Init Tables: ---
		transactionTable = new MyTable(new String[] { "ID", "Begin", "End", "Pseudonym", "Partner", "Role" });
		roleTable = new MyTable(new String[] { "ID", "Name" });
		transactionTable.getSelection().addListSelectionListener(this);
		roleTable.getSelection().addListSelectionListener(this);

		// --- Init Buttons: ---
		viewTransaction = new JButton("View");
		insertRole = new JButton("New");
		updateRole = new JButton("Edit");
		deleteRole = new JButton("Delete");
		viewTransaction.addActionListener(this);
		insertRole.addActionListener(this);
		updateRole.addActionListener(this);
		deleteRole.addActionListener(this);
		Layout.setSize(viewTransaction, buttonSize);
		Layout.setSize(insertRole, buttonSize);
		Layout.setSize(updateRole, buttonSize);
		Layout.setSize(deleteRole, buttonSize);
		// Sets the initial enabled states before any row can be selected, so View, Edit and Delete
		// start disabled.
		updateButtons();

		// --- Init GUI: ---
		Layout.add(this, new JLabel("Transactions"), 0, 0, 3, 1, 10, 10, 5, 10, 5, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		Layout.add(this, new JLabel("Roles"), 0, 3, 1, 1, 10, 10, 5, 10, 5, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.SOUTHWEST);
		Layout.add(this, new JScrollPane(transactionTable), 0, 1, 3, 1, 0, 10, 5, 10, 5, 5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
		Layout.add(this, new JScrollPane(roleTable), 0, 4, 1, 3, 0, 10, 10, 5, 5, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
		Layout.add(this, viewTransaction, 2, 2, 1, 1, 5, 5, 5, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
		Layout.add(this, insertRole, 2, 4, 1, 1, 0, 5, 5, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTH);
		Layout.add(this, updateRole, 2, 5, 1, 1, 5, 5, 5, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTH);
		Layout.add(this, deleteRole, 2, 6, 1, 1, 5, 5, 10, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTH);
	}

	private void updateButtons() {
		viewTransaction.setEnabled(!transactionTable.getSelection().isSelectionEmpty());
		// The null check keeps this from failing when no database object is available, as can
		// happen when it runs from the constructor.
		insertRole.setEnabled((getDB() != null) && getDB().isConnected());
		updateRole.setEnabled(!roleTable.getSelection().isSelectionEmpty());
		deleteRole.setEnabled(!roleTable.getSelection().isSelectionEmpty());
	}

	/**
	 * Shared by both tables' selection models, so a change in either table refreshes all four
	 * buttons.
	 */
	public void valueChanged(final ListSelectionEvent evt) {
		updateButtons();
	}

	/**
	 * Reloads only the roles after a role dialog has closed; if the query throws, the error is
	 * shown and the table keeps its previous rows.
	 */
	public void readRoleTable() {
		Object[][] data = null;

		try {
			data = getDB().roleTable();
		}
		catch (final Exception E) {
			new ExceptionDialog(getFrame(), E);
			return;
		}
		roleTable.getTableModel().setData(data);
	}

	/**
	 * Clears both tables before loading. If the transaction query fails it returns at once, so the
	 * role table also stays empty and the buttons keep their earlier states.
	 */
	public void open() {
		transactionTable.getTableModel().clear();
		roleTable.getTableModel().clear();

		// --- Update Transaction Table: ---
		Object[][] data = null;
		try {
			data = getDB().transactionTable();
		}
		catch (final Exception E) {
			new ExceptionDialog(getFrame(), E);
			return;
		}
		transactionTable.getTableModel().setData(data);

		// --- Update Roles Table: ---
		try {
			data = getDB().roleTable();
		}
		catch (final Exception E) {
			new ExceptionDialog(getFrame(), E);
			return;
		}
		roleTable.getTableModel().setData(data);

		// --- Update Buttons: ---
		updateButtons();
	}

	/**
	 * Selections are cleared before the models so the buttons are then recomputed from empty
	 * selections.
	 */
	public void close() {
		transactionTable.getSelection().clearSelection();
		roleTable.getSelection().clearSelection();
		transactionTable.getTableModel().clear();
		roleTable.getTableModel().clear();
		updateButtons();
	}

	public void init() {
		close();// includes updateButtons
	}

	public void quit() {}

	public void actionPerformed(final ActionEvent evt) {
		final String arg = evt.getActionCommand();
		// The buttons set no action command, so each command equals the button's label text;
		// renaming a label means changing the matching branch too.
		if (arg.equals("View")) {
			try {
				// A non-numeric ID in column 0 makes new Integer throw NumberFormatException,
				// which the catch below shows in an ExceptionDialog.
				final String id = (String) transactionTable.getTableModel().getValueAt(transactionTable.getSelectedRow(), 0);
				final Transaction trans = getDB().selectTransaction(new Integer(id).intValue());
				// The dialog's constructor shows it modally, so this call returns only after the
				// user presses OK.
				new TransactionDialog(this, trans);
			}
			catch (final Exception E) {
				new ExceptionDialog(getFrame(), E);
				return;
			}
			updateButtons();
		}
		else if (arg.equals("New")) {
			final RoleDialog dialog = new RoleDialog(this);
			// newItem blocks until the dialog is hidden, so the reload below sees any role that
			// was just inserted.
			dialog.newItem();
			readRoleTable();
			updateButtons();
		}
		else if (arg.equals("Edit")) {
			final RoleDialog dialog = new RoleDialog(this);
			// Column 0 of the selected role row holds the ID as a String; the button is enabled
			// only while the role selection is non-empty.
			final String id = (String) roleTable.getTableModel().getValueAt(roleTable.getSelectedRow(), 0);
			dialog.editItem(new Integer(id).intValue());
			readRoleTable();
			updateButtons();
		}
		else if (arg.equals("Delete")) {
			if (!confirmDelete()) {
				return;
			}
			try {
				// The role is looked up by its Name (column 1), not by its ID.
				final Role role = getDB().selectRole((String) roleTable.getTableModel().getValueAt(roleTable.getSelectedRow(), 1));
				getDB().delete(role);
			}
			catch (final Exception E) {
				new ExceptionDialog(getFrame(), E);
				return;
			}
			// On success the row is removed from the model directly rather than reloading the
			// whole role table.
			roleTable.getTableModel().removeRowAt(roleTable.getSelectedRow());
			updateButtons();
		}
	}

	/*****************************************************************************/

	private static class TransactionDialog extends JDialog implements ListSelectionListener {

		private JTextField id = null;
		private JTextField begin = null;
		private JTextField end = null;
		private JComboBox pseudonym = null;
		private JComboBox partner = null;
		private JComboBox role = null;
		private DefaultListModel dataExportModel = null;
		private DefaultListModel dataImportModel = null;
		private DefaultListModel recipientModel = null;
		private DefaultListModel purposeModel = null;
		private JList dataExportList = null;
		private JList dataImportList = null;
		private JList recipientList = null;
		private JList purposeList = null;
		private JButton ok = null;
		private TabPanel parent = null;
		/**
		 * These four vectors run parallel to the list models: entry i of imDataRecipient and
		 * imDataPurpose belongs to entry i of dataImportModel, and the ex vectors belong likewise
		 * to dataExportModel.
		 */
		private Vector imDataRecipient = null;
		private Vector imDataPurpose = null;
		private Vector exDataRecipient = null;
		private Vector exDataPurpose = null;

		/**
		 * Builds a read-only, modal view of one transaction and blocks in show() until OK is
		 * pressed. Data fields with no owner go to the export list and the others to the import
		 * list. For each field one Recipient[] and one Purpose[] are stored at the same index as
		 * the field's name, and selecting a field name fills the recipient and purpose lists from
		 * those arrays.
		 */
		public TransactionDialog(final TabPanel parent, final Transaction data) {
			super(parent.getFrame(), "Transaction Details", true);
			this.parent = parent;

			// --- Init: ---
			getContentPane().setLayout(new Layout());
			id = new JTextField(String.valueOf(data.getID()), 18);
			begin = new JTextField(data.getStartTime().toString(), 18);
			end = new JTextField(data.getStopTime().toString(), 18);
			pseudonym = new JComboBox(new String[] { data.getPseudonym().getName() });
			partner = new JComboBox(new String[] { data.getPartner().getName() });
			role = new JComboBox(new String[] { data.getRole().getName() });
			dataExportModel = new DefaultListModel();
			dataImportModel = new DefaultListModel();
			recipientModel = new DefaultListModel();
			purposeModel = new DefaultListModel();
			dataExportList = new JList(dataExportModel);
			dataImportList = new JList(dataImportModel);
			recipientList = new JList(recipientModel);
			purposeList = new JList(purposeModel);
			dataExportList.getSelectionModel().addListSelectionListener(this);
			dataImportList.getSelectionModel().addListSelectionListener(this);
			ok = new JButton("OK");
			imDataRecipient = new Vector();
			imDataPurpose = new Vector();
			exDataRecipient = new Vector();
			exDataPurpose = new Vector();

			// --- Configure: ---
			// --- Textfields: ---
			id.setEditable(false);
			begin.setEditable(false);
			end.setEditable(false);
			// Moves the caret to the start so a long timestamp shows its beginning in the narrow
			// field.
			begin.setCaretPosition(0);
			end.setCaretPosition(0);

			// --- Set Sizes: ---
			Layout.setSize(id, partner.getPreferredSize());
			Layout.setSize(begin, partner.getPreferredSize());
			Layout.setSize(end, partner.getPreferredSize());
			Layout.setSize(pseudonym, partner.getPreferredSize());
			Layout.setSize(partner, partner.getPreferredSize());
			Layout.setSize(role, partner.getPreferredSize());

			// --- Update lists: ---
			DataField[] fields;
			try {
				fields = parent.getDB().selectDataField(data);
				for (int i = 0; i < fields.length; i++) {
					// A field with no owner counts as exported, one with an owner as imported.
					if (fields[i].getOwner() == null) { // export
						dataExportModel.addElement(fields[i].getName());
						// --- Insert Recipient & Purpose for fields[i]: ---
						try {
							final lorsalor.data.Recipient[] rec = parent.getDB().selectRecipient(data, fields[i]);
							if (rec != null) {
								exDataRecipient.addElement(rec);
							}
							else {
								// A null result is stored as an empty array so the vector index
								// stays aligned with the list model; otherwise every later field
								// would show the wrong recipients.
								exDataRecipient.addElement(new lorsalor.data.Recipient[0]);
							}
						}
						catch (final Exception e) {
							// A failed lookup also stores an empty array, keeping the indexes
							// aligned without interrupting the loop.
							exDataRecipient.addElement(new lorsalor.data.Recipient[0]);
						}
						try {
							final lorsalor.data.Purpose[] pur = parent.getDB().selectPurpose(data, fields[i]);
							if (pur != null) {
								exDataPurpose.addElement(pur);
							}
							else {
								exDataPurpose.addElement(new lorsalor.data.Purpose[0]);
							}
						}
						catch (final Exception e) {
							exDataPurpose.addElement(new lorsalor.data.Purpose[0]);
						}
					}
					else { // import
						dataImportModel.addElement(fields[i].getName());
						// --- Insert Recipient & Purpose for fields[i]: ---
						try {
							final Recipient[] rec = parent.getDB().selectRecipient(data, fields[i]);
							if (rec != null) {
								imDataRecipient.addElement(rec);
							}
							else {
								imDataRecipient.addElement(new lorsalor.data.Recipient[0]);
							}
						}
						catch (final Exception e) {
							imDataRecipient.addElement(new lorsalor.data.Recipient[0]);
						}
						try {
							final lorsalor.data.Purpose[] pur = parent.getDB().selectPurpose(data, fields[i]);
							if (pur != null) {
								imDataPurpose.addElement(pur);
							}
							else {
								imDataPurpose.addElement(new lorsalor.data.Purpose[0]);
							}
						}
						catch (final Exception e) {
							imDataPurpose.addElement(new lorsalor.data.Purpose[0]);
						}
					}
				}
			}
			catch (final Exception e) {
				// If listing the fields fails the error is shown, but the dialog is still laid out
				// and opened with whatever entries were added before the failure.
				new ExceptionDialog(parent.getFrame(), e);
			}

			// --- OK Button: ---
			Layout.setSize(ok, buttonSize);
			getRootPane().setDefaultButton(ok);
			ok.addActionListener(new ActionListener() {

				public void actionPerformed(final ActionEvent evt) {
					// Hiding the modal dialog makes show() return, so the constructor finishes and
					// the caller continues.
					setVisible(false);
				}
			});

			// --- Layout: ---
			Layout.add(getContentPane(), new JLabel("ID"), 0, 0, 1, 1, 20, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Begin"), 0, 2, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("End"), 0, 4, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Pseudonym"), 0, 6, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Partner"), 0, 8, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Role"), 0, 10, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Data Export"), 1, 0, 1, 1, 20, 5, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Data Import"), 1, 6, 1, 1, 0, 5, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Recipient"), 2, 0, 1, 1, 20, 5, 5, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Purpose"), 2, 6, 1, 1, 0, 5, 5, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), id, 0, 1, 1, 1, 0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), begin, 0, 3, 1, 1, 0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), end, 0, 5, 1, 1, 0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), pseudonym, 0, 7, 1, 1, 0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), partner, 0, 9, 1, 1, 0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), role, 0, 11, 1, 1, 0, 20, 10, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), new JScrollPane(dataExportList), 1, 1, 1, 5, 0, 5, 10, 5, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
			Layout.add(getContentPane(), new JScrollPane(dataImportList), 1, 7, 1, 5, 0, 5, 10, 5, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
			Layout.add(getContentPane(), new JScrollPane(recipientList), 2, 1, 1, 5, 0, 5, 10, 20, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
			Layout.add(getContentPane(), new JScrollPane(purposeList), 2, 7, 1, 5, 0, 5, 10, 20, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
			Layout.add(getContentPane(), ok, 0, 12, 3, 1, 10, 20, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);

			pack();
			// On a modal dialog show() blocks until setVisible(false) is called.
			show();
		}

		/**
		 * Only non-empty selections act. Clearing the other list fires another event for that
		 * list, which finds its selection empty and does nothing, so the two lists cannot trigger
		 * each other in a loop.
		 */
		public void valueChanged(final ListSelectionEvent e) {
			final Object src = e.getSource();
			if (src == dataImportList.getSelectionModel()) {
				if (!dataImportList.getSelectionModel().isSelectionEmpty()) {
					dataExportList.getSelectionModel().clearSelection();
					recipientModel.clear();
					purposeModel.clear();
					final int x = dataImportList.getSelectedIndex();
					// The selected index picks the matching arrays because names and arrays were
					// appended in the same order; for example the third imported field uses
					// imDataRecipient.get(2).
					final Recipient[] rec = (Recipient[]) imDataRecipient.get(x);
					final lorsalor.data.Purpose[] pur = (lorsalor.data.Purpose[]) imDataPurpose.get(x);
					for (int i = 0; i < rec.length; i++) {
						recipientModel.addElement(rec[i].getName());
					}
					for (int i = 0; i < pur.length; i++) {
						purposeModel.addElement(pur[i].getName());
					}
					return;
				}
			}
			else if (src == dataExportList.getSelectionModel()) {
				if (!dataExportList.getSelectionModel().isSelectionEmpty()) {
					dataImportList.getSelectionModel().clearSelection();
					recipientModel.clear();
					purposeModel.clear();
					final int x = dataExportList.getSelectedIndex();
					final Recipient[] rec = (Recipient[]) exDataRecipient.get(x);
					final lorsalor.data.Purpose[] pur = (lorsalor.data.Purpose[]) exDataPurpose.get(x);
					for (int i = 0; i < rec.length; i++) {
						recipientModel.addElement(rec[i].getName());
					}
					for (int i = 0; i < pur.length; i++) {
						purposeModel.addElement(pur[i].getName());
					}
					return;
				}
			}
		}
	}

	/**
	 * A modal dialog for one role's ID and name; each caller creates a new instance and then calls
	 * exactly one of newItem or editItem, which sets the title, wires the buttons and shows it.
	 */
	private static class RoleDialog extends JDialog {

		private JButton ok = null;
		private JButton cancel = null;
		private JTextField id = null;
		private JTextField name = null;
		private JPanel buttonPanel = null;
		private TabPanel parent = null;

		public RoleDialog(final TabPanel parent) {
			super(parent.getFrame(), true);
			this.parent = parent;

			// --- Init: ---
			getContentPane().setLayout(new Layout());
			ok = new JButton("OK");
			cancel = new JButton("Cancel");
			// Never editable; it stays empty for a new role and shows the stored ID when editing.
			id = new JTextField(16);
			name = new JTextField(16);
			buttonPanel = new JPanel(new Layout());

			// --- Configure: ---
			// --- sizes: ---
			id.setEditable(false);
			Layout.setSize(ok, buttonSize);
			Layout.setSize(cancel, buttonSize);

			// --- ButtonPanel Layout: ---
			getRootPane().setDefaultButton(ok);
			Layout.add(buttonPanel, ok, 0, 0, 1, 1, 10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
			Layout.add(buttonPanel, cancel, 1, 0, 1, 1, 10, 10, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

			// --- Layout: ---
			Layout.add(getContentPane(), new JLabel("ID"), 0, 0, 1, 1, 20, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Name"), 0, 1, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), id, 1, 0, 1, 1, 20, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			Layout.add(getContentPane(), name, 1, 1, 1, 1, 5, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
			Layout.add(getContentPane(), buttonPanel, 0, 8, 2, 1, 0, 0, 0, 0, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);

			pack();
		}

		public void newItem() {
			setTitle("New Role");

			// The listener is added on every call, so a dialog instance is meant to be shown only
			// once; the panel creates a new one per action.
			ok.addActionListener(new ActionListener() {

				public void actionPerformed(final ActionEvent evt) {
					try {
						// If the user declines the confirmation the dialog stays open with the
						// typed name.
						if (!parent.confirmInsert()) return;
						parent.getDB().insert(new Role(name.getText()));
					}
					catch (final Exception E) {
						new ExceptionDialog(parent.getFrame(), E);
						// After a failed insert the dialog stays open so the user can change the
						// name and try again.
						return;
					}
					setVisible(false);
				}
			});
			cancel.addActionListener(new ActionListener() {

				public void actionPerformed(final ActionEvent evt) {
					setVisible(false);
				}
			});

			show();
		}

		public void editItem(final int oldId) {
			setTitle("Edit Role");
			Role old = null;

			try {
				// If the role cannot be loaded the error is shown and the method returns without
				// showing the dialog; the caller still reloads the role table.
				old = parent.getDB().selectRole(oldId);
			}
			catch (final Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				return;
			}
			id.setText("" + old.getID());
			name.setText(old.getName());

			ok.addActionListener(new ActionListener() {

				public void actionPerformed(final ActionEvent evt) {
					try {
						if (!parent.confirmUpdate()) return;
						// The update keeps the original ID and replaces only the name.
						parent.getDB().update(new Role(oldId, name.getText()));
					}
					catch (final Exception E) {
						new ExceptionDialog(parent.getFrame(), E);
						return;
					}
					setVisible(false);
				}
			});
			cancel.addActionListener(new ActionListener() {

				public void actionPerformed(final ActionEvent evt) {
					setVisible(false);
				}
			});

			show();
		}
	}
}
