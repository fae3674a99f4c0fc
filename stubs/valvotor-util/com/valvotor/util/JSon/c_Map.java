// Stand-in for the maker's util library (not served): bean to map with Jackson.
package com.valvotor.util.JSon;

import java.util.Map;

public class c_Map {

    @SuppressWarnings("unchecked")
    public static Map<String, Object> m_BN_to_Map_2(Object bean) {
        return c_JSon_to_X.MAPPER.convertValue(bean, Map.class);
    }
}
