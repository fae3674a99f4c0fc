/*
 * Quotation endpoints for document type "COT". Master and list calls go to the shared base; the
 * third method runs the SELECT from the body only to report each column's name and type.
 */
package EJB.VT;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.ejb.Stateless;

import java.util.Map;

import renlaRio.DAO_Base_Listados;

@Stateless
public class EJB_Cotizacion extends EJB_VT_Doctos_Base {

    public Map<String, Object> m_cotizacion_MASTER_EJB(String arg_jSon_body) {
        return m_Master("COT", arg_jSon_body);
    }

    public String m_lista(String arg_jSon_body) {
        return m_Lista("COT", arg_jSon_body);
    }

    /** Columnas (campo, tipo) del SELECT que viene en "sql". */
    public String m_metadata_sql_Inyectado(String arg_jSon_body) {
        DAO_Base_Listados dao = new DAO_Base_Listados(miTenantProvider);
        // If the query fails, the DAO's message comes back as a JSON error and no metadata is
        // built.
        if (!dao.m_Listado(c_JSon_GET.m_getString("sql", arg_jSon_body))) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR(dao.v_msg1, "");
        }
        // Titles and types are paired by index, so a SELECT of three columns gives three {campo,
        // tipo} rows.
        String[][] columnas = new String[dao.v_titsCampos.length][];
        for (int col = 0; col < columnas.length; col++) {
            columnas[col] = new String[]{dao.v_titsCampos[col], dao.v_tiposCampos[col]};
        }
        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(new String[]{"campo", "tipo"}, columnas);
    }
}
