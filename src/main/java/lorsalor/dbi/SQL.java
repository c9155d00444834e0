package lorsalor.dbi;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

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
Base class for all DBI classes which use a SQL database backend.
*/
public abstract class SQL
implements DBI {
	
	protected String protocol = null;
	protected String hostname = null;
	protected String port = null;
	protected String database = null;
	protected String username = null;
	protected String password = null;

    protected Connection C = null;
	
	/**
	Returns a table containing all categories.
	
	@return
	 The table consists of two rows. The first row provides the
	 id of the category and the second the name of the value.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] categoryTable()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[CATEGORY]).toString());
		Object[][] result = new Object[0][];
		final Vector v = new Vector(20);
		while (R.next()) {
			final Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all purposes.
	
	@return
	 The table consists of two rows. The first row provides the
	 id of the purpose and the second the name of the value.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] purposeTable()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PURPOSE]).toString());
		Object[][] result = new Object[0][];
		final Vector v = new Vector(20);
		while (R.next()) {
			final Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all recipients.
	
	@return
	 The table consists of two rows. The first row provides the
	 id of the recipient and the second the name of the value.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] recipientTable()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[RECIPIENT]).toString());
		Object[][] result = new Object[0][];
		final Vector v = new Vector(20);
		while (R.next()) {
			final Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all stored certificates.
	
	@return
	 The table consists of one row only. The rows contains
	 the identifier of certificates.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] certificateTable()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[CERTIFICATE]).toString());
		Object[][] result = new Object[0][];
		final Vector v = new Vector(20);
		while (R.next()) {
			final Object[] row = new Object[1];
			// Byte ids are turned into text with the platform default charset, for display only.
			row[0] = new String(R.getBytes(1));
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all stored chains.
	
	@return
	 The table consists of two columns. The first contains
	 the identifier and the second the name of the chain.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] chainTable()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[CHAIN]).toString());
		Object[][] result = new Object[0][];
		final Vector v = new Vector(20);
		while (R.next()) {
			final Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all stored configurations.
	
	@return
	 The table consists of two columns. The first containing
	 the identifier and the second the value of the 
	 configuration.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] configurationTable()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[CONFIGURATION]).toString());
		Object[][] result = new Object[0][];
		final Vector v = new Vector(20);
		while (R.next()) {
			final Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = new String(R.getBytes(2));
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all stored APPEL rule sets.
	
	@return
	 The table consists of two columns. The first containing
	 the identifier and the second the rule set.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] appelRuleSetTable()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[APPELRULESET]).toString());
		Object[][] result = new Object[0][];
		final Vector v = new Vector(20);
		while (R.next()) {
			final Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = new String(R.getBytes(2));
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	A helper method that connects to a SQL database server. After calling
	this method the URL of the database must completely be set,
	else the result is undefined.
	
	@throws Exception
	 If an error occurs.
	*/
	protected void connect()
	 throws Exception {
		// A second connect is refused, so the open connection is never silently replaced and
		// leaked. Call disconnect first.
		if (C != null)
			throw new Exception("already connected");
		// Credentials go to DriverManager separately from the URL, so the URL built here carries
		// none.
		C = DriverManager.getConnection(getURL(), username, password);
	}
	
	/**
	Establishes a connection to a SQL database using the specified set
	of connection properties. The connection should be closed after using
	by calling the <code>disconnect</code> method.<br>
	 The following keys are used:<br>
	 <b><i>protocol</i></b> should be set to the used JDBC driver protocol.<br>
	 <b><i>hostname</i></b> should be set to the IP address (or DNS name) of the
	host.<br>
	 <b><i>port</i></b> should be set to the used port or set to empty for
	using the default port.<br>
	 <b><i>database</i></b> should be set to the name of the database a particular
	client wants to connect.<br>
	 <b><i>username</i></b> should be set to a valid username.<br>
	 <b><i>password</i></b> should be set to the corresponding password.<br>

	@param data
	 The connection properties describing the connection to establish.
	@throws Exception
	 If an error occures.
	*/
	public void connect(final Properties data)
	 throws Exception {
		// Every field is overwritten on each call. A missing key becomes null, which getURL then
		// renders as the text "null".
		protocol = data.getProperty("protocol");
		hostname = data.getProperty("hostname");
		port = data.getProperty("port");
		// The port is stored together with its leading colon, so getURL can append it without a
		// separator. For example, "5432" becomes ":5432", while a missing or empty port becomes ""
		// so the driver's default port is used.
		port = (port == null || port.equals("") ? "" : new StringBuffer(":").
		 append(port).toString());
		database = data.getProperty("database");
		username = data.getProperty("username");
		password = data.getProperty("password");
		connect();
	}
	
	/**
	Initializes the database. The new created database does not contain any
	information.
	
	This method creates all used tables by calling the <code>create</code>
	method of this class for every table and stores the version in the
	master table. Errors while creating a single table are printed and
	otherwise ignored:
<pre>
	for (int i = 0; i < TABLE_NAME.length; i++)
		try {
			create(i);
		} catch (Exception E) {E.printStackTrace();}
</pre>
	
	@throws Exception
	 If an error occures.
	*/
	public void create()
	 throws Exception {
		// Table creation failures are only printed, so an already existing table does not stop the
		// remaining ones or the version write.
		for (int i = 0; i < TABLE_NAME.length; i++)
			try {
				create(i);
			} catch (Exception E) {E.printStackTrace();}
		// This is an upsert of the version row. It tries UPDATE first and inserts only when no row
		// matched, so running create twice leaves a single version entry.
		PreparedStatement S = C.prepareStatement("UPDATE master SET value = ? WHERE id = ?");
		S.setString(1, "0.1.1");
		S.setString(2, "version");
		int result = S.executeUpdate();
		if (result == 0) {
			S.close();
			S = C.prepareStatement("INSERT INTO master (id, value) VALUES (?, ?)");
			S.setString(1, "version");
			S.setString(2, "0.1.1");
			result = S.executeUpdate();
		}
		S.close();
	}

	/**
	A helper method implemented by subclasses to initialize a single table.
	This method is called by the default implementation of the <code>create()</code>
	method.
	
	@param table
	 The identifier of the table to create.
	@throws Exception
	 If an error occures.
	*/
	public abstract void create(int table)
	 throws Exception;
	 
	/**
	Returns a table containing all data fields.
	
	@return
	 The table consists of six columns. The first containing
	 the identifier, the second the name of the owner, the third the name,
	 the fourth the value, the fifth the valid from timestamp and the
	 last the valid until timestamp.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] dataFieldTable()
	 throws Exception {
		String[] partners = null;

		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		// The join keeps only partners that own at least one data field. That is exactly the set
		// of owner ids looked up in the second query.
		ResultSet R = S.executeQuery(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(".id, ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(".name ").
		 append("FROM ").append(DBI.TABLE_NAME[T_PARTNER]).append(", ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(" ").
		 append("WHERE ").append(DBI.TABLE_NAME[T_PARTNER]).
		 append(".id = ").append(DBI.TABLE_NAME[DATA_FIELD]).append(".owner").
		 toString());
		Vector v = new Vector(20);
		{int max = 0;
		while (R.next()) {
			int i = R.getInt(1);
			Object[] r = new Object[] {
				new Integer(i), 
				R.getString(2)
			};
			max = (i > max ? i : max);
			v.addElement(r);
		}
		R.close();
		S.close();
		// Partner names are indexed directly by id, with length max + 1. For example, owners 1 and
		// 4 give a length of 5. Any owner id read below must not exceed max, or the array access
		// throws ArrayIndexOutOfBoundsException.
		partners = new String[max + 1];
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			Object[] r = (Object[])e.nextElement();
			int i = ((Integer)r[0]).intValue();
			partners[i] = (String)r[1];
		}}
		
		S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		R = S.executeQuery(new StringBuffer("SELECT id, owner, name, value, valid_from, valid_until FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).toString());
		Object[][] result = new Object[0][];
		v = new Vector(20);
		while (R.next()) {
			final Object[] row = new Object[6];
			row[0] = R.getString(1);
			// getInt yields 0 for a NULL owner, so such rows read slot 0. That slot is null unless
			// a partner with id 0 owns a field.
			row[1] = partners[R.getInt(2)];
			row[2] = R.getString(3);
			row[3] = new String(R.getBytes(4));
			// getTime gives epoch milliseconds, so the column holds a numeric string such as
			// "1000" for one second after the epoch. A NULL valid_from or valid_until makes
			// getTimestamp return null, and the call then throws.
			row[4] = new StringBuffer("").append(R.getTimestamp(5).getTime()).
			 toString();
			row[5] = new StringBuffer("").append(R.getTimestamp(6).getTime()).
			 toString();
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Deletes the specified category.<br>
	
	@param data
	 The category to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Category data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[CATEGORY]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified purpose.<br>
	
	@param data
	 The purpose to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Purpose data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PURPOSE]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified recipient.<br>
	
	@param data
	 The recipient to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Recipient data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[RECIPIENT]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified certificate.<br>
	
	@param data
	 The certificate to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Certificate data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[CERTIFICATE]).
		 append(" WHERE id = ?").toString());
		S.setBytes(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified chain.<br>
	
	@param data
	 The chain to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Chain data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[CHAIN]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified configuration.<br>
	
	@param data
	 The configuration to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Configuration data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[CONFIGURATION]).
		 append(" WHERE id = ?").toString());
		S.setString(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified APPEL rule set.<br>
	
	@param data
	 The APPEL rule set to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final AppelRuleSet data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[APPELRULESET]).
		 append(" WHERE id = ?").toString());
		S.setString(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified data field.<br>
	
	@param data
	 The data field to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final DataField data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}
	
	/**
	Deletes the specified person.<br>
	
	@param data
	 The person to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Person data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PERSON]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified property.<br>
	
	@param data
	 The property to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Property data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PROPERTY]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified pseudonym.<br>
	
	@param data
	 The pseudonym to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Pseudonym data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the relationships between the specified pseudonym and all specified
	pseudonym types.<br>
	
	@param data
	 The pseudonym.
	@param bindings
	 The pseudonym types
	@return
	 The number of affected columns by the execution (just the sum over all
	 single delete operations).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Pseudonym data, final PseudonymType[] bindings)
	 throws Exception {
		// The statement is prepared once and only the type parameter is rebound. The result counts
		// deleted rows across all bindings.
		final PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE]).
		 append(" WHERE pseudonym = ? AND pseudonym_type = ?").toString());
		S.setInt(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setInt(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}

	/**
	Deletes the specified pseudonym type.<br>
	
	@param data
	 The pseudonym type to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final PseudonymType data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_TYPE]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified public key.<br>
	
	@param data
	 The public key to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final PublicKey data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PUBLIC_KEY]).
		 append(" WHERE id = ?").toString());
		S.setBytes(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified role.<br>
	
	@param data
	 The role to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Role data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[ROLE]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}
	
	/**
	Deletes the rule in the specified chain with rank <i>rank</i>.<br>

	@param data
	 The rule to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Rule data)
	 throws Exception {
		// Rules have no id of their own. They are addressed by chain id and rank together.
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[RULE]).
		 append(" WHERE chain = ? AND rank = ?").toString());
		S.setInt(1, data.getChain().getID());
		S.setInt(2, data.getRank());		
		int result = S.executeUpdate();
		S.close();
		return result;
	}
	
	/**
	Deletes the specified secret key.<br>
	
	@param data
	 The secret key to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final SecretKey data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[SECRET_KEY]).
		 append(" WHERE id = ?").toString());
		S.setBytes(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified trust partner.<br>
	
	@param data
	 The trust partner to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final TPartner data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[T_PARTNER_TYPE]).
		 append(" WHERE partner = ?").toString());
		// Type bindings that reference the partner are removed before the partner row itself. Only
		// the second delete's count is returned.
		S.setInt(1, data.getID());
		S.executeUpdate();
		S.close();
		S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[T_PARTNER]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Deletes the specified type.<br>
	
	@param data
	 The type to delete.
	@return
	 The return value of the execute update statement (number of affected columns).
	@throws Exception
	 If an error occurs.
	*/
	public int delete(final Type data)
	 throws Exception {
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[TYPE]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}
	
	/**
	Disconnects a previously established connection to a SQL database.
	
	@throws Exception
	 If an error occurs.
	*/
	public void disconnect()
	 throws Exception {
		// C is cleared after closing so that connect() can be called again. If close throws, C
		// stays set.
		C.close();
		C = null;
	}
	
	/**
	Drop a previously created database. The completly database is deleted.
	
	@throws Exception
	 If an error occures.
	*/
	public void drop()
	 throws Exception {
		// Tables are dropped in reverse index order, the mirror of creation. A failure on one
		// table is printed and the loop continues.
		for (int i = TABLE_NAME.length - 1; i >= 0; i--)
			try {
				drop(i);
			} catch (Exception E) {System.err.println(E.getMessage());}
	}
	
	/**
	Helper method called from the <code>drop</code> method to delete a table
	with the specified identifier.
	
	@param table
	 The identifier of the table to delete.
	@throws Exception
	 If an error occures.
	*/
	public void drop(final int table)
	 throws Exception {
		// The table name is taken from the fixed TABLE_NAME array by index, never from caller
		// text.
		Statement S = C.createStatement();
		S.executeUpdate(new StringBuffer("DROP TABLE ").
		 append(DBI.TABLE_NAME[table]).toString());
		S.close();
	}
	
	/**
	Provides a human readable String that identifies the used JDBC driver,
	consisting of the driver name and the driver version.
	The format of the String is system and driver dependend and should 
	only be used by humans requiring information about the used JDBC
	driver.
	
	@return
	 A String representing the JDBC driver.
	@throws Exception
	 If an error occures.
	*/
	public String getDriverID()
	 throws Exception {
		// This is for display only, and its format depends on the driver.
		DatabaseMetaData data = C.getMetaData();
		return new StringBuffer().append(data.getDriverName()).
		 append(" ").append(data.getDriverVersion()).toString();
	}

	/**
	Provides a String representing the used SQL database server. The format
	of the String is dependend from the SQL database server and should 
	only be used by humans requiring information about the used server.
	
	@return
	 A String representing the SQL database server.
	@throws Exception
	 If an error occures.
	*/
	public String getServerID()
	 throws Exception {
		// This is for display only, and its format depends on the server.
		DatabaseMetaData data = C.getMetaData();
		return new StringBuffer().append(data.getDatabaseProductName()).
		 append(" ").append(data.getDatabaseProductVersion()).toString();
	}
	
	/**
	Helper method that returns the URL of the current connected
	database.
	 
	@return
	 The URL as a String.
	*/
	public String getURL() {
		return new StringBuffer("jdbc:").append(protocol).append(":").
		 append(hostname).append(port).append("/").append(database).toString();
	}
	
	/**
	Inserts a new category into the database. If the specified category
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new category with automatically created identifier 
	the value of the category is set to the correct value.<br>

	@param data
	 The new category to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Category data)
	 throws Exception {
		PreparedStatement S = null;
		// An id of 0 means the database assigns the id. Any other value is written explicitly.
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[CATEGORY]).append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[CATEGORY]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		// When the id was generated, it is recovered by looking the row up again by name. The
		// result is only correct if names in this table are unique. A zero update count leaves the
		// id at 0.
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectCategory(data.getName()).getID());
		return result;
	}

	/**
	Inserts a specified purpose into the database. If the specified purpose
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new purpose with automatically created identifier
	the value of the purpose is set to the correct value.<br>
	
	@param data
	 The new purpose to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Purpose data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PURPOSE]).append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PURPOSE]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectPurpose(data.getName()).getID());
		return result;
	}

	/**
	Inserts a specified recipient into the database. If the specified recipient
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new recipient with automatically created identifier
	the value of the recipient is set to the correct value.<br>
	
	@param data
	 The new recipient to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Recipient data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[RECIPIENT]).append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[RECIPIENT]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectRecipient(data.getName()).getID());
		return result;
	}

	/**
	Inserts a new certificate into the database.
	
	@param data
	 The certificate to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Certificate data)
	 throws Exception {
		// Certificates have caller-supplied byte ids, so no id is generated or read back.
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[CERTIFICATE]).
		 append(" (id, value) VALUES (?, ?)").toString());
		S.setBytes(1, data.getID());
		S.setBytes(2, data.getValue());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Inserts a new chain into the database. If the specified chain
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new chain with automatically created identifier
	the value of the chain is set to the correct value.<br>
	 The rules of the chain are not inserted by this method.
	
	@param data
	 The new chain to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Chain data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[CHAIN]).append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[CHAIN]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectChain(data.getName()).getID());
		return result;
	}
	
	/**
	Inserts a new configuration into the database.
	
	@param data
	 The configuration to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Configuration data)
	 throws Exception {
		PreparedStatement S = null;
		S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[CONFIGURATION]).
		 append(" (id, value) VALUES (?, ?)").toString());
		S.setString(1, data.getID());
		// The string is stored as bytes using the platform default charset. The readers decode it
		// with that same default.
		S.setBytes(2, data.getValue().getBytes());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Inserts a new APPEL rule set into the database.
	
	@param data
	 The APPEL rule set to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/	
	public int insert(final AppelRuleSet data)
	 throws Exception {
		PreparedStatement S = null;
		S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[APPELRULESET]).
		 append(" (id, value) VALUES (?, ?)").toString());
		S.setString(1, data.getID());
		S.setBytes(2, data.getValue().getBytes());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Inserts a new data field into the database. If the specified data field
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new data field with automatically created identifier
	the value of the data field is set to the correct value.<br>
	
	@param data
	 The new data field to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final DataField data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[DATA_FIELD]).append(" (owner, name, value, valid_from, ").
			 append("valid_until) VALUES (?, ?, ?, ?, ?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[DATA_FIELD]).append(" (owner, name, value, valid_from, ").
			 append("valid_until, id) VALUES (?, ?, ?, ?, ?, ?)").toString());
			S.setInt(6, data.getID());
		}
		// Each optional attribute is bound as SQL NULL when absent. Readers turn a NULL owner
		// (read as 0) and NULL timestamps back into null.
		if (data.getOwner() == null)
			S.setNull(1, Types.NUMERIC);
		else
			S.setInt(1, data.getOwner().getID());
		S.setString(2, data.getName());
		if (data.getValue() == null)
			S.setNull(3, Types.BLOB);
		else
			S.setBytes(3, data.getValue());
		if (data.getValidFrom() == null)
			S.setNull(4, Types.DATE);
		else
			S.setTimestamp(4, new Timestamp(data.getValidFrom().getTime()));
		if (data.getValidUntil() == null)
			S.setNull(5, Types.DATE);
		else
			S.setTimestamp(5, new Timestamp(data.getValidUntil().getTime()));
		int result = S.executeUpdate();
		S.close();
		// The generated id is found by matching owner, name and validity dates. If several fields
		// share those values, the first one the selector returns is used.
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectDataField(data.getOwner(), data.getName(),
			 data.getValidFrom(), data.getValidUntil()).getID());
		return result;
	}

	/**
	Inserts the specified relationship between a data field and a set of categories.
	
	@param data
	 The data field which should be associated with the specified categories.
	@param bindings
	 The categories which should be associated with the specified data field.
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final DataField data, final Category[] bindings)
	 throws Exception {
		// One prepared statement is reused for every binding. An empty array inserts nothing and
		// returns 0.
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[DATA_FIELD_CATEGORY]).
		 append(" (data_field, category) VALUES ").
		 append("(?, ?)").toString());
		S.setInt(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setInt(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}

	/**
	Inserts the specified relationship between a data field and a set of certificates.
	
	@param data
	 The data field which should be associated with the specified certificates.
	@param bindings
	 The certificates which should be associated with the specified data field.
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final DataField data, final Certificate[] bindings)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[DATA_FIELD_CERTIFICATE]).
		 append(" (data_field, certificate) VALUES (?, ?)").toString());
		S.setInt(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setBytes(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}

	/**
	Inserts a new person into the database. If the specified person
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new person with automatically created identifier
	the value of the person is set to the correct value.<br>

	@param data
	 The new person to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Person data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PERSON]).append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PERSON]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectPerson(data.getName()).getID());
		return result;
	}
	
	/**
	Inserts a new property into the database. If the specified property
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new property with automatically created identifier
	the value of the property is set to the correct value.<br>
	
	@param data
	 The new property to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Property data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PROPERTY]).append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PROPERTY]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectProperty(data.getName()).getID());
		return result;
	}

	/**
	Inserts a new relationhip between a property and a set of certificates.
	
	@param data
	 The property to insert.
	@param bindings
	 The certificates associated with this property.
	@return
	 The sum over return values of all updates of the single insert statements.
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Property data, final Certificate[] bindings)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[PROPERTY_CERTIFICATE]).
		 append("(property, certificate) VALUES (?, ?)").toString());
		S.setInt(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setBytes(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}
	
	/**
	Inserts a new pseudonym into the database. If the specified pseudonym
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new pseudonym with automatically created identifier
	the value of the pseudonym is set to the correct value.<br>
	
	@param data
	 The new pseudonym to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Pseudonym data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PSEUDONYM]).append(" (name, master) VALUES (?, ?)").
			 toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PSEUDONYM]).
			 append(" (name, master, id) VALUES (?, ?, ?)").toString());
			S.setInt(3, data.getID());
		}
		S.setString(1, data.getName());
		// A pseudonym without a master key stores NULL. Selectors that join on master then never
		// return that pseudonym.
		if (data.getMasterKey() != null)
			S.setBytes(2, data.getMasterKey().getID());
		else
			S.setNull(2, Types.CHAR);
		int result = S.executeUpdate();
		S.close();
		// The new pseudonym id is recovered by name through a join with the secret key table. It
		// is found only if its master key row exists.
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectPseudonym(data.getName()).getID());
		return result;
	}

	/**
	Inserts the specified relationship between a pseudonym and all specified
	properties.<br>
	
	@param data
	 The pseudonym.
	@param bindings
	 The properties.
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Pseudonym data, final Property[] bindings)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[PSEUDONYM_PROPERTY]).
		 append(" (pseudonym, property) VALUES (?, ?)").toString());
		S.setInt(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setInt(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}

	/**
	Inserts the specified relationship between a pseudonym and all specified
	pseudonym types.<br>
	
	@param data
	 The pseudonym.
	@param bindings
	 The pseudonym types
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Pseudonym data, final PseudonymType[] bindings)
	 throws Exception {
		// The pseudonym id is bound once, and each iteration rebinds only the type id.
		final PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE]).
		 append(" (pseudonym, pseudonym_type) VALUES (?, ?)").toString());
		S.setInt(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setInt(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}

	/**
	Inserts a new pseudonym type into the database. If the specified pseudonym
	type provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new pseudonym type with automatically created identifier
	the value of the pseudonym type is set to the correct value.<br>
	
	@param data
	 The new pseudonym type to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final PseudonymType data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PSEUDONYM_TYPE]).
			 append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[PSEUDONYM_TYPE]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectPseudonymType(data.getName()).getID());
		return result;
	}

	/**
	Inserts a new public key into the database.
	
	@param data
	 The public key to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final PublicKey data)
	 throws Exception {
		// Public keys are stored under their own byte id together with the encoded key.
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[PUBLIC_KEY]).
		 append(" (id, value) VALUES (?, ?)").toString());
		S.setBytes(1, data.getID());
		S.setBytes(2, data.getEncoded());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Inserts a new relationhip between a public key and a set of certificates.
	
	@param data
	 The public key to insert.
	@param bindings
	 The certificates associated with this public key.
	@return
	 The sum over return values of all updates of the single insert statements.
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final PublicKey data, final Certificate[] bindings)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]).
		 append(" (public_key, certificate) VALUES (?, ?)").toString());
		S.setBytes(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setBytes(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}

	/**
	Associates the specified certificate with the specified public key.
	
	@param cert
	 The certificate to associate.
	@param key
	 The public key to associate.
	@return
	 The return value of the insert operation.
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Certificate cert, final PublicKey key)
	 throws Exception {
		// Links a certificate to a public key in the table that the isTestKey and areTestKeys
		// lookups treat as the test key table.
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY]).
		 append(" (certificate, public_key) VALUES (?, ?)").toString());
		S.setBytes(1, cert.getID());
		S.setBytes(2, key.getID());
		int result = S.executeUpdate();
		S.close();
		return result;
	}

	/**
	Inserts a new role into the database. If the specified role
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new role with automatically created identifier
	the value of the role is set to the correct value.<br>
	
	@param data
	 The new role to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Role data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[ROLE]).
			 append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[ROLE]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectRole(data.getName()).getID());
		return result;
	}

	/**
	Inserts a new rule into a specified chain. If the rank of the rule
	is 0, the rule gets the rank following the highest rank stored in
	the chain.

	@param data
	 The new rule to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Rule data)
	 throws Exception {
		// Rank 0 means the caller wants the next free rank. The rule object is updated in place
		// before it is inserted.
		if (data.getRank() == 0) {
			PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT MAX(rank) FROM ").
			 append(DBI.TABLE_NAME[RULE]).append(" WHERE chain = ?").toString());
			S.setInt(1, data.getChain().getID());
			ResultSet R = S.executeQuery();
			// MAX over no rows still returns one row with NULL, which getInt reads as 0, so the
			// first rule of a chain gets rank 1. With an existing maximum of 3, the new rule gets
			// rank 4. The 0 branch applies only if the query returns no row at all.
			data.setRank(R.next() ? R.getInt(1) + 1 : 0);
			R.close();
			S.close();
		}
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[RULE]).
		 append(" (chain, rank, test, action, parameter) VALUES "+
		 "(?, ?, ?, ?, ?)").toString());
		S.setInt(1, data.getChain().getID());
		S.setInt(2, data.getRank());
		if (data.getCondition() == null)
			S.setNull(3, Types.VARCHAR);
		else
			S.setString(3, data.getCondition());
		if (data.getAction() == null)
			S.setNull(4, Types.VARCHAR);
		else
			S.setString(4, data.getAction());
		if (data.getParameter() == null)
			S.setNull(5, Types.VARCHAR);
		else
			S.setString(5, data.getParameter());
		int result = S.executeUpdate();
		S.close();
		return result;
	}
	
	/**
	Inserts a new secret key into the database.
	
	@param data
	 The secret key to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final SecretKey data)
	 throws Exception {
		// Secret keys are stored by byte id and encoded value, and their ids are referenced by
		// pseudonym master columns.
		PreparedStatement S =
		 C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[SECRET_KEY]).
		 append(" (id, value) VALUES (?, ?)").toString());
		S.setBytes(1, data.getID());
		S.setBytes(2, data.getEncoded());
		int result = S.executeUpdate();	
		S.close();
		return result;
	}

	/**
	Inserts a new trust partner into the database.
	
	@param data
	 The trust partner to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final TPartner data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[T_PARTNER]).
			 append(" (name, public_key, person) VALUES (?, ?, ?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[T_PARTNER]).
			 append(" (name, public_key, person, id) VALUES (?, ?, ?, ?)").
			 toString());
			S.setInt(4, data.getID());
		}
		S.setString(1, data.getName());
		// A missing public key or person is written as NULL. The readers map NULL person, read as
		// 0, back to null.
		if (data.getPublicKey() == null)
			S.setNull(2, Types.CHAR);
		else
			S.setBytes(2, data.getPublicKey().getID());
		if (data.getPerson() == null)
			S.setNull(3, Types.NUMERIC);
		else
			S.setInt(3, data.getPerson().getID());
		int result = S.executeUpdate();
		S.close();
		// The generated id is recovered by name, so trust partner names must be unique for this to
		// pick the new row.
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectTPartner(data.getName()).getID());
		return result;
	}

	/**
	Associates a set of types with the specified trust partner.
	
	@param data
	 The trust partner.
	@param bindings
	 The types to associate.
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final TPartner data, final Type[] bindings)
	 throws Exception {
		// The partner id stays bound while the type id changes on each iteration.
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[T_PARTNER_TYPE]).
		 append(" (partner, type) VALUES (?, ?)").toString());
		S.setInt(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setInt(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}
	
	/**
	Inserts a new transaction into the database.
	
	@param data
	 The transaction to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public synchronized int insert(final Transaction data)
	 throws Exception {
		// This method is synchronized, so two concurrent inserts through this object cannot
		// interleave between the INSERT and the MAX(id) read.
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[TRANSACTION]).
			 append(" (start, stop, pseudonym, partner, roles) VALUES " +
			 "(?, ?, ?, ?, ?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[TRANSACTION]).
			 append(" (start, stop, pseudonym, partner, roles, id) VALUES " +
			 "(?, ?, ?, ?, ?, ?)").toString());
			S.setInt(6, data.getID());
		}
		S.setTimestamp(1, new Timestamp(data.getStartTime().getTime()));
		S.setTimestamp(2, new Timestamp(data.getStopTime().getTime()));
		S.setInt(3, data.getPseudonym().getID());
		S.setInt(4, data.getPartner().getID());
		// A missing role is stored as NULL. When read back, selectRole(0) normally finds no row
		// and yields null.
		if (data.getRole() == null)
			S.setNull(5, Types.NUMERIC);
		else
			S.setInt(5, data.getRole().getID());
		int result = 0;
		// For a generated id, the new key is read back as the largest id; synchronized keeps
		// this object's own inserts from interleaving.
		if (data.getID() == 0) {
			result = S.executeUpdate();
			S.close();
			// A zero update count means no row was added, so the transaction keeps id 0.
			if(result != 0) {
				// fetch the identifier generated for the new row
				S = C.prepareStatement("SELECT MAX(id) FROM " + DBI.TABLE_NAME[TRANSACTION], 
				 ResultSet.TYPE_FORWARD_ONLY, 
				 ResultSet.CONCUR_READ_ONLY);
				ResultSet rs = S.executeQuery();
				if (rs.next()) {
					int id = rs.getInt(1);
					data.setID(id);
				}
				S.close();
			}
		} else {
			result = S.executeUpdate();
			S.close();
		}
		return result;
	}
	
	/**
	Add a data field to a transaction.
	
	@param data
	 The transaction.
	@param bindings
	 A set of data field.
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Transaction data, final DataField[] bindings)
	 throws Exception {
		// Each data field becomes one link row. The link ids that result are later used to key
		// purposes and recipients.
		PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(" (transactions, data_field) VALUES (?, ?)").toString());
		S.setInt(1, data.getID());
		int result = 0;
		for (int i = 0; i < bindings.length; i++) {
			S.setInt(2, bindings[i].getID());
			result += S.executeUpdate();
		}
		S.close();
		return result;
	}

	/**
	Adds purposes for a data field which belongs to a
	transaction.
	
	@param data1
	 The transaction.
	@param data2
	 The data field which belongs to the transaction.
	@param bindings
	 Purposes for this value.
	@return
	 The return value of the execution. This is the sum of all update values
	 of the single inserts.
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Transaction data1, final DataField data2,
	 final Purpose[] bindings)
	 throws Exception {
		// The transaction must already be linked to the data field, through insert(Transaction,
		// DataField[]), before purposes can be attached.
		PreparedStatement V = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(" WHERE transactions = ? and data_field = ?").toString());
		V.setInt(1, data1.getID());
		V.setInt(2, data2.getID());
		ResultSet r = V.executeQuery();

		if (r == null)
			return 0;

		int result = 0;
		if (r.next()) {
			// The link row id between transaction and data field is the key under which purposes
			// are stored. If there is no link, nothing is inserted and 0 is returned.
			int id = r.getInt(1);

			PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[DISCLOSURE_PURPOSE]).
			 append(" (id, purpose) VALUES (?, ?)").toString());
			S.setInt(1, id);

			for (int i = 0; i < bindings.length; i++) {
				S.setInt(2, bindings[i].getID());
				result += S.executeUpdate();
			}
			S.close();
			return result;
		}

		return result;
	}

	/**
	Adds recipients for a data field which belongs to a
	transaction.
	
	@param data1
	 The transaction.
	@param data2
	 The data field which belongs to the transaction.
	@param bindings
	 Recipients for this value.
	@return
	 The return value of the execution. This is the sum of all update values
	 of the single inserts.
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Transaction data1, final DataField data2,
	 final Recipient[] bindings)
	 throws Exception {
		PreparedStatement V = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(" WHERE transactions = ? and data_field = ?").toString());
		V.setInt(1, data1.getID());
		V.setInt(2, data2.getID());
		ResultSet r = V.executeQuery();

		if (r == null)
			return 0;

		int result = 0;
		if (r.next()) {
			// Recipients are stored under the transaction and data field link id. With no link, 0
			// is returned.
			int id = r.getInt(1);

			PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[DISCLOSURE_RECIPIENT]).
			 append(" (id, recipient) VALUES (?, ?)").toString());
			S.setInt(1, id);

			for (int i = 0; i < bindings.length; i++) {
				S.setInt(2, bindings[i].getID());
				result += S.executeUpdate();
			}
			S.close();
			return result;
		}

		return result;
	}

	/**
	Inserts a new type into the database. If the specified type
	provides an identifier then it is used, else the identifier is
	generated by this method.<br>
	 After inserting a new type with automatically created identifier
	the value of the type is set to the correct value.<br>
	
	@param data
	 The new type to insert.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int insert(final Type data)
	 throws Exception {
		PreparedStatement S = null;
		if (data.getID() == 0)
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[TYPE]).
			 append(" (name) VALUES (?)").toString());
		else {
			S = C.prepareStatement(new StringBuffer("INSERT INTO ").
			 append(DBI.TABLE_NAME[TYPE]).
			 append(" (name, id) VALUES (?, ?)").toString());
			S.setInt(2, data.getID());
		}
		S.setString(1, data.getName());
		int result = S.executeUpdate();
		S.close();
		if ((data.getID() == 0) && (result != 0))
			data.setID(selectType(data.getName()).getID());
		return result;
	}
	
	/**
	 * A null connection means disconnect was called or connect never succeeded.
	 */
	public boolean isConnected() {
		if(C == null)
			return false;
		else {
			try {
				return (C.isClosed() ? false :true);
			} catch(Exception E) {
				return true;
			}
		}
	}
	
	/**
	Returns whether the connection is in read-only mode.
	*/
	public boolean isReadOnly()
	 throws Exception {
		// This passes straight through to the JDBC connection, and throws if no connection is
		// open.
		return C.isReadOnly();
	}
	
	/**
	Returns a table containing all persons.
	
	@return
	 The table consists of two rows. The first row provides the
	 id of the person and the second the name of the person.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] personTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PERSON]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}
	
	/**
	Returns a table containing all properties.
	
	@return
	 The table consists of two rows. The first row provides the
	 id of the property and the second the name of the property.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] propertyTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PROPERTY]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all pseudonyms.
	
	@return
	 The table consists of three rows. The first row provides the
	 id of the pseudonym, the second the name of the pseudonym and
	 third its master secret key.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] pseudonymTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name, master FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[3];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			// The master key id bytes are decoded for display, and a NULL master makes the String
			// constructor throw.
			row[2] = new String(R.getBytes(3));
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}
	
	/**
	Returns a table containing all pseudonym types.
	
	@return
	 The table consists of two rows. The first row provides the
	 id of the pseudonym type and the second the name of the type.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] pseudonymTypeTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_TYPE]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all public keys.
	
	@return
	 The table consists of one row only. The rows contains
	 the identifier of public keys.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] publicKeyTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[PUBLIC_KEY]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[1];
			row[0] = new String(R.getBytes(1));
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}
	
	/**
	Returns a table containing all roles.
	
	@return
	 The table consists of two rows. The first row provides the
	 id of the role and the second the name of the role.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] roleTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[ROLE]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns a table containing all rules.
	
	@return
	 The table consists of five columns. The first containing
	 the name of the chain, the second the rank of the rule,
	 the third the test-expression, the fourth the action and
	 the fifth the parameter of the action.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] ruleTable()
	 throws Exception {
		String[] chains = null;

		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[CHAIN]).append(".id, ").
		 append(DBI.TABLE_NAME[CHAIN]).append(".name ").
		 append("FROM ").append(DBI.TABLE_NAME[CHAIN]).append(", ").
		 append(DBI.TABLE_NAME[RULE]).append(" ").
		 append("WHERE ").append(DBI.TABLE_NAME[CHAIN]).
		 append(".id = ").append(DBI.TABLE_NAME[RULE]).append(".chain").
		 toString());
		Vector v = new Vector(20);
		{int max = 0;
		while (R.next()) {
			int i = R.getInt(1);
			Object[] r = new Object[] {
				new Integer(i), 
				R.getString(2)
			};
			max = (i > max ? i : max);
			v.addElement(r);
		}
		R.close();
		S.close();
		// Chain names are indexed directly by chain id with length max + 1, the same pattern as
		// the partner table. Every chain id in the rule table is covered because the join fetched
		// exactly those chains.
		chains = new String[max + 1];
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			Object[] r = (Object[])e.nextElement();
			int i = ((Integer)r[0]).intValue();
			chains[i] = (String)r[1];
		}}

		S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		R = S.executeQuery(new StringBuffer("SELECT chain, rank, test, action, parameter FROM ").
		 append(DBI.TABLE_NAME[RULE]).toString());
		Object[][] result = new Object[0][0];
		v = new Vector();
		while (R.next()) {
			final Object[] row = new Object[5];
			// A rule's chain column is turned into the chain name through the id-indexed array
			// built above.
			row[0] = chains[R.getInt(1)];
			row[1] = R.getString(2);
			row[2] = R.getString(3);		
			row[3] = R.getString(4);
			row[4] = R.getString(5);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}
	
	/**
	Returns a table containing all secret keys.
	
	@return
	 The table consists of one row only. The rows contains
	 the identifier of secret keys.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] secretKeyTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[SECRET_KEY]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[1];
			row[0] = new String(R.getBytes(1));
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Returns all stored categories from the database.
	
	@return
	 An array containing all stored categories or an empty
	 array if no category is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Category[] selectCategory()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[CATEGORY]).toString());
		Category[] result = new Category[0];
		Vector v = new Vector(20);
		while (R.next()) {
			final Category c = new Category(R.getInt(1), R.getString(2));
			v.add(c);
		}
		R.close();
		S.close();
		return (Category[])v.toArray(result);
	}
	
	/**
	Returns the category with the specified identifier.
	
	@param id
	 The identifier of the category to get.
	@return
	 The category with the specified identifier or
	 a <i>null</i> value if no category with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Category selectCategory(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[CATEGORY]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Category result = null;
		if (R.next())
			result = new Category(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns the category with the specified name.
	
	@param name
	 The name of the category to get.
	@return
	 The category with the specified name or
	 a <i>null</i> value if no category with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Category selectCategory(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[CATEGORY]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		Category result = null;
		if (R.next())
			result = new Category(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all purposes from the database.
	
	@return
	 An array containing all stored purposes or an empty
	 array if no purpose is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Purpose[] selectPurpose()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PURPOSE]).toString());
		Purpose[] result = new Purpose[0];
		Vector v = new Vector(20);
		while (R.next()) {
			final Purpose c = new Purpose(R.getInt(1), R.getString(2));
			v.add(c);
		}
		R.close();
		S.close();
		return (Purpose[])v.toArray(result);
	}
	
	/**
	Returns the purpose with the specified identifier.
	
	@param id
	 The identifier of the purpose to get.
	@return
	 The purpose with the specified identifier or
	 a <i>null</i> value if no purpose with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Purpose selectPurpose(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PURPOSE]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Purpose result = null;
		if (R.next())
			result = new Purpose(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns the purpose with the specified name.
	
	@param name
	 The name of the purpose to get.
	@return
	 The purpose with the specified name or
	 a <i>null</i> value if no purpose with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Purpose selectPurpose(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PURPOSE]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		Purpose result = null;
		if (R.next())
			result = new Purpose(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all recipients from the database.
	
	@return
	 An array containing all stored recipients or an empty
	 array if no recipient is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Recipient[] selectRecipient()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[RECIPIENT]).toString());
		Recipient[] result = new Recipient[0];
		Vector v = new Vector(20);
		while (R.next()) {
			Recipient c = new Recipient(R.getInt(1), R.getString(2));
			v.add(c);
		}
		R.close();
		S.close();
		return (Recipient[])v.toArray(result);
	}
	
	/**
	Returns the recipient with the specified identifier.
	
	@param id
	 The identifier of the recipient to get.
	@return
	 The recipient with the specified identifer or
	 a <i>null</i> value if no recipient with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Recipient selectRecipient(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[RECIPIENT]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Recipient result = null;
		if (R.next())
			result = new Recipient(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns the recipient with the specified name.
	
	@param name
	 The name of the recipient to get.
	@return
	 The recipient with the specified name or
	 a <i>null</i> value if no recipient with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Recipient selectRecipient(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[RECIPIENT]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		Recipient result = null;
		if (R.next())
			result = new Recipient(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all certificates from the database.
	
	@return
	 An array containing all stored certificate or an empty
	 array if no certificate is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Certificate[] selectCertificate()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[CERTIFICATE]).toString());
		Certificate[] result = new Certificate[0];
		Vector v = new Vector();
		while (R.next()) {
			Certificate c = new Certificate(R.getBytes(1), R.getBytes(2));
			v.add(c);
		}
		R.close();
		S.close();
		return (Certificate[])v.toArray(result);
	}
	
	/**
	Returns the certificate with the specified identifier.
	
	@param id
	 The identifier of the certificate to get.
	@return
	 The certificate with the specified identifier or
	 a <i>null</i> value if no certificate with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Certificate selectCertificate(byte[] id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[CERTIFICATE]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setBytes(1, id);
		ResultSet R = S.executeQuery();
		Certificate result = null;
		if (R.next())
			result = new Certificate(R.getBytes(1), R.getBytes(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all certificates which are directly (without additional delegation) associated with the
	specified data field.
	
	@param data
	 The data field for which this method should return all certificates.
	@return
	 The certificates or an empty array if no certificate exists.
	@throws Exception
	 If an error occurs.
	*/
	public Certificate[] selectCertificate(final DataField data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT certificate FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD_CERTIFICATE]).
		 append(" WHERE data_field = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Certificate[] result = new Certificate[0];
		List l = new LinkedList();
		while (R.next()) {
			// Each certificate is loaded with its own query. An id with no certificate row adds a
			// null entry to the result.
			final Certificate c = selectCertificate(R.getBytes(1));
			l.add(c);
		}
		R.close();
		S.close();
		return (Certificate[])l.toArray(result);
	}

	/**
	Returns all categories which are directly associated with a specified data
	field.
	
	@param data
	 The data field for which this method should return all categories.
	@return
	 The categories or an empty array if no category exists.
	@throws Exception
	 If an error occurs.
	*/
	public Category[] selectCategory(final DataField data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT category FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD_CATEGORY]).
		 append(" WHERE data_field = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Category[] result = new Category[0];
		List l = new LinkedList();
		while (R.next()) {
			final Category c = selectCategory(R.getInt(1));
			l.add(c);
		}
		R.close();
		S.close();
		return (Category[])l.toArray(result);
	}

	/**
	Returns all certificates which belongs to a specified property 
	respectively are directly associated with the specified property.
	
	@param data
	 The property for which this method should return all certificates.
	@return
	 The certificates. If no certificate could be recieved 
	 an empty array is returned.
	@throws Exception
	 If an error occurs.
	*/
	public Certificate[] selectCertificate(final Property data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT certificate FROM ").
		 append(DBI.TABLE_NAME[PROPERTY_CERTIFICATE]).
		 append(" WHERE property = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Certificate[] result = new Certificate[0];
		List l = new LinkedList();
		while (R.next()) {
			final Certificate c = selectCertificate(R.getBytes(1));
			l.add(c);
		}
		R.close();
		S.close();
		return (Certificate[])l.toArray(result);
	}

	/**
	Returns all certificates which are associated with 
	the specified public key.
	
	@param data
	 The public key for which this method should return all certificates.
	@param isTestKey
	 The type of the specified public key. Specifying true as value for
	 this parameter tells the DBI to search for test certificates,
	 specifying false tells the DBI to search for other certificates.
	@return
	 The certificates or an empty array if no certificate exists.
	@throws Exception
	 If an error occurs.
	*/
	public Certificate[] selectCertificate(final PublicKey data,
		final boolean isTestKey)
	 throws Exception {
		PreparedStatement S = null;
		// Test keys and other keys are linked to certificates through two different tables. The
		// flag selects which one is searched.
		if (isTestKey)
			S =
			 C.prepareStatement(new StringBuffer("SELECT id, value FROM ").
			 append(DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY]).
			 append(", ").append(DBI.TABLE_NAME[CERTIFICATE]).append(" ").
			 append("WHERE public_key = ? and certificate = id ").
			 append("GROUP BY id").
			 toString(), ResultSet.TYPE_FORWARD_ONLY,
			 ResultSet.CONCUR_READ_ONLY);
		else
			S = 
			 C.prepareStatement(new StringBuffer("SELECT id, value FROM ").
			 append(DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]).
			 append(", ").append(DBI.TABLE_NAME[CERTIFICATE]).append(" ").
			 append("WHERE public_key = ? and certificate = id ").
			 append("GROUP BY id").
			 toString(), ResultSet.TYPE_FORWARD_ONLY,
			 ResultSet.CONCUR_READ_ONLY);
		S.setBytes(1, data.getID());
		ResultSet R = S.executeQuery();
		Certificate[] result = new Certificate[0];
		Vector v = new Vector();
		while (R.next()) {
			final Certificate c = new Certificate(R.getBytes(1), R.getBytes(2));
			v.add(c);
		}
		R.close();
		S.close();
		return (Certificate[])v.toArray(result);
	}

	/**
	Returns all chains stored in the database.
	
	@return
	 An array containing all stored chains or an empty
	 array if no chain is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Chain[] selectChain()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[CHAIN]).toString());
		Chain[] result = new Chain[0];
		Vector v = new Vector(20);
		while (R.next()) {
			final Chain c = new Chain(R.getInt(1), R.getString(2));
			v.add(c);
		}
		R.close();
		S.close();
		return (Chain[])v.toArray(result);
	}
	
	/**
	Returns the chain with the specified identifier.
	 
	@param id
	 The identifier of the chain to get.
	@return
	 The chain with the specified identifier or
	 a <i>null</i> value if no chain with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Chain selectChain(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[CHAIN]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Chain result = null;
		if (R.next())
			result = new Chain(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns the chain with the specified name.
	
	@param name
	 The name of the chain to get.
	@return
	 The chain with the specified name or
	 a <i>null</i> value if no chain with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Chain selectChain(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[CHAIN]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		Chain result = null;
		if (R.next())
			result = new Chain(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all configurations from the database.
	
	@return
	 An array containing all stored configurations or an empty array
	 if no configuration is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Configuration[] selectConfiguration()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[CONFIGURATION]).toString());
		Configuration[] result = new Configuration[0];
		Vector v = new Vector();
		while (R.next()) {
			Configuration c = new Configuration(R.getString(1), 
			 new String(R.getBytes(2)));
			v.add(c);
		}
		R.close();
		S.close();
		return (Configuration[])v.toArray(result);
	}
	
	/**
	Returns the configuration with the specified identifier.
	
	@param id
	 The identifier of the configuration to get.
	@return
	 The configuration with the specified identifier or
	 a <i>null</i> value if no configuration with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Configuration selectConfiguration(final String id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[CONFIGURATION]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, id);
		ResultSet R = S.executeQuery();
		Configuration result = null;
		if (R.next())
			result = new Configuration(R.getString(1), 
			 new String(R.getBytes(2)));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all APPEL rule sets from the database.
	
	@return
	 An array containing all stored APPEL rule sets or an
	 empty array if no rule sets is stored.
	@throws Exception
	 If an error occurs.
	*/
	public AppelRuleSet[] selectAppelRuleSet()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[APPELRULESET]).toString());
		AppelRuleSet[] result = new AppelRuleSet[0];
		Vector v = new Vector();
		while (R.next()) {
			AppelRuleSet c = new AppelRuleSet(R.getString(1), 
			 new String(R.getBytes(2)));
			v.add(c);
		}
		R.close();
		S.close();
		return (AppelRuleSet[])v.toArray(result);
	}
	
	/**
	Returns the APPEL rule set with the specified identifier.
	
	@param id
	 The identifier of the APPEL rule set to get.
	@return
	 The APPEL rule set with the specified identifier or
	 a <i>null</i> value if no APPEL rule set with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public AppelRuleSet selectAppelRuleSet(final String id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[APPELRULESET]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, id);
		ResultSet R = S.executeQuery();
		AppelRuleSet result = null;
		if (R.next())
			result = new AppelRuleSet(R.getString(1), 
			 new String(R.getBytes(2)));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all data fields from the database.
	
	@return
	 An array containing all stored data fields or an empty array
	 if no data field is stored.
	@throws Exception
	 If an error occurs.
	*/
	public DataField[] selectDataField()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, owner, name, value, valid_from, valid_until FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).toString());
		DataField[] result = new DataField[0];
		Vector v = new Vector();
		while (R.next()) {
			// getInt reads a NULL owner as 0, which is mapped to a null owner without a lookup.
			// Each non-zero owner costs one extra query.
			final DataField d = new DataField(R.getInt(1),
			 R.getInt(2) == 0 ? null : selectTPartner(R.getInt(2)),
			 R.getString(3),
			 R.getBytes(4),
			 R.getTimestamp(5) == null ? null : new Date(R.getTimestamp(5).getTime()),
			 R.getTimestamp(6) == null ? null : new Date(R.getTimestamp(6).getTime()));
			v.add(d);
		}
		R.close();
		S.close();
		return (DataField[])v.toArray(result);
	}
	
	/**
	Returns all data field associated with the specified certificate.
	
	@param data
	 The certificate for which this method should return all associated data fields.
	@return
	 The data fields or an empty array if no data field exists.
	@throws Exception
	 If an error occurs.
	*/
	public DataField[] selectDataField(final Certificate data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT data_field FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD_CERTIFICATE]).
		 append(" WHERE certificate = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setBytes(1, data.getID());
		ResultSet R = S.executeQuery();
		DataField[] result = new DataField[0];
		List l = new LinkedList();
		while (R.next()) {
			final DataField d = selectDataField(R.getInt(1));
			l.add(d);
		}
		R.close();
		S.close();
		return (DataField[])l.toArray(result);
	}
	
	/**
	Returns the data field with the specified identifier.
	
	@param id
	 The identifier of the data field to get.
	@return
	 The data field with the specified identifier or
	 a <i>null</i> value if no data field with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public DataField selectDataField(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, owner, name, value, valid_from, valid_until FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		DataField result = null;
		if (R.next())
			result = new DataField(R.getInt(1),
			 R.getInt(2) == 0 ? null : selectTPartner(R.getInt(2)),
			 R.getString(3),
			 R.getBytes(4),
			 R.getTimestamp(5) == null ? null : new Date(R.getTimestamp(5).getTime()),
			 R.getTimestamp(6) == null ? null : new Date(R.getTimestamp(6).getTime()));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all data fields with the specified name.
	
	@param name
	 The name of the data field to get.
	@return
	 The data fields with the specified name or
	 a empty array in no data field with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public DataField[] selectDataField(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, owner, name, value, valid_from, valid_until FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		DataField[] result = new DataField[0];
		Vector v = new Vector();
		while (R.next()) {
			final DataField d = new DataField(R.getInt(1),
			 R.getInt(2) == 0 ? null : selectTPartner(R.getInt(2)),
			 R.getString(3),
			 R.getBytes(4),
			 R.getTimestamp(5) == null ? null : new Date(R.getTimestamp(5).getTime()),
			 R.getTimestamp(6) == null ? null : new Date(R.getTimestamp(6).getTime()));
			v.add(d);
		}
		R.close();
		S.close();
		return (DataField[])v.toArray(result);
	}
	
	/**
	Returns all data fields with the specified name and owner.
	
	@param name
	 The name of the data field to get.
	@param owner
	 The owner of the data field to get.
	@return
	 The data fields with the specified name or
	 a empty array in no data field with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public DataField[] selectDataField(final String name, final TPartner owner)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, owner, name, value, valid_from, valid_until FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(owner == null ? " WHERE name = ? AND owner IS NULL" : " WHERE name = ? AND owner = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		if (owner != null)
			S.setInt(2, owner.getID());
		ResultSet R = S.executeQuery();
		DataField[] result = new DataField[0];
		Vector v = new Vector();
		while (R.next()) {
			final DataField d = new DataField(R.getInt(1),
			 R.getInt(2) == 0 ? null : selectTPartner(R.getInt(2)),
			 R.getString(3),
			 R.getBytes(4),
			 R.getTimestamp(5) == null ? null : new Date(R.getTimestamp(5).getTime()),
			 R.getTimestamp(6) == null ? null : new Date(R.getTimestamp(6).getTime()));
			v.add(d);
		}
		R.close();
		S.close();
		return (DataField[])v.toArray(result);
	}
	
	/**
	Returns all data fields with the specified owner.
	
	@param owner
	 The owner of the data field to get.
	@return
	 The data fields with the specified owner or
	 a empty array in no data field with the specified
	 owner is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public DataField[] selectDataField(final TPartner owner)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, owner, name, value, valid_from, valid_until FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(owner == null ? " WHERE owner IS NULL" : " WHERE owner = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		if (owner != null)
			S.setInt(1, owner.getID());
		ResultSet R = S.executeQuery();
		DataField[] result = new DataField[0];
		Vector v = new Vector();
		while (R.next()) {
			final DataField d = new DataField(R.getInt(1),
			 R.getInt(2) == 0 ? null : selectTPartner(R.getInt(2)),
			 R.getString(3),
			 R.getBytes(4),
			 R.getTimestamp(5),
			 R.getTimestamp(6));
			v.add(d);
		}
		R.close();
		S.close();
		return (DataField[])v.toArray(result);
	}

	/**
	Returns all data fields associated with a specified transaction.
	
	@param data
	 The transaction for wich this method returns all associated data fields.
	@return
	 The data fields or an empty array if no such data field exists.
	@throws Exception
	 If an error occurs.
	*/
	public DataField[] selectDataField(final Transaction data)
	 throws Exception {
		// The join on the transaction link table returns each data field linked to the
		// transaction.
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(".id, ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(".owner, ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(".name, ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(".value, ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(".valid_from, ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(".valid_until ").
		 append("FROM ").append(DBI.TABLE_NAME[DATA_FIELD]).append(", ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).append(" ").
		 append("WHERE ").append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(".data_field = ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(".id and ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(".transactions = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		DataField[] result = new DataField[0];
		Vector v = new Vector();
		while (R.next()) {
			final DataField d = new DataField(R.getInt(1),
			 R.getInt(2) == 0 ? null : selectTPartner(R.getInt(2)),
			 R.getString(3),
			 R.getBytes(4),
			 R.getTimestamp(5),
			 R.getTimestamp(6));
			v.add(d);
		}
		R.close();
		S.close();
		return (DataField[])v.toArray(result);
	}

	/**
	Returns all allowed recipient for a given data field and
	transaction.
	
	@param data1
	 The transaction witch is associated with the value.
	@param data2
	 The data field.
	@return
	 The recipient for this value.
	@throws Exception
	 If an error occurs.
	*/
	public Recipient[] selectRecipient(final Transaction data1, final DataField data2)
	 throws Exception {
		// Recipients are reached through the link row: transaction and field find the link id, and
		// the recipient table is joined on it.
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[RECIPIENT]).append(".id, ").
		 append(DBI.TABLE_NAME[RECIPIENT]).append(".name ").
		 append(" FROM ").append(DBI.TABLE_NAME[RECIPIENT]).append(", ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).append(", ").
		 append(DBI.TABLE_NAME[DISCLOSURE_RECIPIENT]).
		 append(" WHERE ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(".transactions = ? and ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(".data_field = ? and ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).append(".id = ").
		 append(DBI.TABLE_NAME[DISCLOSURE_RECIPIENT]).append(".id and ").
		 append(DBI.TABLE_NAME[DISCLOSURE_RECIPIENT]).append(".recipient = ").
		 append(DBI.TABLE_NAME[RECIPIENT]).append(".id").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data1.getID());
		S.setInt(2, data2.getID());
		ResultSet R = S.executeQuery();
		Recipient[] result = new Recipient[0];
		Vector v = new Vector();
		while (R.next()) {
			final Recipient r = new Recipient(R.getInt(1),R.getString(2));
			v.add(r);
		}
		R.close();
		S.close();
		return (Recipient[])v.toArray(result);
	}

	/**
	Returns all allowed purposes for a given data field and
	transaction.
	
	@param data1
	 The transaction associated with the value.
	@param data2
	 The data field.
	@return
	 The purposes for this value.
	@throws Exception
	 If an error occurs.
	*/
	public Purpose[] selectPurpose(final Transaction data1, final DataField data2)
	 throws Exception {
		// Purposes are reached through the transaction and data field link id, in the same way as
		// recipients.
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[PURPOSE]).append(".id, ").
		 append(DBI.TABLE_NAME[PURPOSE]).append(".name ").
		 append(" FROM ").append(DBI.TABLE_NAME[PURPOSE]).append(", ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).append(", ").
		 append(DBI.TABLE_NAME[DISCLOSURE_PURPOSE]).
		 append(" WHERE ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(".transactions = ? and ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(".data_field = ? and ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).append(".id = ").
		 append(DBI.TABLE_NAME[DISCLOSURE_PURPOSE]).append(".id and ").
		 append(DBI.TABLE_NAME[DISCLOSURE_PURPOSE]).append(".purpose = ").
		 append(DBI.TABLE_NAME[PURPOSE]).append(".id").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data1.getID());
		S.setInt(2, data2.getID());
		ResultSet R = S.executeQuery();
		Purpose[] result = new Purpose[0];
		Vector v = new Vector();
		while (R.next()) {
			final Purpose p = new Purpose(R.getInt(1),R.getString(2));
			v.add(p);
		}
		R.close();
		S.close();
		return (Purpose[])v.toArray(result);
	}

	/**
	Returns all persons from the database.
	
	@return
	 An array containing all stored persons or an empty
	 array if no person is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Person[] selectPerson()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PERSON]).toString());
		Person[] result = new Person[0];
		Vector v = new Vector();
		while (R.next()) {
			Person p = new Person(R.getInt(1), R.getString(2));
			v.add(p);
		}
		R.close();
		S.close();
		return (Person[])v.toArray(result);
	}
	
	/**
	Returns the person with the specified identifier.
	
	@param id
	 The identifier of the person to get.
	@return
	 The person with the specified identifier or
	 a <i>null</i> value if no person with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Person selectPerson(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PERSON]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Person result = null;
		if (R.next())
			result = new Person(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns the person with the specified name.
	
	@param name
	 The name of the person to get.
	@return
	 The person with the specified name or
	 a <i>null</i> value if no person with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Person selectPerson(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PERSON]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		Person result = null;
		if (R.next())
			result = new Person(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all properties from the database.
	
	@return
	 An array containing all stored properties or an empty
	 array if no property is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Property[] selectProperty()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PROPERTY]).toString());
		Property[] result = new Property[0];
		Vector v = new Vector();
		while (R.next()) {
			Property p = new Property(R.getInt(1), R.getString(2));
			v.add(p);
		}
		R.close();
		S.close();
		return (Property[])v.toArray(result);
	}
	
	/**
	Returns the property with the specified identifier.
	
	@param id
	 The identifier of the property to get.
	@return
	 The property with the specified identifier or
	 a <i>null</i> value if no property with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Property selectProperty(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PROPERTY]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Property result = null;
		if (R.next())
			result = new Property(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all properties of a specified pseudonym.
	
	@param data
	 The pseudonym for witch this method returns all properties
	 of it.
	@return
	 All properties of the specified pseudonym.
	@throws Exception
	 If an error occurs.
	*/
	public Property[] selectProperty(final Pseudonym data)
	 throws Exception {
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT property FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_PROPERTY]).append(" WHERE ").
		 append("pseudonym = ?").toString(), ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		final ResultSet R = S.executeQuery();
		Property[] result = new Property[0];
		List l = new LinkedList();
		while (R.next()) {
			final Property p = selectProperty(R.getInt(1));
			l.add(p);
		}
		R.close();
		S.close();
		return (Property[])l.toArray(result);
	}

	/**
	Returns all pseudonym types for a given pseudonym.
	 
	@param data
	 A Pseudonym.
	@return
	 An array of pseudonym types. If no such type exists
	 a zero length array is returned.
	@throws Exception
	 If an error occurs.
	*/
	public PseudonymType[] selectPseudonymType(final Pseudonym data)
	 throws Exception {
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT pseudonym_type FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE]).append(" WHERE ").
		 append("pseudonym = ?").toString(), ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		final ResultSet R = S.executeQuery();
		PseudonymType[] result = new PseudonymType[0];
		List l = new LinkedList();
		while (R.next()) {
			final PseudonymType pt = selectPseudonymType(R.getInt(1));
			l.add(pt);
		}
		R.close();
		S.close();
		return (PseudonymType[])l.toArray(result);
	}

	/**
	Returns the property with the specified name.
	
	@param name
	 The name of the property to get.
	@return
	 The property with the specified name or
	 a <i>null</i> value if no property with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Property selectProperty(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PROPERTY]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		Property result = null;
		if (R.next())
			result = new Property(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all pseudonyms from the database.
	
	@return
	 An array containing all stored pseudonyms or an empty
	 array if no pseudonym is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym[] selectPseudonym()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name, master FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM]).toString());
		Pseudonym[] result = new Pseudonym[0];
		List l = new LinkedList();
		while (R.next()) {
			// selectSecretKey runs once per row to load the master key. A key id with no matching
			// row gives a pseudonym whose key is null.
			Pseudonym p = new Pseudonym(R.getInt(1), R.getString(2),
			 selectSecretKey(R.getBytes(3)));
			l.add(p);
		}
		R.close();
		S.close();
		return (Pseudonym[])l.toArray(result);
	}
	
	/**
	Returns the pseudonym with the specified identifier.
	
	@param id
	 The identifier of the pseudonym to get.
	@return
	 The pseudonym with the specified identifier or
	 a <i>null</i> value if no pseudonym with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym selectPseudonym(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name, master FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Pseudonym result = null;
		if (R.next())
			result = new Pseudonym(R.getInt(1), R.getString(2),
			 selectSecretKey(R.getBytes(3)));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all pseudonyms which allow a specified property.
	
	@param data
	 The property for witch this method returns pseudonyms.
	@return
	 All pseudonyms which allow the specified property.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym[] selectPseudonym(final Property data)
	 throws Exception {
		// Only pseudonyms whose master key row exists are returned, because of the join on the
		// secret key table. GROUP BY collapses duplicates from repeated bindings.
		final String pseudonymTable = DBI.TABLE_NAME[PSEUDONYM];
		final String pseudonymPropertyTable = DBI.TABLE_NAME[PSEUDONYM_PROPERTY];
		final String secretKeyTable = DBI.TABLE_NAME[SECRET_KEY];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTable).append(".id, ").
		 append(pseudonymTable).append(".name, ").
		 append(secretKeyTable).append(".id, ").
		 append(secretKeyTable).append(".value FROM ").
		 append(pseudonymTable).append(", ").
		 append(pseudonymPropertyTable).append(", ").
		 append(secretKeyTable).append(" ").
		 append("WHERE (").append(pseudonymTable).append(".id = ").
		 append(pseudonymPropertyTable).append(".pseudonym) ").
		 append("and (").append(pseudonymTable).append(".master = ").
		 append(secretKeyTable).append(".id) ").
		 append("and (").append(pseudonymPropertyTable).append(".property = ?) ").
		 append("GROUP BY ").append(pseudonymTable).append(".id, ").append(secretKeyTable).append(".id").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Pseudonym[] result = new Pseudonym[0];
		Vector v = new Vector();
		while (R.next())
			v.add(new Pseudonym(R.getInt(1), R.getString(2),
			 new SecretKey(R.getBytes(3), R.getBytes(4))));
		R.close();
		S.close();
		return (Pseudonym[])v.toArray(result);
	}

	/**
	Returns all pseudonyms which fulfill a specified pseudonym type.
	
	@param data
	 The pseudonym type.
	@return
	 All pseudonyms fulfilling the type.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym[] selectPseudonym(final PseudonymType data)
	 throws Exception {
		final String pseudonymTable = DBI.TABLE_NAME[PSEUDONYM];
		final String pseudonymTypeBindingTable = DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE];
		final String secretKeyTable = DBI.TABLE_NAME[SECRET_KEY];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTable).append(".id, ").
		 append(pseudonymTable).append(".name, ").
		 append(secretKeyTable).append(".id, ").
		 append(secretKeyTable).append(".value FROM ").
		 append(pseudonymTable).append(", ").
		 append(pseudonymTypeBindingTable).append(", ").
		 append(secretKeyTable).append(" ").
		 append("WHERE (").append(pseudonymTable).append(".id = ").
		 append(pseudonymTypeBindingTable).append(".pseudonym) ").
		 append("and (").append(pseudonymTable).append(".master = ").
		 append(secretKeyTable).append(".id) ").
		 append("and (").append(pseudonymTypeBindingTable).append(".pseudonym_type = ?) ").
		 append("GROUP BY ").append(pseudonymTable).append(".id, ").append(secretKeyTable).append(".id").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Pseudonym[] result = new Pseudonym[0];
		Vector v = new Vector();
		while (R.next())
			v.add(new Pseudonym(R.getInt(1), R.getString(2),
			 new SecretKey(R.getBytes(3), R.getBytes(4))));
		R.close();
		S.close();
		return (Pseudonym[])v.toArray(result);
	}

	/**
	Returns all pseudonyms which were used in transactions with a
	specified user role.
	
	@param data
	 The role for witch this method returns pseudonyms.
	@return
	 All pseudonyms used with the specified user role.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym[] selectPseudonym(final Role data)
	 throws Exception {
		// Pseudonyms are found through transactions that used the role. GROUP BY keeps one row per
		// pseudonym however many transactions match.
		final String pseudonymTable = DBI.TABLE_NAME[PSEUDONYM];
		final String transactionTable = DBI.TABLE_NAME[TRANSACTION];
		final String secretKeyTable = DBI.TABLE_NAME[SECRET_KEY];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTable).append(".id, ").
		 append(pseudonymTable).append(".name, ").
		 append(secretKeyTable).append(".id, ").
		 append(secretKeyTable).append(".value FROM ").
		 append(pseudonymTable).append(", ").
		 append(transactionTable).append(", ").
		 append(secretKeyTable).append(" ").
		 append("WHERE (").append(pseudonymTable).append(".id = ").
		 append(transactionTable).append(".pseudonym) ").
		 append("and (").append(pseudonymTable).append(".master = ").
		 append(secretKeyTable).append(".id) ").
		 append("and (").append(transactionTable).append(".roles = ?) ").
		 append("GROUP BY ").append(pseudonymTable).append(".id, ").append(secretKeyTable).append(".id").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Pseudonym[] result = new Pseudonym[0];
		Vector v = new Vector();
		while (R.next())
			v.add(new Pseudonym(R.getInt(1), R.getString(2),
			 new SecretKey(R.getBytes(3), R.getBytes(4))));
		R.close();
		S.close();
		return (Pseudonym[])v.toArray(result);
	}

	/**
	Returns all pseudonyms which were used in transactions with a
	specified user role and the specified trust partner.
	
	@param data1
	 The role for witch this method returns pseudonyms.
	@param data2
	 The trust partner for which this method returns pseudonyms.
	@return
	 All pseudonyms used with the specified user role and trust partner.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym[] selectPseudonym(final Role data1, final TPartner data2)
	 throws Exception {
		final String pseudonymTable = DBI.TABLE_NAME[PSEUDONYM];
		final String transactionTable = DBI.TABLE_NAME[TRANSACTION];
		final String secretKeyTable = DBI.TABLE_NAME[SECRET_KEY];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTable).append(".id, ").
		 append(pseudonymTable).append(".name, ").
		 append(secretKeyTable).append(".id, ").
		 append(secretKeyTable).append(".value FROM ").
		 append(pseudonymTable).append(", ").
		 append(transactionTable).append(", ").
		 append(secretKeyTable).append(" ").
		 append("WHERE (").append(pseudonymTable).append(".id = ").
		 append(transactionTable).append(".pseudonym) ").
		 append("and (").append(pseudonymTable).append(".master = ").
		 append(secretKeyTable).append(".id) ").
		 append("and (").append(transactionTable).append(".roles = ?) and (").
		 append(transactionTable).append(".partner = ?) ").
		 append("GROUP BY ").append(pseudonymTable).append(".id, ").append(secretKeyTable).append(".id").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data1.getID());
		S.setInt(2, data2.getID());
		ResultSet R = S.executeQuery();
		Pseudonym[] result = new Pseudonym[0];
		Vector v = new Vector();
		while (R.next())
			v.add(new Pseudonym(R.getInt(1), R.getString(2),
			 new SecretKey(R.getBytes(3), R.getBytes(4))));
		R.close();
		S.close();
		return (Pseudonym[])v.toArray(result);
	}

	/**
	Returns the pseudonym for the specified master key.
	
	@param data
	 The master key of the pseudonym to get.
	@return
	 The pseudonym with the specified master key or
	 a <i>null</i> value if no pseudonym with the specified
	 master key is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym selectPseudonym(final SecretKey data)
	 throws Exception {
		// The pseudonym must reference an existing secret key row. Only the first match is
		// returned.
		final String pseudonymTable = DBI.TABLE_NAME[PSEUDONYM];
		final String secretKeyTable = DBI.TABLE_NAME[SECRET_KEY];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTable).append(".id, ").
		 append(pseudonymTable).append(".name, ").
		 append(secretKeyTable).append(".id, ").
		 append(secretKeyTable).append(".value FROM ").
		 append(pseudonymTable).append(", ").
		 append(secretKeyTable).append(" ").
		 append("WHERE (").append(pseudonymTable).append(".master = ").
		 append(secretKeyTable).append(".id) ").
		 append("and (").append(pseudonymTable).append(".master = ?) ").
		 append("GROUP BY ").append(pseudonymTable).append(".id, ").append(secretKeyTable).append(".id").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setBytes(1, data.getID());
		ResultSet R = S.executeQuery();
		Pseudonym result = null;
		if (R.next())
			result = new Pseudonym(R.getInt(1), R.getString(2),
			 new SecretKey(R.getBytes(3), R.getBytes(4)));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns the pseudonym with the specified name.
	
	@param name
	 The name of the pseudonym to get.
	@return
	 The pseudonym with the specified name or
	 a <i>null</i> value if no pseudonym with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym selectPseudonym(final String name)
	 throws Exception {
		final String pseudonymTable = DBI.TABLE_NAME[PSEUDONYM];
		final String secretKeyTable = DBI.TABLE_NAME[SECRET_KEY];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTable).append(".id, ").
		 append(pseudonymTable).append(".name, ").
		 append(secretKeyTable).append(".id, ").
		 append(secretKeyTable).append(".value FROM ").
		 append(pseudonymTable).append(", ").
		 append(secretKeyTable).append(" ").
		 append("WHERE (").append(pseudonymTable).append(".master = ").
		 append(secretKeyTable).append(".id) ").
		 append("and (").append(pseudonymTable).append(".name = ?)").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		Pseudonym result = null;
		if (R.next())
			result = new Pseudonym(R.getInt(1), R.getString(2),
			 new SecretKey(R.getBytes(3), R.getBytes(4)));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all pseudonyms which are already associated with the
	specified trust partner.
	
	@param data
	 The trust partner for which this method returns pseudonyms.
	@return
	 All pseudonyms which are associated with the specified trust
	 partner.
	@throws Exception
	 If an error occurs.
	*/
	public Pseudonym[] selectPseudonym(final TPartner data)
	 throws Exception {
		final String pseudonymTable = DBI.TABLE_NAME[PSEUDONYM];
		final String transactionTable = DBI.TABLE_NAME[TRANSACTION];
		final String secretKeyTable = DBI.TABLE_NAME[SECRET_KEY];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTable).append(".id, ").
		 append(pseudonymTable).append(".name, ").
		 append(secretKeyTable).append(".id, ").
		 append(secretKeyTable).append(".value FROM ").
		 append(pseudonymTable).append(", ").
		 append(transactionTable).append(", ").
		 append(secretKeyTable).append(" ").
		 append("WHERE (").append(pseudonymTable).append(".id = ").
		 append(transactionTable).append(".pseudonym) ").
		 append("and (").append(pseudonymTable).append(".master = ").
		 append(secretKeyTable).append(".id) ").
		 append("and (").append(transactionTable).append(".partner = ?) ").
		 append("GROUP BY ").append(pseudonymTable).append(".id, ").append(secretKeyTable).append(".id").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Pseudonym[] result = new Pseudonym[0];
		Vector v = new Vector();
		while (R.next())
			v.add(new Pseudonym(R.getInt(1), R.getString(2),
			 new SecretKey(R.getBytes(3), R.getBytes(4))));
		R.close();
		S.close();
		return (Pseudonym[])v.toArray(result);
	}

	/**
	Returns all pseudonym types from the database.
	
	@return
	 An array containing all stored pseudonym types or an empty
	 array if no pseudonym type is stored.
	@throws Exception
	 If an error occurs.
	*/
	public PseudonymType[] selectPseudonymType()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_TYPE]).toString());
		PseudonymType[] result = new PseudonymType[0];
		final Vector v = new Vector();
		while (R.next())
			v.add(new PseudonymType(R.getInt(1), R.getString(2)));
		R.close();
		S.close();
		return (PseudonymType[])v.toArray(result);
	}
	
	/**
	Returns the pseudonym type with the specified identifier.
	
	@param id
	 The identifier of the pseudonym type to get.
	@return
	 The pseudonym type with the specified identifier or
	 a <i>null</i> value if no pseudonym type with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public PseudonymType selectPseudonymType(final int id)
	 throws Exception {
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_TYPE]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		final ResultSet R = S.executeQuery();
		PseudonymType result = null;
		if (R.next())
			result = new PseudonymType(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all pseudonym types which are associated 
	with a specified user role.
	
	@param data
	 The user role for which this method returns associated
	 pseudonym types.
	@return
	 The pseudonym types associated with the specified
	 user role.
	@throws Exception
	 If an error occurs.
	*/
	public PseudonymType[] selectPseudonymType(final Role data)
	 throws Exception {
		final String pseudonymTypeTable = DBI.TABLE_NAME[PSEUDONYM_TYPE];
		// Role and pseudonym type bindings live in one table that also carries the trust partner
		// column, and this method filters on roles only.
		final String rolePseudonymTypeTable = DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTypeTable).append(".id, ").
		 append(pseudonymTypeTable).append(".name FROM ").
		 append(pseudonymTypeTable).append(", ").
		 append(rolePseudonymTypeTable).append(" ").
		 append("WHERE (").append(pseudonymTypeTable).append(".id = ").
		 append(rolePseudonymTypeTable).append(".pseudonym_type) ").
		 append("and (").append(rolePseudonymTypeTable).append(".roles = ?)").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		final ResultSet R = S.executeQuery();
		PseudonymType[] result = new PseudonymType[0];
		Vector v = new Vector(10);
		while (R.next())
			v.add(new PseudonymType(R.getInt(1), R.getString(2)));
		R.close();
		S.close();
		return (PseudonymType[])v.toArray(result);
	}

	/**
	Returns all pseudonym types which are associated 
	with a specified trust partner.
	
	@param data
	 The trust partner for which this method returns associated
	 pseudonym types.
	@return
	 The pseudonym types associated with the specified
	 trust partner.
	@throws Exception
	 If an error occurs.
	*/
	public PseudonymType[] selectPseudonymType(final TPartner data)
	 throws Exception {
		final String pseudonymTypeTable = DBI.TABLE_NAME[PSEUDONYM_TYPE];
		final String rolePseudonymTypeTable = DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTypeTable).append(".id, ").
		 append(pseudonymTypeTable).append(".name FROM ").
		 append(pseudonymTypeTable).append(", ").
		 append(rolePseudonymTypeTable).append(" ").
		 append("WHERE (").append(pseudonymTypeTable).append(".id = ").
		 append(rolePseudonymTypeTable).append(".pseudonym_type) ").
		 append("and (").append(rolePseudonymTypeTable).append(".tpartner = ?)").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		final ResultSet R = S.executeQuery();
		PseudonymType[] result = new PseudonymType[0];
		Vector v = new Vector();
		while (R.next())
			v.add(new PseudonymType(R.getInt(1), R.getString(2)));
		R.close();
		S.close();
		return (PseudonymType[])v.toArray(result);
	}

	/**
	Returns the pseudonym type associated with the specified user role
	and trust partner.
	
	@param data1
	 The role associated with the trust partner and a pseudonym type.
	@param data2
	 The trust parter associated with the role and a pseudonym type.
	@return
	 The pseudonym type associated with the specified user role and trust
	 partner.
	@throws Exception
	 If an error occurs.
	*/
	public PseudonymType selectPseudonymType(final Role data1, final TPartner data2)
	 throws Exception {
		final String pseudonymTypeTable = DBI.TABLE_NAME[PSEUDONYM_TYPE];
		final String rolePseudonymTypeTable = DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE];
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT ").
		 append(pseudonymTypeTable).append(".id, ").
		 append(pseudonymTypeTable).append(".name FROM ").
		 append(pseudonymTypeTable).append(", ").
		 append(rolePseudonymTypeTable).append(" ").
		 append("WHERE (").append(pseudonymTypeTable).append(".id = ").
		 append(rolePseudonymTypeTable).append(".pseudonym_type) ").
		 append("and (").append(rolePseudonymTypeTable).append(".roles = ?) and (").
		 append(rolePseudonymTypeTable).append(".tpartner = ?)").
		 toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		// Only the first matching binding is returned if the role and partner pair occurs more
		// than once.
		S.setInt(1, data1.getID());
		S.setInt(2, data2.getID());
		final ResultSet R = S.executeQuery();
		PseudonymType result = null;
		if (R.next())
			result = new PseudonymType(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns the pseudonym type with the specified name.
	
	@param name
	 The name of the pseudonym type to get.
	@return
	 The pseudonym type with the specified name or
	 a <i>null</i> value if no pseudonym type with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public PseudonymType selectPseudonymType(final String name)
	 throws Exception {
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_TYPE]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		final ResultSet R = S.executeQuery();
		PseudonymType result = null;
		if (R.next())
			result = new PseudonymType(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all public keys from the database.
	
	@return
	 An array containing all stored public keys or an empty
	 array if no public key is stored.
	@throws Exception
	 If an error occurs.
	*/
	public PublicKey[] selectPublicKey()
	 throws Exception {
		final Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		final ResultSet R = S.executeQuery(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[PUBLIC_KEY]).toString());
		PublicKey[] result = new PublicKey[0];
		Vector v = new Vector();
		while (R.next()) {
			final PublicKey pk = new PublicKey(R.getBytes(1), R.getBytes(2));
			v.add(pk);
		}
		R.close();
		S.close();
		return (PublicKey[])v.toArray(result);
	}
	
	/**
	Returns the public key with the specified identifier.
	
	@param id
	 The identifier of the public key to get.
	@return
	 The public key with the specified identifier or
	 a <i>null</i> value if no public key with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public PublicKey selectPublicKey(byte[] id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[PUBLIC_KEY]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setBytes(1, id);
		ResultSet R = S.executeQuery();
		PublicKey result = null;
		if (R.next())
			result = new PublicKey(R.getBytes(1), R.getBytes(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all public keys which are associated 
	with a specified certificate.
	
	@param data
	 The certificate for which this method returns associated
	 public keys.
	@param areTestKeys
	 If a test certificate is provided this value should be set
	 to true.
	@return
	 The public keys associated with the specified certificate.
	@throws Exception
	 If an error occurs.
	*/
	public PublicKey[] selectPublicKey(final Certificate data,
	 final boolean areTestKeys)
	 throws Exception {
		PreparedStatement S = null;
		// The flag selects the same pair of link tables as selectCertificate(PublicKey, boolean).
		if (areTestKeys)
			S = C.prepareStatement(new StringBuffer("SELECT public_key FROM ").
			 append(DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY]).
			 append(" WHERE certificate = ?").toString(),
			 ResultSet.TYPE_FORWARD_ONLY,
			 ResultSet.CONCUR_READ_ONLY);
		else
			S = C.prepareStatement(new StringBuffer("SELECT public_key FROM ").
			 append(DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]).
			 append(" WHERE certificate = ?").toString(),
			 ResultSet.TYPE_FORWARD_ONLY,
			 ResultSet.CONCUR_READ_ONLY);
		S.setBytes(1, data.getID());
		ResultSet R = S.executeQuery();
		PublicKey[] result = new PublicKey[0];
		Vector v = new Vector();
		while (R.next()) {
			final PublicKey pk = selectPublicKey(R.getBytes(1));
			v.add(pk);
		}
		R.close();
		S.close();
		return (PublicKey[])v.toArray(result);
	}

	/**
	Returns all roles from the database.
	
	@return
	 An array containing all stored roles or an empty
	 array if no role is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Role[] selectRole()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[ROLE]).toString());
		Role[] result = new Role[0];
		Vector v = new Vector();
		while (R.next()) {
			// Each role is loaded with a second query by id, so the list costs one query per row.
			final Role r = selectRole(R.getInt(1));
			v.add(r);
		}
		R.close();
		S.close();
		return (Role[])v.toArray(result);
	}
	
	/**
	Returns the role with the specified identifier.
	
	@param id
	 The identifier of the role to get.
	@return
	 The role with the specified identifier or
	 a <i>null</i> value if no role with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Role selectRole(int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[ROLE]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Role result = null;
		if (R.next())
			result = new Role(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns the role with the specified name.
	
	@param name
	 The name of the role to get.
	@return
	 The role with the specified name or
	 a <i>null</i> value if no role with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Role selectRole(final String name)
	 throws Exception {
		final PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[ROLE]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		final ResultSet R = S.executeQuery();
		Role result = null;
		if (R.next())
			result = new Role(R.getInt(1), R.getString(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all rules from the database.
	
	@return
	 An array containing all stored rules or an empty
	 array if no rule is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Rule[] selectRule()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT chain, rank FROM ").
		 append(DBI.TABLE_NAME[RULE]).toString());
		Rule[] result = new Rule[0];
		List l = new LinkedList();
		while (R.next()) {
			// Each rule is reloaded by chain and rank so that it carries its chain's name.
			final Rule r = selectRule(R.getInt(1), R.getInt(2));
			l.add(r);
		}
		R.close();
		S.close();
		return (Rule[])l.toArray(result);
	}
	
	/**
	Returns the rule with the specified chain identifier and rank.
	
	@param chain
	 The identifier of the chain associated with the rule to get.
	@param rank
	 The rank of the rule to get.
	@return
	 The rule associated with the specified chain identifier and rank or
	 a <i>null</i> value if no rule associated with the specified
	 chain identifier and rank is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Rule selectRule(final int chain, final int rank)
	 throws Exception {
		// The unqualified id and name columns come from the chain table, which is joined on id =
		// chain.
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name, rank, test, action, parameter FROM ").
		 append(DBI.TABLE_NAME[RULE]).append(", ").append(DBI.TABLE_NAME[CHAIN]).append(" ").
		 append("WHERE chain = ? AND rank = ? AND id = chain").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, chain);
		S.setInt(2, rank);
		ResultSet R = S.executeQuery();
		Rule result = null;
		if (R.next())
			result = new Rule(new Chain(R.getInt(1), R.getString(2)),
			 R.getInt(3), R.getString(4), R.getString(5), R.getString(6));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all secret keys from the database.
	
	@return
	 An array containing all stored secret keys or an empty array
	 if no secret key is stored.
	@throws Exception
	 If an error occurs.
	*/
	public SecretKey[] selectSecretKey()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[SECRET_KEY]).toString());
		SecretKey[] result = new SecretKey[0];
		Vector v = new Vector();
		while (R.next()) {
			SecretKey sk = new SecretKey(R.getBytes(1), R.getBytes(2));
			v.add(sk);
		}
		R.close();
		S.close();
		return (SecretKey[])v.toArray(result);
	}
	
	/**
	Returns the secret key with the specified identifier.
	
	@param id
	 The identifier of the secret key to get.
	@return
	 The secret key with the specified identifier or
	 a <i>null</i> value if no secret key with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public SecretKey selectSecretKey(byte[] id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, value FROM ").
		 append(DBI.TABLE_NAME[SECRET_KEY]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setBytes(1, id);
		ResultSet R = S.executeQuery();
		SecretKey result = null;
		if (R.next())
			result = new SecretKey(R.getBytes(1), R.getBytes(2));
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns all trust partners from the database.
	
	@return
	 An array containing all stored trust partners or an empty
	 array if no trust partner is stored.
	@throws Exception
	 If an error occurs.
	*/
	public TPartner[] selectTPartner()
	 throws Exception {
		Person[] persons = null;

		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		// Only persons referenced by some trust partner are loaded. The join can repeat a person
		// once per partner, which is harmless because the same slot is simply overwritten.
		ResultSet R = S.executeQuery(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[PERSON]).append(".id, ").
		 append(DBI.TABLE_NAME[PERSON]).append(".name ").
		 append("FROM ").append(DBI.TABLE_NAME[PERSON]).append(", ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(" ").
		 append("WHERE ").append(DBI.TABLE_NAME[PERSON]).
		 append(".id = ").append(DBI.TABLE_NAME[T_PARTNER]).append(".person").
		 toString());
		Vector v = new Vector(20);
		{int max = 0;
		while (R.next()) {
			int i = R.getInt(1);
			Object[] r = new Object[] {
				new Integer(i), 
				R.getString(2)
			};
			max = (i > max ? i : max);
			v.addElement(r);
		}
		R.close();
		S.close();
		// This is a lookup array indexed directly by person id, sized one past the largest id
		// seen. For example, ids 2 and 7 give a length of 8 with slots 0, 1 and 3 to 6 left null.
		// Ids must be non-negative and reasonably dense, since the array grows with the largest
		// id, not with the number of rows.
		persons = new Person[max + 1];
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			Object[] r = (Object[])e.nextElement();
			int i = ((Integer)r[0]).intValue();
			persons[i] = new Person(i, (String)r[1]);
		}}
		
		// keyed by the key contents, since byte arrays compare by identity
		Hashtable pkeys = new Hashtable();
		S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		R = S.executeQuery(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[PUBLIC_KEY]).append(".id, value ").
		 append("FROM ").append(DBI.TABLE_NAME[PUBLIC_KEY]).append(", ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(" ").
		 append("WHERE ").append(DBI.TABLE_NAME[PUBLIC_KEY]).
		 append(".id = ").append(DBI.TABLE_NAME[T_PARTNER]).append(".public_key").
		 toString());
		// ByteBuffer equality and hashing use the remaining bytes, so a later lookup built from a
		// fresh getBytes call still hits this entry.
		while (R.next())
			pkeys.put(ByteBuffer.wrap(R.getBytes(1)), new PublicKey(R.getBytes(1), R.getBytes(2)));
		R.close();
		S.close();

		S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		R = S.executeQuery(new StringBuffer("SELECT id, name, public_key, person FROM ").
		 append(DBI.TABLE_NAME[T_PARTNER]).toString());
		TPartner[] result = new TPartner[0];
		Vector v1 = new Vector();
		while (R.next()) {
			// A NULL public_key gives a null key here. A key id with no matching row also yields
			// null, because Hashtable.get returns null for a missing key.
			TPartner tp = new TPartner(R.getInt(1), R.getString(2),
			 R.getBytes(3) == null ? null : (PublicKey)pkeys.get(ByteBuffer.wrap(R.getBytes(3))),
			 persons[R.getInt(4)]);
			v1.add(tp);
		}
		R.close();
		S.close();
		return (TPartner[])v1.toArray(result);
	}
	
	/**
	Returns the trust partner with the specified identifier.
	
	@param id
	 The identifier of the trust partner to get.
	@return
	 The trust partner with the specified identifier or
	 a <i>null</i> value if no trust partner with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public TPartner selectTPartner(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name, public_key, person FROM ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		TPartner result = null;
		// NULL public_key and a person read as 0 become null. Otherwise the key and person are
		// loaded with extra queries.
		if (R.next())
			result = new TPartner(R.getInt(1), R.getString(2),
			 R.getBytes(3) == null ? null : selectPublicKey(R.getBytes(3)),
			 R.getInt(4) == 0 ? null : selectPerson(R.getInt(4)));		
		R.close();
		S.close();
		return result;
	}

	/**
	Returns the trust partner which uses the specified public key.
	
	@param data
	 The public key used by the trust partner to get.
	@return
	 The trust partner using the specified public key or
	 <i>null</i> if no such trust partner exists.
	@throws Exception
	 If an error occurs.
	*/
	public TPartner selectTPartner(final PublicKey data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(" WHERE public_key = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setBytes(1, data.getID());
		ResultSet R = S.executeQuery();
		TPartner result = null;
		// Only the first trust partner using the key is returned.
		if (R.next())
			result = selectTPartner(R.getInt(1));		
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns the trust partner with the specified name.
	
	@param name
	 The name of the trust partner to get.
	@return
	 The trust partner with the specified name or
	 a <i>null</i> value if no trust partner with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public TPartner selectTPartner(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name, public_key, person FROM  ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		TPartner result = null;
		if (R.next())
			result = new TPartner(R.getInt(1), R.getString(2),
			 R.getBytes(3) == null ? null : selectPublicKey(R.getBytes(3)),
			 R.getInt(4) == 0 ? null : selectPerson(R.getInt(4)));		
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all trust partnerse for a specified type.
	
	@param type
	 A type.
	@return
	 An array containing all trust partnerse or an empty
	 array if no trust partner fullfills the criteria.
	@throws Exception
	 If an error occurs.
	*/
	public TPartner[] selectTPartner(final Type type)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT partner FROM ").
		 append(DBI.TABLE_NAME[T_PARTNER_TYPE]).
		 append(" WHERE type = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, type.getID());
		ResultSet R = S.executeQuery();
		TPartner[] result = new TPartner[0];
		List l = new LinkedList();
		while (R.next()) {
			final TPartner tp = selectTPartner(R.getInt(1));
			l.add(tp);
		}
		R.close();
		S.close();
		return (TPartner[])l.toArray(result);
	}

	/**
	Returns all transactions from the database.
	
	@return
	 An array containing all transactions or an empty
	 array if no transaction is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Transaction[] selectTransaction()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION]).toString());
		Transaction[] result = new Transaction[0];
		List l = new LinkedList();
		while (R.next()) {
			Transaction t = selectTransaction(R.getInt(1));
			l.add(t);
		}
		R.close();
		S.close();
		return (Transaction[])l.toArray(result);
	}

	/**
	Returns the unique used transaction.
	
	@param start
	 The start time of the transaction to get.
	@param stop
	 The stop time of the transaction to get.
	@param pseudonym
	 The pseudonym which was used in the transaction to get.
	@param partner
	 The trust partner for whom the pseudonym was used in the 
	 transaction to get.
	@return
	 The used transaction or <i>null</i> if no such transaction exists.
	@throws Exception
	 If an error occurs.
	*/
	public Transaction selectTransaction(final Date start, final Date stop,
	 final Pseudonym pseudonym, final TPartner partner)
	 throws Exception {
		// Transactions are matched on exact start and stop timestamps together with the pseudonym
		// and partner ids.
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" WHERE start = ? AND stop = ? AND ").
		 append("pseudonym = ? AND partner = ?").toString(), 
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setTimestamp(1, new Timestamp(start.getTime()));
		S.setTimestamp(2, new Timestamp(stop.getTime()));
		S.setInt(3, pseudonym.getID());
		S.setInt(4, partner.getID());
		ResultSet R = S.executeQuery();
		Transaction result = null;
		if (R.next())
			result = selectTransaction(R.getInt(1));
		R.close();
		S.close();

		System.out.println("\n\nXXXXXXXXXXXXXXXXXXXXX Sollte nicht auftreten!!!!!!!!!! XXXXXXXXXXXXXX");
		(new Exception()).printStackTrace();

		return result;
	}
	
	/**
	Returns the transaction with the specified identifier.
	
	@param id
	 The identifier of the transaction to get.
	@return
	 The transaction with the specified identifier or
	 a <i>null</i> value if no transaction with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Transaction selectTransaction(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer(
		 "SELECT id, start, stop, pseudonym, partner, roles FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Transaction result = null;
		// Start and stop must be non-NULL, because getTime is called on them directly.
		if (R.next())
			result = new Transaction(R.getInt(1), 
			 new Date(R.getTimestamp(2).getTime()),
			 new Date(R.getTimestamp(3).getTime()),
			 selectPseudonym(R.getInt(4)), 
			 selectTPartner(R.getInt(5)), 
			 selectRole(R.getInt(6)));
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all transactions for a specified pseudonym.
	
	@param data
	 A pseudonym.
	@return
	 An array containing all stored transactions or an empty
	 array if no transaction is stored or fulfills the criteria.
	@throws Exception
	 If an error occurs.
	*/
	public Transaction[] selectTransaction(final Pseudonym data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" WHERE pseudonym = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Transaction[] result = new Transaction[0];
		List l = new LinkedList();
		while (R.next()) {
			final Transaction t = selectTransaction(R.getInt(1));
			l.add(t);
		}
		R.close();
		S.close();
		return (Transaction[])l.toArray(result);
	}

	/**
	Returns all transactions for a specified trust partner.
	
	@param data
	 A trust partner.
	@return
	 An array containing all transactions with the specified
	 trust partner or an empty array if no transaction with the
	 specified trust partner is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Transaction[] selectTransaction(final TPartner data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" WHERE partner = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Transaction[] result = new Transaction[0];
		List l = new LinkedList();
		while (R.next()) {
			final Transaction t = selectTransaction(R.getInt(1));
			l.add(t);
		}
		R.close();
		S.close();
		return (Transaction[])l.toArray(result);
	}

	/**
	Returns all transactions for a specified role.
	
	@param data
	 A role.
	@return
	 An array containing all transactions with the specified
	 role or an empty array if no transaction with the specified
	 role is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Transaction[] selectTransaction(final Role data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" WHERE roles = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Transaction[] result = new Transaction[0];
		Vector v = new Vector();
		while (R.next()) {
			final Transaction t = selectTransaction(R.getInt(1));
			v.add(t);
		}
		R.close();
		S.close();
		return (Transaction[])v.toArray(result);
	}

	/**
	Returns all transactions for a specified data field.
	
	@param data
	 A data field.
	@return
	 An array containing all transactions with the specified
	 data field or an empty array if no transaction with the specified
	 data field is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Transaction[] selectTransaction(final DataField data)
	 throws Exception {
		// GROUP BY returns each transaction only once even if the field is linked to it several
		// times.
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT transactions FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(" WHERE data_field = ? ").
		 append(" GROUP BY transactions")
		 .toString(),
		 ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Transaction[] result = new Transaction[0];
		Vector v = new Vector();
		while (R.next()) {
			final Transaction t = selectTransaction(R.getInt(1));
			v.add(t);
		}
		R.close();
		S.close();
		return (Transaction[])v.toArray(result);
	}

	/**
	Returns all transactions for a specified role and trust partner.
	
	@param data1
	 A role.
	@param data2
	 A trust partner.
	@return
	 An array containing all transactions with the specified
	 role and trust partner or an empty array if no transaction with the specified
	 role is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Transaction[] selectTransaction(final Role data1, final TPartner data2)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" WHERE roles = ? AND partner = ?").
		 toString(), ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data1.getID());
		S.setInt(2, data2.getID());
		ResultSet R = S.executeQuery();
		Transaction[] result = new Transaction[0];
		List l = new LinkedList();
		while (R.next()) {
			final Transaction t = selectTransaction(R.getInt(1));
			l.add(t);
		}
		R.close();
		S.close();
		return (Transaction[])l.toArray(result);
	}

	/**
	Returns all types from the database.
	
	@return
	 An array containing all stored types or an empty
	 array if no type is stored.
	@throws Exception
	 If an error occurs.
	*/
	public Type[] selectType()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[TYPE]).toString());
		Type[] result = new Type[0];
		Vector v = new Vector();
		while (R.next()) {
			Type t = new Type(R.getInt(1), R.getString(2));
			v.add(t);
		}
		R.close();
		S.close();
		return (Type[])v.toArray(result);
	}
	
	/**
	Returns the type with the specified identifier.
	
	@param id
	 The identifier of the type to get.
	@return
	 The type with the specified identifier or
	 a <i>null</i> value if no type with the specified
	 identifier is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Type selectType(final int id)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[TYPE]).append(" WHERE id = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, id);
		ResultSet R = S.executeQuery();
		Type result = null;
		if (R.next())
			result = new Type(R.getInt(1), R.getString(2));		
		R.close();
		S.close();
		return result;
	}
	
	/**
	Returns the type with the specified name.
	
	@param name
	 The name of the type to get.
	@return
	 The type with the specified name or
	 a <i>null</i> value if no type with the specified
	 name is stored in the database.
	@throws Exception
	 If an error occurs.
	*/
	public Type selectType(final String name)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[TYPE]).append(" WHERE name = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setString(1, name);
		ResultSet R = S.executeQuery();
		Type result = null;
		if (R.next())
			result = new Type(R.getInt(1), R.getString(2));		
		R.close();
		S.close();
		return result;
	}

	/**
	Returns all types for a specified trust partner.
	
	@param data
	 A trust partner.
	@return
	 An array containing all types or an empty
	 array if no type fullfills the criteria.
	@throws Exception
	 If an error occurs.
	*/
	public Type[] selectType(final TPartner data)
	 throws Exception {
		// The unqualified type and partner columns come from the binding table, while id and name
		// come from the type table.
		PreparedStatement S = C.prepareStatement(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[TYPE]).append(", ").append(DBI.TABLE_NAME[T_PARTNER_TYPE]).
		 append(" ").append("WHERE ").append(DBI.TABLE_NAME[TYPE]).
		 append(".id = type and partner = ?").toString(),
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		S.setInt(1, data.getID());
		ResultSet R = S.executeQuery();
		Type[] result = new Type[0];
		Vector v = new Vector();
		while (R.next()) {
			Type t = new Type(R.getInt(1), R.getString(2));
			v.add(t);
		}
		R.close();
		S.close();
		return (Type[])v.toArray(result);
	}

	/**
	Puts the connection into or out of read-only mode.
	*/
	public void setReadOnly(final boolean isReadOnly)
	 throws Exception {
		// This passes to the JDBC connection, where a driver may treat read-only as a hint only.
		C.setReadOnly(isReadOnly);
	}

	/**
	Returns a table containing all trust partners.
	
	@return
	 The table consists of four columns. The first containing
	 the identifier, the second the name, the third the public key
	 and the last the person.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] tPartnerTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name, public_key, person FROM ").
		 append(DBI.TABLE_NAME[T_PARTNER]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[4];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			// The key id bytes are decoded with the platform default charset for display.
			row[2] = new String(R.getBytes(3));
			// A person read as 0 means none. Otherwise the person's name is looked up.
			row[3] = R.getInt(4) == 0 ? null : selectPerson(R.getInt(4)).getName();		
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}
	
	/**
	Returns a table containing all transactions.
	
	@return
	 The table consists of six columns. The first containing
	 the identifier, the second the start timestamp, the third
	 the stop timestamp, the fourth the pseudonym, the fifth the
	 trust partner and the last the role.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] transactionTable()
	 throws Exception {
		String[] partners = null;

		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(".id, ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(".name ").
		 append("FROM ").append(DBI.TABLE_NAME[T_PARTNER]).append(", ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" ").
		 append("WHERE ").append(DBI.TABLE_NAME[T_PARTNER]).
		 append(".id = ").append(DBI.TABLE_NAME[TRANSACTION]).append(".partner").
		 toString());
		Vector v = new Vector(20);
		{int max = 0;
		while (R.next()) {
			int i = R.getInt(1);
			Object[] r = new Object[] {
				new Integer(i), 
				R.getString(2)
			};
			max = (i > max ? i : max);
			v.addElement(r);
		}
		R.close();
		S.close();
		// This is the first of three id-indexed name arrays: partners, then pseudonyms, then
		// roles. Each is sized to the largest id actually referenced by a transaction.
		partners = new String[max + 1];
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			Object[] r = (Object[])e.nextElement();
			int i = ((Integer)r[0]).intValue();
			partners[i] = (String)r[1];
		}}

		String[] pseudos = null;

		Statement S1 = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R1 = S1.executeQuery(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[PSEUDONYM]).append(".id, ").
		 append(DBI.TABLE_NAME[PSEUDONYM]).append(".name ").
		 append("FROM ").append(DBI.TABLE_NAME[PSEUDONYM]).append(", ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" ").
		 append("WHERE ").append(DBI.TABLE_NAME[PSEUDONYM]).
		 append(".id = ").append(DBI.TABLE_NAME[TRANSACTION]).append(".pseudonym").
		 toString());
		Vector v1 = new Vector(20);
		{int max1 = 0;
		while (R1.next()) {
			int i = R1.getInt(1);
			Object[] r = new Object[] {
				new Integer(i), 
				R1.getString(2)
			};
			max1 = (i > max1 ? i : max1);
			v1.addElement(r);
		}
		R1.close();
		S1.close();
		pseudos = new String[max1 + 1];
		Enumeration e1 = v1.elements();
		while (e1.hasMoreElements()) {
			Object[] r = (Object[])e1.nextElement();
			int i = ((Integer)r[0]).intValue();
			pseudos[i] = (String)r[1];
		}}
		
		String[] roles = null;

		Statement S2 = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R2 = S2.executeQuery(new StringBuffer("SELECT ").
		 append(DBI.TABLE_NAME[ROLE]).append(".id, ").
		 append(DBI.TABLE_NAME[ROLE]).append(".name ").
		 append("FROM ").append(DBI.TABLE_NAME[ROLE]).append(", ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" ").
		 append("WHERE ").append(DBI.TABLE_NAME[ROLE]).
		 append(".id = ").append(DBI.TABLE_NAME[TRANSACTION]).append(".roles").
		 toString());
		Vector v2 = new Vector(20);
		{int max2 = 0;
		while (R2.next()) {
			int i = R2.getInt(1);
			Object[] r = new Object[] {
				new Integer(i), 
				R2.getString(2)
			};
			max2 = (i > max2 ? i : max2);
			v2.addElement(r);
		}
		R2.close();
		S2.close();
		roles = new String[max2 + 1];
		Enumeration e2 = v2.elements();
		while (e2.hasMoreElements()) {
			Object[] r = (Object[])e2.nextElement();
			int i = ((Integer)r[0]).intValue();
			roles[i] = (String)r[1];
		}}

		Statement S3 = C.createStatement(ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R3 = S3.executeQuery(new StringBuffer("SELECT id, start, stop, pseudonym, partner, roles FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION]).toString());
		Object[][] result = new Object[0][0];
		Vector v3 = new Vector();
		while (R3.next()) {
			Object[] row = new Object[6];
			row[0] = R3.getString(1);
			// The timestamps are taken as the driver's string form of the column, not as epoch
			// milliseconds as in dataFieldTable.
			row[1] = R3.getString(2);
			row[2] = R3.getString(3);		
			// Pseudonym, partner and role ids from each transaction row are resolved through the
			// arrays built above. A NULL roles column reads as 0, so it maps to slot 0.
			row[3] = pseudos[R3.getInt(4)];
			row[4] = partners[R3.getInt(5)];
			row[5] = roles[R3.getInt(6)];
			v3.add(row);
		}
		R3.close();
		S3.close();
		return (Object[][])v3.toArray(result);
	}

	/**
	Returns a table containing all types.
	
	@return
	 The table consists of two rows. The first row provides the
	 id of the type and the second the name of the type.
	@throws Exception
	 If an error occurs.
	*/
	public Object[][] typeTable()
	 throws Exception {
		Statement S = C.createStatement(ResultSet.TYPE_FORWARD_ONLY, 
		 ResultSet.CONCUR_READ_ONLY);
		ResultSet R = S.executeQuery(new StringBuffer("SELECT id, name FROM ").
		 append(DBI.TABLE_NAME[TYPE]).toString());
		Object[][] result = new Object[0][0];
		Vector v = new Vector();
		while (R.next()) {
			Object[] row = new Object[2];
			row[0] = R.getString(1);
			row[1] = R.getString(2);
			v.add(row);
		}
		R.close();
		S.close();
		return (Object[][])v.toArray(result);
	}

	/**
	Updates the category identified by the specified identifier of the
	category.
	
	@param data
	 The category to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Category data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[CATEGORY]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		// A zero update count is treated as a missing row and raised as an exception rather than
		// returned.
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Updates the specified purpose. The purpose is identified
	by its identifier.<br>
	
	@param data
	 The purpose to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Purpose data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[PURPOSE]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Updates the specified recipient. The value is identified
	by its identifier.<br>
	
	@param data
	 The recipient to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Recipient data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[RECIPIENT]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Updates the specified chain. The chain is identified by its identifier.
	
	@param data
	 The chain to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Chain data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[CHAIN]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Updates a rule in a specified chain. A rule is identified
	by its rank.
	
	@param chain
	 The associated chain of the rule to update.
	@param rank
	 The rank of the rule to update.
	@param data
	 The rule to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Chain chain, final int rank, final Rule data)
	 throws Exception {
		// The rule is addressed by the chain and rank arguments, not by the chain and rank stored
		// in data, so this call can target a different row than data describes.
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[RULE]).append(" SET test = ?, action = ?, ").
		 append("parameter = ? WHERE chain = ? AND rank = ?").toString());
		// toString is called on condition and action, so both must be non-null here, unlike in
		// insert where null becomes SQL NULL.
		S.setString(1, data.getCondition().toString());
		S.setString(2, data.getAction().toString());
		S.setString(3, data.getParameter());
		S.setInt(4, chain.getID());
		S.setInt(5, rank);
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}
	
	/**
	Updates the specified configuration (identified by
	its identifier).
	
	@param data
	 The configuration to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Configuration data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[CONFIGURATION]).append(" SET value = ? WHERE ").
		 append("id = ?").toString());
		// The value is stored as bytes in the platform default charset and read back with new
		// String, which uses the same default.
		S.setBytes(1, data.getValue().getBytes());
		S.setString(2, data.getID());
		final int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Updates the specified APPEL ruleSet (identified by
	its identifier).
	
	@param data
	 The APPEL rule set to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final AppelRuleSet data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[APPELRULESET]).append(" SET value = ? WHERE ").
		 append("id = ?").toString());
		S.setBytes(1, data.getValue().getBytes());
		S.setString(2, data.getID());
		final int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}
	
	/**
	Updates the specified data field. The data field is identified
	by its identifier.<br>
	
	@param data
	 The data field to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final DataField data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[DATA_FIELD]).append(" SET owner = ?, name = ?, value = ?, ").
		 append("valid_from = ?, valid_until = ? WHERE id = ?").toString());
		if (data.getOwner() == null)
			S.setNull(1, Types.NUMERIC);
		else
			S.setInt(1, data.getOwner().getID());
		S.setString(2, data.getName());
		if (data.getValue() == null)
			S.setNull(3, Types.BLOB);
		else
			S.setBytes(3, data.getValue());
		if (data.getValidFrom() == null)
			S.setNull(4, Types.DATE);
		else
			S.setTimestamp(4, new Timestamp(data.getValidFrom().getTime()));
		if (data.getValidUntil() == null)
			S.setNull(5, Types.DATE);
		else
			S.setTimestamp(5, new Timestamp(data.getValidUntil().getTime()));
		S.setInt(6, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Defines a new relationship between the specified data field and the specified
	certificates. All bindings to other certificates are deleted.
	
	@param data
	 The data field which should be associated with the specified certificates.
	@param bindings
	 The certificates which should be associated with the specified data field.
	@return
	 The number of deleted bindings plus the number of inserted bindings.
	@throws Exception
	 If an error occurs.
	*/
	public int set(final DataField data, final Certificate[] bindings)
	 throws Exception {
		// The delete and the inserts run as separate statements. Unless the caller wraps them in a
		// transaction, a failure during insert leaves the field with no certificate bindings.
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD_CERTIFICATE]).append(" ").
		 append("WHERE data_field = ?").toString());
		S.setInt(1, data.getID());
		// The returned count is the number of rows deleted plus the number inserted. For example,
		// replacing 2 bindings with 3 returns 5.
		int result = S.executeUpdate();
		S.close();
		result += insert(data, bindings);
		return result;
	}

	/**
	Defines a new relationship between the specified data field and the specified
	category.
	
	@param data
	 The data field which should be associated with the specified category.
	@param bindings
	 The category which should be associated with the specified data field.
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int set(final DataField data, final Category[] bindings)
	 throws Exception {
		// This replaces all category bindings of the field: old rows are removed first, then each
		// entry in bindings is inserted.
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[DATA_FIELD_CATEGORY]).append(" ").
		 append("WHERE data_field = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		result += insert(data, bindings);
		return result;
	}

	/**
	Updates the specified person. The person is identified
	by its identifier.<br>
	
	@param data
	 The person to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Person data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[PERSON]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Updates the specified property. The property is identified
	by its identifier.<br>
	
	@param data
	 The property to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Property data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[PROPERTY]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Defines a new relationship between a property and a set of certificates.
	Therefore all existing bindings to other certificates are deleted.
	
	@param data
	 The property to set.
	@param bindings
	 The certificates associated with this property.
	@return
	 The sum over return values of all updates of the single insert statements.
	@throws Exception
	 If an error occurs.
	*/
	public int set(final Property data, final Certificate[] bindings)
	 throws Exception {
		// This replaces all certificate bindings of the property. The result is the sum of deleted
		// and inserted rows.
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PROPERTY_CERTIFICATE]).append(" ").
		 append("WHERE property = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		result += insert(data, bindings);
		return result;
	}

	/**
	Updates the specified pseudonym. The pseudonym is identified
	by its identifier.<br>
	
	@param data
	 The pseudonym to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Pseudonym data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[PSEUDONYM]).append(" SET name = ?, master = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		if (data.getMasterKey() != null)
			S.setBytes(2, data.getMasterKey().getID());
		else
			S.setNull(2, Types.CHAR);
		S.setInt(3, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Defines a new relationship between a pseudonym and the specified properties. All
	existing relationships are deleted.
	 
	@param data
	 The pseudonym.
	@param bindings
	 The properties associated with the specified pseudonym.
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int set(final Pseudonym data, final Property[] bindings)
	 throws Exception {
		// This replaces all property bindings of the pseudonym. An empty bindings array simply
		// clears them.
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_PROPERTY]).append(" ").
		 append("WHERE pseudonym = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		result += insert(data, bindings);
		return result;
	}

	/**
	Defines a new relationship between a pseudonym and the specified pseudonym types. All
	existing relationships from this pseudonym to pseudonym types are deleted.
	 
	@param data
	 The pseudonym.
	@param bindings
	 The pseudonym types associated with the specified pseudonym.
	@return
	 The number of affected columns by the execution (just the sum over all
	 single insert operations).
	@throws Exception
	 If an error occurs.
	*/
	public int set(final Pseudonym data, final PseudonymType[] bindings)
	 throws Exception {
		// This replaces all pseudonym type bindings of the pseudonym. The result is the sum of
		// deleted and inserted rows.
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE]).append(" ").
		 append("WHERE pseudonym = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		result += insert(data, bindings);
		return result;
	}

	/**
	Updates the specified pseudonym type. The pseudonym type is identified
	by its identifier.<br>
	
	@param data
	 The pseudonym type to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final PseudonymType data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[PSEUDONYM_TYPE]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}
	
	/**
	Defines a new relationhip between a public key and a set of certificates. All
	bindings to other certificates are deleted.
	
	@param data
	 The public key to update.
	@param bindings
	 The certificates associated with this public key.
	@return
	 The sum over return values of all updates of the single insert statements.
	@throws Exception
	 If an error occurs.
	*/
	public int set(final PublicKey data, final Certificate[] bindings)
	 throws Exception {
		// This replaces all certificate bindings of the public key, matching on the key's byte id.
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]).append(" ").
		 append("WHERE public_key = ?").toString());
		S.setBytes(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		result += insert(data, bindings);
		return result;
	}

	/**
	Updates the specified role. The role is identified
	by its identifier.<br>
	
	@param data
	 The role to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Role data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[ROLE]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}
	
	/**
	Updates the specified trust partner. The trust partner is identified
	by its identifier.<br>
	
	@param data
	 The trust partner to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final TPartner data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[T_PARTNER]).append(" SET name = ?, public_key = ?, ").
		 append("person = ? WHERE id = ?").toString());
		S.setString(1, data.getName());
		if (data.getPublicKey() == null)
			S.setNull(2, Types.CHAR);
		else
			S.setBytes(2, data.getPublicKey().getID());
		if (data.getPerson() == null)
			S.setNull(3, Types.NUMERIC);
		else
			S.setInt(3, data.getPerson().getID());
		S.setInt(4, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Defines a new relationship between a trust partner and a set of types.
	Therefore all existing types are deleted.
	
	@param data
	 The trust partner to update.
	@param bindings
	 The types associated with this trust partner.
	@return
	 The sum over return values of all updates of the single insert statements.
	@throws Exception
	 If an error occurs.
	*/
	public int set(final TPartner data, final Type[] bindings)
	 throws Exception {
		// This replaces all type bindings of the trust partner. The result is the sum of deleted
		// and inserted rows.
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[T_PARTNER_TYPE]).append(" ").
		 append("WHERE partner = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		result += insert(data, bindings);
		return result;
	}
	
	/**
	Updates the specified transaction. The transaction is identified by
	its identifier.<br>
	
	@param data
	 The transaction to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public synchronized int update(final Transaction data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[TRANSACTION]).append(" SET start = ?, stop = ?, pseudonym = ?, ").
		 append("partner = ?, roles = ? WHERE id = ?").toString());
		S.setTimestamp(1, new Timestamp(data.getStartTime().getTime()));
		S.setTimestamp(2, new Timestamp(data.getStopTime().getTime()));
		S.setInt(3, data.getPseudonym().getID());
		S.setInt(4, data.getPartner().getID());
		if (data.getRole() == null)
			S.setNull(5, Types.NUMERIC);
		else
			S.setInt(5, data.getRole().getID());
		S.setInt(6, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	Defines a new relationship between a transaction and a set of data fields.
	Therefore all existing data fields are deleted.
	
	@param data
	 The transaction to update.
	@param bindings
	 The data fields associated with this transaction.
	@return
	 The sum over return values of all updates of the single insert statements.
	@throws Exception
	 If an error occurs.
	*/
	public int set(final Transaction data, final DataField[] bindings)
	 throws Exception {
		// This removes every data field link of the transaction before inserting the new ones.
		// Purpose and recipient rows keyed by the old link ids go first, as they refer to them.
		for (int i = DISCLOSURE_PURPOSE; i <= DISCLOSURE_RECIPIENT; i++) {
			PreparedStatement D = C.prepareStatement(new StringBuffer("DELETE FROM ").
			 append(DBI.TABLE_NAME[i]).append(" WHERE id IN (SELECT id FROM ").
			 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).append(" WHERE transactions = ?)").toString());
			D.setInt(1, data.getID());
			D.executeUpdate();
			D.close();
		}
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).append(" ").
		 append("WHERE transactions = ?").toString());
		S.setInt(1, data.getID());
		int result = S.executeUpdate();
		S.close();
		result += insert(data, bindings);
		return result;
	}

	/**
	Updates purposes for a data field which belongs to a
	transaction. All old purposes are deleted.
	
	@param data1
	 The transaction.
	@param data2
	 The data field which belongs to the transaction.
	@param bindings
	 Purposes for this value.
	@return
	 The return value of the execution. This is the sum of all update values
	 of the single inserts.
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Transaction data1, final DataField data2,
	 final Purpose[] bindings)
	 throws Exception {
		PreparedStatement V = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(" WHERE transactions = ? and data_field = ?").toString());
		V.setInt(1, data1.getID());
		V.setInt(2, data2.getID());
		ResultSet r = V.executeQuery();

		// No link between this transaction and field means nothing is deleted or inserted, and 0
		// is returned.
		if (r == null || !r.next())
			return 0;
		
		// Purposes are keyed by the id of the transaction and data field link row, not by the
		// transaction or field directly.
		int id = r.getInt(1);
		
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[DISCLOSURE_PURPOSE]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, id);

		int result = S.executeUpdate();
		S.close();

		// insert looks the link id up again by transaction and field before adding the purposes.
		result += insert(data1, data2, bindings);

		return result;
	}

	/**
	Updates recipients for a data field which belongs to a
	transaction. All old recipients are deleted.
	
	@param data1
	 The transaction.
	@param data2
	 The data field which belongs to the transaction.
	@param bindings
	 Recipients for this value.
	@return
	 The return value of the execution. This is the sum of all update values
	 of the single inserts.
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Transaction data1, final DataField data2,
	 final Recipient[] bindings)
	 throws Exception {
		PreparedStatement V = C.prepareStatement(new StringBuffer("SELECT id FROM ").
		 append(DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]).
		 append(" WHERE transactions = ? and data_field = ?").toString());
		V.setInt(1, data1.getID());
		V.setInt(2, data2.getID());
		ResultSet r = V.executeQuery();

		if (r == null || !r.next())
			return 0;
		
		// Recipients are keyed by the link row id, in the same way as purposes.
		int id = r.getInt(1);
		
		PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
		 append(DBI.TABLE_NAME[DISCLOSURE_RECIPIENT]).
		 append(" WHERE id = ?").toString());
		S.setInt(1, id);

		int result = S.executeUpdate();
		S.close();

		result += insert(data1, data2, bindings);

		return result;
	}

	/**
	Updates the specified type. The type is identified
	by its identifier.<br>
	
	@param data
	 The type to update.
	@return
	 The return value of the executed update statement (number of changed
	 columns).
	@throws Exception
	 If an error occurs.
	*/
	public int update(final Type data)
	 throws Exception {
		PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
		 append(DBI.TABLE_NAME[TYPE]).append(" SET name = ? WHERE ").
		 append("id = ?").toString());
		S.setString(1, data.getName());
		S.setInt(2, data.getID());
		int result = S.executeUpdate();
		S.close();
		if (result == 0)
			throw new Exception("entry dose not exist");
		return result;
	}

	/**
	 * Adds one row to the table binding a role and a trust partner to a pseudonym type.
	 */
	public int insert(Role role, TPartner tpartner, PseudonymType type)
	throws Exception {
	 PreparedStatement S = C.prepareStatement(new StringBuffer("INSERT INTO ").
	 append(DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE]).
	 append(" (roles, tpartner, pseudonym_type) VALUES (?, ?, ?)").toString());
	 S.setInt(1, role.getID());
	 S.setInt(2, tpartner.getID());
	 S.setInt(3, type.getID());

	 int result = S.executeUpdate();
	 S.close();
	 return result;
	}
	
	/**
	 * Changes the pseudonym type bound to a role and partner pair. It returns 0 without throwing
	 * when no such row exists.
	 */
	public int update(Role role, TPartner tpartner, PseudonymType type)
	throws Exception {
	 PreparedStatement S = C.prepareStatement(new StringBuffer("UPDATE ").
	 append(DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE]).
	 append(" SET pseudonym_type = ? WHERE roles = ? AND tpartner = ?").toString());
	 S.setInt(1, type.getID());
	 S.setInt(2, role.getID());
	 S.setInt(3, tpartner.getID());

	 int result = S.executeUpdate();
	 S.close();
	 return result;
	}
	
	/**
	 * Removes every binding for the role and partner pair and returns how many rows were deleted.
	 */
	public int delete(Role role, TPartner tpartner)
	throws Exception {
	 PreparedStatement S = C.prepareStatement(new StringBuffer("DELETE FROM ").
	 append(DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE]).
	 append(" WHERE roles = ? AND tpartner = ?").toString());
	 S.setInt(1, role.getID());
	 S.setInt(2, tpartner.getID());

	 int result = S.executeUpdate();
	 S.close();
	 return result;
	}

	/**
	 * An empty keys array skips the query and returns an empty array.
	 */
	public Certificate[] selectCertificate(PublicKey signer, PublicKey[] keys)
	throws Exception {
	 Certificate[] result = new Certificate[0];

			if (keys.length >= 1) {
	 String query = new StringBuffer("SELECT id, value FROM ").
	 append(DBI.TABLE_NAME[CERTIFICATE]).
	 append(", ").append(DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]).
	 append(", ").append(DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY]).
	 append(" WHERE id = ").
	 append(DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]).
	 append(".certificate AND ").
	 append(DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]).
	 append(".certificate = ").
	 append(DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY]).
	 append(".certificate AND ").
	 append(DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]).
	 append(".public_key = ?  AND (").toString();

	 for (int i = 0; i < keys.length; i++) {
	 	query =  new StringBuffer(query)
	 	.append(DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY])
		.append(".public_key = ?")
		.append((i < keys.length - 1) ? " OR " : ")").toString();
	 }

		PreparedStatement S = C.prepareStatement(query, 
		 ResultSet.TYPE_FORWARD_ONLY,
		 ResultSet.CONCUR_READ_ONLY);

		S.setBytes(1, signer.getID());

		for(int i = 0; i < keys.length; i++) {
			S.setBytes(i + 2, keys[i].getID());
		}

		ResultSet R = S.executeQuery();
		Vector v = new Vector();
		while (R.next()) {
			Certificate c = new Certificate(R.getBytes(1), R.getBytes(2));
			v.add(c);
		}
		R.close();
		S.close();
		result = (Certificate[])v.toArray(result);
			} else {
	 		result = new Certificate[0];
			}

			return result;
	}
	
}
