package REST;

import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

/** Arranque de JAX-RS: todos los recursos y filtros del WAR bajo /api. */
@ApplicationPath("api")
public class c_JAXRS_Aplicacion extends Application {
}
