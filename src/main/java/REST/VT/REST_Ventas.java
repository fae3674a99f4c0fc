/*
 * Exposes POST endpoints under vtas for cotiz, pedido, remision and reportes, each marked with
 * @c_Auth_25_miSecuredAnotation. Every endpoint forwards the raw JSON body unchanged to one EJB
 * method, so any parsing and validation happen in the EJBs. The result, a Map or a String, is then
 * wrapped by c_restUtils_HN.m_Response_Ok. Only /remision/lisql looks at the result before
 * choosing the response.
 */
package REST.VT;

import EJB.VT.EJB_Cotizacion;
import EJB.VT.EJB_Ctes_BORRAR;
import EJB.VT.EJB_Pedido;
import EJB.VT.EJB_Remision;
import EJB.VT.EJB_VT_Reportes;
import EJB.VT.c_Vtas_ejb;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Map;

import restutils.c_restUtils_HN;

@Path("vtas")
public class REST_Ventas {
    
	/**
	 * Request URI details, injected by the JAX-RS runtime.
	 */
	@Context private UriInfo miContext;
	/**
	 * EJB references injected by the container; each endpoint below calls exactly one method on
	 * one of them.
	 */
	@EJB c_Vtas_ejb c_Vtas_ejb;	
	@EJB EJB_Cotizacion c_cotizacion_ejb;
	@EJB EJB_Pedido c_pedido_ejb;
	@EJB EJB_Remision c_Remision_ejb;
	@EJB EJB_VT_Reportes ejb_vt_reportes;
	@EJB EJB_Ctes_BORRAR c_Ctes_ejb;
	
	
	@POST     
	@Path("/cotiz")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Cotiz_Crear(String arg_jSon_body) {
		// Create and master calls return a Map, which is handed to m_Response_Ok as is.
		Map<String, Object> resp_map =  c_cotizacion_ejb.m_cotizacion_MASTER_EJB(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp_map).build();
	}
	

	@POST
	@Path("/cotiz/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response  m_Cotiz_lista(String arg_jSon_body) {
		// List and metadata calls return a String, which is passed straight to m_Response_Ok
		// without inspection.
		String resp =  c_cotizacion_ejb.m_lista(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp).build()  ;
	}
	
	@POST
	@Path("/cotiz/metadata")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response  m_cotizacion_metadata(String arg_jSon_body) {
		String resp =  c_cotizacion_ejb.m_metadata_sql_Inyectado(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp).build() ;
	}

	
	@POST   
	@Path("/pedido")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Pedido_Master(String arg_jSon_body) {
		// Same pattern as the cotiz master: the whole body goes to the pedido EJB and its Map
		// becomes the response.
		Map<String, Object> resp_map =  c_pedido_ejb.m_Pedido_MASTER_EJB(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp_map).build();		
	}
	
	@POST
	@Path("/pedido/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_pedido_lista(String arg_jSon_body) {
		
		String resp = c_pedido_ejb.m_Lista(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp).build() ;
	}

	@POST
	@Path("/pedido/entreparcabrir")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response  m_pedido_entreParc_abrir(String arg_jSon_body) {
		// Delegates entirely to m_EntregasParciales_Abrir, which decides from the body which
		// pedido is affected.
		Map<String, Object> resp_map =  c_pedido_ejb.m_EntregasParciales_Abrir(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp_map).build();	
	}
	
	
	
	
	@POST
	@Path("/remision")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_remision_MASTER_REST(String arg_jSon_body) {
		Map<String, Object> resp_map =  c_Remision_ejb.m_remision_MASTER_EJB(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp_map).build();		
	}		
	
	@POST
	@Path("/remision/modifcampos") 
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_remision_Modificar_CamposEspecificos(String arg_jSon_body) {
		// Sends the body to m_modificar_Campos_Especificos, which decides from it which fields
		// change.
		Map<String, Object> resp_map =  c_Remision_ejb.m_modificar_Campos_Especificos(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp_map).build();	
	}		
	
	@POST
	@Path("/remision/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_remision_lista_array(String arg_jSon_body) {
		String resp = c_Remision_ejb.m_lista(arg_jSon_body);
		return c_restUtils_HN.m_Response_Ok(resp).build();
		
	
	}		
	
	
	@POST
	@Path("/remision/lisql")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_remision_listaReporteSQLinyectado(String arg_jSon_body) {
		String resp = c_Remision_ejb.m_SQL_Inyectado(arg_jSon_body);
		
		// The test is case-insensitive and looks only at the start of the String. For example,
		// "ERROR: x" and "Err" both go to m_Response_Error, while "ok, no err" goes to
		// m_Response_Ok.
		if(resp.toLowerCase().startsWith("err")) {
			return c_restUtils_HN.m_Response_Error(resp).build() ;
		}else {
			return c_restUtils_HN.m_Response_Ok(resp).build() ;
		}
	}		
	
	
	
	
	@POST
	@Path("/reportes")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Reportes_Master_Ventas(String arg_jSon_body) {
		// Report selection is left to m_MASTER_Reportes, and its String is returned with no error
		// check.
		String resp_json = ejb_vt_reportes.m_MASTER_Reportes(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(resp_json).build() ;
	}		
}
