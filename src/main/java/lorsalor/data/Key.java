package lorsalor.data;

import java.util.Arrays;

/**
 * Facade for cryptographic keys.
 */
public abstract class Key {

	protected byte[] id = null;

	protected byte[] value = null;

	/**
	 * Build a Key.
	 * 
	 * @param id
	 *            The key id.
	 * @param value
	 *            The key internal representation.
	 * @throws NullPointerException
	 *             id==null or value==null.
	 */
	public Key(byte[] id, byte[] value) throws NullPointerException {
		if (id == null)
			throw new NullPointerException("id!=null");
		if (value == null)
			throw new NullPointerException("value!=null");
		this.id = id;
		this.value = value;
	}

	/**
	 * @return The key internal representation.
	 */
	public byte[] getEncoded() {
		return this.value;
	}

	/**
	 * @return The key id.
	 */
	public byte[] getID() {
		return this.id;
	}

	/**
	 * Compares this key to another key.
	 * <p>
	 * Two keys are considered to be identical when their ids are identical.
	 * </p>
	 * 
	 * @param data
	 *            The key to compare.
	 * 
	 * @return True if the keys are similar. False otherwise.
	 */
	public boolean equals(Key data) {
		// Key equality compares id bytes only; the value bytes are not examined.
		byte[] b1 = this.getID();
		if (data == null)
			return false;
		byte[] b2 = data.getID();
		if (b1 == null || b2 == null)
			return false;
		if (b1.length != b2.length)
			return false;
		// The ids match only if every byte matches; ids of different length never match.
		for (int i = 0; i < b1.length; i++)
			if (b1[i] != b2[i])
				return false;
		return true;
	}

	/**
	 * Compares this key to another object.
	 * <p>
	 * Two keys are considered to be identical when their ids are identical.
	 * </p>
	 * 
	 * @param o
	 *            The object to compare.
	 * 
	 * @return True if the object is a key and if it is similar. False otherwise.
	 */
	public boolean equals(Object o) {
		// Any other object falls back to Object.equals, which is identity.
		if (o instanceof Key)
			return this.equals((Key) o);
		else
			return super.equals(o);
	}

	/**
	 * @return A hash built from all bytes of the id.
	 */
	public int hashCode() {
		return Arrays.hashCode(this.id);
	}

	/**
	 * @return The id as a string.
	 */
	public String toString() {
		// Decodes the id bytes with the platform default charset, so the result can vary between
		// systems.
		return new String(this.id);
	}
}
