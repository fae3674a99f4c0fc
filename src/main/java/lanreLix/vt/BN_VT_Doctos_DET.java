package lanreLix.vt;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Partida de una cotización, pedido o remisión; el importe se calcula. */
public class BN_VT_Doctos_DET {
    private String producto;
    private BigDecimal cantidad = BigDecimal.ZERO;
    private BigDecimal precio = BigDecimal.ZERO;

    public String getProducto() { return producto; }
    public BigDecimal getCantidad() { return cantidad; }
    public BigDecimal getPrecio() { return precio; }
    public BigDecimal getImporte() { return cantidad.multiply(precio).setScale(2, RoundingMode.HALF_UP); }
}
