/*
 * Checks each request's Authorization header for a Bearer JWT signed with the key built from
 * MI_SECRET_KEY_STRING, the one m_generarToken signs with. It aborts with 401 when the header is
 * missing or malformed, or when the token fails to parse. On success it copies the token's subject
 * into the injected tenant context as the user name.
 */
package REST.TI.TokenAuth;

import velraVan.c_TenantContext_idEmpresa;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;

import jakarta.inject.Inject;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.nio.charset.StandardCharsets;

@Provider 
@c_Auth_25_miSecuredAnotation  
public class c_Auth_30_JWToken_filtroValida_TokenEntrante implements ContainerRequestFilter {
	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String  BEARER_PREFIX  = "Bearer ";

	@Inject private c_TenantContext_idEmpresa tenantContext;

	public void filter(ContainerRequestContext requestContext) {
		String authorizationHeader = requestContext.getHeaderString(AUTHORIZATION_HEADER);

		// The prefix match is case-sensitive and needs the single space, so a header such as
		// "bearer x" takes the else branch.
		if (authorizationHeader != null && authorizationHeader.startsWith(BEARER_PREFIX)) {
			String token = authorizationHeader.substring(BEARER_PREFIX.length());

			boolean tokenValido = false;

			try {
				Claims claims = Jwts.parserBuilder()
						.setSigningKey(c_Auth_20_JWToken_generarToken.MI_SECRET_KEY_STRING.getBytes(StandardCharsets.UTF_8)) 
						.build()
						.parseClaimsJws(token)
						.getBody();
				tokenValido = true;
				
				String username = claims.getSubject();
				
				if(username!=null && this.tenantContext!=null)
					this.tenantContext.setUsername(username);
				
			} catch (Exception e) {
				tokenValido = false;
			}

		
			if (!tokenValido) {
				requestContext.abortWith(
						Response.status(Response.Status.UNAUTHORIZED)
						.entity("{\"error\":\"Token invalido o expirado. Salga del sistema y vuelva a entrar\"}")
						.build());
			} 
			return;

		} else {
			requestContext.abortWith(
					Response.status(Response.Status.UNAUTHORIZED)
					.entity("{\"resp\":\"false\",\"msg1\":\"JA: Invalid or empty token\"}")
					.build());
			return;
		}
	}
}
