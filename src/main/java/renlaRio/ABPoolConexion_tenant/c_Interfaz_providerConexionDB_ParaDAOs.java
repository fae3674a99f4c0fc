package renlaRio.ABPoolConexion_tenant;

import java.sql.Connection;
import java.sql.SQLException;

/** Da a los DAOs la conexión a la base de datos de la empresa (tenant) del request. */
public interface c_Interfaz_providerConexionDB_ParaDAOs {
    Connection m_getConexion() throws SQLException;
}
