/*
 * Carries the data of one CFDI XML to be posted: UUID, date, emisor and receptor RFC and name,
 * subtotal, IVA, total and pro_fi. It has getters only. The three amounts start at
 * BigDecimal.ZERO, so an amount that is never supplied reads as 0 rather than null.
 */
package lanreLix.co;

import java.math.BigDecimal;

/** Semilla de un XML (CFDI) recibido o emitido para contabilizar. */
public class BN_CO_tmpSemilla_Contabilizar_CAB {
    private String uuid;
    private String fecha;
    private String rfc_emisor;
    private String nombre_emisor;
    private String rfc_receptor;
    private String nombre_receptor;
    private BigDecimal subtotal = BigDecimal.ZERO;
    private BigDecimal iva = BigDecimal.ZERO;
    private BigDecimal total = BigDecimal.ZERO;
    private String pro_fi;

    public String getUuid() { return uuid; }
    public String getFecha() { return fecha; }
    public String getRfc_emisor() { return rfc_emisor; }
    public String getNombre_emisor() { return nombre_emisor; }
    public String getRfc_receptor() { return rfc_receptor; }
    public String getNombre_receptor() { return nombre_receptor; }
    public BigDecimal getSubtotal() { return subtotal; }
    public BigDecimal getIva() { return iva; }
    public BigDecimal getTotal() { return total; }
    public String getPro_fi() { return pro_fi; }
}
