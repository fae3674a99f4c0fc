/*
 * Opens a new JDBC connection for the current request's tenant, choosing MySQL or an H2 file from
 * that tenant's entry in the in-memory list. The tenant id is read from the request-scoped context
 * on each call, so this must run inside a request whose tenant has been set and registered. The
 * caller owns the returned connection and must close it.
 */
package renlaRio.ABPoolConexion_tenant;

import c_TenantPoolConexDB.MySQL.MySQLDriverManager;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

/** Conexión según el tenant registrado en memoria: MySQL o archivo H2 (creado con schema.sql la primera vez). */
@ApplicationScoped
public class c_providerConexionDB_Tenant implements c_Interfaz_providerConexionDB_ParaDAOs {
    @Inject c_TenantContext_idEmpresa miC_tenantContext;
    @Inject c_ListadoDeTenantsEnMem_crud miC_listaTenantsEnMem_crud;

    @Override
    public Connection m_getConexion() throws SQLException {
        String cad_tenant = miC_tenantContext.get();
        c_BN_empresa_tenant bn_empresa = miC_listaTenantsEnMem_crud.m_datosDeConexion(cad_tenant);
        // An unregistered tenant surfaces as SQLException, so DAOs catch and report it like any
        // database error.
        if (bn_empresa == null) {
            throw new SQLException("Empresa/tenant no registrado, haga login: " + cad_tenant);
        }
        if (bn_empresa.m_is_DB_MySQL()) {
            return MySQLDriverManager.m_getConexion(bn_empresa.getHost_mysqlIP_o_dirH2(), bn_empresa.getPort());
        }
        MySQLDriverManager.m_cargarDriver("org.h2.Driver");
        String cad_archivoH2 = bn_empresa.getHost_mysqlIP_o_dirH2();
        // A missing file named path plus .mv.db means the database is new, so INIT runs schema.sql
        // from the classpath while H2 creates it. An existing file gets no INIT, so the schema is
        // not run again.
        String cad_crear = Files.exists(Path.of(cad_archivoH2 + ".mv.db")) ? "" : ";INIT=RUNSCRIPT FROM 'classpath:schema.sql'";
        // MODE=MySQL and DATABASE_TO_LOWER let the same SQL and lower-case names work on both
        // engines.
        return DriverManager.getConnection("jdbc:h2:file:" + cad_archivoH2 + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE" + cad_crear);
    }
}
