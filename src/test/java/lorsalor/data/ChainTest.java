/*
 * Unit tests pin down the expected contract of Chain: a constructor taking an id and a name, one
 * taking a name only, the getters, setID, equality, hash code and toString. Each test builds a few
 * chains by hand and checks them with JUnit 3 assertions. Expected exceptions are caught in try
 * blocks whose fail call runs only if nothing was thrown. Equality and hashing are expected to
 * follow the id once one is set, and to keep id-less chains with different names apart.
 */
package lorsalor.data;

import junit.framework.TestCase;

public class ChainTest extends TestCase {
	public void test_Chain_int_String() {
		int id1 = 1, id2 = 2;
		String name1 = "name1", name2 = "name2";
		Chain c1 = new Chain(id1, name1);

		assertTrue(id1 == c1.getID());
		assertEquals(name1, c1.getName());

		Chain c2 = new Chain(id2, name2);

		assertTrue(id2 == c2.getID());
		assertEquals(name2, c2.getName());

		try {
			// The id 0 must be rejected at construction.
			Chain c3 = new Chain(0, name1);
			// Appending c3 to the message calls its toString, but this line runs only if the
			// constructor wrongly accepted the id.
			fail("IllegalArgumentException expected. " + c3);
		} catch (IllegalArgumentException iae) {
		}

		try {
			Chain c4 = new Chain(id1, null);
			fail("NullPointerException expected. " + c4);
		} catch (NullPointerException npe) {
		}
	}

	public void test_Chain_String() {
		String name1 = "name1", name2 = "name2";
		Chain c1 = new Chain(name1);

		assertEquals(name1, c1.getName());

		Chain c2 = new Chain(name2);

		assertEquals(name2, c2.getName());

		try {
			Chain c3 = new Chain(null);
			fail("NullPointerException expected. " + c3);
		} catch (NullPointerException npe) {
		}
	}

	public void test_getID() {
		int id1 = 1;
		String name1 = "name1";
		Chain c1 = new Chain(name1);
		Chain c2 = new Chain(id1, name1);

		assertTrue(id1 == c2.getID());
		// A chain built from a name alone must not carry the id 1 that was given to c2.
		assertTrue(c2.getID() != c1.getID());
	}

	public void test_getName() {
		int id1 = 1;
		String name1 = "name1";
		Chain c1 = new Chain(name1);
		Chain c2 = new Chain(id1, name1);

		assertEquals(name1, c1.getName());
		assertEquals(name1, c2.getName());
	}

	public void test_setID() {
		int id1 = 1, id2 = 2, id3 = 3;
		String name1 = "name1";
		Chain c1 = new Chain(name1);
		Chain c2 = new Chain(id1, name1);

		// A chain built without an id can get one later, and below c1's id is replaced a second
		// time.
		c1.setID(id3);
		c2.setID(id2);

		assertTrue(id3 == c1.getID());
		assertTrue(id2 == c2.getID());

		c1.setID(id1);

		assertTrue(id1 == c1.getID());

		try {
			// 0 stays forbidden for setID, as it is for the constructor, even on a chain that
			// already has an id.
			c1.setID(0);
			fail("IllegalArgumentException expected.");
		} catch (IllegalArgumentException iae) {
		}
	}

	public void test_equals_Chain() {
		int id1 = 1, id2 = 2;
		String name1 = "name1", name2 = "name2";
		Chain c1 = new Chain(name1);
		Chain c2 = new Chain(name2);
		Chain c3 = new Chain(id1, name1);
		Chain c4 = new Chain(id2, name2);
		Chain c5 = new Chain(id1, name2);
		Chain c6 = null;

		assertTrue(c1.equals(c1));
		assertTrue(c3.equals(c3));
		// c3 and c5 share id 1 but not their names, so the name is expected to play no part once
		// ids are set.
		assertTrue(c3.equals(c5));
		// Without ids, chains with different names must differ.
		assertFalse(c1.equals(c2));
		assertFalse(c2.equals(c4));
		assertFalse(c4.equals(c5));
		// An id on one side only never matches, whichever side is asked: c3 has c1's name.
		assertFalse(c3.equals(c1));
		assertFalse(c5.equals(c6));
		assertFalse(c1.equals(c6));
	}

	public void test_equals_Object() {
		int id1 = 1, id2 = 2;
		String name1 = "name1", name2 = "name2";
		Object o1 = new Chain(name1);
		Object o2 = new Chain(name2);
		Object o3 = new Chain(id1, name1);
		Object o4 = new Chain(id2, name2);
		Object o5 = new Chain(id1, name2);
		Object o6 = null;

		assertTrue(o1.equals(o1));
		assertTrue(o3.equals(o3));
		assertTrue(o3.equals(o5));
		assertFalse(o1.equals(o2));
		assertFalse(o2.equals(o4));
		assertFalse(o4.equals(o5));
		assertFalse(o5.equals(o6));
		assertFalse(o1.equals(o6));
	}

	public void test_hashCode() {
		int id1 = 1, id2 = 2;
		String name1 = "name1", name2 = "name2";
		Chain c1 = new Chain(name1);
		Chain c2 = new Chain(name2);
		Chain c3 = new Chain(id1, name1);
		Chain c4 = new Chain(id2, name2);
		Chain c5 = new Chain(id1, name2);
		
		assertFalse(c1.hashCode() == c2.hashCode());
		// The name is the same, but only c3 has an id, and the hashes are expected to differ.
		assertFalse(c1.hashCode() == c3.hashCode());
		assertFalse(c3.hashCode() == c4.hashCode());
		// The equal chains c3 and c5 must also share a hash code, whatever their names.
		assertTrue(c3.hashCode() == c5.hashCode());
	}

	public void test_toString() {
		int id1 = 1;
		String name1 = "name1";
		Chain c1 = new Chain(name1);
		Chain c2 = new Chain(id1, name1);
		
		assertNotNull(c1.toString());
		assertNotNull(c2.toString());
	}
}
