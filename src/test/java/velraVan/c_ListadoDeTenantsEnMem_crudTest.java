/*
 * Unit tests for the in-memory tenant list and the c_BN_empresa_tenant database rule. Names are
 * trimmed, the first entry for a name is kept, and blank names or null data are refused; host and
 * port decide MySQL or H2.
 */
package velraVan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class c_ListadoDeTenantsEnMem_crudTest {

    @Test
    void registro_conservaElPrimeroYRechazaInvalidos() {
        c_ListadoDeTenantsEnMem_crud lista = new c_ListadoDeTenantsEnMem_crud();
        assertTrue(lista.m_agregarTenant(" t1 ", false, "127.0.0.1", "3307", false));
        // Adding t1 again with other data still returns true, but the first port and flag stay.
        assertTrue(lista.m_agregarTenant("t1", true, "/tmp/otro", "0", true));
        assertEquals(3307, lista.m_datosDeConexion("t1").getPort());
        assertFalse(lista.get_v_ERP_o_GOB("t1"));
        assertTrue(lista.existe("t1 "));
        assertFalse(lista.m_agregarTenant(" ", new c_BN_empresa_tenant("h", 0, true)));
        assertFalse(lista.m_agregarTenant("t2", null));
        assertTrue(lista.m_removerTenant("t1"));
        // A second removal of the same name returns false, and lookups then give null and false.
        assertFalse(lista.m_removerTenant("t1"));
        assertNull(lista.m_datosDeConexion("t1"));
        assertFalse(lista.get_v_ERP_o_GOB("t1"));
    }

    @Test
    void reglaMySQL_oH2() {
        // At port 3306, loopback, localhost in capitals, a name with an underscore and a dotted
        // name are MySQL; a bare name, a path or a null host are H2, and port 0 sets
        // isEs_mainesOpenGratis_H2 even on loopback.
        assertTrue(new c_BN_empresa_tenant("127.0.0.1", 3306, true).m_is_DB_MySQL());
        assertTrue(new c_BN_empresa_tenant("LOCALHOST", 3306, true).m_is_DB_MySQL());
        assertTrue(new c_BN_empresa_tenant("maines_mysql", 3306, true).m_is_DB_MySQL());
        assertTrue(new c_BN_empresa_tenant("db.empresa.com", 3306, true).m_is_DB_MySQL());
        assertTrue(new c_BN_empresa_tenant("127.0.0.1", 0, true).isEs_mainesOpenGratis_H2());
        assertTrue(new c_BN_empresa_tenant("/opt/maineserp_data/bd_h2/h1", 0, true).m_is_DB_H2());
        assertTrue(new c_BN_empresa_tenant("servidor", 3306, true).m_is_DB_H2());
        assertTrue(new c_BN_empresa_tenant(null, 3306, true).m_is_DB_H2());
    }
}
