package lorsalor.data;

/**
 * A named category. An id of 0 means no id has been assigned yet, and two such instances are
 * matched by name instead.
 */
public final class Category
{
   private int id = 0;
   private String name = null;

   /**
    * Zero is reserved for the unassigned state, so it is refused here.
    */
   public Category( int id, String name )
   {
      if( id == 0 )
         throw new IllegalArgumentException( "id!=0" );
      if( name == null )
         throw new NullPointerException( "name!=null" );

      this.id = id;
      this.name = name;
   }

   /**
    * Creates a category without an id. The id stays 0 until setID is called.
    */
   public Category( String name )
   {
      if( name == null )
         throw new NullPointerException( "name!=null" );

      this.name = name;
   }

   public int getID()
   {
      return id;
   }

   public String getName()
   {
      return name;
   }
    
   /**
    * Zero is refused, so an id can never be reset to unassigned.
    */
   public void setID( int id )
   {
      if( id == 0 )
         throw new IllegalArgumentException( "id!=0" );

      this.id = id;
   }

   /**
    * If neither has an id, names are compared. Otherwise ids are compared and names are ignored.
    * Example: (1,"a") equals (1,"b"), and ("a") does not equal (1,"a").
    */
   public boolean equals( Category data )
   {
      if( data == null )
         return false;
      else if( data.getID() == 0 && id == 0 )
         return data.getName() == null ? false : data.getName().equals( name );
      else
         return data.getID() == id;
   }

   public boolean equals( Object o )
   {
      if( o instanceof Category )
         return equals( ( Category )o );
      else
         return super.equals( o );
   }

   /**
    * Hashes the id when one is set, otherwise the name's hash.
    */
   public int hashCode()
   {
      return id == 0 ? ( name == null ? 0 : name.hashCode() ) : id;
   }

   /**
    * Returns "null" when the name is null, so the result is never null.
    */
   public String toString()
   {
      return new String( name == null ? "null" : name );
   }
}
