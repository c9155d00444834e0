/*
 * JUnit 3 tests that check the contract of TPartner. Each test builds partners through the
 * four-argument constructor (explicit id) and the three-argument constructor (no id), then checks
 * the getters, the id and public-key setters, equality and hashing against the values passed in.
 * Every test creates its own PublicKey and Person fixtures, so the methods share no state and may
 * run in any order. A partner's identity is expected to rest on a non-zero id alone, so name, key
 * and person are varied to show they do not affect equality or hashing once an id is set.
 */
package lorsalor.data;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TPartnerTest extends TestCase
{
    /**
     * Checks that the explicit-id constructor stores every argument unchanged, including a null
     * person, and that two partners may share id1 while differing in name (c1 and c3).
     */
    public void test_TPartner_int_String_PublicKey_Person()
    {
        int id1 = 1;
        int id2 = 2;
        String name1 = "name1";
        String name2 = "name2";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});
        PublicKey k2 = new PublicKey(new byte[] {2, 3, 4, 5}, new byte[] {6});
        Person p1 = new Person("person1");
        Person p2 = new Person(1, "person2");

        TPartner c1 = new TPartner(id1, name1, k1, p1);
        TPartner c2 = new TPartner(id2, name2, k2, p2);
        // c3 reuses id1 and k1 with a different name and no person, so the later asserts prove
        // each field comes from its own argument rather than from a shared default.
        TPartner c3 = new TPartner(id1, name2, k1, null);

        Assert.assertTrue(id1 == c1.getID());
        Assert.assertTrue(id2 == c2.getID());
        Assert.assertTrue(id1 == c3.getID());

        Assert.assertEquals(name1, c1.getName());
        Assert.assertEquals(name2, c2.getName());
        Assert.assertEquals(name2, c3.getName());

        Assert.assertEquals(k1, c1.getPublicKey());
        Assert.assertEquals(k2, c2.getPublicKey());
        Assert.assertEquals(k1, c3.getPublicKey());

        Assert.assertEquals(p1, c1.getPerson());
        Assert.assertEquals(p2, c2.getPerson());
        Assert.assertNull(c3.getPerson());
    }

    /**
     * Same checks as the previous test, for the constructor without an id; the id is not asserted
     * here because it is left unset.
     */
    public void test_TPartner_String_PublicKey_Person()
    {
        String name1 = "name1";
        String name2 = "name2";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});
        PublicKey k2 = new PublicKey(new byte[] {2, 3, 4, 5}, new byte[] {6});
        Person p1 = new Person("person1");
        Person p2 = new Person(1, "person2");

        TPartner c1 = new TPartner(name1, k1, p1);
        TPartner c2 = new TPartner(name2, k2, p2);
        TPartner c3 = new TPartner(name2, k1, null);

        Assert.assertEquals(name1, c1.getName());
        Assert.assertEquals(name2, c2.getName());
        Assert.assertEquals(name2, c3.getName());

        Assert.assertEquals(k1, c1.getPublicKey());
        Assert.assertEquals(k2, c2.getPublicKey());
        Assert.assertEquals(k1, c3.getPublicKey());

        Assert.assertEquals(p1, c1.getPerson());
        Assert.assertEquals(p2, c2.getPerson());
        Assert.assertNull(c3.getPerson());
    }

    /**
     * c1 gets no id and c2 gets 1; the second assert expects the unset id of c1 to differ from the
     * explicitly given one.
     */
    public void test_getID()
    {
        int id1 = 1;
        String name1 = "name1";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});

        TPartner c1 = new TPartner(name1, k1, null);
        TPartner c2 = new TPartner(id1, name1, k1, null);

        Assert.assertTrue(id1 == c2.getID());
        Assert.assertTrue(c2.getID() != c1.getID());
    }


    public void test_getName()
    {
        int id1 = 1;
        String name1 = "name1";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});

        TPartner c1 = new TPartner(name1, k1, null);
        TPartner c2 = new TPartner(id1, name1, k1, null);

        Assert.assertEquals(name1, c1.getName());
        Assert.assertEquals(name1, c2.getName());
    }


    /**
     * Both constructors must hand back the key passed in, compared with assertEquals.
     */
    public void test_getPublicKey()
    {
        int id1 = 1;
        String name1 = "name1";
        PublicKey sk1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {1});

        TPartner c1 = new TPartner(name1, sk1, null);
        TPartner c2 = new TPartner(id1, name1, sk1, null);

        Assert.assertEquals(sk1, c1.getPublicKey());
        Assert.assertEquals(sk1, c2.getPublicKey());
    }


    public void test_getPerson()
    {
        String name1 = "name1";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});
        Person p1 = new Person("person1");
        Person p2 = new Person(1, "person2");

        TPartner c1 = new TPartner(name1, k1, p1);
        TPartner c2 = new TPartner(name1, k1, p2);
        TPartner c3 = new TPartner(name1, k1, null);

        Assert.assertEquals(p1, c1.getPerson());
        Assert.assertEquals(p2, c2.getPerson());
        Assert.assertNull(c3.getPerson());
    }


    /**
     * setID must overwrite an id whether it came from the constructor (c2: 1 becomes 2) or was
     * unset (c1: becomes 3), and reusing a value another partner was created with (1) is accepted.
     */
    public void test_setID()
    {
        int id1 = 1;
        int id2 = 2;
        int id3 = 3;
        String name1 = "name1";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});

        TPartner c1 = new TPartner(name1, k1, null);
        TPartner c2 = new TPartner(id1, name1, k1, null);

        c1.setID(id3);
        c2.setID(id2);

        Assert.assertTrue(id3 == c1.getID());
        Assert.assertTrue(id2 == c2.getID());

        // same id allowed
        c1.setID(id1);
        Assert.assertTrue(id1 == c1.getID());

        // id 0 not allowed
        try
        {
            // The test passes only on IllegalArgumentException; if setID(0) returns normally, the
            // fail call ends the test, and any other exception type propagates and errors the
            // test.
            c1.setID(0);
            Assert.fail("IllegalArgumentException expected.");
        }
        catch (IllegalArgumentException iae)
        {
        }
    }


    public void test_setPublicKey()
    {
        int id1 = 1;
        String name1 = "name1";
        PublicKey sk1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {1});
        PublicKey sk2 = new PublicKey(new byte[] {2, 3, 4, 5}, new byte[] {2});

        TPartner c1 = new TPartner(name1, sk1, null);
        TPartner c2 = new TPartner(id1, name1, sk1, null);

        c1.setPublicKey(sk2);
        c2.setPublicKey(sk1);

        // assertTrue with == rather than assertEquals, so the stored key must be the very same
        // object, not merely an equal one.
        Assert.assertTrue(sk2 == c1.getPublicKey());
        Assert.assertTrue(sk1 == c2.getPublicKey());

        // null key not allowed
        try
        {
            // Expects a NullPointerException for a null key; the id-less partner c1 is used, so
            // the rule must hold whether or not an id is set.
            c1.setPublicKey(null);
            Assert.fail("NullPointerException expected.");
        }
        catch (NullPointerException iae)
        {
        }
    }


    /**
     * Fixtures pair two id-less partners (c1, c2) and two with distinct ids (c3=1, c4=2), plus c5,
     * which shares id 1 with c3 but differs in name, key and person; this isolates the id as the
     * deciding field.
     */
    public void test_equals_TPartner()
    {
        int id1 = 1;
        int id2 = 2;
        String name1 = "name1";
        String name2 = "name2";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});
        PublicKey k2 = new PublicKey(new byte[] {2, 3, 4, 5}, new byte[] {6});
        Person p1 = new Person("person1");

        TPartner c1 = new TPartner(name1, k1, null);
        TPartner c2 = new TPartner(name2, k1, null);
        TPartner c3 = new TPartner(id1, name1, k1, null);
        TPartner c4 = new TPartner(id2, name2, k1, null);
        TPartner c5 = new TPartner(id1, name2, k2, p1);
        TPartner c6 = null;

        // identity
        Assert.assertTrue(c1.equals(c1));
        Assert.assertTrue(c3.equals(c3));
        // same id, different name
        Assert.assertTrue(c3.equals(c5));

        // different name
        Assert.assertFalse(c1.equals(c2));
        // different id
        Assert.assertFalse(c2.equals(c4));
        // different id
        Assert.assertFalse(c4.equals(c5));
        // null
        Assert.assertFalse(c5.equals(c6));
        // Both a partner with an id (c5) and one without (c1) must answer false for null rather
        // than throw.
        Assert.assertFalse(c1.equals(c6));
    }


    /**
     * Repeats the equality cases through Object-typed references so that the equals(Object)
     * overload is dispatched, which is the path collections use.
     */
    public void test_equals_Object()
    {
        int id1 = 1;
        int id2 = 2;
        String name1 = "name1";
        String name2 = "name2";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});
        PublicKey k2 = new PublicKey(new byte[] {2, 3, 4, 5}, new byte[] {6});
        Person p1 = new Person("person1");

        Object o1 = new TPartner(name1, k1, null);
        Object o2 = new TPartner(name2, k1, null);
        Object o3 = new TPartner(id1, name1, k1, null);
        Object o4 = new TPartner(id2, name2, k1, null);
        Object o5 = new TPartner(id1, name2, k2, p1);
        Object o6 = null;

        // identity
        Assert.assertTrue(o1.equals(o1));
        Assert.assertTrue(o3.equals(o3));
        // same id, different name
        Assert.assertTrue(o3.equals(o5));

        // different name
        Assert.assertFalse(o1.equals(o2));
        // different id
        Assert.assertFalse(o2.equals(o4));
        // different id
        Assert.assertFalse(o4.equals(o5));
        // null
        Assert.assertFalse(o5.equals(o6));
        Assert.assertFalse(o1.equals(o6));
    }


    /**
     * With an id set, the hash is expected to follow it: c3 and c5 share id 1 and must hash alike,
     * while c3 (1) and c4 (2) must not; the id-less c1 and c2 must still differ from each other
     * and from c3.
     */
    public void test_hashCode()
    {
        int id1 = 1;
        int id2 = 2;
        String name1 = "name1";
        String name2 = "name2";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});
        PublicKey k2 = new PublicKey(new byte[] {2, 3, 4, 5}, new byte[] {6});
        Person p1 = new Person("person1");

        TPartner c1 = new TPartner(name1, k1, null);
        TPartner c2 = new TPartner(name2, k1, null);
        TPartner c3 = new TPartner(id1, name1, k1, null);
        TPartner c4 = new TPartner(id2, name2, k1, null);
        TPartner c5 = new TPartner(id1, name2, k2, p1);

        Assert.assertFalse(c1.hashCode() == c2.hashCode());
        Assert.assertFalse(c1.hashCode() == c3.hashCode());
        Assert.assertFalse(c3.hashCode() == c4.hashCode());

        // Equal id:
        Assert.assertTrue(c3.hashCode() == c5.hashCode());
    }


    /**
     * Only non-null output is required, for all four combinations of id set or unset and person
     * present or null, so toString must cope with a null person.
     */
    public void test_toString()
    {
        int id1 = 1;
        String name1 = "name1";
        PublicKey k1 = new PublicKey(new byte[] {1, 2, 3, 4}, new byte[] {5});
        Person p1 = new Person("person1");

        TPartner c1 = new TPartner(name1, k1, p1);
        TPartner c2 = new TPartner(id1, name1, k1, p1);
        TPartner c3 = new TPartner(name1, k1, null);
        TPartner c4 = new TPartner(id1, name1, k1, null);

        Assert.assertNotNull(c1.toString());
        Assert.assertNotNull(c2.toString());
        Assert.assertNotNull(c3.toString());
        Assert.assertNotNull(c4.toString());
    }
}
