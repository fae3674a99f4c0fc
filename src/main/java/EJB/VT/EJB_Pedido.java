/*
 * Sales-order endpoints for type "PED". Master and list go through the shared base, and the
 * partial-deliveries call loads one order by its number and answers through the same document
 * response.
 */
package EJB.VT;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.ejb.Stateless;

import java.util.Map;

import renlaRio.vt.DAO_VT_Doctos;

@Stateless
public class EJB_Pedido extends EJB_VT_Doctos_Base {

    public Map<String, Object> m_Pedido_MASTER_EJB(String arg_jSon_body) {
        return m_Master("PED", arg_jSon_body);
    }

    public String m_Lista(String arg_jSon_body) {
        return m_Lista("PED", arg_jSon_body);
    }

    /** {"pedido":N}: el pedido con lo pedido, entregado y pendiente por producto. */
    public Map<String, Object> m_EntregasParciales_Abrir(String arg_jSon_body) {
        DAO_VT_Doctos dao = new DAO_VT_Doctos(miTenantProvider);
        boolean res = dao.m_EntregasParciales(c_JSon_GET.m_getInt("pedido", arg_jSon_body));
        return m_resp_Docto(dao, res, dao.v_docto);
    }
}
