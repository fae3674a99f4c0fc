/*
 * Holds one ti_users row: login, stored password and display name. The no-argument constructor
 * leaves all three null, while DAO_TI_Users fills each row through the three-argument one.
 */
package lanreLix.ti;

public class BN_TI_Users {
    private String usuario;
    private String password;
    private String nombre;

    public BN_TI_Users() {
    }

    public BN_TI_Users(String a_usuario, String a_password, String a_nombre) {
        this.usuario = a_usuario;
        this.password = a_password;
        this.nombre = a_nombre;
    }

    public String getUsuario() { return usuario; }
    public String getPassword() { return password; }
    public String getNombre() { return nombre; }
}
