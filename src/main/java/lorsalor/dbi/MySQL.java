/*
 * Implements the MySQL flavour of the SQL base class: the constructor loads a JDBC driver, create
 * issues the CREATE TABLE statement for one table number, getURL builds the connection URL from
 * host, port and database fields, and three selectDataField overloads read rows from the
 * data_field table. Most create cases follow a few shapes: name tables with an auto-increment id
 * and a unique name, key and certificate tables keyed by a 40-wide binary id holding a BLOB, link
 * tables whose composite primary key pairs two referencing columns, and a few tables with extra
 * columns. Each query builds SQL text whose placeholders depend on which arguments are null, then
 * binds values in that same order with a running index. Owner ids are turned back into TPartner
 * objects through selectTPartner, and the four-argument lookup loads the full record by id through
 * selectDataField(int).
 */
package lorsalor.dbi;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;

import lorsalor.data.DataField;
import lorsalor.data.TPartner;

/**
 * Anbindung an MySQL.
 * (Abgeleitet von <code>SQL</code>).
 */
public final class MySQL extends SQL{

	/**
  * Konstruktor.
  * Es wird der Treiber geladen.
	*/
	public MySQL() throws Exception {
		// Loading the driver class by name runs its static initialisation, which under the JDBC
		// convention registers it with DriverManager; if the class is not on the classpath the
		// exception leaves the constructor, so no instance exists without a loaded driver.
		Class.forName("org.gjt.mm.mysql.Driver").newInstance();
	}

	/** Erzeugt die Tabelle mit der Nummer table. */
	public void create(int table) throws Exception {
		// One Statement serves whichever single CREATE TABLE runs; a table number that matches no
		// case creates nothing and only closes it.
		Statement stmt = C.createStatement();
		switch (table) {
			// master holds string-keyed BLOB values and, unlike the other id/value tables, allows
			// a NULL value.
			case MASTER:
				stmt.executeUpdate(
					"CREATE TABLE master "+
					"(PRIMARY KEY (id), "+
					"id VARCHAR(200) NOT NULL, "+
					"value BLOB"+
					")"
				);
				break;
			// Name tables such as this one share a shape: an unsigned auto-increment id as primary
			// key plus a unique name, so inserting a duplicate name fails instead of creating a
			// second row.
			case CATEGORY: 
				stmt.executeUpdate(
					"CREATE TABLE category "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			// Certificate ids are VARBINARY(40) while public_key and secret_key use CHAR(40)
			// BINARY; each column referring to these tables repeats the matching type.
			case CERTIFICATE:
				stmt.executeUpdate(
					"CREATE TABLE certificate "+
					"(PRIMARY KEY (id), "+
					"id VARBINARY(40) NOT NULL, "+
					"value BLOB NOT NULL"+
					")"
				);
				break;
			case CHAIN: 
				stmt.executeUpdate(
					"CREATE TABLE chain "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			case PERSON: 
				stmt.executeUpdate(
					"CREATE TABLE person "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			case PROPERTY:	
				stmt.executeUpdate(
					"CREATE TABLE property "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			case PUBLIC_KEY: 
				stmt.executeUpdate(
					"CREATE TABLE public_key "+
					"(PRIMARY KEY (id), "+
					"id CHAR(40) BINARY NOT NULL, "+
					"value BLOB NOT NULL"+
					")"
				);
				break;
			// The table is created as roles; the roles column of transactions refers to it under
			// that name, and DBI.TABLE_NAME[ROLE] must yield the same name for the lookup-built
			// link table below to point here.
			case ROLE: 
				stmt.executeUpdate(
					"CREATE TABLE roles "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			case SECRET_KEY: 
				stmt.executeUpdate(
					"CREATE TABLE secret_key "+
					"(PRIMARY KEY (id), "+
					"id CHAR(40) BINARY NOT NULL, "+
					"value BLOB NOT NULL"+
					")"
				);
				break;
			case TYPE: 
				stmt.executeUpdate(
					"CREATE TABLE type "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			// The composite key (chain, rank) allows each rank only once within a chain, so rules
			// of one chain are told apart by their rank.
			case RULE:
				stmt.executeUpdate(
					"CREATE TABLE rules "+
					"(PRIMARY KEY (chain, rank), "+
					"chain INT UNSIGNED NOT NULL REFERENCES chain, "+
					"rank INT UNSIGNED NOT NULL, "+
					"test VARCHAR(200), "+
					"action VARCHAR(200), "+
					"parameter VARCHAR(200)"+
					")"
				);
				break;
			// master is nullable, so a pseudonym may exist without a secret key; its type matches
			// secret_key's CHAR(40) BINARY id.
			case PSEUDONYM:
				stmt.executeUpdate(
					"CREATE TABLE pseudonym "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL, "+
					"master CHAR(40) BINARY NULL REFERENCES secret_key"+
					")"
				);
				break;
			// Both public_key and person are nullable references, so a partner row can be created
			// before either is known.
			case T_PARTNER:
				stmt.executeUpdate(
					"CREATE TABLE t_partner "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL, "+
					"public_key CHAR(40) BINARY REFERENCES public_key, "+
					"person INT UNSIGNED REFERENCES person"+
					")"
				);
				break;
			// Unlike the name tables, name is not unique here: one owner can hold several fields
			// of the same name that differ by validity period, which is what the four-argument
			// selectDataField matches on; owner may be NULL for fields with no owner.
			case DATA_FIELD:
				stmt.executeUpdate(
					"CREATE TABLE data_field "+
					"(PRIMARY KEY (id), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"owner INT UNSIGNED REFERENCES t_partner, "+
					"name VARCHAR(200) NOT NULL, "+
					"value BLOB, "+
					"valid_from  DATETIME, "+
					"valid_until DATETIME"+
					")"
				);
				break; 
			// Created as transactions; transaction_data_field refers to it by that name.
			case TRANSACTION: 
				stmt.executeUpdate(
					"CREATE TABLE transactions "+
					"(PRIMARY KEY (id), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"start DATETIME, "+
					"stop DATETIME, "+
					"pseudonym INT UNSIGNED NOT NULL REFERENCES pseudonym, "+
					"partner INT UNSIGNED NOT NULL REFERENCES t_partner, "+
					"roles INT UNSIGNED REFERENCES roles"+
					")"
				);
				break;
			case CERTIFICATE_PUBLIC_KEY:
				stmt.executeUpdate(
					"CREATE TABLE certificate_public_key "+
					"(PRIMARY KEY (certificate, public_key), "+
					"certificate VARBINARY(40) NOT NULL REFERENCES certificate, "+
					"public_key CHAR(40) BINARY NOT NULL REFERENCES public_key"+
					")"
				);
				break;
			case DATA_FIELD_CERTIFICATE:
				stmt.executeUpdate(
					"CREATE TABLE data_field_certificate "+
					"(PRIMARY KEY (data_field, certificate), "+
					"data_field INT UNSIGNED NOT NULL REFERENCES data_field, "+
					"certificate VARBINARY(40) NOT NULL REFERENCES certificate"+
					")" 
				);
				break;
			case PROPERTY_CERTIFICATE:
				stmt.executeUpdate(
					"CREATE TABLE property_certificate "+
					"(PRIMARY KEY (property, certificate), "+
					"property INT UNSIGNED NOT NULL REFERENCES property, "+
					"certificate VARBINARY(40) NOT NULL REFERENCES certificate"+
					")"
				);
				break;
		 case PSEUDONYM_PROPERTY: 
		 	stmt.executeUpdate(
		 		"CREATE TABLE pseudonym_property "+
		 		"(PRIMARY KEY (pseudonym, property), "+
		 		"pseudonym INT UNSIGNED NOT NULL REFERENCES pseudonym, "+
		 		"property INT UNSIGNED NOT NULL REFERENCES property"+
		 		")"
		 	);
		 	break;
		 case PUBLIC_KEY_CERTIFICATE: 
		 	stmt.executeUpdate(
		 		"CREATE TABLE public_key_certificate "+
		 		"(PRIMARY KEY (public_key, certificate), "+
		 		"public_key CHAR(40) BINARY NOT NULL REFERENCES public_key, "+
		 		"certificate VARBINARY(40) NOT NULL REFERENCES certificate"+
		 		")"
		 	);
		 	break;
		 case T_PARTNER_TYPE:
			 stmt.executeUpdate(
				"CREATE TABLE t_partner_type "+
				"(PRIMARY KEY (partner, type), "+
				"partner INT UNSIGNED NOT NULL REFERENCES t_partner, "+
				"type INT UNSIGNED NOT NULL REFERENCES type"+
				")"
			);
			break;
		 // Besides the composite key, an auto-increment id gives each disclosed field its own
		 // number, which disclosure_purpose and disclosure_recipient reference instead of the
		 // pair; the UNIQUE (id) index is what MySQL needs for an AUTO_INCREMENT column that is
		 // not the primary key.
		 case TRANSACTION_DATA_FIELD:
			 stmt.executeUpdate(
				"CREATE TABLE transaction_data_field "+
				"(PRIMARY KEY (transactions, data_field), "+
				"UNIQUE (id), "+
				"transactions INT UNSIGNED NOT NULL REFERENCES transactions, "+
				"data_field INT UNSIGNED NOT NULL REFERENCES data_field, "+
				"id INT UNSIGNED AUTO_INCREMENT NOT NULL"+
				")"
			);
			break;
			case DATA_FIELD_CATEGORY:
				stmt.executeUpdate(
					"CREATE TABLE data_field_category "+
					"(PRIMARY KEY (data_field, category), "+
					"data_field INT UNSIGNED NOT NULL REFERENCES data_field, "+
					"category INT UNSIGNED NOT NULL REFERENCES category"+
					")"
				);
				break;
			case CONFIGURATION:
				stmt.executeUpdate(
					"CREATE TABLE configuration "+
					"(PRIMARY KEY (id), "+
					"id VARCHAR(100) NOT NULL, "+
					"value BLOB NOT NULL"+
					")"
				);
				break;
			case PSEUDONYM_TYPE:
				stmt.executeUpdate(
					"CREATE TABLE pseudonym_type "+
					"(PRIMARY KEY (id), "+
					"UNIQUE(name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			case PSEUDONYM_PSEUDONYM_TYPE:
				// Table and referenced names here come from DBI.TABLE_NAME instead of literals, so
				// they only line up with the tables created above while those entries equal the
				// literal names used there.
				stmt.executeUpdate(
					"CREATE TABLE "+DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE] +" (" +
						"PRIMARY KEY (pseudonym, pseudonym_type), " +
						"pseudonym INT UNSIGNED NOT NULL REFERENCES "+ DBI.TABLE_NAME[PSEUDONYM] + 
																																			", "+
						"pseudonym_type INT UNSIGNED NOT NULL REFERENCES " + DBI.TABLE_NAME[PSEUDONYM_TYPE] + 
																																			")"
				);
				break;
			case ROLE_TPARTNER_PSEUDONYM_TYPE:
				// The primary key covers only roles and tpartner, so each role and partner pair
				// holds exactly one pseudonym_type and a second type for the same pair is
				// rejected.
				stmt.executeUpdate(
					"CREATE TABLE "+ DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE] +" (" +
						"PRIMARY KEY (roles, tpartner), " +
						"roles INT UNSIGNED NOT NULL REFERENCES "+ DBI.TABLE_NAME[ROLE] +", " +
						"tpartner INT UNSIGNED NOT NULL REFERENCES "+ DBI.TABLE_NAME[T_PARTNER] +", " +
						"pseudonym_type INT UNSIGNED NOT NULL REFERENCES "+ DBI.TABLE_NAME[PSEUDONYM_TYPE] +
						")"
				);
				break;
			case APPELRULESET: // APPEL-Regelsatz
				stmt.executeUpdate(
					"CREATE TABLE appelruleset "+
					"(PRIMARY KEY (id), "+
					"id VARCHAR(100) NOT NULL, "+
					"value BLOB NOT NULL"+
					")"
				);
				break;
			case PURPOSE: // purpose: Konstrukt für die Spezifikation der Zweckbindung in APPEL  
				stmt.executeUpdate(
					"CREATE TABLE purpose "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			case RECIPIENT: // recipient: Konstrukt für die Spezifikation der Empfängerbindung in APPEL  
				stmt.executeUpdate(
					"CREATE TABLE recipient "+
					"(PRIMARY KEY (id), "+
					"UNIQUE (name), "+
					"id INT UNSIGNED AUTO_INCREMENT NOT NULL, "+
					"name VARCHAR(200) NOT NULL"+
					")"
				);
				break;
			// id points at transaction_data_field.id, the per-disclosure number, so one disclosure
			// can carry several purposes but each purpose only once.
			case DISCLOSURE_PURPOSE: // disclosure_purpose - Zwecke, zu denen weitergegebene Daten (transaction_data_field) verarbeitet werden
				stmt.executeUpdate(
					"CREATE TABLE disclosure_purpose "+
					"(PRIMARY KEY (id, purpose), "+
					"id INT UNSIGNED NOT NULL REFERENCES transaction_data_field, "+
					"purpose INT UNSIGNED NOT NULL REFERENCES purpose"+
					")"
				);
				break;
			case DISCLOSURE_RECIPIENT: // disclosure_recipient - Empfänger weitergegebener Daten (transaction_data_field)
				stmt.executeUpdate(
					"CREATE TABLE disclosure_recipient "+
					"(PRIMARY KEY (id, recipient), "+
					"id INT UNSIGNED NOT NULL REFERENCES transaction_data_field, "+
					"recipient INT UNSIGNED NOT NULL REFERENCES recipient"+
					")"
				);
				break;
		}
		stmt.close();
	}
	
	/** Liefert den URL der Datenbank. */
	public String getURL() {
		return
			"jdbc:mysql://"+
			 hostname+
			 port+"/"+
			 database;
	}

	/** Liefert die Datenfelder mit dem gegebenen Namen, deren
	* Besitzer owner ist, oder, falls owner null ist, die
	* Datenfelder ohne Besitzer.
	*/
	public DataField[] selectDataField(String name, TPartner owner) 
		throws Exception
	{
		String s = "SELECT id, owner, name, value, valid_from, valid_until ";
		s +=" FROM "+DBI.TABLE_NAME[DATA_FIELD]+" WHERE ";
		// SQL's = never matches NULL, so a null owner switches to IS NULL and leaves out that
		// placeholder.
		if (owner==null)
	 		s+= " owner IS NULL ";
		else
	  	s+= " owner = ? ";
		s += " AND name = ? "; 

		PreparedStatement pstmt 
			= C.prepareStatement(s,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		// count is the next placeholder index: name binds to 2 with an owner and to 1 without,
		// matching the text built above.
		int count = 1;
		if (owner!=null) 
			pstmt.setInt(count++, owner.getID());
		pstmt.setString(count++, name);
	
		ResultSet r=pstmt.executeQuery();
		DataField[] ans = new DataField[0];
		Vector v = new Vector();

		while(r.next()) {
			// getInt returns 0 for a NULL owner column, which is mapped back to null; any other id
			// triggers a separate selectTPartner query per row. Timestamps are copied into plain
			// java.util.Date values, keeping null for empty validity columns.
			DataField df = new DataField(
					r.getInt(1),
					(r.getInt(2)==0 ? null : selectTPartner(r.getInt(2))),
					r.getString(3),
					r.getBytes(4),
					r.getTimestamp(5) == null ? 
						null : new Date(r.getTimestamp(5).getTime()),
					r.getTimestamp(6) == null ?
						null : new Date(r.getTimestamp(6).getTime())
				 
			);
			v.add(df);
		}
		r.close();
		pstmt.close();

		// toArray with a zero-length typed array allocates a DataField[] sized to the row count;
		// no rows gives an empty array, never null.
		return (DataField[])v.toArray(ans);
	}

	/** Liefert alle Datenfelder, deren Besitzer owner ist,
	* oder, falls owner null ist, die Datenfelder ohne Besitzer.
	*/
	public DataField[] selectDataField(TPartner owner) throws Exception {	
		String s = "SELECT id, owner, name, value, valid_from, valid_until";
		s +=" FROM "+DBI.TABLE_NAME[DATA_FIELD]+" WHERE ";
		if (owner==null)
	 		s+= " owner IS NULL ";
		else
	  	s+= " owner = ? ";

		PreparedStatement pstmt 
			= C.prepareStatement(s,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		int count = 1;
		if (owner != null) pstmt.setInt(count++, owner.getID());
	
		ResultSet r=pstmt.executeQuery();
		DataField[] ans = new DataField[0];
		Vector v = new Vector();

		while(r.next()) {
			// Unlike the name-filtered overload, the validity columns are passed on as
			// java.sql.Timestamp objects, which are Date subclasses, rather than converted to
			// plain Date.
			DataField df = new DataField(
					r.getInt(1),
					(r.getInt(2)==0 ? null : selectTPartner(r.getInt(2))),
					r.getString(3),
					r.getBytes(4),
					r.getTimestamp(5),
					r.getTimestamp(6)
			);
			v.add(df);
		}
		r.close();
		pstmt.close();

		return (DataField[])v.toArray(ans);
	}

	/** Liefert das Datenfeld mit dem gegebenen Namen und Besitzer,
	* dessen Gültigkeit genau von 'beginDate' bis 'endDate' reicht,
	* oder null.
	* Wenn mehrere solche Datenfelder existieren, wird das erste
	* gefundene geliefert.
	*/
	public DataField selectDataField(
			TPartner owner, String name, 
			Date beginDate, Date endDate
		) throws Exception {
		// Only the id is read here; the full record is loaded afterwards by selectDataField(int).
		String s = "SELECT id FROM "+DBI.TABLE_NAME[DATA_FIELD]+" WHERE ";
		if (owner==null)
	 		s+= " owner IS NULL ";
		else
	  	s+= " owner = ? ";
		s +=" AND name = ? ";
		// Each null date is matched with IS NULL, so a null beginDate finds only fields with no
		// start, not fields with any start.
		if (beginDate==null)
	 		s+= " AND valid_from IS NULL ";
		else
	  	s+= " AND valid_from = ? ";
		if (endDate==null)
	 		s+= " AND valid_until IS NULL ";
		else
	  	s+= " AND valid_until = ? ";

		PreparedStatement pstmt 
			= C.prepareStatement(s,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		// Bindings follow the placeholder order owner, name, beginDate, endDate; with owner null
		// and both dates given, name binds to 1, beginDate to 2 and endDate to 3.
		int count = 1;
		if (owner!=null) 
			pstmt.setInt(count++, owner.getID());		
		pstmt.setString(count++, name);
    // Dates are bound as Timestamps so the time of day takes part in the equality test, not just
    // the calendar day.
    if(beginDate!=null)
      pstmt.setTimestamp(count++, new java.sql.Timestamp(beginDate.getTime()) );
		if (endDate!=null) 
			pstmt.setTimestamp(count++, new java.sql.Timestamp(endDate.getTime())  );
	
		ResultSet r=pstmt.executeQuery();
		DataField result = null;

		// With no ORDER BY, which of several matching rows comes first is up to the database; with
		// no match a message is printed and null is returned.
		if (r.next()) {
			result = selectDataField(r.getInt(1));
		}
    else {
			System.out.println("R ist leer.");
		}

		r.close();
		pstmt.close();

		return result;
	}

} // lorsalor.dbi.MySQL
