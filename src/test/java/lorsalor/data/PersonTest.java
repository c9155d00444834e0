/*
 * Exercises Person through JUnit 3, one public test_ method per member: the constructors' argument
 * checks, getID and setID under the rule that 0 means no ID, and then equals, hashCode and
 * toString. Three methods build the same five persons: two with names only, two with their own ID
 * and name, and c5, which has c3's ID and c4's name. These let the assertions tell ID-based
 * matching from name-based matching.
 */
package lorsalor.data;

import junit.framework.TestCase;

/**
 * Test for <code>Person</code> class.
 */
public class PersonTest
    extends TestCase
{
  /**
   * Test <code>public Person(int id, String name)</code>.
   */
  public void test_Person_int_String()
  {
    int id1 = 1;
    int id2 = 2;
    String name1 = "name1";
    String name2 = "name2";
    
    Person c1 = new Person(id1, name1);

    assertTrue(id1 == c1.getID());
    assertEquals(name1, c1.getName());

    Person c2 = new Person(id2, name2);

    assertTrue(id2 == c2.getID());
    assertEquals(name2, c2.getName());

    // Zero is refused because Person uses 0 to mean no ID. The error from fail is not an
    // IllegalArgumentException, so the catch does not hide it.
    try
    {
      Person c3 = new Person(0, name1);
      fail("IllegalArgumentException expected. " + c3);
    }
    catch(IllegalArgumentException iae)
    {
    }

    try
    {
      Person c4 = new Person(id1, null);
      fail("NullPointerException expected. " + c4);
    }
    catch(NullPointerException npe)
    {
    }
  }

  /**
   * Test <code>public Person(String name)</code>.
   */
  public void test_Person_String()
  {
    String name1 = "name1";
    String name2 = "name2";

    Person c1 = new Person(name1);

    assertEquals(name1, c1.getName());

    Person c2 = new Person(name2);

    assertEquals(name2, c2.getName());

    try
    {
      Person c3 = new Person(null);
      fail("NullPointerException expected. " + c3);
    }
    catch(NullPointerException npe)
    {
    }
  }

  /**
   * Test <code>public int getID()</code>.
   */
  public void test_getID()
  {
    int id1 = 1;
    String name1 = "name1";

    Person c1 = new Person(name1);
    Person c2 = new Person(id1, name1);

    assertTrue(id1 == c2.getID());
    // c1 came from the name-only constructor, so its ID is still the field default 0, which
    // differs from c2's 1.
    assertTrue(c2.getID() != c1.getID());
  }

  /**
   * Test <code>public String getName()</code>.
   */
  public void test_getName()
  {
    int id1 = 1;
    String name1 = "name1";

    Person c1 = new Person(name1);
    Person c2 = new Person(id1, name1);

    assertEquals(name1, c1.getName());
    assertEquals(name1, c2.getName());
  }

  /**
   * Test <code>public void setID(int id)</code>.
   */
  public void test_setID()
  {
    int id1 = 1;
    int id2 = 2;
    int id3 = 3;
    String name1 = "name1";

    Person c1 = new Person(name1);
    Person c2 = new Person(id1, name1);

    // setID has to work both ways: here it turns c1's ID from 0 into 3 and replaces c2's ID 1 with
    // 2.
    c1.setID(id3);
    c2.setID(id2);

    assertTrue(id3 == c1.getID());
    assertTrue(id2 == c2.getID());

    c1.setID(id1);

    assertTrue(id1 == c1.getID());

    // setID refuses 0 as well, so once a person has an ID, this method cannot return it to the
    // no-ID state.
    try
    {
      c1.setID(0);
      fail("IllegalArgumentException expected.");
    }
    catch(IllegalArgumentException iae)
    {
    }
  }

  /**
   * Test <code>public boolean equals(Person data)</code>.
   */
  public void test_equals_Person()
  {
    int id1 = 1;
    int id2 = 2;
    String name1 = "name1";
    String name2 = "name2";

    Person c1 = new Person(name1);
    Person c2 = new Person(name2);
    Person c3 = new Person(id1, name1);
    Person c4 = new Person(id2, name2);
    Person c5 = new Person(id1, name2);
    Person c6 = null;

    assertTrue(c1.equals(c1));
    assertTrue(c3.equals(c3));
    // c3 and c5 both have ID 1, so they are equal despite different names; once an ID is present,
    // the name is ignored.
    assertTrue(c3.equals(c5));
    assertFalse(c1.equals(c2));
    // c2 and c4 share the name name2, but only c4 has an ID. equals therefore compares 0 with 2
    // and returns false.
    assertFalse(c2.equals(c4));
    assertFalse(c4.equals(c5));
    // An id on one side only never matches, whichever side is asked: c3 has c1's name.
    assertFalse(c3.equals(c1));
    assertFalse(c5.equals(c6));
    assertFalse(c1.equals(c6));
  }

  /**
   * Test <code>public boolean equals(Object data)</code>.
   */
  public void test_equals_Object()
  {
    int id1 = 1;
    int id2 = 2;
    String name1 = "name1";
    String name2 = "name2";

    Object c1 = new Person(name1);
    Object c2 = new Person(name2);
    Object c3 = new Person(id1, name1);
    Object c4 = new Person(id2, name2);
    Object c5 = new Person(id1, name2);
    Object c6 = null;

    // Every call resolves to equals(Object), which forwards Person arguments to equals(Person), so
    // the results must match the typed test.
    assertTrue(c1.equals(c1));
    assertTrue(c3.equals(c3));
    assertTrue(c3.equals(c5));
    assertFalse(c1.equals(c2));
    assertFalse(c2.equals(c4));
    assertFalse(c4.equals(c5));
    // A null c6 fails the instanceof check and falls to Object.equals, which returns false for
    // null.
    assertFalse(c5.equals(c6));
    assertFalse(c1.equals(c6));
  }

  /**
   * Test <code>public int hashCode()</code>.
   */
  public void test_hashCode()
  {
    int id1 = 1;
    int id2 = 2;
    String name1 = "name1";
    String name2 = "name2";

    Person c1 = new Person(name1);
    Person c2 = new Person(name2);
    Person c3 = new Person(id1, name1);
    Person c4 = new Person(id2, name2);
    Person c5 = new Person(id1, name2);

    // Without an ID, hashCode is the name's String hash. name1 and name2 differ only in their last
    // character, so their hashes differ.
    assertFalse(c1.hashCode() == c2.hashCode());
    assertFalse(c1.hashCode() == c3.hashCode());
    assertFalse(c3.hashCode() == c4.hashCode());
    // Both hash to their shared ID 1, which agrees with equals treating them as equal.
    assertTrue(c3.hashCode() == c5.hashCode());
  }

  /**
   * Test <code>public String toString()</code>.
   */
  public void test_toString()
  {
    int id1 = 1;
    String name1 = "name1";

    Person c1 = new Person(name1);
    Person c2 = new Person(id1, name1);

    // toString returns the name, and both constructors refuse a null name, so the result is
    // non-null with or without an ID.
    assertNotNull(c1.toString());
    assertNotNull(c2.toString());
  }
}
