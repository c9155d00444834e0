/*
 * Tabbed pane holding the nine application tabs, each built with this panel as its mediator.
 * Queries for the frame and the confirmation flags are passed up to the owning mediator, while the
 * database is taken from the database tab. Lifecycle commands are broadcast down to the tabs, and
 * send methods forward upward so the top mediator can re-broadcast to every part. The first tab's
 * icon is red while the database is closed and green while it is open.
 */
package lorsalor.gui;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import lorsalor.dbi.DBI;

/**
 * LORSALOR main panel.
 */
public final class MainPanel extends JTabbedPane implements Mediator {

  private Mediator         mediator           = null;
  private DatabasePanel	   databasePanel      = null;
  private PseudonymPanel   pseudonymPanel     = null;
  private DataFieldPanel   dataFieldPanel     = null;
  private CertificatePanel certificatePanel   = null;
  private TPartnerPanel    tPartnerPanel      = null;
  private TransactionPanel transactionPanel   = null;
  private KeyPanel         keyPanel           = null;
  private RulePanel        rulePanel          = null;
  private ConfigurationPanel configurationPanel = null;

  private ImageIcon        redBallIcon        = null;
  private ImageIcon        greenBallIcon      = null;
  
  /**
   * Construct the panel.
   * @param mediator The control window mediator.
   */
  public MainPanel(Mediator mediator) {
    this.mediator   = mediator;
    // The tabs receive this panel rather than the frame, so their send calls and queries pass
    // through here on the way up.
    this.databasePanel	  = new DatabasePanel   (this);
    this.pseudonymPanel   = new PseudonymPanel  (this);
    this.dataFieldPanel	  = new DataFieldPanel  (this);
    this.certificatePanel = new CertificatePanel(this);
    this.tPartnerPanel    = new TPartnerPanel   (this);
    this.transactionPanel = new TransactionPanel(this);  
    this.rulePanel        = new RulePanel       (this);  
    this.configurationPanel = new ConfigurationPanel       (this);      
    this.keyPanel	  = new KeyPanel        (this);     
    // The icons are looked up as resources on the system class path.
    this.redBallIcon      = new ImageIcon(ClassLoader.getSystemResource("lorsalor/gui/images/dot.red.gif"  ));
    this.greenBallIcon    = new ImageIcon(ClassLoader.getSystemResource("lorsalor/gui/images/dot.green.gif"));
    
    // The database tab must stay at index 0, because open and close change the icon at that index;
    // the other tabs appear in a different order from the one they were built in.
    this.addTab(" Database "    , this.redBallIcon, this.databasePanel);
    this.addTab(" Pseudonyms "  , this.pseudonymPanel);
    this.addTab(" Keys "        , this.keyPanel);
    this.addTab(" T-Partners "  , this.tPartnerPanel);
    this.addTab(" Data Fields " , this.dataFieldPanel);
    this.addTab(" Certificates ", this.certificatePanel);
    this.addTab(" Transactions ", this.transactionPanel);
    this.addTab(" Rules ", this.rulePanel);
    this.addTab(" Configurations ", this.configurationPanel);
  }
  
  /**
   * The database handle lives in the database tab, so every other tab and the frame obtain it
   * through this method.
   */
  public DBI getDB() { return this.databasePanel.getDB(); }
  public JFrame getFrame() { return this.mediator.getFrame(); }
  public boolean isConfirmConnect() { return this.mediator.isConfirmConnect(); }
  public boolean isConfirmDisconnect() { return this.mediator.isConfirmDisconnect(); }
  public boolean isConfirmInsert() { return this.mediator.isConfirmInsert(); }
  public boolean isConfirmUpdate() { return this.mediator.isConfirmUpdate(); }
  public boolean isConfirmDelete() { return this.mediator.isConfirmDelete(); }
  public void quit() {
    this.databasePanel.quit();
    this.pseudonymPanel.quit();
    this.keyPanel.quit();
    this.tPartnerPanel.quit();
    this.dataFieldPanel.quit();
    this.certificatePanel.quit();
    this.transactionPanel.quit();
    this.rulePanel.quit();
    this.configurationPanel.quit();
  }
  public void sendQuit() { this.mediator.sendQuit(); }
  
  public void open() {
    // The database tab itself is not passed open or close here, only the icon change, and the
    // other eight tabs are; quit and init reach all nine.
    this.setIconAt(0, this.greenBallIcon);
    this.pseudonymPanel.open();
    this.keyPanel.open();
    this.tPartnerPanel.open();
    this.dataFieldPanel.open();
    this.certificatePanel.open();
    this.transactionPanel.open();
    this.rulePanel.open();
    this.configurationPanel.open();
  }
  
  public void sendOpen() { this.mediator.sendOpen(); }
  
  public void close() {
    this.setIconAt(0, this.redBallIcon);
    this.pseudonymPanel.close();
    this.keyPanel.close();
    this.tPartnerPanel.close();
    this.dataFieldPanel.close();
    this.certificatePanel.close();
    this.transactionPanel.close();
    this.rulePanel.close();
    this.configurationPanel.close();
  }
  
  public void sendClose() { this.mediator.sendClose(); }
  
  /**
   * This is reached after the menu drops and re-creates the tables, so every tab, the database tab
   * included, gets the init call.
   */
  public void init() {
    this.databasePanel.init();
    this.pseudonymPanel.init();
    this.keyPanel.init();
    this.tPartnerPanel.init();
    this.dataFieldPanel.init();
    this.certificatePanel.init();
    this.transactionPanel.init();
    this.rulePanel.init();
    this.configurationPanel.init();
  }
  
  public void sendInit() { this.mediator.sendInit(); }
  
}
