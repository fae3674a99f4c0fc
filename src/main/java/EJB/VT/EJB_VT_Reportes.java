/*
 * Sales reports endpoint that accepts only "vt_ventas_cliente", reads the shared fecha filter and
 * returns the DAO's per-client totals through the base listing response, so an empty range comes
 * back as an error.
 */
package EJB.VT;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.ejb.Stateless;

import renlaRio.vt.DAO_VT_Doctos;

@Stateless
public class EJB_VT_Reportes extends EJB_VT_Doctos_Base {

    /** vt_ventas_cliente: remisiones y total por cliente en el filtro fecha. */
    public String m_MASTER_Reportes(String arg_jSon_body) {
        String cad_id_reporte = c_JSon_GET.m_getString("id_reporte", arg_jSon_body);
        if (!cad_id_reporte.equals("vt_ventas_cliente")) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Reporte no reconocido: " + cad_id_reporte, "");
        }
        String[] fechas = m_fechas(arg_jSon_body);
        DAO_VT_Doctos dao = new DAO_VT_Doctos(miTenantProvider);
        return m_resp_Listado(dao, dao.m_VentasPorCliente(fechas[0], fechas[1]));
    }
}
