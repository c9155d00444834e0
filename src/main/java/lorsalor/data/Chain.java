package lorsalor.data;

/**
 * A named chain. An id of 0 means no id has been assigned yet, and two such instances are matched
 * by name instead.
 */
public final class Chain
{
   private int id = 0;
    private String name = null;

    /**
     * Zero is reserved for the unassigned state, so it is refused here.
     */
    public Chain( int id, String name )
    {
        if( id == 0 )
            throw new IllegalArgumentException( "id!=0" );
        if( name == null )
            throw new NullPointerException( "name!=null" );

        this.id = id;
        this.name = name;
    }

    /**
     * Creates a chain without an id. The id stays 0 until setID is called.
     */
    public Chain( String name )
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
     * Zero is refused, so an id can never go back to unassigned.
     */
    public void setID( int id )
    {
        if( id == 0 )
            throw new IllegalArgumentException( "id!=0" );

        this.id = id;
    }

    /**
     * If neither has an id, names are compared. Otherwise ids are compared and names are
     * ignored. Example: (2,"x") equals (2,"y"), and ("x") does not equal (2,"x").
     */
    public boolean equals( Chain data )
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
        if( o instanceof Chain )
            return equals( ( Chain )o );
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
