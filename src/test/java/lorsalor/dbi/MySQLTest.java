/*
 * Exercises the MySQL database wrapper against a live server with JUnit 3 tests, each getting a
 * fresh wrapper and a separate JDBC connection from setUp. setUp reads host, port, database and
 * credentials from a classpath properties file and opens the side connection with them. The tests
 * hand the same Properties object to the wrapper's connect, so both connections reach one
 * database. Connection tests check the wrapper's connect/disconnect states. Create tests make the
 * wrapper build one table and then probe it through the side connection, and the last tests cover
 * insert, delete and selectDataField.
 */
package lorsalor.dbi;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import lorsalor.data.AppelRuleSet;

/**
 * JUnit 3 collects every public void method whose name starts with "test"; the numbers in the
 * names show an intended order, but reflection gives no guaranteed order. For that reason each
 * create test first drops its own table and ends by dropping it again, instead of relying on the
 * state a neighbouring test left behind.
 */
public class MySQLTest extends TestCase
{
    /**
     * Login properties shared by setUp, which builds the side connection's URL from them, and by
     * each test that passes them to mysql.connect. The wrapper therefore connects to the same
     * server and database as the side connection.
     */
    Properties settings = new Properties();
    /**
     * Side connection opened directly through DriverManager, separate from the wrapper's own.
     * Tests prepare their select and drop statements on it so they can see from outside whether
     * the wrapper's table creation reached the server. setUp replaces it before each test and
     * tearDown closes it.
     */
    Connection connection = null;
    /**
     * Wrapper under test, created unconnected in setUp. A test must call connect(settings) before
     * create, insert, delete or selectDataField. tearDown disconnects it only while isConnected
     * reports true.
     */
    MySQL mysql = null;

    /**
     * JUnit's runTest uses the name to pick the test method to invoke by reflection;
     * TestSuite(Class) builds one instance per test method through this constructor.
     */
    public MySQLTest(String name)
    {
        super(name);
    }

    /**
     * Runs before every test method, so each test starts with freshly loaded settings, a new side
     * connection and a new, unconnected wrapper. If any step throws, the test is reported as an
     * error and JUnit 3 skips tearDown for it.
     */
    @Override
    public void setUp() throws Exception
    {
        // Loading the driver class by this name lets its static initializer register with
        // DriverManager, which getConnection below needs to resolve the jdbc:mysql URL. If the
        // class is not on the test classpath, this throws ClassNotFoundException and every test
        // errors in setUp.
        Class.forName("org.gjt.mm.mysql.Driver").newInstance();

        // load login information from file
        InputStream is =
            getClass().getResourceAsStream("/lorsalor.dbi.TestMySQL.properties");
        // Clearing first ensures the object holds only the keys from the file, even if this
        // instance's setUp runs more than once.
        settings.clear();
        // getResourceAsStream returns null when the file is not on the classpath, in which case
        // load throws NullPointerException and setUp fails before any connection attempt.
        settings.load(is);
        is.close();

        // construct mysql jdbc connection object
        String hostname = settings.getProperty("hostname");
        // getProperty returns null for an absent key; the check below treats null and the empty
        // string alike.
        String port = settings.getProperty("port");

        // the port is optional; if given it is prefixed with a colon
        if ((port != null) && !port.equals(""))
        {
            // Example: port "3306" becomes ":3306", while an absent or empty port becomes "", so
            // the URL then carries no colon and the driver uses its default port.
            port = new String(":" + port);
        }
        else
        {
            port = "";
        }
        // An absent database key yields null, which StringBuffer.append writes as the four letters
        // "null" into the URL.
        String database = settings.getProperty("database");
        // username and password go to getConnection unchanged, null included.
        String username = settings.getProperty("username");
        String password = settings.getProperty("password");

        String url = new StringBuffer().append("jdbc:mysql://").append(
            hostname).append(port).append("/").append(database).toString();

        // Throws SQLException if the server is unreachable or rejects the credentials, which fails
        // setUp and therefore the test.
        connection = DriverManager.getConnection(url, username, password);

        // Left unconnected on purpose: test0 and test3 and the disconnect tests rely on starting
        // from the not-connected state.
        mysql = new MySQL();
    }

    /**
     * Gives runners a suite with one instance of this class for each test method.
     */
    public static Test suite()
    {
        return new TestSuite(MySQLTest.class);
    }

    @Override
    public void tearDown() throws Exception
    {
        // The test's own connection is closed, and the wrapper's where a test left it open.
        connection.close();
        // The guard matters because test2_1 and test2_3 expect disconnect on a not-connected
        // wrapper to throw; an unguarded call here would turn those tests, and any test that
        // already disconnected, into errors. If connection.close above throws, this step is
        // skipped and the wrapper stays connected.
        if (mysql.isConnected())
            mysql.disconnect();
    }

    /**
     * getURL is called before any connect, so the wrapper must return a non-null URL without
     * having seen the settings.
     */
    public void test0_getURL()
    {
        assertTrue( mysql.getURL() != null);
    }

    /**
     * Passes when connect returns normally; any exception leaves through the throws clause and
     * JUnit reports it as an error. tearDown then disconnects the wrapper.
     */
    public void test1_1_connect() throws Exception
    {
        mysql.connect( settings);
    }

    /**
     * A second connect on a connected wrapper must throw. The empty catch accepts any Exception,
     * while fail's AssertionFailedError is an Error rather than an Exception, so it is not
     * swallowed and reports a missing throw.
     */
    public void test1_2_connect() throws Exception
    {
        mysql.connect( settings);
        try
        {
            mysql.connect( settings);
            fail("Exception expected.");
        }
        catch( Exception e) { }
    }

    /**
     * disconnect on a wrapper that never connected must throw; tearDown's isConnected guard then
     * skips its own disconnect.
     */
    public void test2_1_disconnect() throws Exception
    {
        try
        {
            mysql.disconnect();
            fail("Exception expected.");
        }
        catch( Exception e) { }
    }

    /**
     * connect followed by disconnect must complete without any exception.
     */
    public void test2_2_disconnect() throws Exception
    {
        mysql.connect( settings);
        mysql.disconnect();
    }

    /**
     * The second disconnect on an already disconnected wrapper must throw, so the wrapper has to
     * remember that it was disconnected, not only that it once connected.
     */
    public void test2_3_disconnect() throws Exception
    {
        mysql.connect( settings);
        mysql.disconnect();
        try
        {
            mysql.disconnect();
            fail("Exception expected");
        }
        catch( Exception e) { }
    }

    public void test3_isConnected() throws Exception
    {
        // TODO check if it is better to use try/catch here so that the
        //      error message will say if isConnected never "goes" to true
        //      if and only if (iff) another exception is thrown.
        assertFalse(mysql.isConnected());
        // Checks all three states in order: false before connect, true after it and false again
        // after disconnect. The final false also lets tearDown skip its disconnect.
        mysql.connect(settings);
        assertTrue(mysql.isConnected());
        mysql.disconnect();
        assertFalse(mysql.isConnected());
    }

    /**
     * Presence test for the appelruleset table: drop it through the side connection, confirm it is
     * gone, have the wrapper create it, confirm it exists, then drop it. The other odd-numbered
     * create tests repeat this pattern for other tables.
     */
    public void test4_1_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from appelruleset;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table appelruleset;");
        try
        {
            // Removes a table a failed earlier run may have left behind; when the table is already
            // absent, MySQL throws an SQLException that the empty catch ignores.
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            // With the table absent, execute throws SQLException, which is caught. If the table
            // still existed, execute would return true for a SELECT and assertFalse would fail
            // with an Error that this catch does not intercept.
            assertFalse(select.execute());
        }
        catch( Exception e) { }

        // The wrapper creates the table over its own connection; probing through the side
        // connection shows that the table exists on the server, not only within the wrapper's
        // session.
        mysql.create(DBI.APPELRULESET);
        try
        {
            // A SELECT produces a ResultSet even for an empty table, so execute returns true. Only
            // an SQLException such as "table missing" reaches the catch; a failed assertTrue is an
            // Error and passes straight through.
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        // Runs only when every earlier step passed. After a failure the table stays until the next
        // test's leading drop removes it.
        drop.execute();
    }

    /**
     * Duplicate-create test: after one successful create of appelruleset, a second create of the
     * same table must throw. The even-numbered tests up to test4_22 repeat this for other tables.
     */
    public void test4_2_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from appelruleset;");
            PreparedStatement drop = connection.prepareStatement(
            "drop table appelruleset;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
        }
        catch( Exception e) { }

        // This first create must succeed; if it throws, the test errors here, no table exists, and
        // the final drop is never reached.
        mysql.create(DBI.APPELRULESET);
        try
        {
            // The wrapper is expected to report the existing table as an exception; if create
            // silently succeeds, fail records it.
            mysql.create(DBI.APPELRULESET);
            fail("exception expected");
        }
        catch( Exception e) { }
        // Drops the table made by the first create so later tests find it absent.
        drop.execute();
    }

    /**
     * Presence test for category. Unlike test4_1, the probe of the absent table must throw: a true
     * return fails assertFalse, a false return reaches fail, and only an SQLException lets the
     * test continue.
     */
    public void test4_3_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from category;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table category;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            // Either outcome that does not throw ends in an Error, which the catch(Exception)
            // below does not swallow.
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.CATEGORY);
        try
        {
            // The same probe must now return true, because the table exists once create has run.
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Duplicate-create test for category; the table is dropped first so the first create starts
     * from an absent table.
     */
    public void test4_4_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from category;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table category;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        // The first create must succeed on the freshly dropped table, or the test errors before
        // the duplicate check.
        mysql.create(DBI.CATEGORY);
        try
        {
            mysql.create(DBI.CATEGORY);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for certificate, using the strict probe that requires the select on the absent
     * table to throw.
     */
    public void test4_5_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from certificate;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table certificate;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.CERTIFICATE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Duplicate-create test for certificate: the second create on the existing table must throw.
     */
    public void test4_6_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from certificate;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table certificate;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.CERTIFICATE);
        try
        {
            mysql.create(DBI.CERTIFICATE);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for certificate_public_key, built on the same drop, probe, create and probe
     * steps.
     */
    public void test4_7_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from certificate_public_key;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table certificate_public_key;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.CERTIFICATE_PUBLIC_KEY);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
         // Cleanup so the duplicate-create test that follows, if run next, finds no table.
         drop.execute();
    }

    /**
     * Duplicate-create test for certificate_public_key.
     */
    public void test4_8_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from certificate_public_key;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table certificate_public_key;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.CERTIFICATE_PUBLIC_KEY);
        try
        {
            mysql.create(DBI.CERTIFICATE_PUBLIC_KEY);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for chain.
     */
    public void test4_9_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from chain;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table chain;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.CHAIN);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Duplicate-create test for chain.
     */
    public void test4_10_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from chain;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table chain;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.CHAIN);
        try
        {
            mysql.create(DBI.CHAIN);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for configuration.
     */
    public void test4_11_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from configuration;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table configuration;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.CONFIGURATION);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Duplicate-create test for configuration.
     */
    public void test4_12_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from configuration;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table configuration;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.CONFIGURATION);
        try
        {
            mysql.create(DBI.CONFIGURATION);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for data_field.
     */
    public void test4_13_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from data_field;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table data_field;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.DATA_FIELD);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Duplicate-create test for data_field.
     */
    public void test4_14_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from data_field;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table data_field;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.DATA_FIELD);
        try
        {
            mysql.create(DBI.DATA_FIELD);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for data_field_category.
     */
    public void test4_15_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from data_field_category;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table data_field_category;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.DATA_FIELD_CATEGORY);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Duplicate-create test for data_field_category.
     */
    public void test4_16_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from data_field_category;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table data_field_category;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.DATA_FIELD_CATEGORY);
        try
        {
            mysql.create(DBI.DATA_FIELD_CATEGORY);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for data_field_certificate.
     */
    public void test4_17_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from data_field_certificate;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table data_field_certificate;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.DATA_FIELD_CERTIFICATE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
         drop.execute();
    }

    /**
     * Duplicate-create test for data_field_certificate.
     */
    public void test4_18_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from data_field_certificate;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table data_field_certificate;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.DATA_FIELD_CERTIFICATE);
        try
        {
            mysql.create(DBI.DATA_FIELD_CERTIFICATE);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for disclosure_purpose.
     */
    public void test4_19_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from disclosure_purpose;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table disclosure_purpose;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.DISCLOSURE_PURPOSE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Duplicate-create test for disclosure_purpose.
     */
    public void test4_20_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from disclosure_purpose;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table disclosure_purpose;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.DISCLOSURE_PURPOSE);
        try
        {
            mysql.create(DBI.DISCLOSURE_PURPOSE);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for disclosure_recipient.
     */
    public void test4_21_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from disclosure_recipient;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table disclosure_recipient;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.DISCLOSURE_RECIPIENT);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Duplicate-create test for disclosure_recipient. From here on only presence tests follow, one
     * per remaining table constant.
     */
    public void test4_22_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from disclosure_recipient;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table disclosure_recipient;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        mysql.create(DBI.DISCLOSURE_RECIPIENT);
        try
        {
            mysql.create(DBI.DISCLOSURE_RECIPIENT);
            fail("exception expected");
        }
        catch( Exception e) { }
        drop.execute();
    }

    /**
     * Presence test for master.
     */
    public void test4_23_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from master;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table master;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.MASTER);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for person.
     */
    public void test4_24_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from person;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table person;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PERSON);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for property.
     */
    public void test4_25_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from property;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table property;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PROPERTY);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for property_certificate.
     */
    public void test4_26_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from property_certificate;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table property_certificate;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PROPERTY_CERTIFICATE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for pseudonym.
     */
    public void test4_27_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from pseudonym;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table pseudonym;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PSEUDONYM);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for pseudonym_property.
     */
    public void test4_28_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from pseudonym_property;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table pseudonym_property;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PSEUDONYM_PROPERTY);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for PSEUDONYM_PSEUDONYM_TYPE; the probes and the drop name the table in upper
     * case.
     */
    public void test4_29_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from PSEUDONYM_PSEUDONYM_TYPE;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table PSEUDONYM_PSEUDONYM_TYPE;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PSEUDONYM_PSEUDONYM_TYPE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for PSEUDONYM_TYPE.
     */
    public void test4_30_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from PSEUDONYM_TYPE;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table PSEUDONYM_TYPE;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PSEUDONYM_TYPE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for PUBLIC_KEY.
     */
    public void test4_31_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from PUBLIC_KEY;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table PUBLIC_KEY;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PUBLIC_KEY);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for PUBLIC_KEY_CERTIFICATE.
     */
    public void test4_32_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from PUBLIC_KEY_CERTIFICATE;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table PUBLIC_KEY_CERTIFICATE;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PUBLIC_KEY_CERTIFICATE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
         drop.execute();
    }

    /**
     * Presence test for PURPOSE.
     */
    public void test4_33_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from PURPOSE;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table PURPOSE;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.PURPOSE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for RECIPIENT.
     */
    public void test4_34_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from RECIPIENT;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table RECIPIENT;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.RECIPIENT);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * The constant is DBI.ROLE but the probed table is ROLES, so this test ties the wrapper's
     * mapping of that constant to the plural table name.
     */
    public void test4_36_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from ROLEs;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table ROLES;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        // If the wrapper created the table under another name, the select probe below would throw
        // and reach fail.
        mysql.create(DBI.ROLE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for ROLE_TPARTNER_PSEUDONYM_TYPE.
     */
    public void test4_37_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from ROLE_TPARTNER_PSEUDONYM_TYPE;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table ROLE_TPARTNER_PSEUDONYM_TYPE;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.ROLE_TPARTNER_PSEUDONYM_TYPE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * As in test4_36, the constant DBI.RULE must produce a table named RULES for the probes to
     * pass.
     */
    public void test4_38_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from RULEs;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table RULES;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.RULE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for SECRET_KEY.
     */
    public void test4_39_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from SECRET_KEY;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table SECRET_KEY;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            assertFalse(select.execute());
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.SECRET_KEY);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for T_PARTNER. From here the absent-table probe calls execute without
     * assertFalse, but the effect is the same: any return reaches fail, and only an SQLException
     * passes.
     */
    public void test4_40_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from T_PARTNER;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table T_PARTNER;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            select.execute();
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.T_PARTNER);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for T_PARTNER_TYPE.
     */
    public void test4_41_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from T_PARTNER_TYPE;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table T_PARTNER_TYPE;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            select.execute();
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.T_PARTNER_TYPE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * The constant is DBI.TRANSACTION while the probed and dropped table is TRANSACTIONS, so the
     * wrapper must create the plural name.
     */
    public void test4_42_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from TRANSACTIONs;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table TRANSACTIONs;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            select.execute();
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.TRANSACTION);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for TRANSACTION_DATA_FIELD.
     */
    public void test4_43_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from TRANSACTION_DATA_FIELD;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table TRANSACTION_DATA_FIELD;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            select.execute();
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.TRANSACTION_DATA_FIELD);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * Presence test for TYPE.
     */
    public void test4_44_create() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from TYPE;");
        PreparedStatement drop = connection.prepareStatement(
            "drop table TYPE;");
        try
        {
            drop.execute();
        }
        catch( Exception e) { }

        try
        {
            select.execute();
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.TYPE);
        try
        {
            assertTrue(select.execute());
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        drop.execute();
    }

    /**
     * insert with a null AppelRuleSet must throw. If it returned 0 instead, assertTrue would pass
     * and fail would fire; any other return fails assertTrue. Either way a non-throwing insert
     * ends the test as a failure.
     */
    public void test5_insert() throws Exception
    {
        mysql.connect(settings);
        
        AppelRuleSet d = null;
        try
        {
            assertTrue(0 == mysql.insert(d));
            fail("exception expected");
        }
        catch( Exception e) {}
    }

    /**
     * insert before the table exists must throw, and after create it must report one inserted row.
     * The test does not drop appelruleset first, so it expects earlier tests to have left that
     * table absent.
     */
    public void test5_1_insert() throws Exception
    {
        mysql.connect(settings);
        PreparedStatement select = connection.prepareStatement(
            "select * from appelruleset where id ='test';");
        PreparedStatement drop = connection.prepareStatement(
            "drop table appelruleset;");
        AppelRuleSet data = new AppelRuleSet("testID", "testval");
        // The id set here is the one the select's where clause matches.
        data.setID("test");

        try
        {
            // With no table, insert is expected to throw; any return ends in an Error from
            // assertFalse or fail, which is not caught.
            assertFalse(1 == mysql.insert(data));
            fail("exception expected");
        }
        catch( Exception e) { }

        // If a leftover appelruleset table exists, this create throws and the test errors, given
        // the duplicate-create behaviour test4_2 expects.
        mysql.create(DBI.APPELRULESET);
        try
        {
            // The return value is the number of rows written, so one record must give exactly 1.
            assertTrue(1 == mysql.insert(data));
        }
        catch( Exception e)
        {
            // something went wrong, no exception expected
            fail("no exception expected");
        }
        select.execute();
        // Removes the table through the side connection so later tests start without it.
        drop.execute();
    }

    /**
     * delete on a missing table must throw; once the record exists, the first delete must report 1
     * removed row and a repeat must report 0, so the returned count reflects the rows actually
     * matched.
     */
    public void test6_delet() throws Exception
    {
        mysql.connect(settings);
        AppelRuleSet data = new AppelRuleSet("testID", "testval");

        try
        {
            // Before create(DBI.APPELRULESET) the table is expected to be absent, so delete must throw.
            assertTrue(0 == mysql.delete(data));
            fail("exception expected");
        }
        catch( Exception e) { }

        mysql.create(DBI.APPELRULESET);
        // The inserted record is the one the deletes below must match; insert's return value is
        // not checked here.
        mysql.insert(data);
        // The first delete removes the single row inserted above.
        assertTrue(1 == mysql.delete(data));
        // The row is already gone, so no row matches and the count is 0 rather than an exception.
        assertTrue(0 == mysql.delete(data));
        // The table is dropped through the wrapper's own drop rather than the side connection,
        // which also exercises that method.
        mysql.drop(DBI.APPELRULESET);
    }

    /**
     * selectDataField must throw on a freshly connected wrapper when this test has prepared no
     * table; fail is an Error and escapes the catch if no exception occurs.
     */
    public void test7_selectDataField() throws Exception
    {
        mysql.connect(settings);
        try
        {
          mysql.selectDataField();
          fail("exception expected");
        } catch( Exception e) { }
    }

}
