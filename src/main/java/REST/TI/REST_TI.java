/*
 * JAX-RS resource under "ti" for login and user maintenance. The two credential endpoints read
 * "usuario" and "password" from the body and lack the token annotation, so a caller without a
 * token can reach them. User maintenance and user listing are bound to the token filter and pass
 * the body straight to the login bean.
 */
package REST.TI;

import EJB.TI_Login.EJB_LoginUser;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import restutils.c_resp_BN;
import restutils.c_restUtils_HN;

@Path("ti")
public class REST_TI {

	@EJB EJB_LoginUser ejb_loginUser;

	@POST
	@Path("/login")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response m_Login(String arg_jSon_body) {
		c_resp_BN resp = ejb_loginUser.m_Login(c_JSon_GET.m_getString("usuario", arg_jSon_body),
				c_JSon_GET.m_getString("password", arg_jSon_body), arg_jSon_body);
		// The status follows the bean's result, 200 when isResp() is true and 400 otherwise, with
		// the same c_resp_BN as the body in both cases.
		return Response.status(resp.isResp() ? 200 : 400).entity(resp).build();
	}

	@POST
	@Path("/token-app-descargas")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Response m_Token_AppDescargas(String arg_jSon_body) {
		c_resp_BN resp = ejb_loginUser.m_getToken_para_AppDescargas_XMLs(c_JSon_GET.m_getString("usuario", arg_jSon_body),
				c_JSon_GET.m_getString("password", arg_jSon_body), arg_jSon_body);
		// Unlike login, this reply is always 200, and success or failure shows only inside the
		// returned bean.
		return Response.ok(resp).build();
	}

	@POST
	@Path("/users")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Users_Master(String arg_jSon_body) {
		return c_restUtils_HN.m_Response_Ok(ejb_loginUser.m_User_MASTER_EJB(arg_jSon_body)).build();
	}

	@POST
	@Path("/users/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Users_Lista(String arg_jSon_body) {
		return c_restUtils_HN.m_Response_Ok(ejb_loginUser.m_Usuarios_Lista(arg_jSon_body)).build();
	}
}
