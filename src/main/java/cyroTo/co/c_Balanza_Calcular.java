/*
 * Trial balance from journal lines. Every partida up to fechaFin is rolled into its own account
 * and each parent account, split into an opening balance before fechaIni and the period's cargos
 * and abonos. The catalog is then walked in order, and rows are kept for accounts that have
 * movements at a visible level. SER_CO_EdosFinancieros reuses the totals and the catalog with its
 * own filters.
 */
package cyroTo.co;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Balanza de comprobación: cada cuenta acumula sus movimientos y los de sus subcuentas. */
public class c_Balanza_Calcular {
    public String filtro_fechaIni = "";
    public String filtro_fechaFin = "";
    public String filtro_proFI = "";
    public boolean filtro_mostrar_nivel_1 = true;
    public boolean filtro_mostrar_nivel_2 = true;
    public boolean filtro_mostrar_nivel_3 = true;
    public boolean filtro_mostrar_nivel_4 = true;
    public boolean filtro_mostrar_nivel_5yMas = true;
    public List<String[]> v_arr_ARRAY_FINAL = new ArrayList<>();
    public String[] v_vecTits = {"cuenta", "nombre", "nivel", "saldo_inicial", "cargos", "abonos", "saldo_final"};
    public String v_msg = "";
    public String v_msg2 = "";
    /**
     * One reporting object serves both queries, so the catalog listing replaces the partidas
     * listing in its v_arrData. The totals are built before that happens.
     */
    final SER_CO_Reportes ser_partidas;

    public c_Balanza_Calcular(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        this.ser_partidas = new SER_CO_Reportes(a_provider);
    }

    /** Por cuenta: {saldo inicial, cargos, abonos} en las fechas, sumados también a sus cuentas padre; null si falla. */
    TreeMap<String, BigDecimal[]> m_Acumulados() {
        String[][] partidas = ser_partidas.m_Partidas("", "", filtro_proFI, filtro_fechaFin);
        if (partidas == null) {
            v_msg = ser_partidas.v_msg1;
            return null;
        }
        TreeMap<String, BigDecimal[]> acumulados = new TreeMap<>();
        for (String[] p : partidas) {
            BigDecimal cargo = SER_CO_Reportes.m_num(p[5]);
            BigDecimal abono = SER_CO_Reportes.m_num(p[6]);
            // Each pass cuts the last "-" segment, so "102-01-03" adds to "102-01-03", "102-01"
            // and "102", then stops at the empty string.
            for (String cuenta = p[2]; !cuenta.isEmpty(); cuenta = cuenta.contains("-") ? cuenta.substring(0, cuenta.lastIndexOf('-')) : "") {
                BigDecimal[] t = acumulados.computeIfAbsent(cuenta, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                // With fechaIni empty, every date compares at or above it, so all movements land
                // in cargos and abonos and the opening stays zero.
                if (p[0].compareTo(filtro_fechaIni) < 0) {
                    t[0] = t[0].add(cargo).subtract(abono);
                } else {
                    t[1] = t[1].add(cargo);
                    t[2] = t[2].add(abono);
                }
            }
        }
        return acumulados;
    }

    /** Catálogo de cuentas (cuenta, nombre) en orden; null si falla. */
    String[][] m_Catalogo() {
        if (!ser_partidas.m_Listado("SELECT cuenta, nombre FROM co_cuentas ORDER BY cuenta")) {
            v_msg = ser_partidas.v_msg1;
            return null;
        }
        return ser_partidas.v_arrData;
    }

    public boolean m_EJECUTA_BALANZA_COMPROBACION() {
        v_arr_ARRAY_FINAL.clear();
        TreeMap<String, BigDecimal[]> acumulados = m_Acumulados();
        String[][] catalogo = acumulados == null ? null : m_Catalogo();
        if (catalogo == null) return false;
        boolean[] mostrar = {filtro_mostrar_nivel_1, filtro_mostrar_nivel_2, filtro_mostrar_nivel_3, filtro_mostrar_nivel_4, filtro_mostrar_nivel_5yMas};
        for (String[] cuenta : catalogo) {
            BigDecimal[] t = acumulados.get(cuenta[0]);
            // The level is the number of "-" segments. Level 5 and deeper share the last flag, so
            // "1-2-3-4-5-6" is level 6 and uses filtro_mostrar_nivel_5yMas.
            int nivel = cuenta[0].split("-").length;
            // Catalog accounts with no movement at all are skipped.
            if (t != null && mostrar[Math.min(nivel, 5) - 1]) {
                // The closing balance is opening + cargos - abonos, e.g. 100 + 50 - 30 = 120.
                v_arr_ARRAY_FINAL.add(new String[]{cuenta[0], cuenta[1], "" + nivel, SER_CO_Reportes.m_fmt(t[0]),
                        SER_CO_Reportes.m_fmt(t[1]), SER_CO_Reportes.m_fmt(t[2]), SER_CO_Reportes.m_fmt(t[0].add(t[1]).subtract(t[2]))});
            }
        }
        // An empty result still returns true, and only v_msg tells the caller there are no rows.
        if (v_arr_ARRAY_FINAL.isEmpty()) v_msg = "No hay datos: sin movimientos en las fechas";
        return true;
    }
}
