/*
 * Shows a Swing panel where the user picks a database backend, edits its connection details and
 * connects to or disconnects from it, or opens and closes an XML file. Each radio button and
 * button reports its label as the action command, and actionPerformed dispatches on that text.
 * Because connectButton is relabelled Connect, Disconnect, Open or Close, its label decides what
 * the next click does. Backend choice comes first and fills or clears the fields, then a connect
 * or open loads a DBI class by name and calls mediator.sendOpen. Disconnect or close reverses this
 * and calls mediator.sendClose. The DB field is shared by every branch and by getDB.
 */
package lorsalor.gui;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lorsalor.dbi.DBI;
import lorsalor.dbi.SQL;

/**
 * Displays database module interface and some connection details.
 * Provides a connect/disconnect functionality.
 */
public final class DatabasePanel extends TabPanel
                                 implements ActionListener {

  /**
   * Radio labels, also used as action commands; index 1 must stay "XML" because setDB(i != 1)
   * treats that index as the file backend, and each other entry is appended to "lorsalor.dbi." to
   * form a driver class name.
   */
  private static final String[] DBNAMES =
                                new String[] { "Custom",
                                               "XML",
                                               "MySQL",
                                               "PostgreSQL",
                                               "Sybase" };

  /**
   * Default ports kept parallel to DBNAMES by index, for example index 2 gives MySQL 3306; 0 marks
   * Custom and XML, which get no default port.
   */
  private static final int[] DBPORTS =
                              new int[] { 0,
                                          0,
                                          3306,
                                          5432,
                                          4100 };

  private JTextField DBDriver = null;
  private JTextField DBURL = null;
  private JTextField driverID = null;
  private JTextField serverID = null;
  private JTextField DBHost = null;
  private JTextField DBPort = null;
  private JTextField DBName = null;
  private JTextField DBUser = null;
  private JPasswordField DBPass = null;
  private ButtonGroup dbSelection = null;
  private JRadioButton[] dbButton = null;
  private JCheckBox readOnly = null;
  private JButton resetButton = null;
  private JButton connectButton = null;

  /** database module interface.
   */
  private DBI DB = null;

  /**
   * Builds every field read-only and every button disabled, so nothing can be typed or connected
   * until a backend radio button is chosen.
   */
  public DatabasePanel(Mediator mediator) {
    super(mediator);
    DBDriver = new JTextField(24);
    DBURL = new JTextField(24);
    driverID = new JTextField(24);
    serverID = new JTextField(24);
    DBHost = new JTextField(24);
    DBPort = new JTextField(12);
    DBName = new JTextField(12);
    DBUser = new JTextField(12);
    DBPass = new JPasswordField(12);

    DBDriver.setMinimumSize(DBDriver.getPreferredSize());
    DBURL.setMinimumSize(DBURL.getPreferredSize());
    driverID.setMinimumSize(driverID.getPreferredSize());
    serverID.setMinimumSize(serverID.getPreferredSize());
    DBHost.setMinimumSize(DBHost.getPreferredSize());
    DBPort.setMinimumSize(DBPort.getPreferredSize());
    DBName.setMinimumSize(DBName.getPreferredSize());
    DBUser.setMinimumSize(DBUser.getPreferredSize());
    DBPass.setMinimumSize(DBPass.getPreferredSize());

    DBDriver.setEditable(false);
    DBURL.setEditable(false);
    driverID.setEditable(false);
    serverID.setEditable(false);
    DBHost.setEditable(false);
    DBPort.setEditable(false);
    DBName.setEditable(false);
    DBUser.setEditable(false);
    DBPass.setEditable(false);
    // The password field is given DBUser's background and border so it looks the same as the other
    // fields; every later editability change repeats this step.
    DBPass.setBackground(DBUser.getBackground());
    DBPass.setBorder(DBUser.getBorder());

    dbSelection = new ButtonGroup();
    readOnly = new JCheckBox("read-only", false);
    dbButton = new JRadioButton[DBNAMES.length];
    connectButton = new JButton("Connect");
    resetButton = new JButton("Reset");

    // force same size
    Layout.setSize(connectButton,
                   new JButton("Disconnect").getPreferredSize());
    // Both buttons take the preferred size of a "Disconnect" button, the longest label
    // connectButton shows, so relabelling it never shifts the layout.
    Layout.setSize(resetButton,
                   new JButton("Disconnect").getPreferredSize());

    readOnly.addActionListener(this);
    connectButton.addActionListener(this);
    resetButton.addActionListener(this);

    connectButton.setToolTipText("connect to the database");
    resetButton.setToolTipText("reset all input fields");
    readOnly.setEnabled(false);
    connectButton.setEnabled(false);
    resetButton.setEnabled(false);
    // Pressing Enter in the frame fires connectButton, whatever its current label.
    getFrame().getRootPane().setDefaultButton(connectButton);

    JPanel dbPanel = new JPanel();
    JPanel optPanel = new JPanel();
    JPanel buttonPanel = new JPanel();

    dbPanel.setLayout(new Layout());
    optPanel.setLayout(new Layout());
    buttonPanel.setLayout(new Layout());
    dbPanel.setBorder(BorderFactory.createEtchedBorder());
    optPanel.setBorder(BorderFactory.createEtchedBorder());

    // One radio per DBNAMES entry, stacked one per grid row, all in one ButtonGroup so only one
    // backend is selected at a time.
    for (int i=0; i < DBNAMES.length; i++) {
      dbButton[i] = new JRadioButton(DBNAMES[i]);
      dbButton[i].addActionListener(this);
      dbSelection.add(dbButton[i]);
      Layout.add(dbPanel, dbButton[i],
                 0,i,
                 1,1,
                 0,10,0,10,
                 5,0,
                 GridBagConstraints.NONE,GridBagConstraints.NORTHWEST);
    }
    Layout.add(optPanel, readOnly,
               0,0,
               1,1,
               0,10,0,10,
               5,0,
               GridBagConstraints.NONE,GridBagConstraints.NORTHWEST);

    // buttonPanel stacks the backend list, the read-only option, then Connect and Reset, and is
    // placed below as a right-hand column spanning all 14 field rows.
    Layout.add(buttonPanel, dbPanel,
               0,0,
               1,1,
               10,5,5,10,
               5,5,
               GridBagConstraints.BOTH,GridBagConstraints.CENTER);
    Layout.add(buttonPanel, optPanel,
               0,1,
               1,1,
               5,5,5,10,
               5,5,
               GridBagConstraints.BOTH,GridBagConstraints.CENTER);
    Layout.add(buttonPanel, connectButton,
               0,2,
               1,1,
               5,5,5,10,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.SOUTH);
    Layout.add(buttonPanel, resetButton,
               0,3,
               1,1,
               5,5,10,10,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.NORTH);

    // The fields fill two columns on the left, each with its label in the row above; the first
    // five span both columns, and Database/Port and Username/Password share rows in pairs.
    Layout.add(this, new JLabel("Driver Class"),
               0,0,
               2,1,
               5,10,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, DBDriver,
               0,1,
               2,1,
               0,10,0,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

    Layout.add(this, new JLabel("Database URL"),
               0,2,
               2,1,
               5,10,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, DBURL,
               0,3,
               2,1,
               0,10,0,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

    Layout.add(this, new JLabel("Driver ID"),
               0,4,
               2,1,
               5,10,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, driverID,
               0,5,
               2,1,
               0,10,0,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

    Layout.add(this, new JLabel("Server ID"),
               0,6,
               2,1,
               5,10,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, serverID,
               0,7,
               2,1,
               0,10,0,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

    Layout.add(this, new JLabel("Hostname"),
               0,8,
               2,1,
               5,10,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, DBHost,
               0,9,
               2,1,
               0,10,0,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

    Layout.add(this, new JLabel("Database"),
               0,10,
               1,1,
               0,10,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, DBName,
               0,11,
               1,1,
               0,10,0,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST);
    Layout.add(this, new JLabel("Port"),
               1,10,
               1,1,
               5,5,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, DBPort,
               1,11,
               1,1,
               0,5,0,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.EAST);

    Layout.add(this, new JLabel("Username"),
               0,12,
               1,1,
               5,10,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, DBUser,
               0,13,
               1,1,
               0,10,10,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST);
    Layout.add(this, new JLabel("Password"),
               1,12,
               1,1,
               5,5,0,5,
               5,5,
               GridBagConstraints.NONE,GridBagConstraints.WEST);
    Layout.add(this, DBPass,
               1,13,
               1,1,
               0,5,10,5,
               5,5,
               GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST);

    Layout.add(this, buttonPanel,
               2,0,
               1,14,
               0,0,0,0,
               5,5,
               GridBagConstraints.BOTH,GridBagConstraints.CENTER);
  }
  /**
   * Closes an open connection on shutdown; a failure is only shown in a dialog and is not passed
   * on to the caller.
   */
  public void quit() {
    if (DB != null && DB.isConnected()) {
      try {
        DB.disconnect();
      }
      catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
      }
    }
  }
  public void open() {}
  public void init() {}
  public void close() {}

  /**
   * Dispatches on the action command, which is the label of the clicked control, so renaming a
   * button or a DBNAMES entry changes which branch runs.
   */
  public void actionPerformed(ActionEvent evt) {
    String  arg = evt.getActionCommand();

    // Clears the connection inputs but leaves DBURL, driverID and serverID, which only the Connect
    // branch sets.
    if (arg.equals("Reset")) {
      // A built-in backend's driver is fixed, so only a driver the user types is cleared.
      if (DBDriver.isEditable()) {
        DBDriver.setText(null);
      }
      DBHost.setText(null);
      DBPort.setText(null);
      DBName.setText(null);
      DBUser.setText(null);
      DBPass.setText(null);

      return;
    }
    else if (arg.equals("Connect")) {
      // Checks the dialog result before any class is loaded; if the user declines, nothing else
      // happens.
      if (!confirmConnect()) {
        return;
      }
      // dynamically loads driver class
      try {
        // The driver is whatever class name is in DBDriver, built by reflection with its
        // no-argument constructor; a wrong name or a class that is not a DBI ends in an error
        // dialog with DB left as it was.
        DB = (DBI) Class.forName(DBDriver.getText()).newInstance();
      }
      catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
        return;
      }
      // initiate driver
      Properties properties = new Properties();
      // Each field is passed as text under a fixed key, so an empty field arrives as an empty
      // string, not as a missing key.
      properties.setProperty("hostname", DBHost.getText());
      properties.setProperty("port", DBPort.getText());
      properties.setProperty("database", DBName.getText());
      properties.setProperty("username", DBUser.getText());
      properties.setProperty("password", new String(DBPass.getPassword()));
      // is driver supports read-only
      if (readOnly.isSelected()) {
        // The flag is always present, as "1" when the box is ticked and "0" otherwise.
        properties.setProperty("readonly", "1");
      }
      else {
        properties.setProperty("readonly", "0");
      }
      // try to connect
      try {
        DB.connect(properties);
      }
      catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
        return;
      }
      // Once connected, the driver is also treated as SQL to fill the info fields; if the server
      // or driver ID lookup throws, both fields show "unknown" instead.
      DBURL.setText(((SQL)DB).getURL());
      try {
        serverID.setText(((SQL)DB).getServerID());
        driverID.setText(((SQL)DB).getDriverID());
      }
      catch (Exception E) {
        serverID.setText("unknown");
        driverID.setText("unknown");
      }
      // Moves each caret to the start so that long values show from their beginning.
      DBURL.setCaretPosition(0);
      driverID.setCaretPosition(0);
      serverID.setCaretPosition(0);
      // While connected, every input is locked and the backend radios are disabled, so the details
      // shown match the live connection.
      DBDriver.setEditable(false);
      DBHost.setEditable(false);
      DBPort.setEditable(false);
      DBName.setEditable(false);
      DBUser.setEditable(false);
      DBPass.setEditable(false);
      DBPass.setBackground(DBUser.getBackground());
      DBPass.setBorder(DBUser.getBorder());
      for (int i=0; i < DBNAMES.length; i++) {
        dbButton[i].setEnabled(false);
      }
      connectButton.setText("Disconnect");
      connectButton.setToolTipText("disconnect from the database");
      resetButton.setEnabled(false);

      // Tells the mediator only after the UI has switched to connected.
      mediator.sendOpen();

      return;
    }
    else if (arg.equals("Disconnect")) {
      if (!confirmDisconnect()) {
        return;
      }
      // If disconnect throws, the panel stays in its connected state, so the user can try again.
      try {
        DB.disconnect();
      }
      catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
        return;
      }
      DBURL.setText(null);
      driverID.setText(null);
      serverID.setText(null);
      // Unlocks every input, DBDriver included, whichever backend was chosen.
      DBDriver.setEditable(true);
      DBHost.setEditable(true);
      DBPort.setEditable(true);
      DBName.setEditable(true);
      DBUser.setEditable(true);
      DBPass.setEditable(true);
      DBPass.setBackground(DBUser.getBackground());
      DBPass.setBorder(DBUser.getBorder());

      // Walks the group's buttons, which are the same buttons held in dbButton.
      Enumeration group = dbSelection.getElements();

      while (group.hasMoreElements()){
        JRadioButton button = (JRadioButton) group.nextElement();
        button.setEnabled(true);
      }
      connectButton.setText("Connect");
      connectButton.setToolTipText("connect to the database");
      resetButton.setEnabled(true);

      mediator.sendClose();

      return;
    }
    else if (arg.equals("Open")) {
      // Lets the user pick a file starting in the working directory, showing only the xml filter;
      // cancelling leaves DB and the panel unchanged.
      JFileChooser  dialog = new JFileChooser();

      dialog.setCurrentDirectory(new File("."));
      dialog.setFileFilter(new MyFilter("xml","XML File"));

      if (dialog.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
        return;
      }
      // dynamically loads driver class
      try {
        // The XML backend's class name is fixed here rather than read from DBDriver.
        DB = (DBI) Class.forName("lorsalor.dbi.XML").newInstance();
      }
      catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
        return;
      }
      // initiate driver
      Properties properties = new Properties();
      // The XML backend receives only the file's absolute path, and none of the server properties.
      properties.setProperty("filename",
                             dialog.getSelectedFile().getAbsolutePath());
      // try to connect
      try {
        DB.connect(properties);
      }
      catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
        return;
      }
      // The frame title shows the opened file's name padded with spaces.
      getFrame().setTitle(" "+dialog.getSelectedFile().getName()+" ");

      Enumeration group = dbSelection.getElements();

      while (group.hasMoreElements()) {
        JRadioButton button = (JRadioButton)group.nextElement();
        button.setEnabled(false);
      }
      readOnly.setEnabled(false);
      try {
        // A failure to resolve the canonical path is only reported; the file remains open and the
        // branch goes on.
        DBURL.setText("file://"+dialog.getSelectedFile().getCanonicalPath());
      }
      catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
      }
      // Relabelling to Close makes the next click on this button run the Close branch.
      connectButton.setText("Close");
      connectButton.setToolTipText("close the current file");

      mediator.sendOpen();

      return;
    }
    else if (arg.equals("Close")) {
      // Uses the same confirmation as Disconnect, and a failed disconnect leaves the file open
      // with the Close label in place.
      if (!confirmDisconnect()) {
        return;
      }
      try {
        DB.disconnect();
      }
      catch (Exception E) {
        new ExceptionDialog(getFrame(), E);
        return;
      }
      // Re-enables the radios and relabels the button to Open, so the user can open another file
      // or switch backend.
      getFrame().setTitle(" XML File ");

      Enumeration group = dbSelection.getElements();

      while (group.hasMoreElements()){
        JRadioButton button = (JRadioButton)group.nextElement();
        button.setEnabled(true);
      }
      DBURL.setText(null);
      connectButton.setText("Open");
      connectButton.setToolTipText("open a file");

      mediator.sendClose();

      return;
    }
    else if (!arg.equals("read-only")) {
      // Any command not handled above and not "read-only" is matched against the backend names;
      // one that matches nothing falls through and returns.
      for (int i=0; i < DBNAMES.length; i++) {
        if (arg.equals(DBNAMES[i])) {
          getFrame().setTitle(" "+arg+" ");
          connectButton.setEnabled(true);
          resetButton.setEnabled(true);

          // Passes false only for the XML entry, which locks and clears the fields and relabels
          // the button to Open; every other entry unlocks them and relabels it to Connect.
          setDB(i != 1); // XML ?

          try {
            File F = new File("cfg/dbi.properties");
            Properties P = new Properties();

            // Saved settings are optional; when cfg/dbi.properties is absent, P stays empty and
            // every lookup below takes its default.
            if (F.exists()) {
              FileInputStream in = new FileInputStream(F);
              P.load(in);
              in.close();
            }
            // XML needs no server fields; its driver name is filled in but locked.
            if (arg.equals("XML")) {
              DBDriver.setText("lorsalor.dbi.XML");
              DBDriver.setEditable(false);

              DBHost.setText(null);
              DBName.setText(null);
              DBUser.setText(null);
              DBPass.setText(null);
              DBPort.setText(null);
            }
            else if (P.getProperty("dbi.driverClass","").equals("lorsalor.dbi."+DBNAMES[i])) {
              // Reached only when the saved dbi.driverClass names this exact backend, for example
              // "lorsalor.dbi.PostgreSQL" when PostgreSQL is chosen; the fields are then prefilled
              // from the file, and the port falls back to DBPORTS[i], here 5432.
              DBDriver.setText("lorsalor.dbi."+DBNAMES[i]);
              DBDriver.setEditable(false);

              DBHost.setText(P.getProperty("dbi.hostname",""));
              DBName.setText(P.getProperty("dbi.database",""));
              DBUser.setText(P.getProperty("dbi.username",""));
              DBPass.setText(P.getProperty("dbi.password",""));
              DBPort.setText(P.getProperty("dbi.port",""+DBPORTS[i]));
            }
            else {
              // Without matching saved settings, Custom unlocks an empty driver field for the user
              // to type, while a built-in backend gets its fixed class and default port, for
              // example MySQL gives "lorsalor.dbi.MySQL" and "3306".
              if (DBNAMES[i].equals("Custom")) {
                DBDriver.setText(null);
                DBDriver.setEditable(true);
                DBPort.setText(null);
              }
              else {
                DBDriver.setText("lorsalor.dbi."+DBNAMES[i]);
                DBDriver.setEditable(false);
                DBPort.setText(""+DBPORTS[i]);
              }
              DBHost.setText(null);
              DBName.setText(null);
              DBUser.setText(null);
              DBPass.setText(null);
            }
          }
          catch (Exception E) {
            // A read or parse error is only printed, and the fields keep whatever was set before
            // the failure.
            System.err.println(E.getMessage());
          }
          break;
        }
      }
      return;
    }
    // Only the "read-only" command reaches this point; the box is always cleared again after the
    // message.
    new ExceptionDialog(getFrame(),
                        "Read-only database access is not yet implemented.");
    readOnly.setSelected(false);

    if (!DB.isConnected()) {
      return;
    }
    // Since the box was just cleared, setReadOnly receives false here; if the call throws, the box
    // is flipped back to ticked and the error is shown.
    try {
      ((SQL)DB).setReadOnly(readOnly.isSelected());
    }
    catch (Exception E) {
      readOnly.setSelected(!readOnly.isSelected());
      new ExceptionDialog(getFrame(), E);
    }
  }
  /**
   * Returns the most recently created driver, which is null until the first connect or open
   * attempt and still refers to that instance after a disconnect.
   */
  public DBI getDB() {
    return(DB);
  }
  /**
   * Switches the inputs and Reset between the server mode (true) and the file mode (false), and
   * sets connectButton's label to match, which in turn sets the next command it sends.
   */
  private void setDB(boolean isDB) {
    DBDriver.setEditable(isDB);
    DBHost.setEditable(isDB);
    DBPort.setEditable(isDB);
    DBName.setEditable(isDB);
    DBUser.setEditable(isDB);
    DBPass.setEditable(isDB);
    DBPass.setBackground(DBUser.getBackground());
    DBPass.setBorder(DBUser.getBorder());
    resetButton.setEnabled(isDB);

    // File mode clears every input, so no server details are left over from an earlier backend.
    if (!isDB) {
      DBDriver.setText(null);
      DBHost.setText(null);
      DBPort.setText(null);
      DBName.setText(null);
      DBUser.setText(null);
      DBPass.setText(null);

      connectButton.setText("Open");
      connectButton.setToolTipText("open a file");
    }
    else {
      connectButton.setText("Connect");
      connectButton.setToolTipText("connect to the database");
    }
  }
}
