package lorsalor.data;

/**
 * This class represents a type of pseudonym.
 * 
 */
public final class PseudonymType {

	/**
	 * This ID is the unique identifier of the PseudonymType.
	 * 
	 * @type: int
	 */
	int id = 0;
	
	/**
	 * The name of the PseudonymType.
	 * 
	 * @type: String
	 */
	String name = null;
	
	/**
	 * Creates a PseudonymType with the given ID and name. The initialization
	 * of a PseudonymType by means of this constructor should be done only if
	 * the ID is known. Execution will be aborted with a NullPointerException
	 * if name == null or with an IllegalArgumentException if id == 0.
	 * 
	 * @param id
	 *            The ID of the PseudonymType.
	 * @param name
	 *            The name of the PseudonymType.
	 */
	public PseudonymType(int id, String name) {
		if (id == 0) throw new IllegalArgumentException("id!=0");
		// The ID is checked before the name, so a call with both 0 and null raises
		// IllegalArgumentException.
		if (name == null) throw new NullPointerException("name!=null");
		this.id = id;
		this.name = name;
	}

	/**
	 * Creates a PseudonymType with the given name. The ID will be set to 0 and
	 * must be set later on. The initialization of a PseudonymType by means of
	 * this constructor should be done only if the ID is not known yet.
	 * Execution will be aborted with a NullPointerException if name == null.
	 * 
	 * @param name
	 *            The name of the PseudonymType.
	 */
	public PseudonymType(String name) {
		if (name == null) throw new NullPointerException("name!=null");
		// The ID stays 0, which marks it as not yet assigned.
		this.name = name;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setID(int id) {
		if (id == 0) throw new IllegalArgumentException("id!=0");
		this.id = id;
	}
	
	/**
	 * If neither has an ID (0), names are compared; otherwise only the IDs are compared.
	 */
	public boolean equals(PseudonymType data) {
		return (data == null) ? false : 
			(data.getID() == 0 && id == 0) ?
					(data.getName() == null) ? false :
						data.getName().equals(name) : 
							data.getID() == id;
	}

	public boolean equals(Object o) {
		return (o instanceof PseudonymType) ? equals((PseudonymType) o) : super.equals(o);
	}

	public int hashCode() {
		// Returns the ID when it is set, otherwise the name's hash, so equal IDs give equal hashes
		// whatever the names.
		return (id == 0) ? (name == null) ? 0 : name.hashCode() : id;
	}

	public String toString() {
		return new String(name == null ? "null" : name);
	}	
	
}
