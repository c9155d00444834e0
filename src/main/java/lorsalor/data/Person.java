package lorsalor.data;

/**
 * Person data.
 * This class represents person data.
 */
public final class Person
{
  /**
   * Zero means "ID not yet known"; the constructors and setID never store 0, so only
   * Person(String) leaves it at 0.
   */
  private int id = 0;
  private String name = null;

  /**
   * Creates a Person object
   * and sets its ID and name.
   * 
   * @param id Person's ID number.
   * @param name Person's name.
   * 
   * @exception IllegalArgumentException If <code>ID==0</code>.
   * @exception NullPointerException If <code>NAME==null</code>.
   */
  public Person(int id, String name)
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
   * Creates a Person object
   * and sets its name.
   * ID number is initialized to 0 (unknown).
   * 
   * @param name Person's name.
   * 
   * @exception NullPointerException If <code>NAME==null</code>.
   */
  public Person(String name)
  {
    if(name==null)
      throw new NullPointerException("name!=null");

    this.name = name;
  }

  /**
   * Gets Person's ID number.
   * 
   * @return Person's ID number.
   */
  public int getID()
  {
    return this.id;
  }

  /**
   * Gets Person's name.
   * 
   * @return Person's name.
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Sets Person's ID number.
   * 
   * @param id Person's ID number.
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
  public boolean equals(Person data)
  {
    // Without an ID on either side the names are compared, otherwise only the IDs. For example,
    // ID 1 "a" equals ID 1 "b", and name-only "a" does not equal ID 5 "a".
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
    // Any non-Person falls back to identity comparison, which is false for null and for other
    // types.
    if(data instanceof Person)
      return equals((Person)data);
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
    // The hash uses the ID when there is one, otherwise the name's hash.
    if(this.id==0)
    {
      if(this.name==null)
        return 0;
      else
        return this.name.hashCode();
    }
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
    // This returns a new String rather than the stored name.
    return new String(this.name==null ? "null" : this.name);
  }  
}
