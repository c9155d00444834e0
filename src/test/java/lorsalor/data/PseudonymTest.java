/*
 * JUnit 3 tests for Pseudonym, each building its own pseudonyms from literal IDs, names and
 * SecretKey objects and then asserting on getters, setters, equals, hashCode and toString. The
 * expected equality rule is the one PseudonymType and Purpose use: two unassigned IDs of 0 fall
 * back to the names, otherwise only the IDs are compared, and the master key plays no part.
 * Constructors are expected to reject a 0 ID with IllegalArgumentException and a null name or
 * master key with NullPointerException.
 */
package lorsalor.data;

import junit.framework.Assert;
import junit.framework.TestCase;

public class PseudonymTest extends TestCase {

	public void test_Pseudonym_int_String_SecretKey() {
		
		// setup data
		int id1 = 1;
		int id2 = 2;
		String name1 = "name1";
		String name2 = "name2";
		// Two keys with different bytes, so the getMasterKey checks can tell which key each
		// pseudonym got back.
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		SecretKey sk2 = new SecretKey(new byte[] { 2, 3, 4, 5 }, new byte[] { 2 });

		// create Pseudonym that should be ok
		Pseudonym k1 = new Pseudonym(id1, name1, sk1);
		Pseudonym k2 = new Pseudonym(id2, name2, sk2);
		Assert.assertTrue(id1 == k1.getID());
		Assert.assertEquals(name1, k1.getName());
		Assert.assertEquals(sk1, k1.getMasterKey());		
		Assert.assertTrue(id2 == k2.getID());
		Assert.assertEquals(name2, k2.getName());
		Assert.assertEquals(sk2, k2.getMasterKey());		
				
		// test instantiation with 0 id
		try {
			Pseudonym k3 = new Pseudonym(0, name1, sk1);
			// The fail line runs only if the constructor returns normally; the pseudonym is joined
			// into the message to show what was built, and the empty catch is the passing path.
			Assert.fail("IllegalArgumentException expected. " + k3);
		} catch (IllegalArgumentException iae) {
		}

		// test instantiation with null name
		try {
			Pseudonym k4 = new Pseudonym(id1, null, sk1);
			Assert.fail("NullPointerException expected. " + k4);
		} catch (NullPointerException npe) {
		}
		
		// test instantiation with null master key
		try {
			Pseudonym k5 = new Pseudonym(id1, name1, null);
			Assert.fail("NullPointerException expected. " + k5);
		} catch (NullPointerException npe) {
		}			
	}
	
	public void test_Pseudonym_String_SecretKey() {
		
		// setup data
		String name1 = "name1";
		String name2 = "name2";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		SecretKey sk2 = new SecretKey(new byte[] { 2, 3, 4, 5 }, new byte[] { 2 });

		// create Pseudonym that should be ok
		Pseudonym k1 = new Pseudonym(name1, sk1);
		Pseudonym k2 = new Pseudonym(name2, sk2);
		Assert.assertEquals(name1, k1.getName());
		Assert.assertEquals(sk1, k1.getMasterKey());		
		Assert.assertEquals(name2, k2.getName());
		Assert.assertEquals(sk2, k2.getMasterKey());		

		// test instantiation with null name
		try {
			// Same null checks for the constructor without an ID, so both construction paths must
			// reject a missing name or key.
			Pseudonym k3 = new Pseudonym(null, sk1);
			Assert.fail("NullPointerException expected. " + k3);
		} catch (NullPointerException npe) {
		}
		
		// test instantiation with null master key
		try {
			Pseudonym k4 = new Pseudonym(name1, null);
			Assert.fail("NullPointerException expected. " + k4);
		} catch (NullPointerException npe) {
		}	
	}	
	
	public void test_getID() {

		// setup data
		int id1 = 1;
		String name1 = "name1";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });

		// setup different pseudonyms
		Pseudonym c1 = new Pseudonym(name1, sk1);
		Pseudonym c2 = new Pseudonym(id1, name1, sk1);
		
		// test id
		Assert.assertTrue(id1 == c2.getID());
		// The pseudonym built from a name alone is expected to carry an ID other than the assigned
		// 1.
		Assert.assertTrue(c2.getID() != c1.getID());		
	}
	
	public void test_getName() {

		// setup data
		int id1 = 1;
		String name1 = "name1";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		
		// setup different pseudonyms
		Pseudonym c1 = new Pseudonym(name1, sk1);
		Pseudonym c2 = new Pseudonym(id1, name1, sk1);

		// test name
		Assert.assertEquals(name1, c1.getName());
		Assert.assertEquals(name1, c2.getName());		
	}
	
	public void test_getMasterKey() {

		// setup data
		int id1 = 1;
		String name1 = "name1";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		
		// setup different pseudonyms
		Pseudonym c1 = new Pseudonym(name1, sk1);
		Pseudonym c2 = new Pseudonym(id1, name1, sk1);
		
		// test master key
		Assert.assertEquals(sk1, c1.getMasterKey());
		Assert.assertEquals(sk1, c2.getMasterKey());		
	}	
	
	public void test_setID() {
	
		// setup data
		int id1 = 1;
		int id2 = 2;
		int id3 = 3;
		String name1 = "name1";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		
		// setup different pseudonyms 
		Pseudonym c1 = new Pseudonym(name1, sk1);
		Pseudonym c2 = new Pseudonym(id1, name1, sk1);
		// setID is exercised both on a pseudonym that had no ID and on one that already had one,
		// and a second call must replace the first value.
		c1.setID(id3);
		c2.setID(id2);
		Assert.assertTrue(id3 == c1.getID());
		Assert.assertTrue(id2 == c2.getID());
		c1.setID(id1);
		Assert.assertTrue(id1 == c1.getID());		
		
		// test setting illegal id
		try {
			// Zero stays forbidden after construction too, so an assigned ID can never be turned
			// back into the unassigned marker.
			c1.setID(0);
			Assert.fail("IllegalArgumentException expected.");
		} catch (IllegalArgumentException iae) {
		}
	}	
	
	public void test_setMasterKey() {

		// setup data
		int id1 = 1;
		String name1 = "name1";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		SecretKey sk2 = new SecretKey(new byte[] { 2, 3, 4, 5 }, new byte[] { 2 });		
		
		// setup different pseudonyms 
		Pseudonym c1 = new Pseudonym(name1, sk1);
		Pseudonym c2 = new Pseudonym(id1, name1, sk1);
		c1.setMasterKey(sk2);
		c2.setMasterKey(sk1);
		// The == check requires the very key object passed to setMasterKey to be returned, not
		// just an equal key.
		Assert.assertTrue(sk2 == c1.getMasterKey());
		Assert.assertTrue(sk1 == c2.getMasterKey());
				
		// test setting illegal master key
		try {
			c1.setMasterKey(null);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException iae) {
		}
	}		
	
	public void test_equals_Pseudonym() {

		// setup data
		int id1 = 1;
		int id2 = 2;
		String name1 = "name1";
		String name2 = "name2";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		SecretKey sk2 = new SecretKey(new byte[] { 2, 3, 4, 5 }, new byte[] { 2 });
		
		// setup different pseudonyms
		Pseudonym c1 = new Pseudonym(name1, sk1);
		Pseudonym c2 = new Pseudonym(name2, sk1);
		Pseudonym c3 = new Pseudonym(id1, name1, sk1);
		Pseudonym c4 = new Pseudonym(id2, name2, sk1);
		Pseudonym c5 = new Pseudonym(id1, name2, sk2);
		Pseudonym c6 = null;
		
		// test positive cases
		Assert.assertTrue(c1.equals(c1));
		Assert.assertTrue(c3.equals(c3));
		// c3 and c5 share ID 1 but differ in name and master key, so equality is expected to
		// follow the ID alone.
		Assert.assertTrue(c3.equals(c5));
		
		// test negative cases
		Assert.assertFalse(c1.equals(c2));
		// c2 and c4 share name2, but only c4 has an ID, so they must be unequal.
		Assert.assertFalse(c2.equals(c4));
		Assert.assertFalse(c4.equals(c5));
		// An id on one side only never matches, whichever side is asked: c3 has c1's name.
		Assert.assertFalse(c3.equals(c1));
		// A null argument must yield false rather than throw.
		Assert.assertFalse(c5.equals(c6));
		Assert.assertFalse(c1.equals(c6));
	}
	
	public void test_equals_Object() {

		// setup data
		int id1 = 1;
		int id2 = 2;
		String name1 = "name1";
		String name2 = "name2";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		SecretKey sk2 = new SecretKey(new byte[] { 2, 3, 4, 5 }, new byte[] { 2 });
		
		// setup different pseudonyms
		Object o1 = new Pseudonym(name1, sk1);
		Object o2 = new Pseudonym(name2, sk1);
		Object o3 = new Pseudonym(id1, name1, sk1);
		Object o4 = new Pseudonym(id2, name2, sk1);
		Object o5 = new Pseudonym(id1, name2, sk2);
		Object o6 = null;
		
		// test positive cases
		Assert.assertTrue(o1.equals(o1));
		Assert.assertTrue(o3.equals(o3));
		// The same cases repeated through equals(Object), so a call typed as Object must reach the
		// Pseudonym comparison and give the same answers.
		Assert.assertTrue(o3.equals(o5));
		
		// test negative cases
		Assert.assertFalse(o1.equals(o2));
		Assert.assertFalse(o2.equals(o4));
		Assert.assertFalse(o4.equals(o5));
		Assert.assertFalse(o5.equals(o6));
		Assert.assertFalse(o1.equals(o6));
	}	
	
	public void test_hashCode() {

		// setup data
		int id1 = 1;
		int id2 = 2;
		String name1 = "name1";
		String name2 = "name2";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		SecretKey sk2 = new SecretKey(new byte[] { 2, 3, 4, 5 }, new byte[] { 2 });
		
		// setup different pseudonyms
		Pseudonym c1 = new Pseudonym(name1, sk1);
		Pseudonym c2 = new Pseudonym(name2, sk1);
		Pseudonym c3 = new Pseudonym(id1, name1, sk1);
		Pseudonym c4 = new Pseudonym(id2, name2, sk1);
		// c5 reuses ID 1 with another name and key, so its hash must match c3's, keeping hashCode
		// consistent with equals.
		Pseudonym c5 = new Pseudonym(id1, name2, sk2);
		
		// test negative cases
		Assert.assertFalse(c1.hashCode() == c2.hashCode());
		// c1 and c3 share name1, yet c1 hashes by name while c3 hashes by its ID, so the two
		// values are expected to differ.
		Assert.assertFalse(c1.hashCode() == c3.hashCode());
		Assert.assertFalse(c3.hashCode() == c4.hashCode());
		
		// test positive cases
		Assert.assertTrue(c3.hashCode() == c5.hashCode());
	}	
	
	public void test_toString() {

		// setup data
		int id1 = 1;
		String name1 = "name1";
		SecretKey sk1 = new SecretKey(new byte[] { 1, 2, 3, 4 }, new byte[] { 1 });
		
		// setup different pseudonyms
		Pseudonym c1 = new Pseudonym(name1, sk1);
		// Only a non-null result is checked, for a pseudonym with and one without an ID.
		Pseudonym c2 = new Pseudonym(id1, name1, sk1);

		// test toString
		Assert.assertNotNull(c1.toString());
		Assert.assertNotNull(c2.toString());
	}
	
}
