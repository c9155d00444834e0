package lorsalor.data;

/**
 * Property data.
 * This class represents property data.
 */
public final class Property
{
  /**
   * Zero means "ID not yet known"; only Property(String) leaves it at 0.
   */
  private int id = 0;
  private String name = null;

  /**
   * Creates a Property object
   * and sets its ID and name.
   * 
   * @param id Property's value ID number.
   * @param name Property's name.
   * 
   * @exception IllegalArgumentException If <code>ID==0</code>.
   * @exception NullPointerException If <code>NAME==null</code>.
   */
  public Property(int id, String name)
  {
    // Zero is refused because it is the marker for an unknown ID.
    if(id==0)
      throw new IllegalArgumentException("id!=0");
    if(name==null)
      throw new NullPointerException("name!=null");

    this.id=id;
    this.name = name;
  }

  /**
   * Creates a Property object
   * and sets its name.
   * ID number is initialized to 0 (unknown).
   * 
   * @param name Property's name.
   * 
   * @exception NullPointerException If <code>NAME==null</code>.
   */
  public Property(String name)
  {
    if(name==null)
      throw new NullPointerException("name!=null");

    this.name = name;
  }

  /**
   * Get property's ID number.
   * 
   * @return Value ID number.
   */
  public int getID()
  {
    return this.id;
  }

  /**
   * Gets property's name.
   * 
   * @return Property's name.
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Sets property's ID number.
   * 
   * @param id Property's value ID number.
   * 
   * @exception IllegalArgumentException If <code>ID==0</code>.
   */
  public void setID(int id)
  {
    if(id==0)
      throw new IllegalArgumentException("id!=0");

    this.id=id;
  }
  
  /**
   * Does parameter data
   * equal to this data?
   * 
   * @param data Data checked.
   * 
   * @return If this results to parameter, returns true. Else returns false.
   * @see Object#equals
   */
  public boolean equals(Property data)
  {
    // Without an ID on either side the names are compared, otherwise only the IDs. For example,
    // ID 2 "x" equals ID 2 "y".
    if(data==null)
      return false;        

    if(data.getID() == 0 && this.id == 0)
    {
      if(data.getName()==null)
        return false;
      else
      {
        if(data.getName().equals(this.name))
          return true;
        else
          return false;
      }
    }
    else
    {
      if(data.getID() == this.id)
        return true;
      else                        
        return false;       
    }
  }

  /**
   * Does parameter object
   * equal to this object?
   * 
   * @param data Object checked.
   * 
   * @return If this results to parameter, returns true. Else returns false.
   * @see Object#equals
   */
  public boolean equals(Object data)
  {
    // Any non-Property falls back to identity comparison, which is false for null and for other
    // types.
    if(data instanceof Property)
      return equals((Property)data);
    else
      return super.equals(data);
  }

  /**
   * This method overrides <code>Object</code>'s
   * <code>hashCode()</code> method.
   *
   * @see Object#hashCode
   * @return Hash code of this Object.
   */
  public int hashCode()
  {
    // The constructors reject a null name, so the name branch can call name.hashCode without a
    // null check.
    if(this.id==0)
      return this.name.hashCode();
    else
      return this.id;
  }

  /**
   * This method overrides <code>Object</code>'s
   * <code>toString()</code> method.
   *
   * @see Object#toString
   * @return String that describes this object.
   */
  public String toString()
  {
    // This returns the stored name itself; it is never null because the constructors reject null.
    return this.name;
  }  
}
