// Stand-in for the maker's util library (not served): DES (javax.crypto) over Base64 text,
// key from the setting maines.des.key (8 characters).
package com.valvotor.util.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class c_Encriptar_Maines {

    /** Descifra un password guardado; "" cuando no se puede. */
    public String m_DES_ENCRIPTAR_Master(String cifrado) {
        try {
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] llave = System.getProperty("maines.des.key").getBytes(StandardCharsets.UTF_8);
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(llave, "DES"));
            return new String(des.doFinal(Base64.getDecoder().decode(cifrado)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
