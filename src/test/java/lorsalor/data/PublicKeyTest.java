package lorsalor.data;

import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests for PublicKey construction and for the ID computed from an encoded value.
 */
public class PublicKeyTest extends TestCase {

	public void test_KeyTest_byteA_byteA() {

		// setup data
		byte[] id1 = new byte[] { 1 };
		byte[] value1 = new byte[] { 1, 2, 3 };
		
		// setup different keys
		PublicKey k11 = new PublicKey(id1, value1);
		// Arrays.equals compares the contents, so a stored copy of the same bytes would also pass.
		Assert.assertTrue(Arrays.equals(id1, k11.getID()));
		Assert.assertTrue(Arrays.equals(value1, k11.getEncoded()));
		
		// test instantiation with null id 
		try {
			PublicKey k12 = new PublicKey(null, value1);
			Assert.fail("NullPointerException expected. " + k12);
		} catch (NullPointerException npe) {
			// expected
		}
		
		// test instantiation with null value
		try {
			PublicKey k13 = new PublicKey(id1, null);
			Assert.fail("NullPointerException expected. " + k13);
		} catch (NullPointerException npe) {
			// expected
		}

	}

	public void test_computeID() {
		
		// setup data
		byte[] value1 = { 1 };
		byte[] value2 = { 2 };

		// compute ids
		byte[] id1 = PublicKey.computeID(value1);
		byte[] id2 = PublicKey.computeID(value1);
		byte[] id3 = PublicKey.computeID(value2);
		
		// check ids
		Assert.assertNotNull(id1);
		Assert.assertNotNull(id2);
		Assert.assertNotNull(id3);
		// The same input must always give the same ID. Keys that derive their ID this way depend
		// on that.
		Assert.assertTrue(Arrays.equals(id1, id2));
		// Different inputs must give different IDs here.
		Assert.assertFalse(Arrays.equals(id1, id3));
		
		// test computation with null value
		try {
			// computeID must reject null with NullPointerException before any hashing takes place.
			byte[] id4 = PublicKey.computeID(null);
			Assert.fail("NullPointerException expected. " + id4);
		} catch (NullPointerException npe) {
			// expected
		}
	}	
}
