/*
 * Tests the update, set and delete operations of MySQL against a live MySQL database. setUp reads
 * connection settings from a classpath properties file, opens a plain JDBC connection and connects
 * a MySQL instance with the same settings, then creates every table listed in DBI.TABLE_NAME and
 * inserts a fixed set of linked fixture objects. tearDown drops each of those tables and closes
 * the plain connection, so every test method starts from a freshly built database. Most test
 * methods follow one pattern: a call with null must throw, a call with an object whose id is not
 * stored must throw, and a call with a stored id must return the expected count.
 */
package lorsalor.dbi;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Properties;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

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

public class MySQLupdateTest extends TestCase {
	
	/**
	 * Loaded anew in setUp from the classpath resource lorsalor.dbi.TestMySQL.properties. The same
	 * Properties are passed to MySQL.connect, so both connections reach the same database.
	 */
	Properties settings = new Properties();
	/**
	 * Plain JDBC connection opened in setUp; in the shown code it is only closed again in
	 * tearDown, while all database work goes through mysql.
	 */
	Connection connection = null; 
	/**
	 * Created and connected in setUp before setUpDatabase runs, since create and insert need a
	 * live connection.
	 */
	MySQL mysql = null;
	
	// Daten
	byte[] id = {'y'};
	/**
	 * Shared byte payload used as the value of the public key, the secret key, the certificate and
	 * the data field below, with id as their common id.
	 */
	byte[] val = {12,23,4,112,32,127,1,34,-128};
	/**
	 * pk and sk are built from the same id and val arrays, so they share byte content.
	 */
	PublicKey pk = new PublicKey(id,val);
	SecretKey sk = new SecretKey(id,val);
	Person p = new Person("person");
	Type t = new Type("Type");
	Role r = new Role("Rolle");
	Category c = new Category("Kategorie");
	Certificate z = new Certificate(id,val);
	Configuration config = new Configuration("conf", "val");
	PseudonymType pseudotype = new PseudonymType("pseudotype");
	Purpose purpose = new Purpose("purpose");
	Recipient rezip = new Recipient("Recipient");
	/**
	 * d1 and d2 come from the same millisecond value, so both dates are equal.
	 */
	long now = System.currentTimeMillis();
	java.sql.Date d1 = new java.sql.Date(now);
	java.sql.Date d2 = new java.sql.Date(now);
	/**
	 * tp refers to pk and p, so both must be stored before tp in setUpDatabase.
	 */
	TPartner tp = new TPartner(1,"tpartner",pk,p);
	/**
	 * df refers to tp, and trans below refers to pseu, tp and r; these links set the insert order
	 * used in setUpDatabase.
	 */
	DataField df = new DataField(tp,"data",val,d1,d2);
	Pseudonym pseu = new Pseudonym("pseudo",sk);
	Transaction trans = new Transaction(d1,d2,pseu,tp,r);
	AppelRuleSet ars = new AppelRuleSet("id","value");
	Chain chain = new Chain("chain");
	Property prop = new Property("prop");
	
	/**
	 * Each of these one-element arrays gets its only element in setUpDatabase, not here, so they
	 * are refilled from the same fields on every setUp.
	 */
	Category[] ca = new Category[1];
	DataField[] dfa = new DataField[1];
	Recipient[] rezipa = new Recipient[1];
	Purpose[] purposea = new Purpose[1];
	Certificate[] za = new Certificate[1];
	Property[] propa = new Property[1];
	PseudonymType[] pseudotypea = new PseudonymType[1];
	Type[] ta = new Type[1];
	
	
	
	/**
	 * JUnit 3 uses name to choose which test method this instance runs.
	 */
	public MySQLupdateTest(String name) {
		super(name);
	}
	
	/**
	 * Steps run in order: register the driver, load settings, open the JDBC connection, connect
	 * mysql, then build and fill the tables.
	 */
	@Override
	public void setUp() throws Exception {
		// Treiber registrieren
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		// Einstellungen laden
		InputStream is = this.getClass().getResourceAsStream("/lorsalor.dbi.TestMySQL.properties");
		// Clearing first means only the keys from the resource file are used for this run.
		settings.clear();
		settings.load(is);
		is.close();
		// Datenbankverbindung aufbauen
		String hostname = settings.getProperty("hostname");
		// A missing port defaults to "", so the null check below cannot match unless the file
		// gives no default; only a non-empty value gets a colon.
		String port = settings.getProperty("port", "");
		// A missing or empty port leaves the host without a colon.
		if (port != null && !port.equals(""))
			port = new String(":"+port);
		String database = settings.getProperty("database");
		String username = settings.getProperty("username");
		String password = settings.getProperty("password");
		String url = new StringBuffer()
		.append("jdbc:mysql://")
		.append(hostname)
		.append(port)
		.append("/")
		.append(database)
		.toString();
		// This connection uses the same username and password as mysql.connect, because both read
		// the same settings.
		connection = DriverManager.getConnection(url,username,password);
		// MySQL-Verbindung
		mysql = new MySQL();
		// mysql reads its own connection data from settings.
		mysql.connect(settings);
		// Must follow connect, since it creates tables and inserts rows through mysql.
		setUpDatabase();
	}
	
	/**
	 * Creates one table for each index from 0 to DBI.TABLE_NAME.length minus 1, then stores the
	 * fixture objects with referenced objects stored before the objects that refer to them.
	 */
	public void setUpDatabase() throws Exception {
		dfa[0] = df;
		rezipa[0] = rezip;
		purposea[0] = purpose;
		ca[0] = c;
		za[0] = z;
		propa[0] = prop;
		pseudotypea[0] = pseudotype;
		ta[0] = t;
		// ER anlegen
		for (int i = 0; i < DBI.TABLE_NAME.length; i++)
			mysql.create(i);
		
		// Daten eintragen
		mysql.insert(pk);		
		mysql.insert(sk);
		mysql.insert(p);
		mysql.insert(t);
		mysql.insert(r);
		mysql.insert(c);
		mysql.insert(z);
		mysql.insert(ars);
		mysql.insert(chain);
		mysql.insert(config);
		mysql.insert(pseudotype);
		mysql.insert(purpose);
		mysql.insert(rezip);
		// tp comes after pk and p, which it refers to.
		mysql.insert(tp);
		// pseu comes after sk, which it was built with.
		mysql.insert(pseu);
		// trans comes after pseu, tp and r, which it refers to.
		mysql.insert(trans);
		mysql.insert(prop);
		// df comes last because it refers to tp.
		mysql.insert(df);
		
	}
	
	/**
	 * Loads the class on the first call and keeps it in testClass; TestSuite then builds one
	 * instance for each test method of that class.
	 */
	public static Test suite() {
		return new TestSuite(testClass == null? (testClass=classForName("lorsalor.dbi.MySQLupdateTest")):testClass );
	}
	
	/**
	 * Drops every table index that setUp created, so the next setUp's create calls start on an
	 * empty schema, then closes the JDBC connection.
	 */
	@Override
	public void tearDown() throws Exception {		
		// Daten loeschen
		for (int i = 0; i < DBI.TABLE_NAME.length; i++)
			mysql.drop(i);
		// Verbindung zur MySQL-Datenbank loesen
		connection.close();
	}	
	
	/**
	 * Passes as long as setUp and tearDown run without throwing.
	 */
	public void test_test() {
		// Sanity-Check
		Assert.assertTrue(true);
	}
	
	/**
	 * The first two calls must throw; reaching Assert.fail inside a try ends in the empty catch,
	 * because AssertionFailedError is an Exception subclass in JUnit 3.
	 */
	public void te_st_update_type() throws Exception {
		// Null Werte
		Type x = null;
		// Built with the explicit id 12234, which the test expects not to be stored.
		Type y = new Type(12234,"andererneuerstring");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Type(t.getID(),"neuerstring");
		// With t's id the update is expected to touch exactly one row.
		Assert.assertTrue(mysql.update(x) == 1);
		// The test expects x to equal t although their names differ, so equality here does not
		// depend on the name.
		Assert.assertTrue(x.equals(t));
		// pruefen
		Assert.assertTrue(mysql.selectType(t.getID()).getName().equals(x.getName()));
	}

	/**
	 * Same three steps as the other update tests: null throws, an unstored id throws, and a stored
	 * id returns 1 and can be read back.
	 */
	public void test_update_person() throws Exception {
		// Null Werte
		Person x = null;
		// Built without an id, so it has no stored row for update to match.
		Person y = new Person("person2");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Person(p.getID(),"neueperson");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(p));
		// pruefen
		Assert.assertTrue(mysql.selectPerson(p.getID()).getName().equals(x.getName()));
	}
	
	public void te_st_update_role() throws Exception {
		// Null Werte
		Role x = null;
		Role y = new Role("rolle2");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Role(r.getID(),"neuerolle");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(r));
		// pruefen
		Assert.assertTrue(mysql.selectRole(r.getID()).getName().equals(x.getName()));
	}

	public void te_st_update_categorie() throws Exception {
		// Null Werte
		Category x = null;
		Category y = new Category("kategorie2");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Category(c.getID(),"neuecategory");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(c));
		// pruefen
		Assert.assertTrue(mysql.selectCategory(c.getID()).getName().equals(x.getName()));
	}

	/**
	 * A second public key is stored first so that the valid update can move tp to a key that
	 * exists in the database.
	 */
	public void te_st_update_tpartner() throws Exception {
		TPartner x = null;
		TPartner y = new TPartner("neuerTPartner",pk,null);
		// neuen oeffentlichen Schluessel einfuegen fuer anderen TPartner
		byte[] id1 = {12,23,34};
		byte[] val1 = {12,54};
		PublicKey pk2 = new PublicKey(id1,val1);
		mysql.insert(pk2);
		// Null Werte
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new TPartner(tp.getID(),"neuecategory",pk2,null);
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(tp));
		// pruefen
		Assert.assertTrue(mysql.selectTPartner(tp.getID()).getName().equals(x.getName()));
	}

	public void te_st_update_Transaction() throws Exception {
		// Pseudonym einfuegen
		Pseudonym pseudo2 = new Pseudonym("newpseudo",sk);
		// pseudo2 must be stored before a Transaction that refers to it can be written.
		mysql.insert(pseudo2);
		// Null Werte
		Transaction x = null;
		Transaction y = new Transaction(d1,d2,pseudo2,tp,r);
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Transaction(trans.getID(),d1,d2,pseudo2,tp,r);
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(trans));
		// pruefen
		Assert.assertTrue(mysql.selectTransaction(trans.getID()).getPseudonym().equals(x.getPseudonym()));
	}
	
	public void te_st_update_pseudonym() throws Exception {
		// neuen Schluessel einfuegen
		SecretKey sk2 = new SecretKey(new byte[] {12},new byte[] {12,5});
		// sk2 is stored first so that the valid update can point the pseudonym at an existing
		// secret key.
		mysql.insert(sk2);
		// Null Werte
		Pseudonym x = null;
		Pseudonym y = new Pseudonym("pseudo2",sk2);
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Pseudonym(pseu.getID(),"neuecategory",sk2);
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(pseu));
		// pruefen
		Assert.assertTrue(mysql.selectPseudonym(pseu.getID()).getName().equals(x.getName()));
	}
	
	public void te_st_update_pseudonymType() throws Exception {
		// Null Werte
		PseudonymType x = null;
		PseudonymType y = new PseudonymType("pseudo2");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new PseudonymType(pseudotype.getID(),"neuecategory");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(pseudotype));
		// pruefen
		Assert.assertTrue(mysql.selectPseudonymType(pseudotype.getID()).getName().equals(x.getName()));
	}	
	
	public void te_st_update_property() throws Exception {
		// Null Werte
		Property x = null;
		Property y = new Property("prop2");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Property(prop.getID(),"neuecategory");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(prop));
		// pruefen
		Assert.assertTrue(mysql.selectProperty(prop.getID()).getName().equals(x.getName()));
	}	
	
	public void te_st_update_apRulSet() throws Exception {
		// Null Werte
		AppelRuleSet x = null;
		AppelRuleSet y = new AppelRuleSet("app","value");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new AppelRuleSet(ars.getID(),"neuerappelrulesetvalue");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(ars));
		// pruefen
		Assert.assertTrue(mysql.selectAppelRuleSet(ars.getID()).getValue().equals(x.getValue()));
	}
	
	public void te_st_update_chain() throws Exception {
		// Null Werte
		Chain x = null;
		Chain y = new Chain("chain2");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Chain(chain.getID(),"neuer chain name");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(chain));
		// pruefen
		Assert.assertTrue(mysql.selectChain(chain.getID()).getName().equals(x.getName()));
	}
	
	public void te_st_update_configuration() throws Exception {
		// Null Werte
		Configuration x = null;
		Configuration y = new Configuration("idstring","valuestring");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Configuration(config.getID(),"neuer chain name");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(config));
		// pruefen
		Assert.assertTrue(mysql.selectConfiguration(config.getID()).getValue().equals(x.getValue()));
	}
	
	public void te_st_update_datafild() throws Exception {
		// Null Werte
		DataField x = null;
		DataField y = new DataField(tp,"datafield",val,d1,d2);
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new DataField(df.getID(),tp,"neues datenfeld",val,d1,d2);
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(df));
		// pruefen
		Assert.assertTrue(mysql.selectDataField(df.getID()).getName().equals(x.getName()));
	}

	public void te_st_update_Purpose() throws Exception {
		// Null Werte
		Purpose x = null;
		Purpose y = new Purpose("purpose2");
		try {
			mysql.update(x);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.update(y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// alles ok -> 1 zurueck
		x = new Purpose(purpose.getID(),"andererstring");
		Assert.assertTrue(mysql.update(x) == 1);
		Assert.assertTrue(x.equals(purpose));
		// pruefen
		Assert.assertTrue(mysql.selectPurpose(purpose.getID()).getName().equals(x.getName()));
	}

	/**
	 * Tests set with a data field and a list of categories; a null list is used in both failure
	 * cases.
	 */
	public void test_set_DataField_Cat() throws Exception {
		// Null Werte
		DataField x = null;
		Category[] z = null;
		DataField y = new DataField(tp,"datafield2",val,d1,d2);
		try {
			mysql.set(x,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.set(y,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// gueltige Werte
		x = new DataField(df.getID(),tp,"andererstring",val,d1,d2);
		z = new Category[1];
		z[0] = c;
		// The test expects 1 on the first call and 2 when the same list is set again for the same
		// data field.
		Assert.assertTrue(mysql.set(x,z) == 1);
		Assert.assertTrue(mysql.set(x,z) == 2);
	}
	
	/**
	 * Also checks that setting an empty certificate list afterwards leaves selectCertificate
	 * returning an empty array.
	 */
	public void test_set_property_cert() throws Exception {
		// Null Werte
		Property x = null;
		Certificate[] z = null;
		Property y = new Property("propy");
		try {
			mysql.set(x,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.set(y,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// gueltige Werte
		x = new Property("prop2");
		// The property must be stored before certificates can be set for it.
		mysql.insert(x);
		z = new Certificate[1];
		Certificate[] z2 = new Certificate[0];
		// The local z hides the field z, so this.z is needed to reach the stored certificate.
		z[0] = this.z;
		// auch testen, wenn die Liste nachher leer sein soll
		Assert.assertTrue(mysql.set(x,z) == 1);
		Assert.assertTrue(mysql.set(x,z) == 2);
		Assert.assertTrue(Arrays.equals(mysql.selectCertificate(x), z));
		// Setting the empty array z2 is expected to return 1 and to leave no certificates, as the
		// next check shows.
		Assert.assertTrue(mysql.set(x,z2) == 1);
		Assert.assertTrue(Arrays.equals(mysql.selectCertificate(x), z2));
	}
	
	/**
	 * Covers only failure cases: all arguments null, and a chain that was never stored.
	 */
	public void test_update_chain_int_rule() throws Exception {
		// 2 Null Objekte
		Chain x = null;
		int i = 0;
		Rule y = null;
		try {
			mysql.update(x,i,y);
			Assert.fail("exceotion expected");		
		}
		catch (Exception e) {}
		// Chain existiert nicht in der Datenbank
		x = new Chain("TEST");
		// The rule refers to the unstored chain x, so the update with position 0 must throw.
		y = new Rule(x,"cond","act","param");
		try {
			mysql.update(x,i,y);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
	}
	
	public void test_set_pseudo_property() throws Exception {
		// Null Werte
		Pseudonym x = null;
		Property[] z = null;
		Pseudonym y = new Pseudonym("neues Pseudo",sk);
		try {
			mysql.set(x,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.set(y,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// gueltige Werte
		x = new Pseudonym("prop2",sk);
		// The new pseudonym is stored first so that set has a row to attach properties to.
		mysql.insert(x);
		z = new Property[1];
		z[0] = prop;
		Assert.assertTrue(mysql.set(x,z) == 1);
		Assert.assertTrue(mysql.set(x,z) == 2);
	}
	
	public void test_set_pseudo_Pseudotype() throws Exception {
		// Null Werte
		Pseudonym x = null;
		PseudonymType[] z = null;
		Pseudonym y = new Pseudonym("neues Pseudo",sk);
		try {
			mysql.set(x,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.set(y,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// gueltige Werte
		x = new Pseudonym("prop2",sk);
		mysql.insert(x);
		z = new PseudonymType[1];
		z[0] = pseudotype;
		Assert.assertTrue(mysql.set(x,z) == 1);
		Assert.assertTrue(mysql.set(x,z) == 2);
	}	
	
	public void test_set_pubkey_cert() throws Exception {
		// Null Werte
		PublicKey x = null;
		Certificate[] z = null;
		// y has the same id and val as the stored pk; with a null certificate list the test
		// expects set to throw.
		PublicKey y = new PublicKey(id,val);
		try {
			mysql.set(x,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.set(y,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// gueltige Werte
		x = new PublicKey(id,val);
		z = new Certificate[1];
		z[0] = this.z;
		Assert.assertTrue(mysql.set(x,z) == 1);
		Assert.assertTrue(mysql.set(x,z) == 2);
	}
	
	public void test_set_tpartner_type() throws Exception {
		// Null Werte
		TPartner x = null;
		Type[] z = null;
		TPartner y = new TPartner("tp",pk,null);
		try {
			mysql.set(x,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.set(y,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// gueltige Werte
		x = new TPartner("tp2",pk,null);
		// The new partner is stored before set so that its id exists.
		mysql.insert(x);
		z = new Type[1];
		z[0] = t;
		Assert.assertTrue(mysql.set(x,z) == 1);
		Assert.assertTrue(mysql.set(x,z) == 2);
	}

	public void test_set_trans_data() throws Exception {
		// Null Werte
		Transaction x = null;
		DataField[] z = null;
		Transaction y = new Transaction(d1,d2,pseu,tp,r);
		try {
			mysql.set(x,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// Id existiert nicht
		try {
			mysql.set(y,z);
			Assert.fail("exception expected");		
		}
		catch (Exception e) {}
		// gueltige Werte
		x = new Transaction(trans.getID(), d1,d2,pseu,tp,r);
		z = new DataField[1];
		z[0] = df;
		Assert.assertTrue(mysql.set(x,z) == 1);
		Assert.assertTrue(mysql.set(x,z) == 2);
	}
		
	/**
	 * Null must throw; deleting an unstored role may throw or not, since its exception is caught
	 * without a fail; deleting r must remove one row.
	 */
	public void test_del_role() throws Exception {
		// null
		Role x = null;
		try {
			mysql.delete(x);
			Assert.fail("exception expected");
		}
		catch (Exception e) {}
		// Objekt existiert nicht
		x = new Role("testrolle");
		try {
			mysql.delete(x);
		}
		catch (Exception e) {}		
		// alles ok
		Assert.assertTrue(mysql.delete(r) == 1);
		// After deletion selectRole is expected to return null for r's id.
		Assert.assertFalse(mysql.selectRole(r.getID()) != null);
	}
	
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so that
	 * suite can call this inside an expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Null until the first suite call, then holds the loaded test class for later calls.
	 */
	static Class testClass;

}
