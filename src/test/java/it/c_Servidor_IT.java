/*
 * JUnit 5 extension that starts the central client-list HTTP process and then Payara Micro with
 * target/security.war, once per test run, and stops both when the run ends. Test classes register
 * it with @ExtendWith and use its static helpers, which need beforeAll to have set v_urlBase and
 * v_puertoCentral. The helpers post with the tenant header and bearer token, parse replies as
 * JSON, and encrypt passwords with the DES key that is also passed to Payara. They also set up a
 * tenant with one user: log in, write the user straight into the tenant's database, then log in
 * again.
 */
package it;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/** Arranca una vez por corrida la lista central (stand-in) y Payara Micro con el WAR; los para al final. */
public class c_Servidor_IT implements BeforeAllCallback, ExtensionContext.Store.CloseableResource {
    /**
     * currentTimeMillis modulo 100000000 written in base 36, at most six characters; tests add it
     * to tenant and user names so that H2 files and MySQL rows left by earlier runs do not
     * collide.
     */
    public static final String RUN = Long.toString(System.currentTimeMillis() % 100000000L, 36);
    /**
     * Eight bytes, the key length DES needs; it is sent to Payara as maines.des.key, and m_cifrar
     * uses the same key.
     */
    public static final String DES_KEY = "clave123";
    /**
     * Given to Payara as maines.jwt.secret.descargas so that tests can check the download token's
     * signature.
     */
    public static final String SECRETO_DESCARGAS = "secreto-de-prueba-descargas-0123456789abc";
    static final ObjectMapper JSON = new ObjectMapper();
    static final HttpClient HTTP = HttpClient.newHttpClient();
    static String v_urlBase;
    static int v_puertoCentral;
    /**
     * Static so that close(), called on whichever instance was stored, still reaches both
     * processes.
     */
    private static Process v_central;
    private static Process v_payara;

    @Override
    public void beforeAll(ExtensionContext ctx) throws Exception {
        // The root context's global store outlives every test class, so a stored instance means
        // the servers are already up and later classes return at once; JUnit closes the stored
        // CloseableResource at the end of the run, which calls close().
        ExtensionContext.Store store = ctx.getRoot().getStore(ExtensionContext.Namespace.GLOBAL);
        if (store.get(c_Servidor_IT.class) != null) return;
        v_puertoCentral = m_puertoLibre();
        // The central list starts first because Payara's command line reads v_puertoCentral; its
        // Java source file is run directly with the port and data file as arguments.
        v_central = new ProcessBuilder(m_java(), "stubs/clientes-central/ClientesCentral.java", "" + v_puertoCentral,
                "stubs/clientes-central/clientes.txt").redirectErrorStream(true)
                .redirectOutput(new File("target/clientes-central.log")).start();
        int puerto = m_puertoLibre();
        v_payara = m_arrancarPayara(puerto, "target/payara-it.log");
        // Set only once Payara has passed its readiness check.
        v_urlBase = "http://127.0.0.1:" + puerto + "/security/api";
        store.put(c_Servidor_IT.class, this);
    }

    @Override
    public void close() {
        // Stops Payara before the central list it calls; destroy does not wait for either process
        // to end.
        v_payara.destroy();
        v_central.destroy();
    }

    /** Payara Micro con el WAR y los settings; regresa cuando el log dice " ready in " y responde un endpoint. */
    static Process m_arrancarPayara(int a_puerto, String a_log) throws Exception {
        // System properties give Payara the central list URL, the MySQL account, the DES key and
        // the download JWT secret; Hazelcast clustering and phone-home are turned off.
        Process payara = new ProcessBuilder(m_java(), "-Dmaines.backend1.url=http://127.0.0.1:" + v_puertoCentral,
                "-Dmaines.mysql.user=maines", "-Dmaines.mysql.password=maines", "-Dmaines.des.key=" + DES_KEY,
                "-Dmaines.jwt.secret.descargas=" + SECRETO_DESCARGAS,
                "-jar", "target/payara-micro.jar", "--deploy", "target/security.war", "--port", "" + a_puerto,
                "--nohazelcast", "--disablephonehome").redirectErrorStream(true).redirectOutput(new File(a_log)).start();
        String url = "http://127.0.0.1:" + a_puerto + "/security/api/auth/token";
        // Polls about once a second for up to 300 tries, so roughly five minutes. A dead process
        // fails at once, and readiness also needs a probe of /auth/token, with tenant h0 and no
        // token, to answer 401. On timeout the process is destroyed before the exception is
        // thrown.
        for (int i = 0; i < 300; i++) {
            if (!payara.isAlive()) throw new IllegalStateException("Payara Micro terminó; ver " + a_log);
            if (Files.readString(Path.of(a_log)).contains(" ready in ")
                    && m_post(url, "h0", null, "ana").statusCode() == 401) return payara;
            Thread.sleep(1000);
        }
        payara.destroy();
        throw new IllegalStateException("Payara Micro no arrancó; ver " + a_log);
    }

    private static String m_java() {
        // The java launcher of the JVM running the tests, so child processes use the same Java.
        return Path.of(System.getProperty("java.home"), "bin", "java").toString();
    }

    private static int m_puertoLibre() throws Exception {
        // Port 0 makes the OS pick a free port, which is released when the socket closes so a
        // child process can take it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * A null tenant or token leaves that header out; the body is sent as given, JSON or not, and
     * any status is returned without throwing.
     */
    static HttpResponse<String> m_post(String a_url, String a_tenant, String a_token, String a_body) throws Exception {
        HttpRequest.Builder req = HttpRequest.newBuilder(URI.create(a_url)).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(a_body));
        if (a_tenant != null) req.header("X-MainesEmpresaId-Tenant", a_tenant);
        if (a_token != null) req.header("Authorization", "Bearer " + a_token);
        return HTTP.send(req.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** POST a /security/api + ruta; el cuerpo de la respuesta como JSON. */
    static JsonNode m_postJson(String a_ruta, String a_tenant, String a_token, String a_body) throws Exception {
        // The body is parsed whatever the status, so error replies with a JSON body can be checked
        // too; a body that is not JSON makes readTree throw.
        return JSON.readTree(m_post(v_urlBase + a_ruta, a_tenant, a_token, a_body).body());
    }

    /** El password como se guarda: DES con la llave del setting, en Base64. */
    static String m_cifrar(String a_password) throws Exception {
        // ECB with PKCS5 padding: Plano7, 6 bytes, pads to one 8-byte block, which Base64 writes
        // as 12 characters.
        Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
        return Base64.getEncoder().encodeToString(des.doFinal(a_password.getBytes(StandardCharsets.UTF_8)));
    }

    /** Primer login (registra el tenant y crea su H2), alta del usuario directo en su base y login; regresa el token. */
    static String m_loginNuevo(String a_tenant, String a_usuario, String a_password) throws Exception {
        // The reply to this first login is ignored, whether it succeeds or not.
        m_postJson("/ti/login", a_tenant, null, "{\"usuario\":\"x\",\"password\":\"x\"}");
        // Tenants starting with h are written to their H2 file, opened in MySQL mode with
        // lower-case names and an empty user and password; any other tenant goes to the shared
        // maines MySQL database.
        boolean h2 = a_tenant.startsWith("h");
        try (Connection cn = DriverManager.getConnection(h2 ? "jdbc:h2:file:/opt/maineserp_data/bd_h2/" + a_tenant
                        + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE" : "jdbc:mysql://127.0.0.1:3306/maines", h2 ? "" : "maines", h2 ? "" : "maines");
             PreparedStatement ps = cn.prepareStatement("INSERT INTO ti_users (usuario, password, nombre) VALUES (?, ?, ?)")) {
            ps.setString(1, a_usuario);
            ps.setString(2, m_cifrar(a_password));
            // Stores N plus the user name, which tests later expect back as nombre.
            ps.setString(3, "N " + a_usuario);
            ps.executeUpdate();
        }
        // The token is read from msg2 of the second login's reply.
        return m_postJson("/ti/login", a_tenant, null, "{\"usuario\":\"" + a_usuario + "\",\"password\":\""
                + a_password + "\"}").get("msg2").asText();
    }

    /**
     * Converts row a_ren of the data array to a list of strings, so single cells can be compared.
     */
    static List<String> m_renglon(JsonNode a_listado, int a_ren) {
        return JSON.convertValue(a_listado.get("data").get(a_ren), JSON.getTypeFactory()
                .constructCollectionType(List.class, String.class));
    }
}
