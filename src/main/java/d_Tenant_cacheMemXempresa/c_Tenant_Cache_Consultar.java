/*
 * Looks up the in-memory configuration of the tenant named in the current request's context; the
 * tenant id is read on every call, so this one application-scoped instance answers each request
 * with that request's own tenant.
 */
package d_Tenant_cacheMemXempresa;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

/** Configuración en memoria de la empresa (tenant) del request. */
@ApplicationScoped
public class c_Tenant_Cache_Consultar {
    @Inject c_TenantContext_idEmpresa miC_tenantContext;
    @Inject c_ListadoDeTenantsEnMem_crud miC_listaTenantsEnMem_crud;

    public c_BN_empresa_tenant m_getConfig() {
        return miC_listaTenantsEnMem_crud.m_datosDeConexion(miC_tenantContext.get());
    }
}
