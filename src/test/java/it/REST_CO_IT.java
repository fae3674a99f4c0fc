/*
 * Integration test of the accounting endpoints on an H2 tenant. Setup logs in once and posts six
 * automatic policies: two received XMLs, three issued XMLs and one payroll. The tests then check
 * the generated items, the rejections, and the auxiliary, account-statement, trial-balance and
 * financial-statement reports, all worked out by hand from those six. The tests share the static
 * token and policy list, so they rely on the BeforeAll having run and on no test adding a policy
 * that succeeds.
 */
package it;

import static it.c_Servidor_IT.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Pólizas 1-6 de un tenant H2 nuevo; los importes esperados salen a mano de ellas. */
@ExtendWith(c_Servidor_IT.class)
class REST_CO_IT {
    static final String TENANT = "hco" + RUN;
    /**
     * January 2026 date filter, used by most of the reports.
     */
    static final String ENERO = "{\"campo\":\"fecha\",\"valorIni\":\"2026-01-01\",\"valorFin\":\"2026-01-31\"}";
    static String v_token;
    static final List<JsonNode> v_polizas = new ArrayList<>();

    /**
     * Builds a request holding one XML. Received XMLs name the emisor and issued ones the
     * receptor. Extra is inserted raw inside the document object, as with ,"pro_fi":"F1".
     */
    static String m_xml(String origen, String uuid, String fecha, String rfc, int subtotal, int iva, int total, String extra) {
        String lado = origen.equals("xml_recibido") ? "emisor" : "receptor";
        return "{\"docto_origen\":\"" + origen + "\",\"doctos\":[{\"uuid\":\"" + uuid + "\",\"fecha\":\"" + fecha + "\",\"rfc_"
                + lado + "\":\"" + rfc + "\",\"nombre_" + lado + "\":\"N " + rfc + "\",\"subtotal\":" + subtotal + ",\"iva\":" + iva
                + ",\"total\":" + total + extra + "}]}";
    }

    /**
     * Builds a payroll request with fixed concept and author. Doctos is inserted raw as the array
     * body, so an empty string sends no receipts.
     */
    static String m_nomina(String fecha, String doctos) {
        return "{\"docto_origen\":\"recibo_nomina\",\"indicaciones\":{\"concepto\":\"Nomina enero\",\"fecha_contab\":\""
                + fecha + "\",\"autor\":\"ana\"},\"doctos\":[" + doctos + "]}";
    }

    static JsonNode m_poliza(String body) throws Exception {
        return m_postJson("/co/poliza-autom", TENANT, v_token, body);
    }

    /**
     * Extra is inserted raw right after id_reporte, so it must start with a comma.
     */
    static JsonNode m_reporte(String id, String extra, String... filtros) throws Exception {
        return m_postJson("/co/reportes", TENANT, v_token, "{\"id_reporte\":\"" + id + "\"" + extra + ",\"filtros\":["
                + String.join(",", filtros) + "]}");
    }

    /**
     * Builds a filter with only valorIni, leaving valorFin out of the JSON.
     */
    static String m_filtro(String campo, String valor) {
        return "{\"campo\":\"" + campo + "\",\"valorIni\":\"" + valor + "\"}";
    }

    @BeforeAll
    static void m_polizas() throws Exception {
        v_token = m_loginNuevo(TENANT, "ana", "x");
        v_polizas.add(m_poliza(m_xml("xml_recibido", "U1", "2025-12-20", "PROV1", 100, 16, 116, "")));
        v_polizas.add(m_poliza(m_xml("xml_recibido", "U2", "2026-01-10", "PROV1", 200, 32, 232, "")));
        v_polizas.add(m_poliza(m_xml("xml_emitido", "U3", "2026-01-15", "CTE1", 1000, 160, 1160, ",\"pro_fi\":\"F1\"")));
        v_polizas.add(m_poliza(m_xml("xml_emitido", "U4", "2026-02-05", "CTE2", 500, 80, 580, "")));
        v_polizas.add(m_poliza(m_xml("xml_emitido", "U5", "2026-01-20", "CTE1", -1000, -160, -1160, "")));
        v_polizas.add(m_poliza(m_nomina("2026-01-31", "{\"empleado\":\"E1\",\"percepciones\":300,\"deducciones\":50},"
                + "{\"empleado\":\"E2\",\"percepciones\":200,\"deducciones\":0}")));
    }

    @Test
    void polizaAutom_recibidoEmitidoYNomina() {
        for (int i = 0; i < v_polizas.size(); i++) {
            // msg1 carries the new policy number, and the whole response serves as the failure
            // message.
            assertEquals("" + (i + 1), v_polizas.get(i).get("msg1").asText(), v_polizas.get(i).toString());
        }
        // Received XML: the subtotal of 100 is charged to 601-01, the IVA of 16 to 118-01, and the
        // total of 116 is credited to PROV1 on 201-01. Since 100 + 16 = 116, the policy balances.
        assertEquals("[[\"601-01\",\"\",100,0],[\"118-01\",\"\",16,0],[\"201-01\",\"PROV1\",0,116]]", m_partidas(v_polizas.get(0)));
        // Issued XML: CTE1 is charged 1160 on 105-01, while sales of 1000 and IVA of 160 are
        // credited.
        assertEquals("[[\"105-01\",\"CTE1\",1160,0],[\"401-01\",\"\",0,1000],[\"208-01\",\"\",0,160]]", m_partidas(v_polizas.get(2)));
        // Payroll per employee: percepciones are charged to 601-02, deducciones are credited to
        // 216-01 only when nonzero, and the net is credited to 210-01. E1 nets 300 - 50 = 250, and
        // E2 nets 200 with no 216 item.
        assertEquals("[[\"601-02\",\"\",300,0],[\"216-01\",\"\",0,50],[\"210-01\",\"E1\",0,250],[\"601-02\",\"\",200,0],"
                + "[\"210-01\",\"E2\",0,200]]", m_partidas(v_polizas.get(5)));
    }

    static String m_partidas(JsonNode resp) {
        List<String> partidas = new ArrayList<>();
        for (JsonNode p : resp.get("docto").get("partidas")) {
            partidas.add("[\"" + p.get("cuenta").asText() + "\",\"" + p.get("interlocutor").asText() + "\","
                    + p.get("cargo").asInt() + "," + p.get("abono").asInt() + "]");
        }
        // List.toString joins with ", ", and the replace strips those spaces to match the expected
        // strings.
        return partidas.toString().replace(", ", ",");
    }

    @Test
    void polizaAutom_rechazos() throws Exception {
        // Reposting UUID U2 is refused, and the message names policy 2, which already holds it.
        assertTrue(m_poliza(m_xml("xml_recibido", "U2", "2026-01-10", "PROV1", 200, 32, 232, "")).get("msg1").asText()
                .contains("UUID U2 ya esta contabilizado en la poliza 2"));
        // A total of 230 against 200 + 32 = 232 leaves the policy unbalanced.
        assertTrue(m_poliza(m_xml("xml_recibido", "U9", "2026-01-10", "PROV1", 200, 32, 230, "")).get("msg1").asText()
                .startsWith("Err: Poliza descuadrada"));
        // An empty doctos array is refused.
        assertTrue(m_poliza(m_nomina("2026-01-31", "")).get("msg1").asText().contains("No hay recibos"));
        // A payroll date written as 31/01/2026 is refused with the missing-date message.
        assertTrue(m_poliza(m_nomina("31/01/2026", "{\"empleado\":\"E1\",\"percepciones\":1}")).get("msg1").asText()
                .startsWith("Err: Falta la fecha"));
        assertEquals("Err-Ejb: Docto Origen a contabilizar no reconocida otro",
                m_poliza("{\"docto_origen\":\"otro\"}").get("msg1").asText());
        // Account 201 still lists three rows, so none of the refused posts added an item to it.
        assertEquals(3, m_reporte("auxiliar_contable", "", m_filtro("cuenta_contab", "201")).get("data").size());
    }

    @Test
    void auxiliar_saldoInicialYCorrido() throws Exception {
        JsonNode delAnio = m_reporte("auxiliar_contable", "", ENERO, m_filtro("cuenta_contab", "201"));
        // By default, the opening balance on 2026-01-01 is 0.00, so U1 of December 2025 does not
        // count.
        assertEquals("[\"2026-01-01\",\"\",\"201\",\"\",\"Saldo inicial\",\"\",\"\",\"0.00\"]", delAnio.get("data").get(0).toString());
        // U2 credits 232, so the running balance goes 0 - 232 = -232.00.
        assertEquals("[\"2026-01-10\",\"2\",\"201-01\",\"PROV1\",\"Compra a N PROV1\",\"0.00\",\"232.00\",\"-232.00\"]",
                delAnio.get("data").get(1).toString());
        JsonNode desdeInicio = m_reporte("auxiliar_contable", ",\"x_1auxContab_2edoCtaCteProvVariosYears\":2", ENERO,
                m_filtro("cuenta_contab", "201"), m_filtro("subcuenta", "01"), m_filtro("interlocutor", "PROV1"));
        // Mode 2 counts earlier years, so the opening balance is -116.00 from U1.
        assertEquals("-116.00", m_renglon(desdeInicio, 0).get(7));
        // Then -116 - 232 = -348.00 after U2.
        assertEquals("-348.00", m_renglon(desdeInicio, 1).get(7));
        JsonNode sinPartidas = m_reporte("auxiliar_contable", "", ENERO, m_filtro("cuenta_contab", "201"), m_filtro("interlocutor", "X"));
        // With no items for interlocutor X, the report answers resp false instead of an empty
        // table.
        assertEquals("false", sinPartidas.get("resp").asText());
        assertTrue(sinPartidas.get("msg1").asText().startsWith("No hay datos"));
    }

    @Test
    void estadosDeCuentaGlobales_yModoSoloConSaldo() throws Exception {
        String febrero = "{\"campo\":\"fecha\",\"valorIni\":\"2026-02-01\",\"valorFin\":\"2026-02-28\"}";
        // In February, CTE1 starts at 1160 - 1160 = 0 because U5 cancels U3, and CTE2 gets U4's
        // charge: 0 + 580 - 0 = 580.00.
        assertEquals("[[\"CTE1\",\"0.00\",\"0.00\",\"0.00\",\"0.00\"],[\"CTE2\",\"0.00\",\"580.00\",\"0.00\",\"580.00\"]]",
                m_reporte("co_vtas_cxc_repglobal", "", febrero).get("data").toString());
        // Mode 2 drops clients whose amounts are all zero, leaving only CTE2.
        assertEquals("[[\"CTE2\",\"0.00\",\"580.00\",\"0.00\",\"580.00\"]]",
                m_reporte("co_vtas_cxc_repglobal", ",\"x_ver_1todos_2conSaldo\":2", febrero).get("data").toString());
        // PROV1 in January: 116 from December plus the 232 credit gives 348.00, shown positive in
        // this report.
        assertEquals("[[\"PROV1\",\"116.00\",\"0.00\",\"232.00\",\"348.00\"]]",
                m_reporte("co_compras_cxp_repglobal", "", ENERO).get("data").toString());
    }

    @Test
    void balanza_acumulaAPadresYFiltraNiveles() throws Exception {
        JsonNode balanza = m_reporte("balanza_comprobacion", "", ENERO);
        // The 17 rows include parent accounts holding their children's accumulated amounts.
        assertEquals(17, balanza.get("data").size());
        // 601 adds up its children: 100 from U1 before January, plus January charges of 200 (U2)
        // and 300 + 200 (payroll), so 700 and a final 800.
        assertEquals(List.of("601", "Gastos generales", "1", "100.00", "700.00", "0.00", "800.00"), m_renglon(balanza, 14));
        // 601-02 holds only the January payroll, 300 + 200 = 500.
        assertEquals(List.of("601-02", "Sueldos", "2", "0.00", "500.00", "0.00", "500.00"), m_renglon(balanza, 16));
        JsonNode nivel1 = m_reporte("balanza_comprobacion", "", ENERO, m_filtro("ver_nivel_2", "false"));
        // Hiding level 2 leaves the 8 level-1 rows.
        assertEquals(8, nivel1.get("data").size());
        // Here 201 appears as charges minus credits: an opening of -116 and a 232 credit give
        // -348.
        assertEquals(List.of("201", "Proveedores", "1", "-116.00", "0.00", "232.00", "-348.00"), m_renglon(nivel1, 2));
        JsonNode proFI = m_reporte("balanza_comprobacion", "", ENERO, m_filtro("pro_fi", "F1"), m_filtro("ver_nivel_1", "false"));
        assertEquals(3, proFI.get("data").size());
        // Filtering pro_fi F1 keeps only U3's three items. With level 1 hidden, 401-01 is the
        // third row, holding the 1000 sales credit.
        assertEquals(List.of("401-01", "Ventas", "2", "0.00", "0.00", "1000.00", "-1000.00"), m_renglon(proFI, 2));
    }

    @Test
    void edosFinancieros_balanceYResultados() throws Exception {
        assertEquals("[[\"105\",\"Clientes\",\"0.00\"],[\"118\",\"IVA acreditable\",\"48.00\"],[\"201\",\"Proveedores\",\"348.00\"],"
                + "[\"208\",\"IVA trasladado\",\"0.00\"],[\"210\",\"Nomina por pagar\",\"450.00\"],[\"216\",\"Impuestos retenidos\",\"50.00\"],"
                + "[\"\",\"Resultado del ejercicio\",\"-800.00\"]]", m_reporte("balance_general", "", ENERO).get("data").toString());
        // 401 nets 1000 - 1000 = 0 and 601 shows January's 700, so the result is -700. The
        // balance's -800 also includes U1's 100 from December.
        assertEquals("[[\"401\",\"Ingresos\",\"0.00\"],[\"601\",\"Gastos generales\",\"700.00\"],[\"\",\"Resultado del ejercicio\",\"-700.00\"]]",
                m_reporte("estado_resultados", "", ENERO).get("data").toString());
        JsonNode otro = m_reporte("otro", "", ENERO);
        // An unknown report id answers resp false with the not-recognized message.
        assertEquals("false", otro.get("resp").asText());
        assertTrue(otro.get("msg1").asText().contains("Reporte no reconocido"));
    }
}
