package lorsalor.gui;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class MediatorTest extends TestCase {
  public MediatorTest(String name) {
    super(name);
  }

  public void setUp(){}
  public void tearDown(){}
  
  /**
   * The class is looked up by name once and cached in mediatorTestClass; if the name does not
   * resolve, NoClassDefFoundError is thrown.
   */
  public static Test suite() {
    return new TestSuite(mediatorTestClass == null ? (mediatorTestClass = classForName("lorsalor.gui.MediatorTest")) : mediatorTestClass);
  }
  
  public void test_getFrame() {
    // Every test here fails on purpose, so running this suite always reports failures.
    Assert.fail("Test empty.");
  }
  
  public void test_getDB() {
    Assert.fail("Test empty.");
  }
  
  public void test_isConfirmConnect() {
    Assert.fail("Test empty.");
  }
  
  public void test_isConfirmDisconnect() {
    Assert.fail("Test empty.");
  }
  
  public void test_isConfirmInsert() {
    Assert.fail("Test empty.");
  }
  
  public void test_isConfirmUpdate() {
    Assert.fail("Test empty.");
  }
  
  public void test_isConfirmDelete() {
    Assert.fail("Test empty.");
  }
  
  public void test_quit() {
    Assert.fail("Test empty.");
  }
  
  public void test_init() {
    Assert.fail("Test empty.");
  }
  
  public void test_open() {
    Assert.fail("Test empty.");
  }
  
  public void test_close() {
    Assert.fail("Test empty.");
  }
  
  public void test_sendQuit() {
    Assert.fail("Test empty.");
  }
  
  public void test_sendInit() {
    Assert.fail("Test empty.");
  }
  
  public void test_sendOpen() {
    Assert.fail("Test empty.");
  }
  
  public void test_sendClose() {
    Assert.fail("Test empty.");
  }
  
  static Class mediatorTestClass;
  
  /**
   * Turns the checked ClassNotFoundException into an error so that callers such as suite() need no
   * throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
