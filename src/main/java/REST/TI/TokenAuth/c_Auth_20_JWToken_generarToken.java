/*
 * Issues HS256-signed JWTs on two POST endpoints under /auth. Each endpoint takes a user name from
 * the body and builds a token with that subject, a fixed issuer, the issue time and a five-hour
 * expiry, then returns {"token":"..."}. The endpoints differ only in the signing key. The
 * incoming-token filter rebuilds MI_KEY's key from MI_SECRET_KEY_STRING, so the two must stay in
 * step.
 */
package REST.TI.TokenAuth;

import com.valvotor.util.JSon.c_JSon_GET;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

@Path("/auth")
public class c_Auth_20_JWToken_generarToken {
	/**
	 * Fixed once per class load and appended to the secret, so each restart changes MI_KEY and
	 * tokens issued before it stop verifying.
	 */
	private static final String K_RELOAD_TIMESTAMP = String.valueOf(System.currentTimeMillis());
	public static final String MI_SECRET_KEY_STRING = System.getProperty("maines.jwt.secret", "CHANGE_ME_JWT_SECRET_KEY_PLACEHOLDER_0000") + K_RELOAD_TIMESTAMP;
	Key  MI_KEY =  new SecretKeySpec( MI_SECRET_KEY_STRING.getBytes(StandardCharsets.UTF_8), "HmacSHA256" );
	
	static final String MI_SECRET_KEY_STRING_APP_DESCARGA_XMLS = System.getProperty("maines.jwt.secret.descargas", "CHANGE_ME_APP_DOWNLOADS_XMLS_SECRET_KEY_PLACEHOLDER");

	
	/**
	 * Built from the downloads property alone, with no load timestamp, so this key stays the same
	 * across restarts while the property value is unchanged.
	 */
	Key  MI_KEY_PARA_APP_DESCARGAS_XMLS =  new SecretKeySpec(MI_SECRET_KEY_STRING_APP_DESCARGA_XMLS.getBytes(StandardCharsets.UTF_8), "HmacSHA256" );
	

    @POST
    @Path("/token")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_generarToken(String arg_jSonBody_o_user) {
    	// A body starting with "{" is read as JSON for its "usuario" field, and any other body is
    	// the subject as is, so {"usuario":"u1"} and u1 both yield the subject u1.
    	String cad_usuarioRecibido_para_AutenticarConToken = arg_jSonBody_o_user.startsWith("{") 
    			? c_JSon_GET.m_getString("usuario", arg_jSonBody_o_user) 
    			: arg_jSonBody_o_user;
    	
    	//-- vigencia del token
    	long EXFECHA_EN_MILISEGUNDOS = 5*60*60*1000;

    	String miJwtToken = Jwts.builder()
        		.setSubject(cad_usuarioRecibido_para_AutenticarConToken)
            .setIssuer("example.com")
            .setIssuedAt(new Date())
            .setExpiration(new Date(System.currentTimeMillis() +  EXFECHA_EN_MILISEGUNDOS     ) )
            .signWith(SignatureAlgorithm.HS256, MI_KEY)
            .compact();

        // A compact JWS holds only base64url characters and dots, so plain concatenation gives
        // valid JSON.
        return Response.ok("{\"token\":\"" + miJwtToken + "\"}").build();

    }
    
    
	@POST
	@Path("/token-app-descargas_xmls")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_generarTokenPara_APP_descargasXMLs(String arg_jSonBody) {
		String cad_usuarioRecibido_para_AutenticarConToken = arg_jSonBody.startsWith("{") 
				? c_JSon_GET.m_getString("usuario", arg_jSonBody)
				: arg_jSonBody;

		long EXFECHA_EN_MILISEGUNDOS = 5*60*60*1000;

		// Same construction as m_generarToken, but signed with the downloads key, so the filter,
		// which checks only against MI_SECRET_KEY_STRING, does not verify these tokens.
		String miJwtToken = Jwts.builder()
				.setSubject(cad_usuarioRecibido_para_AutenticarConToken)
				.setIssuer("example.com")
				.setIssuedAt(new Date())
				.setExpiration(new Date(System.currentTimeMillis() +  EXFECHA_EN_MILISEGUNDOS))
				.signWith(SignatureAlgorithm.HS256, MI_KEY_PARA_APP_DESCARGAS_XMLS)
				.compact();

		return Response.ok("{\"token\":\"" + miJwtToken + "\"}").build();
	}
    


}
