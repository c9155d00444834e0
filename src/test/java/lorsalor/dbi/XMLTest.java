/*
 * Runs the store jobs on the XML store over a temporary file, and checks that what a store writes
 * when it disconnects, including empty strings, is read back by a fresh store. settings creates
 * the file name once per test instance and every later call reuses it, so a reconnect finds the
 * same file.
 */
package lorsalor.dbi;

import java.io.File;
import java.util.Properties;

import lorsalor.data.AppelRuleSet;
import lorsalor.data.Chain;
import lorsalor.data.Configuration;
import lorsalor.data.DataField;
import lorsalor.data.Rule;

/** The store jobs on an XML file, as the Database tab's Open uses it. */
public class XMLTest extends StoreJobs {

  private File file = null;

  protected DBI newStore() throws Exception {
    return (DBI) Class.forName("lorsalor.dbi.XML").newInstance();
  }

  protected Properties settings() throws Exception {
    if (file == null) {
      file = File.createTempFile("store", ".xml");
      // createTempFile reserves a unique name; deleting the file at once means the store starts
      // with no file at that path.
      file.delete();
    }
    Properties properties = new Properties();
    properties.setProperty("filename", file.getPath());
    return properties;
  }

  protected void tearDown() throws Exception {
    // The store is disconnected first, so the file is removed only after the store is done with
    // it.
    super.tearDown();
    file.delete();
  }

  public void testCloseWritesAndReopenReads() throws Exception {
    Chain chain = new Chain("input");
    db.insert(chain);
    db.insert(new Rule(chain, "a", "accept", null));
    db.insert(new Configuration("empty", ""));
    db.insert(new AppelRuleSet("empty", ""));
    db.insert(new DataField(null, "email", "a@b".getBytes(), from, until));
    db.disconnect();
    // A nonzero length shows that disconnect wrote the store to the file.
    assertTrue(file.length() > 0);

    db = newStore();
    db.connect(settings());
    assertEquals("accept", db.selectRule(db.selectChain("input").getID(), 1).getAction());
    // Empty strings must come back as empty, not null, both by key and in the full list.
    assertEquals("", db.selectConfiguration("empty").getValue());
    assertEquals("", db.selectConfiguration()[0].getValue());
    assertEquals("", db.selectAppelRuleSet("empty").getValue());
    assertEquals("a@b", new String(db.selectDataField("email")[0].getValue()));
  }
}
