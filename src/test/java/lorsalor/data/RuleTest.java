/*
 * JUnit tests that pin down how Rule should behave when built from a Chain, an optional rank, a
 * condition, an action and a parameter. Each test builds its own fixtures. Rules from the
 * constructor with a rank and the one without are mixed so that getter, equality and hash results
 * can be compared across them. Together the tests expect a null chain, condition or action, or a
 * rank of 0, to be rejected, and a null parameter never to be returned as null.
 */
package lorsalor.data;

import junit.framework.Assert;
import junit.framework.TestCase;

public class RuleTest extends TestCase {
    /**
     * Both rules use rank 1, so chain, condition, action and parameter are what tell them apart;
     * c2 gets a null parameter to check how that is stored.
     */
    public void test_Rule_Chain_int_String_String_String() {
        Chain h1 = new Chain(1,"chain1");
        Chain h2 = new Chain(2,"chain2");
        int rank1 = 1;
        int rank2 = 1;
        String o1 = "condition1";
        String o2 = "condition2";
        String a1 = "action1";
        String a2 = "action2";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        Rule c2 = new Rule(h2,rank2,o2,a2,null);
        // assertEquals compares the chains with Chain.equals, while the rank checks below compare
        // ints with ==.
        Assert.assertEquals(h1,c1.getChain());
        Assert.assertEquals(h2,c2.getChain());
        Assert.assertTrue(rank1==c1.getRank());
        Assert.assertTrue(rank2==c2.getRank());
        Assert.assertEquals(o1,c1.getCondition());
        Assert.assertEquals(o2,c2.getCondition());
        Assert.assertEquals(a1,c1.getAction());
        Assert.assertEquals(a2,c2.getAction());
        Assert.assertEquals(p1,c1.getParameter());
        // A null parameter is expected to come back as some non-null value; the exact value is not
        // asserted.
        Assert.assertNotNull(c2.getParameter());
        // Each try block expects the constructor to throw, so reaching Assert.fail means the bad
        // argument was accepted.
        try {
            new Rule(null,rank1,o1,a1,p1);
            Assert.fail("NullPointerException expected.");
        } catch (NullPointerException npe) { }
        // A rank of 0 is rejected with IllegalArgumentException, not the NullPointerException used
        // for null references.
        try {
            new Rule(h1,0,o1,a1,p1);
            Assert.fail("IllegalArgumentException expected.");
        } catch (IllegalArgumentException npe) { }
        try {
            new Rule(h1,rank1,null,a1,p1);
            Assert.fail("NullPointerException expected.");
        } catch (NullPointerException npe) { }
        try {
            new Rule(h1,rank1,o1,null,p1);
            Assert.fail("NullPointerException expected.");
        } catch (NullPointerException npe) { }
    }
    /**
     * Covers the constructor without a rank; with no rank argument to reject, only the chain,
     * condition and action are checked for null.
     */
    public void test_Rule_Chain_String_String_String() {
        Chain h1 = new Chain(1,"chain1");
        Chain h2 = new Chain(2,"chain2");
        String o1 = "condition1";
        String o2 = "condition2";
        String a1 = "action1";
        String a2 = "action2";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,o1,a1,p1);
        Rule c2 = new Rule(h2,o2,a2,null);
        Assert.assertEquals(h1,c1.getChain());
        Assert.assertEquals(h2,c2.getChain());
        Assert.assertEquals(o1,c1.getCondition());
        Assert.assertEquals(o2,c2.getCondition());
        Assert.assertEquals(a1,c1.getAction());
        Assert.assertEquals(a2,c2.getAction());
        Assert.assertEquals(p1,c1.getParameter());
        Assert.assertNotNull(c2.getParameter());
        try {
            new Rule(null,o1,a1,p1);
            Assert.fail("NullPointerException expected.");
        } catch (NullPointerException npe) { }
        try {
            new Rule(h1,null,a1,p1);
            Assert.fail("NullPointerException expected.");
        } catch (NullPointerException npe) { }
        try {
            new Rule(h1,o1,null,p1);
            Assert.fail("NullPointerException expected.");
        } catch (NullPointerException npe) { }
    }
    public void test_getChain() {
        Chain h1 = new Chain(1,"chain1");
        Chain h2 = new Chain(2,"chain2");
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,o1,a1,p1);
        // A null parameter here shows that getChain does not depend on whether a parameter was
        // given.
        Rule c2 = new Rule(h2,o1,a1,null);
        Assert.assertEquals(h1,c1.getChain());
        Assert.assertEquals(h2,c2.getChain());
    }
    /**
     * Ranks 1 and 2 differ, so a getter that returned a fixed value would fail one of the two
     * asserts.
     */
    public void test_getRank() {
        Chain h1 = new Chain(1,"chain1");
        int rank1 = 1;
        int rank2 = 2;
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        Rule c2 = new Rule(h1,rank2,o1,a1,null);
        Assert.assertTrue(rank1==c1.getRank());
        Assert.assertTrue(rank2==c2.getRank());
    }
    public void test_setRank() {
        Chain h1 = new Chain(1,"chain1");
        int rank1 = 1;
        int rank2 = 2;
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        // c2 has no explicit rank, so setRank is expected to work on rules from either
        // constructor.
        Rule c2 = new Rule(h1,o1,a1,p1);
        c1.setRank(rank2);
        c2.setRank(rank1);
        Assert.assertTrue(rank2==c1.getRank());
        Assert.assertTrue(rank1==c2.getRank());
        try {
            // A rank of 0 is as invalid for setRank as it is for the constructor.
            c1.setRank(0);
            Assert.fail("IllegalArgumentException expected.");
        } catch (IllegalArgumentException iae) { }
    }
    public void test_getCondition() {
        Chain h1 = new Chain(1,"chain1");
        int rank1 = 1;
        String o1 = "condition1";
        String o2 = "condition2";
        String a1 = "action1";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        // The two rules differ only in their condition, so each getter must return its own rule's
        // value.
        Rule c2 = new Rule(h1,rank1,o2,a1,p1);
        Assert.assertEquals(o1,c1.getCondition());
        Assert.assertEquals(o2,c2.getCondition());
    }
    public void test_getAction() {
        Chain h1 = new Chain(1,"chain1");
        int rank1 = 1;
        String o1 = "condition1";
        String a1 = "action1";
        String a2 = "action2";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        Rule c2 = new Rule(h1,rank1,o1,a2,p1);
        Assert.assertEquals(a1,c1.getAction());
        Assert.assertEquals(a2,c2.getAction());
    }
    public void test_getParameter() {
        Chain h1 = new Chain(1,"chain1");
        int rank1 = 1;
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        String p2 = "parameter2";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        Rule c2 = new Rule(h1,rank1,o1,a1,p2);
        // c3 passes null to check the same non-null rule that the constructor test applies.
        Rule c3 = new Rule(h1,rank1,o1,a1,null);
        Assert.assertEquals(p1,c1.getParameter());
        Assert.assertEquals(p2,c2.getParameter());
        Assert.assertNotNull(c3.getParameter());
    }
    public void test_setParameter() {
        Chain h1 = new Chain(1,"chain1");
        int rank1 = 1;
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        String p2 = "parameter2";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        Rule c2 = new Rule(h1,rank1,o1,a1,null);
        c1.setParameter(p2);
        // Setting a value on c2, which was built with null, shows that the parameter can go from
        // the null-replaced state to a real value.
        c2.setParameter(p2);
        Assert.assertEquals(p2,c1.getParameter());
        Assert.assertEquals(p2,c2.getParameter());
        // Clearing with null is expected to leave a non-null parameter, as passing null to the
        // constructor does.
        c1.setParameter(null);
        Assert.assertNotNull(c1.getParameter());
    }
    /**
     * c1 and c2 differ only in their parameter and are expected to be equal. c1 and c3 share
     * chain, condition, action and parameter, but c3 was built without a rank, and they are
     * expected to be unequal.
     */
    public void test_equals_Rule() {
        Chain h1 = new Chain(1,"chain1");
        Chain h2 = new Chain(2,"chain2");
        int rank1 = 1;
        int rank2 = 2;
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        Rule c2 = new Rule(h1,rank1,o1,a1,null);
        Rule c3 = new Rule(h1,o1,a1,p1);
        Rule c4 = new Rule(h1,o1,a1,null);
        Rule c5 = new Rule(h2,rank1,o1,a1,p1);
        Rule c6 = new Rule(h2,rank2,o1,a1,null);
        Assert.assertTrue(c1.equals(c1));
        Assert.assertTrue(c2.equals(c2));
        Assert.assertTrue(c3.equals(c3));
        Assert.assertTrue(c4.equals(c4));
        Assert.assertTrue(c1.equals(c2));
        Assert.assertFalse(c1.equals(c3));
        Assert.assertFalse(c1.equals(c4));
        // c5 has the same rank and fields as c1 but a different chain, so the chain is expected to
        // take part in equality.
        Assert.assertFalse(c1.equals(c5));
        Assert.assertFalse(c1.equals(c6));
        Assert.assertFalse(c5.equals(c6));
        // c3 and c4 are both built without a rank and differ only in their parameter, yet they are
        // expected to be unequal, unlike c1 and c2.
        Assert.assertFalse(c3.equals(c4));
        // The cast selects the equals(Rule) overload; test_equals_Object runs the same cases
        // through equals(Object).
        Assert.assertFalse(c1.equals((Rule)null));
        Assert.assertFalse(c2.equals((Rule)null));
        Assert.assertFalse(c3.equals((Rule)null));
        Assert.assertFalse(c4.equals((Rule)null));
    }
    /**
     * Declaring the variables as Object makes every call dispatch through equals(Object), which
     * must give the same answers as the typed overload.
     */
    public void test_equals_Object() {
        Chain h1 = new Chain(1,"chain1");
        Chain h2 = new Chain(2,"chain2");
        int rank1 = 1;
        int rank2 = 2;
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        Object c1 = new Rule(h1,rank1,o1,a1,p1);
        Object c2 = new Rule(h1,rank1,o1,a1,null);
        Object c3 = new Rule(h1,o1,a1,p1);
        Object c4 = new Rule(h1,o1,a1,null);
        Object c5 = new Rule(h2,rank1,o1,a1,p1);
        Object c6 = new Rule(h2,rank2,o1,a1,null);
        Assert.assertTrue(c1.equals(c1));
        Assert.assertTrue(c2.equals(c2));
        Assert.assertTrue(c3.equals(c3));
        Assert.assertTrue(c4.equals(c4));
        Assert.assertTrue(c1.equals(c2));
        Assert.assertFalse(c1.equals(c3));
        Assert.assertFalse(c1.equals(c4));
        Assert.assertFalse(c1.equals(c5));
        Assert.assertFalse(c1.equals(c6));
        Assert.assertFalse(c5.equals(c6));
        Assert.assertFalse(c3.equals(c4));
        // An uncast null here reaches equals(Object), which must return false rather than throw.
        Assert.assertFalse(c1.equals(null));
        Assert.assertFalse(c2.equals(null));
        Assert.assertFalse(c3.equals(null));
        Assert.assertFalse(c4.equals(null));
    }
    /**
     * c1 and c2 are equal, so their hashes must match. The unequal pairs are also expected to hash
     * differently, which is more than the equals/hashCode contract requires.
     */
    public void test_hashCode() {
        Chain h1 = new Chain(1,"chain1");
        Chain h2 = new Chain(2,"chain2");
        int rank1 = 1;
        int rank2 = 2;
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        Rule c2 = new Rule(h1,rank1,o1,a1,null);
        Rule c3 = new Rule(h1,o1,a1,p1);
        Rule c4 = new Rule(h1,o1,a1,null);
        Rule c5 = new Rule(h2,rank1,o1,a1,p1);
        Rule c6 = new Rule(h2,rank2,o1,a1,null);
        // Calling hashCode twice on the same rule must give a stable value.
        Assert.assertTrue(c1.hashCode()==c1.hashCode());
        Assert.assertTrue(c2.hashCode()==c2.hashCode());
        Assert.assertTrue(c3.hashCode()==c3.hashCode());
        Assert.assertTrue(c4.hashCode()==c4.hashCode());
        Assert.assertTrue(c1.hashCode()==c2.hashCode());
        Assert.assertFalse(c1.hashCode()==c3.hashCode());
        Assert.assertFalse(c1.hashCode()==c4.hashCode());
        Assert.assertFalse(c1.hashCode()==c5.hashCode());
        Assert.assertFalse(c1.hashCode()==c6.hashCode());
        Assert.assertFalse(c5.hashCode()==c6.hashCode());
    }
    /**
     * Only a non-null result is required for each constructor form and parameter case; the text is
     * not checked.
     */
    public void test_toString() {
        Chain h1 = new Chain(1,"chain1");
        int rank1 = 1;
        String o1 = "condition1";
        String a1 = "action1";
        String p1 = "parameter1";
        Rule c1 = new Rule(h1,rank1,o1,a1,p1);
        Rule c2 = new Rule(h1,rank1,o1,a1,null);
        Rule c3 = new Rule(h1,o1,a1,p1);
        Rule c4 = new Rule(h1,o1,a1,null);
        Assert.assertNotNull(c1.toString());
        Assert.assertNotNull(c2.toString());
        Assert.assertNotNull(c3.toString());
        Assert.assertNotNull(c4.toString());
    }
}
