package lorsalor.data;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PublicKey
extends Key {
	
	/**
	 * Creates a PublicKey with the given values for ID and encoded value.
	 * Execution will be aborted with a NullPointerException if one of the
	 * parameters is null. 
	 * 
	 * @param id
	 *            The ID of the PublicKey.
	 * @param value
	 *            The encoded value of the PublicKey.
	 */
	public PublicKey(byte[] id, byte[] value) {
		super(id, value);
	}
	
	/**
	 * This method assembles the ID of the given public key as the hex
	 * representation of its SHA digest. Execution will be aborted with a
	 * NullPointerException if value == null.
	 * 
	 * @param value
	 * @return ID of the public key.
	 */
	public static byte[] computeID(byte[] value) {
		if (value == null) throw new NullPointerException("value!=null");
		MessageDigest digest = null;
		try {
			// "SHA" names SHA-1 in the standard Java security providers, so the digest is 20 bytes
			// long.
			digest = MessageDigest.getInstance("SHA");
		}
		catch (NoSuchAlgorithmException nsae) {
			// SHA exists and need not be caught
		}
		byte[] hash = digest.digest(value);
		// Each digest byte becomes two ASCII hex characters, so a 20-byte digest gives a 40-byte
		// ID.
		byte[] hex = new byte[hash.length*2];
		for (int i=0; i<hash.length; i++) {
			// The shift keeps the sign, so a high nibble of 8 to F comes out negative. The next
			// line adds 16 to bring it back into 0 to 15. Example: 0xAB gives -6, then 10.
			byte high = (byte) (hash[i] >> 4);
			byte low = (byte) (hash[i] & 0x0F);
			high = (byte) (high < 0 ? (high + 16) : high);
			// 48 is '0' and 65 is 'A', so the output uses upper-case hex. Example: 10 becomes 'A'
			// and 11 becomes 'B', so 0xAB gives "AB".
			high = (byte) (high < 10? (high + 48) : (high - 10 + 65));
			low = (byte) (low < 10? (low + 48) : (low - 10 + 65));
			hex[i*2] = high;
			hex[i*2 + 1] = low;
		}
		return hex;
	}
}
