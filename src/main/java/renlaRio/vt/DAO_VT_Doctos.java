/*
 * Manages quotes, orders and delivery notes in vt_doctos_cab and vt_doctos_det, told apart by the
 * tipo column. m_Abrir loads one document into v_docto as a map holding its items. Saving,
 * modifying and the deliveries report all open the document first and reopen it afterwards, so
 * after a successful call v_docto matches the database. m_Abrir and m_Mapas reuse the inherited
 * listing fields, so v_titsCampos and v_arrData end up holding the last query run, not the header.
 */
package renlaRio.vt;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanreLix.vt.BN_VT_Doctos_CAB;
import lanreLix.vt.BN_VT_Doctos_DET;

import renlaRio.DAO_Base_Listados;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Cotizaciones, pedidos y remisiones (vt_doctos_cab/det); v_docto es el documento abierto. */
public class DAO_VT_Doctos extends DAO_Base_Listados {
    /**
     * Header columns keyed by lower-case label, plus partidas and, after m_EntregasParciales,
     * entregas. It is replaced only when m_Abrir succeeds, so after a failure it can still hold an
     * earlier document.
     */
    public Map<String, Object> v_docto;

    public DAO_VT_Doctos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider);
    }

    /** oper 1 graba nuevo, 2 reemplaza el folio; importes y total calculados; deja el documento abierto. */
    public boolean m_Grabar(int a_oper, String a_tipo, BN_VT_Doctos_CAB a_bn) {
        // Replacing first checks that the folio exists and has this tipo.
        if (a_oper == 2 && !m_Abrir(a_tipo, a_bn.getFolio())) return false;
        BigDecimal total = BigDecimal.ZERO;
        // The total sums the item amounts, each already rounded to 2 places. For example, an item
        // of 3 x 10.005 gives 30.015, rounded HALF_UP to 30.02, and adding a 5.00 item makes the
        // total 35.02.
        for (BN_VT_Doctos_DET det : a_bn.getPartidas()) total = total.add(det.getImporte());
        int folio = a_bn.getFolio();
        try (Connection conn = miTenantProvider.m_getConexion()) {
            // Header and items are written in one transaction, so a failing item insert also
            // undoes the header write.
            conn.setAutoCommit(false);
            try {
                // The last value is tipo for the INSERT and folio for the UPDATE's WHERE, so one
                // array fits the placeholder order of both statements.
                Object[] cab = {a_bn.getFecha(), a_bn.getCliente(), a_bn.getPedido(), a_bn.getObservaciones(), a_bn.getEstatus(),
                        total, a_oper == 1 ? a_tipo : folio};
                if (a_oper == 1) {
                    // The new folio is the generated key, which is then used for the items and for
                    // the reopen.
                    folio = m_InsertarConLlave(conn, "INSERT INTO vt_doctos_cab (fecha, cliente, pedido, observaciones,"
                            + " estatus, total, tipo) VALUES (?, ?, ?, ?, ?, ?, ?)", cab);
                } else {
                    m_preparar(conn, "UPDATE vt_doctos_cab SET fecha = ?, cliente = ?, pedido = ?, observaciones = ?, estatus = ?,"
                            + " total = ? WHERE folio = ?", cab).executeUpdate();
                    // Old items are deleted and every item is reinserted, so items are renumbered
                    // from 1.
                    m_preparar(conn, "DELETE FROM vt_doctos_det WHERE folio = ?", folio).executeUpdate();
                }
                int renglon = 0;
                for (BN_VT_Doctos_DET det : a_bn.getPartidas()) {
                    // ++renglon numbers the items 1, 2, 3 in list order.
                    m_preparar(conn, "INSERT INTO vt_doctos_det (folio, renglon, producto, cantidad, precio, importe)"
                            + " VALUES (?, ?, ?, ?, ?, ?)", folio, ++renglon, det.getProducto(), det.getCantidad(),
                            det.getPrecio(), det.getImporte()).executeUpdate();
                }
                conn.commit();
            } catch (SQLException e) {
                conn.rollback();
                // Rethrown to the outer catch, which records the message in v_msg1 and returns
                // false.
                throw e;
            }
        } catch (SQLException e) {
            v_msg1 = "Err-DAO: " + e.getMessage();
            return false;
        }
        // The result of the call is the reopen, which reloads v_docto from the committed rows.
        return m_Abrir(a_tipo, folio);
    }

    /** Cabecera y partidas del folio; falla si no existe o es de otro tipo. */
    public boolean m_Abrir(String a_tipo, int a_folio) {
        // Selected by folio only; tipo is checked afterwards, so a folio of another type gets its
        // own message.
        if (!m_Listado("SELECT folio, tipo, fecha, cliente, pedido, observaciones, estatus, total FROM vt_doctos_cab"
                + " WHERE folio = ?", a_folio)) return false;
        // Column 1 is tipo. For example, opening folio 7 as REM when it is a PED gives "El folio 7
        // es PED, no REM".
        if (v_arrData.length == 0 || !v_arrData[0][1].equals(a_tipo)) {
            v_msg1 = v_arrData.length == 0 ? "No existe el folio " + a_folio
                    : "El folio " + a_folio + " es " + v_arrData[0][1] + ", no " + a_tipo;
            return false;
        }
        // Must run before m_Mapas, which overwrites v_arrData with the item rows.
        v_docto = m_Mapa(0);
        v_docto.put("partidas", m_Mapas("SELECT renglon, producto, cantidad, precio, importe FROM vt_doctos_det"
                + " WHERE folio = ? ORDER BY renglon", a_folio));
        v_msg1 = "Documento " + a_tipo + " " + a_folio;
        return true;
    }

    private List<Map<String, Object>> m_Mapas(String a_sql, Object... a_params) {
        List<Map<String, Object>> mapas = new ArrayList<>();
        // A failed listing yields an empty list, and the error appears only in v_msg1.
        if (m_Listado(a_sql, a_params)) {
            for (int ren = 0; ren < v_arrData.length; ren++) mapas.add(m_Mapa(ren));
        }
        return mapas;
    }

    public boolean m_Borrar(String a_tipo, int a_folio) {
        // Opening first enforces the tipo. The items delete accepts 0 rows (>= 0) because a
        // document can have no items, while the header delete must remove a row.
        return m_Abrir(a_tipo, a_folio) && m_Ejecutar("DELETE FROM vt_doctos_det WHERE folio = ?", a_folio) >= 0
                && m_Ejecutar("DELETE FROM vt_doctos_cab WHERE folio = ?", a_folio) > 0;
    }

    public boolean m_Lista(String a_tipo, String a_fechaIni, String a_fechaFin) {
        // BETWEEN includes both ends of the date range.
        return m_Listado("SELECT folio, fecha, cliente, total, estatus FROM vt_doctos_cab WHERE tipo = ?"
                + " AND fecha BETWEEN ? AND ? ORDER BY folio", a_tipo, a_fechaIni, a_fechaFin);
    }

    /** El pedido abierto con "entregas": por producto lo pedido, lo entregado en sus remisiones y lo pendiente. */
    public boolean m_EntregasParciales(int a_pedido) {
        // Opening the order first puts v_docto in place for the entregas key.
        if (!m_Abrir("PED", a_pedido)) return false;
        // The subquery sums delivered quantities per product over REM documents whose pedido is
        // this folio. The outer query sums ordered quantities per product on the order and joins
        // those sums. MAX takes the single delivered value per product, and COALESCE gives 0 when
        // nothing was delivered. For example, ordering 10 of A with two notes delivering 3 and 4
        // gives entregado 7.00 and pendiente 3.00.
        List<Map<String, Object>> entregas = m_Mapas("SELECT d.producto, SUM(d.cantidad) AS pedido,"
                + " COALESCE(MAX(e.entregado), 0) AS entregado FROM vt_doctos_det d LEFT JOIN (SELECT r.producto,"
                + " SUM(r.cantidad) AS entregado FROM vt_doctos_det r JOIN vt_doctos_cab c ON c.folio = r.folio"
                + " WHERE c.tipo = 'REM' AND c.pedido = ? GROUP BY r.producto) e ON e.producto = d.producto"
                + " WHERE d.folio = ? GROUP BY d.producto ORDER BY d.producto", a_pedido, a_pedido);
        for (Map<String, Object> entrega : entregas) {
            // Listing values are strings. Via m_num, an empty value reads as zero, and a delivery
            // larger than the order gives a negative pendiente.
            BigDecimal entregado = m_num((String) entrega.get("entregado"));
            entrega.put("entregado", m_fmt(entregado));
            entrega.put("pendiente", m_fmt(m_num((String) entrega.get("pedido")).subtract(entregado)));
        }
        v_docto.put("entregas", entregas);
        return true;
    }

    /** Solo estatus y observaciones de una remisión, los que vengan. */
    public boolean m_ModificarCampos(int a_folio, Map<String, Object> a_campos) {
        // Only delivery notes (REM) can be changed here.
        if (!m_Abrir("REM", a_folio)) return false;
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        // Only these two fixed column names can enter the SQL text, while their values travel as
        // parameters.
        for (String campo : new String[]{"estatus", "observaciones"}) {
            if (a_campos.containsKey(campo)) {
                sets.add(campo + " = ?");
                params.add(a_campos.get(campo));
            }
        }
        if (sets.isEmpty()) {
            v_msg1 = "Err: sin estatus ni observaciones que modificar";
            return false;
        }
        // The folio goes last, matching the WHERE placeholder that follows the SET ones.
        params.add(a_folio);
        // True only when a row was updated and the reopen then succeeded, which refreshes v_docto.
        return m_Ejecutar("UPDATE vt_doctos_cab SET " + String.join(", ", sets) + " WHERE folio = ?", params.toArray()) > 0
                && m_Abrir("REM", a_folio);
    }

    /** Remisiones y total por cliente en las fechas. */
    public boolean m_VentasPorCliente(String a_fechaIni, String a_fechaFin) {
        // Counts only REM documents and sums their header totals. For example, two notes of 100
        // and 50 for one client give remisiones 2 and total 150.
        return m_Listado("SELECT cliente, COUNT(*) AS remisiones, SUM(total) AS total FROM vt_doctos_cab WHERE tipo = 'REM'"
                + " AND fecha BETWEEN ? AND ? GROUP BY cliente ORDER BY cliente", a_fechaIni, a_fechaFin);
    }
}
