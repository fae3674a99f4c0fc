/*
 * Holds the header of a quote, order or delivery note with its items. There are getters only.
 * Folio defaults to 0 and partidas to an empty mutable list. Pedido is an Integer, so it can be
 * null when no order is referenced.
 */
package lanreLix.vt;

import java.util.ArrayList;
import java.util.List;

/** Cabecera de cotización (COT), pedido (PED) o remisión (REM) con sus partidas. */
public class BN_VT_Doctos_CAB {
    private int folio;
    private String fecha;
    private String cliente;
    private Integer pedido;
    private String observaciones;
    private String estatus;
    private List<BN_VT_Doctos_DET> partidas = new ArrayList<>();

    public int getFolio() { return folio; }
    public String getFecha() { return fecha; }
    public String getCliente() { return cliente; }
    public Integer getPedido() { return pedido; }
    public String getObservaciones() { return observaciones; }
    public String getEstatus() { return estatus; }
    public List<BN_VT_Doctos_DET> getPartidas() { return partidas; }
}
