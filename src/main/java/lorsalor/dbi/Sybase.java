/*
 * Adapts the shared SQL layer to Sybase. It loads the Sybase JDBC driver, builds a jdbc:sybase:Tds
 * URL and creates each table with NUMERIC(10,0) IDENTITY columns as surrogate keys, which the
 * server fills in on insert. Because the server generates a new transaction's id, insert reads it
 * back with SELECT MAX(id) and stores it on the Transaction, while the method itself returns the
 * row count. disconnect truncates the database's transaction log before closing the connection C.
 * The data field lookup builds a separate WHERE clause for a null owner, since plain equality
 * never matches NULL.
 */
package lorsalor.dbi;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import lorsalor.data.DataField;
import lorsalor.data.TPartner;
import lorsalor.data.Transaction;

public final class Sybase extends SQL {
  public Sybase() throws Exception {
    // Loading the driver class by name registers the Sybase JDBC driver for jdbc:sybase URLs;
    // without the driver on the classpath construction throws.
    Class.forName("com.sybase.jdbc2.jdbc.SybDriver").newInstance();
  }

  public void create(int table) throws Exception {
    Statement S;

    S = C.createStatement();
    // A table value with no case does nothing, and the statement is only closed. Referenced tables
    // must be created before the tables that point at them.
    switch (table) {
      case MASTER :
        S.executeUpdate("CREATE TABLE master (PRIMARY KEY (id), id VARCHAR(200) NOT NULL, value IMAGE)");
        break;
      case CATEGORY :
        // IDENTITY ids are NUMERIC(10,0), so every column that refers to one is declared
        // NUMERIC(10,0) too. Key-type ids use VARBINARY(40) and their payloads use IMAGE.
        S.executeUpdate("CREATE TABLE category (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL)");
        break;
      case CERTIFICATE :
        S.executeUpdate("CREATE TABLE certificate (PRIMARY KEY (id), id VARBINARY(40) NOT NULL, value IMAGE NOT NULL)");
        break;
      case CHAIN :
        S.executeUpdate("CREATE TABLE chain (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL)");
        break;
      case PERSON : 
        S.executeUpdate("CREATE TABLE person (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL)");
        break;
      case PROPERTY : 
        S.executeUpdate("CREATE TABLE property (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL)");
        break;
      case PUBLIC_KEY :
        S.executeUpdate("CREATE TABLE public_key (PRIMARY KEY (id), id VARBINARY(40) NOT NULL, value IMAGE NOT NULL)");
        break;
      case ROLE :
        S.executeUpdate("CREATE TABLE roles (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL)");
        break;
      case SECRET_KEY :
        S.executeUpdate("CREATE TABLE secret_key (PRIMARY KEY (id), id VARBINARY(40) NOT NULL, value IMAGE NOT NULL)");
        break;
      case TYPE :
        S.executeUpdate("CREATE TABLE type (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL)");
        break;
      case RULE :
        // Keyed by (chain, rank), so each chain holds at most one rule per rank.
        S.executeUpdate("CREATE TABLE rules (PRIMARY KEY (chain, rank), chain NUMERIC(10,0) NOT NULL REFERENCES chain, rank NUMERIC(10,0) NOT NULL, test VARCHAR(200), action VARCHAR(200), parameter VARCHAR(200))");
        break;
      case PSEUDONYM :
        S.executeUpdate("CREATE TABLE pseudonym (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL, master VARBINARY(40) NULL REFERENCES secret_key)");
        break;
      case T_PARTNER :
        // public_key and person are explicitly NULL-able, so a partner may exist without a key or
        // a person.
        S.executeUpdate("CREATE TABLE t_partner (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL, public_key VARBINARY(40) NULL REFERENCES public_key, person NUMERIC(10,0) NULL REFERENCES person)");
        break;
      case DATA_FIELD :
        // The UNIQUE constraint over owner, name and both dates means selectDataField finds at
        // most one row for a given set of non-null values.
        S.executeUpdate("CREATE TABLE data_field (PRIMARY KEY (id), UNIQUE (owner, name, valid_from, valid_until), id NUMERIC(10,0) IDENTITY NOT NULL, owner NUMERIC(10,0) NULL REFERENCES t_partner, name VARCHAR(200) NOT NULL, value IMAGE, valid_from  DATETIME, valid_until DATETIME)");
        break;
      case TRANSACTION :
        // The UNIQUE constraint allows one transaction per pseudonym and partner with the same
        // start and stop; roles may be NULL.
        S.executeUpdate("CREATE TABLE transactions (PRIMARY KEY (id), UNIQUE (start, stop, pseudonym, partner), id NUMERIC(10,0) IDENTITY NOT NULL, start DATETIME, stop DATETIME, pseudonym NUMERIC(10,0) NOT NULL REFERENCES pseudonym, partner NUMERIC(10,0) NOT NULL REFERENCES t_partner, roles NUMERIC(10,0) REFERENCES roles)");
        break;
      case CERTIFICATE_PUBLIC_KEY :
        S.executeUpdate("CREATE TABLE certificate_public_key (PRIMARY KEY (certificate, public_key), certificate VARBINARY(40) NOT NULL REFERENCES certificate, public_key VARBINARY(40) NOT NULL REFERENCES public_key)");
        break;
      case DATA_FIELD_CERTIFICATE :
        S.executeUpdate("CREATE TABLE data_field_certificate (PRIMARY KEY (data_field, certificate), data_field NUMERIC(10,0) NOT NULL REFERENCES data_field, certificate VARBINARY(40) NOT NULL REFERENCES certificate)");
        break;
      case PROPERTY_CERTIFICATE :
        S.executeUpdate("CREATE TABLE property_certificate (PRIMARY KEY (property, certificate), property NUMERIC(10,0) NOT NULL REFERENCES property, certificate VARBINARY(40) NOT NULL REFERENCES certificate)");
        break;
      case PSEUDONYM_PROPERTY :
        S.executeUpdate("CREATE TABLE pseudonym_property (PRIMARY KEY (pseudonym, property), pseudonym NUMERIC(10,0) NOT NULL REFERENCES pseudonym, property  NUMERIC(10,0) NOT NULL REFERENCES property)");
        break;
      case PUBLIC_KEY_CERTIFICATE :
        S.executeUpdate("CREATE TABLE public_key_certificate (PRIMARY KEY (public_key, certificate), public_key VARBINARY(40) NOT NULL REFERENCES public_key, certificate VARBINARY(40) NOT NULL REFERENCES certificate)");
        break;
      case T_PARTNER_TYPE :
        S.executeUpdate("CREATE TABLE t_partner_type (PRIMARY KEY (partner, type), partner NUMERIC(10,0) NOT NULL REFERENCES t_partner, type NUMERIC(10,0) NOT NULL REFERENCES type)");
        break;
      case TRANSACTION_DATA_FIELD :
        // The extra IDENTITY id is UNIQUE so that the disclosure tables can reference a row by id
        // alone, although the primary key is the (transactions, data_field) pair.
        S.executeUpdate("CREATE TABLE transaction_data_field (PRIMARY KEY (transactions, data_field), UNIQUE (id), transactions NUMERIC(10,0) NOT NULL REFERENCES transactions, data_field NUMERIC(10,0) NOT NULL REFERENCES data_field, id NUMERIC(10,0) IDENTITY NOT NULL)");
        break;
      case DATA_FIELD_CATEGORY :
        S.executeUpdate("CREATE TABLE data_field_category (PRIMARY KEY (data_field, category), data_field NUMERIC(10,0) NOT NULL REFERENCES data_field, category NUMERIC(10,0) NOT NULL REFERENCES category)");
        break;
      case CONFIGURATION :
        S.executeUpdate("CREATE TABLE configuration (PRIMARY KEY (id), id VARCHAR(100) NOT NULL, value IMAGE NOT NULL)");
        break;
      case PSEUDONYM_TYPE :
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[PSEUDONYM_TYPE] + " (" +
                        "PRIMARY KEY (id), UNIQUE(name), " +
                        "id NUMERIC(10,0) IDENTITY NOT NULL, " +
                        "name VARCHAR(200) NOT NULL)");
        break;
      case PSEUDONYM_PSEUDONYM_TYPE :
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE] + " (" +
                        "PRIMARY KEY (pseudonym, pseudonym_type), " +
                        "pseudonym NUMERIC(10,0) NOT NULL REFERENCES " + DBI.TABLE_NAME[PSEUDONYM] + ", " +
                        "pseudonym_type NUMERIC(10,0) NOT NULL REFERENCES " + DBI.TABLE_NAME[PSEUDONYM_TYPE] + ")");
        break;
      case ROLE_TPARTNER_PSEUDONYM_TYPE :
        S.executeUpdate("CREATE TABLE " + DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE] + " (" +
                        "PRIMARY KEY (roles, tpartner), " +
                        "roles NUMERIC(10,0) NOT NULL REFERENCES " + DBI.TABLE_NAME[ROLE] + ", " +
                        "tpartner NUMERIC(10,0), " + 
                        "pseudonym_type NUMERIC(10,0) NOT NULL REFERENCES " + DBI.TABLE_NAME[PSEUDONYM_TYPE] + ")");
        break;
      case APPELRULESET :
        S.executeUpdate("CREATE TABLE appelruleset (PRIMARY KEY (id), id VARCHAR(100) NOT NULL, value IMAGE NOT NULL)");
        break;
      case PURPOSE :
        S.executeUpdate("CREATE TABLE purpose (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL)");
        break;
      case RECIPIENT :
        S.executeUpdate("CREATE TABLE recipient (PRIMARY KEY (id), UNIQUE (name), id NUMERIC(10,0) IDENTITY NOT NULL, name VARCHAR(200) NOT NULL)");
        break;
      case DISCLOSURE_PURPOSE :
        // References the unique id of transaction_data_field, so that table has to exist first.
        S.executeUpdate("CREATE TABLE disclosure_purpose (PRIMARY KEY (id, purpose), id NUMERIC(10,0) NOT NULL REFERENCES transaction_data_field (id), purpose NUMERIC(10,0) NOT NULL REFERENCES purpose)");
        break;
      case DISCLOSURE_RECIPIENT :
        S.executeUpdate("CREATE TABLE disclosure_recipient (PRIMARY KEY (id, recipient), id NUMERIC(10,0) NOT NULL REFERENCES transaction_data_field (id), recipient NUMERIC(10,0) NOT NULL REFERENCES recipient)");
        break;        
    }
    S.close();
  }
  
  /**
   * The transaction log is truncated before the connection is closed. C is then set to null, so
   * any later call that uses C needs the connection set up again.
   */
  public void disconnect() throws Exception {
    Statement S = C.createStatement();

    // DUMP TRANSACTION WITH TRUNCATE_ONLY discards the inactive part of the named database's log
    // without writing a backup.
    S.executeUpdate("DUMP TRANSACTION " + database + " WITH TRUNCATE_ONLY");
    S.close();

    C.close();
    C = null;
  }
  
  public String getURL() {
    // port follows hostname with no separator, so it must carry its own colon. Hostname "dbhost",
    // port ":5000" and database "lorsalor" give jdbc:sybase:Tds:dbhost:5000/lorsalor.
    return "jdbc:sybase:Tds:" + hostname + port + "/" + database;
  }

  // ---------------------------------------------------------------------------
  // Das Interface DBI

  public synchronized int insert(Transaction t) throws Exception {
	  // Writes one transaction row and returns the update count, which is 1 when the row was
	  // inserted. Start time, stop time, pseudonym and partner are read without null checks, so
	  // they must be set. synchronized stops two calls on this object from interleaving between
	  // the insert and the id read-back.
	  PreparedStatement S=null;
	  // An id of 0 means the server assigns one. Any other id is written as given through the
	  // sixth placeholder, so parameter 6 exists only in that branch.
	  if(t.getID() == 0) {
		  S = C.prepareStatement("INSERT INTO " + DBI.TABLE_NAME[TRANSACTION] + " (start, stop, pseudonym, partner, roles) VALUES (?, ?, ?, ?, ?)");
		   }
	  else
	  {
		S = C.prepareStatement("INSERT INTO " + DBI.TABLE_NAME[TRANSACTION] + " (start, stop, pseudonym, partner, roles, id) VALUES (?, ?, ?, ?, ?, ?)");
		S.setInt(6, t.getID());
	  }
      // Timestamps are built from getTime(), which keeps the time of day to the millisecond.
      S.setTimestamp(1, new java.sql.Timestamp(t.getStartTime().getTime()));
      S.setTimestamp(2, new java.sql.Timestamp(t.getStopTime().getTime()));
      S.setInt(3, t.getPseudonym().getID());
      S.setInt(4, t.getPartner().getID());
      // A transaction without a role is stored with roles as NULL, which that column allows.
      if (t.getRole() == null)
        S.setNull(5, Types.NUMERIC);
      else
        S.setInt(5, t.getRole().getID());
                      
      int result = 0;
      
      // For a new row the update count is checked before the id is read back, so a zero-row insert
      // leaves t with id 0.
      if(t.getID()==0){
    	  result = S.executeUpdate();
    	  S.close();
    	  // the id was generated by the IDENTITY column, read it back
    	  if(result!=0){
    		  // The largest id in the table is taken as the new row's id. For example, if rows 1
    		  // to 41 exist and the server gives the new row 42, then t.setID(42).
    		  S = C.prepareStatement("SELECT MAX(id)" + " FROM " + DBI.TABLE_NAME[TRANSACTION], ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    	      ResultSet rs = S.executeQuery();
    	      if(rs.next()){
    	    	  int id = rs.getInt(1);
    	    	  t.setID(id);
    	      }
    	      // Closing the statement also closes its ResultSet rs.
    	      S.close();
    	  }
      }
      else
      {
    	  // With a preset id only the row count is returned, and t keeps the id it already had.
    	  result = S.executeUpdate();
    	  S.close();
      }
      
      return result;
  }
  
  /**
   * Returns the data field with exactly this owner, name and validity range, or null when none
   * matches. The id found is passed to the inherited selectDataField(int) to load the full object.
   */
  public DataField selectDataField(TPartner owner, String name, Date valid_from, Date valid_until) throws Exception {
    // The owner test is chosen while the SQL text is built. For a null owner the clause owner IS
    // NULL AND ? IS NULL keeps four placeholders, so name and both dates stay at indices 2 to 4 in
    // both forms.
    PreparedStatement S = C.prepareStatement("SELECT id" +
                                             " FROM data_field" +
                                             " WHERE " + (owner == null ? "owner IS NULL AND ? IS NULL" : "owner = ?") +
                                             " AND name = ?" +
                                             " AND valid_from = ?" +
                                             " AND valid_until = ?", 
                                             ResultSet.TYPE_FORWARD_ONLY, 
                                             ResultSet.CONCUR_READ_ONLY);
    // A NULL parameter never compares equal, so a null owner is matched with IS NULL; its
    // parameter is still bound. A null date finds no row.
    if (owner == null)
      S.setNull(1, Types.NUMERIC);
    else
      S.setInt(1, owner.getID());
    S.setString(2, name);
    // Dates are converted with getTime(), so the stored DATETIME must equal the given instant for
    // the row to match.
    if (valid_from == null)
      S.setNull(3, Types.DATE);
    else
      S.setTimestamp(3, new Timestamp(valid_from.getTime()));
    if (valid_until == null)
      S.setNull(4, Types.DATE);
    else
      S.setTimestamp(4, new Timestamp(valid_until.getTime()));

    ResultSet R = S.executeQuery();

    DataField result = null;
    // Only the first row is read. The UNIQUE constraint on data_field allows at most one match
    // when the owner and both dates are set.
    if (R.next()) {
      result = selectDataField(R.getInt(1));
    }
    R.close();
    S.close();
    return result;
  }
}
