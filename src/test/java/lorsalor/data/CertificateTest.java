/*
 * Exercises Certificate under JUnit 3: the constructor stores both arrays and refuses null for
 * either, equality and hash code follow id contents and ignore the value, and computeID is
 * deterministic, order-sensitive and refuses null inputs. Arrays are checked with Arrays.equals,
 * which compares contents.
 */
package lorsalor.data;

import java.util.Arrays;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CertificateTest extends TestCase
{
   public void test_CertificateTest_byteA_byteA()
   {
      // normales Verhalten
      byte[] id1 = { 1 };
      byte[] value1 = { 1, 2, 3 };
      Certificate k1 = new Certificate( id1, value1 );
      Assert.assertTrue( Arrays.equals( id1, k1.getID() ) );
      Assert.assertTrue( Arrays.equals( value1, k1.getValue() ) );

      // null parameters
      try
      {
         Certificate k2 = new Certificate( null, value1 ); 
         // Reaching fail means a null id was accepted; the expected NullPointerException is the
         // pass.
         Assert.fail( "NullPointerException expected. " + k2 );
      }
      catch( NullPointerException npe )
      {
         // success
      }

      // null parameters
      try
      {
         Certificate k3 = new Certificate( id1, null ); 
         Assert.fail( "NullPointerException expected. " + k3 );
      }
      catch( NullPointerException npe )
      {
         // success
      }
   }

   public void test_getEncoded()
   {
      // normales Verhalten
      byte[] id1 = { 1 };
      byte[] value1 = { 1, 2, 3, 5, 4, 6, 8, 7, 9};
      byte[] value2 = { 3, 2, 1 };

      Certificate k1 = new Certificate( id1, value1 );
      Certificate k2 = new Certificate( id1, value2 );

      // The value array is returned as stored, whatever its length or order.
      Assert.assertTrue( Arrays.equals( value1, k1.getValue() ) );
      Assert.assertTrue( Arrays.equals( value2, k2.getValue() ) );
   }

   public void test_getID()
   {
      // normales Verhalten
      byte[] id1 = { 1 };
      byte[] id2 = { 2 };
      byte[] value1 = { 1, 2, 3 };
      Certificate k1 = new Certificate( id1, value1 );
      Certificate k2 = new Certificate( id2, value1 );
      Assert.assertTrue( Arrays.equals( id1, k1.getID() ) );
      Assert.assertTrue( Arrays.equals( id2, k2.getID() ) );
   }

   public void test_equals_Certificate()
   {
      // normales Verhalten
      byte[] id1 = { 1 };
      byte[] id2 = { 2 };
      byte[] id3 = { 1 };
      byte[] value1 = { 11 };
      byte[] value2 = { 12 };

      Certificate k1 = new Certificate( id1, value1 );
      Certificate k2 = new Certificate( id2, value2 );
      Certificate k3 = new Certificate( id3, value2 );

      Assert.assertTrue( k1.equals( k1 ) );
      // id1 and id3 are separate arrays with the same content, so equality compares bytes, not
      // references.
      Assert.assertTrue( k1.equals( k3 ) );
      // Ids {1} and {2} differ in their only byte.
      Assert.assertFalse( k1.equals( k2 ) );
      // The cast picks the typed overload, which returns false for null.
      Assert.assertFalse( k1.equals( ( Certificate )null ) );
   }

   public void test_equals_Object()
   {
      // normales Verhalten
      byte[] id1 = {1};
      byte[] id2 = {2};
      byte[] id3 = {1};
      byte[] value1 = {11};
      byte[] value2 = {12};

      Object k1 = new Certificate( id1, value1 );
      Object k2 = new Certificate( id2, value2 );
      Object k3 = new Certificate( id3, value2 );

      Assert.assertTrue( k1.equals( k1 ) );
      // The Object overload hands Certificate arguments to the typed comparison.
      Assert.assertTrue( k1.equals( k3 ) );
      Assert.assertFalse( k1.equals( k2 ) );
      // null is no Certificate, so Object.equals answers and returns false.
      Assert.assertFalse( k1.equals( ( Object )null ) );
   }

   /**
    * Equal ids hash alike, whatever their length.
    */
   public void test_hashCode()
   {
      // normales Verhalten
      byte[] id1 = { 1, 2, 3, 4 };
      byte[] id2 = { 2, 3, 4, 5 };
      byte[] value1 = { 3 };
      byte[] value2 = { 4 };

      Certificate k1 = new Certificate( id1, value1 );
      Certificate k2 = new Certificate( id2, value2 );
      Certificate k3 = new Certificate( id1, value2 );

      // Repeated calls on one instance must agree.
      Assert.assertTrue( k1.hashCode() == k1.hashCode() );
      // k3 reuses id1 with another value, so its hash matches k1's.
      Assert.assertTrue( k1.hashCode() == k3.hashCode() );
      // Different id contents yield different Arrays.hashCode results here.
      Assert.assertFalse( k1.hashCode() == k2.hashCode() );
      // Separate array objects holding {1} still hash alike, since Arrays.hashCode reads contents,
      // not identity.
      Assert.assertTrue( new Certificate( new byte[] { 1 }, value1 ).hashCode() == new Certificate( new byte[] { 1 }, value2 ).hashCode() );
   }

   public void test_toString()
   {
      // normales Verhalten
      byte[] id1 = { ( byte )1 };
      byte[] value1 = { 1 };
      Certificate k1 = new Certificate( id1, value1 );
      // toString decodes the id bytes into a string, which is never null.
      Assert.assertNotNull( k1.toString() );
   }
    
   public void test_computeID()
   {
      // normales Verhalten
      byte[] value1 = { 1 };
      byte[] value2 = { 2 };
    
      // several computations    
      byte[] id1 = Certificate.computeID( value1, value1 );
      byte[] id2 = Certificate.computeID( value1, value2 );
      byte[] id3 = Certificate.computeID( value1, value2 );
      byte[] id4 = Certificate.computeID( value2, value1 );

      // check some values
      Assert.assertNotNull( id1 );
      Assert.assertNotNull( id2 );
      Assert.assertNotNull( id3 );
      Assert.assertNotNull( id4 );

      // Equal inputs in equal order give equal ids, so the computation is deterministic.
      Assert.assertTrue( Arrays.equals( id2, id3 ) );

      // id1 digests {1} twice and id2 digests {1} then {2}, so the second input changes the id.
      Assert.assertFalse( Arrays.equals( id1, id2 ) );
      Assert.assertFalse( Arrays.equals( id1, id3 ) );
      // Swapping the arguments changes the digest input order and so the id.
      Assert.assertFalse( Arrays.equals( id2, id4 ) );

      // null parameters
      try
      {
         // Null is refused before any digest work starts.
         byte[] id5 = Certificate.computeID( null, value1 );
         Assert.fail( "NullPointerException expected. " + id5 );
      }
      catch( NullPointerException npe )
      {
         // success
      }

      // null parameters
      try
      {
         byte[] id6 = Certificate.computeID( value1, null );
         Assert.fail( "NullPointerException expected. " + id6 );
      }
      catch( NullPointerException npe )
      {
         // success
      }
   }
}
