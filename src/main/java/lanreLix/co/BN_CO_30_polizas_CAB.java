/*
 * Holds an accounting policy header and its items. Every field except the policy number is fixed
 * at construction. The number is set afterwards through setPoliza. The item list starts empty, and
 * callers fill it through the live list that getPartidas returns.
 */
package lanreLix.co;

import java.util.ArrayList;
import java.util.List;

/** Póliza contable con sus partidas. */
public class BN_CO_30_polizas_CAB {
    /**
     * Stays 0 until setPoliza is called.
     */
    private int poliza;
    private final String fecha;
    private final String tipo;
    private final String concepto;
    private final String autor;
    private final String pro_fi;
    private final String uuid;
    /**
     * The reference is final, but the list itself is mutable and is shared with every caller of
     * getPartidas.
     */
    private final List<BN_CO_30_polizas_DET> partidas = new ArrayList<>();

    public BN_CO_30_polizas_CAB(String a_fecha, String a_tipo, String a_concepto, String a_autor, String a_pro_fi, String a_uuid) {
        this.fecha = a_fecha;
        this.tipo = a_tipo;
        this.concepto = a_concepto;
        this.autor = a_autor;
        this.pro_fi = a_pro_fi;
        this.uuid = a_uuid;
    }

    public int getPoliza() { return poliza; }
    public void setPoliza(int a_poliza) { this.poliza = a_poliza; }
    public String getFecha() { return fecha; }
    public String getTipo() { return tipo; }
    public String getConcepto() { return concepto; }
    public String getAutor() { return autor; }
    public String getPro_fi() { return pro_fi; }
    public String getUuid() { return uuid; }
    public List<BN_CO_30_polizas_DET> getPartidas() { return partidas; }
}
