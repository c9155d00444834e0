/*
 * Exercises AppelRuleSet under JUnit 3: accessors return what was passed in, a null id or value is
 * refused with NullPointerException, and equality and hash code depend on the id alone. Each test
 * builds its own instances, so the tests share no state.
 */
package lorsalor.data;

import junit.framework.Assert;
import junit.framework.TestCase;

public final class AppelRulesetTest extends TestCase
{
   public void test_AppelRuleset()
   {
      // normales Verhalten
      String id1 = "ID1";
      String value1 = "value1";
      AppelRuleSet ar1 = new AppelRuleSet( id1, value1 );
      Assert.assertEquals( id1, ar1.getID() );
      Assert.assertEquals( value1, ar1.getValue() );

      String id2 = "ID2";
      String value2 = "value2";
      AppelRuleSet ar2 = new AppelRuleSet( id2, value2 );
      Assert.assertEquals( id2, ar2.getID() );
      Assert.assertEquals( value2, ar2.getValue() );

      // Parameter werden nicht akzeptiert
      try
      {
         AppelRuleSet ar11 = new AppelRuleSet( null, value1 );
         // Reaching fail means a null id was accepted; the catch below counts the exception as the
         // pass.
         Assert.fail( "NullPointerException not thrown. " + ar11 );
      }
      catch( NullPointerException npe )
      { 
         // success
      }

      // Parameter werden nicht akzeptiert
      try
      {
         AppelRuleSet ar12 = new AppelRuleSet( id1, null );
         Assert.fail( "NullPointerException not thrown. " + ar12 );
      }
      catch( NullPointerException npe )
      { 
         // success
      }
   }

   public void test_getID()
   {
      // normales Verhalten
      String id1 = "ID1";
      String id2 = "ID2";
      String value1 = "value1";

      AppelRuleSet ar1 = new AppelRuleSet( id1, value1 );
      Assert.assertEquals( id1, ar1.getID() );
      AppelRuleSet ar2 = new AppelRuleSet( id2, value1 );
      Assert.assertEquals( id2, ar2.getID() );
   }

   public void test_getValue()
   {
      // normales Verhalten
      String id1 = "ID1";
      String value1 = "value1";
      String value2 = "value2";

      AppelRuleSet ar1 = new AppelRuleSet( id1, value1 );
      Assert.assertEquals( value1, ar1.getValue() );
      AppelRuleSet ar2 = new AppelRuleSet( id1, value2 );
      Assert.assertEquals( value2, ar2.getValue() );
   }

   public void test_setID()
   {
      // normales Verhalten
      String id1 = "ID1";
      String id2 = "ID2";
      String value1 = "value1";

      AppelRuleSet ar1 = new AppelRuleSet( id1, value1 );
      ar1.setID( id2 );
      Assert.assertEquals( id2, ar1.getID() );

      // Parameter werden nicht akzeptiert
      try
      {
         // A null id is refused here just as in the constructor.
         ar1.setID( null );
         Assert.fail( "NullPointerException expected." );
      }
      catch( NullPointerException npe )
      { 
         // success
      }
   }

   public void test_equals_AppelRuleset()
   {
      // normales Verhalten
      String id1 = "ID1";
      String id2 = "ID2";
      String value1 = "value1";
      String value2 = "value2";

      AppelRuleSet ar1 = new AppelRuleSet( id1, value1 );
      AppelRuleSet ar2 = new AppelRuleSet( id2, value1 );
      AppelRuleSet ar3 = new AppelRuleSet( id1, value2 );

      Assert.assertTrue( ar1.equals( ar1 ) );
      // ar3 shares ar1's id but not its value, and still equals it because values are ignored.
      Assert.assertTrue( ar1.equals( ar3 ) );
      Assert.assertFalse( ar1.equals( ar2 ) );
      // Asked from both sides to check that the comparison is symmetric.
      Assert.assertFalse( ar2.equals( ar1 ) );
      // The cast selects the typed overload, which returns false for null rather than calling a
      // method on it.
      Assert.assertFalse( ar1.equals( ( AppelRuleSet )null ) );
   }

   public void test_equals_Object()
   {
      // normales Verhalten
      String id1 = "ID1";
      String value1 = "value1";
      String value2 = "value2";

      Object o1 = new AppelRuleSet( id1, value1 );
      Object o2 = new AppelRuleSet( id1, value2 );
      Object o3 = new Object();

      Assert.assertTrue( o1.equals( o1 ) );
      // With Object as the static type, the call goes to equals(Object), which hands a rule set to
      // the typed overload.
      Assert.assertTrue( o1.equals( o2 ) );
      Assert.assertFalse( o1.equals( o3 ) );
      // A plain Object uses identity equality, so it never equals a rule set.
      Assert.assertFalse( o3.equals( o1 ) );
      // null is no AppelRuleSet, so the call falls to Object.equals and yields false.
      Assert.assertFalse( o1.equals( null ) );
   }

   public void test_hashCode()
   {
      // normales Verhalten
      String id1 = "ID1";
      String id2 = "ID2";
      String value1 = "value1";
      String value2 = "value2";

      AppelRuleSet ar1 = new AppelRuleSet( id1, value1 );
      AppelRuleSet ar2 = new AppelRuleSet( id1, value2 );
      AppelRuleSet ar3 = new AppelRuleSet( id2, value1 );
    
      // hashCode is the id's String hash, so differing values do not change it.
      Assert.assertTrue( ar1.hashCode() == ar2.hashCode() );
      // ID1 and ID2 differ only in the last character, so their String hashes differ by one.
      Assert.assertFalse( ar1.hashCode() == ar3.hashCode() );
   }
    
   public void test_toString()
   {
      // normales Verhalten
      String id1 = "ID1";
      String value1 = "value1";

      AppelRuleSet ar1 = new AppelRuleSet( id1, value1 );
      // toString returns the id, which the constructor guarantees is not null.
      Assert.assertNotNull( ar1.toString() );
   }
}
