package velraVan;

import com.valvotor.util.util.c_StrToNum;

import jakarta.enterprise.context.ApplicationScoped;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@ApplicationScoped
public class c_ListadoDeTenantsEnMem_crud {

    private final static ConcurrentHashMap<String, c_BN_empresa_tenant> map_Empresas_PUERTOS  = new ConcurrentHashMap<>();


    /**
     * Agrega un tenant dinámicamente al mapa estático.
     * Si el tenant ya está registrado, conserva la configuración existente.
     *
     * @param tenantId El ID del tenant a agregar
     * @param configTenant La configuración del tenant (host o ruta H2, puerto, ERP/GOB)
     * @return true si se agregó o ya existía, false si los datos son inválidos
     */
    public boolean m_agregarTenant(String tenantId, c_BN_empresa_tenant configTenant) {
        if (tenantId == null || tenantId.trim().isEmpty()) {
            return false;
        }
        
        if (configTenant == null) {
            return false;
        }

        String key_tenant = tenantId.trim();
        if ( map_Empresas_PUERTOS.containsKey(key_tenant)) {
        	System.out.println("Tenant " + key_tenant + " ya registrado, reutilizando configuración");
            return true;
        }

        
        map_Empresas_PUERTOS.put(key_tenant, configTenant);
        System.out.println("Tenant agregado dinámicamente: " + tenantId + " -> " + configTenant.toString());



        return true;
    }

    
    
    public boolean m_agregarTenant( String a_NoEmprsa_tenantId ,boolean a_mainesOpenFree, String a_mysqlIP_o_H2path, String a_mysqlPORT  ,   boolean a_v_ERP_o_GOB) {
        // Crear configuración del tenant
        c_BN_empresa_tenant bn_empresaAgregar = new c_BN_empresa_tenant(a_mysqlIP_o_H2path, c_StrToNum.m_StringToInt(a_mysqlPORT), a_v_ERP_o_GOB);
        
        
        //agregar
        m_agregarTenant(a_NoEmprsa_tenantId, bn_empresaAgregar);
        
        return true;
    }
    
    
    
    

    /**
     * Remueve un tenant dinámicamente del mapa.
     *
     * @param tenantId El ID del tenant a remover
     * @return true si se removió, false si no existía
     */
    public boolean m_removerTenant(String tenantId) {
        if (tenantId == null || tenantId.trim().isEmpty()) {
            return false;
        }

        c_BN_empresa_tenant removido = map_Empresas_PUERTOS.remove(tenantId.trim());
        
        if (removido == null) {
            return false;
        }

        System.out.println("Tenant removido: " + tenantId);
        return true;
    }

    /**
     * OBTIENE datos de conexión (IP o ruta H2 + puerto) desde memoria.
     * No consulta BD.
     */
    public c_BN_empresa_tenant m_datosDeConexion(String tenantId) {
        if (tenantId == null || tenantId.isBlank()) {
            return null;
        }
        return map_Empresas_PUERTOS.get(tenantId.trim());
    }

    /** Indica si el tenant está registrado */
    public boolean existe(String tenantId) {
        return tenantId != null && map_Empresas_PUERTOS.containsKey(tenantId.trim());
    }

    /** Devuelve los IDs de los tenants registrados */
    public Set<String> tenantsConfigurados() {
        return map_Empresas_PUERTOS.keySet();
    }

    

    /**
     * Obtiene si un tenant es ERP (true) o GOB (false)
     * @param tenantId El ID del tenant
     * @return true si es ERP, false si es GOB o si no existe el tenant
     */
    public boolean get_v_ERP_o_GOB(String tenantId) {
        if (tenantId == null || tenantId.isBlank()) {
            return false;
        }
        
        c_BN_empresa_tenant config = map_Empresas_PUERTOS.get(tenantId.trim());
        return config != null && config.isERP_o_GOB();
    }


    //======================
    //inicializa algunos tenants por default
    //======================
    static {
    	m_inicializar_Algunos_TenantsPorDefault();
    }
    

    private static void m_inicializar_Algunos_TenantsPorDefault() {
    	
    	map_Empresas_PUERTOS.put( "20354", new c_BN_empresa_tenant("203.0.113.10", 3415, true) );
    	map_Empresas_PUERTOS.put( "20356", new c_BN_empresa_tenant("203.0.113.10", 3384, true) );
    	
    	
    }
    
    
    
    
}
