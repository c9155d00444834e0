/*
 * Runs the store jobs through TimedDBI over an XML file, and checks that disconnecting prints to
 * standard output a report naming the calls that were made.
 */
package lorsalor.dbi;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import lorsalor.data.Configuration;

/** The store jobs through TimedDBI over an XML file. */
public class TimedDBITest extends XMLTest {

  protected DBI newStore() throws Exception {
    return new TimedDBI(super.newStore());
  }

  public void testDisconnectReportsTheCalls() throws Exception {
    db.insert(new Configuration("colour", "red"));
    db.insert(new Configuration("size", "large"));
    assertEquals("red", db.selectConfiguration("colour").getValue());
    PrintStream out = System.out;
    ByteArrayOutputStream report = new ByteArrayOutputStream();
    // Standard output is redirected only around disconnect and restored in finally, so a failing
    // disconnect cannot leave later output in the buffer.
    System.setOut(new PrintStream(report, true));
    try {
      db.disconnect();
    } finally {
      System.setOut(out);
    }
    String text = report.toString();
    // The insert(Configuration) line must hold three tab-separated numbers followed by 2, matching
    // the two inserts above; (?s) lets .* span line breaks.
    assertTrue(text, text.matches("(?s).*insert\\(Configuration\\) *\\t\\d+\\t\\d+\\t\\d+\\t2\\t.*"));
    assertTrue(text, text.contains("selectConfiguration(String)"));
    assertTrue(text, text.contains("disconnect()"));
  }
}
