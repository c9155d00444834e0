package lorsalor.dbi;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * JUnit 3 test case for the DBI contract. The suite collects the public methods whose names start
 * with "test".
 */
public class DBITest extends TestCase {

  /**
   * Creates a test case.
   * @param aTestName the test's name
   */
  public DBITest(String aTestName) {
    super(aTestName);
  }

  /**
   * Sets up the test fixture.
   * Called before every test case method.
   */
  public void setUp() {
  }

  /**
   * Tears down the test fixture.
   * Called after every test case method.
   */
  public void tearDown() {
  }

  /**
   * Creates the test suite.
   * @return suite
   */
  public static Test suite() {
    // The class is loaded by name through classForName, so a failed lookup surfaces as an Error.
    // This keeps suite() free of a checked-exception clause.
    Class tmp =classForName("lorsalor.dbi.DBITest");
    return new TestSuite(tmp);
  }

  public void test_categoryTable() throws Exception {
    Assert.fail("Test empty.");
  }

  public void test_appelRuleSetTable() throws Exception {
    Assert.fail("Test empty.");
  }

  public void test_purposeTable() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_recipientTable() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_certificateTable() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_chainTable() throws Exception {
    Assert.fail("Test empty.");
  }

  public void test_configurationTable() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_connect() throws Exception {
    Assert.fail("Test empty.");
  }

  public void test_create() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_create_int() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_dataFieldTable() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_delete_Category() throws Exception {
    Assert.fail("Test empty.");
  }

  public void test_delete_AppelRuleset() throws Exception {
    Assert.fail("Test empty.");
  }

  public void delete_Purpose() throws Exception {
    Assert.fail("Test empty.");
  }

  public void test_delete_Recipient() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_delete_Certificate() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_delete_Chain() throws Exception {
    Assert.fail("Test empty.");
  }

  public void test_delete_Configuration() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_delete_DataField() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_delete_Person() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_delete_Property() throws Exception {
    Assert.fail("Test empty.");
  }


  public void test_delete_Pseudonym() throws Exception {
    Assert.fail("Test empty.");
  }


  /**
   * Returns the java.lang.Class object representing the class with the
   * specified name.
   */
  static Class classForName(String className) {
    Class tmp;
    try {
      tmp = Class.forName(className);
    }
    catch (ClassNotFoundException CNFE) {
      // Turns the checked ClassNotFoundException into an unchecked Error and keeps the original
      // message.
      throw new NoClassDefFoundError(CNFE.getMessage());
    }
    return tmp;
  }
}
