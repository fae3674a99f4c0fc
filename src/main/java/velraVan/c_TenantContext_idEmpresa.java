package velraVan;

import jakarta.enterprise.context.RequestScoped;

/** Empresa (tenant) del header y usuario del token del request en curso. */
@RequestScoped
public class c_TenantContext_idEmpresa {
    private String idEmpresa;
    private String username;

    public void set(String a_idEmpresa) { this.idEmpresa = a_idEmpresa; }
    public String get() { return idEmpresa; }
    public void setUsername(String a_username) { this.username = a_username; }
}
