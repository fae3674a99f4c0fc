/*
 * Holds one item of an accounting policy: account, interlocutor, concept, and the cargo and abono
 * amounts. Only the account can change after construction, through setCuenta. The amounts are
 * stored as given, with no scale or sign check.
 */
package lanreLix.co;

import java.math.BigDecimal;

/** Partida de una póliza. */
public class BN_CO_30_polizas_DET {
    private String cuenta;
    private final String interlocutor;
    private final String concepto;
    private final BigDecimal cargo;
    private final BigDecimal abono;

    public BN_CO_30_polizas_DET(String a_cuenta, String a_interlocutor, String a_concepto, BigDecimal a_cargo, BigDecimal a_abono) {
        this.cuenta = a_cuenta;
        this.interlocutor = a_interlocutor;
        this.concepto = a_concepto;
        this.cargo = a_cargo;
        this.abono = a_abono;
    }

    public String getCuenta() { return cuenta; }
    public void setCuenta(String a_cuenta) { this.cuenta = a_cuenta; }
    public String getInterlocutor() { return interlocutor; }
    public String getConcepto() { return concepto; }
    public BigDecimal getCargo() { return cargo; }
    public BigDecimal getAbono() { return abono; }
}
