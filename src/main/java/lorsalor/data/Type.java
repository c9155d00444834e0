package lorsalor.data;

/**
 * A named value whose identity is its id once the id is set. An id of 0 means no id yet.
 */
public final class Type {

    private int id = 0;

    private String name = null;

    /**
     * constructor
     * 
     * @param iID
     * @param sName
     */
    public Type(int iID, String sName) {

        // id!=0
        if (iID == 0) {
            // 0 is reserved to mean "no id", so it can never be assigned explicitly.
            throw new IllegalArgumentException("id!=0");
        }
        // constraint name!=null
        if (sName == null) {
            throw new NullPointerException("name!=null");
        }
        // assignment
        id = iID;
        name = sName;
    }

    /**
     * constructor
     * 
     * @param sName
     */
    public Type(String sName) {
        // constraint name!=null
        if (sName == null) {
            throw new NullPointerException("name!=null");
        }
        // assignment; the id stays 0 until setID is called.
        name = sName;
    }

    /**
     * get id
     * 
     * @return id
     */
    public int getID() {
        return id;
    }

    /**
     * get name
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * set id
     * 
     * @param iID
     */
    public void setID(int iID) {
        // constraint id!=0
        if (iID == 0) {
            throw new IllegalArgumentException("id!=0");
        }
        // assignment
        id = iID;
    }

    /**
     * compare; two objects without id are compared by name
     * 
     * @param obj
     * @return
     */
    public boolean equals(Type obj) {
        if (obj == null) {
            return false;
        }
        else if (obj.getID() == 0 && this.id == 0) {
            // Two objects without an id are matched by name alone. For example, Type("a") equals
            // Type("a"), but not Type(5, "a").
            if (obj.getName() == null) {
                return false;
            }
            return obj.getName().equals(this.name);
        }
        else {
            // Otherwise ids are matched alone, so Type(1,"x") equals Type(1,"y").
            return obj.getID() == this.id;
        }
    }

    /**
     * compare
     * 
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Type) {
            return this.equals((Type) obj);
        }
        else {
            // For a non-Type argument this falls back to identity, which gives false, and also for
            // null.
            return super.equals(obj);
        }
    }

    /**
     * get hash code
     * 
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Mirrors equals: id 1 hashes to 1; without an id the name's hash is used.
        if (id == 0) {
            if (name == null) {
                return 0;
            }
            return name.hashCode();
        }
        return id;
    }

    /**
     * to string
     * 
     * @return string
     */
    @Override
    public String toString() {
        // return value
        return new String(name == null ? "null" : name);
    }
}
