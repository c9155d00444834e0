/*
 * Exercises Category under JUnit 3: both constructors, the id accessors, and the two equality
 * modes, name matching when neither side has an id and id matching otherwise. Id 0 marks an
 * unassigned id and is refused wherever an id is passed in, and null names are refused with
 * NullPointerException.
 */
package lorsalor.data;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CategoryTest extends TestCase
{
   public void test_Category_int_String()
   {
      // normales Verhalten
      int id1 = 1;
      int id2 = 2;
      String name1 = "name1";
      String name2 = "name2";

      Category c1 = new Category( id1, name1 );
      Assert.assertTrue( id1 == c1.getID() );
      Assert.assertEquals( name1, c1.getName() );
      Category c2 = new Category( id2, name2 );
      Assert.assertTrue( id2 == c2.getID() );
      Assert.assertEquals( name2, c2.getName() );
        
      // null value
      try
      {
         Category c3 = new Category( id1, null );
         Assert.fail( "NullPointerException expected. " + c3 );
      }
      catch( NullPointerException npe )
      {
         // success
      }

      // id == 0
      try
      {
         // 0 is reserved for an unassigned id, so the two-argument constructor refuses it.
         Category c4 = new Category( 0, name1 );
         Assert.fail( "IllegalArgumentException expected. " + c4 );
      }
      catch( IllegalArgumentException npe )
      {
         // success
      }
   }

   public void test_Category_String()
   {
      // normales Verhalten
      String name1 = "name1";
      String name2 = "name2";

      Category c1 = new Category( name1 );
      Assert.assertEquals( name1, c1.getName() );
      Category c2 = new Category( name2 );
      Assert.assertEquals( name2, c2.getName() );
        
      // null value
      try
      {
         Category c3 = new Category( null );
         Assert.fail( "NullPointerException expected. " + c3 );
      }
      catch( NullPointerException npe )
      {
         // success
      }
   }

   public void test_getID()
   {
      // normaler Test
      int id1 = 1;
      String name1 = "name1";
      Category c1 = new Category( name1 );
      Category c2 = new Category( id1, name1 );

      Assert.assertTrue( id1 == c2.getID() );
      // The name-only constructor leaves the id at 0, so it differs from 1.
      Assert.assertTrue( c2.getID() != c1.getID() );
   }

   public void test_getName()
   {
      // normaler Test
      int id1 = 1;
      String name1 = "name1";
      Category c1 = new Category( name1 );
      Category c2 = new Category( id1, name1 );
      Assert.assertEquals( name1, c1.getName() );
      Assert.assertEquals( name1, c2.getName() );
   }

   public void test_setID()
   {
      // normaler Test
      int id1 = 1;
      int id2 = 2;
      int id3 = 3;
      String name1 = "name1";
      Category c1 = new Category( name1 );
      Category c2 = new Category( id1, name1 );
        
      // setID assigns an id to an instance built without one, after which it is matched by id.
      c1.setID( id3 );
      c2.setID( id2 );
        
      Assert.assertTrue( id3 == c1.getID() );
      Assert.assertTrue( id2 == c2.getID() );
        
      // An id already set can be overwritten with another non-zero value.
      c1.setID( id1 );
      Assert.assertTrue( id1 == c1.getID() );

      // Parameter wird nicht akzeptiert
      try
      {
         // Going back to 0 through setID is refused too, so an assigned id cannot be cleared.
         c1.setID( 0 );
         Assert.fail( "IllegalArgumentException expected." );
      }
      catch( IllegalArgumentException iae )
      { 
         // success
      }
   }
    
   public void test_equals_Category()
   {
      int id1 = 1;
      int id2 = 2;
      String name1 = "name1";
      String name2 = "name2";

      Category c1 = new Category( name1 );
      Category c2 = new Category( name2 );
      Category c3 = new Category( id1, name1 );
      Category c4 = new Category( id2, name2 );
      Category c5 = new Category( id1, name2 );
      Category c6 = null;

      Assert.assertTrue( c1.equals( c1 ) );
      Assert.assertTrue( c3.equals( c3 ) );
      // Both lack ids, so names decide, and name1 differs from name2.
      Assert.assertFalse( c1.equals( c2 ) );
      // c4 has id 2 and c2 has none, so ids 2 and 0 are compared and differ despite the shared
      // name.
      Assert.assertFalse( c2.equals( c4 ) );
      // Ids 2 and 1 differ; names are not consulted.
      Assert.assertFalse( c4.equals( c5 ) );
      // An id on one side only never matches, whichever side is asked: c3 has c1's name.
      Assert.assertFalse( c3.equals( c1 ) );
      // A null argument gives false, not an exception.
      Assert.assertFalse( c5.equals( c6 ) );
      Assert.assertFalse( c1.equals( c6 ) ); // Name is set and category is null
      Assert.assertTrue( c1.equals( c1 ) );
      Assert.assertTrue( c3.equals( c3 ) );
      // c3 and c5 share id 1, so they are equal though their names differ.
      Assert.assertTrue( c3.equals( c5 ) );
   }

   public void test_equals_Object()
   {
      int id1 = 1;
      int id2 = 2;
      String name1 = "name1";
      String name2 = "name2";

      Object o1 = new Category( name1 );
      Object o2 = new Category( name2 );
      Object o3 = new Category( id1, name1 );
      Object o4 = new Category( id2, name2 );
      Object o5 = new Category( id1, name2 );
      Object o6 = null;

      Assert.assertTrue( o1.equals( o1 ) );
      Assert.assertTrue( o3.equals( o3 ) );
      Assert.assertFalse( o1.equals( o2 ) );
      Assert.assertFalse( o2.equals( o4 ) );
      Assert.assertFalse( o4.equals( o5 ) );
      // The Object overload passes Category arguments to the typed one and null to Object.equals,
      // so these mirror the typed results.
      Assert.assertFalse( o5.equals( o6 ) );
      Assert.assertFalse( o1.equals( o6 ) ); // Name is set and category is null
      Assert.assertTrue( o1.equals( o1 ) );
      Assert.assertTrue( o3.equals( o3 ) );
      Assert.assertTrue( o3.equals( o5 ) );
   }

   public void test_hashCode()
   {
      int id1 = 1;
      int id2 = 2;
      String name1 = "name1";
      String name2 = "name2";

      Category c1 = new Category( name1 );
      Category c2 = new Category( name2 );
      Category c3 = new Category( id1, name1 );
      Category c4 = new Category( id2, name2 );
      Category c5 = new Category( id1, name2 );

      // Without ids, the hash is the name's String hash, and name1 and name2 hash apart.
      Assert.assertFalse( c1.hashCode() == c2.hashCode() );
      // c1 hashes as name1's String hash and c3 as its id 1, so the two differ.
      Assert.assertFalse( c1.hashCode() == c3.hashCode() );
      Assert.assertFalse( c3.hashCode() == c4.hashCode() );

      // Both carry id 1, so both hash to 1 whatever their names.
      Assert.assertTrue( c3.hashCode() == c5.hashCode() );
   }

   public void test_toString()
   {
      int id1 = 1;
      String name1 = "name1";
      Category c1 = new Category( name1 );
      Category c2 = new Category( id1, name1 );

      Assert.assertNotNull( c1.toString() );
      // toString gives the name for both constructors.
      Assert.assertNotNull( c2.toString() );
   }
}
