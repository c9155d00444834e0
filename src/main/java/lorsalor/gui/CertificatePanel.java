package lorsalor.gui;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lorsalor.data.Certificate;
import lorsalor.data.PublicKey;

/**
  * Panel in GUI to view certificates.
  */
public final class CertificatePanel extends TabPanel implements ListSelectionListener, ActionListener {
	private MyTable certificateTable = null;

	private JButton viewButton = null;

	/**
	  * Constructor.
	  * @param mediator Mediator for components.
	  */
	public CertificatePanel(Mediator mediator) {
		super(mediator);
		certificateTable = new MyTable(new String[] {"Certificate (ID)"});
		// Listening to the selection keeps the View button's enabled state in step with whether a
		// row is chosen.
		certificateTable.getSelection().addListSelectionListener(this);
		viewButton = new JButton("View");
		viewButton.addActionListener(this);
		Layout.setSize(viewButton,TabPanel.buttonSize);
		updateButtons();
		Layout.add(this,new JLabel("Certificates"),0,0,1,1,10,10,5,10,5,0,GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST);
		Layout.add(this,new JScrollPane(certificateTable),0,1,1,1,0,10,5,10,5,5,GridBagConstraints.BOTH,GridBagConstraints.CENTER);
		Layout.add(this,viewButton,0,2,1,1,5,5,10,10,0,0,GridBagConstraints.NONE,GridBagConstraints.EAST);
	}

	private void updateButtons() {
		viewButton.setEnabled(!certificateTable.getSelection().isSelectionEmpty());
	}

	/**
	  * Method to implement ListSelectionListener interface.
	  * @param evt ListSelectionEvent that occured.
	  */
	public void valueChanged(ListSelectionEvent evt) {
		updateButtons();
	}

	/**
	  * Read certification table from database.
	  */
	public void readCertificateTable() {
		Object[][] data = null;
		try {
			data = getDB().certificateTable();
		} catch( Exception E ) {
			new ExceptionDialog(getFrame(),E);
			return;
		}
		// On a database error the table is left as it was, so callers that want an empty table on
		// failure must clear it first.
		certificateTable.getTableModel().setData(data);
	}

	public void open() {
		// Clearing first means a failed read shows an empty table instead of rows from an earlier
		// session.
		certificateTable.getTableModel().clear();
		readCertificateTable();
		updateButtons();
	}

	public void init() {
		certificateTable.getSelection().clearSelection();
		certificateTable.getTableModel().clear();
		updateButtons();
	}

	public void close() {
		certificateTable.getSelection().clearSelection();
		certificateTable.getTableModel().clear();
		updateButtons();
	}

	public void quit() {}

	/**
	  * Action handler to implement ActionListener interface.
	  * @param evt Event taking place.
	  */
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();

		if( src == viewButton ) {
			CertificateDialog dialog = new CertificateDialog(this);
			// The selected row's first column holds the certificate ID, and the button is enabled
			// only while a row is selected, so getSelectedRow is not -1 here.
			dialog.viewItem((String)certificateTable.getTableModel().getValueAt(certificateTable.getSelectedRow(),0));
		}
	}

	/**
	  * Dialog for viewing certificates.
	  */
	private static class CertificateDialog extends JDialog {
		private JTextField cid        = null;
		private DefaultListModel keyModel  = null;
		private JList keyList         = null;
		private JButton ok             = null;
		private TabPanel parent       = null;

		/**
		  * Constructor.
		  * @param parent Parent TabPanel.
		  */
		public CertificateDialog(TabPanel parent) {
			super(parent.getFrame(),true);
			this.parent = parent;
			getContentPane().setLayout(new Layout());
			cid        = new JTextField(16);
			keyModel  = new DefaultListModel();
			keyList   = new JList(keyModel);
			ok         = new JButton("OK");
			cid.setEditable(false);
			keyList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Lists every public key's ID first; viewItem later replaces these entries with only
			// the keys tied to the viewed certificate. A failed query leaves the list empty.
			Object[] keys = getKeys();
			for( int i = 0; keys != null && i < keys.length; i++ )
				keyModel.addElement(keys[i]);
			// The key list is display-only, so the multiple selection mode set above never takes
			// effect for the user.
			keyList.setEnabled(false);
			Layout.setSize(ok,TabPanel.buttonSize);
			getRootPane().setDefaultButton(ok);
			Layout.add(getContentPane(),new JLabel("Certificate (ID)"),            0,0,1,1,20,20,5,5,0,0,GridBagConstraints.NONE,GridBagConstraints.WEST);
			Layout.add(getContentPane(),new JLabel("Signing Keys (ID)"),          1,0,1,1,20,5,5,20,0,0,GridBagConstraints.NONE,GridBagConstraints.WEST);
			Layout.add(getContentPane(),cid,                                       0,1,1,1,0,20,5,5,0,0,GridBagConstraints.HORIZONTAL,GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(),new JScrollPane(keyList),                    1,1,1,3,0,5,10,20,0,0,GridBagConstraints.BOTH,GridBagConstraints.CENTER);
			Layout.add(getContentPane(),ok,                                       0,4,2,1,10,20,20,10,0,0,GridBagConstraints.NONE,GridBagConstraints.CENTER);
			pack();
		}

		/**
		  * Get the IDs of all public keys.
		  * @return Keys as an array of strings.
		  */
		private Object[] getKeys() {
			PublicKey[] publicKeys = null;
			try {
				publicKeys = parent.getDB().selectPublicKey();
			} catch( Exception E ) {
				new ExceptionDialog(parent.getFrame(),E);
				// On failure this returns null instead of an empty array; the caller skips its loop.
				return null;
			}
			String[] keyIds = new String[publicKeys.length];
			for( int i = 0; i < publicKeys.length; i++ ) {
				// Each ID is turned into text with the platform default charset.
				keyIds[i] = new String(publicKeys[i].getID());
			}
			return keyIds;
		}

		/**
		  * Get all associated keys for a certificate.
		  * @param id ID of the certificate.
		  * @return Keys as an array of strings.
		  */
		private String[] getKeys(byte[] id) {
			PublicKey[] publicKeys = null;
			String[] keyIds = null;
			try {
				Certificate cert = parent.getDB().selectCertificate(id);
				// The flag passed with the certificate narrows the result to keys associated with
				// it; its exact meaning is set by the database layer.
				publicKeys = parent.getDB().selectPublicKey(cert,true);
			} catch( Exception E ) {
				new ExceptionDialog(parent.getFrame(),E);
				return null;
			}
			keyIds = new String[publicKeys.length];
			for( int i = 0; i < publicKeys.length; i++ ) {
				keyIds[i] = new String(publicKeys[i].getID());
			}
			return keyIds;
		}

		/**
		  * Display details of a single certificate in the dialog.
		  * @param oldCid ID of the certifiate to view.
		  */
		public void viewItem(String oldCid) {
			setTitle("Certificate Details");
			cid.setText(oldCid);
			// The ID goes back to bytes with the default charset, matching how IDs were turned
			// into strings when the table was built.
			String[] oldKeys = getKeys(oldCid.getBytes());
			// The error is shown already, and the dialog is not.
			if( oldKeys == null )
				return;
			keyModel.clear();
			for( int i = 0; i < oldKeys.length; i++ )
				keyModel.addElement(oldKeys[i]);
			// A new dialog is built for each view, so this listener is the only one on the OK
			// button.
			ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					setVisible(false);
				}
			});
			// The dialog is modal, so this call blocks until OK hides it.
			show();
		}
	}
}
