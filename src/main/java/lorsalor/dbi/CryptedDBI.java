/*
 * Wraps another DBI so that most name, value, date and key columns are stored encrypted, while
 * IDs, ranks and the links between rows are passed through as given. connect derives one DESede
 * key from the "passphrase" property and sets up four ciphers shared by every later encrypt and
 * decrypt call; only then does it connect the wrapped DBI. disconnect drops the ciphers, so the
 * encrypting methods work only between connect and disconnect. Inserts and updates send an
 * encrypted copy down, and many inserts copy the resulting ID back to the caller's object. Selects
 * rebuild each result with decrypted fields and fetch referenced rows through this class's own
 * selects, so nested objects also come back in plain form.
 */
package lorsalor.dbi;

import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;
import java.util.Date;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lorsalor.data.AppelRuleSet;
import lorsalor.data.Category;
import lorsalor.data.Certificate;
import lorsalor.data.Chain;
import lorsalor.data.Configuration;
import lorsalor.data.DataField;
import lorsalor.data.Person;
import lorsalor.data.Property;
import lorsalor.data.Pseudonym;
import lorsalor.data.PseudonymType;
import lorsalor.data.PublicKey;
import lorsalor.data.Purpose;
import lorsalor.data.Recipient;
import lorsalor.data.Role;
import lorsalor.data.Rule;
import lorsalor.data.SecretKey;
import lorsalor.data.TPartner;
import lorsalor.data.Transaction;
import lorsalor.data.Type;

import java.util.Base64;

/**
 * class CryptedDBI
 *
 * implements a DBI which decrypts and encrypt the database layer
 */

public class CryptedDBI implements DBI
{

    /**
     * diverse crypt methodes
     */

    //defines all ciphers
    private Cipher encryptCipher = null;
    /**
     * encryptCipher and this decryptCipher use PKCS5 padding, so they take byte arrays of any
     * length. This makes them the pair behind strings and encoded keys. Their output is always a
     * whole number of 8-byte DESede blocks.
     */
    private Cipher decryptCipher = null;
    /**
     * The unpadded pair works on exactly one 8-byte block, the size of a long, so a long encrypts
     * to another long and fits the same column. NoPadding rejects input that is not a multiple of
     * 8 bytes, which the long methods never give it.
     */
    private Cipher encryptLongCipher = null;
    private Cipher decryptLongCipher = null;


    /**
     * initializes the ciphers
     *
     * starts the leadin crypt algorithm by create an independent key through an SHA-1 one-way function, which is
     * created from the use passphrase. This key is the seed for the real crypt algorithm
     * @param passphrase the databases passphrase
     * @exception Exception whenever something goes wrong
     */
    private synchronized void initCrypto(String passphrase)
    throws Exception
    {
        //generates diverse objects
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        // One fixed IV object goes to all four ciphers, and doFinal returns a cipher to its
        // initialised state. Every call therefore starts CBC from the same IV, so within one
        // passphrase equal plaintexts always give equal ciphertexts. The lookups by name and by
        // date below depend on this.
        AlgorithmParameterSpec param = new IvParameterSpec(new byte[8]);

        //generates all ciphers
        this.encryptCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        this.decryptCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        this.encryptLongCipher = Cipher.getInstance("DESede/CBC/NoPadding");
        this.decryptLongCipher = Cipher.getInstance("DESede/CBC/NoPadding");

        //computes the seed
        byte[] in = charsToBytes(passphrase.toCharArray());
        // The passphrase becomes bytes two per char, high byte first, before hashing. This update
        // and the digest(in) call below both feed in, so out1 is the SHA-1 of the bytes twice
        // over. digest resets the engine, so out2 is the SHA-1 of them once.
        digest.update(in);
        byte[] out1 = digest.digest(in);
        byte[] out2 = digest.digest(in);
        // Two 20-byte SHA-1 results fill a 40-byte buffer. DESedeKeySpec takes its first 24 bytes
        // as the three DES keys, which here are all 20 bytes of out1 plus the first 4 of out2.
        byte[] out = new byte[out1.length + out2.length];
        System.arraycopy(out1,0,out,0,out1.length);
        System.arraycopy(out2,0,out,out1.length,out2.length);
        // DESedeKeySpec throws when given fewer than 24 bytes. The 40-byte buffer always has
        // enough, whatever the passphrase length, because SHA-1 output has a fixed size.
        KeySpec spec = new DESedeKeySpec(out);
        // The DESede factory turns the raw key spec into a Key object that Cipher.init accepts.
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");

        //sets up the key
        Key key = factory.generateSecret(spec);

        //initializes the ciphers
        this.encryptCipher.init(Cipher.ENCRYPT_MODE, key, param);
        // All four ciphers share one key and one IV. Each decrypting cipher therefore undoes what
        // its encrypting partner produced. Calling initCrypto again replaces every cipher at once,
        // so a new passphrase never mixes with an old one.
        this.decryptCipher.init(Cipher.DECRYPT_MODE, key, param);
        this.encryptLongCipher.init(Cipher.ENCRYPT_MODE, key, param);
        this.decryptLongCipher.init(Cipher.DECRYPT_MODE, key, param);
    }

    /**
     * clears all ciphers
     */

    private synchronized void clearCrypto()
    {
        // With the ciphers gone, any encrypt or decrypt call made before the next connect throws
        // NullPointerException instead of producing output.
        this.encryptCipher = null;
        this.decryptCipher = null;
        this.encryptLongCipher = null;
        this.decryptLongCipher = null;
    }

    /**
     * encrypts a block of bytes
     * @param data the data which should be encrypted
     * @return the encrypted data
     */

    private byte[] encrypt(byte[] data)
    throws Exception
    {
        // doFinal handles the whole array in one step and resets the cipher, so each call is
        // independent of earlier ones. PKCS5 rounds the output up to the next multiple of 8 and
        // adds a full block when the input is already a multiple. For example, 6 bytes become 8,
        // and 8 bytes become 16.
        return this.encryptCipher.doFinal(data);
    }

    /**
     * decrypts a block of bytes
     * @param data the data which should be decrypted
     * @return the decrypted data
     * @exception Exception whenever something goes wrong
     */

    private byte[] decrypt(byte[] data)
    throws Exception
    {
        // The input must be whole 8-byte blocks carrying the padding that encrypt added. For bytes
        // not produced by encrypt under the current passphrase, doFinal throws or returns wrong
        // bytes.
        return this.decryptCipher.doFinal(data);
    }

    /**
     * encrypts a long
     * @param l the long which should be encrypted
     * @return the encrypted long
     * @exception Exception whenever something goes wrong
     */

    private long encrypt(long l)
    throws Exception
    {
        int i = 0;
        byte[] in = new byte[8];

        // The long is split into 8 bytes, lowest byte first: 0x0102 gives {0x02, 0x01, 0, 0, 0, 0,
        // 0, 0}. The arithmetic shift keeps sign bits for negative values, but each round takes
        // only the low 8 bits, so all 64 bits are captured.
        for (i = 0; i < in.length; i++)
        {
            in[i] = (byte)(l & 0xFF);
            l >>= 8;
        }

        in = this.encryptLongCipher.doFinal(in);

        // The long is rebuilt from the last index back, so in[0] ends up as the lowest byte again,
        // matching the split above. Eight shifts of 8 bits push out whatever the first loop left
        // in l, so none of it remains in the result.
        for (i = in.length-1; i >= 0; i--)
        {
            l <<= 8;
            // Java bytes are signed, so a negative byte is lifted into 0..255 before it is added:
            // byte -1 adds 255, and 0x7F adds 127.
            l += (in[i]<0) ? 256 + in[i] : in[i];
        }

        // All 64 bits come from cipher output, so the encrypted value can be any long, negative
        // ones included.
        return l;
    }

    /**
     * decrypts a long
     * @param l the long which should be decrypted
     * @return the decrypted long
     * @exception Exception whenever something goes wrong
     */

    private long decrypt(long l)
    throws Exception
    {
        int i = 0;
        byte[] in = new byte[8];

        // The same little-endian split as in encrypt(long) is used. Byte order matches on both
        // sides and the single block passes through CBC with the same key and IV, so
        // decrypt(encrypt(x)) equals x for every long x.
        for (i = 0; i < in.length; i++)
        {
            in[i] = (byte)(l & 0xFF);
            l >>= 8;
        }

        in = this.decryptLongCipher.doFinal(in);

        // The reassembly mirrors encrypt(long), reading from the highest index down with the same
        // 0..255 lift.
        for (i = in.length-1; i >= 0; i--)
        {
            l <<= 8;
            l += (in[i]<0) ? 256 + in[i] : in[i];
        }

        return l;
    }

    /**
     * crypt methodes for Strings and Dates
     */

    private Base64.Encoder enc = Base64.getMimeEncoder();
    /**
     * MIME Base64 turns cipher bytes into text for String columns, at 4 chars for every 3 bytes.
     * The encoder breaks lines every 76 output chars, and the MIME decoder skips those line
     * breaks.
     */
    private Base64.Decoder dec = Base64.getMimeDecoder();

    /**
     * encrypts a String
     * @param s String which should be encrypted
     * @return the encrypted String
     * @exception Exception whenever something goes wrong
     */

    private String encrypt(String s)
    throws Exception
    {
        // Chars become 2 bytes each, which are padded, encrypted and then Base64-encoded. For
        // example, "abc" gives 6 bytes, padded to 8 cipher bytes, which encode to 12 chars. The
        // same string always gives the same text while one passphrase is set, so the result can be
        // compared with stored values. A null s throws NullPointerException at toCharArray.
        return this.enc.encodeToString(this.encrypt(charsToBytes(s.toCharArray())));
    }

    /**
     * decrypts a String
     * @param s String which should be decrypted
     * @return the decrypted String
     * @exception Exception whenever something goes wrong
     */

    private String decrypt(String s)
    throws Exception
    {
        // Reverses encrypt(String) step by step. encrypt wrote two bytes per char and the padding
        // is stripped by the decrypting cipher, so bytesToChars receives an even length here.
        return new String(bytesToChars(this.decrypt(this.dec.decode(s))));
    }

    /**
     * encrypts a Date
     * @param d Date which should be encrypted
     * @return the encrypted Date
     * @exception Exception whenever something goes wrong
     */

    private Date encrypt(Date d)
    throws Exception
    {
        // Only the millisecond value is encrypted and wrapped in a new Date. The stored Date can
        // therefore hold any long, including a negative one, and has no meaningful ordering. A
        // null Date throws NullPointerException at getTime.
        return new Date(encrypt(d.getTime()));
    }

    /**
     * decrypts a Date
     * @param d Date which should be decrypted
     * @return the decrypted Date
     * @exception Exception whenever something goes wrong
     */

    private Date decrypt(Date d)
    throws Exception
    {
        // Decrypts the stored millisecond value with the unpadded cipher and wraps it in a new
        // Date, giving back the time the caller first stored.
        return new Date(decrypt(d.getTime()));
    }

    /**
     * crypt help methodes
     */

    /**
     * converts a char array to a byte array
     * @param chars the char array
     * @return the byte array
     */

    private static byte[] charsToBytes(char[] chars)
    {
        // Each char is written as two bytes, high byte first, without a byte order mark: 'A'
        // (0x0041) becomes 0x00, 0x41. Surrogate pairs stay as their two chars, so any Java string
        // round-trips through bytesToChars.
        byte[] bytes = new byte[2 * chars.length];

        for (int i = 0; i < chars.length; i++)
        {
            // The shift moves the high 8 bits down, and the byte cast drops anything above them.
            // The low byte then comes from the mask.
            bytes[2 * i] = (byte)(chars[i] >> 8);
            bytes[2 * i + 1] = (byte)(chars[i] & 0xff);
        }

        return bytes;
    }

    /**
     * converts a byte array to a char array
     * @param bytes the byte array
     * @return the char array
     */

    private static char[] bytesToChars(byte[] bytes)
    {
        // NOTE: Assumes that bytes.length is even.
        char[] chars = new char[bytes.length / 2];

        // Integer division drops an odd trailing byte, so 5 bytes give 2 chars.
        for (int i = 0; i < chars.length; i++)
        {
            // Each signed byte is lifted into 0..255 before shifting, so 0xE9 becomes 0x00E9 and
            // does not spread sign bits. The pair 0x00, 0x41 becomes 'A' again.
            chars[i] = (char)((bytes[2 * i] < 0 ? 256 + bytes[2 * i] : bytes[2 * i]) << 8);
            chars[i] += (char)((bytes[2 * i + 1] < 0 ? 256 + bytes[2 * i + 1] : bytes[2 * i + 1]));
        }

        return chars;
    }


    /**
     * found methodes for a CryptedDBI
     */

    /**
     * debug flag
     */

    public static boolean debug = false;

    /**
     * the database to be encrypted
     */

    private DBI dbi = null;

    /**
     * Constructor CryptedDBI
     *
     * creates a CryptedDBI with a database
     *
     * @param dbi the database to be encrypted
     */

    public CryptedDBI(DBI dbi)
    {
        // Constructing the wrapper does no crypto work. The ciphers exist only after connect, and
        // connection state is read from the wrapped DBI.
        this.dbi = dbi;
    }

    /**
     * shorts methodes (without encryption and decryption)
     */

    public Object[][] appelRuleSetTable()
    throws Exception
    {
        // None of the table methods decrypt anything. Columns that this class encrypts show up in
        // the returned rows in their stored, encrypted form.
        return this.dbi.appelRuleSetTable();
    }

    public Object[][] categoryTable()
    throws Exception
    {
        return this.dbi.categoryTable();
    }

    public Object[][] purposeTable()
    throws Exception
    {
        return this.dbi.purposeTable();
    }

    public Object[][] recipientTable()
    throws Exception
    {
        return this.dbi.recipientTable();
    }

    public Object[][] chainTable()
    throws Exception
    {
        return this.dbi.chainTable();
    }

    public Object[][] roleTable()
    throws Exception
    {
        return this.dbi.roleTable();
    }

    public Object[][] ruleTable()
    throws Exception
    {
        return this.dbi.ruleTable();
    }

    public Object[][] transactionTable()
    throws Exception
    {
        return this.dbi.transactionTable();
    }

    public Object[][] typeTable()
    throws Exception
    {
        return this.dbi.typeTable();
    }

    public Object[][] certificateTable()
    throws Exception
    {
        return this.dbi.certificateTable();
    }

    public Object[][] configurationTable()
    throws Exception
    {
        return this.dbi.configurationTable();
    }

    public Object[][] dataFieldTable()
    throws Exception
    {
        return this.dbi.dataFieldTable();
    }

    public Object[][] personTable()
    throws Exception
    {
        return this.dbi.personTable();
    }

    public Object[][] propertyTable()
    throws Exception
    {
        return this.dbi.propertyTable();
    }

    public Object[][] pseudonymTable()
    throws Exception
    {
        return this.dbi.pseudonymTable();
    }

    public Object[][] pseudonymTypeTable()
    throws Exception
    {
        return this.dbi.pseudonymTypeTable();
    }

    public Object[][] publicKeyTable()
    throws Exception
    {
        return this.dbi.publicKeyTable();
    }

    /**
     * Secret key rows come back with the encoded key still encrypted. Only selectSecretKey
     * decrypts them.
     */
    public Object[][] secretKeyTable()
    throws Exception
    {
        return this.dbi.secretKeyTable();
    }

    public Object[][] tPartnerTable()
    throws Exception
    {
        return this.dbi.tPartnerTable();
    }

    public void disconnect()
    throws Exception
    {
        // The ciphers are cleared before the wrapped DBI is touched, so this wrapper stops
        // encrypting even if the wrapped disconnect throws.
        clearCrypto();

        // Because of this guard, disconnecting while not connected only clears the ciphers and
        // does not call the wrapped disconnect.
        if (this.dbi.isConnected())
            this.dbi.disconnect();
    }

    public void drop()
    throws Exception
    {
        // drop and create use no cipher, so they work whether or not a passphrase has been set.
        this.dbi.drop();
    }

    public void drop(int table)
    throws Exception
    {
        this.dbi.drop(table);
    }

    public void connect(Properties data)
    throws Exception
    {
        // The passphrase is read from the same Properties object that is later handed to the
        // wrapped DBI, so that DBI receives it too. A missing passphrase stops connect before any
        // key is made or connection opened.
        String passphrase = data.getProperty("passphrase");
        if (passphrase == null)
            throw new IllegalArgumentException("passphrase!=null");

        // Key setup runs before the wrapped connect, so a failing initCrypto leaves the database
        // unopened. If the wrapped connect throws, the new ciphers stay in place.
        initCrypto(passphrase);
        this.dbi.connect(data);
    }

    public void create()
    throws Exception
    {
        this.dbi.create();
    }

    public void create(int table)
    throws Exception
    {
        this.dbi.create(table);
    }

    public boolean isConnected()
    {
        return this.dbi.isConnected();
    }

    public boolean isReadOnly()
    throws Exception
    {
        return this.dbi.isReadOnly();
    }

    public int delete(AppelRuleSet data)
    throws Exception
    {
        // The delete methods pass the object on unchanged, with no field encrypted. Whatever the
        // wrapped DBI matches on is used in the form the caller gives.
        return this.dbi.delete(data);
    }

    public int delete(Purpose data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Recipient data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Category data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Certificate data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Chain data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Configuration data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(DataField data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Person data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Property data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Pseudonym data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(PseudonymType data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(PublicKey data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Role data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Rule data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(SecretKey data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(TPartner data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Type data)
    throws Exception
    {
        return this.dbi.delete(data);
    }

    public int delete(Role data1, TPartner data2)
    throws Exception
    {
        // Removes the link between a role and a partner. Both objects go down as given.
        return this.dbi.delete(data1, data2);
    }

    /**
     * encrypted methodes
     */

    public int insert(Purpose data)
    throws Exception
    {
        // An ID of 0 picks the constructor without an ID; any other ID is kept. In both cases only
        // the name is encrypted, and the caller's object keeps its plain name.
        Purpose purpose = (data.getID() == 0)
                ? new Purpose(encrypt(data.getName()))
                : new Purpose(data.getID(), encrypt(data.getName()));

        int i = this.dbi.insert(purpose);
        // The ID is read from the encrypted copy after the wrapped insert. An ID that the wrapped
        // DBI assigns to the copy therefore reaches the caller's object. The wrapped insert's
        // return value is passed on unchanged.
        data.setID(purpose.getID());
        return i;
    }

    public int insert(Recipient data)
    throws Exception
    {
        Recipient recipient = (data.getID() == 0)
                ? new Recipient(encrypt(data.getName()))
                : new Recipient(data.getID(), encrypt(data.getName()));

        int i = this.dbi.insert(recipient);
        data.setID(recipient.getID());
        return i;
    }

    public int insert(Category data)
    throws Exception
    {
        // Encrypted category names stored here are what selectCategory(String) matches against
        // after encrypting its argument the same way.
        Category category = (data.getID() == 0)
                ? new Category(encrypt(data.getName()))
                : new Category(data.getID(), encrypt(data.getName()));

        int i = this.dbi.insert(category);
        data.setID(category.getID());
        return i;
    }

    public int insert(Chain data)
    throws Exception
    {
        Chain chain = (data.getID() == 0) ? new Chain(encrypt(data.getName()))
                : new Chain(data.getID(), encrypt(data.getName()));
        int i = this.dbi.insert(chain);
        data.setID(chain.getID());
        return i;
    }

    public int insert(Role data)
    throws Exception
    {
        // Role names are encrypted the same way, and the copy's ID is copied back to the caller's
        // object after the insert.
        Role role = (data.getID() == 0) ? new Role(encrypt(data.getName()))
                : new Role(data.getID(), encrypt(data.getName()));
        int i = this.dbi.insert(role);
        data.setID(role.getID());
        return i;
    }

    public int insert(Rule data)
    throws Exception
    {
        // The rank plays the part of the ID: a rank of 0 uses the constructor without a rank, and
        // the resulting rank is copied back through setRank. The chain reference goes down as
        // given. Condition, action and parameter are each encrypted on their own, so each is
        // padded to its own multiple of 8 bytes.
        Rule rule = (data.getRank() == 0)
                ? new Rule(data.getChain(),
                encrypt(data.getCondition()),
                encrypt(data.getAction()),
                encrypt(data.getParameter()))
                : new Rule(data.getChain(), data.getRank(),
                encrypt(data.getCondition()),
                encrypt(data.getAction()),
                encrypt(data.getParameter()));

        int i = this.dbi.insert(rule);
        data.setRank(rule.getRank());
        return i;
    }

    public int insert(Transaction data)
    throws Exception
    {
        // Start and stop times are encrypted as longs, in the same form that
        // selectTransaction(Date, Date, ...) later encrypts its arguments to. Pseudonym, partner
        // and role go down unchanged. Neither time may be null.
        Transaction trans = (data.getID() == 0)
                ? new Transaction(encrypt(data.getStartTime()),
                encrypt(data.getStopTime()),
                data.getPseudonym(),
                data.getPartner(),
                data.getRole())
                : new Transaction(data.getID(),
                encrypt(data.getStartTime()),
                encrypt(data.getStopTime()),
                data.getPseudonym(),
                data.getPartner(),
                data.getRole());

        int i = this.dbi.insert(trans);
        data.setID(trans.getID());
        return i;
    }

    public int insert(Type data)
    throws Exception
    {
        Type type = (data.getID() == 0) ? new Type(encrypt(data.getName()))
                : new Type(data.getID(), encrypt(data.getName()));
        int i = this.dbi.insert(type);
        data.setID(type.getID());
        return i;
    }

    public int insert(Certificate data)
    throws Exception
    {
        // Certificate, Configuration and AppelRuleSet always keep the caller's ID in plain form,
        // and only the value is encrypted. Nothing is copied back. The plain ID is what
        // selectCertificate(byte[]) and the other ID selects pass down without encrypting.
        return this.dbi.insert(
                new Certificate(data.getID(), encrypt(data.getValue())));
    }

    public int insert(Configuration data)
    throws Exception
    {
        return this.dbi.insert(
                new Configuration(data.getID(), encrypt(data.getValue())));
    }

    public int insert(AppelRuleSet data)
    throws Exception
    {
        return this.dbi.insert(
                new AppelRuleSet(data.getID(), encrypt(data.getValue())));
    }

    public int insert(DataField data)
    throws Exception
    {
        // The owner goes down unchanged, while name, value and both validity dates are encrypted.
        // Because encrypt(Date) calls getTime, neither date may be null.
        DataField field = (data.getID() == 0)
                ? new DataField(data.getOwner(),
                encrypt(data.getName()),
                encrypt(data.getValue()),
                encrypt(data.getValidFrom()),
                encrypt(data.getValidUntil()))
                : new DataField(data.getID(), data.getOwner(),
                encrypt(data.getName()),
                encrypt(data.getValue()),
                encrypt(data.getValidFrom()),
                encrypt(data.getValidUntil()));

        int i = this.dbi.insert(field);
        data.setID(field.getID());
        return i;
    }

    public int insert(Person data)
    throws Exception
    {
        // Person names follow the same pattern: ID 0 chooses the constructor without an ID, and
        // the ID is copied back afterwards.
        Person pers = (data.getID() == 0) ? new Person(encrypt(data.getName()))
                : new Person(data.getID(), encrypt(data.getName()));
        int i = this.dbi.insert(pers);
        data.setID(pers.getID());
        return i;
    }

    public int insert(Property data)
    throws Exception
    {
        Property prop = (data.getID() == 0) ? new Property(encrypt(data.getName()))
                : new Property(data.getID(), encrypt(data.getName()));
        int i = this.dbi.insert(prop);
        data.setID(prop.getID());
        return i;
    }

    public int insert(Pseudonym data)
    throws Exception
    {
        // The master key reference is passed as given. Its key bytes are encrypted only when the
        // key itself goes through insert(SecretKey).
        Pseudonym nym = (data.getID() == 0)
                ? new Pseudonym(encrypt(data.getName()), data.getMasterKey())
                : new Pseudonym(data.getID(),
                encrypt(data.getName()),
                data.getMasterKey());

        int i = this.dbi.insert(nym);
        data.setID(nym.getID());
        return i;
    }

    public int insert(PseudonymType data)
    throws Exception
    {
        // Unlike the other inserts, this one always uses the constructor without an ID, so an ID
        // already set on data is not passed down. Whatever ID the copy holds after the insert is
        // then written back to data.
        PseudonymType type = new PseudonymType(encrypt(data.getName()));
        int i = this.dbi.insert(type);
        data.setID(type.getID());
        return i;
    }

    public int insert(PublicKey data)
    throws Exception
    {
        // Public and secret keys keep their ID in plain form and have only the encoded key
        // encrypted, matching selectPublicKey(byte[]) and selectSecretKey(byte[]), which look up
        // by the plain ID.
        return this.dbi.insert(
                new PublicKey(data.getID(), encrypt(data.getEncoded())));
    }

    public int insert(SecretKey data)
    throws Exception
    {
        return this.dbi.insert(
                new SecretKey(data.getID(), encrypt(data.getEncoded())));
    }

    public int insert(TPartner data)
    throws Exception
    {
        // Only the partner's name is encrypted. The public key and person references go down as
        // given, and the ID is copied back as in the other inserts.
        TPartner part = (data.getID() == 0)
                ? new TPartner(encrypt(data.getName()),
                data.getPublicKey(),
                data.getPerson())
                : new TPartner(data.getID(),
                encrypt(data.getName()),
                data.getPublicKey(),
                data.getPerson());

        int i = this.dbi.insert(part);
        data.setID(part.getID());
        return i;
    }

    public int insert(Role data1, TPartner data2, PseudonymType binding)
    throws Exception
    {
        // The linking inserts use no cipher and pass every object and binding array as given. They
        // link rows that were already stored through the encrypting inserts.
        return this.dbi.insert(data1, data2, binding);
    }

    public int insert(Certificate data, PublicKey key)
    throws Exception
    {
        return this.dbi.insert(data, key);
    }

    public int insert(DataField data, Category[] bindings)
    throws Exception
    {
        return this.dbi.insert(data, bindings);
    }

    public int insert(DataField data, Certificate[] bindings)
    throws Exception
    {
        return this.dbi.insert(data, bindings);
    }

    public int insert(Property data, Certificate[] bindings)
    throws Exception
    {
        return this.dbi.insert(data, bindings);
    }

    public int insert(Pseudonym data, Property[] bindings)
    throws Exception
    {
        return this.dbi.insert(data, bindings);
    }

    public int insert(Pseudonym data, PseudonymType[] bindings)
    throws Exception
    {
        return this.dbi.insert(data, bindings);
    }

    public int insert(PublicKey data, Certificate[] bindings)
    throws Exception
    {
        return this.dbi.insert(data, bindings);
    }

    public int insert(TPartner data, Type[] bindings)
    throws Exception
    {
        return this.dbi.insert(data, bindings);
    }

    public int insert(Transaction data, DataField[] bindings)
    throws Exception
    {
        return this.dbi.insert(data, bindings);
    }

    public int insert(Transaction data1, DataField data2, Purpose[] bindings)
    throws Exception
    {
        return this.dbi.insert(data1, data2, bindings);
    }

    public int insert(Transaction data1, DataField data2, Recipient[] bindings)
    throws Exception
    {
        return this.dbi.insert(data1, data2, bindings);
    }

    public PseudonymType selectPseudonymType(Role data1, TPartner data2)
    throws Exception
    {
        // Returns the pseudonym type bound to this role and partner with its name decrypted, or
        // null when the wrapped DBI finds none.
        PseudonymType type = this.dbi.selectPseudonymType(data1, data2);

        if (type == null)
            return null;

        return new PseudonymType(type.getID(), decrypt(type.getName()));
    }

    public Transaction selectTransaction(Date start, Date stop, Pseudonym pseudonym, TPartner partner)
    throws Exception
    {
        // Both dates are encrypted so they compare equal to the encrypted longs that
        // insert(Transaction) stored. Pseudonym and partner go down unchanged.
        Transaction trans = this.dbi.selectTransaction(encrypt(start), encrypt(stop), pseudonym, partner);

        if (trans == null)
            return null;

        // Pseudonym, partner and role are fetched again by ID through this class, so they come
        // back decrypted, each as a separate query. A transaction with a null reference throws
        // NullPointerException at getID.
        return new Transaction(trans.getID(),
                decrypt(trans.getStartTime()),
                decrypt(trans.getStopTime()),
                selectPseudonym(trans.getPseudonym().getID()),
                selectTPartner(trans.getPartner().getID()),
                selectRole(trans.getRole().getID()));
    }

    public Transaction selectTransaction(int id)
    throws Exception
    {
        Transaction trans = this.dbi.selectTransaction(id);

        if (trans == null)
            return null;

        // Same rebuild as the date lookup: times are decrypted and the three references are
        // fetched in plain form by their IDs.
        return new Transaction(trans.getID(),
                decrypt(trans.getStartTime()),
                decrypt(trans.getStopTime()),
                selectPseudonym(trans.getPseudonym().getID()),
                selectTPartner(trans.getPartner().getID()),
                selectRole(trans.getRole().getID()));
    }

    public Category selectCategory(int id)
    throws Exception
    {
        Category data = this.dbi.selectCategory(id);

        if (data == null)
            return null;

        return new Category(data.getID(), decrypt(data.getName()));
    }

    public Category selectCategory(String name)
    throws Exception
    {
        // Because encryption is fixed per passphrase, encrypting the name gives exactly the stored
        // text. For example, "abc" turns into the same 12-char Base64 string that insert stored.
        // An exact match is the only kind this supports.
        Category data = this.dbi.selectCategory(encrypt(name));

        if (data == null)
            return null;

        return new Category(data.getID(), decrypt(data.getName()));
    }

    public Purpose selectPurpose(int id)
    throws Exception
    {
        Purpose data = this.dbi.selectPurpose(id);

        if (data == null)
            return null;

        return new Purpose(data.getID(), decrypt(data.getName()));
    }

    public Purpose selectPurpose(String name)
    throws Exception
    {
        Purpose data = this.dbi.selectPurpose(encrypt(name));

        if (data == null)
            return null;

        return new Purpose(data.getID(), decrypt(data.getName()));
    }

    public Recipient selectRecipient(int id)
    throws Exception
    {
        Recipient data = this.dbi.selectRecipient(id);

        if (data == null)
            return null;

        return new Recipient(data.getID(), decrypt(data.getName()));
    }

    public Recipient selectRecipient(String name)
    throws Exception
    {
        Recipient data = this.dbi.selectRecipient(encrypt(name));

        if (data == null)
            return null;

        return new Recipient(data.getID(), decrypt(data.getName()));
    }

    public Chain selectChain(int id)
    throws Exception
    {
        Chain data = this.dbi.selectChain(id);

        if (data == null)
            return null;

        return new Chain(data.getID(), decrypt(data.getName()));
    }

    public Chain selectChain(String name)
    throws Exception
    {
        Chain data = this.dbi.selectChain(encrypt(name));

        if (data == null)
            return null;

        return new Chain(data.getID(), decrypt(data.getName()));
    }

    public Role selectRole(int id)
    throws Exception
    {
        Role data = this.dbi.selectRole(id);

        if (data == null)
            return null;

        return new Role(data.getID(), decrypt(data.getName()));
    }

    public Role selectRole(String name)
    throws Exception
    {
        Role data = this.dbi.selectRole(encrypt(name));

        if (data == null)
            return null;

        return new Role(data.getID(), decrypt(data.getName()));
    }

    public Rule selectRule(int chain, int rank)
    throws Exception
    {
        Rule data = this.dbi.selectRule(chain, rank);

        if (data == null)
            return null;

        // The chain is fetched by the passed chain ID and comes back decrypted. If no chain has
        // that ID, selectChain returns null and the Rule gets a null chain.
        return new Rule(selectChain(chain), rank,
                decrypt(data.getCondition()),
                decrypt(data.getAction()),
                decrypt(data.getParameter()));
    }

    public Type selectType(int id)
    throws Exception
    {
        Type data = this.dbi.selectType(id);

        if (data == null)
            return null;

        return new Type(data.getID(), decrypt(data.getName()));
    }

    public Type selectType(String name)
    throws Exception
    {
        Type data = this.dbi.selectType(encrypt(name));

        if (data == null)
            return null;

        return new Type(data.getID(), decrypt(data.getName()));
    }

    public Certificate selectCertificate(byte[] id)
    throws Exception
    {
        // The certificate is looked up by its plain byte[] ID, which insert(Certificate) left
        // unencrypted. Only the value is decrypted.
        Certificate data = this.dbi.selectCertificate(id);

        if (data == null)
            return null;

        return new Certificate(data.getID(), decrypt(data.getValue()));
    }

    public Configuration selectConfiguration(String id)
    throws Exception
    {
        Configuration data = this.dbi.selectConfiguration(id);

        if (data == null)
            return null;

        return new Configuration(data.getID(), decrypt(data.getValue()));
    }

    public AppelRuleSet selectAppelRuleSet(String id)
    throws Exception
    {
        AppelRuleSet data = this.dbi.selectAppelRuleSet(id);

        if (data == null)
            return null;

        return new AppelRuleSet(data.getID(), decrypt(data.getValue()));
    }

    public DataField selectDataField(int id)
    throws Exception
    {
        DataField data = this.dbi.selectDataField(id);

        if (data == null)
            return null;

        // A null owner stays null. Otherwise the owner is fetched through selectTPartner, which
        // also fetches the partner's public key and person, so one data field can cost up to three
        // more lookups.
        if (data.getOwner() == null)
            return new DataField(data.getID(),
                    null,
                    decrypt(data.getName()),
                    decrypt(data.getValue()),
                    decrypt(data.getValidFrom()),
                    decrypt(data.getValidUntil()));

        return new DataField(data.getID(),
                selectTPartner(data.getOwner().getID()),
                decrypt(data.getName()),
                decrypt(data.getValue()),
                decrypt(data.getValidFrom()),
                decrypt(data.getValidUntil()));
    }

    public DataField selectDataField(TPartner owner, String name, Date valid_from, Date valid_until)
    throws Exception
    {
        // Every search value except the owner is encrypted so it matches the stored form. Both
        // dates must be non-null.
        DataField data = this.dbi.selectDataField(owner,
                encrypt(name),
                encrypt(valid_from),
                encrypt(valid_until));

        if (data == null)
            return null;

        if (data.getOwner() == null)
            return new DataField(data.getID(),
                    null,
                    decrypt(data.getName()),
                    decrypt(data.getValue()),
                    decrypt(data.getValidFrom()),
                    decrypt(data.getValidUntil()));

        return new DataField(data.getID(),
                selectTPartner(data.getOwner().getID()),
                decrypt(data.getName()),
                decrypt(data.getValue()),
                decrypt(data.getValidFrom()),
                decrypt(data.getValidUntil()));
    }

    public Person selectPerson(int id)
    throws Exception
    {
        Person data = this.dbi.selectPerson(id);

        if (data == null)
            return null;

        return new Person(data.getID(), decrypt(data.getName()));
    }

    public Person selectPerson(String name)
    throws Exception
    {
        Person data = this.dbi.selectPerson(encrypt(name));

        if (data == null)
            return null;

        return new Person(data.getID(), decrypt(data.getName()));
    }

    public Property selectProperty(String name)
    throws Exception
    {
        Property data = this.dbi.selectProperty(encrypt(name));

        if (data == null)
            return null;

        return new Property(data.getID(), decrypt(data.getName()));
    }

    public Property selectProperty(int id)
    throws Exception
    {
        Property data = this.dbi.selectProperty(id);

        if (data == null)
            return null;

        return new Property(data.getID(), decrypt(data.getName()));
    }

    public Pseudonym selectPseudonym(int id)
    throws Exception
    {
        Pseudonym data = this.dbi.selectPseudonym(id);

        if (data == null)
            return null;

        // The master key is fetched through selectSecretKey, so the returned pseudonym holds
        // decrypted key bytes. A pseudonym without a master key throws NullPointerException at
        // getID.
        return new Pseudonym(data.getID(),
                decrypt(data.getName()),
                selectSecretKey(data.getMasterKey().getID()));
    }

    public Pseudonym selectPseudonym(SecretKey key)
    throws Exception
    {
        Pseudonym data = this.dbi.selectPseudonym(key);

        if (data == null)
            return null;

        return new Pseudonym(data.getID(),
                decrypt(data.getName()),
                selectSecretKey(data.getMasterKey().getID()));
    }

    public Pseudonym selectPseudonym(String name)
    throws Exception
    {
        Pseudonym data = this.dbi.selectPseudonym(encrypt(name));

        if (data == null)
            return null;

        return new Pseudonym(data.getID(),
                decrypt(data.getName()),
                selectSecretKey(data.getMasterKey().getID()));
    }

    public PseudonymType selectPseudonymType(int id)
    throws Exception
    {
        PseudonymType data = this.dbi.selectPseudonymType(id);

        if (data == null)
            return null;

        return new PseudonymType(data.getID(), decrypt(data.getName()));
    }

    public PseudonymType selectPseudonymType(String name)
    throws Exception
    {
        PseudonymType data = this.dbi.selectPseudonymType(encrypt(name));

        if (data == null)
            return null;

        return new PseudonymType(data.getID(), decrypt(data.getName()));
    }

    public PublicKey selectPublicKey(byte[] id)
    throws Exception
    {
        PublicKey data = this.dbi.selectPublicKey(id);

        if (data == null)
            return null;

        return new PublicKey(data.getID(), decrypt(data.getEncoded()));
    }

    public SecretKey selectSecretKey(byte[] id)
    throws Exception
    {
        SecretKey data = this.dbi.selectSecretKey(id);

        if (data == null)
            return null;

        return new SecretKey(data.getID(), decrypt(data.getEncoded()));
    }

    public TPartner selectTPartner(int id)
    throws Exception
    {
        TPartner data = this.dbi.selectTPartner(id);

        if (data == null)
            return null;

        // The person is optional and stays null when absent. The public key is always fetched, so
        // a partner without one throws NullPointerException at getID.
        if (data.getPerson() == null)
            return new TPartner(data.getID(),
                    decrypt(data.getName()),
                    selectPublicKey(data.getPublicKey().getID()),
                    null);

        return new TPartner(data.getID(),
                decrypt(data.getName()),
                selectPublicKey(data.getPublicKey().getID()),
                selectPerson(data.getPerson().getID()));
    }

    public TPartner selectTPartner(PublicKey key)
    throws Exception
    {
        TPartner data = this.dbi.selectTPartner(key);

        if (data == null)
            return null;

        if (data.getPerson() == null)
            return new TPartner(data.getID(),
                    decrypt(data.getName()),
                    selectPublicKey(data.getPublicKey().getID()),
                    null);

        return new TPartner(data.getID(),
                decrypt(data.getName()),
                selectPublicKey(data.getPublicKey().getID()),
                selectPerson(data.getPerson().getID()));
    }

    public TPartner selectTPartner(String name)
    throws Exception
    {
        TPartner data = this.dbi.selectTPartner(encrypt(name));

        if (data == null)
            return null;

        if (data.getPerson() == null)
            return new TPartner(data.getID(),
                    decrypt(data.getName()),
                    selectPublicKey(data.getPublicKey().getID()),
                    null);

        return new TPartner(data.getID(),
                decrypt(data.getName()),
                selectPublicKey(data.getPublicKey().getID()),
                selectPerson(data.getPerson().getID()));
    }

    public Transaction[] selectTransaction(Role data1, TPartner data2)
    throws Exception
    {
        Transaction[] data = this.dbi.selectTransaction(data1, data2);

        // A null array is returned as is. Otherwise each element is replaced in the same array the
        // wrapped DBI returned. For example, 10 transactions cost 30 direct lookups, plus a secret
        // key lookup per pseudonym and a public key and possibly person lookup per partner.
        if (data == null) return data;

        for (int i = 0; i < data.length; i++)
            data[i] = new Transaction(data[i].getID(),
                    decrypt(data[i].getStartTime()),
                    decrypt(data[i].getStopTime()),
                    selectPseudonym(data[i].getPseudonym().getID()),
                    selectTPartner(data[i].getPartner().getID()),
                    selectRole(data[i].getRole().getID()));

        return data;
    }

    public Transaction[] selectTransaction()
    throws Exception
    {
        Transaction[] data = this.dbi.selectTransaction();

        if (data == null) return data;

        // Each transaction is rebuilt in place with decrypted times and freshly fetched
        // references, as in the other transaction list selects.
        for (int i = 0; i < data.length; i++)
            data[i] = new Transaction(data[i].getID(),
                    decrypt(data[i].getStartTime()),
                    decrypt(data[i].getStopTime()),
                    selectPseudonym(data[i].getPseudonym().getID()),
                    selectTPartner(data[i].getPartner().getID()),
                    selectRole(data[i].getRole().getID()));

        return data;
    }

    public Transaction[] selectTransaction(DataField df)
    throws Exception
    {
        Transaction[] data = this.dbi.selectTransaction(df);

        if (data == null) return data;

        for (int i = 0; i < data.length; i++)
            data[i] = new Transaction(data[i].getID(),
                    decrypt(data[i].getStartTime()),
                    decrypt(data[i].getStopTime()),
                    selectPseudonym(data[i].getPseudonym().getID()),
                    selectTPartner(data[i].getPartner().getID()),
                    selectRole(data[i].getRole().getID()));

        return data;
    }

    public Transaction[] selectTransaction(Pseudonym nym)
    throws Exception
    {
        Transaction[] data = this.dbi.selectTransaction(nym);

        if (data == null) return data;

        for (int i = 0; i < data.length; i++)
            data[i] = new Transaction(data[i].getID(),
                    decrypt(data[i].getStartTime()),
                    decrypt(data[i].getStopTime()),
                    selectPseudonym(data[i].getPseudonym().getID()),
                    selectTPartner(data[i].getPartner().getID()),
                    selectRole(data[i].getRole().getID()));

        return data;
    }

    public Transaction[] selectTransaction(TPartner partner)
    throws Exception
    {
        Transaction[] data = this.dbi.selectTransaction(partner);

        if (data == null) return data;

        for (int i = 0; i < data.length; i++)
            data[i] = new Transaction(data[i].getID(),
                    decrypt(data[i].getStartTime()),
                    decrypt(data[i].getStopTime()),
                    selectPseudonym(data[i].getPseudonym().getID()),
                    selectTPartner(data[i].getPartner().getID()),
                    selectRole(data[i].getRole().getID()));

        return data;
    }

    public Transaction[] selectTransaction(Role role)
    throws Exception
    {
        Transaction[] data = this.dbi.selectTransaction(role);

        if (data == null) return data;

        for (int i = 0; i < data.length; i++)
            data[i] = new Transaction(data[i].getID(),
                    decrypt(data[i].getStartTime()),
                    decrypt(data[i].getStopTime()),
                    selectPseudonym(data[i].getPseudonym().getID()),
                    selectTPartner(data[i].getPartner().getID()),
                    selectRole(data[i].getRole().getID()));

        return data;
    }

    public Category[] selectCategory()
    throws Exception
    {
        Category[] data = this.dbi.selectCategory();

        if (data == null)
            return null;

        // Names are decrypted in place, so the array returned is the one the wrapped DBI produced.
        // An empty array comes back empty.
        for (int i = 0; i < data.length; i++)
            data[i] = new Category(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Purpose[] selectPurpose()
    throws Exception
    {
        Purpose[] data = this.dbi.selectPurpose();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Purpose(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Recipient[] selectRecipient()
    throws Exception
    {
        Recipient[] data = this.dbi.selectRecipient();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Recipient(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Category[] selectCategory(DataField field)
    throws Exception
    {
        Category[] data = this.dbi.selectCategory(field);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Category(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Chain[] selectChain()
    throws Exception
    {
        Chain[] data = this.dbi.selectChain();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Chain(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Role[] selectRole()
    throws Exception
    {
        Role[] data = this.dbi.selectRole();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Role(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Rule[] selectRule()
    throws Exception
    {
        Rule[] data = this.dbi.selectRule();

        if (data == null)
            return null;

        // Each rule's chain is fetched again by ID, so N rules cost N chain lookups even when they
        // share a chain.
        for (int i = 0; i < data.length; i++)
            data[i] = new Rule(selectChain(data[i].getChain().getID()),
                    data[i].getRank(),
                    decrypt(data[i].getCondition()),
                    decrypt(data[i].getAction()),
                    decrypt(data[i].getParameter()));

        return data;
    }

    public Type[] selectType()
    throws Exception
    {
        Type[] data = this.dbi.selectType();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Type(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Type[] selectType(TPartner partner)
    throws Exception
    {
        Type[] data = this.dbi.selectType(partner);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Type(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Certificate[] selectCertificate()
    throws Exception
    {
        Certificate[] data = this.dbi.selectCertificate();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Certificate(data[i].getID(), decrypt(data[i].getValue()));

        return data;
    }

    public Certificate[] selectCertificate(DataField field)
    throws Exception
    {
        Certificate[] data = this.dbi.selectCertificate(field);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Certificate(data[i].getID(), decrypt(data[i].getValue()));

        return data;
    }

    public Certificate[] selectCertificate(Property prop)
    throws Exception
    {
        Certificate[] data = this.dbi.selectCertificate(prop);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Certificate(data[i].getID(), decrypt(data[i].getValue()));

        return data;
    }

    public Certificate[] selectCertificate(PublicKey key, boolean isTestKey)
    throws Exception
    {
        Certificate[] data = this.dbi.selectCertificate(key, isTestKey);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Certificate(data[i].getID(), decrypt(data[i].getValue()));

        return data;
    }

    public Configuration[] selectConfiguration()
    throws Exception
    {
        Configuration[] data = this.dbi.selectConfiguration();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Configuration(data[i].getID(), decrypt(data[i].getValue()));

        return data;
    }

    public AppelRuleSet[] selectAppelRuleSet()
    throws Exception
    {
        AppelRuleSet[] data = this.dbi.selectAppelRuleSet();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new AppelRuleSet(data[i].getID(), decrypt(data[i].getValue()));

        return data;
    }

    public DataField[] selectDataField()
    throws Exception
    {
        DataField[] data = this.dbi.selectDataField();

        if (data == null)
            return null;

        // Each data field follows the owner rule of selectDataField(int): a null owner stays null,
        // and any other owner is fetched and decrypted.
        for (int i = 0; i < data.length; i++)
            if (data[i].getOwner() == null)
                data[i] = new DataField(data[i].getID(),
                        null,
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));
            else
                data[i] = new DataField(data[i].getID(),
                        selectTPartner(data[i].getOwner().getID()),
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));

        return data;
    }

    public DataField[] selectDataField(Certificate cert)
    throws Exception
    {
        DataField[] data = this.dbi.selectDataField(cert);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            if (data[i].getOwner() == null)
                data[i] = new DataField(data[i].getID(),
                        null,
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));
            else
                data[i] = new DataField(data[i].getID(),
                        selectTPartner(data[i].getOwner().getID()),
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));

        return data;
    }

    public DataField[] selectDataField(String name)
    throws Exception
    {
        // Only rows whose stored name equals the encrypted name are returned. Their fields are
        // then decrypted in place.
        DataField[] data = this.dbi.selectDataField(encrypt(name));

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            if (data[i].getOwner() == null)
                data[i] = new DataField(data[i].getID(),
                        null,
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));
            else
                data[i] = new DataField(data[i].getID(),
                        selectTPartner(data[i].getOwner().getID()),
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));

        return data;
    }

    public DataField[] selectDataField(String name, TPartner owner)
    throws Exception
    {
        DataField[] data = this.dbi.selectDataField(encrypt(name), owner);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            if (data[i].getOwner() == null)
                data[i] = new DataField(data[i].getID(),
                        null,
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));
            else
                data[i] = new DataField(data[i].getID(),
                        selectTPartner(data[i].getOwner().getID()),
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));

        return data;
    }

    public DataField[] selectDataField(TPartner owner)
    throws Exception
    {
        DataField[] data = this.dbi.selectDataField(owner);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            if (data[i].getOwner() == null)
                data[i] = new DataField(data[i].getID(),
                        null,
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));
            else
                data[i] = new DataField(data[i].getID(),
                        selectTPartner(data[i].getOwner().getID()),
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));

        return data;
    }

    public DataField[] selectDataField(Transaction trans)
    throws Exception
    {
        DataField[] data = this.dbi.selectDataField(trans);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            if (data[i].getOwner() == null)
                data[i] = new DataField(data[i].getID(),
                        null,
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));
            else
                data[i] = new DataField(data[i].getID(),
                        selectTPartner(data[i].getOwner().getID()),
                        decrypt(data[i].getName()),
                        decrypt(data[i].getValue()),
                        decrypt(data[i].getValidFrom()),
                        decrypt(data[i].getValidUntil()));

        return data;
    }

    public Recipient[] selectRecipient(Transaction data1, DataField data2)
    throws Exception
    {
        Recipient[] data = this.dbi.selectRecipient(data1, data2);

        // Decrypts in place the names of the recipients linked to this transaction and data field.
        for (int i = 0; i < data.length; i++)
            data[i] = new Recipient(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Purpose[] selectPurpose(Transaction data1, DataField data2)
    throws Exception
    {
        Purpose[] data = this.dbi.selectPurpose(data1, data2);

        // Decrypts in place the names of the purposes linked to this transaction and data field.
        for (int i = 0; i < data.length; i++)
            data[i] = new Purpose(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Person[] selectPerson()
    throws Exception
    {
        Person[] data = this.dbi.selectPerson();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Person(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Property[] selectProperty()
    throws Exception
    {
        Property[] data = this.dbi.selectProperty();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Property(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Property[] selectProperty(Pseudonym nym)
    throws Exception
    {
        Property[] data = this.dbi.selectProperty(nym);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Property(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public Pseudonym[] selectPseudonym()
    throws Exception
    {
        Pseudonym[] data = this.dbi.selectPseudonym();

        if (data == null)
            return null;

        // Each pseudonym's master key is fetched and decrypted, adding one lookup per element.
        for (int i = 0; i < data.length; i++)
            data[i] = new Pseudonym(data[i].getID(),
                    decrypt(data[i].getName()),
                    selectSecretKey(data[i].getMasterKey().getID()));

        return data;
    }

    public Pseudonym[] selectPseudonym(Property prop)
    throws Exception
    {
        Pseudonym[] data = this.dbi.selectPseudonym(prop);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Pseudonym(data[i].getID(),
                    decrypt(data[i].getName()),
                    selectSecretKey(data[i].getMasterKey().getID()));

        return data;
    }

    public Pseudonym[] selectPseudonym(PseudonymType type)
    throws Exception
    {
        Pseudonym[] data = this.dbi.selectPseudonym(type);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Pseudonym(data[i].getID(),
                    decrypt(data[i].getName()),
                    selectSecretKey(data[i].getMasterKey().getID()));

        return data;
    }

    public Pseudonym[] selectPseudonym(Role role)
    throws Exception
    {
        Pseudonym[] data = this.dbi.selectPseudonym(role);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Pseudonym(data[i].getID(),
                    decrypt(data[i].getName()),
                    selectSecretKey(data[i].getMasterKey().getID()));

        return data;
    }

    public Pseudonym[] selectPseudonym(Role data1, TPartner data2)
    throws Exception
    {
        Pseudonym[] data = this.dbi.selectPseudonym(data1, data2);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Pseudonym(data[i].getID(),
                    decrypt(data[i].getName()),
                    selectSecretKey(data[i].getMasterKey().getID()));

        return data;
    }

    public Pseudonym[] selectPseudonym(TPartner partner)
    throws Exception
    {
        Pseudonym[] data = this.dbi.selectPseudonym(partner);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new Pseudonym(data[i].getID(),
                    decrypt(data[i].getName()),
                    selectSecretKey(data[i].getMasterKey().getID()));

        return data;
    }

    public PseudonymType[] selectPseudonymType()
    throws Exception
    {
        PseudonymType[] data = this.dbi.selectPseudonymType();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new PseudonymType(data[i].getID(),
                    decrypt(data[i].getName()));

        return data;
    }

    public PseudonymType[] selectPseudonymType(Pseudonym nym)
    throws Exception
    {
        PseudonymType[] data = this.dbi.selectPseudonymType(nym);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new PseudonymType(data[i].getID(),
                    decrypt(data[i].getName()));

        return data;
    }

    public PseudonymType[] selectPseudonymType(Role role)
    throws Exception
    {
        PseudonymType[] data = this.dbi.selectPseudonymType(role);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new PseudonymType(data[i].getID(),
                    decrypt(data[i].getName()));

        return data;
    }

    public PseudonymType[] selectPseudonymType(TPartner partner)
    throws Exception
    {
        PseudonymType[] data = this.dbi.selectPseudonymType(partner);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new PseudonymType(data[i].getID(), decrypt(data[i].getName()));

        return data;
    }

    public PublicKey[] selectPublicKey()
    throws Exception
    {
        PublicKey[] data = this.dbi.selectPublicKey();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new PublicKey(data[i].getID(), decrypt(data[i].getEncoded()));

        return data;
    }

    public PublicKey[] selectPublicKey(Certificate cert, boolean areTestKeys)
    throws Exception
    {
        PublicKey[] data = this.dbi.selectPublicKey(cert, areTestKeys);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new PublicKey(data[i].getID(), decrypt(data[i].getEncoded()));

        return data;
    }

    public SecretKey[] selectSecretKey()
    throws Exception
    {
        SecretKey[] data = this.dbi.selectSecretKey();

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            data[i] = new SecretKey(data[i].getID(), decrypt(data[i].getEncoded()));

        return data;
    }

    public TPartner[] selectTPartner()
    throws Exception
    {
        TPartner[] data = this.dbi.selectTPartner();

        if (data == null)
            return null;

        // A partner with no person keeps a null person. Every partner gets its public key fetched
        // and decrypted.
        for (int i = 0; i < data.length; i++)
            if (data[i].getPerson() == null)
                data[i] = new TPartner(data[i].getID(),
                        decrypt(data[i].getName()),
                        selectPublicKey(data[i].getPublicKey().getID()),
                        null);
            else
                data[i] = new TPartner(data[i].getID(),
                        decrypt(data[i].getName()),
                        selectPublicKey(data[i].getPublicKey().getID()),
                        selectPerson(data[i].getPerson().getID()));

        return data;
    }

    public TPartner[] selectTPartner(Type type)
    throws Exception
    {
        TPartner[] data = this.dbi.selectTPartner(type);

        if (data == null)
            return null;

        for (int i = 0; i < data.length; i++)
            if (data[i].getPerson() == null)
                data[i] = new TPartner(data[i].getID(),
                        decrypt(data[i].getName()),
                        selectPublicKey(data[i].getPublicKey().getID()),
                        null);
            else
                data[i] = new TPartner(data[i].getID(),
                        decrypt(data[i].getName()),
                        selectPublicKey(data[i].getPublicKey().getID()),
                        selectPerson(data[i].getPerson().getID()));

        return data;
    }

    public int update(Purpose data)
    throws Exception
    {
        // Each update sends an encrypted copy that keeps the caller's ID. The caller's object is
        // left untouched, and the wrapped DBI's result is returned.
        return this.dbi.update(new Purpose(data.getID(), encrypt(data.getName())));
    }

    public int update(Recipient data)
    throws Exception
    {
        return this.dbi.update(new Recipient(data.getID(), encrypt(data.getName())));
    }

    public int update(Category data)
    throws Exception
    {
        return this.dbi.update(new Category(data.getID(), encrypt(data.getName())));
    }

    public int update(Chain data)
    throws Exception
    {
        return this.dbi.update(new Chain(data.getID(), encrypt(data.getName())));
    }

    public int update(Role data)
    throws Exception
    {
        return this.dbi.update(new Role(data.getID(), encrypt(data.getName())));
    }

    public int update(Transaction data)
    throws Exception
    {
        // Both times are encrypted and must be non-null. Pseudonym, partner and role go down
        // unchanged.
        return this.dbi.update(new Transaction(data.getID(),
                encrypt(data.getStartTime()),
                encrypt(data.getStopTime()),
                data.getPseudonym(),
                data.getPartner(),
                data.getRole()));
    }

    public int update(Type data)
    throws Exception
    {
        return this.dbi.update(new Type(data.getID(), encrypt(data.getName())));
    }

    public int update(Configuration data)
    throws Exception
    {
        return this.dbi.update(new Configuration(data.getID(), encrypt(data.getValue())));
    }

    public int update(AppelRuleSet data)
    throws Exception
    {
        return this.dbi.update(new AppelRuleSet(data.getID(), encrypt(data.getValue())));
    }

    public int update(DataField data)
    throws Exception
    {
        // The owner goes down unchanged, while name, value and both dates are encrypted as in
        // insert(DataField).
        return this.dbi.update(new DataField(data.getID(),
                data.getOwner(),
                encrypt(data.getName()),
                encrypt(data.getValue()),
                encrypt(data.getValidFrom()),
                encrypt(data.getValidUntil())));
    }

    public int update(Person data)
    throws Exception
    {
        return this.dbi.update(new Person(data.getID(), encrypt(data.getName())));
    }

    public int update(Property data)
    throws Exception
    {
        return this.dbi.update(new Property(data.getID(), encrypt(data.getName())));
    }

    public int update(Pseudonym data)
    throws Exception
    {
        // Only the name is encrypted. The master key reference is passed as given.
        return this.dbi.update(new Pseudonym(data.getID(),
                encrypt(data.getName()),
                data.getMasterKey()));
    }

    public int update(PseudonymType data)
    throws Exception
    {
        return this.dbi.update(new PseudonymType(data.getID(), encrypt(data.getName())));
    }

    public int update(TPartner data)
    throws Exception
    {
        // Only the name is encrypted. The public key and person references are passed as given.
        return this.dbi.update(new TPartner(data.getID(),
                encrypt(data.getName()),
                data.getPublicKey(),
                data.getPerson()));
    }

    public int set(DataField data, Certificate[] bindings)
    throws Exception
    {
        // The set methods pass the object and its binding array unchanged and use no cipher.
        return this.dbi.set(data, bindings);
    }

    public int set(DataField data, Category[] bindings)
    throws Exception
    {
        return this.dbi.set(data, bindings);
    }

    public int set(Property data, Certificate[] bindings)
    throws Exception
    {
        return this.dbi.set(data, bindings);
    }

    public int set(Pseudonym data, Property[] bindings)
    throws Exception
    {
        return this.dbi.set(data, bindings);
    }

    public int set(Pseudonym data, PseudonymType[] bindings)
    throws Exception
    {
        return this.dbi.set(data, bindings);
    }

    public int set(PublicKey data, Certificate[] bindings)
    throws Exception
    {
        return this.dbi.set(data, bindings);
    }

    public int set(TPartner data, Type[] bindings)
    throws Exception
    {
        return this.dbi.set(data, bindings);
    }

    public int set(Transaction data, DataField[] bindings)
    throws Exception
    {
        return this.dbi.set(data, bindings);
    }

    public int update(Transaction data1, DataField data2, Purpose[] bindings)
    throws Exception
    {
        // This binding update involves no crypto. All three arguments go down as given.
        return this.dbi.update(data1, data2, bindings);
    }

    public int update(Transaction data1, DataField data2, Recipient[] bindings)
    throws Exception
    {
        return this.dbi.update(data1, data2, bindings);
    }

    public int update(Role data1, TPartner data2, PseudonymType binding)
    throws Exception
    {
        return this.dbi.update(data1, data2, binding);
    }

    public int update(Chain chain, int rank, Rule data)
    throws Exception
    {
        // The chain and rank that identify the existing row are passed in plain form, as are the
        // new rule's chain and rank. Condition, action and parameter are encrypted.
        return this.dbi.update(chain, rank, new Rule(data.getChain(), data.getRank(),
                encrypt(data.getCondition()),
                encrypt(data.getAction()),
                encrypt(data.getParameter())));
    }

    /**
     * @param signedKey a valid key in the database; no check is performed
     * @param signKeys key that is used to check for valid signatures on the signature; no check is performed
     */
    public Certificate[] selectCertificate(PublicKey signedKey, PublicKey[] signKeys) throws Exception {
        // Both key arguments go down unchanged. Each certificate's value is decrypted in place in
        // the array the wrapped DBI returned.
        Certificate[] r = this.dbi.selectCertificate(signedKey, signKeys);
        for (int i = 0; i < r.length; i++) {
            r[i] = new Certificate(r[i].getID(), decrypt(r[i].getValue()));
        }
        return r;
    }
}
