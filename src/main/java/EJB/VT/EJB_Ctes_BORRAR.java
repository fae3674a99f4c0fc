package EJB.VT;

import jakarta.ejb.Stateless;

/** REST_Ventas solo lo inyecta. */
@Stateless
public class EJB_Ctes_BORRAR {
}
