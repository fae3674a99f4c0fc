/*
 * Immutable carrier of one tenant's connection settings (identifier, display name, open flag,
 * database host and port), all fixed at construction and exposed only through getters.
 */
package EJB.TI_Login;

public class BN_clienteDatos_idEsOpen_MySQLPort {
    private final String tenantId;
    private final String nombre;
    private final boolean mainesOpen;
    /**
     * Not always an IP: the H2 login path stores the tenant's database directory here, with port
     * "0".
     */
    private final String mysqlIp;
    private final String mysqlPort;

    public BN_clienteDatos_idEsOpen_MySQLPort(String tenantId, String nombre,
                                  boolean mainesOpen, String mysqlIp, String mysqlPort) {
        this.tenantId = tenantId;
        this.nombre = nombre;
        this.mainesOpen = mainesOpen;
        this.mysqlIp = mysqlIp;
        this.mysqlPort = mysqlPort;
    }

    public String getTenantId() { return tenantId; }
    public String getNombre() { return nombre; }
    public boolean isMainesOpen() { return mainesOpen; }
    public String getMysqlIp() { return mysqlIp; }
    public String getMysqlPort() { return mysqlPort; }
}
