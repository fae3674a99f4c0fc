// Stand-in for the maker's util library (not served): small JSON edits with Jackson.
package com.valvotor.util.JSon;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class c_JSon {

    public static String m_getString(String json, String key) {
        return c_JSon_GET.m_getString(key, json);
    }

    public static String m_agregarCampo(String json, String key, String value) {
        try {
            return ((ObjectNode) c_JSon_to_X.MAPPER.readTree(json)).put(key, value).toString();
        } catch (Exception e) {
            return json;
        }
    }
}
