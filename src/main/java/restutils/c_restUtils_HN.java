/*
 * Starts JAX-RS responses: a success carries a map or JSON text with status 200, an error carries
 * text with status 400. Each method returns the builder, so callers can add to it and must call
 * build().
 */
package restutils;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;

import java.util.Map;

/** Respuestas HTTP de los recursos REST. */
public class c_restUtils_HN {

    public static ResponseBuilder m_Response_Ok(Map<String, Object> a_map) {
        return Response.ok(a_map);
    }

    public static ResponseBuilder m_Response_Ok(String a_json) {
        return Response.ok(a_json);
    }

    public static ResponseBuilder m_Response_Error(String a_texto) {
        return Response.status(Response.Status.BAD_REQUEST).entity(a_texto);
    }
}
