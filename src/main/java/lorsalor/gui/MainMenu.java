package lorsalor.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import lorsalor.dbi.DBI;

/**
 * LORSALOR main menu.
 */
public final class MainMenu extends JMenuBar implements ActionListener, Mediator {
  
  private Mediator      mediator              = null;
  private JMenuItem     initDBItem            = null;
  private JMenuItem     aboutItem             = null;
  private JCheckBoxMenuItem confirmConnect    = null;
  private JCheckBoxMenuItem confirmDisconnect = null;
  private JCheckBoxMenuItem confirmCreate     = null;
  private JCheckBoxMenuItem confirmDrop       = null;
  private JCheckBoxMenuItem confirmInsert     = null;
  private JCheckBoxMenuItem confirmUpdate     = null;
  private JCheckBoxMenuItem confirmDelete     = null;
		
  /**
   * Construct the menu for the given mediator.
   * @param mediator The mediator owning this menu.
   */
  public MainMenu(Mediator mediator) {
    this.mediator = mediator;
    
    JMenu     menu = null;
    JMenu     subMenu = null;
    JMenuItem menuItem = null;
		
    // Program menu
    menu = new JMenu("Program");
			
    initDBItem = new JMenuItem("Initialize Tables");
    initDBItem.addActionListener(this);
    initDBItem.setEnabled(false);
    menu.add(initDBItem);
    menu.addSeparator();
    
    menuItem = new JMenuItem("Quit");
    menuItem.addActionListener(this);
    menu.add(menuItem);
		
    this.add(menu);
		
    // Options menu
    menu = new JMenu("Options");
    
    subMenu = new JMenu("Confirmation");
    
    confirmConnect    = new JCheckBoxMenuItem("Confirm Connect"   , false);
    confirmDisconnect = new JCheckBoxMenuItem("Confirm Disconnect", false);
    confirmCreate     = new JCheckBoxMenuItem("Confirm Create"    , false);
    // Only the destructive operations, drop and delete, ask for confirmation by default.
    confirmDrop       = new JCheckBoxMenuItem("Confirm Drop"      , true );
    confirmInsert     = new JCheckBoxMenuItem("Confirm Insert"    , false);
    confirmUpdate     = new JCheckBoxMenuItem("Confirm Update"    , false);
    confirmDelete     = new JCheckBoxMenuItem("Confirm Delete"    , true );
    
    subMenu.add(confirmConnect   );
    subMenu.add(confirmDisconnect);
    subMenu.addSeparator();
    subMenu.add(confirmCreate    );
    subMenu.add(confirmDrop      );
    subMenu.addSeparator();
    subMenu.add(confirmInsert    );
    subMenu.add(confirmUpdate    );
    subMenu.add(confirmDelete    );
    
    menu.add(subMenu);
    menu.addSeparator();
    
    menuItem = new JMenuItem("Load Options...");
    menuItem.addActionListener(this);
    menuItem.setEnabled(false);
    menu.add(menuItem);
    
    menuItem = new JMenuItem("Save Options...");
    menuItem.addActionListener(this);
    menuItem.setEnabled(false);
    menu.add(menuItem);
		
    this.add(menu);
		
    // Help menu
    menu = new JMenu("Help");
			
    aboutItem = new JMenuItem("About...");
    aboutItem.addActionListener(this);
    menu.add(aboutItem);
		
    this.add(menu);		
  }
		
  /**
   * Handle menu events.
   * @param evt The action event fired by a menu item.
   */
  public void actionPerformed(ActionEvent evt) {
    String arg = evt.getActionCommand();
		
    // Items are told apart by their label text, so renaming a menu item without changing the
    // matching string here silently disables its action.
    if (arg.equals("Quit")) {
      sendQuit();
    }
    else if (arg.equals("Connect") || arg.equals("Open")) {
      initDBItem.setEnabled(true);
    }
    else if (arg.equals("Disconnect") || arg.equals("Close")) {
      initDBItem.setEnabled(false);
    }
    else if (arg.equals("About...")) {
      new Copyright(this, this);
    }
    else if (arg.equals("Initialize Tables")) {
      // Declining the drop also skips the create step and the re-initialisation.
      if (confirmDrop()) {
        
        // Attempt to drop existing tables; any exception is ignored.
	
        try { this.getDB().drop(); } catch(Exception E) { }
        
        if (confirmCreate()) {
	  try {
	    this.getDB().create(); 
	  }
	  catch(Exception E) {
	    new ExceptionDialog(this.getFrame(), E); 
	  }
	}

        // Runs after the drop, whether or not tables were created, so every panel is re-initialised.
        sendInit();
      }
    }
  }
  
  /**
   * Get the frame this menu is part of.
   */
  public JFrame getFrame() {
    return this.mediator.getFrame();
  }
  
  /**
   * Determine if database connections should be confirmed.
   */
  public boolean isConfirmConnect() {
    return this.confirmConnect.getState();
  }
  
  /**
   * Determine if database disconnections should be confirmed.
   */
  public boolean isConfirmDisconnect() {
    return this.confirmDisconnect.getState();
  }
  
  /**
   * Determine if inserts should be confirmed.
   */
  public boolean isConfirmInsert() {
    return this.confirmInsert.getState();
  }
  
  /**
   * Determine if updates should be confirmed.
   */
  public boolean isConfirmUpdate() {
    return this.confirmUpdate.getState();
  }
  
  /**
   * Determine if deletions should be confirmed.
   */
  public boolean isConfirmDelete() {
    return this.confirmDelete.getState();
  }
  
  public DBI getDB() { return this.mediator.getDB(); }
  public void sendQuit() { this.mediator.sendQuit(); }
  /**
   * Open and close enable Initialize Tables only while a database is open; the send methods
   * forward upward so the top mediator can broadcast.
   */
  public void quit() { }
  public void sendOpen() { this.mediator.sendOpen(); }
  public void open() { initDBItem.setEnabled(true); }
  public void sendClose() { this.mediator.sendClose(); }
  public void close() { initDBItem.setEnabled(false); }
  public void sendInit() { this.mediator.sendInit(); }
  public void init() { }
  
  /* 
   * If confirmCreate is enabled, make the user confirm that he wants to create
   * the database tables.
   * @return Whether table creation should be executed. 
   */
  
  public boolean confirmCreate() {
    // With the option off this returns true, so the operation goes ahead without a dialog.
    if (this.confirmCreate.getState()) {
      YesNoDialog dialog = new YesNoDialog(getFrame(), "Really create all tables in the database?");
      return dialog.run();
    }
    
    return true;
  }
  
  /* 
   * If confirmDrop is enabled, make the user confirm that he wants to drop the
   * database tables.
   * @return Whether table deletion should be executed. 
   */
  public boolean confirmDrop() {
    if (this.confirmDrop.getState()) {
      YesNoDialog dialog = new YesNoDialog(getFrame(), "Really drop all tables in the database?");
      return dialog.run();
    }
    
    return true;
  }
  
  /**
   * LORSALOR copyright dialog.
   */
  private static class Copyright extends JDialog {
  
    private MainMenu	  menu		= null;
    private JButton	  ok		= null;
    private final String[] text		= {
      "Pseudonym Management 0.1.1",
      "Example Application",
      "Copyright (c) 2001-2002 Jane Doe",
      "Sample Institute"
    };
    
    /**
     * Construct the dialog.
     * @param menu The owning menu.
     * @param parent The menu whose frame owns the dialog.
     */
    public Copyright(MainMenu menu, MainMenu parent) {
      // Modal, so show() at the end of this constructor blocks until OK hides the dialog.
      super(parent.getFrame(), "Copyright", true);
      
      this.menu = menu;
      this.ok   = null;
      
      Dimension screen = getToolkit().getScreenSize();
      // Offsets assume a 600 x 400 dialog, but pack() below sets the real size, so the dialog is
      // not exactly centred.
      int x        = (new Double(screen.getWidth ()).intValue() - 600) / 2;
      int y        = (new Double(screen.getHeight()).intValue() - 400) / 2;
      
      this.setLocation(x, y);
      this.validate();
      
      Container data = this.getContentPane();
      
      data.setLayout(new Layout());
      
      // Setup the OK button
      this.ok = new JButton("OK");
      this.ok.addActionListener(
	new ActionListener() {
	  public void actionPerformed(ActionEvent evt) {
	    setVisible(false);
	  }
	}
      );
      
      // Enter activates OK.
      this.getRootPane().setDefaultButton(this.ok);
			
      // Now add the text lines
      Layout.add(data, new JLabel(this.text[0]), 0, 0, 1, 1, 20, 20, 1, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);
      Layout.add(data, new JLabel(this.text[1]), 0, 1, 1, 1,  1, 20, 6, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);
      Layout.add(data, new JLabel(this.text[2]), 0, 2, 1, 1,  6, 20, 1, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);
      Layout.add(data, new JLabel(this.text[3]), 0, 3, 1, 1,  1, 20, 10, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);
      Layout.add(data, this.ok, 0, 4, 1, 1, 10, 20, 20, 20, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);

      this.pack();
      this.show();
    }
  }
}
