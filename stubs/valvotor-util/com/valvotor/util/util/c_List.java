// Stand-in for the maker's util library (not served): list of rows to an array.
package com.valvotor.util.util;

import java.util.List;

public class c_List {

    public static String[][] m_ListString_to_ArrData(List<String[]> lista) {
        return lista.toArray(new String[0][]);
    }
}
