// Stand-in for the central client list server ("Backend 1"), for tries and tests on this machine.
// Run: java ClientesCentral.java PORT DATAFILE   (DATAFILE: id;nombre;maines_open;mysql_ip;mysql_port a line)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ClientesCentral {
    private static final String RUTA = "/clientesMaster/rec/ctes/buscar/";

    public static void main(String[] args) throws IOException {
        Path datos = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext(RUTA, ex -> m_buscar(ex, datos));
        server.start();
        System.out.println("Lista central de clientes en el puerto " + args[0]);
    }

    private static void m_buscar(HttpExchange ex, Path datos) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String id = ex.getRequestURI().getPath().substring(RUTA.length());
        if (auth == null || !auth.startsWith("Basic ")) {
            m_responder(ex, 401, "{\"resp\":false,\"msg1\":\"Falta Basic auth\"}");
            return;
        }
        for (String linea : Files.readAllLines(datos, StandardCharsets.UTF_8)) {
            String[] c = linea.split(";");
            if (c.length == 5 && c[0].equals(id)) {
                m_responder(ex, 200, "{\"resp\":true,\"msg1\":{\"nombre\":\"" + c[1] + "\",\"maines_open\":" + c[2]
                        + ",\"mysql_ip\":\"" + c[3] + "\",\"mysql_port\":\"" + c[4] + "\"}}");
                return;
            }
        }
        m_responder(ex, 404, "{\"resp\":false,\"msg1\":\"Cliente no encontrado\"}");
    }

    private static void m_responder(HttpExchange ex, int status, String json) throws IOException {
        byte[] cuerpo = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, cuerpo.length);
        ex.getResponseBody().write(cuerpo);
        ex.close();
    }
}
