/*
 * Exercises Purpose with JUnit 3, which runs each public method of this TestCase whose name starts
 * with "test" on a fresh instance. The cases expect that a given id must be non-zero and a name
 * non-null. They also expect equality to be decided by id once either side has one and by name
 * only when neither does, with hash codes that agree with that equality. Both equals overloads are
 * driven with the same five fixtures plus null.
 */
package lorsalor.data;

import junit.framework.Assert;
import junit.framework.TestCase;

public class PurposeTest
    extends TestCase
{
  public void test_Purpose_int_String ( )
  {
    final int id1 = 1;
    final int id2 = 2;
    final String name1 = "name1";
    final String name2 = "name2";
    
    final Purpose c1 = new Purpose ( id1, name1 );
    Assert.assertTrue ( id1 == c1.getID ( ) );
    Assert.assertEquals ( name1, c1.getName ( ) );
    
    final Purpose c2 = new Purpose ( id2, name2 );
    Assert.assertTrue ( id2 == c2.getID ( ) );
    Assert.assertEquals ( name2, c2.getName ( ) );
    
    // If the constructor returns, Assert.fail throws an AssertionFailedError. The
    // IllegalArgumentException handler does not catch that, so the test fails. Reaching the empty
    // catch means the expected rejection happened.
    try
    {
      final Purpose c3 = new Purpose ( 0, name1 );
      // Appending the object puts its toString in the failure message if construction wrongly
      // succeeds.
      Assert.fail ( "IllegalArgumentException expected. " + c3 );
    } catch (
        final IllegalArgumentException iae )
    {
    }
    
    // A non-zero id does not excuse a null name; the name check must still throw
    // NullPointerException.
    try
    {
      final Purpose c4 = new Purpose ( id1, null );
      Assert.fail ( "NullPointerException expected. " + c4 );
    } catch (
        final NullPointerException npe )
    {
    }
  }
  
  public void test_Purpose_String ( )
  {
    final String name1 = "name1";
    final String name2 = "name2";
    
    final Purpose c1 = new Purpose ( name1 );
    Assert.assertEquals ( name1, c1.getName ( ) );
    
    final Purpose c2 = new Purpose ( name2 );
    Assert.assertEquals ( name2, c2.getName ( ) );
    
    try
    {
      final Purpose c3 = new Purpose ( null );
      Assert.fail ( "NullPointerException expected. " + c3 );
    } catch (
        final NullPointerException npe )
    {
    }
  }
  
  public void test_getID ( )
  {
    final int id1 = 1;
    final String name1 = "name1";
    
    // c1 gets no id, so the check below only requires its id to differ from the assigned 1.
    final Purpose c1 = new Purpose ( name1 );
    final Purpose c2 = new Purpose ( id1, name1 );
    
    Assert.assertTrue ( id1 == c2.getID ( ) );
    Assert.assertTrue ( c2.getID ( ) != c1.getID ( ) );
  }
  
  public void test_getName ( )
  {
    final int id1 = 1;
    final String name1 = "name1";
    
    final Purpose c1 = new Purpose ( name1 );
    final Purpose c2 = new Purpose ( id1, name1 );
    
    Assert.assertEquals ( name1, c1.getName ( ) );
    Assert.assertEquals ( name1, c2.getName ( ) );
  }
  
  public void test_setID ( )
  {
    final int id1 = 1;
    final int id2 = 2;
    final int id3 = 3;
    final String name1 = "name1";
    
    final Purpose c1 = new Purpose ( name1 );
    final Purpose c2 = new Purpose ( id1, name1 );
    
    // Expects setID to give an id to an instance that had none and to overwrite one that was
    // already set.
    c1.setID ( id3 );
    c2.setID ( id2 );
    
    Assert.assertTrue ( id3 == c1.getID ( ) );
    Assert.assertTrue ( id2 == c2.getID ( ) );
    
    // A second call on the same instance must replace the id again.
    c1.setID ( id1 );
    Assert.assertTrue ( id1 == c1.getID ( ) );

    try
    {
      // Zero stays forbidden after construction, just as in the id constructor.
      c1.setID ( 0 );
      Assert.fail ( "IllegalArgumentException expected." );
    } catch (
        final IllegalArgumentException iae )
    {
    }
  }
  
  public void test_equals_Purpose ( )
  {
    final int id1 = 1;
    final int id2 = 2;
    final String name1 = "name1";
    final String name2 = "name2";
    
    final Purpose c1 = new Purpose ( name1 );
    final Purpose c2 = new Purpose ( name2 );
    final Purpose c3 = new Purpose ( id1, name1 );
    final Purpose c4 = new Purpose ( id2, name2 );
    final Purpose c5 = new Purpose ( id1, name2 );
    final Purpose c6 = null;
    
    Assert.assertTrue ( c1.equals ( c1 ) );
    Assert.assertTrue ( c3.equals ( c3 ) );
    // Same id 1 with different names: the id alone is expected to decide, so c3 equals c5.
    Assert.assertTrue ( c3.equals ( c5 ) );
    
    Assert.assertFalse ( c1.equals ( c2 ) );
    // c2 has no id and c4 has id 2, so they must differ although both are named name2.
    Assert.assertFalse ( c2.equals ( c4 ) );
    // Ids 2 and 1 differ, so the shared name does not make c4 and c5 equal.
    Assert.assertFalse ( c4.equals ( c5 ) );
    // An id on one side only never matches, whichever side is asked: c3 has c1's name.
    Assert.assertFalse ( c3.equals ( c1 ) );
    Assert.assertFalse ( c5.equals ( c6 ) );
    // An instance without an id must also answer false for null instead of comparing names.
    Assert.assertFalse ( c1.equals ( c6 ) );
  }
  
  public void test_equals_Object ( )
  {
    final int id1 = 1;
    final int id2 = 2;
    final String name1 = "name1";
    final String name2 = "name2";
    
    // Declared as Object so each call reaches equals(Object). That overload must send Purpose
    // arguments to the typed comparison and answer false for null.
    final Object o1 = new Purpose ( name1 );
    final Object o2 = new Purpose ( name2 );
    final Object o3 = new Purpose ( id1, name1 );
    final Object o4 = new Purpose ( id2, name2 );
    final Object o5 = new Purpose ( id1, name2 );
    final Object o6 = null;
    
    Assert.assertTrue ( o1.equals ( o1 ) );
    Assert.assertTrue ( o3.equals ( o3 ) );
    Assert.assertTrue ( o3.equals ( o5 ) );
    
    Assert.assertFalse ( o1.equals ( o2 ) );
    Assert.assertFalse ( o2.equals ( o4 ) );
    Assert.assertFalse ( o4.equals ( o5 ) );
    Assert.assertFalse ( o5.equals ( o6 ) );
    Assert.assertFalse ( o1.equals ( o6 ) );
  }
  
  public void test_hashCode ( )
  {
    final int id1 = 1;
    final int id2 = 2;
    final String name1 = "name1";
    final String name2 = "name2";
    
    final Purpose c1 = new Purpose ( name1 );
    final Purpose c2 = new Purpose ( name2 );
    final Purpose c3 = new Purpose ( id1, name1 );
    final Purpose c4 = new Purpose ( id2, name2 );
    final Purpose c5 = new Purpose ( id1, name2 );
    
    // c1 and c2 have no ids and different names, so their hashes are expected to differ.
    Assert.assertFalse ( c1.hashCode ( ) == c2.hashCode ( ) );
    // c1 hashes by name and c3 by id 1, and the test expects these to differ.
    Assert.assertFalse ( c1.hashCode ( ) == c3.hashCode ( ) );
    Assert.assertFalse ( c3.hashCode ( ) == c4.hashCode ( ) );
    // c3 and c5 are equal by id 1, so equal hashes are required here.
    Assert.assertTrue ( c3.hashCode ( ) == c5.hashCode ( ) );
  }
  
  public void test_toString ( )
  {
    final int id1 = 1;
    final String name1 = "name1";
    
    final Purpose c1 = new Purpose ( name1 );
    final Purpose c2 = new Purpose ( id1, name1 );
    
    // Only non-null output is checked, not its text, for instances with and without an id.
    Assert.assertNotNull ( c1.toString ( ) );
    Assert.assertNotNull ( c2.toString ( ) );
  }
}
