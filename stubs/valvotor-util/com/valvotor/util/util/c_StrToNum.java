// Stand-in for the maker's util library (not served): text to numbers and booleans.
package com.valvotor.util.util;

public class c_StrToNum {

    /** 0 si no es un número entero. */
    public static int m_StringToInt(String cad) {
        try {
            return Integer.parseInt(cad.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean m_StringToBoolean(String cad) {
        return cad != null && Boolean.parseBoolean(cad.trim());
    }
}
