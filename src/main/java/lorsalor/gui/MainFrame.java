/*
 * Builds the application window with a menu bar and a tabbed main panel, and serves as the top
 * mediator for both. Children forward quit, init, open and close requests upward through their
 * send methods. Here each request reaches the matching local method, which passes it to the panel
 * first and then to the menu. Confirmation flags are read from the menu's check boxes, and the
 * database comes from the panel. Closing the window goes through quit, which ends the JVM.
 */
package lorsalor.gui;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import lorsalor.dbi.DBI;

/**
 * Main application window.
 */
public final class MainFrame extends JFrame implements Mediator {

  private MainMenu  menu  = null;
  private MainPanel panel = null;
  
  /**
   * Construct new LORSALOR main window.
   */
  public MainFrame() {
    
    // Initialize the frame
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    // Closing the window quits the same way as Program > Quit.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) { quit(); }
    });
    
    setTitle(" Pseudonym Management 0.1.1 ");
    
    Dimension screen = getToolkit().getScreenSize();
    // Offsets the 600x400 window by a quarter of the spare screen space; for example, a 1280x1024
    // screen gives x = (1280-600)/4 = 170 and y = (1024-400)/4 = 156.
    int x        = (new Double(screen.getWidth ()).intValue() - 600) / 4;
    int y        = (new Double(screen.getHeight()).intValue() - 400) / 4;
    
    this.setSize(600, 400);
    this.setLocation(x, y);
    this.validate();
    
    // Add the menu to the frame
    this.menu = new MainMenu(this);
    this.setJMenuBar(this.menu);
		
    // Add the panel to the frame
    this.panel = new MainPanel(this);
    this.getContentPane().add(this.panel);
  }
  
  public DBI getDB() {
    return panel.getDB();
  }
  
  public JFrame getFrame() {
    return this;
  }
  
  public boolean isConfirmConnect() {
    return menu.isConfirmConnect();
  }
  
  public boolean isConfirmDisconnect() {
    return menu.isConfirmDisconnect();
  }
  
  public boolean isConfirmInsert() {
    return menu.isConfirmInsert();
  }
  
  public boolean isConfirmUpdate() {
    return menu.isConfirmUpdate();
  }
  
  public boolean isConfirmDelete() {
    return menu.isConfirmDelete();
  }
  
  public void quit() {
    panel.quit();
    menu.quit();
    System.exit(0);
  }
  
  public void sendQuit() { quit(); }
  
  public void init() {
    panel.init();
    menu.init();
  }
  
  public void sendInit() { init(); }
  
  public void open() {
    panel.open();
    menu.open();
  }
  
  public void sendOpen() { open(); }
  
  public void close() {
    panel.close();
    menu.close();
  }
  
  public void sendClose() { close(); }
  
}
