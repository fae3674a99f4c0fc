/*
 * Builds balanced journal entries from received invoices, issued invoices and payroll receipts,
 * and writes them to co_polizas_cab and co_polizas_det. The builders add partidas tagged with
 * configuration keys instead of accounts. m_Grabar then checks the date and the balance, loads the
 * key-to-account map, refuses a UUID already posted, swaps the keys for real accounts and inserts
 * header and lines in one transaction. A null return means nothing was written, with the reason in
 * v_msg1; on success v_msg1 and v_msg2 sum up the entry.
 */
package cyroTo.co.contaAutom_BNofXMLs;

import com.valvotor.util.util.c_fecha;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.co.BN_CO_30_polizas_DET;
import lanreLix.co.BN_CO_tmpSemilla_Contabilizar_CAB;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;

import static renlaRio.DAO_Base_Listados.m_InsertarConLlave;
import static renlaRio.DAO_Base_Listados.m_preparar;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Pólizas automáticas de XMLs recibidos, emitidos y recibos de nómina, con las cuentas de co_config_contab_autom. */
public class c_ConAutom_XMLs_10_MAster {
    private static final BigDecimal CERO = BigDecimal.ZERO;
    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    public String v_msg1 = "";
    public String v_msg2 = "";

    /** a_esH2 no cambia nada: el mismo SQL sirve a H2 y a MySQL. */
    public c_ConAutom_XMLs_10_MAster(c_Interfaz_providerConexionDB_ParaDAOs a_provider, boolean a_esH2) {
        this.miTenantProvider = a_provider;
    }

    /** Cargo a compras e IVA acreditable, abono al proveedor. */
    public BN_CO_30_polizas_CAB m_PolizaCrear_from_CFDIs_RECIBIDOS(BN_CO_tmpSemilla_Contabilizar_CAB a_xml) {
        // Invoice entries are of type "D" by author "autom" and keep the invoice UUID, which
        // m_Grabar checks so the same invoice is not posted twice.
        BN_CO_30_polizas_CAB poliza = new BN_CO_30_polizas_CAB(a_xml.getFecha(), "D",
                "Compra a " + a_xml.getNombre_emisor(), "autom", a_xml.getPro_fi(), a_xml.getUuid());
        m_partida(poliza, "compras", "", a_xml.getSubtotal(), CERO);
        m_partida(poliza, "iva_acreditable", "", a_xml.getIva(), CERO);
        // The entry balances only when total equals subtotal plus IVA. A subtotal of 1000 with IVA
        // of 160 against a total of 1160 is accepted, and any other total is rejected as
        // unbalanced.
        m_partida(poliza, "proveedores", a_xml.getRfc_emisor(), CERO, a_xml.getTotal());
        return m_Grabar(poliza);
    }

    /** Cargo al cliente, abono a ventas e IVA trasladado. */
    public BN_CO_30_polizas_CAB m_PolizaCrear_from_XMLs_EMITIDOS(BN_CO_tmpSemilla_Contabilizar_CAB a_xml) {
        BN_CO_30_polizas_CAB poliza = new BN_CO_30_polizas_CAB(a_xml.getFecha(), "D",
                "Venta a " + a_xml.getNombre_receptor(), "autom", a_xml.getPro_fi(), a_xml.getUuid());
        // The receptor's RFC becomes the interlocutor, which is the field the per-party statements
        // group by.
        m_partida(poliza, "clientes", a_xml.getRfc_receptor(), a_xml.getTotal(), CERO);
        m_partida(poliza, "ventas", "", CERO, a_xml.getSubtotal());
        m_partida(poliza, "iva_trasladado", "", CERO, a_xml.getIva());
        return m_Grabar(poliza);
    }

    /** Una póliza para todos los recibos: cargo a sueldos, abono a deducciones y al neto por pagar del empleado. */
    public BN_CO_30_polizas_CAB m_PolizaCrear_30_PolizaDeNomina(List<BN_RH_nomina_CAB> a_recibos, Date a_fecha,
                                                               String a_concepto, String a_autor) {
        // Payroll entries carry no pro_fi and no UUID, so the duplicate check is skipped, and a
        // null date stays null until m_Grabar rejects it.
        BN_CO_30_polizas_CAB poliza = new BN_CO_30_polizas_CAB(a_fecha == null ? null : a_fecha.toString(), "D",
                a_concepto, a_autor, null, null);
        // Each receipt adds up to three partidas that balance on their own: percepciones against
        // deducciones plus the net. An empty list gives an entry with no partidas, which balances
        // at zero and is still written.
        for (BN_RH_nomina_CAB recibo : a_recibos) {
            m_partida(poliza, "sueldos", "", recibo.getPercepciones(), CERO);
            m_partida(poliza, "deducciones_nomina", "", CERO, recibo.getDeducciones());
            m_partida(poliza, "nomina_por_pagar", recibo.getEmpleado(), CERO,
                    recibo.getPercepciones().subtract(recibo.getDeducciones()));
        }
        return m_Grabar(poliza);
    }

    /** La partida lleva la clave de co_config_contab_autom hasta grabar; sin importe no se agrega. */
    private void m_partida(BN_CO_30_polizas_CAB a_poliza, String a_clave, String a_interloc, BigDecimal a_cargo, BigDecimal a_abono) {
        // Lines that are zero on both sides are dropped, so an invoice with zero IVA gets no IVA
        // line.
        if (a_cargo.signum() != 0 || a_abono.signum() != 0) {
            a_poliza.getPartidas().add(new BN_CO_30_polizas_DET(a_clave, a_interloc, a_poliza.getConcepto(), a_cargo, a_abono));
        }
    }

    /** Valida fecha, cuadre y UUID; graba cabecera y partidas en una transacción. null si no se grabó. */
    private BN_CO_30_polizas_CAB m_Grabar(BN_CO_30_polizas_CAB a_poliza) {
        Date fecha = c_fecha.m_StringToSQLDate(a_poliza.getFecha());
        BigDecimal cargos = CERO;
        BigDecimal abonos = CERO;
        for (BN_CO_30_polizas_DET det : a_poliza.getPartidas()) {
            cargos = cargos.add(det.getCargo());
            abonos = abonos.add(det.getAbono());
        }
        // Date and balance are checked before a connection is opened, so a rejected entry never
        // reaches the database.
        if (fecha == null) {
            v_msg1 = "Err: Falta la fecha de la poliza (yyyy-MM-dd): " + a_poliza.getFecha();
            return null;
        }
        if (cargos.compareTo(abonos) != 0) {
            v_msg1 = "Err: Poliza descuadrada, cargos " + cargos + " abonos " + abonos;
            return null;
        }
        try (Connection conn = miTenantProvider.m_getConexion()) {
            Map<String, String> cuentas = new HashMap<>();
            try (ResultSet rs = conn.prepareStatement("SELECT clave, cuenta FROM co_config_contab_autom").executeQuery()) {
                while (rs.next()) cuentas.put(rs.getString(1), rs.getString(2));
            }
            if (a_poliza.getUuid() != null && !a_poliza.getUuid().isEmpty()) {
                ResultSet rs = m_preparar(conn, "SELECT poliza FROM co_polizas_cab WHERE uuid = ?", a_poliza.getUuid()).executeQuery();
                if (rs.next()) {
                    v_msg1 = "Err: El UUID " + a_poliza.getUuid() + " ya esta contabilizado en la poliza " + rs.getInt(1);
                    return null;
                }
            }
            for (BN_CO_30_polizas_DET det : a_poliza.getPartidas()) {
                // A key with no configured account stops the entry before anything is inserted.
                if (cuentas.get(det.getCuenta()) == null) {
                    v_msg1 = "Err: Falta la cuenta de " + det.getCuenta() + " en co_config_contab_autom";
                    return null;
                }
                // The real account overwrites the key on the same object, so the returned entry
                // carries accounts, not keys.
                det.setCuenta(cuentas.get(det.getCuenta()));
            }
            // Auto-commit is off only for the inserts, so the header and its lines are committed
            // or rolled back together.
            conn.setAutoCommit(false);
            try {
                a_poliza.setPoliza(m_InsertarConLlave(conn, "INSERT INTO co_polizas_cab (fecha, tipo, concepto, autor, pro_fi, uuid)"
                        + " VALUES (?, ?, ?, ?, ?, ?)", fecha, a_poliza.getTipo(), a_poliza.getConcepto(), a_poliza.getAutor(),
                        a_poliza.getPro_fi(), a_poliza.getUuid()));
                // Lines are numbered from 1 in the order they were added, and the ledger sorts by
                // that renglon.
                int renglon = 0;
                for (BN_CO_30_polizas_DET partida : a_poliza.getPartidas()) {
                    m_preparar(conn, "INSERT INTO co_polizas_det (poliza, renglon, cuenta, interlocutor, concepto, cargo, abono)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?)", a_poliza.getPoliza(), ++renglon, partida.getCuenta(),
                            partida.getInterlocutor(), partida.getConcepto(), partida.getCargo(), partida.getAbono()).executeUpdate();
                }
                conn.commit();
            } catch (SQLException e) {
                conn.rollback();
                // After the rollback the exception is rethrown, so the outer handler records it in
                // v_msg1 and returns null.
                throw e;
            }
        } catch (SQLException e) {
            v_msg1 = "Err-DAO: " + e.getMessage();
            return null;
        }
        v_msg1 = "Poliza " + a_poliza.getPoliza() + " creada";
        // For example, three partidas with cargos of 1160 give "3 partidas, total 1160".
        v_msg2 = a_poliza.getPartidas().size() + " partidas, total " + cargos;
        return a_poliza;
    }
}
