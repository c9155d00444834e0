/*
 * Holds a communication partner's ID, name, public key and an optional related person. The
 * constructors and setters require a non-null name and key and a non-zero ID, while the ID-less
 * constructor leaves the ID at 0 until setID is called. Equality and hashing treat ID 0 as having
 * no ID: two partners without IDs are matched by name, and otherwise they are matched by ID.
 */
package lorsalor.data;

/**
 * <code>TPartner</code> identifies a communication partner.
 */
public final class TPartner {
    /**
     * ID of this <code>TPartner</code>.
     **/
    private int id = 0;
    /**
     * Name of this <code>TPartner</code>.
     **/
    private String name = null;
    /**
     * Public key of this <code>TPartner</code>.
     **/
    private PublicKey pubKey = null;
    /**
     * Person this <code>TPartner</code> is related to.
     **/
    private Person person = null;

    /**
     * Rejects ID 0 because equals and hashCode read 0 as having no ID; the person may be null.
     */
    public TPartner(int id, String name, PublicKey key,
                    Person irl) {
        if (id==0) {
            throw new IllegalArgumentException("id!=0");
        }
        if (name==null) {
            throw new NullPointerException("name!=null");
        }
        if (key==null) {
            throw new NullPointerException("key!=null");
        }
        this.id = id;
        this.name = name;
        this.pubKey = key;
        this.person = irl;
    }
    /**
     * Leaves the ID at its default of 0, so until setID is called this partner is compared and
     * hashed by name.
     */
    public TPartner(String name, PublicKey key,
                    Person irl) {
        if (name==null) {
            throw new NullPointerException("name!=null");
        }
        if (key==null) {
            throw new NullPointerException("key!=null");
        }
        this.name = name;
        this.pubKey = key;
        this.person = irl;
    }
	public int getID() {
        return this.id;
    }
	public String getName() {
        return this.name;
    }
	public PublicKey getPublicKey() {
        return this.pubKey;
    }
	public Person getPerson() {
        return this.person;
    }
	public void setID(int id) {
        if (id==0) {
            throw new IllegalArgumentException("id!=0");
        }
        this.id = id;
    }
	public void setPublicKey(PublicKey pubKey) {
        if (pubKey==null) {
            throw new NullPointerException("pubKey!=null");
        }
        this.pubKey = pubKey;
    }
    /**
     * If neither partner has an ID (0) the names are compared; otherwise the IDs are.
     */
    public boolean equals(TPartner data) {
        // Example: IDs 0 and 5 are compared as IDs, so the result is false even when the names
        // match; two partners with ID 0 and name "a" are equal.
        return (data==null)?false:
            (data.getID()==0 && this.id==0)?
                (data.getName()==null)?false:
                    data.getName().equals(this.name):
                data.getID()==this.id;
    }
    public boolean equals(Object o) {
        if (o instanceof TPartner) {
            return equals((TPartner) o);
        } else {
            return super.equals(o);
        }
    }
    public int hashCode() {
        // Agrees with equals: equal ID-0 partners share a name, and so a name hash. Calling setID
        // changes this value, which matters for a partner already stored in a hash-based
        // collection.
        return (id==0)?this.name.hashCode():id;
    }
    public String toString() {
        return this.name;
    }
}
