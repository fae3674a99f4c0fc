// Stand-in for the maker's util library (not served): JSON text to beans and maps with Jackson.
package com.valvotor.util.JSon;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.List;

public class c_JSon_to_X {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Mensaje del último error de conversión. */
    public static String v_msg = "";

    public static Object m_Json_to_BN(String json, Class<?> clase) {
        try {
            return MAPPER.readValue(json, clase);
        } catch (Exception e) {
            v_msg = "JSon no convertible a " + clase.getSimpleName() + ": " + e.getMessage();
            return null;
        }
    }

    public static <T> List<T> m_Json_to_Array_BNs(String json, Class<T> clase) {
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clase));
        } catch (Exception e) {
            v_msg = "JSon no convertible a lista de " + clase.getSimpleName() + ": " + e.getMessage();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> m_JSon_to_HashMap(String json) {
        try {
            return MAPPER.readValue(json, HashMap.class);
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
