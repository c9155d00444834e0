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

/** Panel, um Schlüssel anzuzeigen
 */
public final class KeyPanel extends TabPanel
	implements
	ListSelectionListener, ActionListener
	{
	/** Tabelle enthält im ersten Feld ID des öff. Schlüssels,
	 * im zweiten Feld ID des geh. Schlüssels. Vereinfacht Zugriff
	 * und deckt den Fall keine Zuweisung als Sonderfall ab.
	 */
	private MyTable keyTable = null;
	/** Button anzeigen
	 */
	private JButton viewKeyPair = null;

	/** Neues Panel anlegen
	 */
	public KeyPanel(Mediator mediator)
		{
		super(mediator);
		// Tabelle anlegen
		keyTable = new MyTable(new String[]{"Public Key (ID)", "Secret Key (ID)"});
		// The View button follows the table selection.
		keyTable.getSelection().addListSelectionListener(this);
		// Buttons
		viewKeyPair = new JButton("View");
		viewKeyPair.addActionListener(this);
		// Sonstige Objekte
		Layout.setSize(viewKeyPair, buttonSize);
		// Buttons initialisieren
		updateButtons();
		// Objekte platzieren
		Layout.add(this, new JLabel("Keys"), 0, 0, 2, 1, 10, 10, 5, 5, 5, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		Layout.add(this, new JScrollPane(keyTable), 0, 1, 2, 1, 0, 10, 5, 10, 5, 5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
		Layout.add(this, viewKeyPair, 1, 2, 1, 1, 5, 5, 10, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
		return;
		}
	/** Alle Buttons, in Abhängigkeit des Inhalts, de / aktivieren
	 */
	private void updateButtons()
		{
		// View is enabled only with a connected database and a selected row.
		viewKeyPair.setEnabled(getDB() != null && getDB().isConnected() && !keyTable.getSelection().isSelectionEmpty());
		return;
		}
	/** Selektionsänderungen überwachen
	 */
	public void valueChanged(ListSelectionEvent evt)
		{
		updateButtons();
		}
	/** Liest die Schlüssel aus der Datenbank und zeigt sie an
	 */
	public void open()
		{
		// alles löschen
		keyTable.getTableModel().clear();
		// Schlüssel holen
		Object pubkeys[][] = null;
		try
			{
			// On failure the table stays empty after the dialog and the buttons are not updated.
			pubkeys = getDB().publicKeyTable();
			}
		catch (Exception E)
			{
			new ExceptionDialog(getFrame(), E);
			return;
			}
		// Alle öff. Schlüssel auslesen
		Object keys[][] = new Object[pubkeys.length][2];
		try
			{
			for (int i = 0; i < keys.length; i++)
				{
				// Schlüssel ID lesen
				byte kid[] = ((String)pubkeys[i][0]).getBytes();
				// Prüfen, ob zugehöriger geh. Schlüssel existiert
				if (getDB().selectSecretKey(kid) != null)
					keys[i][1] = pubkeys[i][0]; // Schlüsselpaar
				else
					keys[i][1] = ""; // nur öff. Schlüssel
				keys[i][0] = pubkeys[i][0]; // öff. Schlüssel
				}
			}
		catch (Exception E)
			{
			new ExceptionDialog(getFrame(), E);
			return;
			}
		// Dem Objekt zuweisen
		keyTable.getTableModel().setData(keys);
		// Buttons aktualisieren
		updateButtons();
		}
	/**
	 * Clears the selection before the data so the buttons end up disabled.
	 */
	public void close()
		{
		// Selektion löschen
		keyTable.getSelection().clearSelection();
		// Schlüssel vergessen
		keyTable.getTableModel().clear();
		// Buttons aktualisieren
		updateButtons();
		}
	/** Aufräumen und Komponenten auf Anfangszustand setzen
	 */
	public void init()
		{
		// Auswahl und Daten zurücksetzen
		close();
		return;
		}
	// ignorieren, keine eigenen Anpassungen
	public void quit() { return; }
	/** Buttons behandeln
	 */
	public void actionPerformed(ActionEvent evt)
		{
		Object src = evt.getSource();
		if (src == viewKeyPair)
			{
			// A new modal dialog is built for each press; show blocks until OK hides it.
			KeyPairDialog dialog = new KeyPairDialog(this);
			dialog.viewItem(
				(String)keyTable.getTableModel().getValueAt(keyTable.getSelectedRow(), 0),
				(String)keyTable.getTableModel().getValueAt(keyTable.getSelectedRow(), 1)
				);
			}
		}
	/** Dialog um ein Schlüsselpaar anzuzeigen
	 */
	private static class KeyPairDialog extends JDialog
		{
		/** Text Feld für ID des öff. Schlüssels
		 */
		private JTextField pid = null;
		/** Text Feld für ID des geh. Schlüssels
		 */
		private JTextField sid = null;
		/** Modell mit Zertifikaten
		 */
		private DefaultListModel certificateModel = null;
		private JList certificateList = null;
		/** Button zum Schließen des Dialogs
		 */
		private JButton ok = null;
		/** Übergeordneter, um auf Datenbank zuzugreifen
		 */
		private TabPanel parent = null;

		/** Neuen Dialog anlegen
		 */
		public KeyPairDialog(TabPanel parent)
			{
			// Modal to the frame of the owning panel.
			super(parent.getFrame(), true);
			this.parent = parent;
			getContentPane().setLayout(new Layout());
			// Anzeigeobjekte
			pid = new JTextField(16);
			sid = new JTextField(16);
			// Zertifikate darstellen
			certificateModel = new DefaultListModel();
			certificateList = new JList(certificateModel);
			// Weitere Objekte
			ok = new JButton("OK");
			// Daten füllen
			pid.setEditable(false);
			sid.setEditable(false);
			// The list is disabled below, so this selection mode has no visible effect.
			certificateList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Fills the list with all certificates; viewItem later replaces them with those of the
			// chosen key.
			Object certificates[] = getCertificates();
			for (int i = 0; certificates != null && i < certificates.length; i++)
				certificateModel.addElement(certificates[i]);
			certificateList.setEnabled(false);
			// Sonstige Objekte
			Layout.setSize(ok, buttonSize);
			getRootPane().setDefaultButton(ok);
			// Objekte platzieren
			Layout.add(getContentPane(), new JLabel("Public Key (ID)"), 0, 0,
				1, 1, 20, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Secret Key (ID)"), 0, 2,
				1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Certificates"), 1, 0,
				1, 1, 20, 5, 5, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), pid, 0, 1,
				1, 1, 0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), sid, 0, 3,
				1, 1, 0, 20, 5, 5, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), new JScrollPane(certificateList), 1, 1,
				1, 3, 0, 5, 10, 20, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
			Layout.add(getContentPane(), ok, 0, 4,
				2, 1, 10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);
			// Fertig
			pack();
			return;
			}
		/** Datenbankabfrage Shorthand, alle verfügbaren
		 * Zertifkate erhalten
		 */
		private Object[] getCertificates()
			{
			// Zertifikate abfragen
			Certificate data1[] = null;
			try
				{
				// Returns null on error; the constructor then skips the loop over the result.
				data1 = parent.getDB().selectCertificate();
				}
			catch (Exception E)
				{
				new ExceptionDialog(parent.getFrame(), E);
				return null;
				}
			// Daten verarbeiten
			String data2[] = new String[data1.length];
			for (int i = 0; i < data1.length; i++)
				{
				// Certificate IDs are turned into text with the platform default charset.
				data2[i] = new String(data1[i].getID());
				}
			return data2;
			}
		/** Datenbankabfrage Shorthand, speziell für Schlüssel. Liefert
		 * null bei einem Fehler.
		 */
		private String[] getCertificates(byte id[])
			{
			// Zertifikate abfragen
			Certificate data1[] = null;
			String data2[] = null;
			try
				{
				PublicKey k = parent.getDB().selectPublicKey(id);
				// The second argument false is passed on as given to selectCertificate.
				data1 = parent.getDB().selectCertificate(k, false);
				}
			catch (Exception E)
				{
				new ExceptionDialog(parent.getFrame(), E);
				// Null on error; viewItem then shows no dialog.
				return null;
				}
			// Daten verarbeiten
			data2 = new String[data1.length];
			for (int i = 0; i < data1.length; i++)
				{
				data2[i] = new String(data1[i].getID());
				}
			return data2;
			}
		/** Eintrag darstellen
		 */
		public void viewItem(String oldPid, String oldSid)
			{
			setTitle("Key Details");
			pid.setText(oldPid);
			sid.setText(oldSid);
			// The ID shown in the table is sent back as bytes, in the same charset used for the
			// secret key lookup in open.
			String oldCerts[] = getCertificates(oldPid.getBytes());
			if (oldCerts == null)
				return;
			// Daten einfüllen
			certificateModel.clear();
			for (int i = 0; i < oldCerts.length; i++)
				certificateModel.addElement(oldCerts[i]);
			// Listener anbringen
			ok.addActionListener(new ActionListener()
				{
				public void actionPerformed(ActionEvent evt)
					{
					setVisible(false);
					}
				});
			// Los geht's
			show();
			return;
			}
		}
	}
