/*
 * Unit tests check Configuration. Both constructor arguments and the setID argument must be
 * non-null, and the getters return what was passed in. Equality and hash code depend on the id
 * alone, so entries with the same id and different values count as equal. Expected
 * NullPointerExceptions are caught in try blocks whose fail call runs only if nothing was thrown.
 */
package lorsalor.data;

import junit.framework.TestCase;

public final class ConfigurationTest extends TestCase {
	public void test_Configuration() {
		String id1 = "ID1", value1 = "value1";
		Configuration c1 = new Configuration(id1, value1);

		assertEquals(id1, c1.getID());
		assertEquals(value1, c1.getValue());

		String id2 = "ID2", value2 = "value2";
		Configuration c2 = new Configuration(id2, value2);

		assertEquals(id2, c2.getID());
		assertEquals(value2, c2.getValue());

		try {
			Configuration c3 = new Configuration(null, value1);
			fail("NullPointerException expected. " + c3);
		} catch (NullPointerException npe) {
		}

		try {
			Configuration c4 = new Configuration(id1, null);
			fail("NullPointerException expected. " + c4);
		} catch (NullPointerException npe) {
		}
	}

	public void test_getID() {
		String id1 = "ID1", id2 = "ID2", value1 = "value1";
		Configuration c1 = new Configuration(id1, value1);

		assertEquals(id1, c1.getID());

		Configuration c2 = new Configuration(id2, value1);

		assertEquals(id2, c2.getID());
	}

	public void test_getValue() {
		String id1 = "ID1", value1 = "value1", value2 = "value2";
		Configuration c1 = new Configuration(id1, value1);

		assertEquals(value1, c1.getValue());

		Configuration c2 = new Configuration(id1, value2);

		assertEquals(value2, c2.getValue());
	}

	public void test_setID() {
		String id1 = "ID1", id2 = "ID2", value1 = "value1";
		Configuration c1 = new Configuration(id1, value1);

		c1.setID(id2);
		assertEquals(id2, c1.getID());

		try {
			c1.setID(null);
			fail("NullPointerException expected.");
		} catch (NullPointerException iae) {
		}
	}

	public void test_equals_Configuration() {
		String id1 = "ID1", id2 = "ID2", value1 = "value1", value2 = "value2";
		Configuration c1 = new Configuration(id1, value1);
		Configuration c2 = new Configuration(id2, value1);
		Configuration c3 = new Configuration(id1, value2);

		assertTrue(c1.equals(c1));
		// c1 and c3 share ID1 but hold different values, and equals(Configuration) compares ids
		// only, so they match.
		assertTrue(c1.equals(c3));
		assertFalse(c1.equals(c2));
		assertFalse(c2.equals(c1));
		assertFalse(c2.equals(c3));
		// The cast picks the equals(Configuration) overload, whose null check returns false.
		assertFalse(c1.equals((Configuration) null));
	}

	public void test_equals_Object() {
		String id1 = "ID1", value1 = "value1", value2 = "value2";
		Object o1 = new Configuration(id1, value1);
		Object o2 = new Configuration(id1, value2);
		Object o3 = new Object();

		assertTrue(o1.equals(o1));
		assertTrue(o1.equals(o2));
		// o3 is not a Configuration, so equals(Object) falls back to Object's identity comparison,
		// which gives false.
		assertFalse(o1.equals(o3));
		assertFalse(o3.equals(o1));
		// Through the Object overload, null fails the instanceof test and reaches the identity
		// comparison, which gives false.
		assertFalse(o1.equals(null));
	}

	public void test_hashCode() {
		String id1 = "ID1", id2 = "ID2", value1 = "value1", value2 = "value2";
		Configuration c1 = new Configuration(id1, value1);
		Configuration c2 = new Configuration(id1, value2);
		Configuration c3 = new Configuration(id2, value1);

		// hashCode is the id's String hash, so the differing values do not matter.
		assertTrue(c1.hashCode() == c2.hashCode());
		// ID1 and ID2 differ only in their last character, so their String hashes differ by
		// exactly 1.
		assertFalse(c1.hashCode() == c3.hashCode());
	}

	public void test_toString() {
		String id1 = "ID1", value1 = "value1";
		Configuration c1 = new Configuration(id1, value1);
		
		assertNotNull(c1.toString());
	}
}
