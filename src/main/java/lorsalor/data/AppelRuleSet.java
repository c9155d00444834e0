/*
 * Holds a rule set as a non-null id and value, where only the id gives identity. Equality, hash
 * code and text form all read the id, so two instances with one id and different values are equal
 * and hash alike.
 */
package lorsalor.data;

public final class AppelRuleSet
{
   private String id = null;
   private String value = null;

   public AppelRuleSet( String id, String value )
   {
      if( id == null )
         throw new NullPointerException( "id!=null" );
      if( value == null )
         throw new NullPointerException( "value!=null" );
      this.id = id;
      this.value = value;
   }

   public String getID()
   {
      return id;
   }

   public String getValue()
   {
      return value;
   }

   public void setID( String id )
   {
      if( id == null )
         throw new NullPointerException( "id!=null" );
      this.id = id;
   }

   public boolean equals( AppelRuleSet data )
   {
      // Null yields false; any other argument is matched by its id string, and the value is
      // ignored.
      return data == null ? false : data.getID().equals( id );
   }

   public boolean equals( Object o )
   {
      if( o instanceof AppelRuleSet )
         return equals( ( AppelRuleSet )o );
      else
         return super.equals( o );
   }

   public int hashCode()
   {
      return id.hashCode();
   }

   public String toString()
   {
      return id;
   }
}
