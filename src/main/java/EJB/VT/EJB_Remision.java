/*
 * Delivery-note endpoints for type "REM". Master and list go through the shared base, a field
 * update changes one folio with the values under "campos", and a SELECT runner returns the rows of
 * the query given in the body.
 */
package EJB.VT;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.ejb.Stateless;

import java.util.Map;

import renlaRio.DAO_Base_Listados;
import renlaRio.vt.DAO_VT_Doctos;

@Stateless
public class EJB_Remision extends EJB_VT_Doctos_Base {

    public Map<String, Object> m_remision_MASTER_EJB(String arg_jSon_body) {
        return m_Master("REM", arg_jSon_body);
    }

    /** {"folio":N,"campos":{"estatus":..,"observaciones":..}}. */
    public Map<String, Object> m_modificar_Campos_Especificos(String arg_jSon_body) {
        DAO_VT_Doctos dao = new DAO_VT_Doctos(miTenantProvider);
        // The "/campos" object becomes a map passed with the folio, and the answer carries the
        // document the DAO leaves in v_docto.
        boolean res = dao.m_ModificarCampos(c_JSon_GET.m_getInt("folio", arg_jSon_body),
                c_JSon_to_X.m_JSon_to_HashMap(c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/campos")));
        return m_resp_Docto(dao, res, dao.v_docto);
    }

    public String m_lista(String arg_jSon_body) {
        return m_Lista("REM", arg_jSon_body);
    }

    /** Renglones del SELECT que viene en "sql", o el texto del error (empieza con "Err"). */
    public String m_SQL_Inyectado(String arg_jSon_body) {
        DAO_Base_Listados dao = new DAO_Base_Listados(miTenantProvider);
        if (!dao.m_Listado(c_JSon_GET.m_getString("sql", arg_jSon_body))) {
            // A failure here returns the DAO's bare message text, not a JSON error object like the
            // other endpoints.
            return dao.v_msg1;
        }
        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao.v_titsCampos, dao.v_arrData);
    }
}
