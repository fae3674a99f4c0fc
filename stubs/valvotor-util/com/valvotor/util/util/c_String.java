// Stand-in for the maker's util library (not served): text helpers.
package com.valvotor.util.util;

import java.util.regex.Pattern;

public class c_String {

    /** La parte número index de text cortado en sep; "" si no existe. */
    public static String m_split(String text, String sep, int index) {
        if (text == null) return "";
        String[] partes = text.split(Pattern.quote(sep));
        return index < partes.length ? partes[index] : "";
    }
}
