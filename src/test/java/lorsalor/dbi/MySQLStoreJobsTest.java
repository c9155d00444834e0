package lorsalor.dbi;

import java.util.Properties;

/** The store jobs on MySQL (MariaDB), as the Database tab loads and connects it. */
public class MySQLStoreJobsTest extends StoreJobs {

  protected DBI newStore() throws Exception {
    return (DBI) Class.forName("lorsalor.dbi.MySQL").newInstance();
  }

  /**
   * Reads the same properties resource as the other MySQL tests, so all of them use one database.
   */
  protected Properties settings() throws Exception {
    return settingsFrom("/lorsalor.dbi.TestMySQL.properties");
  }

  /** The other MySQL tests create the tables themselves on the same database. */
  protected void tearDown() throws Exception {
    // Runs before super.tearDown, so the tables are dropped first.
    db.drop();
    super.tearDown();
  }
}
