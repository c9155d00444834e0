/*
 * Drives the main window against a temporary XML file the way a user would. Helpers reach private
 * fields of the frame and its tab panels by reflection, click buttons with invokeLater so a modal
 * dialog opened by the click does not block the test thread, and then poll for that dialog by
 * title and answer it. Most tests first write records to the file with a separate XML store, open
 * the file through the Database tab, and then check both the tab's table and the store. tearDown
 * disposes every window before disconnecting any store the frame still holds and deleting the
 * file.
 */
package lorsalor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

import lorsalor.data.Certificate;
import lorsalor.data.Chain;
import lorsalor.data.Property;
import lorsalor.data.Pseudonym;
import lorsalor.data.PseudonymType;
import lorsalor.data.PublicKey;
import lorsalor.data.SecretKey;
import lorsalor.data.TPartner;
import lorsalor.dbi.DBI;
import lorsalor.dbi.XML;

/**
 * The window's jobs on an XML file, run as a user runs them: buttons are clicked on the event
 * thread, and every dialog that opens is looked for and answered instead of waited on.
 */
public class MainFrameTest extends TestCase {

  private MainFrame frame = null;
  private File file = null;

  protected void setUp() throws Exception {
    file = File.createTempFile("window", ".xml");
    // Only the unique name is kept; the file exists once writeFile or the window's store writes
    // it.
    file.delete();
    // The frame is built and shown on the event thread; invokeAndWait makes sure it exists before
    // setUp returns.
    SwingUtilities.invokeAndWait(() -> {
      frame = new MainFrame();
      frame.setVisible(true);
    });
  }

  protected void tearDown() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Disposes every window, including dialogs a failing test left open, so none carries into
      // the next test.
      for (Window w : Window.getWindows()) w.dispose();
    });
    settle();
    DBI db = frame.getDB();
    // Some tests have already disconnected the store or closed the window.
    if (db != null && db.isConnected()) {
      db.disconnect();
    }
    file.delete();
  }

  // ---- helpers

  private static Object field(Object owner, String name) throws Exception {
    // getDeclaredField searches only the runtime class itself, so the field must be declared there
    // and not in a superclass.
    Field f = owner.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(owner);
  }

  private Object tab(String name) throws Exception {
    // The tab panels are fields of the object held in the frame's panel field.
    return field(field(frame, "panel"), name);
  }

  private JMenuItem menuItem(int menu, String text) {
    JMenu m = frame.getJMenuBar().getMenu(menu);
    // Searches the top-level items of the menu and one level of submenus, no deeper.
    for (Component c : m.getMenuComponents()) {
      if (c instanceof JMenu) {
        for (Component d : ((JMenu) c).getMenuComponents()) {
          if (d instanceof JMenuItem && text.equals(((JMenuItem) d).getText())) return (JMenuItem) d;
        }
      }
      if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
    }
    throw new AssertionError("no menu item " + text);
  }

  private void option(String text, boolean on) {
    ((JCheckBoxMenuItem) menuItem(1, text)).setState(on);
  }

  /** Clicks on the event thread without waiting for the dialogs the click may open. */
  private static void click(AbstractButton button) throws Exception {
    // invokeLater returns at once, whereas invokeAndWait would block until a modal dialog opened
    // by doClick was closed; settle then waits until the click has run or its dialog is showing.
    SwingUtilities.invokeLater(button::doClick);
    settle();
  }

  private static void settle() throws Exception {
    // An empty task on the event thread: once it has run, every event queued before it has been
    // dispatched.
    SwingUtilities.invokeAndWait(() -> { });
  }

  private static <T extends Component> List<T> all(Container root, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component c : root.getComponents()) {
      // Depth-first, in the order of the component tree, so get(0) and get(1) pick the first and
      // second text fields of a dialog.
      if (type.isInstance(c)) found.add(type.cast(c));
      if (c instanceof Container) found.addAll(all((Container) c, type));
    }
    return found;
  }

  private static AbstractButton button(Container root, String text) {
    for (AbstractButton b : all(root, AbstractButton.class)) {
      if (text.equals(b.getText())) return b;
    }
    throw new AssertionError("no button " + text);
  }

  /** The open dialog with the given title, looked for for up to ten seconds. */
  private static Dialog dialog(String title) throws Exception {
    // 100 rounds with a 100 ms sleep give the ten seconds; each round settles first so a dialog
    // opened by a pending event is already showing.
    for (int i = 0; i < 100; i++) {
      settle();
      for (Window w : Window.getWindows()) {
        if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) return (Dialog) w;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog " + title);
  }

  private static List<String> openDialogs() throws Exception {
    settle();
    List<String> titles = new ArrayList<String>();
    for (Window w : Window.getWindows()) {
      // Only showing dialogs count; disposed ones that getWindows still returns are skipped.
      if (w instanceof Dialog && w.isShowing()) titles.add(((Dialog) w).getTitle());
    }
    return titles;
  }

  /** Opens the XML file through the Database tab: XML, Open, the file chooser. */
  private void openFile() throws Exception {
    Object database = tab("databasePanel");
    click(((AbstractButton[]) field(database, "dbButton"))[1]);
    click((AbstractButton) field(database, "connectButton"));
    Dialog chooser = dialog("Open");
    JFileChooser files = all(chooser, JFileChooser.class).get(0);
    SwingUtilities.invokeAndWait(() -> {
      // Approving the selection on the event thread closes the chooser; settle then lets the
      // connect that follows finish.
      files.setSelectedFile(file);
      files.approveSelection();
    });
    settle();
    assertTrue(frame.getDB().isConnected());
  }

  /** Selects a row of the panel's table and clicks the panel's Delete button; no dialog may open. */
  private MyTable deleteRow(Object panel, String tableName, int row, String buttonName) throws Exception {
    MyTable table = (MyTable) field(panel, tableName);
    SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
    click((AbstractButton) field(panel, buttonName));
    // An empty list of open dialogs shows the delete went through with neither a confirmation nor
    // an error; tableName labels a failure.
    assertEquals(tableName, new ArrayList<String>(), openDialogs());
    return table;
  }

  private void writeFile() throws Exception {
    Properties properties = new Properties();
    properties.setProperty("filename", file.getPath());
    // A separate XML store writes the file when it disconnects, before the window opens it.
    XML xml = new XML();
    xml.connect(properties);
    fill(xml);
    xml.disconnect();
  }

  /** What a test stores in the file before the window opens it. */
  private void fill(DBI db) throws Exception {
    SecretKey key = new SecretKey("secret01".getBytes(), new byte[] {1});
    db.insert(key);
    db.insert(new Pseudonym("alias", key));
    db.insert(new PseudonymType("shopper"));
    db.insert(new Property("age"));
    db.insert(new Chain("input"));
    db.insert(new Certificate("cert01".getBytes(), new byte[] {3}));
    // Two partners with the same name but distinct public keys, for the test that deletes the
    // selected one of two alike.
    for (int i = 1; i <= 2; i++) {
      PublicKey partnerKey = new PublicKey(("public0" + i).getBytes(), new byte[] {2});
      db.insert(partnerKey);
      db.insert(new TPartner("Shop", partnerKey, null));
    }
  }

  // ---- the jobs

  public void testInitializeTablesIsEnabledWhileAFileIsOpen() throws Exception {
    writeFile();
    JMenuItem init = menuItem(0, "Initialize Tables");
    // Before any file is open the menu item is disabled.
    assertFalse(init.isEnabled());
    openFile();
    assertTrue(init.isEnabled());
    assertEquals(1, frame.getDB().pseudonymTable().length);

    // With Confirm Drop off, the click drops the tables without asking.
    option("Confirm Drop", false);
    click(init);
    assertEquals(0, frame.getDB().pseudonymTable().length);
    // The tab's table is emptied as well as the store.
    assertEquals(0, ((MyTable) field(tab("pseudonymPanel"), "pseudonymTable")).getRowCount());

    // A second click on the connect button while the file is open leaves the menu item disabled
    // again and opens no dialog.
    click((AbstractButton) field(tab("databasePanel"), "connectButton"));
    assertFalse(init.isEnabled());
    assertEquals(new ArrayList<String>(), openDialogs());
  }

  public void testDecliningTheDropKeepsTheRowsShown() throws Exception {
    writeFile();
    openFile();
    click(menuItem(0, "Initialize Tables"));
    // Answering No keeps the row in the store and in the tab's table.
    click(button(dialog("Please confirm..."), "No"));
    assertEquals(1, frame.getDB().pseudonymTable().length);
    assertEquals(1, ((MyTable) field(tab("pseudonymPanel"), "pseudonymTable")).getRowCount());
  }

  public void testClosingTheWindowWritesTheFileAndExits() throws Exception {
    openFile();
    fill(frame.getDB());
    SecurityManager before = System.getSecurityManager();
    // checkPermission allows everything so the old manager can be restored, while checkExit
    // throws, turning the close handler's System.exit into an exception that invokeAndWait wraps
    // in InvocationTargetException.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) { }
      public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      SwingUtilities.invokeAndWait(() ->
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
      // Reaching this line means the close handler returned without calling exit.
      fail("no exit");
    } catch (InvocationTargetException E) {
      assertEquals("exit 0", E.getCause().getMessage());
    } finally {
      System.setSecurityManager(before);
    }
    // The store was disconnected before the exit, and a new XML store reading the file finds the
    // pseudonym, so closing the window wrote the file.
    assertFalse(frame.getDB().isConnected());
    Properties properties = new Properties();
    properties.setProperty("filename", file.getPath());
    XML xml = new XML();
    xml.connect(properties);
    assertEquals("alias", xml.selectPseudonym("alias").getName());
  }

  public void testPseudonymsTabDeletesPseudonymTypeAndProperty() throws Exception {
    writeFile();
    openFile();
    option("Confirm Delete", false);
    Object panel = tab("pseudonymPanel");
    // Each table is paired with the field of its Delete button; writeFile stored one row of each,
    // so deleting row 0 leaves none.
    String[][] pairs = {{"pseudonymTable", "deletePseudonym"}, {"ptypeTable", "deletePtype"},
                        {"propertyTable", "deleteProperty"}};
    for (String[] pair : pairs) {
      assertEquals(pair[0], 0, deleteRow(panel, pair[0], 0, pair[1]).getRowCount());
    }
    assertEquals(0, frame.getDB().pseudonymTable().length);
    assertEquals(0, frame.getDB().pseudonymTypeTable().length);
    assertEquals(0, frame.getDB().propertyTable().length);
  }

  public void testTPartnersTabDeletesTheSelectedOfTwoPartnersNamedAlike() throws Exception {
    writeFile();
    openFile();
    option("Confirm Delete", false);
    Object panel = tab("tPartnerPanel");
    // The ID is read from column 0 of row 1 before the delete; afterwards that ID selects nothing
    // while the other partner with the same name remains, so the tab deletes by the selected row's
    // ID.
    String id = (String) ((MyTable) field(panel, "tPartnerTable")).getValueAt(1, 0);
    deleteRow(panel, "tPartnerTable", 1, "deleteTPartner");
    assertNull(frame.getDB().selectTPartner(Integer.parseInt(id)));
    assertEquals(1, frame.getDB().tPartnerTable().length);
  }

  public void testRulesTabDeletesAChain() throws Exception {
    writeFile();
    openFile();
    option("Confirm Delete", false);
    // The only chain is in row 0, so deleting it empties the chain table.
    deleteRow(tab("rulePanel"), "chainTable", 0, "deleteChain");
    assertEquals(0, frame.getDB().chainTable().length);
  }

  public void testConfirmInsertAndConfirmUpdateAskFirst() throws Exception {
    openFile();
    option("Confirm Insert", true);
    option("Confirm Update", true);
    Object panel = tab("configurationPanel");
    click((AbstractButton) field(panel, "insertButton"));
    Dialog edit = dialog("New Configuration");
    SwingUtilities.invokeAndWait(() -> {
      // The text fields come in tree order: 0 is the key, 1 the value.
      all(edit, JTextComponent.class).get(0).setText("colour");
      all(edit, JTextComponent.class).get(1).setText("red");
    });
    click(button(edit, "OK"));
    // No leaves the edit dialog open, so its OK button can be clicked again below.
    click(button(dialog("Please confirm..."), "No"));
    assertNull(frame.getDB().selectConfiguration("colour"));
    click(button(edit, "OK"));
    click(button(dialog("Please confirm..."), "Yes"));
    assertEquals("red", frame.getDB().selectConfiguration("colour").getValue());

    MyTable table = (MyTable) field(panel, "configurationTable");
    SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
    click((AbstractButton) field(panel, "updateButton"));
    Dialog change = dialog("Edit Configuration");
    // Only the value field changes; the key stays.
    SwingUtilities.invokeAndWait(() -> all(change, JTextComponent.class).get(1).setText("blue"));
    click(button(change, "OK"));
    click(button(dialog("Please confirm..."), "Yes"));
    assertEquals("blue", frame.getDB().selectConfiguration("colour").getValue());
  }

  public void testCertificateViewOnAFailingStoreShowsTheErrorsOnly() throws Exception {
    writeFile();
    openFile();
    Object panel = tab("certificatePanel");
    MyTable table = (MyTable) field(panel, "certificateTable");
    SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
    // The store is disconnected after the row is selected, so View fails in its store calls; the
    // default handler collects any exception escaping the event thread.
    frame.getDB().disconnect();
    List<Throwable> uncaught = new ArrayList<Throwable>();
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((thread, E) -> uncaught.add(E));
    try {
      click((AbstractButton) field(panel, "viewButton"));
      // one error for all keys, one for the certificate's keys
      for (int i = 0; i < 2; i++) {
        // Each error dialog is titled with the exception's class name and is closed with OK.
        click(button(dialog("NullPointerException"), "OK"));
      }
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(before);
    }
    // Neither an uncaught exception nor an open dialog may be left.
    assertEquals(new ArrayList<Throwable>(), uncaught);
    assertEquals(new ArrayList<String>(), openDialogs());
  }

  public void testDataFieldWithoutNameShowsTheError() throws Exception {
    openFile();
    click((AbstractButton) field(tab("dataFieldPanel"), "insertDataField"));
    Dialog edit = dialog("New Data Field");
    // OK on an empty dialog, with no name given, must show the error and store nothing.
    click(button(edit, "OK"));
    Dialog error = dialog("NullPointerException");
    click(button(error, "OK"));
    assertEquals(0, frame.getDB().dataFieldTable().length);
  }
}
