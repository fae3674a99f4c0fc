/*
 * Holds one tenant's fixed connection settings: a MySQL host or an H2 path, a port, and the
 * ERP/GOB flag. It classifies the database kind from the host and port alone.
 */
package velraVan;

public class c_BN_empresa_tenant {
    private final String host_mysqlIP_o_dirH2;
    private final int port;
    private final boolean v_ERP_o_GOB;

    public c_BN_empresa_tenant(String a_host_mysqlIP_o_dirH2, int port, boolean a_v_ERP_o_GOB) {
    	this.host_mysqlIP_o_dirH2 = a_host_mysqlIP_o_dirH2;
        this.port = port;
        this.v_ERP_o_GOB = a_v_ERP_o_GOB;
    }
    
    public String     getHost_mysqlIP_o_dirH2()  { 	return host_mysqlIP_o_dirH2; 	}  
    public int     getPort()  {     return port;    }
    public boolean isERP_o_GOB() { return v_ERP_o_GOB;}
    
    @Override
    public String toString() {   return host_mysqlIP_o_dirH2 + ":" + port + " (ERP=" + v_ERP_o_GOB + ")";}
   
    public boolean m_is_DB_MySQL() {
        // MySQL: tiene puerto Y (es IP v4 O localhost O maines_mysql O dominio .com)
        return port > 0 && 
               host_mysqlIP_o_dirH2 != null && 
               (host_mysqlIP_o_dirH2.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") || //IP v4
                host_mysqlIP_o_dirH2.equalsIgnoreCase("localhost") ||        // localhost
            	host_mysqlIP_o_dirH2.equalsIgnoreCase("maines_mysql") ||
                host_mysqlIP_o_dirH2.contains(".com") ||                     // Dominio com
                host_mysqlIP_o_dirH2.contains(".amazonaws.com"));            // AWS
    }

    public boolean m_is_DB_H2() {
        // Todo lo que NO sea MySQL es H2/disco
        return !m_is_DB_MySQL();
    }

    public boolean isEs_mainesOpenGratis_H2() { return m_is_DB_H2(); }

    
}
