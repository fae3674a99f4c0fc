// Stand-in for the maker's util library (not served): reads values from JSON text with Jackson.
package com.valvotor.util.JSon;

import com.fasterxml.jackson.databind.JsonNode;

public class c_JSon_GET {

    /** Nodo en la ruta dada, o null si el JSON no se puede leer o no trae la ruta. */
    static JsonNode m_nodo(String json, String[] ruta) {
        try {
            JsonNode nodo = c_JSon_to_X.MAPPER.readTree(json);
            for (String campo : ruta) {
                if (nodo == null) return null;
                nodo = nodo.get(campo);
            }
            return nodo == null || nodo.isNull() ? null : nodo;
        } catch (Exception e) {
            return null;
        }
    }

    public static int m_getInt(String key, String json) {
        JsonNode nodo = m_nodo(json, new String[]{key});
        return nodo == null ? 0 : nodo.asInt();
    }

    public static String m_getString(String key, String json) {
        return m_getNestedValue_String(json, new String[]{key});
    }

    public static boolean m_getBoolean(String key, String json) {
        return m_getNestedValue_Bool(json, false, new String[]{key});
    }

    /** El hijo en la ruta JSON Pointer ("/doctos/0") como texto JSON; null si no existe. */
    public static String m_get_JSON_hijo(String json, String pointer) {
        JsonNode raiz = m_nodo(json, new String[0]);
        JsonNode hijo = raiz == null ? null : raiz.at(pointer);
        return hijo == null || hijo.isMissingNode() || hijo.isNull() ? null : hijo.toString();
    }

    /** Boolean, String o número según venga en el JSON; null si no existe. */
    public static Object m_getNestedValue(String json, String[] ruta) {
        JsonNode nodo = m_nodo(json, ruta);
        if (nodo == null) return null;
        if (nodo.isBoolean()) return nodo.booleanValue();
        if (nodo.isNumber()) return nodo.numberValue();
        return nodo.isTextual() ? nodo.textValue() : nodo.toString();
    }

    public static String m_getNestedValue_String(String json, String[] ruta) {
        JsonNode nodo = m_nodo(json, ruta);
        return nodo == null ? "" : nodo.isValueNode() ? nodo.asText() : nodo.toString();
    }

    public static boolean m_getNestedValue_Bool(String json, boolean porDefault, String[] ruta) {
        JsonNode nodo = m_nodo(json, ruta);
        return nodo == null ? porDefault : nodo.asBoolean(porDefault);
    }
}
