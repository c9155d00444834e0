package lorsalor.data;

import java.util.Arrays;
import java.util.Date;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests DataField construction, getters, ID rules, equality and hashing; each test builds fields
 * with and without an explicit ID and with and without an owner.
 */
public class DataFieldTest extends TestCase {

	/**
	 * Each row pair is an id and a value for a PublicKey, so the two partners below get keys that
	 * differ in both parts.
	 */
	byte[][] k1 = new byte[][] { { 1, 2, 3, 4 }, { 1 } };

	byte[][] k2 = new byte[][] { { 2, 3, 4, 5 }, { 2 } };

	/**
	 * Test {@link DataField#DataField(int, TPartner, String, byte[], Date, Date)}.
	 * 
	 * @use Readable member.
	 */
	public void test_DataField_int_TPartner_String_byteA_Date_Date() {
		// VAR
		int id1 = 1;
		int id2 = 2;
		// Both partners share ID 1 but differ in name and key, so owner equality here is checked
		// by getOwner returning the same partner, not by distinct partner IDs.
		TPartner t1 = new TPartner(1, "t1", new PublicKey(k1[0], k1[1]), null);
		TPartner t2 = new TPartner(1, "t2", new PublicKey(k2[0], k2[1]), null);
		TPartner t3 = null;
		String n1 = "name1";
		// n2 holds the same text as n1, so the name assertions do not tell the two fields apart by
		// name.
		String n2 = "name1";
		byte[] v1 = new byte[] { 3, 4, 5, 6 };
		byte[] v2 = new byte[] { 4, 5, 6, 7 };
		Date f1 = new Date();
		// Date(0) is the epoch, giving a fixed validity bound next to the current time in f1 and
		// u1.
		Date f2 = new Date(0);
		Date u1 = new Date();
		Date u2 = new Date(0);

		DataField d1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField d2 = new DataField(id2, t2, n2, v2, f2, u2);
		// An owner of null is accepted here; only name, value and the two dates are required to be
		// non-null.
		DataField d3 = new DataField(t3, n2, v2, f1, u2);

		// ASSERT
		// ID
		Assert.assertTrue(id1 == d1.getID());
		Assert.assertTrue(id2 == d2.getID());

		// OWNER
		Assert.assertEquals(t1, d1.getOwner());
		Assert.assertEquals(t2, d2.getOwner());
		Assert.assertNull(d3.getOwner());

		// NAME
		Assert.assertEquals(n1, d1.getName());
		Assert.assertEquals(n2, d2.getName());

		// VALUE
		Assert.assertTrue(Arrays.equals(v1, d1.getValue()));
		Assert.assertTrue(Arrays.equals(v2, d2.getValue()));

		// TEMPORAL VALIDITY
		Assert.assertEquals(f1, d1.getValidFrom());
		Assert.assertEquals(f2, d2.getValidFrom());
		Assert.assertEquals(u1, d1.getValidUntil());
		Assert.assertEquals(u2, d2.getValidUntil());

		// FAILURES
		// ID
		try {
			// An ID of 0 must be rejected even when every other argument is valid.
			new DataField(0, t1, n1, v1, f1, u1);
			Assert.fail("IllegalArgumentException expected.");
		} catch (IllegalArgumentException iae) {
			// Correct behavior
		}

		// ID & OWNER
		try {
			// With both ID 0 and a null owner, the ID check must still fail with
			// IllegalArgumentException, so a null owner must not raise a different exception
			// first.
			new DataField(0, null, n1, v1, f1, u1);
			Assert.fail("IllegalArgumentException expected.");
		} catch (IllegalArgumentException iae) {
			// Correct behavior
		}

		// NAME
		try {
			// A null name must raise NullPointerException, not be stored.
			new DataField(id1, t1, null, v1, f1, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// NAME & OWNER
		try {
			// A null owner together with a null name must still report the name as a
			// NullPointerException.
			new DataField(id1, null, null, v1, f1, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALUE
		try {
			// The value array is required; null is refused with NullPointerException.
			new DataField(id1, t1, n1, null, f1, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALUE & OWNER
		try {
			new DataField(id1, null, n1, null, f1, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALID FROM
		try {
			// Both ends of the validity period are required; a null start is refused.
			new DataField(id1, t1, n1, v1, null, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALID FROM & OWNER
		try {
			new DataField(id1, null, n1, v1, null, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALID UNTIL
		try {
			// A null end of validity is refused the same way as a null start.
			new DataField(id1, t1, n1, v1, f1, null);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALID UNTIL & OWNER
		try {
			new DataField(id1, null, n1, v1, f1, null);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}
	}

	/**
	 * Test {@link DataField#DataField(TPartner, String, byte[], Date, Date)}.
	 * 
	 * @use Readable member.
	 */
	public void test_DataField_TPartner_String_byteA_Date_Date() {
		// VAR

		TPartner t1 = new TPartner(1, "t1", new PublicKey(k1[0], k1[1]), null);
		TPartner t2 = new TPartner(1, "t2", new PublicKey(k2[0], k2[1]), null);
		TPartner t3 = null;
		String n1 = "name1";
		String n2 = "name1";
		byte[] v1 = new byte[] { 3, 4, 5, 6 };
		byte[] v2 = new byte[] { 4, 5, 6, 7 };
		Date f1 = new Date();
		Date f2 = new Date(0);
		Date u1 = new Date();
		Date u2 = new Date(0);

		DataField d1 = new DataField(t1, n1, v1, f1, u1);
		DataField d2 = new DataField(t2, n2, v2, f2, u2);
		// This constructor takes no ID and, as the other tests show, assigns one itself.
		DataField d3 = new DataField(t3, n2, v2, f1, u2);

		// ASSERT
		// OWNER
		Assert.assertEquals(t1, d1.getOwner());
		Assert.assertEquals(t2, d2.getOwner());
		Assert.assertNull(d3.getOwner());

		// NAME
		Assert.assertEquals(n1, d1.getName());
		Assert.assertEquals(n2, d2.getName());

		// VALUE
		Assert.assertTrue(Arrays.equals(v1, d1.getValue()));
		Assert.assertTrue(Arrays.equals(v2, d2.getValue()));

		// TEMPORAL VALIDITY
		Assert.assertEquals(f1, d1.getValidFrom());
		Assert.assertEquals(f2, d2.getValidFrom());
		Assert.assertEquals(u1, d1.getValidUntil());
		Assert.assertEquals(u2, d2.getValidUntil());

		// FAILURES
		// NAME
		try {
			new DataField(t1, null, v1, f1, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// NAME & OWNER
		try {
			new DataField(null, null, v1, f1, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALUE
		try {
			new DataField(t1, n1, null, f1, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALUE & OWNER
		try {
			new DataField(null, n1, null, f1, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALID FROM
		try {
			new DataField(t1, n1, v1, null, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALID FROM & OWNER
		try {
			new DataField(null, n1, v1, null, u1);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALID UNTIL
		try {
			new DataField(t1, n1, v1, f1, null);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}

		// VALID UNTIL & OWNER
		try {
			new DataField(null, n1, v1, f1, null);
			Assert.fail("NullPointerException expected.");
		} catch (NullPointerException npe) {
			// Correct behavior
		}
	}

	/**
	 * Test {@link DataField#getID()}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_getID() {
		// VAR
		int id1 = 1;
		String n1 = "name1";
		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		Date f1 = new Date();
		Date u1 = new Date();

		DataField c1 = new DataField(id1, null, n1, v1, f1, u1);
		// c2 gets its ID from the constructor, and it must differ from the explicit ID 1 given to
		// c1.
		DataField c2 = new DataField(null, n1, v1, f1, u1);

		// ASSERT
		Assert.assertTrue(id1 == c1.getID());
		Assert.assertTrue(c2.getID() != c1.getID());
	}

	/**
	 * Test {@link DataField#getOwner()}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_getOwner() {
		// VAR
		int id1 = 1;
		String n1 = "name1";
		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		Date f1 = new Date();
		Date u1 = new Date();

		// This TPartner constructor takes no ID, unlike the four-argument form used in the
		// constructor tests.
		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n1, v1, f1, u1);
		// c3 and c4 check that a null owner reads back as null through both constructors.
		DataField c3 = new DataField(id1, null, n1, v1, f1, u1);
		DataField c4 = new DataField(null, n1, v1, f1, u1);

		// ASSERT
		Assert.assertEquals(t1, c1.getOwner());
		Assert.assertEquals(t1, c2.getOwner());
		Assert.assertNull(c3.getOwner());
		Assert.assertNull(c4.getOwner());
	}

	/**
	 * Test {@link DataField#getName()}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_getName() {
		// VAR
		int id1 = 1;
		String n1 = "name1";
		String n2 = "name2";
		String n3 = "name3";
		String n4 = "name4";

		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		Date f1 = new Date();
		Date u1 = new Date();

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n2, v1, f1, u1);
		DataField c3 = new DataField(id1, null, n3, v1, f1, u1);
		DataField c4 = new DataField(null, n4, v1, f1, u1);

		// ASSERT
		Assert.assertEquals(n1, c1.getName());
		Assert.assertEquals(n2, c2.getName());
		Assert.assertEquals(n3, c3.getName());
		Assert.assertEquals(n4, c4.getName());
	}

	/**
	 * Test {@link DataField#getValue()}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_getValue() {
		// VAR
		int id1 = 1;
		String n1 = "name1";

		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		// Each array differs in its first byte, so a field returning another field's value would
		// fail Arrays.equals.
		byte[] v2 = new byte[] { 2, 2, 3, 4 };
		byte[] v3 = new byte[] { 3, 2, 3, 4 };
		byte[] v4 = new byte[] { 4, 2, 3, 4 };

		Date f1 = new Date();
		Date u1 = new Date();

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n1, v2, f1, u1);
		DataField c3 = new DataField(id1, null, n1, v3, f1, u1);
		DataField c4 = new DataField(null, n1, v4, f1, u1);

		// ASSERT
		Assert.assertTrue(Arrays.equals(v1, c1.getValue()));
		Assert.assertTrue(Arrays.equals(v2, c2.getValue()));
		Assert.assertTrue(Arrays.equals(v3, c3.getValue()));
		Assert.assertTrue(Arrays.equals(v4, c4.getValue()));
	}

	/**
	 * Test {@link DataField#getValidFrom()}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_getValidFrom() {
		// VAR
		int id1 = 1;
		String n1 = "name1";

		byte[] v1 = new byte[] { 1, 2, 3, 4 };

		Date f1 = new Date(0);
		// Integer.MAX_VALUE milliseconds is a little under 25 days after the epoch, a fixed date
		// far from now.
		Date f2 = new Date(Integer.MAX_VALUE);
		Date f3 = new Date();
		// One second before now, so getValidFrom must return the given date rather than a fresh
		// current time.
		Date f4 = new Date(System.currentTimeMillis() - 1000);
		Date u1 = new Date();

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n1, v1, f2, u1);
		DataField c3 = new DataField(id1, null, n1, v1, f3, u1);
		DataField c4 = new DataField(null, n1, v1, f4, u1);

		// ASSERT
		Assert.assertEquals(f1, c1.getValidFrom());
		Assert.assertEquals(f2, c2.getValidFrom());
		Assert.assertEquals(f3, c3.getValidFrom());
		Assert.assertEquals(f4, c4.getValidFrom());
	}

	/**
	 * Test {@link DataField#getValidUntil()}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_getValidUntil() {
		// VAR
		int id1 = 1;
		String n1 = "name1";

		byte[] v1 = new byte[] { 1, 2, 3, 4 };

		Date f1 = new Date();
		// Validity ending at the epoch is allowed even when the start is later, so no ordering of
		// the two dates is enforced.
		Date u1 = new Date(0);
		Date u2 = new Date(Integer.MAX_VALUE);
		Date u3 = new Date();
		Date u4 = new Date(System.currentTimeMillis() - 1000);

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n1, v1, f1, u2);
		DataField c3 = new DataField(id1, null, n1, v1, f1, u3);
		DataField c4 = new DataField(null, n1, v1, f1, u4);

		// ASSERT
		Assert.assertEquals(u1, c1.getValidUntil());
		Assert.assertEquals(u2, c2.getValidUntil());
		Assert.assertEquals(u3, c3.getValidUntil());
		Assert.assertEquals(u4, c4.getValidUntil());
	}

	/**
	 * Test {@link DataField#setID(int)}.
	 * 
	 * @use Sets are verified latter.
	 * @use Other members are used to generate data.
	 */
	public void test_setID() {
		// VAR
		int id1 = 1;
		int id2 = 2;
		int id3 = 3;
		String n1 = "name1";
		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		Date f1 = new Date();
		Date u1 = new Date(0);

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n1, v1, f1, u1);
		DataField c3 = new DataField(id1, null, n1, v1, f1, u1);
		DataField c4 = new DataField(null, n1, v1, f1, u1);

		// Two fields may hold the same ID at once; setID does not check uniqueness.
		c1.setID(id2);
		c2.setID(id2);
		c3.setID(id3);
		c4.setID(id3);

		// ASSERT
		Assert.assertTrue(id2 == c1.getID());
		Assert.assertTrue(id2 == c2.getID());
		Assert.assertTrue(id3 == c3.getID());
		Assert.assertTrue(id3 == c4.getID());

		// GOING BACK
		c1.setID(id3);
		c2.setID(id3);
		c3.setID(id2);
		c4.setID(id2);

		// ASSERT
		Assert.assertTrue(id3 == c1.getID());
		Assert.assertTrue(id3 == c2.getID());
		Assert.assertTrue(id2 == c3.getID());
		Assert.assertTrue(id2 == c4.getID());

		// FAILURES
		// ID
		try {
			// setID enforces the same rule as the constructor: 0 is refused.
			c1.setID(0);
			Assert.fail("IllegalArgumentException expected.");
		} catch (IllegalArgumentException iae) {
			// Correct behavior
		}
	}

	/**
	 * Test {@link DataField#equals(DataField)}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_equals_DataField() {
		// VAR
		int id1 = 1;
		String n1 = "name1";
		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		Date f1 = new Date();
		Date u1 = new Date(0);

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n1, v1, f1, u1);
		DataField c3 = new DataField(id1, null, n1, v1, f1, u1);
		DataField c4 = new DataField(null, n1, v1, f1, u1);
		// c5 repeats c1's ID 1, so it must compare equal to c1.
		DataField c5 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c6 = new DataField(t1, n1, v1, f1, u1);

		// ASSERT
		// SAME OBJECT
		Assert.assertTrue(c1.equals(c1));
		Assert.assertTrue(c2.equals(c2));
		Assert.assertTrue(c3.equals(c3));
		Assert.assertTrue(c4.equals(c4));

		// SAME ID
		Assert.assertTrue(c1.equals(c3));
		Assert.assertTrue(c1.equals(c5));

		// DIFFERENT ID
		Assert.assertFalse(c2.equals(c4));
		Assert.assertFalse(c2.equals(c6));

		// NULL
		Assert.assertFalse(c1.equals((DataField) null));
		Assert.assertFalse(c2.equals((DataField) null));
		Assert.assertFalse(c3.equals((DataField) null));
		Assert.assertFalse(c4.equals((DataField) null));
	}

	/**
	 * Test {@link DataField#equals(Object)}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_equals_Object() {
		// VAR
		int id1 = 1;
		String n1 = "name1";
		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		Date f1 = new Date();
		Date u1 = new Date(0);

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		// Declaring these as Object forces calls through equals(Object), so its delegation to the
		// DataField overload is what is tested.
		Object c1 = new DataField(id1, t1, n1, v1, f1, u1);
		Object c2 = new DataField(t1, n1, v1, f1, u1);
		Object c3 = new DataField(id1, null, n1, v1, f1, u1);
		Object c4 = new DataField(null, n1, v1, f1, u1);
		Object c5 = new DataField(id1, t1, n1, v1, f1, u1);
		Object c6 = new DataField(t1, n1, v1, f1, u1);

		// ASSERT
		// SAME OBJECT
		Assert.assertTrue(c1.equals(c1));
		Assert.assertTrue(c2.equals(c2));
		Assert.assertTrue(c3.equals(c3));
		Assert.assertTrue(c4.equals(c4));

		// SAME ID
		Assert.assertTrue(c1.equals(c3));
		Assert.assertTrue(c1.equals(c5));

		// DIFFERENT ID
		Assert.assertFalse(c2.equals(c4));
		Assert.assertFalse(c2.equals(c6));

		// NULL
		Assert.assertFalse(c1.equals(null));
		Assert.assertFalse(c2.equals(null));
		Assert.assertFalse(c3.equals(null));
		Assert.assertFalse(c4.equals(null));
	}

	/**
	 * Test {@link DataField#hashCode()}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_hashCode() {
		// VAR
		int id1 = 1;
		String n1 = "name1";
		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		Date f1 = new Date();
		Date u1 = new Date(0);

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n1, v1, f1, u1);
		DataField c3 = new DataField(id1, null, n1, v1, f1, u1);
		DataField c4 = new DataField(null, n1, v1, f1, u1);

		// ASSERT
		Assert.assertTrue(c1.hashCode() == c3.hashCode());
		Assert.assertTrue(c1.hashCode() == c1.hashCode());
		// Different generated and explicit IDs must give different hashes here, which is stricter
		// than the hashCode contract requires.
		Assert.assertFalse(c1.hashCode() == c2.hashCode());
		Assert.assertFalse(c2.hashCode() == c3.hashCode());
		Assert.assertFalse(c3.hashCode() == c4.hashCode());
		Assert.assertFalse(c4.hashCode() == c1.hashCode());
	}

	/**
	 * Test {@link DataField#toString()}.
	 * 
	 * @use Gets are used by other tests to read their result.
	 * @use Other members are used to generate data.
	 */
	public void test_toString() {
		// VAR
		int id1 = 1;
		String n1 = "name1";
		byte[] v1 = new byte[] { 1, 2, 3, 4 };
		Date f1 = new Date();
		Date u1 = new Date(0);

		TPartner t1 = new TPartner(n1, new PublicKey(k1[0], k1[1]), null);

		DataField c1 = new DataField(id1, t1, n1, v1, f1, u1);
		DataField c2 = new DataField(t1, n1, v1, f1, u1);
		DataField c3 = new DataField(id1, null, n1, v1, f1, u1);
		DataField c4 = new DataField(null, n1, v1, f1, u1);

		// ASSERT
		Assert.assertNotNull(c1.toString());
		Assert.assertNotNull(c2.toString());
		Assert.assertNotNull(c3.toString());
		Assert.assertNotNull(c4.toString());
	}
}
