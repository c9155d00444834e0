/*
 * Holds a recipient's integer id and name, where an id of 0 means none is assigned yet. Equality
 * and hashing go by the id once either side has one, and by the name only while both ids are 0.
 * toString yields just the name.
 */
package lorsalor.data;

public final class Recipient
{
  /**
   * 0 marks an unassigned id. The constructors and setID only ever store a non-zero value.
   */
  private int id     = 0;
  private String name = null;
  
  public Recipient (
    final int p_id,
    final String p_name )
  {
    if ( p_id == 0 )
    {
      throw new IllegalArgumentException (
          "id!=0" );
    }
    if ( p_name == null )
    {
      throw new NullPointerException (
          "name!=null" );
    }
    
    this.id = p_id;
    this.name = p_name;
  }
  
  public Recipient (
    final String p_name )
  {
    if ( p_name == null )
    {
      throw new NullPointerException (
          "name!=null" );
    }
    
    this.name = p_name;
  }
  
  public int getID ( )
  {
    return this.id;
  }
  
  public String getName ( )
  {
    return this.name;
  }
  
  public void setID (
    final int p_id )
  {
    if ( p_id == 0 )
    {
      throw new IllegalArgumentException (
          "id!=0" );
    }
    
    this.id = p_id;
  }
  
  public boolean equals (
    final Recipient p_data )
  {
    // When both ids are 0, the names decide. Otherwise the ids decide, so id 1 against an
    // unassigned 0 gives false even if the names match.
    return ( p_data == null )
        ? false
        : ( ( p_data.getID ( ) == 0 && this.id == 0 )
            ? ( ( p_data.getName ( ) == null )
                ? false
                : ( p_data.getName ( ).equals ( this.name ) ) )
                : ( p_data.getID ( ) == this.id ) );
  }
  
  public boolean equals (
    final Object p_object )
  {
    return ( p_object instanceof Recipient )
        ? equals ( (Recipient) p_object )
        : super.equals ( p_object );
  }
  
  public int hashCode ( )
  {
    // Mirrors equals, so equal instances always share a hash. Id 1 hashes to 1 whatever the name,
    // and an instance without an id hashes as its name's String hash.
    return ( this.id == 0 )
        ? ( ( this.name == null )
            ? 0
            : this.name.hashCode ( ) )
            : this.id;
  }
  
  public String toString ( )
  {
    return new String (
        ( this.name == null )
        ? "null"
            : this.name );
  }
}
