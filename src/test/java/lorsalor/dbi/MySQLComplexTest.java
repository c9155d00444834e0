package lorsalor.dbi;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.util.Properties;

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
 * Integration tests for MySQL that insert each data object and its linking rows against a live
 * database, checking null input, a first insert and a duplicate insert.
 */
public class MySQLComplexTest extends TestCase{

	byte id[] = { 121 };

	byte val[] =
		{ 12, 23, 04, 112, 32, 127, 01, 34, (byte) 128 };

	/**
	 * The deprecated Date(year, month, day) constructor counts the year from 1900 and the month
	 * from 0, so this is 13 January 1912, not December 2012.
	 */
	Date d1 = new Date(12, 12, 12);

	Date d2 = new Date(12, 12, 15);

	PublicKey pk = new PublicKey(id, val);

	SecretKey sk = new SecretKey(id, val);

	Pseudonym pseu = new Pseudonym("pseudo", sk);

	Person p = new Person("person");

	TPartner tp = new TPartner(1, "tpartner", pk, p);

	Role r = new Role("Rolle");

	/**
	 * Field fixtures are built before any table exists, so tests that use them must first insert
	 * whatever rows they point to.
	 */
	Transaction trans = new Transaction(d1, d2, pseu, tp, r);

	Properties settings = new Properties();

	Connection connection = null;

	MySQL mysql = null;

	public MySQLComplexTest(String name){
		super(name);
	}

	/** @see junit.framework.TestCase#setUp() */
	public void setUp() throws Exception{
		//load driver
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		
		// Try to load config file
		InputStream is =
			getClass().getResourceAsStream("/lorsalor.dbi.TestMySQL.properties");
		
		// The same Properties object is reused for every test, so it is cleared before loading to
		// drop keys left by an earlier run.
		settings.clear();
		// Throws if the resource is missing, because getResourceAsStream then returns null.
		settings.load(is);
		is.close();
		
		//convert settings into url
		String hostname = settings.getProperty("hostname");
		String port = settings.getProperty("port", "");
		// An empty or missing port leaves the host without a colon; a port of 3306 becomes
		// ":3306".
		if (port != null && !port.equals("")){
			port = new String(":" + port);
		}
		String database = settings.getProperty("database");
		String username = settings.getProperty("username");
		String password = settings.getProperty("password");
		String url =
			"jdbc:mysql://" + hostname + port + "/" + database;
        //connect and creating data structure
		connection = DriverManager.getConnection(url, username, password);
		// Two connections are opened: the raw JDBC one is only closed in tearDown, while MySQL
		// builds its own from the same settings.
		mysql = new MySQL();
		mysql.connect(settings);
		setUpDatabase();

	}

	/**
	 * Creates all tabels in a database.
	 */
	public void setUpDatabase() throws Exception{
		// Table indexes 0 to 31 must match the range dropped in tearDown, or tables are left
		// behind between tests.
		for (int i = 0; i < DBI.TABLE_NAME.length; i++)
			mysql.create(i);
	}

	/**
	 * Return the tests.
	 * 
	 * @return the tests.
	 */
	public static Test suite(){

		return new TestSuite(MySQLComplexTest.class);
	}

	/** @see junit.framework.TestCase#tearDown() */
	public void tearDown() throws Exception{
		// Every table is dropped after each test, so tests share no rows and each must insert its
		// own prerequisites.
		for (int i = 0; i < DBI.TABLE_NAME.length; i++)
			mysql.drop(i);
		connection.close();

	}

	/**
	 * Keeps the suite non-empty so the fixture setup and teardown are exercised even if every
	 * other test is disabled.
	 */
	public void test_test(){
		assertTrue(true);
	}

	/**
	 * test the insert(PublicKey)
	 */
	public void test_insert_publickey() throws Exception{
		// preparation
		byte id[] = { 121 };
		byte val[] =
			{ 12, 23, 04, 112, 32, 127, 01, 34, (byte) 128 };
		PublicKey pk = null;
		//case: object is null
		try{
			// A null argument must raise an exception; the empty catch accepts any exception type.
			mysql.insert(pk);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		pk = new PublicKey(id, val);
		// The return value is taken as the number of rows written, so exactly one is expected.
		assertTrue(mysql.insert(pk) == 1);
		//case: object allready exists
		try{
			// A second insert of the same object must fail, which relies on the ID being a unique
			// key.
			mysql.insert(pk);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(pk.equals(mysql.selectPublicKey(pk.getID())));
	}

	/**
	 * test the insert(SecretKey)
	 */
	public void test_insert_secretkey() throws Exception{
		// preparation
		byte id[] = { 121 };
		byte val[] =
			{ 12, 23, 04, 112, 32, 127, 01, 34, (byte) 128 };
		SecretKey sk = null;

		//case: object is null
		try{
			mysql.insert(sk);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		sk = new SecretKey(id, val);
		assertTrue(mysql.insert(sk) == 1);
		//case: object allready exists
		try{
			mysql.insert(sk);
			fail("exception expected");
		} catch (Exception e){
		}

		//assertion: object was inserted
		assertTrue(sk.equals(mysql.selectSecretKey(sk.getID())));
	}

	/**
	 * test the insert(type)
	 */
	public void test_insert_type() throws Exception{
		// preparation
		Type t = null;
		//case: object is null
		try{
			mysql.insert(t);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		t = new Type("type");
		assertTrue(mysql.insert(t) == 1);
		//case: object allready exists
		try{
			mysql.insert(t);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(t.equals(mysql.selectType(t.getID())));
	}

	/**
	 * test the insert(person)
	 */
	public void test_insert_person() throws Exception{
		// preparation
		Person p = null;
		//case: object is null
		try{
			mysql.insert(p);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		p = new Person("name");
		assertTrue(1 == mysql.insert(p));
		//case: object allready exists
		try{
			mysql.insert(p);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(p.equals(mysql.selectPerson(p.getID())));

	}

	/**
	 * test the insert(role)
	 */
	public void test_insert_role() throws Exception{
		// preparation
		Role r = null;
		//case: object is null
		try{
			mysql.insert(r);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		r = new Role("rolle");
		assertTrue(1 == mysql.insert(r));
		//case: object allready exists
		try{
			mysql.insert(r);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(r.equals(mysql.selectRole(r.getID())));
	}

	/**
	 * test the insert(category)
	 */
	public void test_insert_category() throws Exception{
		// preparation
		Category c = null;
		//case: object is null
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		c = new Category("Category");
		assertTrue(1 == mysql.insert(c));
		//case: object allready exists
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(c.equals(mysql.selectCategory(c.getID())));
	}

	/**
	 * test the insert(certificate)
	 */
	public void test_insert_certificate() throws Exception{
		// preparation
		byte id[] = { 121 };
		byte val[] =
			{ 12, 23, 04, 112, 32, 127, 01, 34, (byte) 128 };
		Certificate c = null;
		//case: object is null
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		c = new Certificate(id, val);
		assertTrue(1 == mysql.insert(c));
		//case: object allready exists
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(c.equals(mysql.selectCertificate(c.getID())));
	}

	/**
	 * test the insert(AppelRuleSet)
	 */
	public void test_insert_appelruleset() throws Exception{
		// preparation
		AppelRuleSet ars = null;
		//case: object is null
		try{
			mysql.insert(ars);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		ars = new AppelRuleSet("id", "value");
		assertTrue(mysql.insert(ars) == 1);
		//case: object allready exists
		try{
			mysql.insert(ars);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(ars.equals(mysql.selectAppelRuleSet(ars.getID())));
	}

	/**
	 * test the insert(Chain)
	 */
	public void test_insert_chain() throws Exception{
		// preparation
		Chain c = null;
		//case: object is null
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		c = new Chain("chain");
		assertTrue(mysql.insert(c) == 1);
		//case: object allready exists
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(c.equals(mysql.selectChain(c.getID())));
	}

	/**
	 * test the insert(Configuration)
	 */
	public void test_insert_configuration() throws Exception{
		// preparation
		Configuration c = null;
		//case: object is null
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		c = new Configuration("conf", "val");
		assertTrue(mysql.insert(c) == 1);
		//case: object allready exists
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(c.equals(mysql.selectConfiguration(c.getID())));
	}
	
	/**
	 * test the insert(PseudonymType)
	 */
	public void test_insert_PseudonymType() throws Exception{
		// preparation
		PseudonymType c = null;
		//case: object is null
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		c = new PseudonymType("pseudotype");
		assertTrue(mysql.insert(c) == 1);
		//case: object allready exists
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(c.equals(mysql.selectPseudonymType(c.getID())));
	}
	
	/**
	 * test the insert(Purpose)
	 */
	public void test_insert_purpose() throws Exception{
		// preparation
		Purpose c = null;
		//case: object is null
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		c = new Purpose("purpose");
		assertTrue(mysql.insert(c) == 1);
		//case: object allready exists
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(c.equals(mysql.selectPurpose(c.getID())));
	}
	
	/**
	 * test the insert(Recipient)
	 */
	public void test_insert_recipient() throws Exception{
		// preparation
		Recipient c = null;
		//case: object is null
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		c = new Recipient("purpose");
		assertTrue(mysql.insert(c) == 1);
		//case: object allready exists
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(c.equals(mysql.selectRecipient(c.getID())));
	}
	
	/**
	 * test the insert(Rule)
	 */
	public void test_insert_rule() throws Exception{
		// preparation
		Rule c = null;
		Chain ch = new Chain("chain");
		// The rule refers to this chain, so the chain row is written before the rule.
		mysql.insert(ch);
		//case: object is null
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		c = new Rule(ch," ","sadf","sdf");
		assertTrue(mysql.insert(c) == 1);
		
		
		//case: already exists
		try{
			mysql.insert(c);
			fail("exception expected");
		} catch (Exception e){
		}
	}
	
	/**
	 * test the insert(TPartner , Type[])
	 */
	public void test_insert_tpartner_type() throws Exception{
		// preparation
		TPartner x = null;
		Type[] ya = null;
		Type y = new Type("type");
		PublicKey pk = new PublicKey(id, val);
		//case: object is null
		try{
			mysql.insert(x, ya);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new TPartner("partenr", pk, null);
		ya = new Type[1];
		ya[0] = y;
		// The partner and the type must both exist before the row linking them is inserted.
		mysql.insert(pk);
		mysql.insert(x);
		mysql.insert(y);
		assertTrue(mysql.insert(x, ya) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, ya);
			fail("exception expected");
		} catch (Exception e){
		}
	}
	
	/**
	 * test the insert(Transaction , DataField , Purpose[])
	 */
	public void test_insert_Trans_Data_Purpose() throws Exception{
				// preparation
		Transaction x = null;
		DataField df = null;
		Purpose[] ya = null;
		Purpose y = new Purpose("purp");
		//case: object is null
		try{
			// All three arguments are null here, so this only checks that a null transaction is
			// rejected.
			mysql.insert(x, df, ya);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new Transaction(d1,d2,pseu,tp, r);
		ya = new Purpose[1];
		ya[0] = y;
		// The rows the transaction refers to come first.
		mysql.insert(pk);
		mysql.insert(sk);
		mysql.insert(p);
		mysql.insert(tp);
		mysql.insert(pseu);
		mysql.insert(r);
		mysql.insert(x);
		mysql.insert(y);
		// Purposes are keyed by the link of transaction and data field, so that link comes first.
		df = new DataField(null, "field", val, d1, d2);
		mysql.insert(df);
		mysql.insert(x, new DataField[] { df });
		assertTrue(mysql.insert(x, df, ya) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, df, ya);
			fail("exception expected");
		} catch (Exception e){
		}
	}

}
