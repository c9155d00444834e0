/*
 * Common base for the tabs: it keeps the mediator passed in, lays itself out with Layout, and
 * looks up the frame and the database through that mediator. Each confirm helper checks one flag
 * from the mediator. Only when that flag is set does it show a yes/no dialog and return the
 * answer; otherwise it returns true so the caller proceeds without asking.
 */
package lorsalor.gui;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import lorsalor.dbi.DBI;

/**
 * Base class for LORSALOR tabs.
 */
public abstract class TabPanel extends JPanel {

  protected Mediator mediator = null;
  /**
   * Measured once, when the class loads, from a button labelled Cancel, and shared by all
   * subclasses as a common button size.
   */
  protected static final Dimension buttonSize = (new JButton("Cancel")).getPreferredSize();
  
  /**
   * Construct new TabPanel.
   * @param mediator The MainPanel that contains this tab.
   */
  public TabPanel(Mediator mediator) {
    super();
    this.mediator = mediator;
    this.setLayout(new Layout());
  }
  
  /**
   * Get the frame this tab is part of.
   * @return The frame.
   */
  public JFrame getFrame() { return this.mediator.getFrame(); }
  
  /**
   * Get the database this tab is connected to.
   * @return The database.
   */
  public DBI getDB() { return this.mediator.getDB(); }
  
  protected boolean confirmConnect() {
    // The flags come from the menu's check boxes through the mediator chain, so toggling one takes
    // effect on the next call.
    if (this.mediator.isConfirmConnect()) {
      YesNoDialog dialog = new YesNoDialog(this.getFrame(), "Do you really want to connect?");
      return dialog.run();
    }
    
    return true;
  }
  
  protected boolean confirmDisconnect() {
    if (this.mediator.isConfirmDisconnect()) {
      YesNoDialog dialog = new YesNoDialog(this.getFrame(), "Do you really want to disconnect?");
      return dialog.run();
    }
    
    return true;
  }
  
  protected boolean confirmInsert() {
    if (this.mediator.isConfirmInsert()) {
      YesNoDialog dialog = new YesNoDialog(this.getFrame(), "Do you really want to insert this item?");
      return dialog.run();
    }
    
    return true;
  }
  
  protected boolean confirmUpdate() {
    if (this.mediator.isConfirmUpdate()) {
      YesNoDialog dialog = new YesNoDialog(this.getFrame(), "Do you really want to change this item?");
      return dialog.run();
    }
    
    return true;
  }
  
  protected boolean confirmDelete() {
    if (this.mediator.isConfirmDelete()) {
      YesNoDialog dialog = new YesNoDialog(this.getFrame(), "Do you really want to remove this item?");
      return dialog.run();
    }
    
    return true;
  }
  
}
