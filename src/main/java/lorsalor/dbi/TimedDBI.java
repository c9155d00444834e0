/*
 * Wraps another DBI, forwards calls to it and measures how many wall-clock milliseconds each
 * forwarded call takes, keeping per-label statistics in the notes table. Each wrapper reads the
 * clock, calls the delegate, reads the clock again and passes a fixed signature label and the
 * difference to out(). out() creates or updates a four-slot array holding sum, min, max and count.
 * The constructor registers the object itself, a Thread, as a JVM shutdown hook, so run() prints
 * the summary table at exit; disconnect() instead unregisters the hook and prints the table
 * directly. A call that throws leaves before out() runs, so only completed calls are counted.
 */
package lorsalor.dbi;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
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
 * Decorator to measure execution of the runtime of the DBI.
 */

public class TimedDBI extends Thread implements lorsalor.dbi.DBI {

   /**
    *  True if debug messages shall be printed.
    */
   public static boolean debug = false;
   
   /** 
    * The encapsulated DBI to which delegate all invocations.
    */
   private DBI dbi = null;
   
   /**
    * Map of execution statistics.
    */
   private Hashtable notes = new Hashtable();

   /**
    * @param  timed  Another DBI to which delegate all invocations.
    */
   public TimedDBI ( DBI timed ) {
      // The delegate is stored without a null check, so a null argument fails only later, at the
      // first forwarded call or in disconnect(), where the delegate is dereferenced.
      this.dbi = timed;
      try {
         // Registering this object means the JVM starts this thread at shutdown, and run() prints
         // the report then. Runtime throws IllegalArgumentException if the hook is already
         // registered and IllegalStateException once shutdown has begun; both are caught below.
         Runtime.getRuntime().addShutdownHook(this);
      } catch ( Exception e ) {
         // After a failed registration the wrapper still forwards and records every call. Only the
         // automatic report at exit is lost, and disconnect() still prints the table because the
         // thread is never started.
         System.err.println("WAR: Can't register Shutdown Hook. Methodtraces are not available.");
         System.err.println("INF: Reason: "+e.getMessage());
      }
   }

   /**
    * Returns the current time in ms.
    * @return  Current time.
    */
   private long t () {
      // The clock is wall-clock milliseconds, so a call shorter than the clock's granularity
      // records 0 ms. A system clock adjustment during a call can skew the difference, even making
      // it negative.
      return System.currentTimeMillis();
   }

   /**
    * Prints the method executed and the time consumed and gathers summary statistics.
    * @param  s     The method executed.
    * @param  diff  The time consumed.
    */
   private void out ( String s, long diff ) {
      // debug is static, so switching it on or off affects every TimedDBI instance at once. Each
      // printed line names the delegate through its toString() and then gives the label and the
      // duration.
      if ( debug )
         System.out.println(this.dbi.toString()+"#"+s+": "+diff+" ms");
      // The label is the map key, so all calls passing the same label share one row. The array
      // slots are 0 sum of durations, 1 smallest duration, 2 largest duration and 3 number of
      // calls.
      long [] last = (long [])this.notes.get(s);
      if ( last == null ) {
         // A first call seeds sum, min and max with the same duration and the count with 1. A
         // stored count is therefore never zero, and run() can always divide by it; for example, a
         // first 12 ms call stores {12, 12, 12, 1}.
         last = new long [] { diff, diff, diff, 1 };
         this.notes.put(s,last);
      } else {
         // The stored array is changed in place, so no second put is needed. Example: starting
         // from {12, 12, 12, 1}, a 5 ms call gives {17, 5, 12, 2}, and a later 30 ms call gives
         // {47, 5, 30, 3}.
         last[0] += diff;
         last[1] = last[1] > diff ? diff : last[1];
         last[2] = last[2] < diff ? diff : last[2];
         last[3] += 1;
      }
   }

   /**
    * Pads the string with spaces to the given length.
    */
   private String format ( String s, int l ) {
      // The padding is cut from a fixed literal of spaces, so l must lie between s.length() and
      // the literal's length. A label longer than l, or an l beyond the literal, makes substring
      // throw StringIndexOutOfBoundsException.
      return s+("                                                   ").substring(0,l-s.length());
   }

   /**
    * Thread implementation that prints the summary statistics.
    */
   public void run () {
      // The name column starts at 14 characters, which leaves room for the header text "DBI
      // usage:". It then grows to the longest recorded label, so every row's tab-separated numbers
      // start after a name padded to the same width.
      int l = 14;
      // The keys are walked twice: the first pass only finds the width, and the second prints the
      // rows. With no recorded calls, only the two header lines appear.
      Enumeration e = this.notes.keys();
      while ( e.hasMoreElements() ) {
         // The cast holds because out() is the only code that puts entries into notes, and it
         // always uses a String label.
         String k = (String)e.nextElement();
         l = l < k.length() ? k.length() : l;
      }
      // The report goes to System.out whether or not debug is set. When debug is off, this header
      // is the only output naming the delegate.
      System.out.println("Report for: "+dbi);
      // The header columns follow the order in which each row prints its values. avg and cor are
      // computed at print time and are not stored in the array.
      System.out.println(format("DBI usage:",l)+"\tsum ms\tmin ms\tmax ms\tcount\tavg ms\tcor ms");
      e = this.notes.keys();
      while ( e.hasMoreElements() ) {
         String k = (String)e.nextElement();
         // This is the same array out() updates, so the printed numbers are whatever it holds when
         // this line runs.
         long [] last = (long [])this.notes.get(k);
         // avg is sum divided by count, truncated by integer division. cor leaves out the single
         // slowest call: (sum - max) / (count - 1). Example: calls of 10, 20 and 90 ms give sum
         // 120, min 10, max 90, count 3, avg 40 and cor (120 - 90) / 2 = 15. With one call, cor
         // equals avg.
         System.out.println(
            format(k,l)+"\t"
              +last[0]+"\t"+last[1]+"\t"+last[2]+"\t"+last[3]+"\t"+
               (last[0]/last[3])+"\t"+
                  (last[3] > 1 ? (last[0]-last[2])/(last[3]-1) : last[0]/last[3])
            );
      }
   }

   /**
    * @see lorsalor.dbi.DBI#appelRuleSetTable()
    */
   public Object [][] appelRuleSetTable () throws Exception {
      // The clock is read just before the delegate is entered and again just after it returns. The
      // recorded time covers only the delegate's work, including building the table array, and not
      // the bookkeeping in out().
      long s = t();
      Object [][] r = dbi.appelRuleSetTable();
      // s is reused: before this line it holds the start time, and after it the elapsed
      // milliseconds that out() expects as its second argument.
      s = t() - s;
      // If the delegate throws, the exception skips this line, so a failed table read leaves no
      // trace in the count, sum or extremes.
      out("appelRuleSetTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#purposeTable()
    */
   public Object [][] purposeTable () throws Exception {
      long s = t();
      // Each table getter has its own fixed label, so the report keeps one row per table, and
      // repeated reads of the same table add up in that row.
      Object [][] r = dbi.purposeTable();
      s = t() - s;
      out("purposeTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#recipientTable()
    */
   public Object [][] recipientTable () throws Exception {
      long s = t();
      // The array handed back is the delegate's own object; this wrapper makes no copy of it.
      Object [][] r = dbi.recipientTable();
      s = t() - s;
      out("recipientTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#categoryTable()
    */
   public Object [][] categoryTable () throws Exception {
      long s = t();
      Object [][] r = dbi.categoryTable();
      s = t() - s;
      out("categoryTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#certificateTable()
    */
   public Object [][] certificateTable () throws Exception {
      long s = t();
      Object [][] r = dbi.certificateTable();
      s = t() - s;
      out("certificateTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#chainTable()
    */
   public Object [][] chainTable () throws Exception {
      long s = t();
      // These table getters take no arguments, so differences between calls with the same label
      // show only in the min and max columns.
      Object [][] r = dbi.chainTable();
      s = t() - s;
      out("chainTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#configurationTable()
    */
   public Object [][] configurationTable () throws Exception {
      long s = t();
      Object [][] r = dbi.configurationTable();
      s = t() - s;
      out("configurationTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#dataFieldTable()
    */
   public Object [][] dataFieldTable () throws Exception {
      long s = t();
      Object [][] r = dbi.dataFieldTable();
      s = t() - s;
      out("dataFieldTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#personTable()
    */
   public Object [][] personTable () throws Exception {
      long s = t();
      Object [][] r = dbi.personTable();
      s = t() - s;
      out("personTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#propertyTable()
    */
   public Object [][] propertyTable () throws Exception {
      long s = t();
      Object [][] r = dbi.propertyTable();
      s = t() - s;
      out("propertyTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#pseudonymTable()
    */
   public Object [][] pseudonymTable () throws Exception {
      long s = t();
      Object [][] r = dbi.pseudonymTable();
      s = t() - s;
      out("pseudonymTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#pseudonymTypeTable()
    */
   public Object [][] pseudonymTypeTable () throws Exception {
      long s = t();
      Object [][] r = dbi.pseudonymTypeTable();
      s = t() - s;
      out("pseudonymTypeTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#publicKeyTable()
    */
   public Object [][] publicKeyTable () throws Exception {
      long s = t();
      Object [][] r = dbi.publicKeyTable();
      s = t() - s;
      out("publicKeyTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#roleTable()
    */
   public Object [][] roleTable () throws Exception {
      long s = t();
      Object [][] r = dbi.roleTable();
      s = t() - s;
      out("roleTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#ruleTable()
    */
   public Object [][] ruleTable () throws Exception {
      long s = t();
      Object [][] r = dbi.ruleTable();
      s = t() - s;
      out("ruleTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#secretKeyTable()
    */
   public Object [][] secretKeyTable () throws Exception {
      long s = t();
      Object [][] r = dbi.secretKeyTable();
      s = t() - s;
      out("secretKeyTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#tPartnerTable()
    */
   public Object [][] tPartnerTable () throws Exception {
      long s = t();
      Object [][] r = dbi.tPartnerTable();
      s = t() - s;
      out("tPartnerTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#transactionTable()
    */
   public Object [][] transactionTable () throws Exception {
      long s = t();
      Object [][] r = dbi.transactionTable();
      s = t() - s;
      out("transactionTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#typeTable()
    */
   public Object [][] typeTable () throws Exception {
      long s = t();
      Object [][] r = dbi.typeTable();
      s = t() - s;
      out("typeTable()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#disconnect()
    */
   public void disconnect () throws Exception {
      // The delegate's isConnected() is asked directly, not this wrapper's, so the check adds no
      // isConnected() row. For a delegate that is not connected, the block is skipped and the hook
      // stays registered. The report below is then printed now and again when the JVM exits.
      if ( this.dbi.isConnected() ) {
         long s = t();
         // Only the delegate's own disconnect is timed; the hook removal and the report printed
         // afterwards are not part of the measured span.
         this.dbi.disconnect();
         s = t() - s;
         // The disconnect row is recorded before the report is printed, so it already appears in
         // the table produced by this same call.
         out("disconnect()",s);
         try {
            // Removing the hook keeps the JVM from printing a second report at exit. If shutdown
            // is already under way, Runtime throws IllegalStateException, which is caught and
            // logged. Removing a hook that was never registered returns false without throwing.
            Runtime.getRuntime().removeShutdownHook(this);
         } catch ( Exception e ) {
            System.err.println("WAR: Can't unregister Shutdown Hook.");
            System.err.println("INF: Reason: "+e.getMessage());
         }
      }
      // When the thread is not alive, the report is printed right away on the caller's thread by
      // calling run() directly. Otherwise the running shutdown hook prints it.
      if ( !this.isAlive() ) {
         // A later call to disconnect() reaches this line again, because the thread was never
         // started, so each such call prints the full accumulated table once more.
         this.run();
      }
   }

   /**
    * @see lorsalor.dbi.DBI#drop()
    */
   public void drop () throws Exception {
      // The no-argument drop() has a label of its own, separate from the per-table rows written by
      // drop(int).
      long s = t();
      this.dbi.drop();
      s = t() - s;
      out("drop()",s);
   }
   
   /**
    * @see lorsalor.dbi.DBI#drop(int)
    */
   public void drop (int table) throws Exception {
      // The numeric argument is built into the label, so each table number gets its own report
      // row. For example, drop(3) and drop(4) are summed separately.
      long s = t();
      this.dbi.drop(table);
      s = t() - s;
      // Because the label is made per call, a session that drops many different table numbers adds
      // one row per number and can widen the report's name column.
      out("drop(" + table + ")",s);
   }

   /**
    * @see lorsalor.dbi.DBI#connect(java.util.Properties)
    */
   public void connect ( Properties data ) throws Exception {
      // The Properties object goes to the delegate as received. The measured span covers whatever
      // connection setup the delegate performs before it returns.
      long s = t();
      this.dbi.connect(data);
      s = t() - s;
      // Only a connect that returns normally is recorded; a connection error skips this line, so a
      // session that never connects shows no connect row.
      out("connect(Properties)",s);
   }

   /**
    * @see lorsalor.dbi.DBI#create()
    */
   public void create () throws Exception {
      long s = t();
      this.dbi.create();
      s = t() - s;
      out("create()",s);
   }

   /**
    * @see lorsalor.dbi.DBI#create(int)
    */
   public void create (int table) throws Exception {
      // As with drop(int), the label includes the argument, for example create(7), so per-table
      // create timings stay apart from one another and from create().
      long s = t();
      this.dbi.create(table);
      s = t() - s;
      out("create(" + table + ")",s);
   }

   /**
    * @see lorsalor.dbi.DBI#isConnected()
    */
   public boolean isConnected () {
      // Calls to this wrapper's isConnected() are timed and counted, unlike the check inside
      // disconnect(). Code that polls it often shows a high count under isConnected().
      long s = t();
      boolean r = this.dbi.isConnected();
      s = t() - s;
      out("isConnected()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#isReadOnly()
    */
   public boolean isReadOnly () throws Exception {
      // Unlike isConnected(), this method declares Exception, so a delegate failure reaches the
      // caller and, as elsewhere, leaves no row.
      long s = t();
      boolean r = this.dbi.isReadOnly();
      s = t() - s;
      out("isReadOnly()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(AppelRuleSet)
    */
   public int delete (AppelRuleSet data) throws Exception {
      // The int result is whatever the delegate returns and is handed back unchanged; this wrapper
      // neither inspects nor alters it.
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(AppelRuleSet)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Purpose)
    */
   public int delete (Purpose data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Purpose)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Recipient)
    */
   public int delete (Recipient data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Recipient)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Category)
    */
   public int delete (Category data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Category)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Certificate)
    */
   public int delete (Certificate data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Certificate)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Chain)
    */
   public int delete (Chain data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Chain)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Configuration)
    */
   public int delete (Configuration data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Configuration)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(DataField)
    */
   public int delete (DataField data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(DataField)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Person)
    */
   public int delete (Person data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Person)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Property)
    */
   public int delete (Property data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Property)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Pseudonym)
    */
   public int delete (Pseudonym data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Pseudonym)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(PseudonymType)
    */
   public int delete (PseudonymType data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(PseudonymType)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(PublicKey)
    */
   public int delete (PublicKey data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(PublicKey)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Role)
    */
   public int delete (Role data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Role)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Rule)
    */
   public int delete (Rule data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Rule)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(SecretKey)
    */
   public int delete (SecretKey data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(SecretKey)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(TPartner)
    */
   public int delete (TPartner data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Type)
    */
   public int delete (Type data) throws Exception {
      long s = t();
      int r = this.dbi.delete(data);
      s = t() - s;
      out("delete(Type)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#delete(Role, TPartner)
    */
   public int delete (Role data1, TPartner data2) throws Exception {
      // The two-argument delete is a distinct overload with its own label, so its timings never
      // mix with those of delete(Role) or delete(TPartner).
      long s = t();
      int r = this.dbi.delete(data1,data2);
      s = t() - s;
      out("delete(Role, TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(AppelRuleSet)
    */
   public int insert (AppelRuleSet data) throws Exception {
      // Each insert overload records under its own signature label, so the report can set, for
      // example, insert(Role) beside insert(Role, TPartner, PseudonymType).
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(AppelRuleSet)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Purpose)
    */
   public int insert (Purpose data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Purpose)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Recipient)
    */
   public int insert (Recipient data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Recipient)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Category)
    */
   public int insert (Category data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Category)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Certificate)
    */
   public int insert (Certificate data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Certificate)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Chain)
    */
   public int insert (Chain data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Chain)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Configuration)
    */
   public int insert (Configuration data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Configuration)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(DataField)
    */
   public int insert (DataField data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(DataField)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Person)
    */
   public int insert (Person data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Person)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Property)
    */
   public int insert (Property data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Property)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Pseudonym)
    */
   public int insert (Pseudonym data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Pseudonym)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(PseudonymType)
    */
   public int insert (PseudonymType data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(PseudonymType)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(PublicKey)
    */
   public int insert (PublicKey data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(PublicKey)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Role)
    */
   public int insert (Role data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Role)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Rule)
    */
   public int insert (Rule data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Rule)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(SecretKey)
    */
   public int insert (SecretKey data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(SecretKey)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(TPartner)
    */
   public int insert (TPartner data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Transaction)
    */
   public int insert (Transaction data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Transaction)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Type)
    */
   public int insert (Type data) throws Exception {
      long s = t();
      int r = this.dbi.insert(data);
      s = t() - s;
      out("insert(Type)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Role, TPartner, PseudonymType)
    */
   public int insert (Role data1, TPartner data2, PseudonymType binding) throws Exception {
      // The arguments reach the delegate in the order they are received, with the PseudonymType
      // third both here and in the delegate call.
      long s = t();
      int r = this.dbi.insert(data1,data2,binding);
      s = t() - s;
      out("insert(Role, TPartner, PseudonymType)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Certificate, PublicKey)
    */
   public int insert (Certificate data, PublicKey key) throws Exception {
      // The two-argument Certificate insert is recorded apart from insert(Certificate). The cost
      // of the extra key argument shows as a separate row rather than widening one row's min and
      // max.
      long s = t();
      int r = this.dbi.insert(data,key);
      s = t() - s;
      out("insert(Certificate, PublicKey)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(DataField, Category[])
    */
   public int insert (DataField data, Category [] bindings) throws Exception {
      // A caller passing a bare null as the second argument must cast it. Otherwise both the
      // Category[] and the Certificate[] overloads for DataField match, and the call does not
      // compile.
      long s = t();
      int r = this.dbi.insert(data,bindings);
      s = t() - s;
      out("insert(DataField, Category[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(DataField, Certificate[])
    */
   public int insert (DataField data, Certificate [] bindings) throws Exception {
      // One timing covers the whole bindings array, so calls with one binding and with many
      // bindings fall into the same row. Their difference shows only as the spread between min and
      // max.
      long s = t();
      int r = this.dbi.insert(data,bindings);
      s = t() - s;
      out("insert(DataField, Certificate[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Property, Certificate[])
    */
   public int insert (Property data, Certificate [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.insert(data,bindings);
      s = t() - s;
      out("insert(Property, Certificate[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Pseudonym, Property[])
    */
   public int insert (Pseudonym data, Property [] bindings) throws Exception {
      // The Property[] and PseudonymType[] overloads for Pseudonym both accept null, so an uncast
      // null second argument is ambiguous at compile time.
      long s = t();
      int r = this.dbi.insert(data,bindings);
      s = t() - s;
      out("insert(Pseudonym, Property[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Pseudonym, PseudonymType[])
    */
   public int insert (Pseudonym data, PseudonymType [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.insert(data,bindings);
      s = t() - s;
      out("insert(Pseudonym, PseudonymType[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(PublicKey, Certificate[])
    */
   public int insert (PublicKey data, Certificate [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.insert(data,bindings);
      s = t() - s;
      out("insert(PublicKey, Certificate[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(TPartner, Type[])
    */
   public int insert (TPartner data, Type [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.insert(data,bindings);
      s = t() - s;
      out("insert(TPartner, Type[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Transaction, DataField[])
    */
   public int insert (Transaction data, DataField [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.insert(data,bindings);
      s = t() - s;
      out("insert(Transaction, DataField[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Transaction, DataField, Purpose[])
    */
   public int insert (Transaction data1, DataField data2, Purpose [] bindings) throws Exception {
      // The Purpose[] and Recipient[] variants share their first two parameters, so a bare null
      // third argument needs a cast to choose one. Each variant keeps its own label.
      long s = t();
      int r = this.dbi.insert(data1,data2,bindings);
      s = t() - s;
      out("insert(Transaction, DataField, Purpose[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#insert(Transaction, DataField, Recipient[])
    */
   public int insert (Transaction data1, DataField data2, Recipient [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.insert(data1,data2,bindings);
      s = t() - s;
      out("insert(Transaction, DataField, Recipient[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPurpose(int)
    */
   public Purpose selectPurpose (int id) throws Exception {
      // Lookup by int and lookup by String are separate overloads and so separate report rows for
      // the same entity.
      long s = t();
      Purpose r = this.dbi.selectPurpose(id);
      s = t() - s;
      out("selectPurpose(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPurpose(String)
    */
   public Purpose selectPurpose (String name) throws Exception {
      long s = t();
      Purpose r = this.dbi.selectPurpose(name);
      s = t() - s;
      // The String lookup is labelled with the word name rather than the type, so its row reads
      // selectPurpose(name). selectRecipient and selectCategory do the same, while most other
      // String lookups here use (String).
      out("selectPurpose(name)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRecipient(int)
    */
   public Recipient selectRecipient (int id) throws Exception {
      long s = t();
      Recipient r = this.dbi.selectRecipient(id);
      s = t() - s;
      out("selectRecipient(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRecipient(String)
    */
   public Recipient selectRecipient (String name) throws Exception {
      long s = t();
      Recipient r = this.dbi.selectRecipient(name);
      s = t() - s;
      out("selectRecipient(name)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCategory(int)
    */
   public Category selectCategory (int id) throws Exception {
      long s = t();
      Category r = this.dbi.selectCategory(id);
      s = t() - s;
      out("selectCategory(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCategory(String)
    */
   public Category selectCategory (String name) throws Exception {
      long s = t();
      Category r = this.dbi.selectCategory(name);
      s = t() - s;
      out("selectCategory(name)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCertificate(byte[])
    */
   public Certificate selectCertificate (byte [] id) throws Exception {
      // The byte array is forwarded as the same reference, and only the signature forms the label.
      // Lookups for every id value therefore add up in one row.
      long s = t();
      Certificate r = this.dbi.selectCertificate(id);
      s = t() - s;
      out("selectCertificate(byte[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectChain(int)
    */
   public Chain selectChain (int id) throws Exception {
      long s = t();
      Chain r = this.dbi.selectChain(id);
      s = t() - s;
      out("selectChain(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectChain(String)
    */
   public Chain selectChain (String name) throws Exception {
      long s = t();
      Chain r = this.dbi.selectChain(name);
      s = t() - s;
      out("selectChain(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectConfiguration(String)
    */
   public Configuration selectConfiguration (String id) throws Exception {
      long s = t();
      Configuration r = this.dbi.selectConfiguration(id);
      s = t() - s;
      out("selectConfiguration(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectAppelRuleSet(String)
    */
   public AppelRuleSet selectAppelRuleSet (String id) throws Exception {
      long s = t();
      AppelRuleSet r = this.dbi.selectAppelRuleSet(id);
      s = t() - s;
      out("selectAppelRuleSet(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectDataField(int)
    */
   public DataField selectDataField (int id) throws Exception {
      long s = t();
      DataField r = this.dbi.selectDataField(id);
      s = t() - s;
      out("selectDataField(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectDataField(TPartner, String, Date, Date)
    */
   public DataField selectDataField (TPartner owner,
                                     String key,
                                     Date valid_from,
                                     Date valid_until) throws Exception {
      // Neither the owner, the key nor the two validity dates enter the label, so every date range
      // queried is summed into the single four-argument row.
      long s = t();
      DataField r = this.dbi.selectDataField(owner,key,valid_from,valid_until);
      s = t() - s;
      out("selectDataField(TPartner, String, Date, Date)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPerson(int)
    */
   public Person selectPerson (int id) throws Exception {
      long s = t();
      Person r = this.dbi.selectPerson(id);
      s = t() - s;
      out("selectPerson(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPerson(String)
    */
   public Person selectPerson (String name) throws Exception {
      long s = t();
      Person r = this.dbi.selectPerson(name);
      s = t() - s;
      out("selectPerson(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectProperty(String)
    */
   public Property selectProperty (String name) throws Exception {
      long s = t();
      Property r = this.dbi.selectProperty(name);
      s = t() - s;
      out("selectProperty(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectProperty(int)
    */
   public Property selectProperty (int id) throws Exception {
      long s = t();
      Property r = this.dbi.selectProperty(id);
      s = t() - s;
      out("selectProperty(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym(int)
    */
   public Pseudonym selectPseudonym (int id) throws Exception {
      long s = t();
      Pseudonym r = this.dbi.selectPseudonym(id);
      s = t() - s;
      out("selectPseudonym(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym(SecretKey)
    */
   public Pseudonym selectPseudonym (SecretKey key) throws Exception {
      // The lookup by SecretKey is timed under its own label, separate from the int and String
      // lookups of the same result type.
      long s = t();
      Pseudonym r = this.dbi.selectPseudonym(key);
      s = t() - s;
      out("selectPseudonym(SecretKey)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym(String)
    */
   public Pseudonym selectPseudonym (String name) throws Exception {
      long s = t();
      Pseudonym r = this.dbi.selectPseudonym(name);
      s = t() - s;
      out("selectPseudonym(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonymType(int)
    */
   public PseudonymType selectPseudonymType (int _id) throws Exception {
      long s = t();
      PseudonymType r = this.dbi.selectPseudonymType(_id);
      s = t() - s;
      out("selectPseudonymType(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonymType(Role, TPartner)
    */
   public PseudonymType selectPseudonymType (Role data1, TPartner data2) throws Exception {
      long s = t();
      PseudonymType r = this.dbi.selectPseudonymType(data1,data2);
      s = t() - s;
      out("selectPseudonymType(Role, TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonymType(String)
    */
   public PseudonymType selectPseudonymType (String name) throws Exception {
      long s = t();
      PseudonymType r = this.dbi.selectPseudonymType(name);
      s = t() - s;
      out("selectPseudonymType(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPublicKey(byte[])
    */
   public PublicKey selectPublicKey (byte [] id) throws Exception {
      long s = t();
      PublicKey r = this.dbi.selectPublicKey(id);
      s = t() - s;
      out("selectPublicKey(byte[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRole(int)
    */
   public Role selectRole (int _id) throws Exception {
      long s = t();
      Role r = this.dbi.selectRole(_id);
      s = t() - s;
      out("selectRole(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRole(String)
    */
   public Role selectRole (String name) throws Exception {
      long s = t();
      Role r = this.dbi.selectRole(name);
      s = t() - s;
      out("selectRole(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRule(int, int)
    */
   public Rule selectRule (int _cid, int _rank) throws Exception {
      // Both ints go to the delegate in the order received. Both parameters have the same type, so
      // swapped arguments at a call site are neither noticed here nor by the compiler.
      long s = t();
      Rule r = this.dbi.selectRule(_cid,_rank);
      s = t() - s;
      out("selectRule(int, int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectSecretKey(byte[])
    */
   public SecretKey selectSecretKey (byte [] id) throws Exception {
      long s = t();
      SecretKey r = this.dbi.selectSecretKey(id);
      s = t() - s;
      out("selectSecretKey(byte[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTPartner(int)
    */
   public TPartner selectTPartner (int _id) throws Exception {
      long s = t();
      TPartner r = this.dbi.selectTPartner(_id);
      s = t() - s;
      out("selectTPartner(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTPartner(PublicKey)
    */
   public TPartner selectTPartner (PublicKey key) throws Exception {
      long s = t();
      TPartner r = this.dbi.selectTPartner(key);
      s = t() - s;
      out("selectTPartner(PublicKey)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTPartner(String)
    */
   public TPartner selectTPartner (String name) throws Exception {
      long s = t();
      TPartner r = this.dbi.selectTPartner(name);
      s = t() - s;
      out("selectTPartner(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTransaction(Date, Date, Pseudonym, TPartner)
    */
   public Transaction selectTransaction (Date dtstart,
                                         Date dtstop,
                                         Pseudonym pseudonym,
                                         TPartner partner) throws Exception {
      // The four arguments go through unchanged, and whether any of them may be null is left
      // entirely to the delegate.
      long s = t();
      Transaction r = this.dbi.selectTransaction(dtstart,dtstop,pseudonym,partner);
      s = t() - s;
      out("selectTransaction(Date, Date, Pseudonym, TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTransaction(int)
    */
   public Transaction selectTransaction (int id) throws Exception {
      long s = t();
      Transaction r = this.dbi.selectTransaction(id);
      s = t() - s;
      out("selectTransaction(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectType(int)
    */
   public Type selectType (int id) throws Exception {
      long s = t();
      Type r = this.dbi.selectType(id);
      s = t() - s;
      out("selectType(int)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectType(String)
    */
   public Type selectType (String name) throws Exception {
      long s = t();
      Type r = this.dbi.selectType(name);
      s = t() - s;
      out("selectType(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCategory()
    */
   public Category[] selectCategory () throws Exception {
      // This no-argument overload returns an array and is recorded as selectCategory(), so its
      // timings stay apart from the single-object rows for selectCategory(int) and
      // selectCategory(name).
      long s = t();
      Category[] r = this.dbi.selectCategory();
      s = t() - s;
      out("selectCategory()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPurpose()
    */
   public Purpose[] selectPurpose () throws Exception {
      long s = t();
      Purpose[] r = this.dbi.selectPurpose();
      s = t() - s;
      out("selectPurpose()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRecipient()
    */
   public Recipient[] selectRecipient () throws Exception {
      long s = t();
      Recipient[] r = this.dbi.selectRecipient();
      s = t() - s;
      out("selectRecipient()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCategory(DataField)
    */
   public Category[] selectCategory (DataField _datafield) throws Exception {
      long s = t();
      Category[] r = this.dbi.selectCategory(_datafield);
      s = t() - s;
      out("selectCategory(DataField)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCertificate()
    */
   public Certificate[] selectCertificate () throws Exception {
      // The unfiltered certificate listing has its own row; each filtered overload below records
      // under a label naming its parameter types.
      long s = t();
      Certificate[] r = this.dbi.selectCertificate();
      s = t() - s;
      out("selectCertificate()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCertificate(DataField)
    */
   public Certificate[] selectCertificate (DataField _datafield) throws Exception {
      long s = t();
      Certificate[] r = this.dbi.selectCertificate(_datafield);
      s = t() - s;
      out("selectCertificate(DataField)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCertificate(Property)
    */
   public Certificate[] selectCertificate (Property property) throws Exception {
      long s = t();
      Certificate[] r = this.dbi.selectCertificate(property);
      s = t() - s;
      out("selectCertificate(Property)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCertificate(PublicKey, boolean)
    */
   public Certificate[] selectCertificate (PublicKey key,
                                           boolean isTestKey) throws Exception {
      // The boolean flag is forwarded but is not part of the label, so test-key and non-test-key
      // lookups share one row.
      long s = t();
      Certificate[] r = this.dbi.selectCertificate(key,isTestKey);
      s = t() - s;
      out("selectCertificate(PublicKey, boolean)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectChain()
    */
   public Chain[] selectChain () throws Exception {
      long s = t();
      Chain[] r = this.dbi.selectChain();
      s = t() - s;
      out("selectChain()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectConfiguration()
    */
   public Configuration[] selectConfiguration () throws Exception {
      long s = t();
      Configuration[] r = this.dbi.selectConfiguration();
      s = t() - s;
      out("selectConfiguration()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectAppelRuleSet()
    */
   public AppelRuleSet[] selectAppelRuleSet () throws Exception {
      long s = t();
      AppelRuleSet[] r = this.dbi.selectAppelRuleSet();
      s = t() - s;
      out("selectAppelRuleSet()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectDataField()
    */
   public DataField[] selectDataField () throws Exception {
      // Whether an empty array or null comes back when nothing matches is up to the delegate;
      // either is returned as received.
      long s = t();
      DataField[] r = this.dbi.selectDataField();
      s = t() - s;
      out("selectDataField()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectDataField(Certificate)
    */
   public DataField[] selectDataField (Certificate _certificate) throws Exception {
      long s = t();
      DataField[] r = this.dbi.selectDataField(_certificate);
      s = t() - s;
      out("selectDataField(Certificate)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectDataField(String)
    */
   public DataField[] selectDataField (String name) throws Exception {
      long s = t();
      DataField[] r = this.dbi.selectDataField(name);
      s = t() - s;
      out("selectDataField(String)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectDataField(String, TPartner)
    */
   public DataField[] selectDataField (String name, TPartner owner) throws Exception {
      long s = t();
      DataField[] r = this.dbi.selectDataField(name,owner);
      s = t() - s;
      out("selectDataField(String, TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectDataField(TPartner)
    */
   public DataField[] selectDataField (TPartner owner) throws Exception {
      long s = t();
      DataField[] r = this.dbi.selectDataField(owner);
      s = t() - s;
      out("selectDataField(TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectDataField(Transaction)
    */
   public DataField[] selectDataField (Transaction _transaction) throws Exception {
      long s = t();
      DataField[] r = this.dbi.selectDataField(_transaction);
      s = t() - s;
      out("selectDataField(Transaction)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRecipient(Transaction, DataField)
    */
   public Recipient[] selectRecipient (Transaction _transaction,
                                  DataField _datafield) throws Exception {
      // Both arguments go to the delegate unchanged, and its result array is returned exactly as
      // produced.
      long s = t();
      Recipient[] r = this.dbi.selectRecipient(_transaction,_datafield);
      s = t() - s;
      out("selectRecipient(Transaction, DataField)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPurpose(Transaction, DataField)
    */
   public Purpose[] selectPurpose (Transaction _transaction,
                                   DataField _datafield) throws Exception {
      long s = t();
      Purpose[] r = this.dbi.selectPurpose(_transaction,_datafield);
      s = t() - s;
      out("selectPurpose(Transaction, DataField)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPerson()
    */
   public Person[] selectPerson () throws Exception {
      long s = t();
      Person[] r = this.dbi.selectPerson();
      s = t() - s;
      out("selectPerson()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectProperty()
    */
   public Property[] selectProperty () throws Exception {
      long s = t();
      Property[] r = this.dbi.selectProperty();
      s = t() - s;
      out("selectProperty()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectProperty(Pseudonym)
    */
   public Property[] selectProperty (Pseudonym _pseudonym) throws Exception {
      long s = t();
      Property[] r = this.dbi.selectProperty(_pseudonym);
      s = t() - s;
      out("selectProperty(Pseudonym)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym()
    */
   public Pseudonym[] selectPseudonym () throws Exception {
      long s = t();
      Pseudonym[] r = this.dbi.selectPseudonym();
      s = t() - s;
      out("selectPseudonym()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym(Property)
    */
   public Pseudonym[] selectPseudonym (Property _property) throws Exception {
      // selectPseudonym has one-argument overloads for Property, PseudonymType, Role, TPartner,
      // SecretKey, String and int. A call with an uncast null therefore does not compile.
      long s = t();
      Pseudonym[] r = this.dbi.selectPseudonym(_property);
      s = t() - s;
      out("selectPseudonym(Property)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym(PseudonymType)
    */
   public Pseudonym[] selectPseudonym (PseudonymType _pseudonymtype) throws Exception {
      long s = t();
      Pseudonym[] r = this.dbi.selectPseudonym(_pseudonymtype);
      s = t() - s;
      out("selectPseudonym(PseudonymType)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym(Role)
    */
   public Pseudonym[] selectPseudonym (Role _role) throws Exception {
      long s = t();
      Pseudonym[] r = this.dbi.selectPseudonym(_role);
      s = t() - s;
      out("selectPseudonym(Role)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym(Role, TPartner)
    */
   public Pseudonym[] selectPseudonym (Role _role, TPartner _tpartner) throws Exception {
      // The Role-plus-TPartner overload is recorded apart from selectPseudonym(Role) and
      // selectPseudonym(TPartner), so combined and single-criterion lookups can be compared in the
      // report.
      long s = t();
      Pseudonym[] r = this.dbi.selectPseudonym(_role,_tpartner);
      s = t() - s;
      out("selectPseudonym(Role, TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonym(TPartner)
    */
   public Pseudonym[] selectPseudonym (TPartner _tpartner) throws Exception {
      long s = t();
      Pseudonym[] r = this.dbi.selectPseudonym(_tpartner);
      s = t() - s;
      out("selectPseudonym(TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonymType()
    */
   public PseudonymType[] selectPseudonymType () throws Exception {
      long s = t();
      PseudonymType[] r = this.dbi.selectPseudonymType();
      s = t() - s;
      out("selectPseudonymType()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonymType(Pseudonym)
    */
   public PseudonymType[] selectPseudonymType (Pseudonym _pseudonym) throws Exception {
      long s = t();
      PseudonymType[] r = this.dbi.selectPseudonymType(_pseudonym);
      s = t() - s;
      out("selectPseudonymType(Pseudonym)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonymType(Role)
    */
   public PseudonymType[] selectPseudonymType (Role _role) throws Exception {
      long s = t();
      PseudonymType[] r = this.dbi.selectPseudonymType(_role);
      s = t() - s;
      out("selectPseudonymType(Role)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPseudonymType(TPartner)
    */
   public PseudonymType[] selectPseudonymType (TPartner _tpartner) throws Exception {
      long s = t();
      PseudonymType[] r = this.dbi.selectPseudonymType(_tpartner);
      s = t() - s;
      out("selectPseudonymType(TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPublicKey()
    */
   public PublicKey[] selectPublicKey () throws Exception {
      long s = t();
      PublicKey[] r = this.dbi.selectPublicKey();
      s = t() - s;
      out("selectPublicKey()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectPublicKey(Certificate, boolean)
    */
   public PublicKey[] selectPublicKey (Certificate certificate,
                                  boolean areTestKeys) throws Exception {
      // As with selectCertificate(PublicKey, boolean), the flag reaches the delegate but not the
      // label, so both flag values share this row.
      long s = t();
      PublicKey[] r = this.dbi.selectPublicKey(certificate,areTestKeys);
      s = t() - s;
      out("selectPublicKey(Certificate, boolean)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRole()
    */
   public Role[] selectRole () throws Exception {
      long s = t();
      Role[] r = this.dbi.selectRole();
      s = t() - s;
      out("selectRole()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectRule()
    */
   public Rule[] selectRule () throws Exception {
      long s = t();
      Rule[] r = this.dbi.selectRule();
      s = t() - s;
      out("selectRule()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectSecretKey()
    */
   public SecretKey[] selectSecretKey () throws Exception {
      long s = t();
      SecretKey[] r = this.dbi.selectSecretKey();
      s = t() - s;
      out("selectSecretKey()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTPartner()
    */
   public TPartner[] selectTPartner () throws Exception {
      long s = t();
      TPartner[] r = this.dbi.selectTPartner();
      s = t() - s;
      out("selectTPartner()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTPartner(Type)
    */
   public TPartner[] selectTPartner (Type type) throws Exception {
      long s = t();
      TPartner[] r = this.dbi.selectTPartner(type);
      s = t() - s;
      out("selectTPartner(Type)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTransaction()
    */
   public Transaction[] selectTransaction () throws Exception {
      long s = t();
      Transaction[] r = this.dbi.selectTransaction();
      s = t() - s;
      out("selectTransaction()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTransaction(DataField)
    */
   public Transaction[] selectTransaction (DataField _datafield) throws Exception {
      long s = t();
      Transaction[] r = this.dbi.selectTransaction(_datafield);
      s = t() - s;
      out("selectTransaction(DataField)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTransaction(Pseudonym)
    */
   public Transaction[] selectTransaction (Pseudonym _pseudonym) throws Exception {
      long s = t();
      Transaction[] r = this.dbi.selectTransaction(_pseudonym);
      s = t() - s;
      out("selectTransaction(Pseudonym)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTransaction(TPartner)
    */
   public Transaction[] selectTransaction (TPartner _tpartner) throws Exception {
      long s = t();
      Transaction[] r = this.dbi.selectTransaction(_tpartner);
      s = t() - s;
      out("selectTransaction(TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTransaction(Role)
    */
   public Transaction[] selectTransaction (Role _role) throws Exception {
      long s = t();
      Transaction[] r = this.dbi.selectTransaction(_role);
      s = t() - s;
      out("selectTransaction(Role)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectTransaction(Role, TPartner)
    */
   public Transaction[] selectTransaction (Role _role,
                                      TPartner _tpartner) throws Exception {
      long s = t();
      Transaction[] r = this.dbi.selectTransaction(_role,_tpartner);
      s = t() - s;
      out("selectTransaction(Role, TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectType()
    */
   public Type[] selectType () throws Exception {
      long s = t();
      Type[] r = this.dbi.selectType();
      s = t() - s;
      out("selectType()",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectType(TPartner)
    */
   public Type[] selectType (TPartner _tpartner) throws Exception {
      long s = t();
      Type[] r = this.dbi.selectType(_tpartner);
      s = t() - s;
      out("selectType(TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(AppelRuleSet)
    */
   public int update (AppelRuleSet data) throws Exception {
      // Update overloads, like insert and delete, hand back the delegate's int unchanged and are
      // recorded only when the delegate returns normally.
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(AppelRuleSet)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Purpose)
    */
   public int update (Purpose data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Purpose)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Recipient)
    */
   public int update (Recipient data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Recipient)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Category)
    */
   public int update (Category data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Category)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Chain)
    */
   public int update (Chain data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Chain)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Configuration)
    */
   public int update (Configuration data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Configuration)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(DataField)
    */
   public int update (DataField data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(DataField)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Person)
    */
   public int update (Person data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Person)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Property)
    */
   public int update (Property data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Property)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Pseudonym)
    */
   public int update (Pseudonym data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Pseudonym)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(PseudonymType)
    */
   public int update (PseudonymType data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(PseudonymType)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Role)
    */
   public int update (Role data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Role)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(TPartner)
    */
   public int update (TPartner data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(TPartner)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Transaction)
    */
   public int update (Transaction data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Transaction)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Type)
    */
   public int update (Type data) throws Exception {
      long s = t();
      int r = this.dbi.update(data);
      s = t() - s;
      out("update(Type)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#set(DataField, Certificate[])
    */
   public int set (DataField data, Certificate [] bindings) throws Exception {
      // The set methods record under update(...) labels, so this call appears in the report as
      // update(DataField, Certificate[]). No update overload in this class uses that label, so the
      // row still holds only set timings.
      long s = t();
      int r = this.dbi.set(data,bindings);
      s = t() - s;
      out("update(DataField, Certificate[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#set(DataField, Category[])
    */
   public int set (DataField data, Category [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.set(data,bindings);
      s = t() - s;
      out("update(DataField, Category[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#set(Property, Certificate[])
    */
   public int set (Property data, Certificate [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.set(data,bindings);
      s = t() - s;
      out("update(Property, Certificate[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#set(Pseudonym, Property[])
    */
   public int set (Pseudonym data, Property [] bindings) throws Exception {
      // set(Pseudonym, Property[]) and set(Pseudonym, PseudonymType[]) both accept null for the
      // array, so an uncast null second argument is ambiguous at compile time.
      long s = t();
      int r = this.dbi.set(data,bindings);
      s = t() - s;
      out("update(Pseudonym, Property[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#set(Pseudonym, PseudonymType[])
    */
   public int set (Pseudonym data, PseudonymType [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.set(data,bindings);
      s = t() - s;
      out("update(Pseudonym, PseudonymType[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#set(PublicKey, Certificate[])
    */
   public int set (PublicKey data, Certificate [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.set(data,bindings);
      s = t() - s;
      out("update(PublicKey, Certificate[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#set(TPartner, Type[])
    */
   public int set (TPartner data, Type [] inBinding) throws Exception {
      // This call is reported as update(TPartner, Type[]); searching the report for a set( label
      // finds none, because every set method uses an update(...) label.
      long s = t();
      int r = this.dbi.set(data, inBinding);
      s = t() - s;
      out("update(TPartner, Type[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#set(Transaction, DataField[])
    */
   public int set (Transaction data, DataField [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.set(data,bindings);
      s = t() - s;
      out("update(Transaction, DataField[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Transaction, DataField, Purpose[])
    */
   public int update (Transaction data1,
                      DataField data2,
                      Purpose [] bindings) throws Exception {
      // The Purpose[] and Recipient[] variants of this three-argument update keep separate rows,
      // and a bare null third argument needs a cast to choose one.
      long s = t();
      int r = this.dbi.update(data1,data2,bindings);
      s = t() - s;
      out("update(Transaction, DataField, Purpose[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Transaction, DataField, Recipient[])
    */
   public int update (Transaction data1,
                      DataField data2,
                      Recipient [] bindings) throws Exception {
      long s = t();
      int r = this.dbi.update(data1,data2,bindings);
      s = t() - s;
      out("update(Transaction, DataField, Recipient[])",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Role, TPartner, PseudonymType)
    */
   public int update (Role data1, TPartner data2, PseudonymType binding) throws Exception {
      // This is recorded as update(Role, TPartner, PseudonymType), apart from the insert with the
      // same parameter list, so insert and update of this binding can be compared row by row.
      long s = t();
      int r = this.dbi.update(data1,data2,binding);
      s = t() - s;
      out("update(Role, TPartner, PseudonymType)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#update(Chain, int, Rule)
    */
   public int update (Chain _chain, int _rank, Rule _rule) throws Exception {
      // Unlike drop(int) and create(int), the rank is not put into the label, so updates at every
      // rank share one row.
      long s = t();
      int r = this.dbi.update(_chain,_rank,_rule);
      s = t() - s;
      out("update(Chain, int, Rule)",s);
      return r;
   }

   /**
    * @see lorsalor.dbi.DBI#selectCertificate(PublicKey, PublicKey[])
    */
   public Certificate[] selectCertificate (PublicKey subject, PublicKey [] issuer) throws Exception {
      // This overload is recorded apart from selectCertificate(PublicKey, boolean). The issuer
      // array is forwarded as the same reference, with no length or null check here.
      long s = t();
      Certificate [] r =  this.dbi.selectCertificate(subject,issuer);
      s = t() - s;
      out("selectCertificate(PublicKey, PublicKey[])",s);
      return r;
   }

}
