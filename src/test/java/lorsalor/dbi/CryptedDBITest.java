/*
 * Runs every XMLTest and StoreJobs job again with the XML store wrapped in CryptedDBI, and adds a
 * passphrase to the settings that every connect here receives. Its own tests check that connect
 * refuses settings without a passphrase, that inserted values cannot be found as plain text in the
 * written file, and that the values are not read back under a different passphrase.
 */
package lorsalor.dbi;

import java.nio.file.Files;
import java.util.Properties;

import lorsalor.data.Configuration;
import lorsalor.data.Person;

/** The store jobs through CryptedDBI over an XML file. */
public class CryptedDBITest extends XMLTest {

  protected DBI newStore() throws Exception {
    // Wraps the XML store that XMLTest builds, so each inherited job runs through the wrapper.
    return new CryptedDBI(super.newStore());
  }

  protected Properties settings() throws Exception {
    Properties properties = super.settings();
    properties.setProperty("passphrase", "open sesame");
    return properties;
  }

  public void testConnectWithoutPassphraseIsRefused() throws Exception {
    // setUp already connected a store; it is disconnected before db is replaced, so that
    // connection is not left open.
    db.disconnect();
    Properties none = settings();
    none.remove("passphrase");
    db = newStore();
    try {
      db.connect(none);
      fail("connected without a passphrase");
    } catch (IllegalArgumentException E) {
      // The refused connect must leave the store unconnected, which lets tearDown skip its
      // disconnect.
      assertFalse(db.isConnected());
    }
  }

  public void testFileHoldsNoPlainValueAndWrongPassphraseReadsNone() throws Exception {
    Person person = new Person("Alice Plain");
    db.insert(person);
    db.insert(new Configuration("colour", "turquoise"));
    db.disconnect();
    // The store is disconnected first so the file holds what was inserted; the raw bytes are read
    // as UTF-8 text and searched for the inserted values.
    String file = new String(Files.readAllBytes(new java.io.File(settings().getProperty("filename")).toPath()), "UTF-8");
    assertEquals(-1, file.indexOf("Alice Plain"));
    assertEquals(-1, file.indexOf("turquoise"));

    Properties wrong = settings();
    wrong.setProperty("passphrase", "guess");
    db = newStore();
    db.connect(wrong);
    assertNull(db.selectPerson("Alice Plain"));
    try {
      assertFalse("turquoise".equals(db.selectConfiguration("colour").getValue()));
    } catch (Exception E) {
      // a wrong key may also fail the padding check
    }
  }
}
