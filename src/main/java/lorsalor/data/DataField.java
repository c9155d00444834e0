package lorsalor.data;

import java.util.Date;

/**
 * Data-Field
 *
 */
public final class DataField {

	/**
	 * 0 means the field has not been stored yet; the second constructor leaves it so.
	 */
	private int id = 0;
	/**
	 * A null owner is allowed and is shown as "self" by toString.
	 */
	private TPartner owner = null;
	private String name = null;
	private byte[] value = null;
	private Date validFrom = null;
	private Date validUntil = null;

	/**
	 * @param id
	 *            id
	 * @param owner
	 *            owner
	 * @param name
	 *            name
	 * @param value
	 *            value
	 * @param validFrom
	 *            valid-from date
	 * @param validUntil
	 *            valid-until date
	 */
	public DataField(int id, TPartner owner, String name, byte[] value,
			Date validFrom, Date validUntil) {
		// 0 is reserved for an unsaved field, so an explicit ID may not be 0.
		if (id == 0)
			throw new IllegalArgumentException("id!=0");
		if (name == null)
			throw new NullPointerException("name!=null");
		if (value == null)
			throw new NullPointerException("value!=null");
		if (validFrom == null)
			throw new NullPointerException("validFrom!=null");
		if (validUntil == null)
			throw new NullPointerException("validUntil!=null");

		this.id = id;
		this.owner = owner;
		this.name = name;
		// The array is stored as given, so later changes by the caller show through.
		this.value = value;
		this.validFrom = validFrom;
		this.validUntil = validUntil;
	}

	/**
	 * @param owner
	 *            owner
	 * @param name
	 *            name
	 * @param value
	 *            value
	 * @param validFrom
	 *            valid-from date
	 * @param validUntil
	 *            valid-until date
	 */
	public DataField(TPartner owner, String name, byte[] value, Date validFrom,
			Date validUntil) {
		if (name == null)
			throw new NullPointerException("name!=null");
		if (value == null)
			throw new NullPointerException("value!=null");
		if (validFrom == null)
			throw new NullPointerException("validFrom!=null");
		if (validUntil == null)
			throw new NullPointerException("validUntil!=null");

		this.owner = owner;
		this.name = name;
		this.value = value;
		this.validFrom = validFrom;
		this.validUntil = validUntil;
	}

	/**
	 * @return id
	 */
	public int getID() {
		return id;
	}

	/**
	 * @return owner
	 */
	public TPartner getOwner() {
		return owner;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return value
	 */
	public byte[] getValue() {
		// Returns the stored array itself; writes to it change this field.
		return value;
	}

	/**
	 * @return validFrom
	 */
	public Date getValidFrom() {
		return validFrom;
	}

	/**
	 * @return validUntil
	 */
	public Date getValidUntil() {
		return validUntil;
	}

	/**
	 * @param id
	 *            id
	 */
	public void setID(int id) {
		// Once set, an ID cannot be reset to the unsaved state.
		if (id == 0)
			throw new IllegalArgumentException("id!=0");

		this.id = id;
	}

	/**
	 * @param data
	 *            DataField
	 * @return true, if they are equal
	 */
	public boolean equals(DataField data) {
		if (data == null)
			return false;
		else if (data.getID() == 0)
			return (data == this);
		else
			return (data.getID() == id);
	}

	/**
	 * @return true, if they are equal
	 */
	public boolean equals(Object o) {
		if (o instanceof DataField)
			return equals((DataField) o);
		else
			return super.equals(o);
	}

	/**
	 * @return hash-code
	 */
	public int hashCode() {
		// Without an ID the hash falls back to the name, which is never null; unequal unsaved
		// fields may share it, which is allowed.
		return (id == 0 ? name.hashCode() : id);
	}

	/**
	 * @return owner.name, or self.name without owner
	 */
	public String toString() {
		// For example, a field named pin without an owner prints as self.pin.
		return (owner == null ? "self" : owner.toString()) + "." + name;
	}
}
