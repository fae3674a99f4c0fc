/*
 * Reads and writes the current tenant's ti_users rows. Lookups go through m_Buscar, which lists
 * rows, optionally turns them into BN_TI_Users beans in v_listaBNs, and sets v_msg1. Inserts,
 * updates and deletes go through m_Ejecutar, and m_Resultado turns the affected row count into a
 * boolean and a message.
 */
package renlaRio.ti;

import com.valvotor.util.security.c_Encriptar_Maines;

import java.util.ArrayList;
import java.util.List;

import lanreLix.ti.BN_TI_Users;

import renlaRio.DAO_Base_Listados;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Usuarios (ti_users) de la empresa. */
public class DAO_TI_Users extends DAO_Base_Listados {
    /**
     * Callers append the WHERE condition. m_Buscar reads the three columns by position in this
     * order.
     */
    private static final String SQL_SELECT = "SELECT usuario, password, nombre FROM ti_users WHERE ";

    /**
     * Cleared at the start of every lookup, so it holds only the users found by the last one.
     */
    public List<BN_TI_Users> v_listaBNs = new ArrayList<>();

    public DAO_TI_Users(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider);
    }

    public boolean m_Abrir(String a_usuario, boolean a_cargarBNs) {
        return m_Buscar(SQL_SELECT + "usuario = ?", a_usuario, a_cargarBNs);
    }

    /** Los comanderos entran solo con su password: el usuario cuyo password guardado (DES) descifra al dado. */
    public boolean m_buscarUser_PorPass_Comandero(String a_password, boolean a_cargarBNs) {
        // Loads every user whose stored password is not empty, always as beans. It then keeps only
        // those whose stored password, run through m_DES_ENCRIPTAR_Master, equals the given one.
        // An empty given password removes them all.
        boolean hallado = m_Buscar(SQL_SELECT + "password <> ?", "", true);
        v_listaBNs.removeIf(bn -> a_password.isEmpty() || !a_password.equals(new c_Encriptar_Maines().m_DES_ENCRIPTAR_Master(bn.getPassword())));
        // Users exist but none match, so the message matches an unknown user. If the listing
        // itself failed, v_msg1 keeps the DAO error.
        if (hallado && v_listaBNs.isEmpty()) v_msg1 = "No existe el usuario: ";
        return !v_listaBNs.isEmpty();
    }

    private boolean m_Buscar(String a_sql, String a_valor, boolean a_cargarBNs) {
        v_listaBNs.clear();
        // On a failed listing, v_msg1 already holds the DAO error, so it is returned as is.
        if (!m_Listado(a_sql, a_valor)) {
            return false;
        }
        if (v_arrData.length == 0) {
            v_msg1 = "No existe el usuario: ";
            return false;
        }
        if (a_cargarBNs) {
            for (String[] ren : v_arrData) {
                // Row columns follow SQL_SELECT: usuario, password, nombre.
                v_listaBNs.add(new BN_TI_Users(ren[0], ren[1], ren[2]));
            }
        }
        v_msg1 = "Usuario hallado";
        return true;
    }

    /** oper 1 agrega, 2 modifica password y nombre. */
    public boolean m_Graba(int a_oper, BN_TI_Users a_bn) {
        // Any a_oper other than 1 takes the UPDATE branch, which is keyed by usuario.
        int renglones = a_oper == 1
                ? m_Ejecutar("INSERT INTO ti_users (usuario, password, nombre) VALUES (?, ?, ?)",
                        a_bn.getUsuario(), a_bn.getPassword(), a_bn.getNombre())
                : m_Ejecutar("UPDATE ti_users SET password = ?, nombre = ? WHERE usuario = ?",
                        a_bn.getPassword(), a_bn.getNombre(), a_bn.getUsuario());
        return m_Resultado(renglones, a_bn.getUsuario(), "Usuario grabado");
    }

    public boolean m_Borra_User(String a_usuario) {
        return m_Resultado(m_Ejecutar("DELETE FROM ti_users WHERE usuario = ?", a_usuario), a_usuario, "Usuario borrado");
    }

    /**
     * 0 rows means no such user. A negative count is m_Ejecutar's -1, whose DAO error stays in
     * v_msg1 untouched.
     */
    private boolean m_Resultado(int a_renglones, String a_usuario, String a_msgOk) {
        if (a_renglones == 0) {
            v_msg1 = "No existe el usuario: " + a_usuario;
        } else if (a_renglones > 0) {
            v_msg1 = a_msgOk + ": " + a_usuario;
        }
        return a_renglones > 0;
    }

    /** Todos los usuarios, sin password. */
    public boolean m_Usuarios_Lista_Todos(boolean a_paginar) {
        // The listing leaves out the password column, and its rows stay in v_titsCampos and
        // v_arrData.
        return m_Listado("SELECT usuario, nombre FROM ti_users ORDER BY usuario");
    }
}
