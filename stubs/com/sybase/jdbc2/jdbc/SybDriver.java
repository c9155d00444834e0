/*
 * Stand-in for the Sybase jConnect JDBC driver, since no Sybase server or driver can be had here.
 * It accepts the URLs that lorsalor.dbi.Sybase builds (jdbc:sybase:Tds:host:port/database) and
 * hands the work to an embedded H2 database in MSSQLServer mode, kept in the file named after the
 * database in the folder given by the system property sybase.standin.dir (by default
 * sybase-standin in the temporary folder), so the data outlives a disconnect. Other programs on
 * this machine reach an open database through H2's automatic server on 127.0.0.1. Host and port
 * are not used. The one statement it takes itself is DUMP TRANSACTION, which needs no work here.
 */
package com.sybase.jdbc2.jdbc;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class SybDriver implements Driver {

  private static final String PREFIX = "jdbc:sybase:Tds:";

  static {
    // A second program reaches the same database through H2's own server, on this machine only.
    System.setProperty("h2.bindAddress", System.getProperty("h2.bindAddress", "127.0.0.1"));
    try {
      DriverManager.registerDriver(new SybDriver());
    } catch (SQLException E) {
      throw new ExceptionInInitializerError(E);
    }
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    // Only the database name after the last slash is used; jConnect would connect to the host and
    // port.
    String database = url.substring(url.lastIndexOf('/') + 1);
    File dir = new File(System.getProperty("sybase.standin.dir",
                                           new File(System.getProperty("java.io.tmpdir"), "sybase-standin").getPath()));
    Connection h2 = DriverManager.getConnection("jdbc:h2:" + new File(dir, database).getAbsolutePath()
                                                + ";MODE=MSSQLServer;NON_KEYWORDS=VALUE;AUTO_SERVER=TRUE", info);
    return (Connection) wrap(h2, Connection.class);
  }

  /** Passes every call on to the H2 object; statements are wrapped to take DUMP TRANSACTION. */
  private static Object wrap(final Object target, Class type) {
    return Proxy.newProxyInstance(SybDriver.class.getClassLoader(), new Class[] {type}, (proxy, method, args) -> {
      // DUMP TRANSACTION never runs here and gives false or 0, whereas a Sybase server acts on the
      // log.
      if (target instanceof Statement && args != null && args.length == 1 && args[0] instanceof String
          && ((String) args[0]).trim().toUpperCase().startsWith("DUMP TRANSACTION")) {
        return method.getReturnType() == boolean.class ? Boolean.FALSE : Integer.valueOf(0);
      }
      Object result = invoke(target, method, args);
      return method.getReturnType() == Statement.class ? wrap(result, Statement.class) : result;
    });
  }

  private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException E) {
      throw E.getCause();
    }
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion() { return 0; }

  public int getMinorVersion() { return 1; }

  public boolean jdbcCompliant() { return false; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
