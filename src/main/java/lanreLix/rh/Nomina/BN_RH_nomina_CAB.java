/*
 * Holds one employee's payroll receipt. Percepciones and deducciones start at zero, so an amount
 * that is not supplied reads as 0, not null.
 */
package lanreLix.rh.Nomina;

import java.math.BigDecimal;

/** Recibo de nómina de un empleado. */
public class BN_RH_nomina_CAB {
    private String empleado;
    private String nombre;
    private BigDecimal percepciones = BigDecimal.ZERO;
    private BigDecimal deducciones = BigDecimal.ZERO;

    public String getEmpleado() { return empleado; }
    public BigDecimal getPercepciones() { return percepciones; }
    public BigDecimal getDeducciones() { return deducciones; }
}
