/*
 * Integration tests for the sales document routes under /vtas (cotiz, pedido and remision), all
 * run on one H2 tenant whose bearer token is obtained once before any test. Documents are built as
 * JSON text by m_docto and m_partida and posted through m_vtas. The replies are checked for totals
 * computed by the server, folios in msg1 and two-decimal amounts. Every test writes into the same
 * tenant's tables, so each uses its own month and client; that way lists, SQL queries and the
 * report see only that test's documents.
 */
package it;

import static it.c_Servidor_IT.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(c_Servidor_IT.class)
class REST_VT_IT {
    /**
     * Starts with h, so m_loginNuevo puts its user in an H2 base, and the run suffix gives a fresh
     * base on each run.
     */
    static final String TENANT = "hvt" + RUN;
    static String v_token;

    /**
     * Runs once before the class's tests; every test then shares v_token.
     */
    @BeforeAll
    static void m_login() throws Exception {
        v_token = m_loginNuevo(TENANT, "ana", "x");
    }

    /**
     * Posts to /vtas/ plus ruta with the class tenant and token, and parses the JSON reply
     * whatever its status.
     */
    static JsonNode m_vtas(String ruta, String body) throws Exception {
        return m_postJson("/vtas/" + ruta, TENANT, v_token, body);
    }

    /**
     * extra is pasted before fecha as raw JSON, so a non-empty value must end with a comma, as in
     * "folio":12,. total is always sent as 1 and each importe as 1; the tests expect the server to
     * replace them with computed amounts.
     */
    static String m_docto(int oper, String extra, String fecha, String cliente, String partidas) {
        return "{\"oper\":" + oper + ",\"docto\":{" + extra + "\"fecha\":\"" + fecha + "\",\"cliente\":\"" + cliente
                + "\",\"total\":1,\"partidas\":[" + partidas + "]}}";
    }

    /**
     * cantidad and precio are inserted unquoted, so they must be valid JSON numbers.
     */
    static String m_partida(String producto, String cantidad, String precio) {
        return "{\"producto\":\"" + producto + "\",\"cantidad\":" + cantidad + ",\"precio\":" + precio + ",\"importe\":1}";
    }

    /**
     * Two partidas, 2 x 10.5 = 21 and 3 x 1.25 = 3.75, must come back with importe 3.75 and total
     * 24.75; the modify then sends a single partida of 1 x 7, so the reopened document has one
     * partida and total 7.00.
     */
    @Test
    void cotizacion_grabarModificarAbrirBorrar_conTotalesCalculados() throws Exception {
        JsonNode nueva = m_vtas("cotiz", m_docto(1, "", "2026-03-01", "CTE1", m_partida("A", "2", "10.5") + "," + m_partida("B", "3", "1.25")));
        String folio = nueva.get("msg1").asText();
        assertEquals("24.75", nueva.get("docto").get("total").asText());
        assertEquals("3.75", nueva.get("docto").get("partidas").get(1).get("importe").asText());
        m_vtas("cotiz", m_docto(2, "\"folio\":" + folio + ",", "2026-03-02", "CTE9", m_partida("C", "1", "7")));
        JsonNode abierta = m_vtas("cotiz", "{\"oper\":4,\"docto\":{\"folio\":" + folio + "}}").get("docto");
        assertEquals("CTE9", abierta.get("cliente").asText());
        assertEquals("7.00", abierta.get("total").asText());
        assertEquals(1, abierta.get("partidas").size());
        assertEquals("true", m_vtas("cotiz", "{\"oper\":8,\"docto\":{\"folio\":" + folio + "}}").get("resp").asText());
        // After oper 8 deletes it, opening the folio gives the not-found message naming it.
        assertEquals("No existe el folio " + folio, m_vtas("cotiz", "{\"oper\":4,\"docto\":{\"folio\":" + folio + "}}").get("msg1").asText());
        // The remision route rejects oper 3 in the same way.
        assertEquals("Err-Ejb: Oper no reconocida 3", m_vtas("remision", "{\"oper\":3}").get("msg1").asText());
    }

    /**
     * The remision points at the pedido through its pedido field and delivers A twice, 3 + 1 = 4
     * of 5, so entreparcabrir reports A pending 1.00 and B, never delivered, pending 2.00.
     */
    @Test
    void pedido_entregasParcialesYTipoAlAbrir() throws Exception {
        String pedido = m_vtas("pedido", m_docto(1, "", "2026-03-05", "CTE1", m_partida("A", "5", "10") + "," + m_partida("B", "2", "4"))).get("msg1").asText();
        String remision = m_vtas("remision", m_docto(1, "\"pedido\":" + pedido + ",", "2026-03-06", "CTE1",
                m_partida("A", "3", "10") + "," + m_partida("A", "1", "10"))).get("msg1").asText();
        assertEquals(401, m_post(v_urlBase + "/vtas/pedido/entreparcabrir", TENANT, null, "{\"pedido\":" + pedido + "}").statusCode());
        JsonNode entregas = m_vtas("pedido/entreparcabrir", "{\"pedido\":" + pedido + "}").get("docto").get("entregas");
        assertEquals("{\"producto\":\"A\",\"pedido\":\"5.00\",\"entregado\":\"4.00\",\"pendiente\":\"1.00\"}", entregas.get(0).toString());
        assertEquals("{\"producto\":\"B\",\"pedido\":\"2.00\",\"entregado\":\"0.00\",\"pendiente\":\"2.00\"}", entregas.get(1).toString());
        // Folios are found across types: opening the remision's folio through the pedido route
        // names its real type, REM, instead of giving not found.
        JsonNode otroTipo = m_vtas("pedido", "{\"oper\":4,\"docto\":{\"folio\":" + remision + "}}");
        assertEquals("El folio " + remision + " es REM, no PED", otroTipo.get("msg1").asText());
        // Deleting the pedido through the cotiz route is refused with resp false.
        assertEquals("false", m_vtas("cotiz", "{\"oper\":8,\"docto\":{\"folio\":" + pedido + "}}").get("resp").asText());
    }

    /**
     * Only documents in the filtered month count: one pedido whose partidas of 1 x 2 and 1 x 3
     * total 5.00, and one remision. No cotiz falls in that month, and an empty list comes back as
     * resp false.
     */
    @Test
    void listas_porTipoYFecha() throws Exception {
        m_vtas("pedido", m_docto(1, "", "2026-05-10", "CTE5", m_partida("A", "1", "2") + "," + m_partida("B", "1", "3")));
        m_vtas("remision", m_docto(1, "", "2026-05-11", "CTE5", m_partida("A", "1", "2") + "," + m_partida("B", "1", "3")));
        String mayo = "{\"filtros\":[{\"campo\":\"fecha\",\"valorIni\":\"2026-05-01\",\"valorFin\":\"2026-05-31\"}]}";
        JsonNode pedidos = m_vtas("pedido/lista", mayo);
        assertEquals("[\"folio\",\"fecha\",\"cliente\",\"total\",\"estatus\"]", pedidos.get("tits").toString());
        assertEquals(1, pedidos.get("data").size());
        // Column 3 of a row is total, as the tits order shows.
        assertEquals("5.00", m_renglon(pedidos, 0).get(3));
        assertEquals("2026-05-11", m_renglon(m_vtas("remision/lista", mayo), 0).get(1));
        assertEquals("false", m_vtas("cotiz/lista", mayo).get("resp").asText());
    }

    /**
     * cotiz/metadata answers one row per column of the posted query, with the column name first;
     * remision/lisql runs the posted SELECT and returns its rows as strings.
     */
    @Test
    void metadataYSqlInyectado() throws Exception {
        JsonNode columnas = m_vtas("cotiz/metadata", "{\"sql\":\"SELECT folio, cliente FROM vt_doctos_cab\"}");
        assertEquals("folio", m_renglon(columnas, 0).get(0));
        assertEquals("cliente", m_renglon(columnas, 1).get(0));
        m_vtas("remision", m_docto(1, "", "2026-06-01", "CTESQL", m_partida("A", "1", "1") + "," + m_partida("B", "1", "1")));
        JsonNode renglones = m_vtas("remision/lisql", "{\"sql\":\"SELECT cliente, total FROM vt_doctos_cab WHERE cliente = 'CTESQL'\"}");
        // Only this test's client matches; its total is 1 x 1 + 1 x 1 = 2.00.
        assertEquals("[[\"CTESQL\",\"2.00\"]]", renglones.get("data").toString());
        // A query that does not parse gets HTTP 400 and a body starting with Err, so the raw
        // response is read.
        HttpResponse<String> malo = m_post(v_urlBase + "/vtas/remision/lisql", TENANT, v_token, "{\"sql\":\"SELEC x\"}");
        assertEquals(400, malo.statusCode());
        assertTrue(malo.body().startsWith("Err"));
    }

    /**
     * modifcampos changes only estatus and observaciones: cliente sent as X is ignored,
     * observaciones keeps obs when not sent, and an empty campos map gives resp false.
     */
    @Test
    void remision_modificaSoloEstatusYObservaciones() throws Exception {
        String folio = m_vtas("remision", m_docto(1, "\"observaciones\":\"obs\",", "2026-07-01", "CTE7",
                m_partida("A", "1", "1") + "," + m_partida("B", "1", "1"))).get("msg1").asText();
        JsonNode docto = m_vtas("remision/modifcampos", "{\"folio\":" + folio + ",\"campos\":{\"estatus\":\"entregada\",\"cliente\":\"X\"}}").get("docto");
        assertEquals("entregada", docto.get("estatus").asText());
        assertEquals("obs", docto.get("observaciones").asText());
        assertEquals("CTE7", docto.get("cliente").asText());
        assertEquals("cambio", m_vtas("remision/modifcampos", "{\"folio\":" + folio + ",\"campos\":{\"observaciones\":\"cambio\"}}")
                .get("docto").get("observaciones").asText());
        assertEquals("false", m_vtas("remision/modifcampos", "{\"folio\":" + folio + ",\"campos\":{}}").get("resp").asText());
    }

    @Test
    void reporteVentasPorCliente() throws Exception {
        // The day of the month is the length of the price text, so the remision at price 10 lands
        // on day 2 and the one at 5 on day 1; their totals are 2 x 10 + 1 = 21 and 2 x 5 + 1 = 11.
        for (String precio : new String[]{"10", "5"}) {
            m_vtas("remision", m_docto(1, "", "2026-08-0" + precio.length(), "CTE8", m_partida("A", "2", precio) + "," + m_partida("B", "1", "1")));
        }
        // This pedido, 101.00, falls in the same month but must not appear in the report.
        m_vtas("pedido", m_docto(1, "", "2026-08-03", "CTE8", m_partida("A", "1", "100") + "," + m_partida("B", "1", "1")));
        JsonNode reporte = m_vtas("reportes", "{\"id_reporte\":\"vt_ventas_cliente\",\"filtros\":[{\"campo\":\"fecha\",\"valorIni\":\"2026-08-01\",\"valorFin\":\"2026-08-31\"}]}");
        // vt_ventas_cliente gives one row per client: CTE8, a count of 2, and 21 + 11 = 32.00; an
        // unknown report id is refused with resp false.
        assertEquals("[[\"CTE8\",\"2\",\"32.00\"]]", reporte.get("data").toString());
        assertEquals("false", m_vtas("reportes", "{\"id_reporte\":\"otro\"}").get("resp").asText());
    }
}
