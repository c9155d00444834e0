/*
 * Swing tab that lists transaction partners, persons and service types from the database in three
 * tables, and lets the user create, edit and delete rows through modal dialogs. Every button click
 * reaches actionPerformed, which opens a TPartnerDialog, PersonDialog or TypeDialog. Because those
 * dialogs are modal, the call blocks until OK or Cancel hides them, and the matching table is then
 * reread from the database. Deletions go straight to the database and drop the selected row from
 * the table model. updateButtons recomputes the enabled states after every selection change,
 * dialog, open and close, so they follow the connection state and the current selections.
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

import lorsalor.data.Person;
import lorsalor.data.PublicKey;
import lorsalor.data.TPartner;

/** GUI panel to show transaction partners, persons, and types **/
public final class TPartnerPanel extends TabPanel 
				 implements  ListSelectionListener,
					     ActionListener {
	
	/** table to show transaction partners **/
	private MyTable tPartnerTable = null;
	/** table to show persons **/
	private MyTable personTable = null;
	/** table to show types **/
	private MyTable typeTable = null;

	/** button to add a new transaction partner **/
	private JButton insertTPartner = null;
	/** button to add a new person **/
	private JButton insertPerson = null;
	/** button to add a new type **/
	private JButton insertType = null;
	
	/** button to edit a transaction partner **/
	private JButton updateTPartner = null;
	/** to edit a person **/
	private JButton updatePerson = null;
	/** to edit a type **/
	private JButton updateType = null;

	/** for deleting transaction partners **/
	private JButton deleteTPartner = null;
	/** for deleting persons **/
	private JButton deletePerson = null;
	/** for deleting types **/
	private JButton deleteType = null;

	/** constructor for panel **/
	public TPartnerPanel(	Mediator mediator){
			
		super(mediator);
		
		/* construct tables */
		tPartnerTable = new MyTable(new String[] {
			"ID",
			"Name",			
			"Public Key",
			"Person",
		});
		// As in the partner table, column 0 holds the id and column 1 the name. Edit reads the id
		// in column 0, while deleting a person or type reads the name in column 1, so these column
		// positions must stay fixed.
		personTable = new MyTable(new String[] {
			"ID",
			"Name",
		});	
		typeTable = new MyTable(new String[] {
			"ID",
			"Name",
		});
		/* add listeners to listen for selections from tables */
		tPartnerTable.getSelection().
			addListSelectionListener(this);
		// All three selection models report to the same valueChanged, which does not check which
		// table changed and simply recomputes every button.
		personTable.getSelection().
			addListSelectionListener(this);
		typeTable.getSelection().
			addListSelectionListener(this);

		/* construct buttons */
		insertTPartner = new JButton("New");
		// Captions double as action commands: actionPerformed first switches on the text "New",
		// "Edit" or "Delete" and only then on the source, so renaming a button makes its clicks do
		// nothing.
		insertPerson = new JButton("New");
		insertType = new JButton("New");

		updateTPartner = new JButton("Edit");
		updatePerson = new JButton("Edit");
		updateType = new JButton("Edit");

		deleteTPartner = new JButton("Delete");
		deletePerson = new JButton("Delete");
		deleteType = new JButton("Delete");

		/* register button listeners */
		insertTPartner.addActionListener(this);
		insertPerson.addActionListener(this);			
		insertType.addActionListener(this);

		updateTPartner.addActionListener(this);
		updatePerson.addActionListener(this);
		updateType.addActionListener(this);

		deleteTPartner.addActionListener(this);
		deletePerson.addActionListener(this);
		deleteType.addActionListener(this);		
        
		/* set button size uniformly */
		Layout.setSize(insertTPartner, buttonSize);
		Layout.setSize(insertPerson, buttonSize);		
		Layout.setSize(insertType, buttonSize);

		Layout.setSize(updateTPartner, buttonSize);
		Layout.setSize(updatePerson, buttonSize);		
		Layout.setSize(updateType, buttonSize);

		Layout.setSize(deleteTPartner, buttonSize);
		Layout.setSize(deletePerson, buttonSize);
		Layout.setSize(deleteType, buttonSize);		

		/* adjust enabled state of buttons */
		updateButtons();

		/* adjust layout */
		Layout.add(this, new JLabel("Transaction Partners"), 
		    0, 0, 6, 1, 10, 10, 5, 10, 5, 0, GridBagConstraints.HORIZONTAL, 
		    GridBagConstraints.WEST);
		Layout.add(this, new JLabel("In Real Life"), 
		    0, 3, 3, 1, 10, 10, 5, 5, 5, 0, GridBagConstraints.HORIZONTAL,
		     GridBagConstraints.WEST);
		Layout.add(this, new JLabel("Service Types"), 
		    3, 3, 3, 1, 10, 5, 5, 10, 5, 0, GridBagConstraints.HORIZONTAL, 
		    GridBagConstraints.WEST);
		// Tables are added with fill BOTH so they take up spare space, while the buttons below use
		// fill NONE with EAST anchoring and keep the uniform size set above.
		Layout.add(this, new JScrollPane(tPartnerTable), 
		    0, 1, 6, 1, 0, 10, 5, 10, 5, 5, GridBagConstraints.BOTH,
		     GridBagConstraints.CENTER);
		Layout.add(this, new JScrollPane(personTable),
		    0, 4, 3, 1, 0, 10, 5, 5, 5, 5, GridBagConstraints.BOTH, 
		    GridBagConstraints.CENTER);
		Layout.add(this, new JScrollPane(typeTable),
		    3, 4, 3, 1, 0, 5, 5, 10, 5, 5, GridBagConstraints.BOTH, 
		    GridBagConstraints.CENTER);
		Layout.add(this, insertTPartner,
		    3, 2, 1, 1, 5, 10, 10, 5, 5, 0,
		    GridBagConstraints.NONE, GridBagConstraints.EAST);
		Layout.add(this, updateTPartner,
		    4, 2, 1, 1, 5, 5, 10, 5, 0, 0, GridBagConstraints.NONE,
		    GridBagConstraints.EAST);
		Layout.add(this, deleteTPartner,
		    5, 2, 1, 1, 5, 5, 10, 10, 0, 0, GridBagConstraints.NONE, 
		    GridBagConstraints.EAST);
		Layout.add(this, insertPerson,
		    0, 5, 1, 1, 5, 10, 10, 5, 5, 0, GridBagConstraints.NONE, 
		    GridBagConstraints.EAST);
		Layout.add(this, updatePerson,
		    1, 5, 1, 1, 5, 5, 10, 5, 0, 0, GridBagConstraints.NONE, 
		    GridBagConstraints.EAST);
		Layout.add(this, deletePerson, 
		    2, 5, 1, 1, 5, 5, 10, 5, 0, 0, GridBagConstraints.NONE, 
		    GridBagConstraints.EAST);
		Layout.add(this, insertType, 
		    3, 5, 1, 1, 5, 5, 10, 5, 5, 0, GridBagConstraints.NONE,
		    GridBagConstraints.EAST);
		Layout.add(this, updateType, 
		    4, 5, 1, 1, 5, 5, 10, 5, 0, 0, GridBagConstraints.NONE,
		    GridBagConstraints.EAST);
		Layout.add(this, deleteType, 5, 5, 1, 1, 5, 5, 
		   10, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	}

	/** very simple dialog for editing a TPartner **/
	private static class TPartnerDialog extends JDialog {
		
		private JTextField id = null;
		private JTextField name = null;
		private JComboBox key = null;
		private JComboBox person = null;
		/**
		 * typeModel holds type names in database order; editItem maps stored names to indices with
		 * indexOf, so with duplicate names only the first occurrence gets selected.
		 */
		private DefaultListModel typeModel = null;
		private JList typeList = null;
		private JButton ok = null;
		private JButton cancel = null;
		private JPanel buttonPanel = null;
		/**
		 * parent supplies the database, the owner frame and the confirm prompts used by every
		 * handler of this dialog.
		 */
		private TabPanel parent = null;

		/** constructor **/
		public TPartnerDialog(TabPanel parent){
			// Modal, so show() in newItem and editItem blocks the caller in
			// TPartnerPanel.actionPerformed until a handler calls setVisible(false).
			super(parent.getFrame(), true);

			this.parent = parent;

			getContentPane().setLayout(new Layout());
			
			id = new JTextField(16);
			name = new JTextField(16);
			// Both combos are filled from the database once, here; each list puts "(none)" at
			// index 0, and the OK handlers treat index 0 as no key or no person.
			key = new JComboBox(getPublicKeys());
			person = new JComboBox(getPersons());
			typeModel = new DefaultListModel();
			typeList = new JList(typeModel);
			ok = new JButton("OK");
			cancel = new JButton("Cancel");
			buttonPanel = new JPanel(new Layout());
				
			id.setEditable(false);
			// Multiple interval selection lets a partner carry any number of types, including
			// none, which getTypeSelection turns into an empty array.
			typeList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			Object[] types = getTypes();
			for (int i=0;i<types.length;i++) {
				typeModel.addElement(types[i]);
			}
			
			// The person combo's preferred size, known once it has been filled, is given to the
			// text fields and the key combo so all four inputs share one width.
			Layout.setSize(id, person.getPreferredSize());
			Layout.setSize(name, person.getPreferredSize());
			Layout.setSize(key, person.getPreferredSize());
			Layout.setSize(person, person.getPreferredSize());
			Layout.setSize(ok, buttonSize);
			Layout.setSize(cancel, buttonSize);

			// Pressing Enter in any field fires OK.
			getRootPane().setDefaultButton(ok);
			
			Layout.add(buttonPanel, ok, 0, 0, 1, 1, 10, 20, 20, 10,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
			Layout.add(buttonPanel, cancel, 1, 0, 1, 1, 10, 10, 20, 20,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

			Layout.add(getContentPane(), new JLabel("ID"),
			    0, 0, 1, 1, 20, 20, 5, 5,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Name"),
			    0, 2, 1, 1, 5, 20, 5, 5, 
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Public Key"),
			    0, 4, 1, 1, 5, 20, 5, 5,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("In Real Life"),
			    0, 6, 1, 1, 5, 20, 5, 5,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), new JLabel("Service Types"),
			    1, 0, 1, 1, 20, 5, 5, 20, 
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
			Layout.add(getContentPane(), id,
			    0, 1, 1, 1, 0, 20, 5, 5, 
			    0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), name,
			    0, 3, 1, 1, 0, 20, 5, 5, 
			    0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), key,
			    0, 5, 1, 1, 0, 20, 5, 5, 
			    0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), person,
			    0, 7, 1, 1, 0, 20, 10, 5,
			    0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
			Layout.add(getContentPane(), new JScrollPane(typeList),
			    1, 1, 1, 7, 0, 5, 10, 20,
			    0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
			Layout.add(getContentPane(), buttonPanel,
			    0, 8, 2, 1, 0, 0, 0, 0,
			    0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);			    			    
									    
			// pack sizes the dialog to the preferred sizes fixed above.
			pack();
		}
		
		/** return list of person names, "(none)" first **/
		private Object[] getPersons(){
			// Builds the combo contents: index 0 is "(none)" and index i+1 is the name of
			// persons[i], so three persons give a four-entry array. On a database error it shows
			// the error and returns null.
			Person[] persons = null;
			try {
				persons = parent.getDB().selectPerson(); 
			} catch (Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				return null;
			}
			String[] names = new String[persons.length+1];
			for (int i=0;i<persons.length;i++)
				names[i+1] = persons[i].getName();
			names[0] = "(none)";

			return names;		
		}
		
		/** return list of public key ids, "(none)" first **/
		private Object[] getPublicKeys(){
			// Key ids are byte arrays turned into Strings with the platform charset; the OK
			// handlers convert the chosen text back with getBytes() to look the key up, so the
			// lookup relies on that round trip.
			PublicKey[] publicKeys = null;
			try {
				publicKeys = parent.getDB().selectPublicKey(); 
			} catch (Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				return null;
			}
			String[] ids = new String[publicKeys.length+1];
			for (int i=0;i<publicKeys.length;i++)
				ids[i+1] = new String(publicKeys[i].getID());
			ids[0] = "(none)";

			return ids;		
			
		}

		/** list of types **/
		private Object[] getTypes(){
			// Unlike the combos there is no "(none)" entry, so list index i matches types[i]
			// directly.
			lorsalor.data.Type[] types = null;
			try {
				types = parent.getDB().selectType(); 
			} catch (Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				return null;
			}
			String[] names = new String[types.length];
			for (int i=0;i<types.length;i++)
				names[i] = types[i].getName();

			return names;						
		}
		
		/** list of types for transaction partner with given id **/
		private String[] getTypes(int id){
			// Loads the partner first and then its linked types, returning their names so editItem
			// can find them in typeModel by equality; after an error it returns null.
			lorsalor.data.Type[] types = null;
			try {
				TPartner partner = parent.getDB().selectTPartner(id);
				types = parent.getDB().selectType(partner); 
			} catch (Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				return null;
			}
			String[] names = new String[types.length];
			for (int i=0;i<types.length;i++)
				names[i] = types[i].getName();

			return names;						
		}
		
		/** selection from service type list **/		
		private lorsalor.data.Type[] getTypeSelection(){
			// Each selected name is resolved back to a Type with one database lookup per name; a
			// failed lookup shows an error and leaves that slot null, and the array is still
			// returned.
			Object[] selected = typeList.getSelectedValues();
			lorsalor.data.Type[] result = new lorsalor.data.Type[selected.length];
			for (int i=0;i<selected.length;i++){
				try {
					result[i] = parent.getDB().selectType((String) selected[i]); 
				} catch (Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				}
			}
			return result;
		}
		
		/** edit transaction partner with given id **/
		public void editItem(int oldId){
			// Loads the partner, fills the form and preselects its types, and only then wires OK
			// and Cancel and shows the dialog; a load error returns before show(), so the dialog
			// is never displayed.
			setTitle("Edit Transaction Partner");
				
			TPartner old = null;
			try {
				old = parent.getDB().selectTPartner(oldId);
			} catch (Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				return;
			}
			
			// Appending the int to an empty string yields its decimal text, e.g. 42 becomes "42".
			id.setText(new StringBuffer().append("").
				append(old.getID()).toString());
			name.setText(old.getName());
			// Selecting by value works because the combo holds the same String form of each key id
			// and person name that is built here; a null key or person selects the "(none)" entry.
			key.setSelectedItem((old.getPublicKey() != null) ? 
				new String(old.getPublicKey().getID()) : 
				"(none)");
			person.setSelectedItem((old.getPerson() != null) ? 	
				old.getPerson().getName() : "(none)");
			String[] oldTypes = getTypes(oldId);
			if (oldTypes == null)
				return;
			// indexOf compares with equals and returns the first match, so each stored type name
			// maps to its position in typeModel.
			int[] indices = new int[oldTypes.length];
			for (int i=0;i<oldTypes.length;i++)
				indices[i] = typeModel.indexOf(oldTypes[i]);
			typeList.setSelectedIndices(indices);
			ok.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						TPartner partner = null;
						// The type selection is read before the person and key lookups, and the
						// record is rebuilt with oldId so that update targets the existing row.
						lorsalor.data.Type[] types = getTypeSelection();
						try {
							Person persn = (person.getSelectedIndex() 
							    == 0) ? null : 
							    parent.getDB().selectPerson ((String)
							    person.getSelectedItem());
							PublicKey pk = (key.getSelectedIndex() == 0)
							    ? null : parent.getDB().selectPublicKey
							    (((String)key.getSelectedItem()).getBytes());
							partner = new TPartner(
							    oldId, 
							    name.getText(),
							    pk, 
							    persn);			    
						} catch (Exception E){
							new ExceptionDialog(parent.getFrame(), E);
							return;
						}
						try {
							// If the user declines the confirmation, the handler returns without
							// hiding the dialog, leaving it open for further edits or Cancel.
							if (!parent.confirmUpdate()) return;
							parent.getDB().update(partner);
						} catch (Exception E){
							new ExceptionDialog(parent.getFrame(), E);
							return;
						}
						try {
							// Type links are written only after the partner update succeeds; if
							// this step fails the dialog stays open with the partner already
							// updated.
							parent.getDB().set(partner, types);
						} catch (Exception E){
							new ExceptionDialog(parent.getFrame(), E);
							return;
						}					
						setVisible(false);
					}
				    });		
			cancel.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						setVisible(false);
					}
				});
			show();
		}
		
		/** insert a new transaction partner into database **/
		public void newItem(){
			// Same flow as editItem without preloading: the form starts with empty text, "(none)"
			// in both combos and no types, and the partner is built without an id.
			setTitle("New Transaction Partner");
			ok.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						TPartner partner = null;
						lorsalor.data.Type[] types = getTypeSelection();
						try {
							Person persn = (person.getSelectedIndex() 
							    == 0) ? null : 
							    parent.getDB().selectPerson ((String)
							    person.getSelectedItem());
							PublicKey pk = (key.getSelectedIndex() == 0)
							    ? null : parent.getDB().selectPublicKey
							    (((String)key.getSelectedItem()).getBytes());
							partner = new TPartner(
							    name.getText(),
							    pk, 
							    persn);			    
						} catch (Exception E){
							new ExceptionDialog(parent.getFrame(), E);
							return;
						}
						try {
							if (!parent.confirmInsert()) return;
							// insert runs before set(partner, types), so the type links are
							// written for the partner object that was just inserted.
							parent.getDB().insert(partner);
						} catch (Exception E){
							new ExceptionDialog(parent.getFrame(), E);
							return;
						}
						try {
							parent.getDB().set(partner, types);
						} catch (Exception E){
							new ExceptionDialog(parent.getFrame(), E);
							return;
						}					
						setVisible(false);
					}
				    });		
			cancel.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt){
						setVisible(false);
					}
				});
			show();
		
		}
	}

	/** dialog for creating and editing a person **/
	private static class PersonDialog extends JDialog {
		private JButton ok = null;
		private JButton cancel = null;
		private JTextField id = null;
		private JTextField name = null;
		private JPanel buttonPanel = null;
		private TabPanel parent = null;
	
		/** constructor **/
		public PersonDialog(TabPanel parent){
			// Modal like TPartnerDialog, so the caller waits in newItem or editItem until the
			// dialog is hidden.
			super(parent.getFrame(), true);
			
			this.parent = parent;
		
			getContentPane().setLayout(new Layout());
			
			ok = new JButton("OK");
			cancel = new JButton("Cancel");
			id = new JTextField(16);
			name = new JTextField(16);
			buttonPanel = new JPanel(new Layout());
			
			// The id is only displayed: new persons leave it blank, and updates take the id from
			// oldId, not from this field.
			id.setEditable(false);
			
			Layout.setSize(ok, buttonSize);
			Layout.setSize(cancel, buttonSize);

			getRootPane().setDefaultButton(ok);
			
			Layout.add(buttonPanel, ok, 0, 0, 1, 1, 10, 20, 20, 10,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
			Layout.add(buttonPanel, cancel, 1, 0, 1, 1, 10, 10, 20, 20,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

			Layout.add(getContentPane(), new JLabel("ID"),
			    0, 0, 1, 1, 20, 20, 5, 5,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
				
			Layout.add(getContentPane(), new JLabel("Name"),
			    0, 1, 1, 1, 5, 20, 10, 5, 
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);				

			Layout.add(getContentPane(), id,
			    1, 0, 1, 1, 20, 5, 5, 20, 
			    0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
				
			Layout.add(getContentPane(), name,
			    1, 1, 1, 1, 5, 5, 10, 20, 
			    0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
				
			Layout.add(getContentPane(), buttonPanel,
			    0, 2, 2, 1, 0, 0, 0, 0,
			    0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);			    			    
									    
			pack();			
		}
		
		/** insert a new item into Person table **/
		public void newItem() {

			// The person is created from the name text alone; declining the confirmation keeps the
			// dialog open.
			setTitle("New Person");
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					try {
						if (!parent.confirmInsert()) return;
						parent.
						getDB().
						insert(new Person(name.getText()));
					} catch (Exception E){
						new ExceptionDialog(parent.getFrame(), E);
						return;
					}
					setVisible(false);
				}});
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					setVisible(false);
				}});

			show();

			return;
		}

		/**
		 * Loads the person by id to prefill the form, and shows the error without ever displaying
		 * the dialog if that fails. OK writes a new Person carrying oldId and the edited name.
		 */
		public void editItem(int oldId) {
			setTitle("Edit Person");
			
			Person old = null;
			try {
				old = parent.getDB().selectPerson(oldId);
			} catch (Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				return;
			}
			id.setText(new StringBuffer().append("").
				append(old.getID()).toString());
			name.setText(old.getName());

			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					try {
						if (!parent.confirmUpdate()) return;
						parent.getDB().update(new Person(
							oldId, 
							name.getText()));
					} catch (Exception E){
						new ExceptionDialog(parent.getFrame(), E);
						return;
					}
					setVisible(false);
				}
			});
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					setVisible(false);
				}
			});

			show();

			return;

		
		}
	}
	
	/** dialog for creating and editing a service type **/
	private static class TypeDialog extends JDialog {
		private JButton ok = null;
		private JButton cancel = null;
		JTextField id = null;
		JTextField name = null;
		JPanel buttonPanel = null;
		private TabPanel parent = null;
	
		/**
		 * Same structure and flow as PersonDialog, working on lorsalor.data.Type records.
		 */
		public TypeDialog(TabPanel parent){
			super(parent.getFrame(), true);
			
			this.parent = parent;
		
			getContentPane().setLayout(new Layout());
			
			ok = new JButton("OK");
			cancel = new JButton("Cancel");
			id = new JTextField(16);
			name = new JTextField(16);
			buttonPanel = new JPanel(new Layout());
			
			id.setEditable(false);
			Layout.setSize(ok, buttonSize);
			Layout.setSize(cancel, buttonSize);

			getRootPane().setDefaultButton(ok);
			
			Layout.add(buttonPanel, ok, 0, 0, 1, 1, 10, 20, 20, 10,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
			Layout.add(buttonPanel, cancel, 1, 0, 1, 1, 10, 10, 20, 20,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

			Layout.add(getContentPane(), new JLabel("ID"),
			    0, 0, 1, 1, 20, 20, 5, 5,
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
				
			Layout.add(getContentPane(), new JLabel("Name"),
			    0, 1, 1, 1, 5, 20, 10, 5, 
			    0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);				

			Layout.add(getContentPane(), id,
			    1, 0, 1, 1, 20, 5, 5, 20, 
			    0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
				
			Layout.add(getContentPane(), name,
			    1, 1, 1, 1, 5, 5, 10, 20, 
			    0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
				
			Layout.add(getContentPane(), buttonPanel,
			    0, 2, 2, 1, 0, 0, 0, 0,
			    0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);			    			    
									    
			pack();			
		}
		
		/**
		 * Creates a Type from the entered name only; declining the confirmation keeps the dialog
		 * open.
		 */
		public void newItem() {

			setTitle("New Type");
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					try {
						if (!parent.confirmInsert()) return;
						parent.
						getDB().
						insert(new lorsalor.data.Type(name.getText()));
					} catch (Exception E){
						new ExceptionDialog(parent.getFrame(), E);
						return;
					}
					setVisible(false);
				}});
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					setVisible(false);
				}});

			show();

			return;
		}

		/** edit type with given id **/
		public void editItem(int oldId) {
			// Prefills from the stored type; OK then updates the record using oldId and the new
			// name.
			setTitle("Edit Type");
			
			lorsalor.data.Type old = null;
			try {
				old = parent.getDB().selectType(oldId);
			} catch (Exception E) {
				new ExceptionDialog(parent.getFrame(), E);
				return;
			}
			id.setText(new StringBuffer().append("").
				append(old.getID()).toString());
			name.setText(old.getName());

			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					try {
						if (!parent.confirmUpdate()) return;
						parent.getDB().update(new lorsalor.data.Type(
							oldId, 
							name.getText()));
					} catch (Exception E){
						new ExceptionDialog(parent.getFrame(), E);
						return;
					}
					setVisible(false);
				}
			});
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					setVisible(false);
				}
			});

			show();

			return;

		
		}
	}

	/** insert buttons need a connected database, edit and delete
	    buttons need a selected table row **/
	private void updateButtons(){
		// getDB() is tested for null first, so the panel can be built before any database exists,
		// in which case every New button is disabled.
		insertTPartner.setEnabled((getDB() != null)
		    && getDB().isConnected());
		insertPerson.setEnabled((getDB() != null)
		    && getDB().isConnected());
		insertType.setEnabled((getDB() != null)
		    && getDB().isConnected());
 		// Edit and Delete depend only on a selection, not on the connection; close clears all
 		// selections, which disables them again.
 		updateTPartner.setEnabled(
		    !tPartnerTable.getSelection().isSelectionEmpty());
		updatePerson.setEnabled(
		    !personTable.getSelection().isSelectionEmpty());
		updateType.setEnabled(
		    !typeTable.getSelection().isSelectionEmpty());
		deleteTPartner.setEnabled(
		    !tPartnerTable.getSelection().isSelectionEmpty());
		deletePerson.setEnabled(
		    !personTable.getSelection().isSelectionEmpty());
		deleteType.setEnabled(
		    !typeTable.getSelection().isSelectionEmpty());
	}

	/** update buttons when a table selection changes **/
	public void valueChanged(ListSelectionEvent evt) {		

		// Runs for every selection event from any of the three tables and recomputes all nine
		// buttons each time.
		updateButtons();
		
		return;
	}

	/** read transaction partner table **/
	public void readTPartnerTable() {

		// Hands a fresh query result to the table model; on error the model is left untouched and
		// the error is shown.
		Object[][] data = null;
		
		try {
			data = getDB().tPartnerTable();
		} catch (Exception E){
			new ExceptionDialog(getFrame(), E);
			return;
		}
		tPartnerTable.getTableModel().setData(data);

		return;
	}
	
	/** read person table **/
	public void readPersonTable() {

		// Same pattern for persons; actionPerformed calls it after a person is created or edited.
		Object[][] data = null;
		
		try {
			data = getDB().personTable();
		} catch (Exception E){
			new ExceptionDialog(getFrame(), E);
			return;
		}
		personTable.getTableModel().setData(data);

		return;
	}

	/** read type table **/
	public void readTypeTable() {

		// Same pattern for service types.
		Object[][] data = null;
		
		try {
			data = getDB().typeTable();
		} catch (Exception E){
			new ExceptionDialog(getFrame(), E);
			return;
		}
		typeTable.getTableModel().setData(data);

		return;
	}
	
	/** load all tables from the opened database **/
	public void open(){
		// Tables are emptied first, so a failed read leaves empty tables rather than rows from an
		// earlier database. Each failing read returns at once, skipping the later tables and
		// updateButtons.
		tPartnerTable.getTableModel().clear();
		personTable.getTableModel().clear();
		typeTable.getTableModel().clear();

		Object[][] data = null;
		try {
			data = getDB().tPartnerTable();
		} catch (Exception E) {
			new ExceptionDialog(getFrame(), E);
			return;
		}
		tPartnerTable.getTableModel().setData(data);
		try {
			data = getDB().personTable();
		} catch (Exception E) {
			new ExceptionDialog(getFrame(), E);
			return;
		}
		personTable.getTableModel().setData(data);
		try {
			data = getDB().typeTable();
		} catch (Exception E) {
			new ExceptionDialog(getFrame(), E);
			return;
		}
		typeTable.getTableModel().setData(data);
		
		updateButtons();

		return;
	}
	
	/** clear selections and tables when the database is closed **/
	public void close(){
		// Selections are cleared before the models, so valueChanged already sees empty selections;
		// updateButtons runs once more after the rows are gone.
		tPartnerTable.getSelection().clearSelection();
		personTable.getSelection().clearSelection();
		typeTable.getSelection().clearSelection();
		tPartnerTable.getTableModel().clear();
		personTable.getTableModel().clear();
		typeTable.getTableModel().clear();

		updateButtons();

		return;
	}

	/** reset the panel to its empty state **/
	public void init(){
		// Reuses close, so an initialised panel looks the same as one whose database was closed.
		close();		
		return;
	}

	/** nothing to do there **/
	public void quit(){
		return;
	}
		
	/**
	 * Dispatches on the action command text first and the source button second. Each New or Edit
	 * opens a fresh modal dialog that blocks until closed, and the relevant table is then reread
	 * even if the user cancelled.
	 */
	public void actionPerformed (ActionEvent evt) {
		
		String arg = evt.getActionCommand();
		Object src = evt.getSource();
		
		if (arg.equals("New")){
			if (src == insertTPartner){
				TPartnerDialog dialog = new 
					TPartnerDialog(this);
				dialog.newItem();
				readTPartnerTable();
			}
			else if (src == insertPerson){
				PersonDialog dialog = new 
					PersonDialog(this);
				dialog.newItem();
				readPersonTable();
			}
			else if (src == insertType){
				TypeDialog dialog = new 
					TypeDialog(this);
				dialog.newItem();
				readTypeTable();
			}
			updateButtons();
		}
		else if (arg.equals("Edit")){
			if (src == updateTPartner){
				TPartnerDialog dialog = new 
					TPartnerDialog(this);
				// The id is read from column 0 of the selected row as a String and parsed to int;
				// Edit is enabled only while a row is selected.
				String id = (String) tPartnerTable.getTableModel().
					getValueAt(tPartnerTable.getSelectedRow(), 0);
				dialog.editItem(new Integer(id).intValue());
				readTPartnerTable();
			}
			else if (src == updatePerson){
				PersonDialog dialog = new 
					PersonDialog(this);
				String id = (String) personTable.getTableModel().
					getValueAt(personTable.getSelectedRow(), 0);
				dialog.editItem(new Integer(id).intValue());
				readPersonTable();
				// A person edit also rereads the partner table, whose Person column can show the
				// changed name.
				readTPartnerTable();
			}
			else if (src == updateType){
				TypeDialog dialog = new 
					TypeDialog(this);
				String id= (String) typeTable.getTableModel().
					getValueAt(typeTable.getSelectedRow(), 0);
				dialog.editItem(new Integer(id).intValue());
				readTypeTable();
			}
			updateButtons();
		}
		else if (arg.equals("Delete")){

			// One confirmation covers all three kinds of record; declining returns before any
			// database call or button update.
			if (!confirmDelete()) return;

			if (src.equals(deleteTPartner)){
				try {
					// The record is looked up by its id in column 0.
					TPartner partner = getDB().selectTPartner(Integer.parseInt(
				    (String) tPartnerTable.getTableModel().getValueAt(
					tPartnerTable.getSelectedRow(), 0)));
					getDB().delete(partner);
				} catch (Exception E) {
					new ExceptionDialog(getFrame(), E);
				return;
				}
				// The row is removed from the model directly rather than by rereading the table;
				// any error returns earlier, so the row stays when the database delete fails.
				tPartnerTable.getTableModel().
					removeRowAt(tPartnerTable.getSelectedRow());
			}
			else if (src.equals(deletePerson)){
				try {
					// Persons are looked up by the name in column 1, not by id, through the same
					// selectPerson(String) the partner dialog uses.
					Person person = getDB().selectPerson((String) personTable.getTableModel().getValueAt(
						personTable.getSelectedRow(), 1));
					getDB().delete(person);
				} catch (Exception E) {
					new ExceptionDialog(getFrame(), E);
					return;
				}
				personTable.getTableModel().
					removeRowAt(personTable.getSelectedRow());
			}
			else if (src.equals(deleteType)){
				try {
					// Types are likewise found by the name in column 1 via selectType(String).
					lorsalor.data.Type type = getDB().selectType((String) typeTable.getTableModel().getValueAt(
				    typeTable.getSelectedRow(), 1));
					getDB().delete(type);
				} catch (Exception E) {
					new ExceptionDialog(getFrame(), E);
					return;
				}
				typeTable.getTableModel().
					removeRowAt(typeTable.getSelectedRow());
			}
			// Recomputes button states after the row has been removed.
			updateButtons();
		}
		
		return;
	}	
}
