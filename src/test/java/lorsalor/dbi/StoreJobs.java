/*
 * Defines the store jobs shared by every backend test: a subclass supplies a new store and its
 * connect settings, and setUp connects it, drops any tables left from earlier runs and creates
 * them again, so each test starts on empty tables. Each test inserts linked records, reads them
 * back through the select methods from both ends of a link, updates or unlinks them and deletes
 * them, checking the table views' row counts along the way. tearDown disconnects only while still
 * connected, because several tests disconnect on their own.
 */
package lorsalor.dbi;

import java.util.Date;
import java.util.Properties;

import junit.framework.TestCase;

import lorsalor.data.AppelRuleSet;
import lorsalor.data.Category;
import lorsalor.data.Certificate;
import lorsalor.data.Chain;
import lorsalor.data.Configuration;
import lorsalor.data.DataField;
import lorsalor.data.Person;
import lorsalor.data.Property;
import lorsalor.data.Pseudonym;
import lorsalor.data.PseudonymType;
import lorsalor.data.PublicKey;
import lorsalor.data.Purpose;
import lorsalor.data.Recipient;
import lorsalor.data.Role;
import lorsalor.data.Rule;
import lorsalor.data.SecretKey;
import lorsalor.data.TPartner;
import lorsalor.data.Transaction;
import lorsalor.data.Type;

/**
 * The store jobs that the tabs run, one short test a job, on the store a subclass makes: it is
 * connected and its tables initialized.
 */
public abstract class StoreJobs extends TestCase {

  /**
   * The store under test; setUp replaces it, and tests that reconnect assign a fresh store to it.
   */
  protected DBI db = null;

  /**
   * Fixed validity times, with until 360000 ms (six minutes) after from, so dates read back can be
   * compared exactly with assertEquals.
   */
  protected final Date from = new Date(1000000000000L);
  protected final Date until = new Date(1000000360000L);

  /** A new store, loaded by its class name as the Database tab loads it. */
  protected abstract DBI newStore() throws Exception;

  /** The properties the Database tab hands to connect. */
  protected abstract Properties settings() throws Exception;

  /** Settings read from a test resource, for the stores on a database server. */
  protected Properties settingsFrom(String resource) throws Exception {
    Properties properties = new Properties();
    // The leading slash in the resource names makes Class.getResourceAsStream look them up from
    // the classpath root rather than from this class's package.
    properties.load(getClass().getResourceAsStream(resource));
    return properties;
  }

  protected void setUp() throws Exception {
    db = newStore();
    db.connect(settings());
    // Any failure of drop, such as on a store that has no tables yet, is ignored so that create
    // still runs.
    try { db.drop(); } catch (Exception E) { }
    db.create();
  }

  protected void tearDown() throws Exception {
    // Several tests disconnect or replace the store themselves, so a second disconnect is avoided.
    if (db.isConnected()) {
      db.disconnect();
    }
  }

  public void testConnectDisconnectConnect() throws Exception {
    assertTrue(db.isConnected());
    db.disconnect();
    assertFalse(db.isConnected());
    // The same settings must work again after a disconnect.
    db.connect(settings());
    assertTrue(db.isConnected());
  }

  public void testInitializeTablesGivesEmptyViews() throws Exception {
    // A row is stored first so the test shows that drop and create empty a table that held data,
    // not only one that started empty.
    db.insert(new Configuration("left", "over"));
    db.drop();
    db.create();
    Object[][][] views = { db.categoryTable(), db.appelRuleSetTable(), db.purposeTable(),
      db.recipientTable(), db.certificateTable(), db.chainTable(), db.configurationTable(),
      db.dataFieldTable(), db.personTable(), db.propertyTable(), db.pseudonymTable(),
      db.pseudonymTypeTable(), db.publicKeyTable(), db.roleTable(), db.ruleTable(),
      db.secretKeyTable(), db.tPartnerTable(), db.transactionTable(), db.typeTable() };
    for (int i = 0; i < views.length; i++) {
      // The message carries the index into views, which follows the order of the listing above.
      assertEquals("view " + i, 0, views[i].length);
    }
  }

  public void testPseudonymsTypesAndProperties() throws Exception {
    SecretKey key = new SecretKey("skey1".getBytes(), new byte[] {1, 2, 3});
    Certificate cert = new Certificate("cert1".getBytes(), new byte[] {4, 5});
    db.insert(key);
    db.insert(cert);
    Property prop = new Property("age");
    db.insert(prop);
    db.insert(prop, new Certificate[] {cert});
    PseudonymType type = new PseudonymType("shopper");
    db.insert(type);
    // The master key is read back from the store by its ID instead of reusing the local object, so
    // the pseudonym refers to the key as stored.
    Pseudonym nym = new Pseudonym("alias", db.selectSecretKey("skey1".getBytes()));
    db.insert(nym);
    db.insert(nym, new Property[] {prop});
    db.insert(nym, new PseudonymType[] {type});

    // Each link is checked from both ends: the pseudonym's properties and types, the property's
    // certificates, and the pseudonyms holding that property or that type.
    assertEquals("alias", db.selectPseudonym(nym.getID()).getName());
    assertEquals("skey1", new String(db.selectPseudonym(nym.getID()).getMasterKey().getID()));
    assertEquals("age", db.selectProperty(nym)[0].getName());
    assertEquals("shopper", db.selectPseudonymType(nym)[0].getName());
    assertEquals("cert1", new String(db.selectCertificate(prop)[0].getID()));
    assertEquals("alias", db.selectPseudonym(prop)[0].getName());
    assertEquals("alias", db.selectPseudonym(type)[0].getName());
    assertEquals(1, db.pseudonymTable().length);

    // Updates pass fresh objects built with the stored IDs; the asserts after them read back by
    // those same IDs.
    db.update(new Pseudonym(nym.getID(), "other", key));
    db.update(new PseudonymType(type.getID(), "buyer"));
    db.update(new Property(prop.getID(), "height"));
    // set with an empty array removes every link of that kind, so the certificate select below
    // finds none.
    db.set(prop, new Certificate[0]);
    assertEquals("other", db.selectPseudonym(nym.getID()).getName());
    assertEquals("buyer", db.selectPseudonymType(type.getID()).getName());
    assertEquals("height", db.selectProperty(prop.getID()).getName());
    assertEquals(0, db.selectCertificate(prop).length);

    // The pseudonym's links are cleared before it and its type and property are deleted, so no
    // link is left pointing at a deleted row.
    db.set(nym, new Property[0]);
    db.set(nym, new PseudonymType[0]);
    assertEquals(0, db.selectProperty(nym).length);
    // Each delete is given the object read back from the store rather than the local one.
    db.delete(db.selectPseudonym(nym.getID()));
    db.delete(db.selectPseudonymType(type.getID()));
    db.delete(db.selectProperty(prop.getID()));
    assertEquals(0, db.pseudonymTable().length);
    assertEquals(0, db.pseudonymTypeTable().length);
    assertEquals(0, db.propertyTable().length);
  }

  public void testKeyPairsAndCertificates() throws Exception {
    PublicKey key = new PublicKey("pkey1".getBytes(), new byte[] {9, 8});
    Certificate held = new Certificate("held".getBytes(), new byte[] {1});
    Certificate signing = new Certificate("signing".getBytes(), new byte[] {2});
    db.insert(key);
    db.insert(held);
    db.insert(signing);
    // Two kinds of link: insert(key, certificates) records certificates the key holds, and
    // insert(certificate, key) links a certificate to a key; the boolean of the selects below
    // picks between them (false gives held, true gives signing).
    db.insert(key, new Certificate[] {held});
    db.insert(signing, key);

    assertEquals(1, db.publicKeyTable().length);
    assertEquals(2, db.certificateTable().length);
    // Index 1 of the encoded bytes {9, 8} is 8, so the bytes come back whole and in order.
    assertEquals(8, db.selectPublicKey("pkey1".getBytes()).getEncoded()[1]);
    assertEquals("held", new String(db.selectCertificate(key, false)[0].getID()));
    assertEquals("signing", new String(db.selectCertificate(key, true)[0].getID()));
    assertEquals("pkey1", new String(db.selectPublicKey(signing, true)[0].getID()));
    assertEquals(2, db.selectCertificate("signing".getBytes()).getValue()[0]);
  }

  public void testCertificatesBySignerAndKeys() throws Exception {
    PublicKey signer = new PublicKey("signer".getBytes(), new byte[] {1});
    PublicKey[] keys = { new PublicKey("key1".getBytes(), new byte[] {2}),
      new PublicKey("key2".getBytes(), new byte[] {3}) };
    Certificate both = new Certificate("both".getBytes(), new byte[] {4});
    Certificate keyOnly = new Certificate("keyonly".getBytes(), new byte[] {5});
    db.insert(signer);
    db.insert(keys[0]);
    db.insert(keys[1]);
    db.insert(both);
    db.insert(keyOnly);
    db.insert(signer, new Certificate[] {both});
    db.insert(both, keys[1]);
    db.insert(keyOnly, keys[0]);

    // A certificate is found only if the signer holds it and it is linked to one of the keys: both
    // qualifies through signer and keys[1], while keyOnly is linked to keys[0] but not held by the
    // signer, so exactly one is returned.
    Certificate[] found = db.selectCertificate(signer, keys);
    assertEquals(1, found.length);
    assertEquals("both", new String(found[0].getID()));
  }

  public void testTradingPartnersPersonsAndTypes() throws Exception {
    PublicKey key = new PublicKey("pkey2".getBytes(), new byte[] {7});
    db.insert(key);
    Person person = new Person("Alice");
    db.insert(person);
    Type type = new Type("shop");
    db.insert(type);
    TPartner partner = new TPartner("Store", key, person);
    db.insert(partner);
    db.insert(partner, new Type[] {type});

    assertEquals("Alice", db.selectTPartner(partner.getID()).getPerson().getName());
    assertEquals("pkey2", new String(db.selectTPartner(partner.getID()).getPublicKey().getID()));
    assertEquals("shop", db.selectType(partner)[0].getName());
    assertEquals(1, db.tPartnerTable().length);

    // Passing null as the person in the update removes the partner's person, which the select then
    // returns as null.
    db.update(new TPartner(partner.getID(), "Market", key, null));
    db.update(new Person(person.getID(), "Bob"));
    db.update(new Type(type.getID(), "bank"));
    db.set(partner, new Type[0]);
    assertEquals("Market", db.selectTPartner(partner.getID()).getName());
    assertNull(db.selectTPartner(partner.getID()).getPerson());
    assertEquals("Bob", db.selectPerson(person.getID()).getName());
    assertEquals("bank", db.selectType(type.getID()).getName());
    assertEquals(0, db.selectType(partner).length);

    db.delete(db.selectTPartner(partner.getID()));
    db.delete(db.selectPerson(person.getID()));
    db.delete(db.selectType(type.getID()));
    assertEquals(0, db.tPartnerTable().length);
    assertEquals(0, db.personTable().length);
    assertEquals(0, db.typeTable().length);
  }

  public void testDataFieldsCategoriesAndCertificates() throws Exception {
    Category category = new Category("contact");
    db.insert(category);
    Certificate cert = new Certificate("cert2".getBytes(), new byte[] {3});
    db.insert(cert);
    DataField field = new DataField(null, "email", "a@b".getBytes(), from, until);
    db.insert(field);
    // A nonzero ID after insert shows the store sets the ID on the object it is given.
    assertTrue(field.getID() != 0);
    db.set(field, new Category[] {category});
    db.set(field, new Certificate[] {cert});

    DataField back = db.selectDataField(field.getID());
    assertEquals("email", back.getName());
    assertEquals("a@b", new String(back.getValue()));
    assertEquals(from, back.getValidFrom());
    assertEquals("contact", db.selectCategory(field)[0].getName());
    assertEquals("cert2", new String(db.selectCertificate(field)[0].getID()));
    assertEquals(1, db.dataFieldTable().length);

    Date later = new Date(until.getTime() + 60000L);
    // The update moves validUntil to later, 60000 ms after until, and changes the value; both are
    // read back below.
    db.update(new DataField(field.getID(), null, "email", "c@d".getBytes(), from, later));
    db.update(new Category(category.getID(), "address"));
    back = db.selectDataField(field.getID());
    assertEquals("c@d", new String(back.getValue()));
    assertEquals(later, back.getValidUntil());
    assertEquals("address", db.selectCategory(category.getID()).getName());

    db.set(field, new Category[0]);
    db.set(field, new Certificate[0]);
    db.delete(db.selectDataField(field.getID()));
    db.delete(db.selectCategory(category.getID()));
    assertEquals(0, db.dataFieldTable().length);
    assertEquals(0, db.categoryTable().length);
  }

  public void testDataFieldsWithoutOwner() throws Exception {
    PublicKey key = new PublicKey("pkey4".getBytes(), new byte[] {1});
    db.insert(key);
    TPartner partner = new TPartner("Shop", key, null);
    db.insert(partner);
    DataField field = new DataField(null, "email", "a@b".getBytes(), from, until);
    db.insert(field);
    // Two fields share the name email: the first has no owner, the second belongs to the partner.
    db.insert(new DataField(partner, "email", "c@d".getBytes(), from, until));

    // With a null owner only the field without owner matches, not every field of that name, so one
    // result comes back.
    DataField[] byName = db.selectDataField("email", null);
    assertEquals(1, byName.length);
    assertEquals(field.getID(), byName[0].getID());
    // The cast chooses the overload taking a TPartner; a null partner again selects only the field
    // that has no owner.
    DataField[] byOwner = db.selectDataField((TPartner) null);
    assertEquals(1, byOwner.length);
    assertEquals(field.getID(), byOwner[0].getID());
  }

  public void testTransactionWithDataFieldsPurposesRecipientsAndRoles() throws Exception {
    SecretKey secret = new SecretKey("skey3".getBytes(), new byte[] {1});
    PublicKey key = new PublicKey("pkey3".getBytes(), new byte[] {2});
    db.insert(secret);
    db.insert(key);
    Pseudonym nym = new Pseudonym("buyer", secret);
    db.insert(nym);
    TPartner partner = new TPartner("Shop", key, null);
    db.insert(partner);
    Role role = new Role("customer");
    db.insert(role);
    Transaction trans = new Transaction(from, until, nym, partner, role);
    db.insert(trans);
    // As with data fields, insert sets the transaction's ID, which the later lookups use.
    assertTrue(trans.getID() != 0);
    DataField field = new DataField(null, "address", "Street 1".getBytes(), from, until);
    db.insert(field);
    db.insert(trans, new DataField[] {field});
    Purpose purpose = new Purpose("delivery");
    db.insert(purpose);
    Recipient recipient = new Recipient("courier");
    db.insert(recipient);
    // Purposes and recipients are attached to the pair of transaction and data field, not to the
    // transaction alone.
    db.insert(trans, field, new Purpose[] {purpose});
    db.insert(trans, field, new Recipient[] {recipient});

    // Looking up by start and stop time, pseudonym and partner finds the same transaction as the
    // lookup by ID.
    assertEquals(trans.getID(), db.selectTransaction(from, until, nym, partner).getID());
    Transaction back = db.selectTransaction(trans.getID());
    assertEquals("customer", back.getRole().getName());
    assertEquals(until, back.getStopTime());
    assertEquals("address", db.selectDataField(back)[0].getName());
    assertEquals("delivery", db.selectPurpose(back, field)[0].getName());
    assertEquals("courier", db.selectRecipient(back, field)[0].getName());
    assertEquals(1, db.transactionTable().length);

    // new links of the transaction carry none of the old links' purposes or recipients
    DataField phone = new DataField(null, "phone", "123".getBytes(), from, until);
    db.insert(phone);
    db.set(trans, new DataField[] {phone});
    // back was read before the change, yet the select returns the new field, so the links are
    // looked up again from the store.
    assertEquals("phone", db.selectDataField(back)[0].getName());
    assertEquals(0, db.selectPurpose(back, phone).length);
    assertEquals(0, db.selectRecipient(back, phone).length);

    Role other = new Role("guest");
    db.insert(other);
    db.update(new Role(other.getID(), "visitor"));
    assertEquals("visitor", db.selectRole(other.getID()).getName());
    // Only the added role is deleted; the transaction's role stays, so one row remains.
    db.delete(db.selectRole("visitor"));
    assertEquals(1, db.roleTable().length);
  }

  public void testChainsRulesAndAppelRuleSets() throws Exception {
    Chain input = new Chain("input");
    Chain output = new Chain("output");
    db.insert(input);
    db.insert(output);
    db.insert(new Rule(input, "a", "accept", null));
    db.insert(new Rule(output, "b", "drop", null));
    Rule appended = new Rule(input, "c", "log", "p");
    db.insert(appended);
    // Ranks count within a chain: the rule inserted into output does not count, so appended, the
    // second rule of input, gets rank 2.
    assertEquals(2, appended.getRank());
    assertEquals(3, db.ruleTable().length);

    db.update(new Chain(input.getID(), "in"));
    // The rule at rank 2 of input is replaced by a new rule carrying that rank, changing its
    // action to reject.
    db.update(input, 2, new Rule(input, 2, "c", "reject", "q"));
    assertEquals("in", db.selectChain(input.getID()).getName());
    assertEquals("reject", db.selectRule(input.getID(), 2).getAction());
    db.delete(db.selectRule(input.getID(), 1));
    assertNull(db.selectRule(input.getID(), 1));

    db.insert(new AppelRuleSet("set1", "<appel/>"));
    // Rule sets are matched by name, so an update with the same name replaces the stored value.
    db.update(new AppelRuleSet("set1", "<other/>"));
    assertEquals("<other/>", db.selectAppelRuleSet("set1").getValue());
    db.delete(db.selectAppelRuleSet("set1"));
    assertEquals(0, db.appelRuleSetTable().length);

    db.delete(db.selectRule(input.getID(), 2));
    db.delete(db.selectChain(input.getID()));
    // Only the output chain and its rule remain.
    assertEquals(1, db.chainTable().length);
  }

  public void testConfigurationEntries() throws Exception {
    db.insert(new Configuration("colour", "red"));
    db.update(new Configuration("colour", "blue"));
    assertEquals("blue", db.selectConfiguration("colour").getValue());
    assertEquals(1, db.configurationTable().length);
    // The delete is given a newly built object with the same name, not one read back from the
    // store.
    db.delete(new Configuration("colour", "blue"));
    assertNull(db.selectConfiguration("colour"));
  }
}
