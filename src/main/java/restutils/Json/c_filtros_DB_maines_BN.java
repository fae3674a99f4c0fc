/*
 * Every field starts as an empty string, so a filter that sends only valorIni has an empty
 * valorFin, not null.
 */
package restutils.Json;

/** Un filtro del body: {"campo":"fecha","valorIni":"2026-01-01","valorFin":"2026-01-31"}. */
public class c_filtros_DB_maines_BN {
    private String campo = "";
    private String valorIni = "";
    private String valorFin = "";

    public String getCampo() { return campo; }
    public String getValorIni() { return valorIni; }
    public String getValorFin() { return valorFin; }
}
