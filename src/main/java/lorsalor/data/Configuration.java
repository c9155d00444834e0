package lorsalor.data;

/**
 * Configuration-Entry
 *
 */
public final class Configuration {

	/**
	 * Entries are identified by id alone; value is carried along but never compared.
	 */
	private String id = null;
	private String value = null;

	public Configuration(String id, String value) {
		if (id == null)
			throw new NullPointerException("id!=null");
		if (value == null)
			throw new NullPointerException("value!=null");

		this.id = id;
		this.value = value;
	}

	/**
	 * @return id
	 */
	public String getID() {
		return id;
	}

	/**
	 * @return value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param id
	 *            id
	 */
	public void setID(String id) {
		if (id == null)
			throw new NullPointerException("id!=null");

		this.id = id;
	}

	/**
	 * @param data
	 *            Configuration
	 * @return true, if they are equal
	 */
	public boolean equals(Configuration data) {
		// Entries with the same id are equal whatever their values hold.
		return (data == null ? false : data.getID()
				.equals(id));
	}

	/**
	 * @return true, if they are equal
	 */
	public boolean equals(Object o) {
		if (o instanceof Configuration)
			return equals((Configuration) o);
		else
			return super.equals(o);
	}

	/**
	 * @return hash-code
	 */
	public int hashCode() {
		// Uses only id, matching equals; id is never null after construction.
		return id.hashCode();
	}

	/**
	 * @return id
	 */
	public String toString() {
		return id;
	}
}
