/*
 * Reads journal lines from co_polizas_det joined to their co_polizas_cab header. It turns them
 * into an account ledger with a running balance, and into per-party statements for the accounts
 * set up as clientes or proveedores. Every inherited m_Listado call replaces v_arrData and the
 * messages. v_tits holds the column titles of the last report built.
 */
package cyroTo.co;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import renlaRio.DAO_Base_Listados;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Auxiliar contable y estados de cuenta globales de clientes y proveedores, de co_polizas_cab/det. */
public class SER_CO_Reportes extends DAO_Base_Listados {
    public String[] v_tits;

    public SER_CO_Reportes(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider);
    }

    /** Partidas hasta a_fechaFin: fecha, poliza, cuenta, interlocutor, concepto, cargo, abono; los filtros vacíos no restringen. */
    public String[][] m_Partidas(String a_cuenta, String a_interloc, String a_proFI, String a_fechaFin) {
        v_msg1 = "";
        StringBuilder sql = new StringBuilder("SELECT c.fecha, c.poliza, d.cuenta, d.interlocutor, d.concepto, d.cargo, d.abono"
                + " FROM co_polizas_det d JOIN co_polizas_cab c ON c.poliza = d.poliza WHERE 1 = 1");
        List<Object> params = new ArrayList<>();
        if (!a_cuenta.isEmpty()) {
            // The account filter matches the account and every subaccount below it, so "102" finds
            // "102" and "102-01" but not "1020".
            sql.append(" AND (d.cuenta = ? OR d.cuenta LIKE ?)");
            params.add(a_cuenta);
            params.add(a_cuenta + "-%");
        }
        // A filter is appended together with its value only when the value is non-empty, which
        // keeps the placeholders and parameters in the same order.
        String[][] filtros = {{" AND d.interlocutor = ?", a_interloc}, {" AND c.pro_fi = ?", a_proFI}, {" AND c.fecha <= ?", a_fechaFin}};
        for (String[] filtro : filtros) {
            if (!filtro[1].isEmpty()) {
                sql.append(filtro[0]);
                params.add(filtro[1]);
            }
        }
        // The running balances built from this list depend on this order by date, entry and line.
        sql.append(" ORDER BY c.fecha, c.poliza, d.renglon");
        return m_Listado(sql.toString(), params.toArray()) ? v_arrData : null;
    }

    /** Renglón de saldo inicial y partidas con saldo corrido (cargo positivo); el inicial cuenta desde el 1 de enero o, con modo 2, desde el principio. */
    public String[][] m_Auxiliar_Contable(String a_fechaIni, String a_fechaFin, String a_cuenta, String a_subcuenta,
                                          String a_interloc, int a_modo) {
        v_tits = new String[]{"fecha", "poliza", "cuenta", "interlocutor", "concepto", "cargo", "abono", "saldo"};
        String cuenta = a_subcuenta.isEmpty() ? a_cuenta : a_cuenta + "-" + a_subcuenta;
        String[][] partidas = m_Partidas(cuenta, a_interloc, "", a_fechaFin);
        if (partidas == null) return null;
        // Dates are compared as text, which works for yyyy-MM-dd. Say fechaIni falls in March: a
        // February line with cargo 100 and abono 40 adds 60 to the opening balance, and a line
        // from the year before adds nothing. With modo 2, or a fechaIni shorter than four
        // characters, desde is empty and every earlier line counts.
        String desde = a_modo == 2 || a_fechaIni.length() < 4 ? "" : a_fechaIni.substring(0, 4) + "-01-01";
        BigDecimal saldo = BigDecimal.ZERO;
        List<String[]> salida = new ArrayList<>();
        for (String[] p : partidas) {
            BigDecimal movimiento = m_num(p[5]).subtract(m_num(p[6]));
            if (p[0].compareTo(a_fechaIni) >= 0) {
                // The opening row goes in just before the first partida on or after fechaIni, so
                // it shows the balance built up to that point.
                if (salida.isEmpty()) {
                    salida.add(new String[]{a_fechaIni, "", cuenta, a_interloc, "Saldo inicial", "", "", m_fmt(saldo)});
                }
                saldo = saldo.add(movimiento);
                salida.add(new String[]{p[0], p[1], p[2], p[3], p[4], p[5], p[6], m_fmt(saldo)});
            } else if (p[0].compareTo(desde) >= 0) {
                saldo = saldo.add(movimiento);
            }
        }
        // With no partida in range the result is an empty array, not null, and the message is set.
        if (salida.isEmpty()) {
            v_msg1 = ": sin partidas de la cuenta en las fechas";
        }
        return salida.toArray(new String[0][]);
    }

    public String[][] m_Ventas_EstadoCuenta_Global(String a_fechaIni, String a_fechaFin, int a_ver_1todos_2conSaldo) {
        return m_EstadoCuenta_Global("clientes", BigDecimal.ONE, a_fechaIni, a_fechaFin, a_ver_1todos_2conSaldo);
    }

    public String[][] m_Compras_EstadoCuenta_Global(String a_fechaIni, String a_fechaFin, int a_ver_1todos_2conSaldo) {
        return m_EstadoCuenta_Global("proveedores", BigDecimal.ONE.negate(), a_fechaIni, a_fechaFin, a_ver_1todos_2conSaldo);
    }

    /** Por interlocutor de la cuenta de la clave: saldo inicial, cargos, abonos y saldo (a_signo 1 deudor, -1 acreedor). */
    private String[][] m_EstadoCuenta_Global(String a_clave, BigDecimal a_signo, String a_fechaIni, String a_fechaFin, int a_modo) {
        v_tits = new String[]{"interlocutor", "saldo_inicial", "cargos", "abonos", "saldo"};
        if (!m_Listado("SELECT cuenta FROM co_config_contab_autom WHERE clave = ?", a_clave)) return null;
        if (v_arrData.length == 0) {
            v_msg1 = ": falta la cuenta de " + a_clave;
            return null;
        }
        // Only the first configured row is used. It is read before m_Partidas runs, because that
        // call replaces v_arrData.
        String[][] partidas = m_Partidas(v_arrData[0][0], "", "", a_fechaFin);
        if (partidas == null) return null;
        Map<String, BigDecimal[]> porInterloc = new TreeMap<>();
        for (String[] p : partidas) {
            BigDecimal[] t = porInterloc.computeIfAbsent(p[3], k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
            if (p[0].compareTo(a_fechaIni) < 0) {
                // Before fechaIni only the signed net counts as opening. In the period, cargos and
                // abonos are kept unsigned.
                t[0] = t[0].add(m_num(p[5]).subtract(m_num(p[6])).multiply(a_signo));
            } else {
                t[1] = t[1].add(m_num(p[5]));
                t[2] = t[2].add(m_num(p[6]));
            }
        }
        List<String[]> salida = new ArrayList<>();
        porInterloc.forEach((interloc, t) -> {
            // A proveedor with opening 500, cargos 200 and abonos 300 closes at 500 + (200 - 300)
            // × -1 = 600.
            BigDecimal saldo = t[0].add(t[1].subtract(t[2]).multiply(a_signo));
            // Modo 2 drops parties whose closing balance is exactly zero, and the TreeMap yields
            // the rows sorted by interlocutor.
            if (a_modo != 2 || saldo.signum() != 0) {
                salida.add(new String[]{interloc, m_fmt(t[0]), m_fmt(t[1]), m_fmt(t[2]), m_fmt(saldo)});
            }
        });
        return salida.toArray(new String[0][]);
    }
}
