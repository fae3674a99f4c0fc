/*
 * Immutable response whose four values are all set in the constructor. Here resp is a boolean,
 * while c_buid_Respuesta_Json writes resp as the strings "true" or "false".
 */
package restutils;

/** Respuesta simple: resp y hasta tres mensajes. */
public class c_resp_BN {
    private final boolean resp;
    private final String msg1;
    private final String msg2;
    private final String msg3;

    public c_resp_BN(boolean a_resp, String a_msg1, String a_msg2, String a_msg3) {
        this.resp = a_resp;
        this.msg1 = a_msg1;
        this.msg2 = a_msg2;
        this.msg3 = a_msg3;
    }

    public boolean isResp() { return resp; }
    public String getMsg1() { return msg1; }
    public String getMsg2() { return msg2; }
    public String getMsg3() { return msg3; }
}
