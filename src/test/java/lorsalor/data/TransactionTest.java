/*
 * Unit tests set out what Transaction is expected to do: two constructors, one with an id and one
 * without, each storing start and stop dates, a Pseudonym, a TPartner and a Role that the getters
 * must return as equal values. Each test builds its own objects from the shared byte arrays k1 and
 * k2, so no object is shared between tests. Equality and hashing are expected to follow the id
 * alone when both transactions have one, while two id-less transactions built from the same
 * arguments are expected to differ. Construction must reject id 0 with IllegalArgumentException
 * and each null argument with NullPointerException.
 */
package lorsalor.data;

import java.util.Date;

import junit.framework.TestCase;

public class TransactionTest extends TestCase {

    /**
     * Shared byte arrays from which every SecretKey and PublicKey here is built, row 0 and row 1
     * passed as the two key arguments; the fields are public, not final, and hold mutable arrays,
     * so a test that changed an element would change the keys built in later tests.
     */
    public byte[][] k1 = { 
            {1, 2, 3, 4}, {5} };
    
    /**
     * Second set of rows, differing from k1 in each element, used for most partner keys and for
     * the second pseudonym's secret key.
     */
    public byte[][] k2 = {
            {2, 3, 4, 5}, {6} };

    /**
     * Both transactions are built from wholly different arguments, so a getter that mixed them up
     * would fail; then each argument is made invalid in turn with the rest valid, so each expected
     * exception can only come from that one argument.
     */
    public void test_Transaction_int_Date_Date_Pseudonym_TPartner_Role() {
        int id1 = 1;
        int id2 = 2;
        // Date(0) is the epoch and new Date() the current time; start and stop get the same value
        // in each pair, so a zero-length interval must be accepted.
        Date b1 = new Date(0);
        Date b2 = new Date();
        Date e1 = new Date(0);
        Date e2 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        Pseudonym p2 = new Pseudonym("name2", new SecretKey(k2[0], k2[1]));
        // Both partners share the k2 key and differ only by name; their third argument is null,
        // and the test expects no exception from that.
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        TPartner t2 = new TPartner("partner2", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Role r2 = new Role("role2");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id2, b2, e2, p2, t2, r2);
        // The int id is compared with ==, while assertEquals compares the other values with
        // equals, so the getters may return equal values rather than the same objects.
        assertTrue(id1 == c1.getID());
        assertEquals(b1, c1.getStartTime());
        assertEquals(e1, c1.getStopTime());
        assertEquals(p1, c1.getPseudonym());
        assertEquals(t1, c1.getPartner());
        assertEquals(r1, c1.getRole());
        assertTrue(id2 == c2.getID());
        assertEquals(b2, c2.getStartTime());
        assertEquals(e2, c2.getStopTime());
        assertEquals(p2, c2.getPseudonym());
        assertEquals(t2, c2.getPartner());
        assertEquals(r2, c2.getRole());
        // The empty catch lets the test pass only when IllegalArgumentException escapes; reaching
        // fail means id 0 was accepted, and any other exception ends the test as an error.
        try {
            new Transaction(0, b1, e1, p1, t1, r1);
            fail("IllegalArgumentException expected.");
        } catch (IllegalArgumentException iae) {
        }
        // Each null case replaces exactly one argument with null while the rest stay valid.
        try {
            new Transaction(id1, null, e1, p1, t1, r1);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
        try {
            new Transaction(id1, b1, null, p1, t1, r1);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
        try { 
            new Transaction(id1, b1, e1, null, t1, r1);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
        try { 
            new Transaction(id1, b1, e1, p1, null, r1);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
        try {
            new Transaction(id1, b1, e1, p1, t1, null);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
    }
    
    /**
     * The same checks for the constructor without an id; it has no id argument, so only the five
     * null cases can be rejected.
     */
    public void test_Transaction_Date_Date_Pseudonym_TPartner_Role() {
        Date b1 = new Date(0);
        Date b2 = new Date();
        Date e1 = new Date(0);
        Date e2 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        Pseudonym p2 = new Pseudonym("name2", new SecretKey(k2[0], k2[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        TPartner t2 = new TPartner("partner2", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Role r2 = new Role("role2");
        Transaction c1 = new Transaction(b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(b2, e2, p2, t2, r2);
        assertEquals(b1, c1.getStartTime());
        assertEquals(e1, c1.getStopTime());
        assertEquals(p1, c1.getPseudonym());
        assertEquals(t1, c1.getPartner());
        assertEquals(r1, c1.getRole());
        assertEquals(b2, c2.getStartTime());
        assertEquals(e2, c2.getStopTime());
        assertEquals(p2, c2.getPseudonym());
        assertEquals(t2, c2.getPartner());
        assertEquals(r2, c2.getRole());
        try {
            new Transaction(null, e1, p1, t1, r1);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
        try {
            new Transaction(b1, null, p1, t1, r1);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
        try { 
            new Transaction(b1, e1, null, t1, r1);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
        try { 
            new Transaction(b1, e1, p1, null, r1);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
        try {
            new Transaction(b1, e1, p1, t1, null);
            fail("NullPointerException expected.");
        } catch (NullPointerException npe) {
        }
    }
    
    /**
     * An id-less transaction (c3) must report an id other than 2; the test does not fix which
     * value that is.
     */
    public void test_getID() {
        int id1 = 1;
        int id2 = 2;
        Date b1 = new Date(0);
        Date e1 = new Date(0);
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id2, b1, e1, p1, t1, r1);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        assertTrue(id1 == c1.getID());
        assertTrue(id2 == c2.getID());
        assertFalse(id2 == c3.getID());
        assertFalse(id2 == c3.getID());
    }
    
    public void test_getStartTime() {
        int id1 = 1;
        Date b1 = new Date(0);
        // Integer.MAX_VALUE milliseconds, 2,147,483,647, is about 24.8 days after the epoch, a
        // start distinct from Date(0) that both constructors must store.
        Date b2 = new Date(Integer.MAX_VALUE);
        Date e1 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id1, b2, e1, p1, t1, r1);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        Transaction c4 = new Transaction(b2, e1, p1, t1, r1);
        assertEquals(b1, c1.getStartTime());
        assertEquals(b2, c2.getStartTime());
        assertEquals(b1, c3.getStartTime());
        assertEquals(b2, c4.getStartTime());
    }
    
    public void test_getStopTime() {
        int id1 = 1;
        // Here the start is now and both stops, Date(0) and Date(Integer.MAX_VALUE), lie before
        // it, so the constructors are expected to accept a stop earlier than its start.
        Date b1 = new Date();
        Date e1 = new Date(0);
        Date e2 = new Date(Integer.MAX_VALUE);
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id1, b1, e2, p1, t1, r1);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        Transaction c4 = new Transaction(b1, e2, p1, t1, r1);
        assertEquals(e1, c1.getStopTime());
        assertEquals(e2, c2.getStopTime());
        assertEquals(e1, c3.getStopTime());
        assertEquals(e2, c4.getStopTime());
    }
    
    public void test_getPseudonym() {
        int id1 = 1;
        Date b1 = new Date();
        Date e1 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        // p2 is built with id 1 and p1 without, so the getter must return both kinds as passed;
        // test_getPartner and test_getRole repeat this with partner and role.
        Pseudonym p2 = new Pseudonym(1, "name2", new SecretKey(k2[0], k2[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id1, b1, e1, p2, t1, r1);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        Transaction c4 = new Transaction(b1, e1, p2, t1, r1);
        assertEquals(p1, c1.getPseudonym());
        assertEquals(p2, c2.getPseudonym());
        assertEquals(p1, c3.getPseudonym());
        assertEquals(p2, c4.getPseudonym());
    }
    
    public void test_getPartner() {
        int id1 = 1;
        Date b1 = new Date();
        Date e1 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        TPartner t2 = new TPartner(1, "partner2", 
                new PublicKey(k1[0], k1[1]), null);
        Role r1 = new Role("role1");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id1, b1, e1, p1, t2, r1);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        Transaction c4 = new Transaction(b1, e1, p1, t2, r1);
        assertEquals(t1, c1.getPartner());
        assertEquals(t2, c2.getPartner());
        assertEquals(t1, c3.getPartner());
        assertEquals(t2, c4.getPartner());
    }
    
    public void test_getRole() {
        int id1 = 1;
        Date b1 = new Date();
        Date e1 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Role r2 = new Role(1, "role2");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id1, b1, e1, p1, t1, r2);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        Transaction c4 = new Transaction(b1, e1, p1, t1, r2);
        assertEquals(r1, c1.getRole());
        assertEquals(r2, c2.getRole());
        assertEquals(r1, c3.getRole());
        assertEquals(r2, c4.getRole());
    }
    
    /**
     * setID must replace an id given at construction (c1 from 1 to 3, c2 from 2 to 1) and give one
     * to a transaction built without it (c3 to 3); c2 taking the id c1 first had must be accepted.
     */
    public void test_setID() {
        int id1 = 1;
        int id2 = 2;
        int id3 = 3;
        Date b1 = new Date();
        Date e1 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id2, b1, e1, p1, t1, r1);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        c1.setID(id3);
        c2.setID(id1);
        c3.setID(id3);
        assertTrue(id3 == c1.getID());
        assertTrue(id1 == c2.getID());
        assertTrue(id3 == c3.getID());
        try {
            // Zero stays forbidden after construction: setID(0) must throw even on a transaction
            // that already has an id.
            c1.setID(0);
            fail("IllegalArgumentException expected.");
        } catch (IllegalArgumentException iae) {
        }
    }
    
    public void test_equals_Transaction() {
        int id1 = 1;
        Date b1 = new Date(0);
        Date b2 = new Date();
        Date e1 = new Date(0);
        Date e2 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        Pseudonym p2 = new Pseudonym(1, "name2", new SecretKey(k2[0], k2[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        TPartner t2 = new TPartner(1, "partner2", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Role r2 = new Role(1, "role2");
        // c1 and c2 share id 1 but differ in times, pseudonym, partner and role; c3 and c4 have no
        // id but identical arguments.
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id1, b2, e2, p2, t2, r2);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        Transaction c4 = new Transaction(b1, e1, p1, t1, r1);
        assertTrue(c1.equals(c1));
        assertTrue(c2.equals(c2));
        assertTrue(c3.equals(c3));
        assertTrue(c4.equals(c4));
        // Sharing id 1 is expected to be enough for equality, whatever else differs.
        assertTrue(c1.equals(c2));
        // An id on one side only must not match, though c1 and c3 were built from the same dates,
        // pseudonym, partner and role.
        assertFalse(c1.equals(c3));
        // Two id-less transactions with the same arguments are expected to differ, unlike Type,
        // which compares names when neither side has an id.
        assertFalse(c3.equals(c4));
        // The cast makes overload resolution prefer a Transaction parameter over Object, as with
        // Type's pair of equals methods; an untyped null is tested in test_equals_Object.
        assertFalse(c1.equals((Transaction)null));
    }
    
    public void test_equals_Object() {
        int id1 = 1;
        Date b1 = new Date(0);
        Date b2 = new Date();
        Date e1 = new Date(0);
        Date e2 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        Pseudonym p2 = new Pseudonym(1, "name2", new SecretKey(k2[0], k2[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        TPartner t2 = new TPartner(1, "partner2", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Role r2 = new Role(1, "role2");
        // Declaring the variables as Object makes every call resolve to equals(Object), so the
        // cases of test_equals_Transaction run again through that method.
        Object c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Object c2 = new Transaction(id1, b2, e2, p2, t2, r2);
        Object c3 = new Transaction(b1, e1, p1, t1, r1);
        Object c4 = new Transaction(b1, e1, p1, t1, r1);
        assertTrue(c1.equals(c1));
        assertTrue(c2.equals(c2));
        assertTrue(c3.equals(c3));
        assertTrue(c4.equals(c4));
        assertTrue(c1.equals(c2));
        assertFalse(c1.equals(c3));
        assertFalse(c3.equals(c4));
        assertFalse(c1.equals(null));
    }
    
    /**
     * Hashing must agree with equality: c1 and c2 are equal through their shared id 1 and must
     * hash alike.
     */
    public void test_hashCode() {
        int id1 = 1;
        Date b1 = new Date(0);
        Date b2 = new Date();
        Date e1 = new Date(0);
        Date e2 = new Date();
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        Pseudonym p2 = new Pseudonym(1, "name2", new SecretKey(k2[0], k2[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        TPartner t2 = new TPartner(1, "partner2",
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        // r2 has id 2, and c4 differs from c3 only by this role, yet their hashes must differ.
        Role r2 = new Role(2, "role2");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(id1, b2, e2, p2, t2, r2);
        Transaction c3 = new Transaction(b1, e1, p1, t1, r1);
        Transaction c4 = new Transaction(b1, e1, p1, t1, r2);
        assertTrue(c1.hashCode() == c1.hashCode());
        assertTrue(c2.hashCode() == c2.hashCode());
        assertTrue(c3.hashCode() == c3.hashCode());
        assertTrue(c4.hashCode() == c4.hashCode());
        assertTrue(c1.hashCode() == c2.hashCode());
        assertFalse(c1.hashCode() == c3.hashCode());
        assertFalse(c1.hashCode() == c4.hashCode());
        assertFalse(c3.hashCode() == c4.hashCode());
    }
    
    /**
     * Only non-null output is required from either constructor, so the text format is not fixed by
     * these tests.
     */
    public void test_toString() {
        int id1 = 1;
        Date b1 = new Date(0);
        Date e1 = new Date(0);
        Pseudonym p1 = new Pseudonym("name1", new SecretKey(k1[0], k1[1]));
        TPartner t1 = new TPartner("partner1", 
                new PublicKey(k2[0], k2[1]), null);
        Role r1 = new Role("role1");
        Transaction c1 = new Transaction(id1, b1, e1, p1, t1, r1);
        Transaction c2 = new Transaction(b1, e1, p1, t1, r1);
        assertNotNull(c1.toString());
        assertNotNull(c2.toString());
    }

}
