// Stand-in for the maker's util library (not served): date text to java.sql.Date.
package com.valvotor.util.util;

import java.sql.Date;
import java.time.LocalDate;

public class c_fecha {

    /** yyyy-MM-dd a Date; null si no tiene ese formato. */
    public static Date m_StringToSQLDate(String fecha) {
        try {
            return Date.valueOf(LocalDate.parse(fecha));
        } catch (Exception e) {
            return null;
        }
    }
}
