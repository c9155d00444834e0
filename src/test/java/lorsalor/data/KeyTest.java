/*
 * Checks the key types through JUnit 3, which runs each public test_ method of this TestCase on
 * its own. Every method builds PublicKey and SecretKey objects from small byte arrays and asserts
 * on what getID, getEncoded, equals, hashCode and toString return, so both subtypes of Key must
 * meet the same expectations. Array results are compared by content, and the equality and hash
 * tests expect the ID bytes alone to decide the outcome, with the encoded value left out.
 */
package lorsalor.data;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Test for <code>Key</code> class.
 */
public class KeyTest
    extends TestCase
{
  /**
   * Test <code>public Key(byte[] id, byte[] value)</code>.
   */
  public void test_KeyTest_byteA_byteA()
  {
    byte[] id1 = {1};
    byte[] value1 = {1, 2, 3};
    Key k1 = new PublicKey(id1, value1);
    Key k11 = new SecretKey(id1, value1);

    // Arrays.equals compares element by element, so these checks pass whether the getters hand
    // back the constructor's arrays or copies of them.
    assertTrue(Arrays.equals(id1, k1.getID()));
    assertTrue(Arrays.equals(value1, k1.getEncoded()));

    assertTrue(Arrays.equals(id1, k11.getID()));
    assertTrue(Arrays.equals(value1, k11.getEncoded()));

    // fail runs only if the constructor returns. The error it throws is not a
    // NullPointerException, so the empty catch lets it through and the test fails.
    try
    {
      Key k2 = new PublicKey(null, value1);
      fail("NullPointerException expected. " + k2);
    }
    catch(NullPointerException npe)
    {
    }

    try
    {
      Key k3 = new PublicKey(id1, null);
      fail("NullPointerException expected. " + k3);
    }
    catch(NullPointerException npe)
    {
    }

    // SecretKey is held to the same null checks, first for the ID and then for the value.
    try
    {
      Key k12 = new SecretKey(null, value1);
      fail("NullPointerException expected. " + k12);
    }
    catch(NullPointerException npe)
    {
    }

    try
    {
      Key k13 = new SecretKey(id1, null);
      fail("NullPointerException expected. " + k13);
    }
    catch(NullPointerException npe)
    {
    }
  }

  /**
   * Test <code>public byte[] getEncoded()</code>.
   */
  public void test_getEncoded()
  {
    byte[] id1 = {1};
    // value1 is nine bytes out of order and value2 has another length, so a getEncoded that sorted
    // its bytes or fixed their length would fail below.
    byte[] value1 = {1, 2, 3, 5, 4, 6, 8, 7, 9};
    byte[] value2 = {3, 2, 1};
    // Each pair of keys shares id1, so any difference in the results can only come from the value.
    Key k1 = new PublicKey(id1, value1);
    Key k2 = new PublicKey(id1, value2);
    Key k11 = new SecretKey(id1, value1);
    Key k12 = new SecretKey(id1, value2);

    assertTrue(Arrays.equals(value1, k1.getEncoded()));
    assertTrue(Arrays.equals(value2, k2.getEncoded()));
    assertTrue(Arrays.equals(value1, k11.getEncoded()));
    assertTrue(Arrays.equals(value2, k12.getEncoded()));
  }

  /**
   * Test <code>public byte[] getID()</code>.
   */
  public void test_getID()
  {
    byte[] id1 = {1};
    byte[] id2 = {2};
    byte[] value1 = {1, 2, 3};
    // The keys differ in ID but share one value, so getID must report the ID it was given rather
    // than anything taken from the value.
    Key k1 = new PublicKey(id1, value1);
    Key k2 = new PublicKey(id2, value1);
    Key k11 = new SecretKey(id1, value1);
    Key k12 = new SecretKey(id2, value1);

    assertTrue(Arrays.equals(id1, k1.getID()));
    assertTrue(Arrays.equals(id2, k2.getID()));
    assertTrue(Arrays.equals(id1, k11.getID()));
    assertTrue(Arrays.equals(id2, k12.getID()));
  }

  /**
   * Test <code>public boolean equals(Key data)</code>.
   */
  public void test_equals_Key()
  {
    byte[] id1 = {1};
    byte[] id2 = {2};
    // id3 is a separate array with id1's content. k1 can only equal k3 if equals compares ID
    // contents rather than array references, and k3's different value shows that the value plays
    // no part.
    byte[] id3 = {1};
    byte[] value1 = {11};
    byte[] value2 = {12};
    Key k1 = new PublicKey(id1, value1);
    Key k2 = new PublicKey(id2, value2);
    Key k3 = new PublicKey(id3, value2);

    assertTrue(k1.equals(k1));
    assertTrue(k1.equals(k3));
    assertFalse(k1.equals(k2));
    // Casting null to PublicKey makes overload resolution pick the most specific equals that
    // accepts a PublicKey. The result must be false rather than an exception.
    assertFalse(k1.equals((PublicKey)null));

    Key k11 = new SecretKey(id1, value1);
    Key k12 = new SecretKey(id2, value2);
    Key k13 = new SecretKey(id3, value2);

    assertTrue(k11.equals(k11));
    assertTrue(k11.equals(k13));
    assertFalse(k11.equals(k12));
    assertFalse(k11.equals((SecretKey)null));
  }

  /**
   * Test <code>public boolean equals(Object data)</code>.
   */
  public void test_equals_Object()
  {
    byte[] id1 = {1};
    byte[] id2 = {2};
    byte[] id3 = {1};
    byte[] value1 = {11};
    byte[] value2 = {12};
    // Because these variables are declared as Object, every call below resolves to equals(Object)
    // at compile time and reaches whatever the runtime class does there.
    Object k1 = new PublicKey(id1, value1);
    Object k2 = new PublicKey(id2, value2);
    Object k3 = new PublicKey(id3, value2);

    assertTrue(k1.equals(k1));
    assertTrue(k1.equals(k3));
    assertFalse(k1.equals(k2));
    // The (Object) cast keeps the null case on the same equals(Object) path.
    assertFalse(k1.equals((Object)null));

    Object k11 = new SecretKey(id1, value1);
    Object k12 = new SecretKey(id2, value2);
    Object k13 = new SecretKey(id3, value2);

    assertTrue(k11.equals(k11));
    assertTrue(k11.equals(k13));
    assertFalse(k11.equals(k12));
    assertFalse(k11.equals((Object)null));
  }

  /**
   * Test <code>public int hashCode()</code>.
   */
  public void test_hashCode()
  {
    byte[] id1 = {1, 2, 3, 4};
    byte[] id2 = {2, 3, 4, 5};
    byte[] value1 = {3};
    byte[] value2 = {4};
    Key k1 = new PublicKey(id1, value1);
    Key k2 = new PublicKey(id2, value2);
    // k3 shares id1 with k1 but has k2's value, which separates the ID's effect on the hash from
    // the value's.
    Key k3 = new PublicKey(id1, value2);

    assertTrue(k1.hashCode() == k1.hashCode());
    // hash code is calculated from ID
    assertTrue(k1.hashCode() == k3.hashCode());
    // The hashCode contract allows unequal objects to collide, so this asserts distinct hashes
    // only for these two particular IDs.
    assertFalse(k1.hashCode() == k2.hashCode());

    Key k11 = new SecretKey(id1, value1);
    Key k12 = new SecretKey(id2, value2);
    Key k13 = new SecretKey(id1, value2);

    assertTrue(k11.hashCode() == k11.hashCode());
    // hash code is calculated from ID
    assertTrue(k11.hashCode() == k13.hashCode());
    assertFalse(k11.hashCode() == k12.hashCode());
    // an id shorter than four bytes
    assertTrue(new PublicKey(new byte[] {1}, value1).hashCode() == new SecretKey(new byte[] {1}, value2).hashCode());
  }

  /**
   * Test <code>public String toString()</code>.
   */
  public void test_toString()
  {
    byte[] id1 = {1};
    byte[] value1 = {1};
    Key k1 = new PublicKey(id1, value1);
    Key k11 = new SecretKey(id1, value1);

    // Only non-null is checked, so any toString format passes.
    assertNotNull(k1.toString());
    assertNotNull(k11.toString());
  }
}
