package lorsalor.dbi;

import java.util.Properties;

/** The store jobs on PostgreSQL, as the Database tab loads and connects it. */
public class PostgreSQLTest extends StoreJobs {

  /**
   * Loaded by name through reflection, so the store class needs a public no-argument constructor.
   */
  protected DBI newStore() throws Exception {
    return (DBI) Class.forName("lorsalor.dbi.PostgreSQL").newInstance();
  }

  protected Properties settings() throws Exception {
    return settingsFrom("/lorsalor.dbi.TestPostgreSQL.properties");
  }
}
