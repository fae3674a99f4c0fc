/*
 * Opens MySQL connections for a host and port, with the database, user and password taken from JVM
 * system properties. On shutdown it deregisters the JDBC drivers loaded by this application's
 * class loader and stops the MySQL driver's abandoned-connection cleanup thread.
 */
package c_TenantPoolConexDB.MySQL;

import com.mysql.cj.jdbc.AbandonedConnectionCleanupThread;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;

/** Conexiones MySQL con los settings maines.mysql.* y limpieza de drivers al apagar. */
public class MySQLDriverManager {

    public static Connection m_getConexion(String a_host, int a_port) throws SQLException {
        // Calling this on every connection costs little after the first time, because the class
        // stays loaded.
        m_cargarDriver("com.mysql.cj.jdbc.Driver");
        return DriverManager.getConnection(
                "jdbc:mysql://" + a_host + ":" + a_port + "/" + System.getProperty("maines.mysql.db", "maines"),
                System.getProperty("maines.mysql.user", "root"),
                System.getProperty("maines.mysql.password", ""));
    }

    /** El driver se registra al cargar su clase con el classloader de la app. */
    public static void m_cargarDriver(String a_clase) throws SQLException {
        try {
            Class.forName(a_clase);
        } catch (ClassNotFoundException e) {
            throw new SQLException("Falta driver JDBC " + a_clase, e);
        }
    }

    public static void cleanupDrivers() throws SQLException {
        ClassLoader miClassLoader = MySQLDriverManager.class.getClassLoader();
        for (Driver driver : Collections.list(DriverManager.getDrivers())) {
            // Only drivers from this class loader are removed, so drivers registered by the
            // container or by other applications stay in place.
            if (driver.getClass().getClassLoader() == miClassLoader) {
                DriverManager.deregisterDriver(driver);
                System.out.println("Driver JDBC removido: " + driver.getClass().getName());
            }
        }
        // Stopping the driver's background thread keeps it from holding the application's class
        // loader after undeploy.
        AbandonedConnectionCleanupThread.checkedShutdown();
    }
}
