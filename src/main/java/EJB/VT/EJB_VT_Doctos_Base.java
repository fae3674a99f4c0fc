/*
 * Shared core for the sales document beans. A subclass passes its type code and the raw body; the
 * base checks the operation, maps "/docto" to a header bean, runs the matching DAO_VT_Doctos call
 * and shapes the reply. Lists take a date range from "/filtros" and answer through one listing
 * response. Each call builds a new DAO over the injected tenant provider, so requests share no DAO
 * state.
 */
package EJB.VT;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.vt.BN_VT_Doctos_CAB;

import renlaRio.DAO_Base_Listados;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_VT_Doctos;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

/** Lo común de los EJBs de ventas: oper 1 grabar, 2 modificar, 4 abrir, 8 borrar; listas por fecha. */
public abstract class EJB_VT_Doctos_Base {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    Map<String, Object> m_Master(String a_tipo, String arg_jSon_body) {
        // Codes other than the four known ones are rejected before the body is parsed, e.g. oper 3
        // answers "Oper no reconocida 3".
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        if (operReq != 1 && operReq != 2 && operReq != 4 && operReq != 8) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
        BN_VT_Doctos_CAB bn_docto = (BN_VT_Doctos_CAB) c_JSon_to_X.m_Json_to_BN(
                c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto"), BN_VT_Doctos_CAB.class);
        if (bn_docto == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg, "", "", "");
        }
        DAO_VT_Doctos dao = new DAO_VT_Doctos(miTenantProvider);
        // Opening and deleting use only the folio, while codes 1 and 2 both reach m_Grabar, which
        // receives the code itself.
        boolean res = switch (operReq) {
            case 4 -> dao.m_Abrir(a_tipo, bn_docto.getFolio());
            case 8 -> dao.m_Borrar(a_tipo, bn_docto.getFolio());
            default -> dao.m_Grabar(operReq, a_tipo, bn_docto);
        };
        // A deleted document is not returned, but the reply still takes its folio and type from
        // the DAO's v_docto.
        return m_resp_Docto(dao, res, operReq == 8 ? null : dao.v_docto);
    }

    Map<String, Object> m_resp_Docto(DAO_VT_Doctos a_dao, boolean a_res, Object a_docto) {
        if (!a_res) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(a_dao.v_msg1, a_dao.v_msg2, "", "");
        }
        // Concatenating with "" turns a missing folio or tipo key into the text "null" instead of
        // failing.
        return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_dao.v_docto.get("folio"), "" + a_dao.v_docto.get("tipo"),
                a_dao.v_msg1, "", "", "", a_docto);
    }

    /** Filtro fecha del body: {inicial, final}; sin filtro, todas. */
    static String[] m_fechas(String arg_jSon_body) {
        // The defaults cover every date, so a body without a fecha filter lists everything. If
        // several fecha filters come, the last one wins, and the field name matches in any letter
        // case.
        String[] fechas = {"0001-01-01", "9999-12-31"};
        for (c_filtros_DB_maines_BN filtro : c_filtros_DB_maines_DAO.m_Json_to_BNs(c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros"))) {
            if (filtro.getCampo().equalsIgnoreCase("fecha")) {
                fechas = new String[]{filtro.getValorIni(), filtro.getValorFin()};
            }
        }
        return fechas;
    }

    String m_Lista(String a_tipo, String arg_jSon_body) {
        String[] fechas = m_fechas(arg_jSon_body);
        DAO_VT_Doctos dao = new DAO_VT_Doctos(miTenantProvider);
        return m_resp_Listado(dao, dao.m_Lista(a_tipo, fechas[0], fechas[1]));
    }

    String m_resp_Listado(DAO_Base_Listados a_dao, boolean a_res) {
        // An empty result is reported as an error, the same as a failed query, prefixed "No hay
        // datos".
        if (!a_res || a_dao.v_arrData.length == 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos " + a_dao.v_msg1, a_dao.v_msg2);
        }
        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(a_dao.v_titsCampos, a_dao.v_arrData);
    }
}
