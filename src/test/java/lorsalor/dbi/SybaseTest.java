package lorsalor.dbi;

import java.util.Properties;

/** The store jobs on Sybase, as the Database tab loads and connects it. */
public class SybaseTest extends StoreJobs {

  protected DBI newStore() throws Exception {
    // Loaded by name at run time, as the Database tab loads the store.
    return (DBI) Class.forName("lorsalor.dbi.Sybase").newInstance();
  }

  protected Properties settings() throws Exception {
    return settingsFrom("/lorsalor.dbi.TestSybase.properties");
  }
}
