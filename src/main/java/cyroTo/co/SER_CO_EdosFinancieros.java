/*
 * Builds a balance sheet or an income statement over level-one accounts. It sets up a
 * c_Balanza_Calcular with the filters, takes its per-account totals and the account catalog, and
 * prints the accounts of the report's groups with each group's sign. The net result of groups 4-6
 * is added as the last row. Callers set the filtro_ fields, call the master method, then read
 * v_arr_ARRAY_FINAL or v_msg1.
 */
package cyroTo.co;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Balance general y estado de resultados por cuenta de nivel 1, con el resultado del ejercicio. */
public class SER_CO_EdosFinancieros {
    public String filtro_fechaIni = "";
    public String filtro_fechaFin = "";
    public String filtro_proFI = "";
    public String v_msg1 = "";
    public String v_msg2 = "";
    public String[] v_vecTits = {"cuenta", "nombre", "saldo"};
    public String[][] v_arr_ARRAY_FINAL;
    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    public SER_CO_EdosFinancieros(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        this.miTenantProvider = a_provider;
    }

    /** balance_general: grupos 1-3 hasta la fecha final; estado_resultados: grupos 4-6 en las fechas. */
    public boolean m_Master_Ejecutar_EdoFinanciero(String a_id) {
        v_msg1 = "";
        v_msg2 = "";
        v_arr_ARRAY_FINAL = null;
        c_Balanza_Calcular balanza = new c_Balanza_Calcular(miTenantProvider);
        balanza.filtro_fechaFin = filtro_fechaFin;
        balanza.filtro_proFI = filtro_proFI;
        String grupos;
        switch (a_id) {
            case "balance_general" -> grupos = "123";
            case "estado_resultados" -> {
                grupos = "456";
                // Only the income statement gets a start date. For the balance sheet fechaIni
                // stays empty, so every partida up to fechaFin lands in cargos and abonos and the
                // opening column stays zero.
                balanza.filtro_fechaIni = filtro_fechaIni;
            }
            default -> {
                v_msg1 = ": Reporte no reconocido " + a_id;
                return false;
            }
        }
        TreeMap<String, BigDecimal[]> acumulados = balanza.m_Acumulados();
        // The catalog is read only if the totals succeeded, and either failure ends with catalogo
        // == null and the balance's message.
        String[][] catalogo = acumulados == null ? null : balanza.m_Catalogo();
        if (catalogo == null) {
            v_msg1 = ": " + balanza.v_msg;
            return false;
        }
        BigDecimal resultado = BigDecimal.ZERO;
        List<String[]> salida = new ArrayList<>();
        for (String[] cuenta : catalogo) {
            BigDecimal[] t = acumulados.get(cuenta[0]);
            if (t == null || cuenta[0].contains("-")) continue;
            // Only the period columns count, so the income statement leaves out movements before
            // fechaIni.
            BigDecimal deudor = t[1].subtract(t[2]);
            char grupo = cuenta[0].charAt(0);
            // The result is credits minus debits of groups 4-6 in both reports. Account 4 with
            // cargos 100 and abonos 300 adds 200, and account 5 with cargos 150 takes away 150,
            // leaving 50.
            if ("456".indexOf(grupo) >= 0) resultado = resultado.subtract(deudor);
            if (grupos.indexOf(grupo) >= 0) {
                // Groups 1, 5 and 6 print the debit balance and the others print it negated, so
                // account 4 above prints 200.
                salida.add(new String[]{cuenta[0], cuenta[1], SER_CO_Reportes.m_fmt("156".indexOf(grupo) >= 0 ? deudor : deudor.negate())});
            }
        }
        if (salida.isEmpty()) {
            v_msg1 = ": sin movimientos en las fechas";
            return false;
        }
        salida.add(new String[]{"", "Resultado del ejercicio", SER_CO_Reportes.m_fmt(resultado)});
        v_arr_ARRAY_FINAL = salida.toArray(new String[0][]);
        return true;
    }
}
