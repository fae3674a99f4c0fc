/*
 * Integration tests that call the deployed security endpoints over HTTP on the shared Payara
 * instance that c_Servidor_IT starts. They cover the tenant header checks, session and download
 * tokens, login for H2, MySQL and central-list tenants, the ti_users operations, and the shutdown
 * listener's driver cleanup. Most tests build a tenant name with the RUN suffix, set it up through
 * m_loginNuevo, and then call routes with that tenant header and the bearer token it returns.
 * Replies are checked either by status and raw body text, or through m_postJson by the
 * resp/msg1/msg2/msg3 fields of the JSON reply.
 */
package it;

import static it.c_Servidor_IT.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import io.jsonwebtoken.Jwts;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(c_Servidor_IT.class)
class REST_TI_IT {
    /**
     * Fragment expected in a 401 body when no Authorization header is sent; it is checked on both
     * token-issuing routes and on /ti/users/lista.
     */
    static final String MSG_SIN_TOKEN = "JA: Invalid or empty token";
    /**
     * Fragment expected in a 401 body when a bearer token is sent but rejected, as with a download
     * token or a token with one extra character.
     */
    static final String MSG_TOKEN_MALO = "Token invalido o expirado";

    /**
     * A request with no tenant header gets 400 and a body naming the missing
     * X-MainesEmpresaId-Tenant header.
     */
    @Test
    void sinHeaderDeEmpresa_400() throws Exception {
        HttpResponse<String> resp = m_post(v_urlBase + "/auth/token", null, null, "{\"usuario\":\"ana\"}");
        assertEquals(400, resp.statusCode());
        assertTrue(resp.body().contains("Falta header X-MainesEmpresaId-Tenant"));
        // A header holding only a space is refused with 400 as well, here on /ti/login with an
        // empty JSON body.
        assertEquals(400, m_post(v_urlBase + "/ti/login", " ", null, "{}").statusCode());
    }

    @Test
    void tokens_soloConLoginYSoloElDeSesionAbreLoSeguro() throws Exception {
        String tenant = "htok" + RUN;
        String token = m_loginNuevo(tenant, "ana", "x");
        // The token is valid, but tenant + "z" never went through /ti/login, so the reply names
        // the unregistered tenant; this relies on m_postJson reading the body whatever the status.
        JsonNode sinLogin = m_postJson("/ti/users/lista", tenant + "z", token, "{}");
        assertTrue(sinLogin.get("msg1").asText().contains("tenant no registrado, haga login: " + tenant + "z"));
        // Both token-issuing routes need an existing session token: without Authorization they
        // give 401, even for a registered tenant.
        for (String ruta : new String[]{"/auth/token", "/auth/token-app-descargas_xmls"}) {
            HttpResponse<String> sinSesion = m_post(v_urlBase + ruta, tenant, null, "{\"usuario\":\"ana\"}");
            assertEquals(401, sinSesion.statusCode());
            assertTrue(sinSesion.body().contains(MSG_SIN_TOKEN));
        }
        // The login token from msg2 obtains a second token from /auth/token; the raw body "ana" is
        // sent as-is, not as JSON, and the new token must open the protected list with 200 and
        // resp true.
        String tokenTexto = m_postJson("/auth/token", tenant, token, "ana").get("token").asText();
        HttpResponse<String> ok = m_post(v_urlBase + "/ti/users/lista", tenant, tokenTexto, "{}");
        assertEquals(200, ok.statusCode());
        assertEquals("true", JSON.readTree(ok.body()).get("resp").asText());

        String tokenDescargas = m_postJson("/auth/token-app-descargas_xmls", tenant, token, "{\"usuario\":\"ana\"}").get("token").asText();
        // /ti/token-app-descargas takes no bearer token but checks the user's password: a wrong
        // one gives resp false, and the right one returns the download token in msg1.
        assertFalse(m_postJson("/ti/token-app-descargas", tenant, null, "{\"usuario\":\"ana\",\"password\":\"y\"}").get("resp").asBoolean());
        String tokenDescargasTI = m_postJson("/ti/token-app-descargas", tenant, null, "{\"usuario\":\"ana\",\"password\":\"x\"}").get("msg1").asText();
        // Parsing with jjwt and the secret that Payara receives as maines.jwt.secret.descargas
        // shows that the token is signed with it and has the user as subject.
        assertEquals("ana", Jwts.parserBuilder().setSigningKey(SECRETO_DESCARGAS.getBytes(StandardCharsets.UTF_8)).build()
                .parseClaimsJws(tokenDescargasTI).getBody().getSubject());
        // Neither kind of download token, nor a session token with one character appended, is
        // accepted on a regular protected route.
        for (String malo : new String[]{tokenDescargas, tokenDescargasTI, tokenTexto + "x"}) {
            HttpResponse<String> resp = m_post(v_urlBase + "/ti/users/lista", tenant, malo, "{}");
            assertEquals(401, resp.statusCode());
            assertTrue(resp.body().contains(MSG_TOKEN_MALO));
        }
        HttpResponse<String> sinToken = m_post(v_urlBase + "/ti/users/lista", tenant, null, "{}");
        assertEquals(401, sinToken.statusCode());
        assertTrue(sinToken.body().contains(MSG_SIN_TOKEN));
    }

    /**
     * A new h-prefixed tenant must end up with its H2 file, accept the stored user's token, and
     * report its session configuration through msg3.
     */
    @Test
    void loginH2_tokenYConfig() throws Exception {
        String tenant = "hlog" + RUN;
        JsonNode primero = m_postJson("/ti/login", tenant, null, "{\"usuario\":\"ana\",\"password\":\"x\"}");
        // Before any user exists, the login reply's msg1 starts with e2:; only that prefix is
        // checked.
        assertTrue(primero.get("msg1").asText().startsWith("e2: "));
        String token = m_loginNuevo(tenant, "ana", "secreto");
        assertTrue(Files.exists(Path.of("/opt/maineserp_data/bd_h2/" + tenant + ".mv.db")));
        assertEquals(200, m_post(v_urlBase + "/ti/users/lista", tenant, token, "{}").statusCode());

        JsonNode login = m_postJson("/ti/login", tenant, null, "{\"usuario\":\"ana\",\"password\":\"secreto\"}");
        // msg3 is a string that holds JSON, so it is parsed a second time; nombre is N ana because
        // m_loginNuevo stores each name as N plus the user name.
        JsonNode config = JSON.readTree(login.get("msg3").asText());
        assertEquals(tenant, config.get("empresa").asText());
        assertTrue(config.get("es_mainesOpenGratis_H2").asBoolean());
        assertTrue(config.get("v_ERP_o_GOB").asBoolean());
        assertEquals("ana", config.get("usuario").asText());
        assertEquals("N ana", config.get("nombre").asText());
        assertFalse(config.get("tokenInterWars").asText().isEmpty());

        // A wrong password gets HTTP 400 with the same e2: prefix, so the raw response is used to
        // see the status.
        HttpResponse<String> malo = m_post(v_urlBase + "/ti/login", tenant, null, "{\"usuario\":\"ana\",\"password\":\"otro\"}");
        assertEquals(400, malo.statusCode());
        assertTrue(JSON.readTree(malo.body()).get("msg1").asText().startsWith("e2: "));
    }

    /**
     * Passwords must match exactly: a different case and the DES/Base64 form from m_cifrar both
     * fail, whether a user name is sent or comandero mode is used.
     */
    @Test
    void login_passwordDESexacto_yComandero() throws Exception {
        String tenant = "hdes" + RUN;
        m_loginNuevo(tenant, "ana", "Plano7");
        for (String malo : new String[]{"plano7", m_cifrar("Plano7")}) {
            assertFalse(m_postJson("/ti/login", tenant, null, "{\"usuario\":\"ana\",\"password\":\"" + malo + "\"}").get("resp").asBoolean());
            assertFalse(m_postJson("/ti/login", tenant, null, "{\"password\":\"" + malo + "\",\"comandero\":true}").get("resp").asBoolean());
        }

        // In comandero mode the user name sent is not used: zeta was never created, yet the
        // password alone logs in as ana, as both the welcome text and msg3 show.
        JsonNode comandero = m_postJson("/ti/login", tenant, null, "{\"usuario\":\"zeta\",\"password\":\"Plano7\",\"comandero\":true}");
        assertEquals("Bienvenido ana:" + tenant, comandero.get("msg1").asText());
        assertEquals("ana", JSON.readTree(comandero.get("msg3").asText()).get("usuario").asText());
    }

    /**
     * A tenant not starting with h makes m_loginNuevo write the user into the local MySQL maines
     * database, so this test needs that server and its maines account; the config then reports
     * es_mainesOpenGratis_H2 false.
     */
    @Test
    void loginRedlocalMariaDB() throws Exception {
        String tenant = "redlocal-r" + RUN + "-3306-127.0.0.1";
        String token = m_loginNuevo(tenant, "rl" + RUN, "x");
        JsonNode login = m_postJson("/ti/login", tenant, null, "{\"usuario\":\"rl" + RUN + "\",\"password\":\"x\"}");
        assertTrue(login.get("resp").asBoolean());
        assertFalse(JSON.readTree(login.get("msg3").asText()).get("es_mainesOpenGratis_H2").asBoolean());
        assertEquals(200, m_post(v_urlBase + "/ti/users/lista", tenant, token, "{}").statusCode());
    }

    /**
     * c1001 is a fixed tenant used by every run, and its users go to the shared MySQL table, so
     * the user name carries RUN to stay new.
     */
    @Test
    void loginListaCentral() throws Exception {
        String usuario = "lc" + RUN;
        // A token longer than 20 characters is taken as proof that the login issued one.
        assertTrue(m_loginNuevo("c1001", usuario, "x").length() > 20);
        JsonNode login = m_postJson("/ti/login", "c1001", null, "{\"usuario\":\"" + usuario + "\",\"password\":\"x\"}");
        assertTrue(login.get("resp").asBoolean());
        assertEquals("Bienvenido " + usuario + ":c1001", login.get("msg1").asText());

        // An id that the central list does not authorise is refused with resp false, and the id is
        // echoed in msg1.
        JsonNode noCliente = m_postJson("/ti/login", "c9999", null, "{\"usuario\":\"x\",\"password\":\"x\"}");
        assertFalse(noCliente.get("resp").asBoolean());
        assertEquals("Empresa/NoCliente no autorizado o inactivo: c9999", noCliente.get("msg1").asText());
    }

    /**
     * Exercises /ti/users by oper code: 1 creates, 2 modifies, 4 opens and 8 deletes; any other
     * code is reported as unrecognised.
     */
    @Test
    void users_altaModifAbrirBorrarYLista() throws Exception {
        String tenant = "husr" + RUN;
        String token = m_loginNuevo(tenant, "ana", "x");
        String alta = "{\"oper\":1,\"docto\":{\"usuario\":\"luis\",\"password\":\"p1\",\"nombre\":\"Luis\"}}";
        assertEquals("true", m_postJson("/ti/users", tenant, token, alta).get("resp").asText());
        // A second create with the same usuario gets resp false, so duplicates are refused.
        assertEquals("false", m_postJson("/ti/users", tenant, token, alta).get("resp").asText());
        m_postJson("/ti/users", tenant, token, "{\"oper\":2,\"docto\":{\"usuario\":\"luis\",\"password\":\"p2\",\"nombre\":\"Luis M\"}}");
        JsonNode abierto = m_postJson("/ti/users", tenant, token, "{\"oper\":4,\"docto\":{\"usuario\":\"luis\"}}");
        assertEquals("Luis M", abierto.get("docto").get("nombre").asText());
        // The opened record returns the password exactly as it was sent in the modify.
        assertEquals("p2", abierto.get("docto").get("password").asText());
        // A login body with a user but no password field is refused.
        assertFalse(m_postJson("/ti/login", tenant, null, "{\"usuario\":\"luis\"}").get("resp").asBoolean());

        JsonNode lista = m_postJson("/ti/users/lista", tenant, token, "{}");
        // The list has only the usuario and nombre columns, and the test expects ana, created by
        // m_loginNuevo, first and luis second.
        assertEquals("[\"usuario\",\"nombre\"]", lista.get("tits").toString());
        assertEquals("[[\"ana\",\"N ana\"],[\"luis\",\"Luis M\"]]", lista.get("data").toString());

        assertEquals("true", m_postJson("/ti/users", tenant, token, "{\"oper\":8,\"docto\":{\"usuario\":\"luis\"}}").get("resp").asText());
        JsonNode yaNo = m_postJson("/ti/users", tenant, token, "{\"oper\":4,\"docto\":{\"usuario\":\"luis\"}}");
        assertEquals("false", yaNo.get("resp").asText());
        assertEquals("No existe el usuario: luis", yaNo.get("msg1").asText());
        // The error names the unknown code 3; no docto is needed to reach that check.
        assertEquals("Err-Ejb: Oper no reconocida 3", m_postJson("/ti/users", tenant, token, "{\"oper\":3}").get("msg1").asText());
    }

    /**
     * Starts a second Payara with its own port and log to watch the database cleanup listener: its
     * start line must be logged once startup ends, and after shutdown the MySQL driver removal and
     * cleanup lines must follow.
     */
    @Test
    void listener_arranqueYLimpiezaDeDrivers() throws Exception {
        String log = "target/payara-apagado.log";
        int puerto;
        // Binding port 0 lets the OS pick a free port; the socket closes at once so Payara can
        // bind it.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            puerto = s.getLocalPort();
        }
        Process payara = m_arrancarPayara(puerto, log);
        assertTrue(Files.readString(Path.of(log)).contains("Database cleanup listener activo"));
        // A login to a redlocal tenant, which goes to MySQL as in loginRedlocalMariaDB, runs
        // before shutdown; its reply is not checked.
        m_post("http://127.0.0.1:" + puerto + "/security/api/ti/login", "redlocal-ap" + RUN + "-3306-127.0.0.1", null,
                "{\"usuario\":\"x\",\"password\":\"x\"}");
        // waitFor blocks until the process has ended, so the shutdown lines are in the log before
        // it is read.
        payara.destroy();
        payara.waitFor();
        String texto = Files.readString(Path.of(log));
        assertTrue(texto.contains("Driver JDBC removido: com.mysql.cj.jdbc.Driver"));
        assertTrue(texto.contains("Cleanup de database multitenant completado"));
    }
}
