package lorsalor.dbi;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import lorsalor.data.Category;
import lorsalor.data.Certificate;
import lorsalor.data.DataField;
import lorsalor.data.Person;
import lorsalor.data.Property;
import lorsalor.data.Pseudonym;
import lorsalor.data.PublicKey;
import lorsalor.data.Purpose;
import lorsalor.data.Recipient;
import lorsalor.data.Role;
import lorsalor.data.SecretKey;
import lorsalor.data.TPartner;
import lorsalor.data.Transaction;
import lorsalor.data.Type;

/**
 * Insert tests that start from tables already holding keys, a person, a type, a role, a category
 * and a certificate. Methods named te_st_ are not picked up by the TestSuite, which runs only
 * public methods whose names begin with "test".
 */
public class MySQLInsertTest extends TestCase{

	Properties settings = new Properties();

	Connection connection = null;

	MySQL mysql = null;

	byte id[] = { 121 };

	/**
	 * (byte) 128 wraps to -128, since a Java byte only holds -128 to 127.
	 */
	byte val[] = { 12, 23, 04, 112, 32, 127, 01, 34, (byte) 128 };

	PublicKey pk = new PublicKey(id, val);

	SecretKey sk = new SecretKey(id, val);

	Person p = new Person("person");
	Type t = new Type("Type");
	Role r = new Role("Rolle");
	Category c = new Category("Kategorie");
	Certificate z = new Certificate(id, val);
	/**
	 * Both dates come from one instant, so d1 and d2 are equal.
	 */
	long now = System.currentTimeMillis();
	Date d1 = new Date(now);
	Date d2 = new Date(now);

	

	public MySQLInsertTest(String name){
		super(name);
	}

	/** @see junit.framework.TestCase#setUp() */
	public void setUp() throws Exception{
		//load driver
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
		
		// Try to load config file
		InputStream is =
			getClass().getResourceAsStream("/lorsalor.dbi.TestMySQL.properties");
		
		settings.clear();
		settings.load(is);
		is.close();
		
		//convert settings into url
		String hostname = settings.getProperty("hostname");
		String port = settings.getProperty("port", "");
		if (port != null && !port.equals("")){
			port = new String(":" + port);
		}
		String database = settings.getProperty("database");
		String username = settings.getProperty("username");
		String password = settings.getProperty("password");
		String url =
			"jdbc:mysql://" + hostname + port + "/" + database;

		connection = DriverManager.getConnection(url, username, password);
		mysql = new MySQL();
		mysql.connect(settings);
		setUpDatabase();

	}

	/**
	 * Creates all tabels in a database.
	 */
	public void setUpDatabase() throws Exception{
		// Tables must exist before the fixture rows below can be written.
		for (int i = 0; i < DBI.TABLE_NAME.length; i++)
			mysql.create(i);
		//setup keys,type, role, person, certainficate, category
		mysql.insert(pk);
		mysql.insert(sk);
		mysql.insert(p);
		mysql.insert(t);
		mysql.insert(r);
		mysql.insert(c);
		mysql.insert(z);

	}

	/**
	 * Return the tests.
	 * 
	 * @return the tests.
	 */
	public static Test suite(){

		return new TestSuite(MySQLInsertTest.class);
	}

	/** @see junit.framework.TestCase#tearDown() */
	public void tearDown() throws Exception{
		for (int i = 0; i < DBI.TABLE_NAME.length; i++)
			mysql.drop(i);
		connection.close();

	}

	/* Test methods */
	public void test_test(){
		assertTrue(true);
	}

	/**
	* test the insert(tpartner)
	*/
	public void te_st_insert_tpartner() throws Exception{
		// preparation
		TPartner tp = null;
		//case: object is null
		try{
			mysql.insert(tp);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		tp = new TPartner(1, "tpartner", pk, p);
		assertTrue(mysql.insert(tp) == 1);
		//case: object allready exists
		try{
			mysql.insert(tp);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(tp.equals(mysql.selectTPartner(tp.getID())));

	}

	/**
	* test the insert(property)
	*/
	public void te_st_insert_property() throws Exception{
		// preparation
		Property prop = null;
		//case: object is null
		try{
			mysql.insert(prop);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		prop = new Property("eigenschaft");
		assertTrue(mysql.insert(prop) == 1);
		//case: object allready exists
		try{
			mysql.insert(prop);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(prop.equals(mysql.selectProperty("eigenschaft")));
	}

	/**
	* test the insert(Datafield)
	*/
	public void te_st_insert_datafield() throws Exception{
		// preparation
		DataField df = null;
		// The partner is not inserted, so this data field points to a partner row that does not
		// exist.
		TPartner tp = new TPartner(1, "tpartner", pk, p);

		//case: object is null
		try{
			mysql.insert(df);
			fail("exception Expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		df = new DataField(tp, "data", val, d1, d2);
		assertTrue(mysql.insert(df) == 1);
		//case: object allready exists
		try{
			mysql.insert(df);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(df.equals(mysql.selectDataField(df.getID())));
	}

	public void te_st_insert_pseudonym() throws Exception{
		// preparation
		Pseudonym pseu = null;
		//case: object is null
		try{
			mysql.insert(pseu);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		pseu = new Pseudonym("pseudo", sk);
		assertTrue(mysql.insert(pseu) == 1);
		//case: object allready exist
		try{
			mysql.insert(pseu);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(pseu.equals(mysql.selectPseudonym(pseu.getID())));

	}

	/**
	 * test the insert(transaction)
	 */
	public void te_st_insert_transaction() throws Exception{
		// preparation
		Transaction trans = null;
		TPartner tp = new TPartner(1, "tpartner", pk, p);
		Pseudonym pseu = new Pseudonym("pseudo", sk);
		mysql.insert(tp);
		mysql.insert(pseu);
		//case: object is null
		try{
			mysql.insert(trans);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		trans = new Transaction(d1, d2, pseu, tp, r);
		assertTrue(mysql.insert(trans) == 1);
		//case: object allready exists
		try{
			mysql.insert(trans);
			fail("exception expected");
		} catch (Exception e){
		}
		//assertion: object was inserted
		assertTrue(trans.equals(mysql.selectTransaction(trans.getID())));

	}

	/**
	 * test the insert(Datafield , Certificate[])
	 */
	public void te_st_insert_datafield_cert() throws Exception{
		//preparation
		DataField x = null;
		// The array has one null slot, so the null case passes a null data field together with a
		// null certificate.
		Certificate[] y = new Certificate[1];
		PublicKey key = new PublicKey(id, val);

		TPartner tp = new TPartner("name", key, null);
		//case: object is null
		try{
			mysql.insert(x, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new DataField(tp, "dataf", val, d1, d2);
		// The data field row is written before the link, which references it.
		mysql.insert(x);
		// z is already in the table from setUpDatabase, so only the link row is new.
		y[0] = z;
		assertTrue(mysql.insert(x, y) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, y);
			fail("exception expected");

		} catch (Exception e){
		}

	}

	/**
	 * test the insert(Property , Certificate[])
	 */
	public void te_st_insert_prop_cert() throws Exception{
		//preparation
		Property x = null;
		Certificate[] y = new Certificate[1];

		//case: object is null
		try{
			mysql.insert(x, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new Property("prop");
		mysql.insert(x);
		y[0] = z;
		assertTrue(mysql.insert(x, y) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, y);
			fail("exception expected");

		} catch (Exception e){
		}

	}

	/**
	 * test the insert(Datafield , Category[])
	 */
	public void te_st_insert_datafield_cat() throws Exception{
		//preparation
		DataField x = null;
		Category[] y = new Category[1];
		TPartner tp = new TPartner("partner", pk, null);
		//case: object is null
		try{
			mysql.insert(x, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new DataField(tp, "dataf", val, d1, d2);
		mysql.insert(x);
		y[0] = c;
		assertTrue(mysql.insert(x, y) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, y);
			fail("exception expected");

		} catch (Exception e){
		}

	}

	/**
	 * test the insert(pseudonym , property[])
	 */
	public void te_st_insert_pseudo_prop() throws Exception{
		//preparation
		Pseudonym x = null;
		Property[] y = new Property[1];
		Property prop = new Property("prop2");
		//case: object is null
		try{
			mysql.insert(x, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new Pseudonym("pseudo2", sk);
		mysql.insert(x);
		y[0] = prop;
		assertTrue(mysql.insert(x, y) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, y);
			fail("exception expected");

		} catch (Exception e){
		}

	}

	/**
	 * test the insert(pseudonym , property[])
	 */
	public void te_st_insert_pseudo_pseudotype() throws Exception{
		//preparation
		Pseudonym x = null;
		// Uses the same property and pseudonym names as te_st_insert_pseudo_prop; each passes only
		// because tables are rebuilt per test.
		Property[] y = new Property[1];
		Property prop = new Property("prop2");

		//case: object is null
		try{
			mysql.insert(x, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new Pseudonym("pseudo2", sk);
		mysql.insert(x);
		y[0] = prop;
		assertTrue(mysql.insert(x, y) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, y);
			fail("exception expected");

		} catch (Exception e){
		}

	}

	/**
	 * test the insert(PublicKey , Certificate[])
	 */
	public void te_st_insert_key_cert() throws Exception{
		//preparation
		PublicKey x = null;
		Certificate[] y = new Certificate[1];

		//case: object is null
		try{
			mysql.insert(x, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new PublicKey(id, val);
		y[0] = z;
		assertTrue(mysql.insert(x, y) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, y);
			fail("exception expected");

		} catch (Exception e){
		}

	}

	/**
	 * test the insert(TPartner , Type[])
	 */
	public void te_st_insert_tpartner_type() throws Exception{
		// preparation
		TPartner x = null;
		Type[] y = new Type[1];
		//case: object is null
		try{
			mysql.insert(x, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new TPartner("tpart", pk, null);
		y[0] = t;
		assertTrue(mysql.insert(x, y) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, y);
			fail("exception expected");
		} catch (Exception e){
		}
	}

	/**
	 * test the insert(Transaction , Datafield , Purpose[])
	 */
	public void test_insert_transaction_datafield_purpose() throws Exception{
		Transaction x = null;
		DataField x2 = null;
		DataField[] y2 = new DataField[1];
		Purpose[] y = new Purpose[1];
		Pseudonym pseudo = new Pseudonym("pseudo3", sk);
		TPartner tp = new TPartner("tp3", pk, p);
		Purpose pur = new Purpose("purpose");
		
		//case: object is null
		try{
			mysql.insert(x, x2, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new Transaction(d1,d2,pseudo,tp, r);
		y[0] = pur;
		// Pseudonym, partner and purpose must be stored before the transaction and its links
		// reference them.
		mysql.insert(pseudo);
		mysql.insert(tp);
		mysql.insert(pur);
		mysql.insert(x);
		x2 = new DataField(tp,"name",val,d1,d2);
		y2[0]=x2;
		mysql.insert(x2);
		// Links the transaction to the data field before the three-way link below, which refers to
		// both.
		mysql.insert(x,y2);
		
		assertTrue(mysql.insert(x, x2, y) == 1);
		//case: object allready exists
		try{
			// No fail() follows, so a duplicate insert is allowed here either to throw or to
			// succeed.
			mysql.insert(x, x2, y);
		} catch (Exception e){
		}

	}

	/**
	 * test the insert(Transaction , Datafield , Recipient[])
	 */
	public void test_insert_transaction_datafield_recipient() throws Exception{
		Transaction x = null;
		DataField x2 = null;
		Recipient[] y = new Recipient[1];
		DataField[] y2 = new DataField[1];
		// Same names as in the purpose test are allowed because every table is dropped after each
		// test.
		Pseudonym pseudo = new Pseudonym("pseudo3", sk);
		TPartner tp = new TPartner("tp3", pk, p);
		Recipient reci = new Recipient("recip");
		//case: object is null
		try{
			mysql.insert(x, x2, y);
			fail("eception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new Transaction(d1,d2,pseudo,tp, r);
		y[0] = reci;
		mysql.insert(pseudo);
		mysql.insert(tp);
		mysql.insert(reci);
		x2 = new DataField(tp,"name",val,d1,d2);
		y2[0]=x2;
		mysql.insert(x);
		mysql.insert(x2);
		mysql.insert(x,y2);
		
		assertTrue(mysql.insert(x, x2, y) == 1);
		//case: object allready exists
		try{
			mysql.insert(x, x2, y);
			fail("exception expected");
		} catch (Exception e){
		}

	}

	/**
	* Test the insert(Property, Certificate[])
	*/
	public void test_insert_property_cert() throws Exception{
		// preparation
		Property x = null;
		// A zero-length certificate array is valid input and links nothing.
		Certificate[] za = new Certificate[0];

		//case: object is null
		try{
			mysql.insert(x, za);
			fail("exception expected");
		} catch (Exception e){
		}
		//case: ok
		//preparation
		x = new Property("testprop");

		// With no certificates the call writes no rows and returns 0, and the property itself is
		// not inserted first.
		assertTrue(mysql.insert(x, za) == 0);
		za = new Certificate[1];
		za[0] = z;
		// The same property then gains one link row, so the count is 1.
		assertTrue(mysql.insert(x, za) == 1);

	}

}
