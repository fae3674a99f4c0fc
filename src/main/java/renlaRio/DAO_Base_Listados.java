/*
 * Base for DAOs: runs parameterized SQL on a fresh connection from the tenant provider and leaves
 * the results in public fields. m_Listado stores column labels, type names and every row as
 * strings, which m_Mapa turns into maps. m_Ejecutar returns the affected row count. Errors are
 * caught and reported as false or -1, with the text in v_msg1, which the caller reads after a
 * failure. Each listing overwrites the result fields, so one instance holds only its last query's
 * data, and concurrent use of one instance would mix results.
 */
package renlaRio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** SQL con parámetros sobre la conexión del tenant: listados (títulos y renglones) y cambios. */
public class DAO_Base_Listados {
    protected final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Status text of the last call; within this class only v_msg1 is ever written.
     */
    public String v_msg1 = "";
    public String v_msg2 = "";
    public String[] v_titsCampos;
    public String[] v_tiposCampos;
    public String[][] v_arrData;

    public DAO_Base_Listados(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        this.miTenantProvider = a_provider;
    }

    /** Ejecuta el SELECT; deja los nombres de columna en v_titsCampos y los renglones en v_arrData. */
    public boolean m_Listado(String a_sql, Object... a_params) {
        // try-with-resources closes the connection after the listing, on success and on error
        // alike.
        try (Connection conn = miTenantProvider.m_getConexion()) {
            return m_Listado(conn, a_sql, a_params);
        } catch (SQLException e) {
            v_msg1 = "Err-DAO: " + e.getMessage();
            return false;
        }
    }

    /**
     * Uses the caller's connection, leaves it open and lets SQLException propagate, so a caller
     * already holding a connection can list on it.
     */
    protected boolean m_Listado(Connection a_conn, String a_sql, Object... a_params) throws SQLException {
        try (PreparedStatement ps = m_preparar(a_conn, a_sql, a_params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            v_titsCampos = new String[md.getColumnCount()];
            v_tiposCampos = new String[md.getColumnCount()];
            for (int col = 0; col < v_titsCampos.length; col++) {
                // JDBC columns are 1-based and the arrays 0-based. Labels are lower-cased, so map
                // keys match whatever case the database reports.
                v_titsCampos[col] = md.getColumnLabel(col + 1).toLowerCase();
                v_tiposCampos[col] = md.getColumnTypeName(col + 1);
            }
            List<String[]> renglones = new ArrayList<>();
            while (rs.next()) {
                String[] ren = new String[v_titsCampos.length];
                for (int col = 0; col < ren.length; col++) {
                    // SQL NULL becomes an empty string, so v_arrData never holds null. For
                    // example, a NULL SUM is stored as "", and m_num("") reads it as 0.
                    ren[col] = rs.getString(col + 1) == null ? "" : rs.getString(col + 1);
                }
                renglones.add(ren);
            }
            // With no rows, v_arrData is a zero-length array, not null, which is why callers test
            // length == 0.
            v_arrData = renglones.toArray(new String[0][]);
            return true;
        }
    }

    /** INSERT, UPDATE o DELETE; renglones afectados, o -1 con el error en v_msg1. */
    public int m_Ejecutar(String a_sql, Object... a_params) {
        try (Connection conn = miTenantProvider.m_getConexion();
             PreparedStatement ps = m_preparar(conn, a_sql, a_params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            v_msg1 = "Err-DAO: " + e.getMessage();
            return -1;
        }
    }

    public static PreparedStatement m_preparar(Connection a_conn, String a_sql, Object... a_params) throws SQLException {
        // Every statement asks for generated keys, so m_InsertarConLlave can reuse this method.
        // Parameters bind in order, so the i-th ? receives a_params[i-1] through the 1-based
        // setObject index.
        PreparedStatement ps = a_conn.prepareStatement(a_sql, PreparedStatement.RETURN_GENERATED_KEYS);
        for (int i = 0; i < a_params.length; i++) {
            ps.setObject(i + 1, a_params[i]);
        }
        return ps;
    }

    /** INSERT de una cabecera; regresa la llave autoincrementada. */
    public static int m_InsertarConLlave(Connection a_conn, String a_sql, Object... a_params) throws SQLException {
        PreparedStatement ps = m_preparar(a_conn, a_sql, a_params);
        ps.executeUpdate();
        ResultSet llave = ps.getGeneratedKeys();
        llave.next();
        return llave.getInt(1);
    }

    /** El renglón a_ren de v_arrData como mapa columna -> valor. */
    public Map<String, Object> m_Mapa(int a_ren) {
        Map<String, Object> mapa = new LinkedHashMap<>();
        for (int col = 0; col < v_titsCampos.length; col++) {
            mapa.put(v_titsCampos[col], v_arrData[a_ren][col]);
        }
        return mapa;
    }

    public static String m_fmt(BigDecimal a_num) {
        // HALF_UP at two places: 232 becomes "232.00" and 1.005 becomes "1.01". toPlainString
        // avoids exponent notation.
        return a_num.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static BigDecimal m_num(String a_cad) {
        // The empty string that m_Listado writes for NULL reads as zero. Other non-numeric text
        // throws NumberFormatException, and null throws NullPointerException.
        return a_cad.isEmpty() ? BigDecimal.ZERO : new BigDecimal(a_cad);
    }
}
