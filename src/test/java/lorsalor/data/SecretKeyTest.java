/*
 * Checks that SecretKey returns the ID and encoded value it was built with, compared by content
 * through Arrays.equals, and that a null ID or value makes construction throw
 * NullPointerException.
 */
package lorsalor.data;

import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

public class SecretKeyTest extends TestCase {
    public void test_KeyTest_byteA_byteA() {
        byte[] id1 = {1};
        byte[] value1 = {1,2,3};
        SecretKey k11 = new SecretKey(id1,value1);
        Assert.assertTrue(Arrays.equals(id1,k11.getID()));
        Assert.assertTrue(Arrays.equals(value1,k11.getEncoded()));
        try {
            SecretKey k12 = new SecretKey(null,value1);
            Assert.fail("NullPointerException expected. "+k12);
        } catch (NullPointerException npe) { }
        try {
            SecretKey k13 = new SecretKey(id1,null);
            Assert.fail("NullPointerException expected. "+k13);
        } catch (NullPointerException npe) { }
    }
}
