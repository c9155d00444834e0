/*
 * Pairs an id byte array with a value byte array, and builds ids by hashing. Equality and hash
 * code look only at the id contents, byte by byte, never at the value. computeID digests two
 * inputs in order with SHA and writes the digest as uppercase hexadecimal ASCII bytes, two per
 * digest byte.
 */
package lorsalor.data;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class Certificate
{
   private byte[] id = null;
   private byte[] value = null;

   public Certificate( byte[] id, byte[] value )
   {
      if( id == null )
         throw new NullPointerException( "id!=null" );
      if( value == null )
         throw new NullPointerException( "value!=null" );

      // Arrays are kept by reference, so later writes to the caller's id array change equality and
      // hash code.
      this.id = id;
      this.value = value;
   }

   public byte[] getID()
   {
      return id;
   }

   public byte[] getValue()
   {
      return value;
   }

   public boolean equals( Certificate data )
   {
      byte[] b1 = id;

      if( data == null )
         return false;

      byte[] b2 = data.getID();
      if( b1.length != b2.length )
         return false;
      for( int i = 0; i < b1.length; i++ )
         if( b1[i] != b2[i] )
            return false;
      return true;
   }
    
   public boolean equals( Object o )
   {
      if( o instanceof Certificate )
         return equals( ( Certificate )o );
      else
         return super.equals( o );
   }
    
   public String toString()
   {
      return new String( id );
   }
    
   /**
    * Hashes all id bytes.
    */
   public int hashCode()
   {
      return Arrays.hashCode( id );
   }

   public static byte[] computeID( byte[] value1, byte[] value2 )
   {
      if( value1 == null )
         throw new NullPointerException( "value1!=null" );
      if( value2 == null )
         throw new NullPointerException( "value2!=null" );

      // SHA-1 berechnen
      MessageDigest digest = null;
      try
      { 
         digest = MessageDigest.getInstance( "SHA" );
      } 
      catch( NoSuchAlgorithmException nsae )
      {
      }
      // The digest covers value1 then value2, so swapping the arguments changes the id.
      digest.update( value1 );
      byte[] hash = digest.digest( value2 );
    
      // ID erzeugen
      byte[] hex = new byte[hash.length * 2];
      byte high = 0, low = 0;
      for( int i = 0; i < hash.length; i++ )
      {
         // The shift keeps the sign: 0xAB (-85) gives high -6, and adding 16 below restores 10.
         high = ( byte )( hash[i] >> 4 );
         low = ( byte )( hash[i] & 0x0F );
         high = ( byte )( high <  0 ? high + 16 : high );
         // Nibbles 0-9 become ASCII 48-57 ('0'-'9') and 10-15 become 65-70 ('A'-'F').
         high = ( byte )( high < 10 ? high + 48 : high - 10 + 65 );
         low = ( byte )( low < 10 ? low + 48 : low - 10 + 65 );
         hex[( i * 2 )] = high;
         hex[( i * 2 + 1 )] = low;
      }
      return hex;
   }    
}
