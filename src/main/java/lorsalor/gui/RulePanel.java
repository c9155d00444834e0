/*
 * Shows three database-backed tables on one tab (rules, chains and AppelRuleSet entries), each
 * with its own New, Edit and Delete buttons, and makes changes through modal dialogs. A button
 * press reaches actionPerformed, which finds the table from the source button. It then either
 * opens the matching nested dialog, or deletes the selected record through getDB() and removes its
 * row. The dialogs are modal, so newItem and editItem return only after the dialog is hidden, and
 * the table reload that follows them sees the stored change. Tables keep numeric keys as strings,
 * which Edit and Delete parse back to look records up again. updateButtons recomputes which
 * buttons are enabled after every selection change and after every action.
 */
package lorsalor.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lorsalor.data.AppelRuleSet;
import lorsalor.data.Chain;
import lorsalor.data.Rule;

public final
class RulePanel extends TabPanel
	implements ListSelectionListener,
		   ActionListener
{
    /**
     * One table per record kind, and each has its own selection model that feeds valueChanged.
     */
    private MyTable ruleTable   = null;
    private MyTable chainTable  = null;
    private MyTable appelTable  = null;
    /**
     * One New/Edit/Delete triple per table. The three buttons of a kind share one label, so
     * actionPerformed tells them apart only by comparing the event source.
     */
    private JButton insertRule  = null;
    private JButton insertChain = null;
    private JButton insertAppel = null;
    private JButton updateRule  = null;
    private JButton updateChain = null;
    private JButton updateAppel = null;
    private JButton deleteRule  = null;
    private JButton deleteChain = null;
    private JButton deleteAppel = null;

    public
    RulePanel(Mediator m)
    {
	super(m);

	// Column 0 (chain name) and column 1 (rank) together identify a rule for Edit and Delete.
	ruleTable = new MyTable(new String[] {
	    "Chain", "Rank", "Test", "Action", "Parameter"
	});
	// Column 0 holds the chain ID as text, which Edit and Delete parse back to an int.
	chainTable = new MyTable(new String[] { "ID", "Name" });
	// Column 0 holds the AppelRuleSet ID, which is passed unchanged as the lookup key.
	appelTable = new MyTable(new String[] { "Name", "Wert" });
	// Listening on all three selection models keeps Edit and Delete enablement in step with
	// whichever table the user clicks.
	ruleTable.getSelection().addListSelectionListener(this);
	chainTable.getSelection().addListSelectionListener(this);
	appelTable.getSelection().addListSelectionListener(this);

	insertRule = new JButton("New");
	insertChain = new JButton("New");
	insertAppel = new JButton("New");
	updateRule = new JButton("Edit");
	updateChain = new JButton("Edit");
	updateAppel = new JButton("Edit");
	deleteRule = new JButton("Delete");
	deleteChain = new JButton("Delete");
	deleteAppel = new JButton("Delete");
	// Each button's action command defaults to its label, which actionPerformed matches against
	// "New", "Edit" and "Delete". Changing a button's text therefore breaks that dispatch.
	insertRule.addActionListener(this);
	insertChain.addActionListener(this);
	insertAppel.addActionListener(this);
	updateRule.addActionListener(this);
	updateChain.addActionListener(this);
	updateAppel.addActionListener(this);
	deleteRule.addActionListener(this);
	deleteChain.addActionListener(this);
	deleteAppel.addActionListener(this);
	Layout.setSize(insertRule, buttonSize);
	Layout.setSize(insertChain, buttonSize);
	Layout.setSize(insertAppel, buttonSize);
	Layout.setSize(updateRule, buttonSize);
	Layout.setSize(updateChain, buttonSize);
	Layout.setSize(updateAppel, buttonSize);
	Layout.setSize(deleteRule, buttonSize);
	Layout.setSize(deleteChain, buttonSize);
	Layout.setSize(deleteAppel, buttonSize);
	// Runs before any table can have a selection, so Edit and Delete start disabled, while New
	// reflects the connection state at construction.
	updateButtons();

	Layout.add(this, new JLabel("Rules"), 0, 0, 6, 1, 10, 10, 5, 10, 5, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
	Layout.add(this, new JLabel("Chains"), 0, 3, 3, 1, 10, 10, 5, 5, 5, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
	Layout.add(this, new JLabel("AppelRules"), 3, 3, 3, 1, 10, 5, 5, 10, 5, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
	// The tables sit inside scroll panes, so long lists scroll instead of growing the tab.
	Layout.add(this, new JScrollPane(ruleTable), 0, 1, 6, 1, 0, 10, 5, 10, 5, 5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
	Layout.add(this, new JScrollPane(chainTable), 0, 4, 3, 1, 0, 10, 5, 5, 5, 5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
	Layout.add(this, new JScrollPane(appelTable), 3, 4, 3, 1, 0, 5, 5, 10, 5, 5, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
	Layout.add(this, insertRule, 3, 2, 1, 1, 5, 10, 10, 5, 5, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	Layout.add(this, updateRule, 4, 2, 1, 1, 5, 5, 10, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	Layout.add(this, deleteRule, 5, 2, 1, 1, 5, 5, 10, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	Layout.add(this, insertChain, 0, 5, 1, 1, 5, 10, 10, 5, 5, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	Layout.add(this, updateChain, 1, 5, 1, 1, 5, 5, 10, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	Layout.add(this, deleteChain, 2, 5, 1, 1, 5, 5, 10, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	Layout.add(this, insertAppel, 3, 5, 1, 1, 5, 5, 10, 5, 5, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	Layout.add(this, updateAppel, 4, 5, 1, 1, 5, 5, 10, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	Layout.add(this, deleteAppel, 5, 5, 1, 1, 5, 5, 10, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
    }

    /**
     * Enables each New button only when a database object exists and is connected. Each Edit and
     * Delete button is enabled only when its own table has a selected row. The null check comes
     * first, so isConnected is never called on a missing database.
     */
    private void
    updateButtons()
    {
	insertRule.setEnabled(getDB() != null && getDB().isConnected());
	insertChain.setEnabled(getDB() != null && getDB().isConnected());
	insertAppel.setEnabled(getDB() != null && getDB().isConnected());
	updateRule.setEnabled(!ruleTable.getSelection().isSelectionEmpty());
	updateChain.setEnabled(!chainTable.getSelection().isSelectionEmpty());
	updateAppel.setEnabled(!appelTable.getSelection().isSelectionEmpty());
	deleteRule.setEnabled(!ruleTable.getSelection().isSelectionEmpty());
	deleteChain.setEnabled(!chainTable.getSelection().isSelectionEmpty());
	deleteAppel.setEnabled(!appelTable.getSelection().isSelectionEmpty());
    }

    /**
     * Fires for any of the three tables and simply recomputes every button.
     */
    public void
    valueChanged(ListSelectionEvent evt)
    {
	updateButtons();
    }

    /**
     * Replaces the rule table with all rules from the database, one row per rule in the order
     * returned. Rank is stored as text, so rank 3 becomes "3", because Edit and Delete read it
     * back as a String and parse it with new Integer. If the query throws, an ExceptionDialog is
     * shown and the table keeps the rows it already had.
     */
    public void
    readRuleTable()
    {
	Rule[] rs = null;

	try {
	    rs = getDB().selectRule();
	} catch (Exception E) {
	    new ExceptionDialog(getFrame(), E);
	    return;
	}
	Object[][] rows = new Object[rs.length][];
	for (int i = 0; i < rs.length; i++){
	    rows[i] = new Object[] {
		rs[i].getChain().getName(),
		""+rs[i].getRank(),
		rs[i].getCondition(),
		rs[i].getAction(),
		rs[i].getParameter()
	    };
	}
	ruleTable.getTableModel().setData(rows);
    }

    /**
     * Same pattern as readRuleTable, applied to chains. The ID is turned into text, so chain ID 7
     * becomes the row key "7".
     */
    public void
    readChainTable()
    {
	Chain[] cs = null;

	try {
	    cs = getDB().selectChain();
	} catch (Exception E) {
	    new ExceptionDialog(getFrame(), E);
	    return;
	}
	Object[][] rows = new Object[cs.length][];
	for (int i = 0; i < cs.length; i++){
	    rows[i] = new Object[] {
		""+cs[i].getID(),
		cs[i].getName()
	    };
	}
	chainTable.getTableModel().setData(rows);
    }

    /**
     * Same pattern for AppelRuleSet entries: the ID goes into the first column and the value into
     * the second.
     */
    public void
    readAppelTable()
    {
	AppelRuleSet[] ars = null;

	try {
	    ars = getDB().selectAppelRuleSet();
	} catch (Exception E) {
	    new ExceptionDialog(getFrame(), E);
	    return;
	}
	Object[][] rows = new Object[ars.length][];
	for (int i = 0; i < ars.length; i++){
	    rows[i] = new Object[] {
		""+ars[i].getID(),
		ars[i].getValue()
	    };
	}
	appelTable.getTableModel().setData(rows);
    }

    /**
     * Clears all three tables before reading, so if a read fails, that table shows no rows rather
     * than data from an earlier session. Buttons are recomputed last, once the tables and
     * connection state are current.
     */
    public void
    open()
    {
	ruleTable.getTableModel().clear();
	chainTable.getTableModel().clear();
	appelTable.getTableModel().clear();
	readRuleTable();
	readChainTable();
	readAppelTable();
	updateButtons();
    }

    /**
     * Returns the tab to its empty state. Selections are cleared explicitly before the data, so
     * Edit and Delete end up disabled however the table model treats its selection when cleared.
     */
    public void
    close()
    {
	ruleTable.getSelection().clearSelection();
	chainTable.getSelection().clearSelection();
	appelTable.getSelection().clearSelection();
	ruleTable.getTableModel().clear();
	chainTable.getTableModel().clear();
	appelTable.getTableModel().clear();
	updateButtons();
    }

    /**
     * Starts the panel in the same empty state as after close.
     */
    public void
    init()
    {
	close();
    }

    /**
     * Has nothing to release: the panel keeps no state beyond its Swing components and table data.
     */
    public void
    quit()
    {
    }

    /**
     * Dispatches first on the action command (the button label), then on the source button to pick
     * the table. For New and Edit, the dialog call blocks until the dialog is hidden, and then the
     * affected table is reloaded from the database. For Delete, the record is fetched again from
     * the selected row's key and deleted. Only if that succeeds is the row removed locally,
     * without a reload.
     */
    public void
    actionPerformed(ActionEvent evt)
    {
	String command = evt.getActionCommand();
	Object source = evt.getSource();
	
	if (command.equals("New")) {
	    if (source.equals(insertRule)) {
		RuleDialog D = new RuleDialog(this);
		D.newItem();
		readRuleTable();
	    } else if (source.equals(insertChain)) {
		ChainDialog D = new ChainDialog(this);
		D.newItem();
		readChainTable();
	    } else if (source.equals(insertAppel)) {
		AppelDialog D = new AppelDialog(this);
		D.newItem();
		readAppelTable();
	    }
	    // Recomputes enablement after the dialog has closed and the table has been reloaded.
	    updateButtons();
	} else if (command.equals("Edit")) {
	    if (source.equals(updateRule)) {
		RuleDialog D = new RuleDialog(this);
		// A rule is keyed by chain name plus rank. The rank text, for example "3", is parsed to 3
		// for the lookup.
		String chainName = (String)ruleTable.getTableModel().getValueAt(ruleTable.getSelectedRow(), 0);
		String rank = (String)ruleTable.getTableModel().getValueAt(ruleTable.getSelectedRow(), 1);
		D.editItem(chainName, new Integer(rank).intValue());
		readRuleTable();
	    } else if (source.equals(updateChain)) {
		ChainDialog D = new ChainDialog(this);
		String id = (String)chainTable.getTableModel().getValueAt(chainTable.getSelectedRow(), 0);
		// Parses the chain ID text from column 0, so "7" becomes 7 for the dialog's lookup.
		D.editItem(new Integer(id).intValue());
		readChainTable();
		// Every rule row shows its chain's name, so a renamed chain must also reload the rule
		// table.
		readRuleTable();
	    } else if (source.equals(updateAppel)) {
		AppelDialog D = new AppelDialog(this);
		String id = (String)appelTable.getTableModel().getValueAt(appelTable.getSelectedRow(), 0);
		D.editItem(id);
		readAppelTable();
	    }
	    updateButtons();
	} else if (command.equals("Delete")) {
	    // Asks once before any delete. Declining returns before touching the database, tables or
	    // buttons.
	    if (!confirmDelete())
		return;
	    if (source.equals(deleteRule)) {
		try {
		    // The rule table stores only the chain name, so the chain is fetched by name to get
		    // the ID that selectRule needs together with the parsed rank.
		    Chain c = getDB().selectChain((String)ruleTable.getTableModel().getValueAt(ruleTable.getSelectedRow(), 0));
		    Rule r = getDB().selectRule(c.getID(), (new Integer((String)ruleTable.getTableModel().getValueAt(ruleTable.getSelectedRow(), 1)).intValue()));
		    getDB().delete(r);
		} catch (Exception E) {
		    new ExceptionDialog(getFrame(), E);
		    return;
		}
		// Reached only after the database delete succeeded. Removing the row directly keeps the
		// table in step without another query.
		ruleTable.getTableModel().removeRowAt(ruleTable.getSelectedRow());
	    } else if (source.equals(deleteChain)) {
		try {
		    // Parses the ID text in column 0, fetches that chain and deletes it.
		    Chain c = getDB().selectChain(new Integer((String)chainTable.getTableModel().getValueAt(chainTable.getSelectedRow(), 0)).intValue());
		    getDB().delete(c);
		} catch (Exception E) {
		    new ExceptionDialog(getFrame(), E);
		    return;
		}
		chainTable.getTableModel().removeRowAt(chainTable.getSelectedRow());
	    } else if (source.equals(deleteAppel)) {
		try {
		    // The AppelRuleSet ID is used directly as the key, with no parsing.
		    AppelRuleSet ar = getDB().selectAppelRuleSet((String)appelTable.getTableModel().getValueAt(appelTable.getSelectedRow(), 0));
		    getDB().delete(ar);
		} catch (Exception E) {
		    new ExceptionDialog(getFrame(), E);
		    return;
		}
		appelTable.getTableModel().removeRowAt(appelTable.getSelectedRow());
	    }
	    updateButtons();
	}
    }

    /**
     * Modal dialog for creating or changing one rule. The constructor builds the form, including
     * the chain choices read from the database; newItem or editItem then wires OK and Cancel and
     * shows the dialog. A new instance is made for each button press, so each instance gets
     * exactly one OK listener and one Cancel listener.
     */
    private static class
    RuleDialog
	extends JDialog
    {
	private JComboBox chain     = null;
	private JTextField rank     = null;
	private JTextField test     = null;
	private JTextField action   = null;
	private JTextField parameter= null;
	private JButton ok          = null;
	private JButton cancel      = null;
	private JPanel buttonPanel  = null;
	/**
	 * Supplies the database, the owning frame and the confirmation prompts.
	 */
	private TabPanel parent     = null;

	public
	RuleDialog(TabPanel parent)
	{
	    // The dialog is modal, so show() in newItem and editItem blocks the caller until
	    // setVisible(false) is called.
	    super(parent.getFrame(), true);
	    this.parent = parent;
	    getContentPane().setLayout(new Layout());

	    // Chain choices are read once, here. A chain added after the dialog is built does not
	    // appear in the list.
	    chain = new JComboBox(getChainNames());
	    rank = new JTextField(16);
	    test = new JTextField(16);
	    action = new JTextField(16);
	    parameter = new JTextField(16);
	    ok = new JButton("OK");
	    cancel = new JButton("Cancel");
	    buttonPanel = new JPanel(new Layout());
	    // Sizing the text fields to the combo box's preferred size gives every field in the form
	    // the same width.
	    Layout.setSize(rank, chain.getPreferredSize());
	    Layout.setSize(test, chain.getPreferredSize());
	    Layout.setSize(action, chain.getPreferredSize());
	    Layout.setSize(parameter, chain.getPreferredSize());
	    Layout.setSize(ok, buttonSize);
	    Layout.setSize(cancel, buttonSize);
	    // Pressing Enter in any field triggers OK.
	    getRootPane().setDefaultButton(ok);
	    Layout.add(buttonPanel, ok, 0, 0, 1, 1, 10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	    Layout.add(buttonPanel, cancel, 1, 0, 1, 1, 10, 10, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), new JLabel("Chain"), 0, 0, 1, 1, 20, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), new JLabel("Rank"), 0, 1, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), new JLabel("Test"), 0, 2, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), new JLabel("Action"), 0, 3, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), new JLabel("Param."), 0, 4, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), chain, 1, 0, 1, 1, 20, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), rank, 1, 1, 1, 1, 5, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), test, 1, 2, 1, 1, 5, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), action, 1, 3, 1, 1, 5, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), parameter, 1, 4, 1, 1, 5, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), buttonPanel, 0, 5, 2, 1, 0, 0, 0, 0, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
	    pack();
	}

	/**
	 * On OK, builds a new Rule from the form. Empty Test, Action and Parameter fields become null
	 * rather than empty strings. A rank that is not an integer, such as "abc", makes new Integer
	 * throw; the catch shows the error and returns, so the dialog stays open for correction.
	 */
	public void
	newItem()
	{
	    setTitle("New Rule");

	    ok.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    try {
			Chain c = parent.getDB().selectChain((String)chain.getSelectedItem());
			int r = new Integer(rank.getText()).intValue();
			String t = (test.getText().length() == 0) ? null : test.getText();
			String a = (action.getText().length() == 0) ? null : action.getText();
			String p = (parameter.getText().length() == 0) ? null : parameter.getText();
			Rule rl = new Rule(c, r, t, a, p);
			// The Rule is already built at this point, so input errors surface before the prompt.
			// Declining returns without hiding the dialog, so the form stays open.
			if (!parent.confirmInsert()) return;
			parent.getDB().insert(rl);
		    } catch (Exception E) {
			new ExceptionDialog(parent.getFrame(), E);
			return;
		    }
		    // Hiding the dialog ends the blocking show() and returns control to actionPerformed,
		    // which then reloads the table.
		    setVisible(false);
		}
	    });
	    cancel.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    setVisible(false);
		}
	    });
	    show();
	}

	/**
	 * Loads the rule by its old chain name and rank, then fills the form. If either lookup fails,
	 * the error is shown and the method returns before show(). The dialog then never appears, and
	 * the caller simply reloads the table.
	 */
	public void
	editItem(final String oldChain, final int oldRank)
	{
	    setTitle("Edit Rule");

	    Chain ochain;
	    Rule old = null;
	    try {
		ochain = parent.getDB().selectChain(oldChain);
		old = parent.getDB().selectRule(ochain.getID(), oldRank);
	    } catch (Exception E) {
		new ExceptionDialog(parent.getFrame(), E);
		return;
	    }
	    // Selects the current chain by name, which matches the strings produced by getChainNames.
	    chain.setSelectedItem(ochain.getName());
	    rank.setText(""+old.getRank());
	    // Test, Action and Parameter are filled from the stored rule as they are; on OK, an empty
	    // field is saved as null.
	    test.setText(old.getCondition());
	    action.setText(old.getAction());
	    parameter.setText(old.getParameter());
	    ok.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    try {
			Chain c = parent.getDB().selectChain((String)chain.getSelectedItem());
			int r = new Integer(rank.getText()).intValue();
			String t = (test.getText().length() == 0) ? null : test.getText();
			String a = (action.getText().length() == 0) ? null : action.getText();
			String p = (parameter.getText().length() == 0) ? null : parameter.getText();
			Rule rl = new Rule(c, r, t, a, p);
			if (!parent.confirmUpdate()) return;
			// The old chain and rank identify the stored rule, while rl carries the chain and rank
			// currently chosen in the form.
			parent.getDB().update(ochain, oldRank, rl);
		    } catch (Exception E) {
			new ExceptionDialog(parent.getFrame(), E);
			return;
		    }
		    setVisible(false);
		}
	    });
	    cancel.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    setVisible(false);
		}
	    });
	    show();
	}

	/**
	 * Returns the names of all chains, in the order the database gives them, for the combo box. On
	 * a query error, it shows the ExceptionDialog and returns null.
	 */
	private Object[]
	getChainNames()
	{
	    Chain[] cs = null;

	    try {
		cs = parent.getDB().selectChain();
	    } catch (Exception E) {
		new ExceptionDialog(parent.getFrame(), E);
		return null;
	    }
	    String[] cns = new String[cs.length];
	    for (int i = 0; i < cs.length; i++)
		cns[i] = cs[i].getName();
	    return cns;
	}
    }

    /**
     * Modal dialog for a chain's name. The ID field is read-only in both modes: a new chain is
     * built from the name alone, and an edit keeps oldId.
     */
    private static class
    ChainDialog
	extends JDialog
    {
	private JButton ok        = null;
	private JButton cancel    = null;
	private JTextField id     = null;
	private JTextField name   = null;
	private JPanel buttonPanel= null;
	private TabPanel parent   = null;

	public
	ChainDialog(TabPanel parent)
	{
	    super(parent.getFrame(), true);
	    this.parent = parent;
	    getContentPane().setLayout(new Layout());

	    ok = new JButton("OK");
	    cancel = new JButton("Cancel");
	    id = new JTextField(16);
	    name = new JTextField(16);
	    buttonPanel = new JPanel(new Layout());
	    // The ID is shown for reference only and is never read back from the field.
	    id.setEditable(false);
	    Layout.setSize(ok, buttonSize);
	    Layout.setSize(cancel, buttonSize);
	    getRootPane().setDefaultButton(ok);
	    Layout.add(buttonPanel, ok, 0, 0, 1, 1, 10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	    Layout.add(buttonPanel, cancel, 1, 0, 1, 1, 10, 10, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

	    Layout.add(getContentPane(), new JLabel("ID"), 0, 0, 1, 1, 20, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), new JLabel("Name"), 0, 1, 1, 1, 5, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), id, 1, 0, 1, 1, 20, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), name, 1, 1, 1, 1, 5, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), buttonPanel, 0, 2, 2, 1, 0, 0, 0, 0, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
	    pack();
	}

	public void
	newItem()
	{
	    setTitle("New Chain");

	    ok.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    try {
			if (!parent.confirmInsert()) return;
			// Only the name is supplied for a new chain.
			parent.getDB().insert(new Chain(name.getText()));
		    } catch (Exception E) {
			new ExceptionDialog(parent.getFrame(), E);
			return;
		    }
		    setVisible(false);
		}
	    });
	    cancel.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    setVisible(false);
		}
	    });
	    show();
	}

	/**
	 * Fills the form from the chain with oldId. A failed lookup shows the error and skips show().
	 */
	public void
	editItem(final int oldId)
	{
	    setTitle("Edit Chain");

	    Chain old = null;
	    try {
		old = parent.getDB().selectChain(oldId);
	    } catch (Exception E) {
		new ExceptionDialog(parent.getFrame(), E);
		return;
	    }
	    id.setText(""+old.getID());
	    name.setText(old.getName());
	    ok.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    try {
			if (!parent.confirmUpdate()) return;
			// Rebuilds the chain from the original ID and the edited name.
			parent.getDB().update(new Chain(oldId, name.getText()));
		    } catch (Exception E) {
			new ExceptionDialog(parent.getFrame(), E);
			return;
		    }
		    setVisible(false);
		}
	    });
	    cancel.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    setVisible(false);
		}
	    });
	    show();
	}
    }

    /**
     * Modal dialog for an AppelRuleSet, with a one-line ID and a multi-line value area. The ID is
     * typed in when creating an entry and fixed when editing one.
     */
    private static class
    AppelDialog
	extends JDialog
    {
	private JButton ok        = null;
	private JButton cancel    = null;
	private JTextField id     = null;
	private JTextArea name    = null;
	private JPanel buttonPanel= null;
	private TabPanel parent   = null;

	public
	AppelDialog(TabPanel parent)
	{
	    super(parent.getFrame(), true);
	    this.parent = parent;
	    getContentPane().setLayout(new Layout());

	    ok = new JButton("OK");
	    cancel = new JButton("Cancel");
	    id = new JTextField(16);
	    // Placed inside a scroll pane below, so long values scroll within the dialog.
	    name = new JTextArea(40, 7);
	    buttonPanel = new JPanel(new Layout());
	    Layout.setSize(ok, buttonSize);
	    Layout.setSize(cancel, buttonSize);
	    getRootPane().setDefaultButton(ok);
	    Layout.add(buttonPanel, ok, 0, 0, 1, 1, 10, 20, 20, 10, 0, 0, GridBagConstraints.NONE, GridBagConstraints.EAST);
	    Layout.add(buttonPanel, cancel, 1, 0, 1, 1, 10, 10, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);

	    Layout.add(getContentPane(), new JLabel("ID"), 0, 0, 1, 1, 20, 20, 5, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	    Layout.add(getContentPane(), new JLabel("Name"), 0, 1, 1, 1, 5, 20, 10, 5, 0, 0, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
	    Layout.add(getContentPane(), id, 1, 0, 1, 1, 20, 5, 5, 20, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), new JScrollPane(name), 1, 1, 1, 1, 5, 5, 10, 20, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.EAST);
	    Layout.add(getContentPane(), buttonPanel, 0, 2, 2, 1, 0, 0, 0, 0, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
	    pack();
	}

	public void
	newItem()
	{
	    setTitle("New AppelRuleSet");
	    // The ID field is editable here because a new entry's key is typed in by the user.
	    id.setEditable(true);

	    ok.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    try {
			// An empty ID is refused before any prompt: the field gets focus and turns red, and
			// the dialog stays open.
			if (id.getText().length() <= 0){
			   id.requestFocus();
			   id.setBackground(Color.red);
			   return;
			}
			if (!parent.confirmInsert()) return;
			parent.getDB().insert(new AppelRuleSet(id.getText(), name.getText()));
		    } catch (Exception E) {
			new ExceptionDialog(parent.getFrame(), E);
			return;
		    }
		    setVisible(false);
		}
	    });
	    cancel.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    setVisible(false);
		}
	    });
	    show();
	}

	public void
	editItem(final String oldId)
	{
	    setTitle("Edit AppelRuleSet");
	    // The ID is the key passed in as oldId, so it is shown but cannot be changed.
	    id.setEditable(false);

	    AppelRuleSet old = null;
	    try {
		old = parent.getDB().selectAppelRuleSet(oldId);
	    } catch (Exception E) {
		new ExceptionDialog(parent.getFrame(), E);
		return;
	    }
	    id.setText(old.getID());
	    name.setText(old.getValue());
	    ok.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    try {
			if (!parent.confirmUpdate()) return;
			// Uses oldId rather than the field text, so the stored key stays the same.
			parent.getDB().update(new AppelRuleSet(oldId, name.getText()));
		    } catch (Exception E) {
			new ExceptionDialog(parent.getFrame(), E);
			return;
		    }
		    setVisible(false);
		}
	    });
	    cancel.addActionListener(new ActionListener() {
		public void
		actionPerformed(ActionEvent evt)
		{
		    setVisible(false);
		}
	    });
	    show();
	}
    }
}
