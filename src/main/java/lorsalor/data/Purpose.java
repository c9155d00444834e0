/*
 * Purpose holds an int ID and a name, where an ID of 0 means not yet assigned; setID can fill it
 * in later but never set it back to 0. Equality and hashing use the name while the ID is 0 and the
 * ID once set, so a purpose's hash changes when setID is called.
 */
package lorsalor.data;

public final class Purpose {

	private int id = 0;
	
	private String name = null;
	
	public Purpose(int id, String name) {
		if (id == 0) throw new IllegalArgumentException("id!=0");
		if (name == null) throw new NullPointerException("name!=null");
		this.id = id;
		this.name = name;
	}
	
	public Purpose(String name) {
		if (name == null) throw new NullPointerException("name!=null");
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
	 * If neither has an ID, the names are compared; otherwise only the IDs are compared.
	 */
	public boolean equals(Purpose data) {
		// With one ID set and the other still 0 the IDs differ, so the result is false even when
		// the names match.
		return (data == null) ? false : 
			(data.getID() == 0 && id == 0) ?
					(data.getName() == null) ? false :
						data.getName().equals(name) : 
							data.getID() == id;
	}

	public boolean equals(Object o) {
		return (o instanceof Purpose) ? equals((Purpose) o) : super.equals(o);
	}

	public int hashCode() {
		return (id == 0) ? (name == null) ? 0 : name.hashCode() : id;
	}

	public String toString() {
		return new String(name == null ? "null" : name);
	}
	
}
