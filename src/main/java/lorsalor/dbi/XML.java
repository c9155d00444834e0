/*
 * Keeps the program's records in an in-memory DOM tree laid out like relational tables. The root
 * element holds one element per entry of DBI.TABLE_NAME, and each row is a child element whose
 * attributes, plus sometimes a Base64 or plain text child, carry the columns. connect parses the
 * file named by the "filename" property, or builds an empty schema when the file cannot be opened.
 * Every later call queries and edits the shared doc through XPathAPI, and the tree reaches disk
 * again only through disconnect. The export methods turn data objects into row elements, and the
 * import methods turn rows back into objects, resolving stored ids through the select methods, so
 * reading one row can read several tables. Integer ids come from autoID, which reads a table's
 * last row, so rows are always appended at the end.
 */
package lorsalor.dbi;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.InputSource;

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
 *
 * @see DBI
 */


public class XML implements DBI
{
    /**
     * Path given to connect through the "filename" property. disconnect writes the tree back to
     * this same path, so it must stay set for the whole session.
     */
    protected String            filename = null;
    /**
     * The whole database lives in this tree, and every select, insert, update and delete works on
     * it directly. It is null before connect and after disconnect, which is what isConnected
     * reports.
     */
    protected Document          doc = null;
    /**
     * Name of the document element. create adds an element with this name when the tree has none,
     * and every query path starts below it.
     */
    private String              ROOT_NAME = "lorsalor";
    /**
     * Absolute XPath prefix "/lorsalor/", built from ROOT_NAME when the object is constructed.
     * Adding a table name gives that table's element; for example, ROOT + TABLE_NAME[t] +
     * "/child::*" selects all rows of table t.
     */
    private String              ROOT = "/" + ROOT_NAME + "/";
    /**
     * Element name for every row this class writes. Queries select rows with child::* rather than
     * by this name, so whitespace text between rows is never taken for a row.
     */
    private String              ITEM = "x";
    /**
     * Set up once in the constructor. connect and openDocument take a new DocumentBuilder from it
     * each time they need one.
     */
    private DocumentBuilderFactory dFactory = null;
    /**
     * MIME Base64 codec pair shared by all instances, used for binary columns: certificate values,
     * key encodings and data field values. The MIME decoder skips characters outside the Base64
     * alphabet, so line breaks that the encoder inserts every 76 characters decode without
     * trouble.
     */
    private static Base64.Decoder dec = null;
    private static Base64.Encoder enc = null;


    /**
     * Sets up the codecs once when the class loads. A failure is only printed and leaves the
     * fields null, so later encode or decode calls would then throw.
     */
    static
    {
        try
        {
            dec = Base64.getMimeDecoder();
            enc = Base64.getMimeEncoder();
        }
        catch (Exception E)
        {
            E.printStackTrace();
        }
    }


    /**
     * Namespace awareness is switched on before any builder is made, because factory settings
     * affect only the builders created after them.
     */
    public XML()
    {
        try
        {
            dFactory = DocumentBuilderFactory.newInstance();
            dFactory.setNamespaceAware(true);
        }
        catch (Exception E)
        {
            E.printStackTrace();
        }
    }


    /**
     * Quotes a value as an XPath string literal.
     */
    private static String xpathLiteral(String value)
    {
        // String.valueOf turns a null argument into the text "null", so a null name is searched as
        // that word instead of causing an exception.
        value = String.valueOf(value);
        // XPath 1.0 string literals have no escape sequences, so the delimiter must be a quote
        // character that does not occur in the value. A value without double quotes is wrapped in
        // them; for example, abc becomes "abc".
        if (value.indexOf('"') < 0)
        {
            return "\"" + value + "\"";
        }
        // Reached only when the value contains a double quote, so single quotes delimit it
        // instead; for example, say "hi" becomes 'say "hi"'.
        if (value.indexOf('\'') < 0)
        {
            return "'" + value + "'";
        }
        // contains both quote kinds: split at double quotes and join them with concat()
        StringBuffer sb = new StringBuffer("concat(");
        // start marks where the next segment not yet written begins, and each double quote is
        // written as the separate literal '"'. For example, a"b'c gives concat("a", '"', "b'c"),
        // and ab" gives concat("ab", '"', ""). There are always at least three arguments, which
        // concat needs.
        int start = 0;
        int quote;
        while ((quote = value.indexOf('"', start)) >= 0)
        {
            sb.append('"').append(value.substring(start, quote)).append("\", '\"', ");
            start = quote + 1;
        }
        sb.append('"').append(value.substring(start)).append("\")");
        return sb.toString();
    }


    /**
     * Returns the id of the table's last row in document order plus one, or 1 when the table is
     * empty. For example, rows with ids 1, 2 and 7 give 8. Because only the last row is read, the
     * result is above every existing id only as long as rows are appended in rising id order.
     */
    private int autoID(int table) throws Exception
    {
        // Only tables whose rows carry an integer id attribute are accepted. Tables keyed by byte
        // or string ids, and binding tables without an id column, are rejected before any query
        // runs.
        if (table != CATEGORY &&
            table != CHAIN &&
            table != DATA_FIELD &&
            table != PERSON &&
            table != PROPERTY &&
            table != PSEUDONYM_TYPE &&
            table != PSEUDONYM &&
            table != PURPOSE &&
            table != RECIPIENT &&
            table != ROLE &&
            table != T_PARTNER &&
            table != TRANSACTION &&
            table != TRANSACTION_DATA_FIELD &&
            table != TYPE)
        {
            throw new Exception("table does not support auto incrementing id");
        }
        // position() = last() within child::* picks the last row element, whatever element name it
        // has.
        Node n = XPathAPI.selectSingleNode(this.doc, 
                    this.ROOT + DBI.TABLE_NAME[table] + "/child::*[position() = last()]");
        // A last row whose id is missing or not an integer makes the Integer constructor throw
        // NumberFormatException, and the exception reaches whichever insert asked for the id.
        return (n == null) ? 1 : (new Integer(((Element) n).getAttribute("id")).intValue() + 1);
    }

    
    /**
     * Builds display rows of id and name strings straight from the attributes, in document order.
     * An empty table gives an array with no rows.
     */
    public Object[][] categoryTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CATEGORY] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    /**
     * Same two-column id and name layout as categoryTable, read from the PURPOSE table.
     */
    public Object[][] purposeTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PURPOSE] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    /**
     * Same two-column id and name layout, read from the RECIPIENT table.
     */
    public Object[][] recipientTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[RECIPIENT] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    /**
     * Only the id column is returned. The Base64 certificate body stored as the element's text is
     * never decoded here.
     */
    public Object[][] certificateTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CERTIFICATE] + "/child::*");

        Object[][] result = new Object[nl.getLength()][1];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
        }
        return result;
    }


    /**
     * Same two-column id and name layout, read from the CHAIN table.
     */
    public Object[][] chainTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CHAIN] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    /**
     * Column 1 holds the element's text, which is the configuration value. Only an item with no
     * child at all gives a null first child, and the caught NullPointerException turns that case
     * into an empty string.
     */
    public Object[][] configurationTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CONFIGURATION] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            try
            {
                result[i][1] = new String(((Text) ((Element) nl.item(i)).getFirstChild()).getData());
            }
            catch(NullPointerException npe)
            {
                result[i][1] = "";
            }
        }
        return result;
    }

    /**
     * Same layout as configurationTable over the APPELRULESET table: the id plus the rule set
     * text, with an empty string for an element that has no text.
     */
    public Object[][] appelRuleSetTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[APPELRULESET] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            try
            {
                result[i][1] = new String(((Text) ((Element) nl.item(i)).getFirstChild()).getData());
            }
            catch(NullPointerException npe)
            {
                result[i][1] = "";
            }
        }
        return result;
    }


    /**
     * The only property read is "filename". A FileNotFoundException, raised when the file is
     * missing or cannot be opened for reading, starts a new document with the full schema instead.
     * Any parse error in an existing file propagates, and doc keeps its previous value.
     */
    public void connect(Properties data) throws Exception
    {
        // get the data we need
        this.filename = data.getProperty("filename");

        // open
        try
        {
            this.openDocument(this.filename);
        }
        catch (FileNotFoundException E)
        {
            // The new document has no root yet; create adds it before the tables. Nothing reaches
            // the disk until disconnect.
            this.doc = this.dFactory.newDocumentBuilder().newDocument();
            this.create();
        }
    }
    

    /**
     * Builds the root if needed, then one empty element per entry of DBI.TABLE_NAME in index
     * order, then a "version" item in table MASTER. Calling it on a document that already has
     * tables appends duplicate table elements.
     */
    public void create() throws Exception
    {
        // create root node if it does not exist
        Node n = XPathAPI.selectSingleNode(this.doc, "/" + this.ROOT_NAME);
        // Skipped when a lorsalor root already exists, so a document whose root is already present
        // gets no second root.
        if (n == null)
        {
            this.doc.appendChild(this.doc.createElement(this.ROOT_NAME));
        }

        // create tables
        for (int i=0;i<DBI.TABLE_NAME.length;i++)
        {
            // Table elements are appended in index order, so their document order follows
            // DBI.TABLE_NAME. Lookups find tables by name, so they do not depend on this order.
            this.create(i);
        }

        // set the version
        Element item = this.doc.createElement(this.ITEM);
        item.setAttribute("id", "version");
        item.appendChild(this.doc.createTextNode("0.1.1"));
        // The version row goes into the MASTER table, so this step must come after the table loop
        // has created that table. Its id is the text "version" rather than an integer.
        XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[MASTER]).appendChild(item);
    }
    

    /**
     * Adds one empty table element under the document element. It needs the root to exist and does
     * not check whether a table of that name is already present.
     */
    public void create(int table) throws Exception
    {
        this.doc.getDocumentElement().appendChild(this.doc.createElement(DBI.TABLE_NAME[table]));
    }


    /**
     * Columns are id, owner name, field name, decoded value, valid_from and valid_until. The two
     * dates are the raw millisecond strings written by export, or empty strings when those
     * attributes were left out.
     */
    public Object[][] dataFieldTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[DATA_FIELD] + "/child::*");

        Object[][] result = new Object[nl.getLength()][6];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");

            // An owner of "0" is how export marks a field without an owner, and an empty owner
            // comes from rows that have no owner attribute; both show as null. Any other value is
            // looked up through selectTPartner, so an owner id with no partner row makes getName
            // throw NullPointerException.
            String owner = ((Element) nl.item(i)).getAttribute("owner");
            result[i][1] = (owner.length() == 0 || "0".equals(owner)) ? null : this.selectTPartner(new Integer(owner).intValue()).getName();

            result[i][2] = ((Element) nl.item(i)).getAttribute("name");
            // The stored text is Base64. It is decoded to bytes and then turned into a String with
            // the platform default charset. A row with no text child shows as an empty string.
            result[i][3] = (((Element) nl.item(i)).getFirstChild() == null) ? "" : new String(XML.dec.decode(((Text) ((Element) nl.item(i)).getFirstChild()).getData()));
            result[i][4] = ((Element) nl.item(i)).getAttribute("valid_from");
            result[i][5] = ((Element) nl.item(i)).getAttribute("valid_until");
        }
        return result;
    }


    /**
     * Generic delete function
     *
     * @param table database table
     * @param id id of the element
     * @return count of deleted elements
     */
    private int delete(int table, int id) throws Exception
    {
        // The id is compared as a string, so it must match exactly what String.valueOf wrote on
        // insert; for example, 7 finds id="7" but not id="07". selectSingleNode returns only the
        // first match, so at most one row is removed even if ids repeat.
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[table] + "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        if (n != null)
        {
            // Removal goes through the parent because a DOM node has no way to remove itself. The
            // returned count is 1 here and 0 when no row matched.
            n.getParentNode().removeChild(n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Only the category row goes. Rows in DATA_FIELD_CATEGORY that name its id stay, and
     * selectCategory(DataField) resolves them to null.
     */
    public int delete(Category data) throws Exception
    {
        return this.delete(CATEGORY, data.getID());
    }


    public int delete(Purpose data) throws Exception
    {
        return this.delete(PURPOSE, data.getID());
    }


    public int delete(Recipient data) throws Exception
    {
        return this.delete(RECIPIENT, data.getID());
    }


    /**
     * Certificates are keyed by their byte id turned into a String with the platform default
     * charset, the same conversion export uses. The result is quoted with xpathLiteral because the
     * id text may contain quote characters.
     */
    public int delete(Certificate data) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CERTIFICATE] + 
                "/child::*[attribute::id = " + 
                XML.xpathLiteral(new String(data.getID())) + 
                "]");
        if (n != null)
        {
            n.getParentNode().removeChild(n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    public int delete(Chain data) throws Exception
    {
        return this.delete(CHAIN, data.getID());
    }


    /**
     * Configuration ids are free text from the caller, so they are quoted with xpathLiteral rather
     * than wrapped in plain double quotes.
     */
    public int delete(Configuration data) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CONFIGURATION] + 
                    "/child::*[attribute::id = " + XML.xpathLiteral(data.getID()) + "]");
        if (n != null)
        {
            n.getParentNode().removeChild(n);
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Same lookup and removal as for a configuration, over the APPELRULESET table.
     */
    public int delete(AppelRuleSet data) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[APPELRULESET] + 
                    "/child::*[attribute::id = " + XML.xpathLiteral(data.getID()) + "]");
        if (n != null)
        {
            n.getParentNode().removeChild(n);
            return 1;
        }
        else
        {
            return 0;
        }
    }

    public int delete(DataField data) throws Exception
    {
        return this.delete(DATA_FIELD, data.getID());
    }


    public int delete(Person data) throws Exception
    {
        return this.delete(PERSON, data.getID());
    }


    public int delete(Property data) throws Exception
    {
        return this.delete(PROPERTY, data.getID());
    }


    public int delete(Pseudonym data) throws Exception
    {
        return this.delete(PSEUDONYM, data.getID());
    }


    /**
     * Removes, for each binding, the first PSEUDONYM_PSEUDONYM_TYPE row that links this pseudonym
     * to that type, and counts only rows actually found. For example, bindings for types 2 and 5,
     * where only type 2 is linked, return 1.
     */
    public int delete(Pseudonym data, PseudonymType[] bindings) throws Exception
    {
        int result = 0;

        for (int i=0;i<bindings.length;i++)
        {
            Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE] + 
                "/child::*[attribute::pseudonym = \"" + data.getID() + "\" and " +
                "attribute::pseudonym_type = \"" + bindings[i].getID() + "\"]");
            if (n != null)
            {
                n.getParentNode().removeChild(n);
                result++;
            }
        }
        return result;
    }


    public int delete(PseudonymType data) throws Exception
    {
        return this.delete(PSEUDONYM_TYPE, data.getID());
    }


    /**
     * Same string form of the byte id as certificates use, looked up in the PUBLIC_KEY table.
     */
    public int delete(PublicKey data) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY] + 
                "/child::*[attribute::id = " + 
                XML.xpathLiteral(new String(data.getID())) + 
                "]");
        if (n != null)
        {
            n.getParentNode().removeChild(n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    public int delete(Role data) throws Exception
    {
        return this.delete(ROLE, data.getID());
    }


    /**
     * Rules have no id of their own. A rule is identified by its chain id together with its rank,
     * and both must equal the stored attributes as strings.
     */
    public int delete(Rule data) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[RULE] + 
                "/child::*[attribute::chain = \"" + 
                String.valueOf(data.getChain().getID()) + "\" and " +
                "attribute::rank = \"" + String.valueOf(data.getRank()) + "\"]");
        if (n != null)
        {
            n.getParentNode().removeChild(n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Same string form of the byte id as certificates use, looked up in the SECRET_KEY table.
     */
    public int delete(SecretKey data) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[SECRET_KEY] + 
                "/child::*[attribute::id = " + 
                XML.xpathLiteral(new String(data.getID())) + 
                "]");
        if (n != null)
        {
            n.getParentNode().removeChild(n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    public int delete(TPartner data) throws Exception
    {
        return this.delete(T_PARTNER, data.getID());
    }


    public int delete(Type data) throws Exception
    {
        return this.delete(TYPE, data.getID());
    }


    /**
     * The tree is saved before doc is cleared, so every change made since connect reaches the file
     * only through this call. Afterwards isConnected reports false.
     */
    public void disconnect() throws Exception
    {
        this.save();
        this.doc = null;
    }
    

    /**
     * Walks DBI.TABLE_NAME backwards, the reverse of the order create adds tables. Each table
     * element must exist, because drop(int) does not check for a missing one.
     */
    public void drop() throws Exception
    {
        for (int i=DBI.TABLE_NAME.length-1;i>=0;i--)
        {
            this.drop(i);
        }
    }
    

    /**
     * When the table element is missing, selectSingleNode returns null and getParentNode throws
     * NullPointerException. Otherwise the table and all its rows are removed together.
     */
    public void drop(int table) throws Exception
    {    
        Node n = XPathAPI.selectSingleNode(this.doc, 
                                           this.ROOT + DBI.TABLE_NAME[table]);
        n.getParentNode().removeChild(n);
    }


    /**
     * Category rows carry only the id and name attributes, which are exactly the two that
     * importCategory reads back.
     */
    protected Element export(Category data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    protected Element export(Purpose data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    protected Element export(Recipient data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    /**
     * The id bytes become the id attribute through the default charset. The raw value is stored as
     * MIME Base64 text so that any bytes survive in XML, and importCertificate reverses both
     * steps.
     */
    protected Element export(Certificate data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", new String(data.getID()));
        n.appendChild(this.doc.createTextNode(XML.enc.encodeToString(data.getValue())));
        return n;
    }


    protected Element export(Chain data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    /**
     * The configuration value is stored as plain element text, not Base64. importConfiguration
     * reads it back from the first child.
     */
    protected Element export(Configuration data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", data.getID());
        n.appendChild(this.doc.createTextNode(data.getValue()));
        return n;
    }

    /**
     * Same layout as a configuration row: a string id attribute and the rule set as plain text.
     */
    protected Element export(AppelRuleSet data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", data.getID());
        n.appendChild(this.doc.createTextNode(data.getValue()));
        return n;
    }

    /**
     * Writes owner "0" when there is no owner, which is the value the owner-based selects search
     * for when given null. The value becomes a Base64 text child, and each validity date becomes
     * its epoch millisecond count as a string; for example, a Date 1000 ms after the epoch is
     * written as "1000". A null value or date leaves that child or attribute out.
     */
    protected Element export(DataField data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("owner", (data.getOwner() == null) ? String.valueOf(0) : String.valueOf(data.getOwner().getID()));
        n.setAttribute("name", data.getName());
        if (data.getValue() != null)
        {
            n.appendChild(this.doc.createTextNode(XML.enc.encodeToString(data.getValue())));
        }
        if (data.getValidFrom() != null)
        {
            n.setAttribute("valid_from", String.valueOf(data.getValidFrom().getTime()));
        }
        if (data.getValidUntil() != null)
        {
            n.setAttribute("valid_until", String.valueOf(data.getValidUntil().getTime()));
        }
        return n;
    }


    protected Element export(Property data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    protected Element export(Person data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    /**
     * The master attribute holds the secret key id as a string and is left out when there is no
     * master key. importPseudonym resolves it again through selectSecretKey.
     */
    protected Element export(Pseudonym data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        if (data.getMasterKey() != null)
        {
            n.setAttribute("master", new String(data.getMasterKey().getID()));
        }
        return n;
    }


    protected Element export(PseudonymType data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    /**
     * Stores the bytes from getEncoded as Base64 text, keyed by the string form of the key's byte
     * id.
     */
    protected Element export(PublicKey data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", new String(data.getID()));
        n.appendChild(this.doc.createTextNode(XML.enc.encodeToString(data.getEncoded())));
        return n;
    }


    protected Element export(Role data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    /**
     * Chain id and rank form the row's key. Condition and action are stored through toString, and
     * the parameter is stored as given.
     */
    protected Element export(Rule data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("chain", String.valueOf(data.getChain().getID()));
        n.setAttribute("rank", String.valueOf(data.getRank()));
        n.setAttribute("condition", data.getCondition().toString());
        n.setAttribute("action", data.getAction().toString());
        n.setAttribute("parameter", data.getParameter());
        return n;
    }


    /**
     * Same layout as a public key row: the string form of the byte id, and the encoded key bytes
     * as Base64 text.
     */
    protected Element export(SecretKey data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", new String(data.getID()));
        n.appendChild(this.doc.createTextNode(XML.enc.encodeToString(data.getEncoded())));
        return n;
    }


    /**
     * public_key and person are written only when present, and importTPartner reads a missing
     * attribute back as null.
     */
    protected Element export(TPartner data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        if (data.getPublicKey() != null)
        {
            n.setAttribute("public_key", new String(data.getPublicKey().getID()));
        }
        if (data.getPerson() != null)
        {
            n.setAttribute("person", String.valueOf(data.getPerson().getID()));
        }
        return n;
    }


    /**
     * Start and stop are stored as epoch milliseconds. The pseudonym and partner getters are used
     * without a null check, so both must be set, while role is optional.
     */
    protected Element export(Transaction data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("start", String.valueOf(data.getStartTime().getTime()));
        n.setAttribute("stop", String.valueOf(data.getStopTime().getTime()));
        n.setAttribute("pseudonym", String.valueOf(data.getPseudonym().getID()));
        n.setAttribute("partner", String.valueOf(data.getPartner().getID()));
        if (data.getRole() != null)
        {
            n.setAttribute("role", String.valueOf(data.getRole().getID()));
        }
        return n;
    }


    protected Element export(Type data)
    {
        Element n = this.doc.createElement(this.ITEM);
        n.setAttribute("id", String.valueOf(data.getID()));
        n.setAttribute("name", data.getName());
        return n;
    }


    /**
     * Parses the id attribute with the Integer constructor, so a non-numeric id throws
     * NumberFormatException. The other simple import methods for name tables follow the same
     * pattern.
     */
    protected Category importCategory(Element node)
    {
        return new Category(new Integer(node.getAttribute("id")).intValue(),
                            node.getAttribute("name"));
    }


    protected Purpose importPurpose(Element node)
    {
        return new Purpose(new Integer(node.getAttribute("id")).intValue(),
                           node.getAttribute("name"));
    }


    protected Recipient importRecipient(Element node)
    {
        return new Recipient(new Integer(node.getAttribute("id")).intValue(),
                             node.getAttribute("name"));
    }


    /**
     * The id string is turned back into bytes with the platform default charset, mirroring export.
     * A row with no text child makes getData run on null and throw NullPointerException.
     */
    protected Certificate importCertificate(Element node) throws Exception
    {
        return new Certificate(node.getAttribute("id").getBytes(),
                               XML.dec.decode(((Text) node.getFirstChild()).getData()));
    }


    protected Chain importChain(Element node)
    {
        return new Chain(new Integer(
                             node.getAttribute("id")).intValue(),
                         node.getAttribute("name"));
    }


    /**
     * An element without children gives an empty string value. Otherwise the first child is
     * expected to be a Text node.
     */
    protected Configuration importConfiguration(Element node) throws Exception
    {
        return new Configuration(node.getAttribute("id"),
                                 (node.getFirstChild() == null) ? "" : new String(((Text) node.getFirstChild()).getData()));
    }


    protected AppelRuleSet importAppelRuleSet(Element node) throws Exception
    {
        return new AppelRuleSet(node.getAttribute("id"),
                                 (node.getFirstChild() == null) ? "" : new String(((Text) node.getFirstChild()).getData()));
    }


    /**
     * The owner is looked up through selectTPartner, with a missing attribute mapped to id 0; a
     * stored "0" also reaches selectTPartner(0). A missing value becomes an empty byte array, and
     * a missing date becomes new Date(0). A field exported with a null date therefore reads back
     * with the epoch instead of null.
     */
    protected DataField importDataField(Element node) throws Exception
    {
        return new DataField(new Integer(node.getAttribute("id")).intValue(),
                             this.selectTPartner((node.getAttribute("owner").length() == 0) ? 0 : new Integer(node.getAttribute("owner")).intValue()),
                             node.getAttribute("name"),
                             (node.getFirstChild() != null) ? XML.dec.decode(((Text) node.getFirstChild()).getData()) : new byte[0],
                             new Date((node.getAttribute("valid_from").length() == 0) ? 0 : new Long(node.getAttribute("valid_from")).longValue()),
                             new Date((node.getAttribute("valid_until").length() == 0) ? 0 : new Long(node.getAttribute("valid_until")).longValue()));
    }


    protected Person importPerson(Element node)
    {
        return new Person(new Integer(
                              node.getAttribute("id")).intValue(),
                          node.getAttribute("name"));
    }


    protected Property importProperty(Element node)
    {
        return new Property(new Integer(
                                node.getAttribute("id")).intValue(),
                            node.getAttribute("name"));
    }


    /**
     * The master key id string is turned back into bytes and looked up in SECRET_KEY, so reading a
     * pseudonym also reads a secret key row.
     */
    protected Pseudonym importPseudonym(Element node) throws Exception
    {
        return new Pseudonym(new Integer(
                                 node.getAttribute("id")).intValue(),
                             node.getAttribute("name"),
                             (node.getAttribute("master").length() == 0)
                                ? null
                                : this.selectSecretKey(node.getAttribute("master").getBytes()));
    }


    protected PseudonymType importPseudonymType(Element node) throws Exception
    {
        return new PseudonymType(new Integer(
                                     node.getAttribute("id")).intValue(),
                                 node.getAttribute("name"));
    }


    protected PublicKey importPublicKey(Element node) throws Exception
    {
        return new PublicKey(node.getAttribute("id").getBytes(),
                             XML.dec.decode(((Text) node.getFirstChild()).getData()));
    }


    protected Role importRole(Element node)
    {
        return new Role(new Integer(node.getAttribute("id")).intValue(),
                        node.getAttribute("name"));
    }


    /**
     * The chain is looked up for every rule read, so each rule also queries the CHAIN table. A
     * chain id with no row passes null to the Rule constructor.
     */
    protected Rule importRule(Element node) throws Exception
    {
        return new Rule(this.selectChain(new Integer(node.getAttribute("chain")).intValue()),
                        new Integer(node.getAttribute("rank")).intValue(),
                        node.getAttribute("condition"),
                        node.getAttribute("action"),
                        node.getAttribute("parameter"));
    }


    protected SecretKey importSecretKey(Element node) throws Exception
    {
        return new SecretKey(node.getAttribute("id").getBytes(),
                             XML.dec.decode(((Text) node.getFirstChild()).getData()));
    }


    /**
     * Both references are optional. Present ones are looked up through selectPublicKey and
     * selectPerson, so reading one partner can touch three tables.
     */
    protected TPartner importTPartner(Element node) throws Exception
    {
        return new TPartner(new Integer(
                                node.getAttribute("id")).intValue(),
                            node.getAttribute("name"),
                            (node.getAttribute("public_key").length() == 0)
                                ? null 
                                : this.selectPublicKey(node.getAttribute("public_key").getBytes()),
                            (node.getAttribute("person").length() == 0)
                                ? null 
                                : this.selectPerson(new Integer(node.getAttribute("person")).intValue()));
    }


    /**
     * Reading a transaction also looks up its pseudonym (and that pseudonym's master key), its
     * partner (with the partner's public key and person) and its optional role. start, stop,
     * pseudonym and partner must be present and numeric, or parsing throws.
     */
    protected Transaction importTransaction(Element node) throws Exception
    {
        return new Transaction(new Integer(node.getAttribute("id")).intValue(),
                               new Date(new Long(node.getAttribute("start")).longValue()),
                               new Date(new Long(node.getAttribute("stop")).longValue()),
                               this.selectPseudonym(new Integer(node.getAttribute("pseudonym")).intValue()),
                               this.selectTPartner(new Integer(node.getAttribute("partner")).intValue()),
                               (node.getAttribute("role").length() == 0)
                                   ? null
                                   : this.selectRole(new Integer(node.getAttribute("role")).intValue()));
    }


    protected Type importType(Element node)
    {
        return new Type(new Integer(node.getAttribute("id")).intValue(),
                        node.getAttribute("name"));
    }


    /**
     * Rejects a second category with the same name. When the caller left the id at 0, it assigns
     * one and writes it back into the object so the caller sees the stored id. The row is appended
     * last, which keeps it the row autoID reads next.
     */
    public int insert(Category data) throws Exception
    {
        // check if category exists
        if (this.selectCategory(data.getName()) != null)
        {
            throw new IllegalArgumentException("category exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(CATEGORY));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[CATEGORY]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Same steps as insert(Category): a name must be unused, an id of 0 is replaced by autoID, and
     * the row is appended last.
     */
    public int insert(Purpose data) throws Exception
    {
        // check if purpose exists
        if (this.selectPurpose(data.getName()) != null)
        {
            throw new IllegalArgumentException("purpose exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(PURPOSE));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PURPOSE]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Same name check and id assignment as the other name tables, for RECIPIENT.
     */
    public int insert(Recipient data) throws Exception
    {
        // check if recipient exists
        if (this.selectRecipient(data.getName()) != null)
        {
            throw new IllegalArgumentException("recipient exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(RECIPIENT));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[RECIPIENT]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Certificates bring their own byte ids, so there is no autoID step. The existence check
     * compares the string form of the id.
     */
    public int insert(Certificate data) throws Exception
    {
        // check if certificate exists
        if (this.selectCertificate(data.getID()) != null)
        {
            throw new IllegalArgumentException("certificate exists");
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[CERTIFICATE]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Chain names must be unique, and the chain id feeds the chain attribute of the rules that
     * belong to it.
     */
    public int insert(Chain data) throws Exception
    {
        // check if chain exists
        if (this.selectChain(data.getName()) != null)
        {
            throw new IllegalArgumentException("chain exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(CHAIN));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[CHAIN]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Configuration ids come from the caller, and an id already present is rejected before
     * anything is appended.
     */
    public int insert(Configuration data) throws Exception
    {
        // check if configuration item exists
        if (this.selectConfiguration(data.getID()) != null)
        {
            throw new IllegalArgumentException("configuration exists");
        }

        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[CONFIGURATION]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Same id check as for a configuration, over the APPELRULESET table.
     */
    public int insert(AppelRuleSet data) throws Exception
    {
        // check if appelruleset item exists
        if (this.selectAppelRuleSet(data.getID()) != null)
        {
            throw new IllegalArgumentException("ruleset exists");
        }

        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[APPELRULESET]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * A field counts as a duplicate only when owner, name and both validity dates all match, so
     * the same name with another period or owner is allowed. selectDataField calls getTime on both
     * dates, so they must not be null here.
     */
    public int insert(DataField data) throws Exception
    {
        // check if datafield exists
        if (this.selectDataField(data.getOwner(),
                                 data.getName(),
                                 data.getValidFrom(),
                                 data.getValidUntil()) != null)
        {
            throw new IllegalArgumentException("datafield exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(DATA_FIELD));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[DATA_FIELD]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Appends one DATA_FIELD_CATEGORY row per category without looking for existing pairs.
     * set(DataField, Category[]) clears the group first. The count returned is one more than the
     * number of rows written; for example, two categories return 3.
     */
    public int insert(DataField data, Category[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[DATA_FIELD_CATEGORY]);
        Element n = null;

        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("data_field", String.valueOf(data.getID()));
            n.setAttribute("category", String.valueOf(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length + 1;
    }


    /**
     * Same scheme, writing DATA_FIELD_CERTIFICATE rows. The certificate id is stored as its
     * default-charset string so that the string-based lookups match it.
     */
    public int insert(DataField data, Certificate[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[DATA_FIELD_CERTIFICATE]);
        Element n = null;

        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("data_field", String.valueOf(data.getID()));
            n.setAttribute("certificate", new String(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length + 1;
    }


    /**
     * Person names must be unique. The id is assigned from autoID when left at 0.
     */
    public int insert(Person data) throws Exception
    {
        // check if person exists
        if (this.selectPerson(data.getName()) != null)
        {
            throw new IllegalArgumentException("person exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(PERSON));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PERSON]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Property names must be unique. The id is assigned from autoID when left at 0.
     */
    public int insert(Property data) throws Exception
    {
        // check if property exists
        if (this.selectProperty(data.getName()) != null)
        {
            throw new IllegalArgumentException("property exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(PROPERTY));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PROPERTY]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Same binding scheme, writing PROPERTY_CERTIFICATE rows keyed by property id and certificate
     * id string.
     */
    public int insert(Property data, Certificate[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PROPERTY_CERTIFICATE]);
        Element n = null;

        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("property", String.valueOf(data.getID()));
            n.setAttribute("certificate", new String(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length + 1;
    }


    /**
     * Uniqueness here is by master secret key, not by name: a pseudonym whose master key already
     * backs another pseudonym is rejected. The check calls getMasterKey().getID(), so a master key
     * must be present.
     */
    public int insert(Pseudonym data) throws Exception
    {
        // check if pseudonym exists
        if (this.selectPseudonym(data.getMasterKey()) != null)
        {
            throw new IllegalArgumentException("pseudonym exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(PSEUDONYM));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PSEUDONYM]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Appends one PSEUDONYM_PROPERTY row per property, with no duplicate check. set(Pseudonym,
     * Property[]) replaces the whole group.
     */
    public int insert(Pseudonym data, Property[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PROPERTY]);
        Element n = null;

        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("pseudonym", String.valueOf(data.getID()));
            n.setAttribute("property", String.valueOf(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length + 1;
    }


    /**
     * PSEUDONYM_PSEUDONYM_TYPE rows written here are the ones delete(Pseudonym, PseudonymType[])
     * removes pair by pair.
     */
    public int insert(Pseudonym data, PseudonymType[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE]);
        Element n = null;

        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("pseudonym", String.valueOf(data.getID()));
            n.setAttribute("pseudonym_type", String.valueOf(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length + 1;
    }


    /**
     * Pseudonym type names must be unique. The id is assigned from autoID when left at 0.
     */
    public int insert(PseudonymType data) throws Exception
    {
        // check if pseudonymtype exists
        if (this.selectPseudonymType(data.getName()) != null)
        {
            throw new IllegalArgumentException("pseudonymtype exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(PSEUDONYM_TYPE));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PSEUDONYM_TYPE]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Public keys bring their own byte ids, so a duplicate is detected by the id's string form and
     * no id is generated.
     */
    public int insert(PublicKey data) throws Exception
    {
        // check if publickey exists
        if (this.selectPublicKey(data.getID()) != null)
        {
            throw new IllegalArgumentException("publickey exists");
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Links a public key to certificates in PUBLIC_KEY_CERTIFICATE. selectCertificate(PublicKey,
     * false) and the signed-key side of the certificate chain search read this table.
     */
    public int insert(PublicKey data, Certificate[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE]);
        Element n = null;

        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("public_key", new String(data.getID()));
            n.setAttribute("certificate", new String(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length + 1;
    }


    /**
     * Writes a single CERTIFICATE_PUBLIC_KEY row. selectCertificate(PublicKey, true) and the
     * signing-key side of selectCertificate(PublicKey, PublicKey[]) search this table.
     */
    public int insert(Certificate cert, PublicKey key) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY]);
        Element n = null;

        n = this.doc.createElement(this.ITEM);
        n.setAttribute("certificate", new String(cert.getID()));
        n.setAttribute("public_key", new String(key.getID()));
        node.appendChild(n);
        return 1;
    }


    /**
     * Role names must be unique. The id is assigned from autoID when left at 0.
     */
    public int insert(Role data) throws Exception
    {
        // check if role exists
        if (this.selectRole(data.getName()) != null)
        {
            throw new IllegalArgumentException("role exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(ROLE));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[ROLE]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * A rank of 0 asks for the next rank in the rule's chain, taken from the last rule of that
     * chain in document order. For example, a chain holding ranks 1 and 2 gives rank 3, and an
     * empty chain gives 1. The chosen rank is written into the Rule before the existence check
     * runs.
     */
    public int insert(Rule data) throws Exception
    {
        if (data.getRank() == 0)
        {
            Node n = XPathAPI.selectSingleNode(this.doc, 
                         this.ROOT + DBI.TABLE_NAME[RULE] +
                         "/child::*[attribute::chain = \"" + 
                         String.valueOf(data.getChain().getID()) + "\"]" +
                         "[position() = last()]");
            data.setRank((n == null) ? 1 : new Integer(((Element) n).getAttribute("rank")).intValue() + 1);
        }
        // check if rule exists
        if (this.selectRule(data.getChain().getID(), data.getRank()) != null)
        {
            throw new IllegalArgumentException("rule exists");
        }
        // Rules of all chains share one RULE table element, and their chain attribute tells them
        // apart.
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[RULE]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Secret keys bring their own byte ids. A duplicate is found by the id's string form before
     * the Base64 row is appended.
     */
    public int insert(SecretKey data) throws Exception
    {
        // check if secretkey exists
        if (this.selectSecretKey(data.getID()) != null)
        {
            throw new IllegalArgumentException("secretkey exists");
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[SECRET_KEY]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Partners are unique by public key, and the check calls getPublicKey().getID(), so a key must
     * be set here even though export treats it as optional.
     */
    public int insert(TPartner data) throws Exception
    {
        // check if partner exists
        if (this.selectTPartner(data.getPublicKey()) != null)
        {
            throw new IllegalArgumentException("partner exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(T_PARTNER));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[T_PARTNER]);
        n.appendChild(this.export(data));
        return 1;
    }


    /**
     * Appends T_PARTNER_TYPE rows using the column name t_partner. set(TPartner, Type[]) clears
     * the group before calling this.
     */
    public int insert(TPartner data, Type[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[T_PARTNER_TYPE]);
        Element n = null;

        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("t_partner", String.valueOf(data.getID()));
            n.setAttribute("type", String.valueOf(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length + 1;
    }


    /**
     * A transaction is identified by start, stop, pseudonym and partner. Role is not part of the
     * check, so two transactions that differ only in role are treated as the same.
     */
    public int insert(Transaction data) throws Exception
    {
        // check if transaction exists
        if (this.selectTransaction(data.getStartTime(),
                                   data.getStopTime(),
                                   data.getPseudonym(),
                                   data.getPartner()) != null)
        {
            throw new IllegalArgumentException("transaction exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(TRANSACTION));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[TRANSACTION]);
        n.appendChild(this.export(data));
        return 1;
    }


    public int insert(Transaction data, DataField[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD]);
        Element n = null;

        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("transaction", String.valueOf(data.getID()));
            n.setAttribute("data_field", String.valueOf(bindings[i].getID()));
            // Each transaction/data-field row gets its own id, because purpose and recipient rows
            // (DISCLOSURE_PURPOSE and DISCLOSURE_RECIPIENT) link to that id rather than to the
            // pair. autoID reads the table's last row, so every call sees the row appended just
            // before it.
            n.setAttribute("id", String.valueOf(this.autoID(TRANSACTION_DATA_FIELD)));
            node.appendChild(n);
        }
        return bindings.length;
    }


    /**
     * Disclosure purposes hang off the TRANSACTION_DATA_FIELD row for this pair: that row's id is
     * copied into each DISCLOSURE_PURPOSE row. The method returns 0 without writing anything when
     * the pair was never linked through insert(Transaction, DataField[]). Purpose rows are
     * appended without a duplicate check.
     */
    public int insert(Transaction data1, DataField data2, Purpose[] bindings) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, 
                                        this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
                                        "/child::*[attribute::transaction = \"" + String.valueOf(data1.getID()) + "\" and " + 
                                        "attribute::data_field = \"" + String.valueOf(data2.getID()) + "\"]");
        if (node == null) 
            return 0;

        // The link row's id was assigned by insert(Transaction, DataField[]) when that row was
        // written.
        String id = node.getAttribute("id");

        if (id == null)
        {
            int i = this.autoID(TRANSACTION_DATA_FIELD);
            id = String.valueOf(i);
            node.setAttribute("id", id);
        }

        Element n = null;
        // node is reused for the DISCLOSURE_PURPOSE table element now that the link id is known.
        node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[DISCLOSURE_PURPOSE]);


        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("id", id);
            n.setAttribute("purpose", String.valueOf(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length;
    }


    /**
     * Same scheme as the purpose variant, writing into DISCLOSURE_RECIPIENT. Returns 0 when the link row is
     * missing.
     */
    public int insert(Transaction data1, DataField data2, Recipient[] bindings) throws Exception
    {
        // The same link row as in the purpose variant is located first. Its id is what ties
        // recipient rows to the pair.
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, 
                                           this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
                                           "/child::*[attribute::transaction = \"" + String.valueOf(data1.getID()) + "\" and " + 
                                           "attribute::data_field = \"" + String.valueOf(data2.getID()) + "\"]");

        if (node == null) 
            return 0;

        String id = node.getAttribute("id");
        if (id == null)
        {
            int i = this.autoID(TRANSACTION_DATA_FIELD);
            id = String.valueOf(i);
            node.setAttribute("id", id);
        }

        Element n = null;
        // node is reused for the DISCLOSURE_RECIPIENT table element, and every new row gets the
        // link id plus one recipient id.
        node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[DISCLOSURE_RECIPIENT]);
        for (int i=0;i<bindings.length;i++)
        {
            n = this.doc.createElement(this.ITEM);
            n.setAttribute("id", id);
            n.setAttribute("recipient", String.valueOf(bindings[i].getID()));
            node.appendChild(n);
        }
        return bindings.length;
    }


    /**
     * Type names must be unique. The id is assigned from autoID when left at 0.
     */
    public int insert(Type data) throws Exception
    {
        // check if type exists
        if (this.selectType(data.getName()) != null)
        {
            throw new IllegalArgumentException("type exists");
        }
        if (data.getID() == 0)
        {
            data.setID(this.autoID(TYPE));
        }
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[TYPE]);
        n.appendChild(this.export(data));
        return 1;
    }


    public boolean isConnected()
    {
        return (this.doc != null);
    }


    /**
     * Always false in this class, so save writes the file on every disconnect.
     */
    public boolean isReadOnly() throws Exception
    {
        return false;
    }


    public Object[][] personTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PERSON] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    public Object[][] propertyTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PROPERTY] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    /**
     * Column 2 is the raw master key id string and is not looked up as a key.
     */
    public Object[][] pseudonymTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                            this.ROOT + DBI.TABLE_NAME[PSEUDONYM] + "/child::*");

        // Pseudonym Name Master Key
        Object[][] result = new Object[nl.getLength()][3];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
            result[i][2] = ((Element) nl.item(i)).getAttribute("master");
        }
        return result;
    }


    public Object[][] pseudonymTypeTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PSEUDONYM_TYPE] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    public Object[][] publicKeyTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY] + "/child::*");

        Object[][] result = new Object[nl.getLength()][1];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
        }
        return result;
    }


    public Object[][] roleTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[ROLE] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    /**
     * Parses with a builder from the namespace-aware factory. doc is replaced only after a parse
     * succeeds. A missing file shows up as FileNotFoundException, which connect handles by
     * building a new database.
     */
    private void openDocument(String filename) throws Exception
    {
        this.doc = this.dFactory.newDocumentBuilder().parse(
                        new InputSource(new FileInputStream(filename)));
                                       
    }


    /**
     * Column 0 is the name of the chain named by the chain attribute, so a rule whose chain row is
     * gone makes getName throw NullPointerException. The other columns are the stored strings.
     */
    public Object[][] ruleTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[RULE] + "/child::*");

        Object[][] result = new Object[nl.getLength()][5];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = this.selectChain(new Integer(((Element) nl.item(i)).getAttribute("chain")).intValue()).getName();
            result[i][1] = ((Element) nl.item(i)).getAttribute("rank");
            result[i][2] = ((Element) nl.item(i)).getAttribute("condition");
            result[i][3] = ((Element) nl.item(i)).getAttribute("action");
            result[i][4] = ((Element) nl.item(i)).getAttribute("parameter");
        }
        return result;
    }


    /**
     * Private; disconnect is its only caller, so the file is written once, at the end of a
     * session.
     */
    private void save() throws Exception
    {
        if (!this.isReadOnly())
        {
            this.writeDocument(this.filename);
        }
    }


    /**
     * Serializes the whole tree through an identity Transformer and overwrites the file. The
     * declared encoding is ISO-8859-1 and indentation is on. The whitespace that indentation puts
     * between rows is not selected by child::* when the file is read back.
     */
    private void writeDocument(String filename) throws Exception
    {
        Transformer    serializer = TransformerFactory.newInstance().newTransformer();
        FileWriter output = new FileWriter(filename);

        serializer.setOutputProperty(OutputKeys.ENCODING, "iso-8859-1");
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");
        serializer.transform(new DOMSource(this.doc), new StreamResult(output));
        output.close();
    }


    /**
     * Only ids are listed; the Base64 key material is not decoded.
     */
    public Object[][] secretKeyTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[SECRET_KEY] + "/child::*");

        Object[][] result = new Object[nl.getLength()][1];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
        }
        return result;
    }


    /**
     * Returns every category in document order, or an empty array for an empty table.
     */
    public Category[] selectCategory() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CATEGORY] + "/child::*");

        Category[] result = new Category[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importCategory(((Element) nl.item(i)));
        }
        return result;
    }


    /**
     * The id must match the stored attribute as a string. The result is null when no row matches.
     */
    public Category selectCategory(int id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CATEGORY] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importCategory(n);
    }


    /**
     * The name match is exact and case-sensitive, and only the first matching row is returned. The
     * insert methods use this to keep names unique.
     */
    public Category selectCategory(String name) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CATEGORY] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importCategory(n);
    }


    /**
     * Returns every purpose in document order.
     */
    public Purpose[] selectPurpose() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PURPOSE] + "/child::*");

        Purpose[] result = new Purpose[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importPurpose(((Element) nl.item(i)));
        }
        return result;
    }

    /**
     * Looks up a purpose by its id as a string, returning null when none matches.
     */
    public Purpose selectPurpose(int id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[PURPOSE] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importPurpose(n);
    }


    /**
     * Exact name match; the first row wins.
     */
    public Purpose selectPurpose(String name) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[PURPOSE] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importPurpose(n);
    }


    /**
     * Returns every recipient in document order.
     */
    public Recipient[] selectRecipient() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[RECIPIENT] + "/child::*");

        Recipient[] result = new Recipient[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importRecipient(((Element) nl.item(i)));
        }
        return result;
    }

    /**
     * Looks up a recipient by its id as a string, returning null when none matches.
     */
    public Recipient selectRecipient(int id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[RECIPIENT] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importRecipient(n);
    }


    /**
     * Exact name match; the first row wins.
     */
    public Recipient selectRecipient(String name) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[RECIPIENT] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importRecipient(n);
    }


    /**
     * Each row's id is read and looked up again through selectCertificate(byte[]), going from
     * string to bytes and back to string. If ids repeat, every entry resolves to the first
     * matching row.
     */
    public Certificate[] selectCertificate() throws Exception
    {
        NodeList nodes = XPathAPI.selectNodeList(this.doc, 
                                this.ROOT + DBI.TABLE_NAME[CERTIFICATE] + "/child::*");

        int n = nodes.getLength();
        Certificate[] result = new Certificate[n];

        for (int i=0;i<n;i++)
        {
            result[i] = this.selectCertificate(((Element) nodes.item(i)).getAttribute("id").getBytes());
        }
        return result;
    }


    /**
     * The byte id is turned into a String with the default charset and quoted with xpathLiteral,
     * matching how export stored it.
     */
    public Certificate selectCertificate(byte[] id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CERTIFICATE] +
                        "/child::*[attribute::id = " + XML.xpathLiteral(new String(id)) + "]");
        return (n == null) ? null : this.importCertificate(n);
    }


    /**
     * Collects the certificates linked through DATA_FIELD_CERTIFICATE. Passing them through a
     * HashSet removes duplicates as judged by the data class's equals and hashCode, drops the
     * table order, and folds any links that resolve to null into one null entry.
     */
    public Certificate[] selectCertificate(DataField data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[DATA_FIELD_CERTIFICATE] + 
            "/child::*[attribute::data_field = \"" + String.valueOf(data.getID()) + "\"]");

        Certificate[] result = new Certificate[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectCertificate(((Element) nl.item(i)).getAttribute("certificate").getBytes());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Certificate[]) s.toArray(new Certificate[s.size()]);
    }


    /**
     * Same HashSet step as in selectCertificate(DataField), applied to the categories found
     * through DATA_FIELD_CATEGORY rows.
     */
    public Category[] selectCategory(DataField data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[DATA_FIELD_CATEGORY] + 
            "/child::*[attribute::data_field = \"" + String.valueOf(data.getID()) + "\"]");

        Category[] result = new Category[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectCategory(new Integer(((Element) nl.item(i)).getAttribute("category")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Category[]) s.toArray(new Category[s.size()]);
    }


    /**
     * Select all certificates of a property.
     */
    public Certificate[] selectCertificate(Property data) throws Exception
    {
        // Certificates found through PROPERTY_CERTIFICATE, then reduced through a HashSet, so the
        // order is lost.
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PROPERTY_CERTIFICATE] + 
            "/child::*[attribute::property = \"" + String.valueOf(data.getID()) + "\"]");

        Certificate[] result = new Certificate[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectCertificate(((Element) nl.item(i)).getAttribute("certificate").getBytes());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Certificate[]) s.toArray(new Certificate[s.size()]);
    }


    /**
     * Select all certificates of a public key. isTestKey selects which
     * binding table is searched.
     */
    public Certificate[] selectCertificate(PublicKey data, boolean isTestKey) throws Exception
    {
        NodeList nl = null;

        // Test keys are bound through CERTIFICATE_PUBLIC_KEY and other keys through
        // PUBLIC_KEY_CERTIFICATE. The same split is used by insert(Certificate, PublicKey) and
        // insert(PublicKey, Certificate[]).
        if (isTestKey)
        {
            // Test keys are looked up in CERTIFICATE_PUBLIC_KEY, the table that
            // insert(Certificate, PublicKey) fills one row at a time.
            nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY] + 
            "/child::*[attribute::public_key = " + XML.xpathLiteral(new String(data.getID())) + "]");
        }
        else
        {
            nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE] + 
            "/child::*[attribute::public_key = " + XML.xpathLiteral(new String(data.getID())) + "]");
        }

        Certificate[] result = new Certificate[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectCertificate(((Element) nl.item(i)).getAttribute("certificate").getBytes());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Certificate[]) s.toArray(new Certificate[s.size()]);
    }


    /**
     * Reads each row's id and looks the chain up again by that id, so with repeated ids every
     * entry is the first matching chain.
     */
    public Chain[] selectChain() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CHAIN] + "/child::*");

        Chain[] result = new Chain[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectChain(new Integer(((Element) nl.item(i)).getAttribute("id")).intValue());
        }
        return result;
    }


    /**
     * Looks up a chain by its integer id written as a string, returning null when none matches.
     */
    public Chain selectChain(int id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CHAIN] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importChain(n);
    }


    /**
     * Exact name match. insert(Chain) uses it to reject duplicate names.
     */
    public Chain selectChain(String name) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CHAIN] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importChain(n);
    }


    /**
     * Returns all configuration items, with an empty string value for items that have no text.
     */
    public Configuration[] selectConfiguration() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[CONFIGURATION] + "/child::*");

        Configuration[] result = new Configuration[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importConfiguration((Element) nl.item(i));
        }
        return result;
    }

    /**
     * The id is quoted with xpathLiteral, so ids containing quotes are found as well.
     */
    public Configuration selectConfiguration(String id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CONFIGURATION] + 
                        "/child::*[attribute::id = " + XML.xpathLiteral(id) + "]");
        return (n == null) ? null : this.importConfiguration(n);
    }

    /**
     * Returns all rule sets, with an empty string value for rule sets that have no text.
     */
    public AppelRuleSet[] selectAppelRuleSet() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[APPELRULESET] + "/child::*");

        AppelRuleSet[] result = new AppelRuleSet[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importAppelRuleSet((Element) nl.item(i));
        }
        return result;
    }

    /**
     * Same quoted-id lookup as selectConfiguration(String), over the APPELRULESET table.
     */
    public AppelRuleSet selectAppelRuleSet(String id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[APPELRULESET] + 
                        "/child::*[attribute::id = " + XML.xpathLiteral(id) + "]");
        return (n == null) ? null : this.importAppelRuleSet(n);
    }


    /**
     * Each field's owner is looked up while it is imported, so this reads T_PARTNER and its
     * related tables once per row.
     */
    public DataField[] selectDataField() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[DATA_FIELD] + "/child::*");

        DataField[] result = new DataField[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importDataField((Element) nl.item(i));
        }
        return result;
    }


    /**
     * The certificate id string is matched in DATA_FIELD_CERTIFICATE, and each linked field id is
     * looked up again, then reduced through a HashSet.
     */
    public DataField[] selectDataField(Certificate data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[DATA_FIELD_CERTIFICATE] + 
            "/child::*[attribute::certificate = " + XML.xpathLiteral(new String(data.getID())) + "]");

        DataField[] result = new DataField[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectDataField(new Integer(((Element) nl.item(i)).getAttribute("data_field")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (DataField[]) s.toArray(new DataField[s.size()]);
    }


    /**
     * Looks up a data field by its integer id; the result is null when the row is missing.
     */
    public DataField selectDataField(int id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[DATA_FIELD] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importDataField(n);
    }


    /**
     * Matches the name across all owners and periods, then removes duplicates through a HashSet,
     * so the order is not kept.
     */
    public DataField[] selectDataField(String name) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[DATA_FIELD] + 
                "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");

        DataField[] result = new DataField[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importDataField((Element) nl.item(i));
        }
        Set s = new HashSet(Arrays.asList(result));
        return (DataField[]) s.toArray(new DataField[s.size()]);
    }


    /**
     * A null owner searches for the "0" that export writes for fields without an owner.
     */
    public DataField[] selectDataField(String name, TPartner owner) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[DATA_FIELD] + 
                "/child::*[attribute::name = " + XML.xpathLiteral(name) + " and " + 
                "attribute::owner = \"" + ((owner == null) ? "0" : String.valueOf(owner.getID())) + "\"" + "]");

        DataField[] result = new DataField[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importDataField((Element) nl.item(i));
        }
        Set s = new HashSet(Arrays.asList(result));
        return (DataField[]) s.toArray(new DataField[s.size()]);
    }


    /**
     * Unlike the name-based selects, the result is not passed through a HashSet, so it keeps
     * document order.
     */
    public DataField[] selectDataField(TPartner owner) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[DATA_FIELD] + 
                "/child::*[attribute::owner = \"" + ((owner == null) ? "0" : String.valueOf(owner.getID())) + "\"]");

        DataField[] result = new DataField[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importDataField((Element) nl.item(i));
        }
        return result;
    }


    /**
     * All four values must match exactly. Dates are compared as their millisecond strings, so both
     * must be non-null and equal to the millisecond.
     */
    public DataField selectDataField(TPartner owner, String name, Date valid_from, Date valid_until) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[DATA_FIELD] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + " and " + 
                        "attribute::owner = \"" + ((owner == null) ? "0" : String.valueOf(owner.getID())) + "\" and " + 
                        "attribute::valid_from = \"" + valid_from.getTime() + "\" and " + 
                        "attribute::valid_until = \"" + valid_until.getTime() + "\"" + "]");
        return (n == null) ? null : this.importDataField(n);
    }

    
    /**
     * Follows TRANSACTION_DATA_FIELD rows for this transaction to their field ids, looks each
     * field up, and removes duplicates through a HashSet.
     */
    public DataField[] selectDataField(Transaction data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
            "/child::*[attribute::transaction = \"" + String.valueOf(data.getID()) + "\"]");

        DataField[] result = new DataField[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectDataField(new Integer(((Element) nl.item(i)).getAttribute("data_field")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (DataField[]) s.toArray(new DataField[s.size()]);
    }


    /**
     * Follows transaction/data field to the link row's id, then to recipient rows in DISCLOSURE_RECIPIENT.
     * Returns an empty array when there is no link.
     */
    public Recipient[] selectRecipient(Transaction data1, DataField data2) throws Exception
    {
        Element elem = (Element) XPathAPI.selectSingleNode(this.doc, 
                                           this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
                                           "/child::*[attribute::transaction = \"" + String.valueOf(data1.getID()) + "\" and " + 
                                           "attribute::data_field = \"" + String.valueOf(data2.getID()) + "\"]");

        if (elem == null) 
            return new Recipient[0];

        // The link row's id, written by insert(Transaction, DataField[]), is the key that
        // disclosure rows refer to.
        String id = elem.getAttribute("id");

        if (id == null) 
            return new Recipient[0];

        // Rows in DISCLOSURE_RECIPIENT are matched by the link row's id, not by transaction or
        // field id. Each match is looked up through selectRecipient(int), and the result is not
        // deduplicated.
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                                              this.ROOT + DBI.TABLE_NAME[DISCLOSURE_RECIPIENT] + 
                                              "/child::*[attribute::id = \"" + id + "\"]");

        Recipient[] result = new Recipient[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectRecipient(new Integer(((Element) nl.item(i)).getAttribute("recipient")).intValue());
        }
        return result;
    }


    /**
     * Same path as selectRecipient(Transaction, DataField), following the link id into
     * DISCLOSURE_PURPOSE. It returns an empty array when there is no link.
     */
    public Purpose[] selectPurpose(Transaction data1, DataField data2) throws Exception
    {
        Element elem = (Element) XPathAPI.selectSingleNode(this.doc, 
                                         this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
                                         "/child::*[attribute::transaction = \"" + String.valueOf(data1.getID()) + "\" and " + 
                                         "attribute::data_field = \"" + String.valueOf(data2.getID()) + "\"]");

        if (elem == null) 
            return new Purpose[0];

        String id = elem.getAttribute("id");

        if (id == null) 
            return new Purpose[0];

        // Each DISCLOSURE_PURPOSE row with the link id gives one purpose, in document order,
        // without deduplication.
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                                              this.ROOT + DBI.TABLE_NAME[DISCLOSURE_PURPOSE] + 
                                              "/child::*[attribute::id = \"" + id + "\"]");

        Purpose[] result = new Purpose[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPurpose(new Integer(((Element) nl.item(i)).getAttribute("purpose")).intValue());
        }
        return result;
    }


    /**
     * Returns every person in document order.
     */
    public Person[] selectPerson() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PERSON] + "/child::*");

        Person[] result = new Person[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importPerson((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Looks up a person by its integer id written as a string.
     */
    public Person selectPerson(int id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[PERSON] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importPerson((Element) n);
    }


    /**
     * Exact name match, used by insert(Person) to reject duplicates.
     */
    public Person selectPerson(String name) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[PERSON] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importPerson((Element) n);
    }


    /**
     * Returns every property in document order.
     */
    public Property[] selectProperty() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PROPERTY] + "/child::*");

        Property[] result = new Property[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importProperty((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Looks up a property by its integer id written as a string.
     */
    public Property selectProperty(int id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[PROPERTY] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importProperty((Element) n);
    }


    /**
     * Follows PSEUDONYM_PROPERTY rows for this pseudonym to property ids, then deduplicates
     * through a HashSet.
     */
    public Property[] selectProperty(Pseudonym data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PROPERTY] + 
            "/child::*[attribute::pseudonym = \"" + String.valueOf(data.getID()) + "\"]");

        Property[] result = new Property[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectProperty(new Integer(((Element) nl.item(i)).getAttribute("property")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Property[]) s.toArray(new Property[s.size()]);
    }
    

    /**
     * Follows PSEUDONYM_PSEUDONYM_TYPE rows to type ids, then deduplicates through a HashSet.
     */
    public PseudonymType[] selectPseudonymType(Pseudonym data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE] + 
            "/child::*[attribute::pseudonym = \"" + String.valueOf(data.getID()) + "\"]");

        PseudonymType[] result = new PseudonymType[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPseudonymType(new Integer(((Element) nl.item(i)).getAttribute("pseudonym_type")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (PseudonymType[]) s.toArray(new PseudonymType[s.size()]);
    }
    

    /**
     * Exact name match, used by insert(Property) to reject duplicates.
     */
    public Property selectProperty(String name) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[PROPERTY] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importProperty((Element) n);
    }


    /**
     * Each pseudonym's master key is looked up in SECRET_KEY while it is imported.
     */
    public Pseudonym[] selectPseudonym() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PSEUDONYM] + "/child::*");

        Pseudonym[] result = new Pseudonym[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importPseudonym((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Looks up a pseudonym by its integer id written as a string.
     */
    public Pseudonym selectPseudonym(int id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[PSEUDONYM] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importPseudonym((Element) n);
    }


    /**
     * Reverse of selectProperty(Pseudonym): PSEUDONYM_PROPERTY rows with this property give
     * pseudonym ids.
     */
    public Pseudonym[] selectPseudonym(Property data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PROPERTY] + 
            "/child::*[attribute::property = \"" + String.valueOf(data.getID()) + "\"]");

        Pseudonym[] result = new Pseudonym[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPseudonym(new Integer(((Element) nl.item(i)).getAttribute("pseudonym")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Pseudonym[]) s.toArray(new Pseudonym[s.size()]);
    }


    /**
     * Reverse of selectPseudonymType(Pseudonym): rows with this type in PSEUDONYM_PSEUDONYM_TYPE
     * give pseudonym ids.
     */
    public Pseudonym[] selectPseudonym(PseudonymType data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE] + 
            "/child::*[attribute::pseudonym_type = \"" + String.valueOf(data.getID()) + "\"]");

        Pseudonym[] result = new Pseudonym[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPseudonym(new Integer(((Element) nl.item(i)).getAttribute("pseudonym")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Pseudonym[]) s.toArray(new Pseudonym[s.size()]);
    }


    /**
     * Searches TRANSACTION rows, so it returns the pseudonyms that took part in a transaction
     * under this role, found through transactions rather than through a binding table.
     */
    public Pseudonym[] selectPseudonym(Role data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
                "/child::*[attribute::role = \"" + String.valueOf(data.getID()) + "\"]");

        Pseudonym[] result = new Pseudonym[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPseudonym(new Integer(((Element) nl.item(i)).getAttribute("pseudonym")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Pseudonym[]) s.toArray(new Pseudonym[s.size()]);
    }


    /**
     * Same transaction-based search, narrowed to transactions where both the role and the partner
     * match.
     */
    public Pseudonym[] selectPseudonym(Role data1, TPartner data2) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
                "/child::*[attribute::role = \"" + String.valueOf(data1.getID()) + "\" and " + 
                "attribute::partner = \"" + String.valueOf(data2.getID()) + "\"]");

        Pseudonym[] result = new Pseudonym[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPseudonym(new Integer(((Element) nl.item(i)).getAttribute("pseudonym")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Pseudonym[]) s.toArray(new Pseudonym[s.size()]);
    }


    /**
     * Matches the master attribute against the secret key id string. insert(Pseudonym) relies on
     * this to keep one pseudonym per master key.
     */
    public Pseudonym selectPseudonym(SecretKey data) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PSEUDONYM] + 
                "/child::*[attribute::master = " + XML.xpathLiteral(new String(data.getID())) + "]");
        return (n == null) ? null : this.importPseudonym((Element) n);
    }


    /**
     * Exact name match; the first row wins.
     */
    public Pseudonym selectPseudonym(String name) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[PSEUDONYM] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importPseudonym((Element) n);
    }


    /**
     * Pseudonyms that appear in transactions with this partner, deduplicated through a HashSet.
     */
    public Pseudonym[] selectPseudonym(TPartner data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
        this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
        "/child::*[attribute::partner = \"" + String.valueOf(data.getID()) + "\"]");

        Pseudonym[] result = new Pseudonym[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPseudonym(new Integer(((Element) nl.item(i)).getAttribute("pseudonym")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Pseudonym[]) s.toArray(new Pseudonym[s.size()]);
    }


    /**
     * Returns every pseudonym type in document order.
     */
    public PseudonymType[] selectPseudonymType() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PSEUDONYM_TYPE] + "/child::*");

        PseudonymType[] result = new PseudonymType[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importPseudonymType((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Looks up a pseudonym type by its integer id written as a string.
     */
    public PseudonymType selectPseudonymType(int id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[PSEUDONYM_TYPE] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importPseudonymType((Element) n);
    }


    /**
     * ROLE_TPARTNER_PSEUDONYM_TYPE rows use the attributes role, tpartner and pseudonym_type. This
     * differs from the t_partner column of T_PARTNER_TYPE, so queries on each table must use that
     * table's own spelling.
     */
    public PseudonymType[] selectPseudonymType(Role data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE] + 
            "/child::*[attribute::role = \"" + String.valueOf(data.getID()) + "\"]");

        PseudonymType[] result = new PseudonymType[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPseudonymType(new Integer(((Element) nl.item(i)).getAttribute("pseudonym_type")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (PseudonymType[]) s.toArray(new PseudonymType[s.size()]);
    }

    /**
     * Matches on the tpartner attribute, without an underscore, as written by insert(Role,
     * TPartner, PseudonymType).
     */
    public PseudonymType[] selectPseudonymType(TPartner data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
            this.ROOT + DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE] + 
            "/child::*[attribute::tpartner = \"" + String.valueOf(data.getID()) + "\"]");

        PseudonymType[] result = new PseudonymType[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPseudonymType(new Integer(((Element) nl.item(i)).getAttribute("pseudonym_type")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (PseudonymType[]) s.toArray(new PseudonymType[s.size()]);
    }


    /**
     * Returns the type from the first row for the role and partner pair. Since that insert does
     * not prevent duplicates, any later rows for the pair are ignored.
     */
    public PseudonymType selectPseudonymType(Role data1, TPartner data2) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
            this.ROOT + DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE] + 
            "/child::*[attribute::role = \"" + String.valueOf(data1.getID()) + "\" and " + 
            "attribute::tpartner = \"" + String.valueOf(data2.getID()) + "\"]");

        return  (n == null) ? null : this.selectPseudonymType(new Integer(((Element) n).getAttribute("pseudonym_type")).intValue());
    }

    /**
     * Exact name match, used by insert(PseudonymType) to reject duplicates.
     */
    public PseudonymType selectPseudonymType(String name) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[PSEUDONYM_TYPE] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importPseudonymType((Element) n);
    }


    /**
     * Decodes every stored key encoding from Base64 while importing.
     */
    public PublicKey[] selectPublicKey() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY] + "/child::*");

        PublicKey[] result = new PublicKey[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importPublicKey((Element) nl.item(i));
        }
        return result;
    }


    /**
     * The byte id is turned into a String with the default charset and quoted, matching how export
     * stored it.
     */
    public PublicKey selectPublicKey(byte[] id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY] + 
                        "/child::*[attribute::id = " + XML.xpathLiteral(new String(id)) + "]");
        return  (n == null) ? null : this.importPublicKey((Element) n);
    }


    /**
     * Select all public keys of a certificate. areTestKeys selects which
     * binding table is searched.
     */
    public PublicKey[] selectPublicKey(Certificate data, boolean areTestKeys) throws Exception
    {
        NodeList nl = null;

        // As in selectCertificate(PublicKey, boolean), the flag picks CERTIFICATE_PUBLIC_KEY for
        // test keys and PUBLIC_KEY_CERTIFICATE otherwise.
        if (areTestKeys)
        {
            nl = XPathAPI.selectNodeList(this.doc, 
                    this.ROOT + DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY] + 
                    "/child::*[attribute::certificate = " + XML.xpathLiteral(new String(data.getID())) + "]");
        }
        else
        {    
            nl = XPathAPI.selectNodeList(this.doc, 
                    this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE] + 
                    "/child::*[attribute::certificate = " + XML.xpathLiteral(new String(data.getID())) + "]");
        }

        PublicKey[] result = new PublicKey[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectPublicKey(((Element) nl.item(i)).getAttribute("public_key").getBytes());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (PublicKey[]) s.toArray(new PublicKey[s.size()]);
    }


    /**
     * Returns every role in document order.
     */
    public Role[] selectRole() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[ROLE] + "/child::*");

        Role[] result = new Role[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importRole((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Looks up a role by its integer id written as a string.
     */
    public Role selectRole(int id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[ROLE] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return  (n == null) ? null : this.importRole((Element) n);
    }


    /**
     * Exact name match, used by insert(Role) to reject duplicates.
     */
    public Role selectRole(String name) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[ROLE] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return  (n == null) ? null : this.importRole((Element) n);
    }


    /**
     * Importing each rule also looks up its chain.
     */
    public Rule[] selectRule() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                                this.ROOT + DBI.TABLE_NAME[RULE] + "/child::*");

        Rule[] result = new Rule[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importRule((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Both values are compared as strings against the row's chain and rank attributes; the first
     * match is returned.
     */
    public Rule selectRule(int chain, int rank) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                                this.ROOT + DBI.TABLE_NAME[RULE] +
                                "/child::*[attribute::chain = \"" + String.valueOf(chain) + "\" and " +
                                "attribute::rank = \"" + String.valueOf(rank) + "\"]");
        return (n == null) ? null : this.importRule((Element) n);
    }


    /**
     * Decodes every stored key from Base64 while importing.
     */
    public SecretKey[] selectSecretKey() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[SECRET_KEY] + "/child::*");

        SecretKey[] result = new SecretKey[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importSecretKey((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Matches on the default-charset string of the byte id. importPseudonym uses it to resolve a
     * master key.
     */
    public SecretKey selectSecretKey(byte[] id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[SECRET_KEY] + 
                "/child::*[attribute::id = " + XML.xpathLiteral(new String(id)) + "]");
        return  (n == null) ? null : this.importSecretKey((Element) n);
    }


    /**
     * Each partner's public key and person are looked up while importing.
     */
    public TPartner[] selectTPartner() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[T_PARTNER] + "/child::*");

        TPartner[] result = new TPartner[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importTPartner((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Looks up a partner by its integer id. Owner and transaction lookups reach here with the
     * stored ids, including 0 for fields without an owner.
     */
    public TPartner selectTPartner(int id) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[T_PARTNER] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importTPartner(n);
    }


    /**
     * Matches the public_key attribute against the key id string. insert(TPartner) uses it to keep
     * one partner per key.
     */
    public TPartner selectTPartner(PublicKey data) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[T_PARTNER] + 
                "/child::*[attribute::public_key = " + XML.xpathLiteral(new String(data.getID())) + "]");
        return (n == null) ? null : this.importTPartner((Element) n);
    }


    /**
     * Exact name match; the first row wins.
     */
    public TPartner selectTPartner(String name) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[T_PARTNER] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return  (n == null) ? null : this.importTPartner((Element) n);
    }


    /**
     * Follows T_PARTNER_TYPE rows with this type to partner ids, then deduplicates through a
     * HashSet.
     */
    public TPartner[] selectTPartner(Type type) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[T_PARTNER_TYPE] + 
                "/child::*[attribute::type = \"" + type.getID() + "\"]");

        TPartner[] result = new TPartner[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectTPartner(new Integer(((Element) nl.item(i)).getAttribute("t_partner")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (TPartner[]) s.toArray(new TPartner[s.size()]);
    }


    /**
     * Each row is looked up again through selectTransaction(int), which parses the id and runs the
     * full import with its related lookups.
     */
    public Transaction[] selectTransaction() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + "/child::*");

        Transaction[] result = new Transaction[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectTransaction(new Integer(((Element) nl.item(i)).getAttribute("id")).intValue());
        }
        return result;
    }


    /**
     * Every value must match exactly, with the times compared as millisecond strings.
     * insert(Transaction) uses this as its duplicate check.
     */
    public Transaction selectTransaction(Date start, Date stop, Pseudonym pseudonym, TPartner partner) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
                "/child::*[attribute::start = \"" + String.valueOf(start.getTime()) + "\" and " +
                "attribute::stop = \"" + String.valueOf(stop.getTime()) + "\" and " + 
                "attribute::pseudonym = \"" + String.valueOf(pseudonym.getID()) + "\" and " + 
                "attribute::partner = \"" + String.valueOf(partner.getID()) + "\"]");
        return (n == null) ? null : this.importTransaction((Element) n);
    }


    /**
     * Looks up a transaction by its integer id written as a string.
     */
    public Transaction selectTransaction(int id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                                this.ROOT + DBI.TABLE_NAME[TRANSACTION] +
                                "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importTransaction((Element) n);
    }


    /**
     * Imports the matching rows directly and deduplicates them through a HashSet.
     */
    public Transaction[] selectTransaction(Pseudonym data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
                "/child::*[attribute::pseudonym = \"" + String.valueOf(data.getID()) + "\"]");

        Transaction[] result = new Transaction[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importTransaction((Element) nl.item(i));
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Transaction[]) s.toArray(new Transaction[s.size()]);
    }


    /**
     * Imports the matching rows directly and deduplicates them through a HashSet.
     */
    public Transaction[] selectTransaction(TPartner data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
                "/child::*[attribute::partner = \"" + String.valueOf(data.getID()) + "\"]");

        Transaction[] result = new Transaction[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importTransaction((Element) nl.item(i));
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Transaction[]) s.toArray(new Transaction[s.size()]);
    }


    /**
     * Imports the matching rows directly and deduplicates them through a HashSet.
     */
    public Transaction[] selectTransaction(Role data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
                "/child::*[attribute::role = \"" + String.valueOf(data.getID()) + "\"]");

        Transaction[] result = new Transaction[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importTransaction((Element) nl.item(i));
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Transaction[]) s.toArray(new Transaction[s.size()]);
    }


    /**
     * Builds the HashSet directly, so a transaction linked to the field by several rows appears
     * only once.
     */
    public Transaction[] selectTransaction(DataField data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
                "/child::*[attribute::data_field = \"" + String.valueOf(data.getID()) + "\"]");

        HashSet result = new HashSet();

        for (int i=0;i<nl.getLength();i++)
        {
            result.add(this.selectTransaction(new Integer(((Element) nl.item(i)).getAttribute("transaction")).intValue()));
        }
        return (Transaction[]) result.toArray(new Transaction[result.size()]);
    }


    /**
     * Matches transactions on both role and partner, then deduplicates them.
     */
    public Transaction[] selectTransaction(Role data1, TPartner data2) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
                "/child::*[attribute::role = \"" + String.valueOf(data1.getID()) + "\" and " + 
                "attribute::partner = \"" + String.valueOf(data2.getID()) + "\"]");

        Transaction[] result = new Transaction[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importTransaction((Element) nl.item(i));
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Transaction[]) s.toArray(new Transaction[s.size()]);
    }


    /**
     * Returns every type in document order.
     */
    public Type[] selectType() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TYPE] + "/child::*");

        Type[] result = new Type[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.importType((Element) nl.item(i));
        }
        return result;
    }


    /**
     * Looks up a type by its integer id written as a string.
     */
    public Type selectType(int id) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[TYPE] + 
                        "/child::*[attribute::id = \"" + String.valueOf(id) + "\"]");
        return (n == null) ? null : this.importType((Element) n);
    }


    /**
     * Exact name match, used by insert(Type) to reject duplicates.
     */
    public Type selectType(String name) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[TYPE] + 
                        "/child::*[attribute::name = " + XML.xpathLiteral(name) + "]");
        return (n == null) ? null : this.importType((Element) n);
    }


    /**
     * Follows T_PARTNER_TYPE rows for this partner to type ids, then deduplicates through a
     * HashSet.
     */
    public Type[] selectType(TPartner data) throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[T_PARTNER_TYPE] + 
                "/child::*[attribute::t_partner = \"" + String.valueOf(data.getID()) + "\"]");

        Type[] result = new Type[nl.getLength()];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i] = this.selectType(new Integer(((Element) nl.item(i)).getAttribute("type")).intValue());
        }
        Set s = new HashSet(Arrays.asList(result));
        return (Type[]) s.toArray(new Type[s.size()]);
    }


    /**
     * The public key column is the raw id string. The person column is that person's name, looked
     * up by id, and is null when the attribute is absent.
     */
    public Object[][] tPartnerTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                                this.ROOT + DBI.TABLE_NAME[T_PARTNER] + "/child::*");

        // TPartner Name PublicKey Person
        Object[][] result = new Object[nl.getLength()][4];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
            result[i][2] = ((Element) nl.item(i)).getAttribute("public_key");

            String person = ((Element) nl.item(i)).getAttribute("person");
            result[i][3] = (person.length() == 0) ? null : 
                                this.selectPerson(new Integer(person).intValue()).getName();
        }
        return result;
    }


    /**
     * Pseudonym, partner and role are shown by name, and an empty attribute gives null. A stored
     * id whose row is gone makes getName throw NullPointerException.
     */
    public Object[][] transactionTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                                this.ROOT + DBI.TABLE_NAME[TRANSACTION] + "/child::*");

        // ID Start Stop Pseudonym Partner Role
        Object[][] result = new Object[nl.getLength()][6];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("start");
            result[i][2] = ((Element) nl.item(i)).getAttribute("stop");

            String temp = ((Element) nl.item(i)).getAttribute("pseudonym");
            result[i][3] = (temp.length() == 0) ? null :
                                this.selectPseudonym(new Integer(temp).intValue()).getName();

            temp = ((Element) nl.item(i)).getAttribute("partner");
            result[i][4] = (temp.length() == 0) ? null :
                                this.selectTPartner(new Integer(temp).intValue()).getName();

            temp = ((Element) nl.item(i)).getAttribute("role");
            result[i][5] = (temp.length() == 0) ? null :
                                this.selectRole(new Integer(temp).intValue()).getName();
        }
        return result;
    }


    public Object[][] typeTable() throws Exception
    {
        NodeList nl = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TYPE] + "/child::*");

        Object[][] result = new Object[nl.getLength()][2];

        for (int i=0;i<nl.getLength();i++)
        {
            result[i][0] = ((Element) nl.item(i)).getAttribute("id");
            result[i][1] = ((Element) nl.item(i)).getAttribute("name");
        }
        return result;
    }


    /**
     * Only the name attribute is rewritten, and the id is left as it is. The method returns 0 when
     * no row has that id, and it does not check the new name for duplicates.
     */
    public int update(Category data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CATEGORY] +
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Renames in place; returns 0 when the id is unknown.
     */
    public int update(Purpose data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[PURPOSE] +
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Renames in place; returns 0 when the id is unknown.
     */
    public int update(Recipient data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc,
                            this.ROOT + DBI.TABLE_NAME[RECIPIENT] + 
                            "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Renames the chain only. Rules refer to the chain by id, so they stay attached.
     */
    public int update(Chain data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CHAIN] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Finds the rule by the chain and rank passed as separate arguments, not by the Rule's own
     * chain and rank. Condition, action and parameter are overwritten, while the stored chain and
     * rank keep their values.
     */
    public int update(Chain chain, int rank, Rule data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[RULE] +  
                    "/child::*[attribute::chain = \"" + String.valueOf(chain.getID()) + "\" and " +
                            "attribute::rank = \"" + String.valueOf(rank) + "\"]");
        if (n != null)
        {
            n.setAttribute("condition", data.getCondition());
            n.setAttribute("action", data.getAction());
            n.setAttribute("parameter", data.getParameter());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Replaces the whole element with a newly exported one in the same position, so both id and
     * value come from data.
     */
    public int update(Configuration data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[CONFIGURATION] + 
                        "/child::*[attribute::id = " + XML.xpathLiteral(data.getID()) + "]");
        if (n != null)
        {
            n.getParentNode().replaceChild(this.export(data), n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Same whole-element replacement as for a configuration, over the APPELRULESET table.
     */
    public int update(AppelRuleSet data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[APPELRULESET] + 
                        "/child::*[attribute::id = " + XML.xpathLiteral(data.getID()) + "]");
        if (n != null)
        {
            n.getParentNode().replaceChild(this.export(data), n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * The row is rebuilt by export in the same position, so document order, and therefore autoID,
     * is unaffected. Binding rows that name the field id are left untouched.
     */
    public int update(DataField data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[DATA_FIELD] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.getParentNode().replaceChild(this.export(data), n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Set the table of bindings of certificates for a datafield.
     */
    public int set(DataField data, Certificate[] bindings) throws Exception
    {
        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
            this.ROOT + DBI.TABLE_NAME[DATA_FIELD_CERTIFICATE] + 
            "/child::*[attribute::data_field = \"" + String.valueOf(data.getID()) + "\"]");
        // Matching rows are first copied into a Vector and removed only after the iterator is
        // detached, so the tree does not change while the iterator is still walking it.
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        // Only nodes returned by the iterator are stored, so the null test never stops the loop
        // early and every collected row is removed.
        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        // The new group is written through insert, so the count is one more than the number of
        // bindings; for example, an empty array clears the group and returns 1.
        return this.insert(data, bindings);
    }


    /**
     * Set the table of bindings of categories for a datafield.
     */
    public int set(DataField data, Category[] bindings) throws Exception
    {
        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
            this.ROOT + DBI.TABLE_NAME[DATA_FIELD_CATEGORY] + 
            "/child::*[attribute::data_field = \"" + String.valueOf(data.getID()) + "\"]");
        // Same collect-then-remove pattern for DATA_FIELD_CATEGORY rows of this field, followed by
        // insert.
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        return this.insert(data, bindings);
    }


    /**
     * Renames in place; returns 0 when the id is unknown.
     */
    public int update(Person data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[PERSON] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Renames in place; returns 0 when the id is unknown.
     */
    public int update(Property data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[PROPERTY] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Set the table of bindings of certificates for a property.
     */
    public int set(Property data, Certificate[] bindings) throws Exception
    {
        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PROPERTY_CERTIFICATE] + 
            "/child::*[attribute::property = \"" + String.valueOf(data.getID()) + "\"]");
        // Same collect-then-remove pattern for PROPERTY_CERTIFICATE rows of this property,
        // followed by insert.
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        return this.insert(data, bindings);
    }


    /**
     * The name is always rewritten, but the master attribute is written only when a master key is
     * given. A pseudonym without one therefore leaves any stored master as it is.
     */
    public int update(Pseudonym data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[PSEUDONYM] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            if (data.getMasterKey() != null)
            {
                n.setAttribute("master", new String(data.getMasterKey().getID()));
            }
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Set the table of bindings of properties for a pseudonym.
     */
    public int set(Pseudonym data, Property[] bindings) throws Exception
    {
        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PROPERTY] + 
            "/child::*[attribute::pseudonym = \"" + String.valueOf(data.getID()) + "\"]");
        // Collect-then-remove over PSEUDONYM_PROPERTY rows for this pseudonym, then insert writes
        // the new set.
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        return this.insert(data, bindings);
    }


    public int set(Pseudonym data, PseudonymType[] bindings) throws Exception
    {
        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PSEUDONYM_PSEUDONYM_TYPE] + 
            "/child::*[attribute::pseudonym = \"" + String.valueOf(data.getID()) + "\"]");
        // Collect-then-remove over PSEUDONYM_PSEUDONYM_TYPE rows for this pseudonym, then insert
        // writes the new set.
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        return this.insert(data, bindings);
    }


    /**
     * Renames in place; returns 0 when the id is unknown.
     */
    public int update(PseudonymType data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[PSEUDONYM_TYPE] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Set the bindings of the public key
     * @param bindings test certificates to be set
     */
    public int set(PublicKey data, Certificate[] bindings) throws Exception
    {
        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
            this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE] + 
            "/child::*[attribute::public_key = " + XML.xpathLiteral(new String(data.getID())) + "]");
        // Clears and rewrites this key's PUBLIC_KEY_CERTIFICATE rows, the table insert(PublicKey,
        // Certificate[]) writes. Rows in CERTIFICATE_PUBLIC_KEY stay.
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        return this.insert(data, bindings);
    }


    /**
     * Renames in place; returns 0 when the id is unknown.
     */
    public int update(Role data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[ROLE] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");

        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * The row is rebuilt by export, so a partner whose public key or person is now null loses that
     * attribute.
     */
    public int update(TPartner data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[T_PARTNER] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.getParentNode().replaceChild(this.export(data), n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Set the table of bindings of types for a tpartner.
     */
    public int set(TPartner data, Type[] bindings) throws Exception
    {
        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
            this.ROOT + DBI.TABLE_NAME[T_PARTNER_TYPE] + 
            "/child::*[attribute::t_partner = \"" + String.valueOf(data.getID()) + "\"]");
        // Collect-then-remove over T_PARTNER_TYPE rows for this partner, then insert writes the
        // new set.
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        return this.insert(data, bindings);
    }


    /**
     * Whole-row replacement, so a transaction with no role loses its role attribute.
     */
    public int update(Transaction data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
                        this.ROOT + DBI.TABLE_NAME[TRANSACTION] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");

        if (n != null)
        {
            n.getParentNode().replaceChild(this.export(data), n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Set the bindings of the transaction.
     * Remove all previous bindings and store the current ones.
     */
    public int set(Transaction data, DataField[] bindings) throws Exception
    {
        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
            this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
            "/child::*[attribute::transaction = \"" + String.valueOf(data.getID()) + "\"]");
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        // The purposes and recipients of each link go with it, as autoID may issue its id again.
        for (int i = v.size() - 1; i >= 0; i--)
        {
            // The loop counts down from the Vector's size before disclosure rows are added, so
            // rows appended to v are never read as link rows themselves. The | union gathers the
            // matches from both disclosure tables in one query.
            String id = "[attribute::id = \"" + ((Element) v.elementAt(i)).getAttribute("id") + "\"]";
            NodeList d = XPathAPI.selectNodeList(this.doc, 
                this.ROOT + DBI.TABLE_NAME[DISCLOSURE_PURPOSE] + "/child::*" + id + " | " +
                this.ROOT + DBI.TABLE_NAME[DISCLOSURE_RECIPIENT] + "/child::*" + id);
            for (int j = 0; j < d.getLength(); j++)
            {
                v.addElement(d.item(j));
            }
        }
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        // insert creates new link rows with ids from autoID and returns bindings.length, without
        // the extra one the other binding inserts add.
        return this.insert(data, bindings);
    }


    /**
     * The link row must exist; for a pair that was never linked, elem is null and getAttribute
     * throws NullPointerException. Only DISCLOSURE_PURPOSE rows with the link id are cleared, so
     * recipients stay.
     */
    public int update(Transaction data1, DataField data2, Purpose[] bindings) throws Exception
    {
        Element elem = (Element) XPathAPI.selectSingleNode(this.doc, 
                this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
                "/child::*[attribute::transaction = \"" + String.valueOf(data1.getID()) + "\" and " + 
                    "attribute::data_field = \"" + String.valueOf(data2.getID()) + "\"]");

        String id = elem.getAttribute("id");
        if (id == null)
        {
            int i = this.autoID(TRANSACTION_DATA_FIELD);
            id = String.valueOf(i);
            elem.setAttribute("id", id);
        }

        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
                                this.ROOT + DBI.TABLE_NAME[DISCLOSURE_PURPOSE] + 
                                "/child::*[attribute::id = \"" + id + "\"]");
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        // insert looks the link row up again and appends the new purpose rows, returning
        // bindings.length.
        return this.insert(data1, data2, bindings);
    }


    /**
     * Mirror of the purpose update: it requires the link row, clears only DISCLOSURE_RECIPIENT
     * rows with its id, and then inserts the new recipients.
     */
    public int update(Transaction data1, DataField data2, Recipient[] bindings) throws Exception
    {
        Element elem = (Element) XPathAPI.selectSingleNode(this.doc, 
                            this.ROOT + DBI.TABLE_NAME[TRANSACTION_DATA_FIELD] + 
                            "/child::*[attribute::transaction = \"" + String.valueOf(data1.getID()) + "\" and " + 
                                "attribute::data_field = \"" + String.valueOf(data2.getID()) + "\"]");

        String id = elem.getAttribute("id");
        if (id == null)
        {
            int i = this.autoID(TRANSACTION_DATA_FIELD);
            id = String.valueOf(i);
            elem.setAttribute("id", id);
        }

        // delete all entries
        NodeIterator nl = XPathAPI.selectNodeIterator(this.doc, 
                                this.ROOT + DBI.TABLE_NAME[DISCLOSURE_RECIPIENT] + 
                                "/child::*[attribute::id = \"" + id + "\"]");
        Vector v = new Vector();
        Node n = nl.nextNode();
        Node p = null;

        while (n != null)
        {
            v.addElement(n);
            n = nl.nextNode();
        }
        nl.detach();
        Enumeration e = v.elements();

        while (e.hasMoreElements() && ((p = (Node) e.nextElement()) != null))
        {
            p.getParentNode().removeChild(p);
            p = null;
        }
        return this.insert(data1, data2, bindings);
    }


    /**
     * Renames in place; returns 0 when the id is unknown.
     */
    public int update(Type data) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc,
                        this.ROOT + DBI.TABLE_NAME[TYPE] + 
                        "/child::*[attribute::id = \"" + String.valueOf(data.getID()) + "\"]");
        if (n != null)
        {
            n.setAttribute("name", data.getName());
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Adds a row without checking for an existing role and partner pair. selectPseudonymType(Role,
     * TPartner), update and delete then act only on the first such row.
     */
    public int insert(Role data1, TPartner data2, PseudonymType binding) throws Exception
    {
        Element node = (Element) XPathAPI.selectSingleNode(this.doc, this.ROOT + DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE]);
        Element n = null;

        n = this.doc.createElement(this.ITEM);
        n.setAttribute("role", String.valueOf(data1.getID()));
        n.setAttribute("tpartner", String.valueOf(data2.getID()));
        n.setAttribute("pseudonym_type", String.valueOf(binding.getID()));
        node.appendChild(n);
        return 1;
    }


    /**
     * Changes the type on the first row for the pair and returns 0 when the pair has no row.
     */
    public int update(Role data1, TPartner data2, PseudonymType binding) throws Exception
    {
        Element n = (Element) XPathAPI.selectSingleNode(this.doc, 
            this.ROOT + DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE] + 
            "/child::*[attribute::role = \"" + String.valueOf(data1.getID()) + "\" and " + 
            "attribute::tpartner = \"" + String.valueOf(data2.getID()) + "\"]");

        if (n != null)
        {
            n.setAttribute("pseudonym_type", String.valueOf(binding.getID()));
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Removes only the first row for the pair, returning 1 or 0.
     */
    public int delete(Role data1, TPartner data2) throws Exception
    {
        Node n = XPathAPI.selectSingleNode(this.doc, 
            this.ROOT + DBI.TABLE_NAME[ROLE_TPARTNER_PSEUDONYM_TYPE] + 
            "/child::*[attribute::role = \"" + String.valueOf(data1.getID()) + "\" and " + 
            "attribute::tpartner = \"" + String.valueOf(data2.getID()) + "\"]");

        if (n != null)
        {
            n.getParentNode().removeChild(n);
            return 1;
        }
        else
        {
            return 0;
        }
    }


    /**
     * Select all certificates needed to verify the given signedKey. The
     * certificates have to verify one of the public keys given in signKeys.
     * The search will return no certificates if no such list can be build.
     * @return either a list of certificates or an empty array
     */
    public Certificate[] selectCertificate(PublicKey signedKey, PublicKey[] signKeys) throws Exception
    {
        // Also serves as the zero-length template for toArray at the end, which then creates a new
        // array of the list's size.
        Certificate[] result = new Certificate[0];
        if (signKeys.length < 1)
            return result;

        // Certificates bound to signedKey as a regular key (PUBLIC_KEY_CERTIFICATE).
        NodeList nl = XPathAPI.selectNodeList(this.doc,
                    this.ROOT + DBI.TABLE_NAME[PUBLIC_KEY_CERTIFICATE] +
                    "/child::*[attribute::public_key = " + XML.xpathLiteral(new String(signedKey.getID())) + "]");

        if (nl == null || nl.getLength() < 1)
            return new Certificate[0];

        // One node list per signing key, in the same order as signKeys.
        NodeList[] nla = new NodeList[signKeys.length];

        // Certificates bound to each signing key as a test key (CERTIFICATE_PUBLIC_KEY).
        for (int i=0;i<nla.length;i++)
            nla[i] = XPathAPI.selectNodeList(this.doc, 
                             this.ROOT + DBI.TABLE_NAME[CERTIFICATE_PUBLIC_KEY] + 
                             "/child::*[attribute::public_key = " + XML.xpathLiteral(new String(signKeys[i].getID())) + "]");

        /* nl.item(k) bindings of signedKey
         * nla[i].item(j) bindings of signKeys[i]
         */        
        List l = new ArrayList();

        // A certificate qualifies when its id appears both in the signed key's
        // PUBLIC_KEY_CERTIFICATE rows and in a signing key's CERTIFICATE_PUBLIC_KEY rows. For
        // example, a signed key bound to A and B, with signKeys[0] test-bound to B and C, gives
        // [B]. There is no deduplication, so a certificate shared with two signing keys appears
        // once per key, in signKeys order.
        for (int i=0;i<nla.length;i++)
            for (int j=0;nla[i] != null && j<nla[i].getLength();j++)
                for (int k=0;k<nl.getLength();k++)
                {
                    Element elem1 = (Element) nl.item(k);
                    Element elem2 = (Element) nla[i].item(j);
                    if (elem1 != null && elem2 != null)
                    {
                        String cid1 = elem1.getAttribute("certificate");
                        String cid2 = elem2.getAttribute("certificate");
                        if (cid1 != null && cid1.equals(cid2))
                        {
                            // The matched id is looked up in CERTIFICATE, and a link to a
                            // certificate row that no longer exists adds null to the list.
                            Certificate c = this.selectCertificate(cid1.getBytes());
                            l.add(c);
                        }
                    }
                }
        result = (Certificate[]) l.toArray(result);
        return result;
    }

}
