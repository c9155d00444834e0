/*
 * Adapts the shared SQL layer to PostgreSQL. It loads the PostgreSQL JDBC driver, builds a
 * jdbc:postgresql URL from the inherited hostname, port and database fields, and runs one fixed
 * CREATE TABLE per table constant. Surrogate keys are SERIAL columns, so for the tables listed in
 * sequences a drop also removes the id sequence, whose name is built from DBI.TABLE_NAME. The data
 * field lookup uses IS NOT DISTINCT FROM so that a null owner or date matches like a value, then
 * loads the found row through the inherited selectDataField(int).
 */
package lorsalor.dbi;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;

import lorsalor.data.DataField;
import lorsalor.data.TPartner;

public final class PostgreSQL extends SQL {
  // tables whose SERIAL id comes with a sequence that has to be dropped along with them
  private final int sequences[]  = { PERSON, TYPE, CATEGORY, ROLE, PROPERTY, CERTIFICATE, CHAIN, PSEUDONYM, T_PARTNER, DATA_FIELD, TRANSACTION };
  
  /**
   * Loading the driver class by name registers the PostgreSQL JDBC driver, so connections can be
   * opened for the jdbc:postgresql URL; without the driver on the classpath construction throws.
   */
  public PostgreSQL() throws Exception {
    Class.forName("org.postgresql.Driver").newInstance();
  }

  public void create(int table) throws Exception {
    Statement S;

    S = C.createStatement();
    // A table value with no case here falls through the switch, so nothing is created and the
    // statement is only closed. Any table named in a REFERENCES clause must already exist, so
    // callers must create parents such as chain, person or public_key first.
    switch (table) {
      case MASTER :
        S.executeUpdate("CREATE TABLE master (PRIMARY KEY (id), id VARCHAR(200) NOT NULL, value TEXT)");
        break;
      case CATEGORY :
        // Name tables share one shape: a SERIAL id as primary key plus a non-null UNIQUE name, so
        // the database rejects a second row with the same name.
        S.executeUpdate("CREATE TABLE category (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case CERTIFICATE :
        S.executeUpdate("CREATE TABLE certificate (PRIMARY KEY (id), id BYTEA NOT NULL, value BYTEA NOT NULL)");
        break;
      case CHAIN :
        S.executeUpdate("CREATE TABLE chain (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case PERSON : 
        S.executeUpdate("CREATE TABLE person (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case PROPERTY : 
        S.executeUpdate("CREATE TABLE property (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case PUBLIC_KEY :
        S.executeUpdate("CREATE TABLE public_key (PRIMARY KEY (id), id BYTEA NOT NULL, value BYTEA NOT NULL)");
        break;
      case ROLE :
        S.executeUpdate("CREATE TABLE roles (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case SECRET_KEY :
        S.executeUpdate("CREATE TABLE secret_key (PRIMARY KEY (id), id BYTEA NOT NULL, value BYTEA NOT NULL)");
        break;
      case TYPE :
        S.executeUpdate("CREATE TABLE type (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case RULE :
        // Keyed by (chain, rank), so each chain holds at most one rule per rank.
        S.executeUpdate("CREATE TABLE rules (PRIMARY KEY (chain, rank), chain INTEGER NOT NULL REFERENCES chain, rank INTEGER NOT NULL, test VARCHAR(200), action VARCHAR(200), parameter VARCHAR(200))");
        break;
      case PSEUDONYM :
        // master may stay NULL; when set it must be an id present in secret_key.
        S.executeUpdate("CREATE TABLE pseudonym (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL, master BYTEA NULL REFERENCES secret_key)");
        break;
      case T_PARTNER :
        S.executeUpdate("CREATE TABLE t_partner (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL, public_key BYTEA REFERENCES public_key, person INTEGER REFERENCES person)");
        break;
      case DATA_FIELD :
        // No UNIQUE constraint covers owner, name and the two dates, so the lookup in
        // selectDataField can meet several matching rows.
        S.executeUpdate("CREATE TABLE data_field (PRIMARY KEY (id), id SERIAL, owner INTEGER REFERENCES t_partner, name VARCHAR(200) NOT NULL, value BYTEA, valid_from  TIMESTAMP, valid_until TIMESTAMP)");
        break;
      case TRANSACTION :
        // The name is unquoted and PostgreSQL folds unquoted names to lower case, so the table is
        // transactions, the name the REFERENCES clauses below use.
        S.executeUpdate("CREATE TABLE TRANSACTIONS (PRIMARY KEY (id), id SERIAL, start TIMESTAMP, stop TIMESTAMP, pseudonym INTEGER NOT NULL REFERENCES pseudonym, partner INTEGER NOT NULL REFERENCES t_partner, roles INTEGER REFERENCES roles)");
        break;
      case CERTIFICATE_PUBLIC_KEY :
        S.executeUpdate("CREATE TABLE certificate_public_key (PRIMARY KEY (certificate, public_key), certificate BYTEA NOT NULL REFERENCES certificate, public_key BYTEA NOT NULL REFERENCES public_key)");
        break;
      case DATA_FIELD_CERTIFICATE :
        S.executeUpdate("CREATE TABLE data_field_certificate (PRIMARY KEY (data_field, certificate), data_field INTEGER NOT NULL REFERENCES data_field, certificate BYTEA NOT NULL REFERENCES certificate)");
        break;
      case PROPERTY_CERTIFICATE :
        S.executeUpdate("CREATE TABLE property_certificate (PRIMARY KEY (property, certificate), property INTEGER NOT NULL REFERENCES property, certificate BYTEA NOT NULL REFERENCES certificate)");
        break;
      case PSEUDONYM_PROPERTY :
        S.executeUpdate("CREATE TABLE pseudonym_property (PRIMARY KEY (pseudonym, property), pseudonym INTEGER NOT NULL REFERENCES pseudonym, property  INTEGER NOT NULL REFERENCES property)");
        break;
      case PUBLIC_KEY_CERTIFICATE :
        S.executeUpdate("CREATE TABLE public_key_certificate (PRIMARY KEY (public_key, certificate), public_key BYTEA NOT NULL REFERENCES public_key, certificate BYTEA NOT NULL REFERENCES certificate)");
        break;
      case T_PARTNER_TYPE :
        S.executeUpdate("CREATE TABLE t_partner_type (PRIMARY KEY (partner, type), partner INTEGER NOT NULL REFERENCES t_partner, type INTEGER NOT NULL REFERENCES type)");
        break;
      case TRANSACTION_DATA_FIELD :
        // The extra SERIAL id is made UNIQUE so that the disclosure tables can point at one row by
        // id alone, although the primary key is the (transactions, data_field) pair.
        S.executeUpdate("CREATE TABLE transaction_data_field (PRIMARY KEY (transactions, data_field), UNIQUE (id), transactions INTEGER NOT NULL REFERENCES transactions, data_field INTEGER NOT NULL REFERENCES data_field, id SERIAL)");
        break;
      case DATA_FIELD_CATEGORY :
        S.executeUpdate("CREATE TABLE data_field_category (PRIMARY KEY (data_field, category), data_field INTEGER NOT NULL REFERENCES data_field, category INTEGER NOT NULL REFERENCES category)");
        break;
      case CONFIGURATION :
        S.executeUpdate("CREATE TABLE configuration (PRIMARY KEY (id), id VARCHAR(100) NOT NULL, value BYTEA NOT NULL)");
        break;
      case PSEUDONYM_TYPE :
        // Here the table names come from DBI.TABLE_NAME, so these tables and their foreign keys
        // follow whatever names that array holds.
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[PSEUDONYM_TYPE] + " (" +
                        "PRIMARY KEY (id), UNIQUE(name), " +
                        "id SERIAL, " +
                        "name VARCHAR(200) NOT NULL)");
        break;
      case PSEUDONYM_PSEUDONYM_TYPE :
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE] + " (" +
                        "PRIMARY KEY (pseudonym, pseudonym_type), " +
                        "pseudonym INTEGER NOT NULL REFERENCES " + DBI.TABLE_NAME[PSEUDONYM] + ", " +
                        "pseudonym_type INTEGER NOT NULL REFERENCES " + DBI.TABLE_NAME[PSEUDONYM_TYPE] + ")");
        break;
      case ROLE_TPARTNER_PSEUDONYM_TYPE :
        // Each role has at most one row per partner. tpartner belongs to the primary key, and
        // PostgreSQL makes primary key columns NOT NULL, so every row needs a partner.
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE] + " (" +
                        "PRIMARY KEY (roles, tpartner), " +
                        "roles INTEGER NOT NULL REFERENCES " + DBI.TABLE_NAME[ROLE] + ", " +
                        "tpartner INTEGER REFERENCES " + DBI.TABLE_NAME[T_PARTNER] + ", " +
                        "pseudonym_type INTEGER NOT NULL REFERENCES " + DBI.TABLE_NAME[PSEUDONYM_TYPE] + ")");
        break;
      case APPELRULESET :
        S.executeUpdate("CREATE TABLE appelruleset (PRIMARY KEY (id), id VARCHAR(100) NOT NULL, value BYTEA NOT NULL)");
        break;
      case PURPOSE :
        S.executeUpdate("CREATE TABLE purpose (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case RECIPIENT :
        S.executeUpdate("CREATE TABLE recipient (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case DISCLOSURE_PURPOSE :
        // References the unique id of transaction_data_field, so that table has to be created
        // first.
        S.executeUpdate("CREATE TABLE disclosure_purpose (PRIMARY KEY (id, purpose), id INTEGER NOT NULL REFERENCES transaction_data_field (id), purpose INTEGER NOT NULL REFERENCES purpose)");
        break;
      case DISCLOSURE_RECIPIENT :
        S.executeUpdate("CREATE TABLE disclosure_recipient (PRIMARY KEY (id, recipient), id INTEGER NOT NULL REFERENCES transaction_data_field (id), recipient INTEGER NOT NULL REFERENCES recipient)");
        break;        
    }
    S.close();
  }
  
  /**
   * The superclass drop runs first. For a table listed in sequences, the sequence named after
   * DBI.TABLE_NAME plus _id_seq is dropped next, matching the table_column_seq name PostgreSQL
   * gives a SERIAL id. PERSON, for example, drops the person table's name followed by _id_seq.
   */
  public void drop(int table) throws Exception {
    super.drop(table);

    Statement S = C.createStatement();
    // Tables not in the list, such as MASTER or RULE, which have no SERIAL column, reach no DROP
    // SEQUENCE.
    for (int i = sequences.length - 1; i >= 0; i--) {
      if (table == sequences[i]) {
        try {
          S.executeUpdate("DROP SEQUENCE " + DBI.TABLE_NAME[sequences[i]] + "_id_seq");
        } catch (Exception E) {
          System.err.println(E.getMessage());
        }
      }
    }
    S.close();
  }

  public String getURL() {
    return "jdbc:postgresql://" + hostname + port + "/" + database;
  }

  // ---------------------------------------------------------------------------
  // Das Interface DBI

  public DataField selectDataField(TPartner owner, String name, Date valid_from, Date valid_until) throws Exception {
    // Binds four parameters in this order: owner id, name, valid_from and valid_until. Java nulls
    // are bound as SQL NULL, and dates become Timestamps built from getTime(), so the time of day
    // is kept.
    PreparedStatement S = C.prepareStatement("SELECT id" +
                                             " FROM data_field" +
                                             " WHERE owner IS NOT DISTINCT FROM ?" +
                                             " AND name = ?" +
                                             " AND valid_from IS NOT DISTINCT FROM ?" +
                                             " AND valid_until IS NOT DISTINCT FROM ?", 
                                             ResultSet.TYPE_FORWARD_ONLY, 
                                             ResultSet.CONCUR_READ_ONLY);
    // IS NOT DISTINCT FROM also matches a NULL owner or date to a NULL parameter.
    if (owner == null)
      S.setNull(1, Types.NUMERIC);
    else
      S.setInt(1, owner.getID());
    S.setString(2, name);
    if (valid_from == null)
      S.setNull(3, Types.TIMESTAMP);
    else
      S.setTimestamp(3, new java.sql.Timestamp(valid_from.getTime()));
    if (valid_until == null)
      S.setNull(4, Types.TIMESTAMP);
    else
      S.setTimestamp(4, new java.sql.Timestamp(valid_until.getTime()));

    // Returns null when no row matches. With several matches only the first row is used, and since
    // the query has no ORDER BY, which row that is is not fixed.
    ResultSet R = S.executeQuery();

    DataField result = null;
    if (R.next()) {
      // Only the id is selected; the full DataField is then loaded by id through the inherited
      // overload.
      result = selectDataField(R.getInt(1));
    }
    R.close();
    S.close();
    return result;
  }
  
}
