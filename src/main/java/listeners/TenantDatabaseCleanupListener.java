/*
 * Logs a startup message and, when the servlet context shuts down, calls
 * MySQLDriverManager.cleanupDrivers(), catching and printing any failure.
 */
package listeners;

import c_TenantPoolConexDB.MySQL.MySQLDriverManager;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

/**
 * The annotation lets the servlet container find and register this listener without a
 * deployment-descriptor entry.
 */
@WebListener
public class TenantDatabaseCleanupListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        System.out.println("🚀 Aplicación multitenant iniciada - Database cleanup listener activo");
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        System.out.println("🔥 Limpiando recursos de base de datos multitenant...");

        // Any exception from cleanup is caught and printed, so none propagates out of
        // contextDestroyed.
        try {
            // Limpiar todos los drivers registrados
            MySQLDriverManager.cleanupDrivers();

            System.out.println("✅ Cleanup de database multitenant completado");

        } catch (Exception e) {
            System.err.println("❌ Error durante cleanup de database: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
