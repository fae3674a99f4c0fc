/*
 * JAX-RS resource under "co" for accounting. Each POST hands the raw JSON body to its EJB and
 * returns the EJB's result through c_restUtils_HN.m_Response_Ok. Both endpoints carry the token
 * annotation, so the bound token filter runs before them.
 */
package REST.CO;

import EJB.CO.Contab_Autom.EJB_CO_Autom_Master;
import EJB.CO.EJB_CO_ReportesYEdosFin;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import restutils.c_restUtils_HN;

@Path("co")
public class REST_CO {

	@EJB EJB_CO_Autom_Master ejb_co_automMaster;
	@EJB EJB_CO_ReportesYEdosFin ejb_co_reportes;

	@POST
	@Path("/poliza-autom")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Poliza_Autom(String arg_jSon_body) {
		return c_restUtils_HN.m_Response_Ok(ejb_co_automMaster.m_poliza_MASTER_EJB(arg_jSon_body)).build();
	}

	@POST
	@Path("/reportes")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Reportes(String arg_jSon_body) {
		return c_restUtils_HN.m_Response_Ok(ejb_co_reportes.m_reportes_MASTER_EJB(arg_jSon_body)).build();
	}
}
