/*
 * Requires the X-MainesEmpresaId-Tenant header on every request except OPTIONS and answers 400
 * when it is absent or blank. Otherwise it stores the trimmed value in the injected tenant
 * context. Being @PreMatching, it runs before resource matching and before the token filter.
 */
package velraVan;

import jakarta.annotation.Priority;
import jakarta.inject.Inject;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.PreMatching;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

@PreMatching  
@Provider
@Priority(900)
public class c_Tenant_filtraYLee_headerIdEmpresa implements ContainerRequestFilter {
	
	@Inject c_TenantContext_idEmpresa tenantContext;  // ← Inyecta el contexto del ID de empresa
    
	@Override
    public void filter(ContainerRequestContext ctx) {
		// Ignora los requests OPTIONS (preflight CORS)
        if ("OPTIONS".equals(ctx.getMethod())) {
            return;
        }

    	String cad_IdEmpresa_tenant  = ctx.getHeaderString("X-MainesEmpresaId-Tenant");
        if (cad_IdEmpresa_tenant == null || cad_IdEmpresa_tenant.isBlank()) {
            ctx.abortWith(Response.status(Response.Status.BAD_REQUEST).entity("Falta header X-MainesEmpresaId-Tenant").build());
            return;
        }

        // Set directo del string
        tenantContext.set(cad_IdEmpresa_tenant.trim());
    }
}
