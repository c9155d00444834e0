package lorsalor.data;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests for PseudonymType. They cover the same contract as the Pseudonym tests, without a key.
 */
public class PseudonymTypeTest extends TestCase {

	public void test_PseudonymType_int_String() {
		
		// setup data
		int id1 = 1;
		int id2 = 2;
		String name1 = "name1";
		String name2 = "name2";

		// create PseudonymType that should be ok
		PseudonymType c1 = new PseudonymType(id1, name1);
		Assert.assertTrue(id1 == c1.getID());
		Assert.assertEquals(name1, c1.getName());
		
		PseudonymType c2 = new PseudonymType(id2, name2);
		Assert.assertTrue(id2 == c2.getID());
		Assert.assertEquals(name2, c2.getName());
		
		// test instantiation with 0 id
		try {
			// An ID of 0 is rejected because 0 marks an unassigned ID.
			PseudonymType c3 = new PseudonymType(0, name1);
			Assert.fail("IllegalArgumentException expected. " + c3);
		} catch (IllegalArgumentException iae) {
		}
		
		// test instantiation with null name
		try {
			PseudonymType c4 = new PseudonymType(id1, null);
			Assert.fail("NullPointerException expected. " + c4);
		} catch (NullPointerException npe) {
		}
	}
	
	public void test_PseudonymType_String() {
		
		// setup data
		String name1 = "name1";
		String name2 = "name2";		

		// create PseudonymType that should be ok
		PseudonymType c1 = new PseudonymType(name1);
		Assert.assertEquals(name1, c1.getName());
		
		PseudonymType c2 = new PseudonymType(name2);
		Assert.assertEquals(name2, c2.getName());

		// test instantiation with null name
		try {
			PseudonymType c3 = new PseudonymType(null);
			Assert.fail("NullPointerException expected. " + c3);
		} catch (NullPointerException npe) {
		}
	}	
	
	public void test_getID() {

		// setup data
		int id1 = 1;
		String name1 = "name1";
		
		// setup different pseudonym types
		PseudonymType c1 = new PseudonymType(name1);
		PseudonymType c2 = new PseudonymType(id1, name1);
		
		// test id
		Assert.assertTrue(id1 == c2.getID());
		// c1 got no ID, so its ID is 0, while c2 has ID 1.
		Assert.assertTrue(c2.getID() != c1.getID());		
	}
	
	public void test_getName() {

		// setup data
		int id1 = 1;
		String name1 = "name1";
		
		// setup different pseudonym types
		PseudonymType c1 = new PseudonymType(name1);
		PseudonymType c2 = new PseudonymType(id1, name1);

		// test name
		Assert.assertEquals(name1, c1.getName());
		Assert.assertEquals(name1, c2.getName());		
	}
	
	public void test_setID() {
	
		// setup data
		int id1 = 1;
		int id2 = 2;
		int id3 = 3;
		String name1 = "name1";
		
		// setup different pseudonym types 
		PseudonymType c1 = new PseudonymType(name1);
		PseudonymType c2 = new PseudonymType(id1, name1);
		// An ID can be added later to a name-only instance and can be overwritten afterwards.
		c1.setID(id3);
		c2.setID(id2);
		Assert.assertTrue(id3 == c1.getID());
		Assert.assertTrue(id2 == c2.getID());
		c1.setID(id1);
		Assert.assertTrue(id1 == c1.getID());		
		
		// test setting illegal id
		try {
			// setID must raise IllegalArgumentException for 0 even after a valid ID was set.
			c1.setID(0);
			Assert.fail("IllegalArgumentException expected.");
		} catch (IllegalArgumentException iae) {
		}
	}	
	
	public void test_equals_PseudonymType() {

		// setup data
		int id1 = 1;
		int id2 = 2;
		String name1 = "name1";
		String name2 = "name2";
		
		// setup different pseudonym types
		PseudonymType c1 = new PseudonymType(name1);
		PseudonymType c2 = new PseudonymType(name2);
		PseudonymType c3 = new PseudonymType(id1, name1);
		PseudonymType c4 = new PseudonymType(id2, name2);
		PseudonymType c5 = new PseudonymType(id1, name2);
		PseudonymType c6 = null;
		
		// test positive cases
		Assert.assertTrue(c1.equals(c1));
		Assert.assertTrue(c3.equals(c3));
		// c3 and c5 share ID 1 but have different names. With an ID present, only the ID decides
		// equality.
		Assert.assertTrue(c3.equals(c5));
		
		// test negative cases
		Assert.assertFalse(c1.equals(c2));
		Assert.assertFalse(c2.equals(c4));
		// Different IDs make them unequal even though the names match.
		Assert.assertFalse(c4.equals(c5));
		// An id on one side only never matches, whichever side is asked: c3 has c1's name.
		Assert.assertFalse(c3.equals(c1));
		// A null argument must give false and must not throw.
		Assert.assertFalse(c5.equals(c6));
		Assert.assertFalse(c1.equals(c6));
	}
	
	public void test_equals_Object() {

		// setup data
		int id1 = 1;
		int id2 = 2;
		String name1 = "name1";
		String name2 = "name2";
		
		// setup different pseudonym types
		Object o1 = new PseudonymType(name1);
		Object o2 = new PseudonymType(name2);
		Object o3 = new PseudonymType(id1, name1);
		Object o4 = new PseudonymType(id2, name2);
		Object o5 = new PseudonymType(id1, name2);
		Object o6 = null;
		
		// test positive cases
		Assert.assertTrue(o1.equals(o1));
		Assert.assertTrue(o3.equals(o3));
		// Here equals(Object) runs and is expected to delegate to the typed overload.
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
		
		// setup different pseudonym types
		PseudonymType c1 = new PseudonymType(name1);
		PseudonymType c2 = new PseudonymType(name2);
		PseudonymType c3 = new PseudonymType(id1, name1);
		PseudonymType c4 = new PseudonymType(id2, name2);
		PseudonymType c5 = new PseudonymType(id1, name2);
		
		// test negative cases
		Assert.assertFalse(c1.hashCode() == c2.hashCode());
		// An unassigned ID and an assigned ID must give different hash codes for the same name.
		Assert.assertFalse(c1.hashCode() == c3.hashCode());
		Assert.assertFalse(c3.hashCode() == c4.hashCode());
		
		// test positive cases
		Assert.assertTrue(c3.hashCode() == c5.hashCode());
	}	
	
	public void test_toString() {

		// setup data
		int id1 = 1;
		String name1 = "name1";
		
		// setup different pseudonym types
		PseudonymType c1 = new PseudonymType(name1);
		PseudonymType c2 = new PseudonymType(id1, name1);

		// test toString
		Assert.assertNotNull(c1.toString());
		Assert.assertNotNull(c2.toString());
	}
	
}
