/*
 * Declares the operations a storage back end offers over a data model of people, pseudonyms,
 * roles, trading partners, keys, certificates, data fields, transactions, rule chains and the link
 * tables between them. Each table is named by an int constant that indexes TABLE_NAME, and create
 * and drop take those constants. The methods fall into table views returning Object[][],
 * connection and schema management, and then delete, insert, select, update and set overloads for
 * each entity. Overloads that take a second object or an array work on a link between two
 * entities. Every method except isConnected declares throws Exception, so callers must handle a
 * checked exception on nearly every call.
 */
package lorsalor.dbi;

import java.util.Date;
import java.util.Properties;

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

/**
 * Java picks an overload by the static types of its arguments. When two overloads differ only in
 * an array type, a bare null in that position does not compile and must be cast. For example,
 * insert(dataField, null) matches both the Certificate[] and the Category[] overloads, while
 * insert(dataField, (Category[]) null) picks one.
 */
public interface DBI {

  // table constants for create() and drop()
  public static final int
                                MASTER = 0,
      CATEGORY = 1,
      CERTIFICATE = 2,
      CHAIN = 3,
      PERSON = 4,
      PROPERTY = 5,
      PUBLIC_KEY = 6,
      ROLE = 7,
      SECRET_KEY = 8,
      TYPE = 9,
      RULE = 10,
      PSEUDONYM = 11,
      T_PARTNER = 12,
      DATA_FIELD = 13,
      TRANSACTION = 14,
      CERTIFICATE_PUBLIC_KEY = 15,
      DATA_FIELD_CERTIFICATE = 16,
      PROPERTY_CERTIFICATE = 17,
      PSEUDONYM_PROPERTY = 18,
      PUBLIC_KEY_CERTIFICATE = 19,
      T_PARTNER_TYPE = 20,
      TRANSACTION_DATA_FIELD = 21,
      DATA_FIELD_CATEGORY = 22,
      CONFIGURATION = 23,
      PSEUDONYM_TYPE = 24,
      PSEUDONYM_PSEUDONYM_TYPE = 25,
      ROLE_TPARTNER_PSEUDONYM_TYPE = 26,
      APPELRULESET = 27,
      PURPOSE = 28,
      RECIPIENT = 29,
      DISCLOSURE_PURPOSE = 30,
      DISCLOSURE_RECIPIENT = 31;

  /**
   * Positions match the int constants above, so TABLE_NAME[ROLE] is "roles" and
   * TABLE_NAME[TRANSACTION] is "transactions", even though those constants are singular. The array
   * holds 32 names, so only the values 0 to 31 name a table. Adding a table means adding a
   * constant and a name at the same index.
   */
  public static final String[]
      TABLE_NAME = new String[]{"master",
      "category",
      "certificate",
      "chain",
      "person",
      "property",
      "public_key",
      "roles",
      "secret_key",
      "type",
      "rules",
      "pseudonym",
      "t_partner",
      "data_field",
      "transactions",
      "certificate_public_key",
      "data_field_certificate",
      "property_certificate",
      "pseudonym_property",
      "public_key_certificate",
      "t_partner_type",
      "transaction_data_field",
      "data_field_category",
      "configuration",
      "pseudonym_type",
      "pseudonym_pseudonym_type",
      "role_tpartner_pseudonym_type",
      "appelruleset",
      "purpose",
      "recipient",
      "disclosure_purpose",
      "disclosure_recipient"};

  /**
   * Table views
   */
  public Object[][] categoryTable() throws Exception;

  /**
   * Each table view returns an untyped two-dimensional array rather than entity objects, so the
   * layout of rows and cells is set by the implementation, not by this interface.
   */
  public Object[][] appelRuleSetTable() throws Exception;

  public Object[][] purposeTable() throws Exception;

  public Object[][] recipientTable() throws Exception;

  public Object[][] certificateTable() throws Exception;

  public Object[][] chainTable() throws Exception;

  public Object[][] configurationTable() throws Exception;

  public Object[][] dataFieldTable() throws Exception;

  public Object[][] personTable() throws Exception;

  public Object[][] propertyTable() throws Exception;

  public Object[][] pseudonymTable() throws Exception;

  public Object[][] pseudonymTypeTable() throws Exception;

  public Object[][] publicKeyTable() throws Exception;

  public Object[][] roleTable() throws Exception;

  public Object[][] ruleTable() throws Exception;

  public Object[][] secretKeyTable() throws Exception;

  public Object[][] tPartnerTable() throws Exception;

  public Object[][] transactionTable() throws Exception;

  public Object[][] typeTable() throws Exception;

  /**
   * Database management
   */
  public void connect(Properties properties) throws Exception;

  public void create() throws Exception;

  /**
   * Expects one of the table constants declared above, from MASTER (0) to DISCLOSURE_RECIPIENT
   * (31).
   */
  public void create(int table) throws Exception;

  public void disconnect() throws Exception;

  public void drop() throws Exception;

  public void drop(int table) throws Exception;


  /**
   * This is the only method here that declares no checked exception, so it can be called before
   * connect or after disconnect without a try block.
   */
  public boolean isConnected();

  /**
   * Unlike isConnected, this declares throws Exception, so asking for the read-only state can
   * itself fail.
   */
  public boolean isReadOnly() throws Exception;

  /**
   * deletion
   */
  public int delete(AppelRuleSet appelRuleSet) throws Exception;

  public int delete(Category category) throws Exception;

  public int delete(Purpose purpose) throws Exception;

  public int delete(Recipient recipient) throws Exception;

  public int delete(Certificate certificate) throws Exception;

  public int delete(Chain chain) throws Exception;

  public int delete(Configuration configuration) throws Exception;

  public int delete(DataField dataField) throws Exception;

  public int delete(Person person) throws Exception;

  public int delete(Property property) throws Exception;

  public int delete(Pseudonym pseudonym) throws Exception;

  public int delete(PseudonymType type) throws Exception;

  public int delete(PublicKey publicKey) throws Exception;

  public int delete(Role role) throws Exception;

  public int delete(Rule rule) throws Exception;

  public int delete(SecretKey secretKey) throws Exception;

  public int delete(TPartner tPartner) throws Exception;

  public int delete(Type type) throws Exception;

  /**
   * insertion
   */
  public int insert(AppelRuleSet appelRuleSet) throws Exception;

  public int insert(Category category) throws Exception;

  public int insert(Purpose purpose) throws Exception;

  public int insert(Recipient recipient) throws Exception;

  public int insert(Certificate certificate) throws Exception;

  public int insert(DataField dataField) throws Exception;

  /**
   * Pairs one data field with several certificates. The next overload has the same first argument
   * but takes Category[], so a null second argument must be cast to choose between them.
   */
  public int insert(DataField dataField,
                    Certificate[] certificates) throws Exception;

  public int insert(DataField dataField,
                    Category[] categories) throws Exception;

  public int insert(Chain chain) throws Exception;

  public int insert(Configuration configuration) throws Exception;

  public int insert(Person person) throws Exception;

  public int insert(Property property) throws Exception;

  public int insert(Property property,
                    Certificate[] certificates) throws Exception;

  public int insert(Pseudonym pseudonym) throws Exception;

  /**
   * Property[] and PseudonymType[] are the only difference between this overload and the next one,
   * so a null array argument needs a cast here too.
   */
  public int insert(Pseudonym pseudonym,
                    Property[] properties) throws Exception;

  public int insert(Pseudonym pseudonym,
                    PseudonymType[] types) throws Exception;

  public int insert(PseudonymType type) throws Exception;

  public int insert(PublicKey publicKey) throws Exception;

  /**
   * Here the public key comes first and the certificates form an array. Passing a single
   * certificate followed by a key instead selects insert(Certificate, PublicKey), which the
   * comment below ties to a different link table.
   */
  public int insert(PublicKey publicKey,
                    Certificate[] certificates) throws Exception;

  /**
   * The pair is stored in the certificate_public_key table, which is distinct from the
   * public_key_certificate table used by insert(PublicKey, Certificate[]).
   */
  public int insert(Certificate certificate,
                    PublicKey publicKey) throws Exception;

  public int insert(Role role) throws Exception;

  public int insert(Rule rule) throws Exception;

  public int insert(SecretKey secretKey) throws Exception;

  public int insert(TPartner tPartner) throws Exception;

  /**
   * Links one trading partner to several types, and set(TPartner, Type[]) takes the same pair of
   * arguments.
   */
  public int insert(TPartner tPartner,
                    Type[] types) throws Exception;

  public int insert(Transaction transaction) throws Exception;

  /**
   * Links data fields to a transaction. The three-argument overloads below then attach purposes or
   * recipients to one data field within that transaction, so the transaction and data field pair
   * is their key.
   */
  public int insert(Transaction transaction,
                    DataField[] dataFields) throws Exception;

  /**
   * This and the next overload share their first two argument types, so insert(t, df, null) is
   * ambiguous unless the null is cast, as in (Purpose[]) null.
   */
  public int insert(Transaction transaction,
                    DataField dataField,
                    Purpose[] purposes) throws Exception;

  /**
   * Takes an array despite the singular parameter name. Each element is one recipient for the
   * given data field in the given transaction.
   */
  public int insert(Transaction transaction,
                    DataField dataField,
                    Recipient[] recipient) throws Exception;

  public int insert(Type type) throws Exception;

  /**
   * selection
   */
  public AppelRuleSet[] selectAppelRuleSet() throws Exception;

  /**
   * Selection takes three kinds of key: a String name (or id), an int id, or a related object such
   * as a Pseudonym or TPartner. The overloads with an array return type can yield several matches.
   */
  public AppelRuleSet selectAppelRuleSet(String id) throws Exception;

  public Category[] selectCategory() throws Exception;

  public Category selectCategory(String name) throws Exception;

  public Category selectCategory(int id) throws Exception;

  public Purpose[] selectPurpose() throws Exception;

  public Purpose selectPurpose(String name) throws Exception;

  public Purpose selectPurpose(int id) throws Exception;

  public Recipient[] selectRecipient() throws Exception;

  public Recipient selectRecipient(String name) throws Exception;

  public Recipient selectRecipient(int id) throws Exception;

  public Certificate[] selectCertificate() throws Exception;

  /**
   * Returns the certificates linked to one data field, the reverse direction of
   * selectDataField(Certificate).
   */
  public Certificate[] selectCertificate(DataField df) throws Exception;

  /**
   * Looks the certificate up by its id. It returns a single certificate, not an array.
   */
  public Certificate selectCertificate(byte[] id) throws Exception;

  /**
   * Returns the certificates linked to one property, the same kind of pair that insert(Property,
   * Certificate[]) and set(Property, Certificate[]) take.
   */
  public Certificate[] selectCertificate(Property p) throws Exception;


  /**
   * The isTestKey flag selects the link table: true searches the certificates that the key tests
   * (certificate_public_key), false the key's own certificates (public_key_certificate).
   */
  public Certificate[] selectCertificate(PublicKey k, boolean isTestKey) throws Exception;

  public Chain selectChain(String name) throws Exception;

  public Chain selectChain(int id) throws Exception;

   public Chain[] selectChain() throws Exception;


  public Category[] selectCategory(DataField df) throws Exception;


   public Configuration selectConfiguration(String id) throws Exception;

   public Configuration[] selectConfiguration() throws Exception;

   /**
    * Unlike the other lookups by name, this one returns an array, so one name can match several
    * data fields.
    */
   public DataField[] selectDataField(String name) throws Exception;

   /**
    * Narrows the name lookup to one trading partner but still returns an array, so several matches
    * remain possible.
    */
   public DataField[] selectDataField(String name, TPartner tp) throws Exception;

   public DataField[] selectDataField() throws Exception;

   public DataField selectDataField(int id) throws Exception;

   public DataField[] selectDataField(Certificate c) throws Exception;

   public DataField[] selectDataField(TPartner tp) throws Exception;

   /**
    * Returns a single data field, selected by trading partner, the name and the two dates
    * together.
    */
   public DataField selectDataField(TPartner tp,
                                    String name,
                                    Date created,
                                    Date retention) throws Exception;

   /**
    * Reads the data fields of one transaction, the same pair that insert(Transaction, DataField[])
    * and set(Transaction, DataField[]) take.
    */
   public DataField[] selectDataField(Transaction transaction) throws Exception;

   /**
    * Reads purposes by the same transaction and data field pair that insert(Transaction,
    * DataField, Purpose[]) takes. selectRecipient below does the same for recipients.
    */
   public Purpose[] selectPurpose(Transaction transaction,
                                  DataField datafield) throws Exception;

   public Recipient[] selectRecipient(Transaction transaction,
                                   DataField datafield) throws Exception;

   public Person selectPerson(int id) throws Exception;

   public Person [] selectPerson() throws Exception;

   public Person selectPerson(String name) throws Exception;

   public Property [] selectProperty() throws Exception;

   public Property selectProperty(int id) throws Exception;

   /**
    * Returns the properties of one pseudonym, the reverse of selectPseudonym(Property).
    */
   public Property[] selectProperty(Pseudonym h) throws Exception;

   public Property selectProperty(String name) throws Exception;

   public Pseudonym [] selectPseudonym() throws Exception;

   public Pseudonym selectPseudonym(int id) throws Exception;

   public Pseudonym[] selectPseudonym(Property p) throws Exception;

   public Pseudonym[] selectPseudonym(PseudonymType ph) throws Exception;

   public Pseudonym[] selectPseudonym(Role r) throws Exception;

   /**
    * Returns an array for a role and trading partner pair. By contrast, selectPseudonymType(Role,
    * TPartner) returns a single type for the same pair. The insert, update and delete overloads
    * that take a Role and a TPartner also identify rows by this pair.
    */
   public Pseudonym[] selectPseudonym(Role r, TPartner tp) throws Exception;

   /**
    * A secret key leads to a single pseudonym, so this returns one object rather than an array.
    */
   public Pseudonym selectPseudonym(SecretKey sk) throws Exception;

   public Pseudonym selectPseudonym(String name) throws Exception;

   public Pseudonym[] selectPseudonym(TPartner tp) throws Exception;

   public PseudonymType [] selectPseudonymType() throws Exception;

   public PseudonymType[] selectPseudonymType(Pseudonym h) throws Exception;

   public PseudonymType selectPseudonymType(int id) throws Exception;

   public PseudonymType[] selectPseudonymType(Role r) throws Exception;

   public PseudonymType[] selectPseudonymType(TPartner tp) throws Exception;

   /**
    * Unlike the one-argument lookups by role or by trading partner, which return arrays, the pair
    * yields a single type.
    */
   public PseudonymType selectPseudonymType(Role r, TPartner tp) throws
       Exception;

   public PseudonymType selectPseudonymType(String name) throws Exception;

   public PublicKey [] selectPublicKey() throws Exception;

   /**
    * Public keys, like certificates and secret keys, are keyed by a byte[] id rather than an int.
    * Java arrays compare by identity in equals, so comparing two ids needs Arrays.equals.
    */
   public PublicKey selectPublicKey(byte[] id) throws Exception;

   /**
    * The areTestKeys flag plays the same part as isTestKey in selectCertificate(PublicKey,
    * boolean): it chooses which direction of the key and certificate link is followed.
    */
   public PublicKey [] selectPublicKey(Certificate c, boolean areTestKeys) throws Exception;

   public Role [] selectRole() throws Exception;

   public Role selectRole(int id) throws Exception;

   public Role selectRole(String name) throws Exception;

   /**
    * A rule is keyed by its chain id and its index within that chain, not by a name of its own.
    */
   public Rule selectRule(int chainId, int ruleIndex) throws Exception;

   public Rule [] selectRule() throws Exception;

   public SecretKey selectSecretKey(byte[] id) throws Exception;

   public SecretKey [] selectSecretKey() throws Exception;

   public TPartner selectTPartner(int id) throws Exception;

   public TPartner [] selectTPartner() throws Exception;

   /**
    * Returns a single trading partner for a public key, not an array.
    */
   public TPartner selectTPartner(PublicKey ph) throws Exception;

   public TPartner selectTPartner(String name) throws Exception;

   public TPartner[] selectTPartner(Type t) throws Exception;

   public Transaction [] selectTransaction() throws Exception;

   public Transaction selectTransaction(int id) throws Exception;

   public Transaction[] selectTransaction(Pseudonym h) throws Exception;

   public Transaction[] selectTransaction(TPartner p) throws Exception;

   public Transaction[] selectTransaction(Role r) throws Exception;

   public Transaction[] selectTransaction(DataField f) throws Exception;

   public Transaction[] selectTransaction(Role r, TPartner p) throws Exception;

   /**
    * Takes a date range together with a pseudonym and a trading partner, and returns one
    * transaction rather than an array.
    */
   public Transaction selectTransaction(Date from,
                                        Date to,
                                        Pseudonym h,
                                        TPartner p) throws Exception;

   public Type selectType(int id) throws Exception;

   public Type [] selectType() throws Exception;

   public Type selectType(String name) throws Exception;

   public Type[] selectType(TPartner p) throws Exception;

  /**
   * update
   */
   public int update(AppelRuleSet appelRuleSet) throws Exception;

   public int update(PseudonymType pType) throws Exception;

   public int update(Type t) throws Exception;

   public int update(Purpose p) throws Exception;

   public int update(Recipient r) throws Exception;

   public int update(Category cat) throws Exception;

   public int update(Chain c) throws Exception;

   public int update(Configuration c) throws Exception;

   public int update(DataField df) throws Exception;

   public int update(Person p) throws Exception;

   public int update(Property p) throws Exception;

   public int update(Pseudonym ph) throws Exception;

   public int update(Role r) throws Exception;

   public int update(Transaction t) throws Exception;

   public int update(TPartner p) throws Exception;

   /**
    * advanced user-oriented update methods
    */

   public int set(PublicKey k, Certificate[] cs) throws Exception;

   /**
    * Each set overload takes the same pair of arguments as a two-argument insert overload, for
    * example insert(TPartner, Type[]). The set overloads are grouped here with the update methods,
    * while the insert overloads sit under insertion.
    */
   public int set(TPartner p, Type[] ts) throws Exception;

   /**
    * Shares its first argument type with the next overload, so set(df, null) needs a cast to
    * Certificate[] or Category[].
    */
   public int set(DataField df, Certificate[] cs) throws Exception;

   public int set(DataField df, Category[] cs) throws Exception;

   public int set(Pseudonym ph, Property[] ps) throws Exception;

   /**
    * Shares its first argument type with the previous overload, so set(ph, null) needs a cast to
    * Property[] or PseudonymType[].
    */
   public int set(Pseudonym ph, PseudonymType[] ps) throws Exception;

   public int set(Property p, Certificate[] cs) throws Exception;

   /**
    * Pairs a transaction and its data fields, as insert(Transaction, DataField[]) does. The
    * purposes and recipients for each data field are handled by the two update overloads that
    * follow.
    */
   public int set(Transaction t, DataField[] ds) throws Exception;

   /**
    * Named update rather than set, yet it takes the same three arguments as insert(Transaction,
    * DataField, Purpose[]). The Recipient[] overload below shares the first two types, so a null
    * third argument needs a cast.
    */
   public int update(Transaction transaction,
                DataField datafield, Purpose[] purposes) throws Exception;

   public int update(Transaction transaction,
                DataField datafield, Recipient[] recipients) throws Exception;


   /**
    * Addresses a rule by its chain and a position. selectRule(chainId, ruleIndex) keys rules by a
    * similar pair, but there the chain is given as an int id rather than as an object.
    */
   public int update(Chain c, int position, Rule r) throws Exception;


   /**
    * Adds a new pseudonym to the repository.
    *
    * @param holder the holder of the new pseudonym
    * @param tPartner the trading partner for which the pseudonym is used
    * @param type type of the pseudonym
    */
   public int insert(Role holder,
                     TPartner tPartner,
                     PseudonymType type) throws Exception;

   /**
    * Updates a pseudonym in the repository. The used rows are identified
    * by role and trading partner. The new type will be applied.
    *
    * @param holder the holder of the pseudonym that should be changed
    * @param tPartner the trading partner for which the pseudonym should be changed
    * @param type new type of the pseudonym
    */
   public int update(Role holder,
                     TPartner tPartner,
                     PseudonymType type) throws Exception;

   /**
    * Deletes a pseudonym from the repository. The used rows are identified
    * by role and trading partner.
    *
    * @param holder the holder of the pseudonym that should be deleted
    * @param tPartner the trading partner for which the pseudonym should be deleted
    */
   public int delete(Role holder,
                     TPartner tPartner) throws Exception;


  /**
   * Returns the certificates of signedKey (as selectCertificate(signedKey, false) finds them) that
   * one of signKeys tests (as selectCertificate(signKey, true) finds them).
   */
  public Certificate[] selectCertificate(PublicKey signedKey, PublicKey [] signKeys) throws Exception;
}
