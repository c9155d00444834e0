package lorsalor.data;

/**
 * <code>SecretKey</code> represents a message encryption key.
 */
public final class SecretKey extends Key {
    /**
     * Constructs a <code>SecretKey</code>.
     * @param id an ID.
     * @param value an encoded key.
     * @exception NullPointerException <code>ID</code>
     *                                 and/or <code>value</code>
     *                                 is <code>null</code>.
     */
    public SecretKey(byte[] id, byte[] value) {
        // The null checks on id and value are done in Key, not here.
        super(id,value);
    }
}
