/*
 * Builds the JSON text that login hands to the user: the tenant id of the current request, two
 * flags from that tenant's in-memory configuration, and the user's login and display name. The
 * configuration comes through c_Tenant_Cache_Consultar, which reads the same request-scoped tenant
 * context, so the tenant must be set for the request before this runs.
 */
package d_Tenant_cacheMemXempresa;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.util.LinkedHashMap;
import java.util.Map;

import lanreLix.ti.BN_TI_Users;
import velraVan.c_BN_empresa_tenant;
import velraVan.c_TenantContext_idEmpresa;

/** JSON de configuración de la empresa que el login entrega al usuario. */
@ApplicationScoped
public class c_JSon_config_Empresa {
    @Inject c_TenantContext_idEmpresa miC_tenantContext;
    @Inject c_Tenant_Cache_Consultar miC_consultarCache;

    public String m_get_mainesConfig_en_Json(BN_TI_Users a_user) {
        c_BN_empresa_tenant bn_empresa = miC_consultarCache.m_getConfig();
        // LinkedHashMap keeps insertion order, so the JSON fields come out in exactly this order.
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("empresa", miC_tenantContext.get());
        config.put("v_ERP_o_GOB", bn_empresa.isERP_o_GOB());
        config.put("es_mainesOpenGratis_H2", bn_empresa.isEs_mainesOpenGratis_H2());
        config.put("usuario", a_user.getUsuario());
        config.put("nombre", a_user.getNombre());
        try {
            return new ObjectMapper().writeValueAsString(config);
        } catch (JsonProcessingException e) {
            // A serialization error gives the caller an empty JSON object instead of an exception.
            return "{}";
        }
    }
}
