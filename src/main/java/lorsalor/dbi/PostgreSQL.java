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
  private final int sequences[]  = { 4, 9, 1, 7, 5, 2, 3, 11, 12, 13, 14 };
  
  /**
   * Loading the driver class registers it with DriverManager before any connection is opened.
   */
  public PostgreSQL() throws Exception {
    Class.forName("org.postgresql.Driver").newInstance();
  }

  /**
   * Table numbers follow DBI.TABLE_NAME; tables with REFERENCES need their target tables created
   * first, so callers must create in dependency order. An unknown number creates nothing and just
   * closes the statement.
   */
  public void create(int table) throws Exception {
    Statement S;

    S = C.createStatement();
    switch (table) {
      case 0 :
        S.executeUpdate("CREATE TABLE master (PRIMARY KEY (id), id VARCHAR(200) NOT NULL, value TEXT)");
        break;
      case 1 :
        S.executeUpdate("CREATE TABLE category (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case 2 :
        S.executeUpdate("CREATE TABLE certificate (PRIMARY KEY (id), id BYTEA NOT NULL, value BYTEA NOT NULL)");
        break;
      case 3 :
        S.executeUpdate("CREATE TABLE chain (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case 4 : 
        S.executeUpdate("CREATE TABLE person (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case 5 : 
        S.executeUpdate("CREATE TABLE property (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case 6 :
        S.executeUpdate("CREATE TABLE public_key (PRIMARY KEY (id), id BYTEA NOT NULL, value BYTEA NOT NULL)");
        break;
      case 7 :
        S.executeUpdate("CREATE TABLE roles (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case 8 :
        S.executeUpdate("CREATE TABLE secret_key (PRIMARY KEY (id), id BYTEA NOT NULL, value BYTEA NOT NULL)");
        break;
      case 9 :
        S.executeUpdate("CREATE TABLE type (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case 10 :
        S.executeUpdate("CREATE TABLE rules (PRIMARY KEY (chain, rank), chain INTEGER NOT NULL REFERENCES chain, rank INTEGER NOT NULL, test VARCHAR(200), action VARCHAR(200), parameter VARCHAR(200))");
        break;
      case 11 :
        S.executeUpdate("CREATE TABLE pseudonym (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL, master BYTEA NULL REFERENCES secret_key)");
        break;
      case 12 :
        S.executeUpdate("CREATE TABLE t_partner (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL, public_key BYTEA REFERENCES public_key, person INTEGER REFERENCES person)");
        break;
      case 13 :
        S.executeUpdate("CREATE TABLE data_field (PRIMARY KEY (id), id SERIAL, owner INTEGER REFERENCES t_partner, name VARCHAR(200) NOT NULL, value BYTEA, valid_from  TIMESTAMP, valid_until TIMESTAMP)");
        break;
      case 14 :
        S.executeUpdate("CREATE TABLE TRANSACTIONS (PRIMARY KEY (id), id SERIAL, start TIMESTAMP, stop TIMESTAMP, pseudonym INTEGER NOT NULL REFERENCES pseudonym, partner INTEGER NOT NULL REFERENCES t_partner, roles INTEGER REFERENCES roles)");
        break;
      case 15 :
        S.executeUpdate("CREATE TABLE certificate_public_key (PRIMARY KEY (certificate, public_key), certificate BYTEA NOT NULL REFERENCES certificate, public_key BYTEA NOT NULL REFERENCES public_key)");
        break;
      case 16 :
        S.executeUpdate("CREATE TABLE data_field_certificate (PRIMARY KEY (data_field, certificate), data_field INTEGER NOT NULL REFERENCES data_field, certificate BYTEA NOT NULL REFERENCES certificate)");
        break;
      case 17 :
        S.executeUpdate("CREATE TABLE property_certificate (PRIMARY KEY (property, certificate), property INTEGER NOT NULL REFERENCES property, certificate BYTEA NOT NULL REFERENCES certificate)");
        break;
      case 18 :
        S.executeUpdate("CREATE TABLE pseudonym_property (PRIMARY KEY (pseudonym, property), pseudonym INTEGER NOT NULL REFERENCES pseudonym, property  INTEGER NOT NULL REFERENCES property)");
        break;
      case 19 :
        S.executeUpdate("CREATE TABLE public_key_certificate (PRIMARY KEY (public_key, certificate), public_key BYTEA NOT NULL REFERENCES public_key, certificate BYTEA NOT NULL REFERENCES certificate)");
        break;
      case 20 :
        S.executeUpdate("CREATE TABLE t_partner_type (PRIMARY KEY (partner, type), partner INTEGER NOT NULL REFERENCES t_partner, type INTEGER NOT NULL REFERENCES type)");
        break;
      case 21 :
        // id is a SERIAL kept UNIQUE apart from the composite key so disclosure_purpose and
        // disclosure_recipient can reference a single column.
        S.executeUpdate("CREATE TABLE transaction_data_field (PRIMARY KEY (transactions, data_field), UNIQUE (id), transactions INTEGER NOT NULL REFERENCES transactions, data_field INTEGER NOT NULL REFERENCES data_field, id SERIAL)");
        break;
      case 22 :
        S.executeUpdate("CREATE TABLE data_field_category (PRIMARY KEY (data_field, category), data_field INTEGER NOT NULL REFERENCES data_field, category INTEGER NOT NULL REFERENCES category)");
        break;
      case 23 :
        S.executeUpdate("CREATE TABLE configuration (PRIMARY KEY (id), id VARCHAR(100) NOT NULL, value BYTEA NOT NULL)");
        break;
      case 24 :
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[24] + " (" +
                        "PRIMARY KEY (id), UNIQUE(name), " +
                        "id SERIAL, " +
                        "name VARCHAR(200) NOT NULL)");
        break;
      case 25 :
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[25] + " (" +
                        "PRIMARY KEY (pseudonym, pseudonym_type), " +
                        "pseudonym INTEGER NOT NULL REFERENCES " + DBI.TABLE_NAME[11] + ", " +
                        "pseudonym_type INTEGER NOT NULL REFERENCES " + DBI.TABLE_NAME[24] + ")");
        break;
      case 26 :
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[26] + " (" +
                        "PRIMARY KEY (roles, tpartner), " +
                        "roles INTEGER NOT NULL REFERENCES " + DBI.TABLE_NAME[7] + ", " +
                        "tpartner INTEGER REFERENCES " + DBI.TABLE_NAME[12] + ", " +
                        "pseudonym_type INTEGER NOT NULL REFERENCES " + DBI.TABLE_NAME[24] + ")");
        break;
      case 27 :
        S.executeUpdate("CREATE TABLE appelruleset (PRIMARY KEY (id), id VARCHAR(100) NOT NULL, value BYTEA NOT NULL)");
        break;
      case 28 :
        S.executeUpdate("CREATE TABLE purpose (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case 29 :
        S.executeUpdate("CREATE TABLE recipient (PRIMARY KEY (id), UNIQUE (name), id SERIAL, name VARCHAR(200) NOT NULL)");
        break;
      case 30 :
        S.executeUpdate("CREATE TABLE disclosure_purpose (PRIMARY KEY (id, purpose), id INTEGER NOT NULL REFERENCES transaction_data_field (id), purpose INTEGER NOT NULL REFERENCES purpose)");
        break;
      case 31 :
        S.executeUpdate("CREATE TABLE disclosure_recipient (PRIMARY KEY (id, recipient), id INTEGER NOT NULL REFERENCES transaction_data_field (id), recipient INTEGER NOT NULL REFERENCES recipient)");
        break;        
    }
    S.close();
  }
  
  public void drop(int table) throws Exception {
    // The table is dropped first, then its sequence.
    super.drop(table);

    Statement S = C.createStatement();
    // Walks the list from the end; each table index appears at most once, so at most one sequence
    // is dropped per call.
    for (int i = sequences.length - 1; i >= 0; i--) {
      if (table == sequences[i]) {
        try {
          // A SERIAL column named id gets its sequence as <table>_id_seq, which is what this
          // builds from the table name; failure is only printed so a missing sequence does not
          // stop the drop.
          S.executeUpdate("DROP SEQUENCE " + DBI.TABLE_NAME[sequences[i]] + "_id_seq");
        } catch (Exception E) {
          System.err.println(E.getMessage());
        }
      }
    }
    S.close();
  }

  public String getURL() {
    // port is appended directly after hostname, so it must already carry its leading colon, for
    // example ":5432", or be empty.
    return "jdbc:postgresql://" + hostname + port + "/" + database;
  }

  // ---------------------------------------------------------------------------
  // Das Interface DBI

  public DataField selectDataField(TPartner owner, String name, Date valid_from, Date valid_until) throws Exception {
    // Lookup key is owner, name and both validity dates; only the first matching row's id is used,
    // and the full record is then loaded through selectDataField(int).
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

    ResultSet R = S.executeQuery();

    DataField result = null;
    // No match yields null, not an exception.
    if (R.next()) {
      result = selectDataField(R.getInt(1));
    }
    R.close();
    S.close();
    return result;
  }
  
}
