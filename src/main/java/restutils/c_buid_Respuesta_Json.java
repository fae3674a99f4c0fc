/*
 * Builds the common response shapes: an ordered map with resp set to the string "true" or "false"
 * and the messages as msg1, msg2 and so on. The map is either returned for the framework to
 * serialize or written to JSON text with one shared Jackson ObjectMapper. Listing responses also
 * carry the column titles as tits and the rows as data.
 */
package restutils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

/** Formas de respuesta comunes de los EJBs: mapas para JSON-B y listados en texto JSON. */
public class c_buid_Respuesta_Json {
    /**
     * Shared by every instance. Jackson's ObjectMapper can serve concurrent writes once
     * configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Map<String, Object> m_map(String a_resp, String... a_msgs) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("resp", a_resp);
        // Messages are numbered from 1 in argument order. A null message still gets its key,
        // written as a JSON null.
        for (int i = 0; i < a_msgs.length; i++) {
            map.put("msg" + (i + 1), a_msgs[i]);
        }
        return map;
    }

    private String m_json(Map<String, Object> a_map) {
        try {
            return MAPPER.writeValueAsString(a_map);
        } catch (JsonProcessingException e) {
            // The fixed fallback text keeps the result valid JSON with resp "false".
            return "{\"resp\":\"false\",\"msg1\":\"Err: JSon\"}";
        }
    }

    public Map<String, Object> m_resp_MAP_ERR_simple(String m1, String m2, String m3, String m4) {
        return m_map("false", m1, m2, m3, m4);
    }

    public Map<String, Object> m_resp_MAP_Ok_simple(String m1, String m2, String m3) {
        return m_map("true", m1, m2, m3);
    }

    public Map<String, Object> m_resp_MAP_Ok_GrabarOabrir(String m1, String m2, String m3, String m4,
                                                          String m5, String m6, Object a_docto) {
        Map<String, Object> map = m_map("true", m1, m2, m3, m4, m5, m6);
        // The document follows the six messages, under the key docto.
        map.put("docto", a_docto);
        return map;
    }

    public String m_resp_JSON_ERROR(String m1, String m2) {
        return m_json(m_map("false", m1, m2));
    }

    public String m_resp_JSON_OK_listadosMaines(String[] a_tits, String[][] a_data) {
        // Passes empty messages, so msg1 to msg3 appear as empty strings.
        return m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", a_tits, a_data);
    }

    public String m_resp_JSON_formato_2_ArrData_listados_Maines(String m1, String m2, String m3,
                                                                String[] a_tits, String[][] a_data) {
        Map<String, Object> map = m_map("true", m1, m2, m3);
        map.put("tits", a_tits);
        map.put("data", a_data);
        return m_json(map);
    }
}
