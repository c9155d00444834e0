/*
 * Unit tests fix Type's contract: construction with or without an id, rejection of id 0 and of a
 * null name, and equality that matches on name when both sides lack an id and on id alone
 * otherwise. hashCode is checked against the same split, returning the id when set and the name's
 * hash when not, so equal objects hash alike.
 */
package lorsalor.data;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TypeTest extends TestCase {


    public void test_Type_int_String() {
        int id1 = 1;
        int id2 = 2;
        String name1 = "name1";
        String name2 = "name2";
        Type c1 = new Type(id1, name1);
        Assert.assertTrue(id1 == c1.getID());
        Assert.assertEquals(name1, c1.getName());
        Type c2 = new Type(id2, name2);
        Assert.assertTrue(id2 == c2.getID());
        Assert.assertEquals(name2, c2.getName());
        try {
            // The id check comes before the name check, so id 0 throws IllegalArgumentException
            // here; fail, and the use of c3 in its message, is reached only if construction
            // succeeded.
            Type c3 = new Type(0, name1);
            fail("IllegalArgumentException expected. " + c3);
        } catch (IllegalArgumentException iae) {
        }
        try {
            Type c4 = new Type(id1, null);
            fail("NullPointerException expected. " + c4);
        } catch (NullPointerException npe) {
        }
    }
    
    public void test_Type_String() {
        String name1 = "name1";
        String name2 = "name2";
        Type c1 = new Type(name1);
        Assert.assertEquals(name1, c1.getName());
        Type c2 = new Type(name2);
        Assert.assertEquals(name2, c2.getName());
        try {
            Type c3 = new Type(null);
            fail("NullPointerException expected. " + c3);
        } catch (NullPointerException npe) {
        }
    }
    
    public void test_getID() {
        int id1 = 1;
        String name1 = "name1";
        Type c1 = new Type(name1);
        Type c2 = new Type(id1, name1);
        Assert.assertTrue(id1 == c2.getID());
        // Without an id the field keeps its initial 0, while c2 holds 1, so the two differ.
        Assert.assertTrue(c2.getID() != c1.getID());
    }
    
    public void test_getName() {
        int id1 = 1;
        String name1 = "name1";
        Type c1 = new Type(name1);
        Type c2 = new Type(id1, name1);
        Assert.assertEquals(name1, c1.getName());
        Assert.assertEquals(name1, c2.getName());
    }
    
    public void test_setID() {
        int id1 = 1;
        int id2 = 2;
        int id3 = 3;
        String name1 = "name1";
        Type c1 = new Type(name1);
        Type c2 = new Type(id1, name1);
        // setID both gives a first id (c1, from 0 to 3) and replaces one (c2, from 1 to 2); c1 is
        // then changed again, from 3 to 1.
        c1.setID(id3);
        c2.setID(id2);
        Assert.assertTrue(id3 == c1.getID());
        Assert.assertTrue(id2 == c2.getID());
        c1.setID(id1);
        Assert.assertTrue(id1 == c1.getID());
        try {
            // Zero is refused here just as in the two-argument constructor.
            c1.setID(0);
            fail("IllegalArgumentException expected.");
        } catch (IllegalArgumentException iae) {
        }
    }
    
    public void test_equals_Type() {
        int id1 = 1;
        int id2 = 2;
        String name1 = "name1";
        String name2 = "name2";
        Type c1 = new Type(name1);
        Type c2 = new Type(name2);
        Type c3 = new Type(id1, name1);
        Type c4 = new Type(id2, name2);
        Type c5 = new Type(id1, name2);
        Type c6 = null;
        Assert.assertFalse(c1.equals(c2));
        // c2 has no id but c4 has id 2, so the id branch compares 2 with 0 and returns false
        // although both are named name2.
        Assert.assertFalse(c2.equals(c4));
        // Both have ids, 2 and 1, so their shared name2 is ignored and the result is false.
        Assert.assertFalse(c4.equals(c5));
        // An id on one side only never matches, whichever side is asked: c3 has c1's name.
        Assert.assertFalse(c3.equals(c1));
        Assert.assertFalse(c5.equals(c6));
        Assert.assertFalse(c1.equals(c6));
        Assert.assertTrue(c1.equals(c1));
        Assert.assertTrue(c3.equals(c3));
        // Same id 1 with different names, name1 and name2, is equal, since names count only when
        // neither side has an id.
        Assert.assertTrue(c3.equals(c5));
    }
    
    public void test_equals_Object() {
        int id1 = 1;
        int id2 = 2;
        String name1 = "name1";
        String name2 = "name2";
        Object o1 = new Type(name1);
        Object o2 = new Type(name2);
        Object o3 = new Type(id1, name1);
        Object o4 = new Type(id2, name2);
        Object o5 = new Type(id1, name2);
        Object o6 = null;
        Assert.assertFalse(o1.equals(o2));
        Assert.assertFalse(o2.equals(o4));
        Assert.assertFalse(o4.equals(o5));
        // A null argument fails instanceof, so equals(Object) falls through to Object.equals,
        // which returns false for null.
        Assert.assertFalse(o5.equals(o6));
        Assert.assertFalse(o1.equals(o6));
        Assert.assertTrue(o1.equals(o1));
        Assert.assertTrue(o3.equals(o3));
        // o3 and o5 pass instanceof, are cast, and reach equals(Type), where they match on id 1 as
        // in test_equals_Type.
        Assert.assertTrue(o3.equals(o5));
    }
    
    public void test_hashCode() {
        int id1 = 1;
        int id2 = 2;
        String name1 = "name1";
        String name2 = "name2";
        Type c1 = new Type(name1);
        Type c2 = new Type(name2);
        Type c3 = new Type(id1, name1);
        Type c4 = new Type(id2, name2);
        Type c5 = new Type(id1, name2);
        Assert.assertFalse(c1.hashCode() == c2.hashCode());
        // c1 hashes to "name1".hashCode() and c3 to its id 1, so this relies on those two numbers
        // differing.
        Assert.assertFalse(c1.hashCode() == c3.hashCode());
        Assert.assertFalse(c3.hashCode() == c4.hashCode());
        // Both return their shared id 1, as their equality requires.
        Assert.assertTrue(c3.hashCode() == c5.hashCode());
    }
    
    public void test_toString() {
        int id1 = 1;
        String name1 = "name1";
        Type c1 = new Type(name1);
        Type c2 = new Type(id1, name1);
        Assert.assertNotNull(c1.toString());
        Assert.assertNotNull(c2.toString());
    }
}
