package restutils.Json;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.util.ArrayList;
import java.util.List;

public class c_filtros_DB_maines_DAO {

    /** Lista de filtros del arreglo JSON; vacía cuando no hay. */
    public static List<c_filtros_DB_maines_BN> m_Json_to_BNs(String a_json_filtros) {
        List<c_filtros_DB_maines_BN> lista = a_json_filtros == null ? null
                : c_JSon_to_X.m_Json_to_Array_BNs(a_json_filtros, c_filtros_DB_maines_BN.class);
        return lista == null ? new ArrayList<>() : lista;
    }
}
