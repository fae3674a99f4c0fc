/*
 * Takes a JSON request body, uses its "docto_origen" value to pick how an accounting entry
 * (póliza) is built, and turns the "doctos" part into beans for that path. Each path checks its
 * input, creates a new c_ConAutom_XMLs_10_MAster from the injected tenant connection provider and
 * an H2 flag read from the tenant cache config, and calls that service's matching póliza method.
 * The result is always a Map from the shared c_buid_Respuesta_Json: a success map carrying the
 * created póliza and the service's two messages, or an error map. Nothing from one request is kept
 * for the next.
 */
package EJB.CO.Contab_Autom;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.util.c_fecha;

import d_Tenant_cacheMemXempresa.c_Tenant_Cache_Consultar;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.sql.Date;
import java.util.List;
import java.util.Map;

import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.co.BN_CO_tmpSemilla_Contabilizar_CAB;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.co.contaAutom_BNofXMLs.c_ConAutom_XMLs_10_MAster;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_CO_Autom_Master {
    /**
     * Tenant connection provider handed to every c_ConAutom_XMLs_10_MAster this bean creates.
     */
    @Inject     
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Read only for its config, so each path can pass the H2 flag to the service it creates.
     */
    @Inject
    c_Tenant_Cache_Consultar miC_consultarCache;
    
    /**
     * One response builder per bean instance, used for both the success maps and the error maps.
     */
    c_buid_Respuesta_Json miC_build_Resp_Json 
                        = new c_buid_Respuesta_Json();
    
    
    /**
     * Reads "oper", "docto_origen" and the nested indicaciones.crear_poliza_pago flag once, then
     * dispatches on docto_origen. operReq goes only to the two XML paths, and crearPolizaPago only
     * to the nómina path.
     */
    public Map<String, Object>  m_poliza_MASTER_EJB(String arg_jSon_body){
        
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_doctoOrigen = c_JSon_GET.m_getString("docto_origen", arg_jSon_body);
        // bandera desde el cliente via nested path; false por defecto cuando no viene
        boolean crearPolizaPago = c_JSon_GET.m_getNestedValue_Bool(
                arg_jSon_body, false, new String[]{"indicaciones", "crear_poliza_pago"});
        
        Map<String, Object> resp_json_MAP;
        
        // This is a switch on a String, so a null docto_origen would throw NullPointerException
        // instead of reaching the default branch.
        switch (cad_doctoOrigen) {
            case "xml_recibido" -> {
                // Only element 0 of "doctos" is read here, so any further documents in the array
                // are ignored on this path.
                String cad_json_primerYUnico_Docto = c_JSon_GET.m_get_JSON_hijo(
                    arg_jSon_body,
                    "/doctos/0");
                // The cast is needed because m_Json_to_BN is given the target class and its result
                // is cast back. A null result is not checked here; it is handled in
                // m_PolizaCrear_from_XML_Recibido.
                BN_CO_tmpSemilla_Contabilizar_CAB bn_semilla
                    = (BN_CO_tmpSemilla_Contabilizar_CAB) c_JSon_to_X.m_Json_to_BN(
                            cad_json_primerYUnico_Docto,
                            BN_CO_tmpSemilla_Contabilizar_CAB.class);

                resp_json_MAP = m_PolizaCrear_from_XML_Recibido(operReq, bn_semilla);
            }
            // The nómina path takes concepto, fecha_contab and autor from the "indicaciones"
            // object.
            case "recibo_nomina" -> {
                String cad_concepto = c_JSon_GET.m_getNestedValue_String(
                                            arg_jSon_body, new String[]{"indicaciones", "concepto"});
                // The fecha_contab text is turned into a java.sql.Date before it is passed down as
                // the accounting date.
                Date fechaContab = c_fecha.m_StringToSQLDate(
                        c_JSon_GET.m_getNestedValue_String(arg_jSon_body,
                        new String[]{"indicaciones", "fecha_contab"})
                );
                String cad_autor = c_JSon_GET.m_getNestedValue_String(
                        arg_jSon_body, new String[]{"indicaciones", "autor"});
                
                // Unlike the XML paths, the whole "doctos" array is taken, so every recibo in the
                // request goes into a single póliza call.
                String cad_json_doctosRecibosNomina = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/doctos");

                // ---- Convertimos a una lista de BNs RH_Nomina_CAB
                List<BN_RH_nomina_CAB> listaRecibos = c_JSon_to_X.m_Json_to_Array_BNs(
                        cad_json_doctosRecibosNomina,
                        BN_RH_nomina_CAB.class);
                // The list can be null or empty at this point; the called method rejects both
                // cases before any service is created.
                resp_json_MAP = m_PolizaCrear_from_CFDINomina_Emitido(listaRecibos, fechaContab, cad_concepto, cad_autor, crearPolizaPago);
            }
            // Same steps as "xml_recibido", except that the seed bean is sent to the service's
            // emitidos method.
            case "xml_emitido" -> {
                String cad_json_primerYUnico_Docto_emitidos = c_JSon_GET.m_get_JSON_hijo(
                    arg_jSon_body,
                    "/doctos/0");
                BN_CO_tmpSemilla_Contabilizar_CAB bn_semilla_emitidos
                    = (BN_CO_tmpSemilla_Contabilizar_CAB) c_JSon_to_X.m_Json_to_BN(
                            cad_json_primerYUnico_Docto_emitidos,
                            BN_CO_tmpSemilla_Contabilizar_CAB.class);

                resp_json_MAP = m_PolizaCrear_from_XML_Emitidos(operReq, bn_semilla_emitidos);
            }
            // An unrecognized origin returns an error map that includes the value received, so the
            // caller can see what was sent.
            default -> resp_json_MAP = miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                    "Err-Ejb: Docto Origen a contabilizar no reconocida " + cad_doctoOrigen, "", "", "");
        }
        
        return resp_json_MAP;
    }
    
    
    /**
     * If the seed is null, returns an error at once. Otherwise it builds the service, asks it for
     * a póliza from received CFDIs, and wraps the result.
     */
    private Map<String, Object> m_PolizaCrear_from_XML_Recibido(
            int a_operReq,
            BN_CO_tmpSemilla_Contabilizar_CAB a_BN_semilla){
        
        // A null seed means the JSON could not be converted. The error text comes from the static
        // v_msg of c_JSon_to_X.
        if (a_BN_semilla == null) {
            // ----- ERROR en el JSon de entrada -------------------------
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                    "Err-Ejb:" + c_JSon_to_X.v_msg, "", "", "");
        }
        
        BN_CO_30_polizas_CAB bn_polizaCreada;
        
        // ======>>>> Instanciamos nuestro servicio principal
        boolean esH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
        // A new service object is made on each call, so its v_msg1 and v_msg2 describe only this
        // request.
        c_ConAutom_XMLs_10_MAster ser_polizaCrearAutom = new  c_ConAutom_XMLs_10_MAster(miTenantProvider, esH2);
        bn_polizaCreada = ser_polizaCrearAutom.m_PolizaCrear_from_CFDIs_RECIBIDOS(a_BN_semilla);
                        
        // A non-null bean means the póliza was created. Its number (getPoliza) is turned into a
        // String for the response key, and the whole bean is attached.
        if (bn_polizaCreada != null) {
            // ---------- EXITO!!! ------------------
            // ###### CREAMOS LA SALIDA EN FORMATO JSON #######
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                    "" + bn_polizaCreada.getPoliza(), "", 
                    ser_polizaCrearAutom.v_msg1, 
                    ser_polizaCrearAutom.v_msg2,
                    "", "", 
                    bn_polizaCreada);
        } else {
            // ########################################
            // ---- ERROR al crear la póliza
            // ########################################
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                    ser_polizaCrearAutom.v_msg1, ser_polizaCrearAutom.v_msg2, 
                    "", "");
        }
    }
    
    
    
    /**
     * Builds one nómina póliza from all recibos, using the accounting date, concepto and autor
     * from the request's indicaciones.
     */
    private Map<String, Object> m_PolizaCrear_from_CFDINomina_Emitido(
          List<BN_RH_nomina_CAB> a_listaRecibos
          ,Date a_fechaContab
          ,String a_concepto
          ,String a_autor
          ,boolean a_crearPolizaPago
          ){
        BN_CO_30_polizas_CAB bn_polizaCreada;
        
        // Stops before the tenant config is read or a service is created. The error map has a
        // fixed message here, not the converter's message.
        if (a_listaRecibos == null || a_listaRecibos.isEmpty()) {
            // ----- ERROR en el JSon de entrada -------------------------
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                    "Err-Ejb: No hay recibos de n\u00f3mina para contabilizar", "", "", "");
        }
        
        // ======>>>> Instanciamos nuestro servicio principal
        boolean esH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
        c_ConAutom_XMLs_10_MAster ser_polizaCrearAutom = new  c_ConAutom_XMLs_10_MAster(miTenantProvider, esH2);
        
        // Unlike the XML paths, the service gets the list plus the date, concepto and autor
        // directly, not a seed bean.
        bn_polizaCreada 
                = ser_polizaCrearAutom.m_PolizaCrear_30_PolizaDeNomina(a_listaRecibos,
                        a_fechaContab,
                        a_concepto, 
                        a_autor);
        
        // On success and on failure alike, the service's v_msg1 and v_msg2 are passed on to the
        // client.
        if (bn_polizaCreada != null) {
            // ---------- EXITO!!! ------------------
            // ###### CREAMOS LA SALIDA EN FORMATO JSON #######
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                    "" + bn_polizaCreada.getPoliza(), "", 
                    ser_polizaCrearAutom.v_msg1, 
                    ser_polizaCrearAutom.v_msg2,
                    "", "", 
                    bn_polizaCreada);
        } else {
            // ########################################
            // ---- ERROR al crear la póliza de nómina
            // ########################################
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                    ser_polizaCrearAutom.v_msg1, ser_polizaCrearAutom.v_msg2, 
                    "", "");
        }
    }
    
    
    
    /**
     * Same flow as m_PolizaCrear_from_XML_Recibido, but it calls m_PolizaCrear_from_XMLs_EMITIDOS
     * for issued documents.
     */
    private Map<String, Object> m_PolizaCrear_from_XML_Emitidos(
            int a_operReq,
            BN_CO_tmpSemilla_Contabilizar_CAB a_BN_semilla){
        if (a_BN_semilla == null) {
            // ----- ERROR en el JSon de entrada -------------------------
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                    "Err-Ejb:" + c_JSon_to_X.v_msg, "", "", "");
        }
        
        BN_CO_30_polizas_CAB bn_polizaCreada;
        
        // ======>>>> Instanciamos nuestro servicio principal
        boolean esH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
        c_ConAutom_XMLs_10_MAster ser_polizaCrearAutom = new  c_ConAutom_XMLs_10_MAster(miTenantProvider, esH2);
        // A null return means the service could not create the póliza; its v_msg1 and v_msg2 then
        // hold the reason shown in the error map.
        bn_polizaCreada = ser_polizaCrearAutom.m_PolizaCrear_from_XMLs_EMITIDOS(a_BN_semilla);
                        
        if (bn_polizaCreada != null) {
            // ---------- EXITO!!! ------------------
            // ###### CREAMOS LA SALIDA EN FORMATO JSON #######
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                    "" + bn_polizaCreada.getPoliza(), "", 
                    ser_polizaCrearAutom.v_msg1, 
                    ser_polizaCrearAutom.v_msg2,
                    "", "", 
                    bn_polizaCreada);
        } else {
            // ########################################
            // ---- ERROR al crear la póliza
            // ########################################
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                    ser_polizaCrearAutom.v_msg1, ser_polizaCrearAutom.v_msg2, 
                    "", "");
        }
    }
    
}
