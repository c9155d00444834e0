/*
 * Exercises Property through JUnit 3, running each public test_ method separately against small
 * Property objects. The tests cover rejection of a zero ID and a null name, how getID and setID
 * treat 0 as an unset ID, and how equals and hashCode choose between ID and name. The equality and
 * hash methods reuse one set of five properties: two named only, two with distinct IDs, and c5,
 * which shares c3's ID but carries name2.
 */
package lorsalor.data;

import junit.framework.TestCase;

/**
 * Test for <code>Property</code> class.
 */
public class PropertyTest
    extends TestCase
{
  /**
   * Test <code>public Property(int id, String name)</code>.
   */
  public void test_Property_int_String()
  {
    int id1 = 1;
    int id2 = 2;
    String name1 = "name1";
    String name2 = "name2";
    
    Property c1 = new Property(id1, name1);

    assertTrue(id1 == c1.getID());
    assertEquals(name1, c1.getName());

    Property c2 = new Property(id2, name2);

    assertTrue(id2 == c2.getID());
    assertEquals(name2, c2.getName());

    try
    {
      // 0 is refused because Property uses it to mean no ID. fail only runs if the constructor
      // returns, and its error is not caught here.
      Property c3 = new Property(0, name1);
      fail("IllegalArgumentException expected. " + c3);
    }
    catch(IllegalArgumentException iae)
    {
    }

    try
    {
      Property c4 = new Property(id1, null);
      fail("NullPointerException expected. " + c4);
    }
    catch(NullPointerException npe)
    {
    }
  }

  /**
   * Test <code>public Property(String name)</code>.
   */
  public void test_Property_String()
  {
    String name1 = "name1";
    String name2 = "name2";

    Property c1 = new Property(name1);

    assertEquals(name1, c1.getName());

    Property c2 = new Property(name2);

    assertEquals(name2, c2.getName());

    try
    {
      // The name-only constructor still refuses null, so every Property has a name to compare and
      // hash when it has no ID.
      Property c3 = new Property(null);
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

    Property c1 = new Property(name1);
    Property c2 = new Property(id1, name1);

    assertTrue(id1 == c2.getID());
    // c1 has no ID and reports the field default 0, while c2 reports 1.
    assertTrue(c2.getID() != c1.getID());
  }

  /**
   * Test <code>public String getName()</code>.
   */
  public void test_getName()
  {
    int id1 = 1;
    String name1 = "name1";

    Property c1 = new Property(name1);
    Property c2 = new Property(id1, name1);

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

    Property c1 = new Property(name1);
    Property c2 = new Property(id1, name1);

    // c1 goes from 0 to 3 and c2 from 1 to 2, so setID both assigns a first ID and replaces an
    // existing one.
    c1.setID(id3);
    c2.setID(id2);

    assertTrue(id3 == c1.getID());
    assertTrue(id2 == c2.getID());

    c1.setID(id1);

    assertTrue(id1 == c1.getID());

    try
    {
      // A zero ID is refused here too, so setID cannot clear an ID that is already set.
      c1.setID(0);
      fail("IllegalArgumentException expected.");
    }
    catch(IllegalArgumentException iae)
    {
    }
  }

  /**
   * Test <code>public boolean equals(Property data)</code>.
   */
  public void test_equals_Property()
  {
    int id1 = 1;
    int id2 = 2;
    String name1 = "name1";
    String name2 = "name2";

    Property c1 = new Property(name1);
    Property c2 = new Property(name2);
    Property c3 = new Property(id1, name1);
    Property c4 = new Property(id2, name2);
    Property c5 = new Property(id1, name2);
    Property c6 = null;

    assertTrue(c1.equals(c1));
    assertTrue(c3.equals(c3));
    // c3 and c5 share ID 1, so they are equal although c5's name is name2.
    assertTrue(c3.equals(c5));
    assertFalse(c1.equals(c2));
    // Both have the name name2, but c4's ID is 2 and c2's is 0. equals compares the IDs, finds 0
    // and 2, and returns false.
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

    Object c1 = new Property(name1);
    Object c2 = new Property(name2);
    Object c3 = new Property(id1, name1);
    Object c4 = new Property(id2, name2);
    Object c5 = new Property(id1, name2);
    Object c6 = null;

    // With Object variables, each call resolves to equals(Object), which casts Property arguments
    // and forwards them to equals(Property).
    assertTrue(c1.equals(c1));
    assertTrue(c3.equals(c3));
    assertTrue(c3.equals(c5));
    assertFalse(c1.equals(c2));
    assertFalse(c2.equals(c4));
    assertFalse(c4.equals(c5));
    // null fails instanceof and falls through to Object.equals, which gives false.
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

    Property c1 = new Property(name1);
    Property c2 = new Property(name2);
    Property c3 = new Property(id1, name1);
    Property c4 = new Property(id2, name2);
    Property c5 = new Property(id1, name2);

    // Without IDs, each hash is the name's String hash, and name1 and name2 differ in their last
    // character.
    assertFalse(c1.hashCode() == c2.hashCode());
    assertFalse(c1.hashCode() == c3.hashCode());
    assertFalse(c3.hashCode() == c4.hashCode());
    // c3 and c5 both hash to ID 1, which is consistent with equals treating them as equal.
    assertTrue(c3.hashCode() == c5.hashCode());
  }

  /**
   * Test <code>public String toString()</code>.
   */
  public void test_toString()
  {
    int id1 = 1;
    String name1 = "name1";

    Property c1 = new Property(name1);
    Property c2 = new Property(id1, name1);

    // toString returns the name, which the constructors keep non-null, so both calls give a
    // non-null result.
    assertNotNull(c1.toString());
    assertNotNull(c2.toString());
  }
}
