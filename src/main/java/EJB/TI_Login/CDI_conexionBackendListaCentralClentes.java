package EJB.TI_Login;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.enterprise.context.ApplicationScoped;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Servicio para consultar Backend 1
 * que contiene la lista central de clientes
 */
@ApplicationScoped
public class CDI_conexionBackendListaCentralClentes {

    // === DECLARACION DE VARIABLES DE CLASE === //
    private String v_msg="";

    // CONSTANTES DE CONFIGURACION BACKEND 1
    private static final String BACKEND1_URL = System.getProperty("maines.backend1.url", "https://clientes-central.example");
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    // HTTP Client reutilizable
    private final HttpClient httpClient;
    private final String ip_mysql_default="203.0.113.10";

    // Cache de configuraciones (opcional, para reducir llamadas)
    private final ConcurrentHashMap<String, BN_clienteDatos_idEsOpen_MySQLPort> configCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Long> cacheTimestamps = new ConcurrentHashMap<>();
    private static final long CACHE_TTL_MILLIS = 3 * 60 * 60 * 1000; // 3 HORAS DE CACHE ANTES DE VOLVER A CONSULTAR

    public CDI_conexionBackendListaCentralClentes() {
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(TIMEOUT)
                .build();
    }

    /**
     * Obtiene la configuracion de un tenant desde Backend 1
     * Consulta la lista central de empresas autorizadas
     */
    public BN_clienteDatos_idEsOpen_MySQLPort getClientConfig(String tenantId) {
        if (tenantId == null || tenantId.trim().isEmpty()) {
            return null;
        }

        // Verificar cache primero
        BN_clienteDatos_idEsOpen_MySQLPort cached = getCachedConfig(tenantId);
        if (cached != null) {
            System.out.println("Config obtenida desde cache para tenant: " + tenantId);
            return cached;
        }

        // Consultar Backend 1
        BN_clienteDatos_idEsOpen_MySQLPort config = fetchFromBackend1(tenantId);

        // Guardar en cache si fue exitoso
        if (config != null) {
            configCache.put(tenantId, config);
            cacheTimestamps.put(tenantId, System.currentTimeMillis());
            System.out.println("Config obtenida desde Backend 1 para tenant: " + tenantId);
        }

        return config;
    }

    /**
     * Consulta Backend 1 para obtener configuracion del tenant
     */
    private BN_clienteDatos_idEsOpen_MySQLPort fetchFromBackend1(String tenantId) {
        String url = BACKEND1_URL + "/clientesMaster/rec/ctes/buscar/" + tenantId;

        // Basic Auth
        String auth = System.getProperty("maines.backend1.auth", "usuario:password"); // usuario:password del setting
        String encodedAuth = Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8));

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .timeout(TIMEOUT)
                .header("Content-Type", "application/json")
                .header("Authorization", "Basic " + encodedAuth)
                .POST(HttpRequest.BodyPublishers.ofString(""))
                .build();

        try {
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

            switch (response.statusCode()) {
                case 200:
                    // Parsear JSON y extraer configuracion
                    return parseClientConfig(tenantId, response.body());

                case 404:
                    v_msg="Cliente no encontrado en Backend 1: " + tenantId;
                    return null;

                default:
                    v_msg="Backend 1 respondió con código: " + response.statusCode();
                    return null;
            }

        } catch (IOException | InterruptedException err) {
            v_msg=err.getMessage();
            if (err instanceof InterruptedException) Thread.currentThread().interrupt();
        }
        return null;
    }

    /**
     * Parsea la respuesta JSON de Backend 1
     * Espera "resp" (true/false) y dentro de "msg1" los campos
     * "nombre", "maines_open", "mysql_ip" y "mysql_port".
     */
    private BN_clienteDatos_idEsOpen_MySQLPort parseClientConfig(String tenantId, String jsonResponse) {
        try {
            // Verificar si la respuesta fue exitosa
            boolean resp = c_JSon_GET.m_getBoolean("resp", jsonResponse);
            if (!resp) {
                return null;
            }
            // Parsear el objeto msg1
            String nombre = c_JSon_GET.m_getNestedValue_String(jsonResponse, new String[]{"msg1", "nombre"});
            boolean mainesOpen = (Boolean)c_JSon_GET.m_getNestedValue(jsonResponse,  new String[]{"msg1", "maines_open"});
            String mysqlIp = (String)c_JSon_GET.m_getNestedValue(jsonResponse,  new String[]{"msg1", "mysql_ip"});
            if (mysqlIp.equals("")) mysqlIp=ip_mysql_default;
            String mysqlPort = (String)c_JSon_GET.m_getNestedValue(jsonResponse,  new String[]{"msg1", "mysql_port"});

            return new BN_clienteDatos_idEsOpen_MySQLPort(
                    tenantId,  // Usar el tenantId como identificador
                    nombre,
                    mainesOpen,
                    mysqlIp,
                    mysqlPort
            );

        } catch (Exception e) {
            System.err.println("Error parseando respuesta de Backend 1 para tenant " + tenantId + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Verifica si hay una configuracion valida en cache
     */
    private BN_clienteDatos_idEsOpen_MySQLPort getCachedConfig(String tenantId) {
        Long timestamp = cacheTimestamps.get(tenantId);

        if (timestamp == null) {
            return null;
        }

        // Verificar TTL
        long age = System.currentTimeMillis() - timestamp;
        if (age > CACHE_TTL_MILLIS) {
            // Cache expirado
            configCache.remove(tenantId);
            cacheTimestamps.remove(tenantId);
            return null;
        }

        return configCache.get(tenantId);
    }

    /**
     * Invalida el cache de un tenant especifico
     */
    public void invalidateCache(String tenantId) {
        configCache.remove(tenantId);
        cacheTimestamps.remove(tenantId);
        System.out.println("Cache invalidado para tenant: " + tenantId);
    }

    /**
     * Limpia todo el cache
     */
    public void clearCache() {
        configCache.clear();
        cacheTimestamps.clear();
        System.out.println("Cache de configuraciones limpiado");
    }

    /**
     * Obtiene estadisticas del cache
     */
    public String getCacheStats() {
        return String.format("Cache: %d entradas activas, TTL: %d min",
                configCache.size(),
                CACHE_TTL_MILLIS / 1000 / 60);
    }

}
