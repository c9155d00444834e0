package lorsalor.data;

/**
 * Pseudonym data.
 * This class represents pseudonym data.
 */
public final class Pseudonym
{
  /**
   * These fields have package access, so code in lorsalor.data can change them without going through
   * the checks in the constructors and setters.
   */
  int id = 0;
  String name = null;
  SecretKey key = null;

  /**
   * Creates a Pseudonym object
   * and sets its ID, name and master key.
   * 
   * @param id Pseudonym's ID.
   * @param name Pseudonym's name.
   * @param key Pseudonym's master key.
   * 
   * @exception IllegalArgumentException If <code>ID==0</code>.
   * @exception NullPointerException If <code>NAME==null</code>
   *            or <code>KEY==null</code>.
   */
  public Pseudonym(int id, String name, SecretKey key)
  {
    // Zero is refused because it is the marker for an unknown ID.
    if(id==0)
      throw new IllegalArgumentException("id!=0");
    if(name==null)
      throw new NullPointerException("name!=null");
    // Every Pseudonym built through a constructor has a master key; setMasterKey keeps it
    // non-null.
    if(key==null)
      throw new NullPointerException("key!=null");
    
    this.id=id;
    this.name=name;
    this.key=key;
  }

  /**
   * Creates a Pseudonym object
   * and sets its name and master key.
   * ID number is initialized to 0 (unknown).
   * 
   * @param name Pseudonym's name.
   * @param key Pseudonym's master key.
   * 
   * @exception NullPointerException If <code>NAME==null</code>
   *            or <code>KEY==null</code>.
   */
  public Pseudonym(String name, SecretKey key)
  {
    if(name==null)
      throw new NullPointerException("name!=null");
    if(key==null)
      throw new NullPointerException("key!=null");

    this.name=name;
    this.key=key;
  }

  /**
   * Gets Pseudonym's ID.
   * 
   * @return Pseudonym's ID.
   */
  public int getID()
  {
    return this.id;
  }

  /**
   * Gets Pseudonym's name.
   * 
   * @return Pseudonym's name.
   */
  public String getName()
  {
    return this.name;
  }
  
  /**
   * Gets Pseudonym's master key.
   * 
   * @return Pseudonym's master key.
   */
  public SecretKey getMasterKey()
  {
    return this.key;
  }

  /**
   * Sets Pseudonym's ID.
   * 
   * @param id The new Pseudonym's ID.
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
   * Sets Pseudonym's master key.
   * 
   * @param key The new master key.
   * 
   * @exception NullPointerException If <code>KEY==null</code>.
   */
  public void setMasterKey(SecretKey key)
  {
    // Null is refused so that getMasterKey keeps returning a key after a replacement.
    if(key==null)
      throw new NullPointerException("key!=null");

    this.key=key;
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
  public boolean equals(Pseudonym data)
  {
    if(data==null)
      return false;        

    // The master key never takes part in equality; only the ID, or the name when neither has an
    // ID, is compared.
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
    // Any non-Pseudonym falls back to identity comparison, which is false for null.
    if(data instanceof Pseudonym)
      return equals((Pseudonym)data);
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
    // The hash uses the ID when there is one, otherwise the name's hash, matching the fields that
    // equality compares.
    if(this.id==0)
      return this.name.hashCode();
    else
      return id;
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
    return this.name;
  }  
}
