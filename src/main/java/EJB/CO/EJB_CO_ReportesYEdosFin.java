/*
 * Turns a JSON report request into the JSON text of a report. It reads "id_reporte" and the
 * "filtros" array, copies the known filter fields into local strings, then sends the request to
 * one of three places. Three fixed ids go to a SER_CO_Reportes built once in @PostConstruct.
 * "balanza_comprobacion" gets a new c_Balanza_Calcular on each call. Any other id goes to a
 * SER_CO_EdosFinancieros that is created the first time it is needed and then kept in a field.
 * Every success path formats column titles and rows with the same builder method, and every
 * failure path returns a JSON error string.
 */
package EJB.CO;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.util.c_List;
import com.valvotor.util.util.c_StrToNum;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.co.SER_CO_EdosFinancieros;
import cyroTo.co.SER_CO_Reportes;
import cyroTo.co.c_Balanza_Calcular;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_CO_ReportesYEdosFin {
    @Inject     
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    /**
     * Created once per bean instance in init() and shared by the three fixed report cases.
     */
    SER_CO_Reportes ser_co_reportes;
    c_buid_Respuesta_Json miC_build_Resp_Json 
                        = new c_buid_Respuesta_Json();
    /**
     * Starts out null and is created in the default branch. After that the same object is reused
     * by later calls on this bean instance, and its filter fields are overwritten each time.
     */
    SER_CO_EdosFinancieros ser_edosFinancieros;
    
    
    /**
     * Running after injection means miTenantProvider is already set when SER_CO_Reportes is built.
     */
    @PostConstruct
    public void init() {
        // Se inicializa UNA VEZ por instancia    
        ser_co_reportes = new SER_CO_Reportes(miTenantProvider);
    }
    
    
    /**
     * Returns a JSON String, not a Map. Each error path returns early, and every other path sets
     * cad_JSON.
     */
    public String  m_reportes_MASTER_EJB(String arg_jSon_body){
        
        String cad_id_reporte = c_JSon_GET.m_getString("id_reporte", arg_jSon_body);
        
        // Only the "filtros" child is parsed into filter beans. Other top-level options, such as
        // the report mode ints, are read later from the full body.
        String cad_json_solo_filtros = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros");
        List<c_filtros_DB_maines_BN> v_listFilstros_BNs =
                c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);
        
        // variables de filtros
        String filtro_fecha_ini = "";
        // Each filter keeps "" when the request does not send it, and that empty value is passed
        // on to the services as is.
        String filtro_fecha_fin = "";
        String filtro_cuentaContab = "";
        String filtro_subcuenta = "";
        String filtro_interloc = "";
        String filtro_proFI = "";
        
        // Matching on the lowercased campo means "Fecha" and "fecha" both count. If a campo
        // appears twice, the later entry wins. Unknown campos, including the ver_nivel_* ones read
        // later, are skipped here.
        for (int ren=0; ren < v_listFilstros_BNs.size(); ren ++){
            switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase()){
                // "fecha" is a range, so it sets both ini and fin; every other filter takes only
                // valorIni.
                case "fecha":
                    filtro_fecha_ini = v_listFilstros_BNs.get(ren).getValorIni();
                    filtro_fecha_fin = v_listFilstros_BNs.get(ren).getValorFin();
                    break;
                case "cuenta_contab":
                    filtro_cuentaContab = v_listFilstros_BNs.get(ren).getValorIni();
                    break;
                case "subcuenta":
                    filtro_subcuenta = v_listFilstros_BNs.get(ren).getValorIni();
                    break;
                case "interlocutor":
                    filtro_interloc = v_listFilstros_BNs.get(ren).getValorIni();
                    break;
                    
                // pro_fi is used only by the balanza and financial statement branches; the three
                // SER_CO_Reportes reports do not receive it.
                case "pro_fi":
                    filtro_proFI = v_listFilstros_BNs.get(ren).getValorIni();
                    break;
            } // switch ...
            
        }
        
        String cad_JSON;
        
        // The three fixed ids and "balanza_comprobacion" are matched first. Every other id falls
        // through to default and is treated as a financial statement id.
        switch (cad_id_reporte) {
            case "auxiliar_contable" -> {
                // Read from the top level of the body, not from "filtros", and passed to
                // m_Auxiliar_Contable unchanged.
                int x_1auxContab_2edoCtaCteProvVariosYears
                        = c_JSon_GET.m_getInt("x_1auxContab_2edoCtaCteProvVariosYears", arg_jSon_body);
                
                String[][] arr_Data = ser_co_reportes.m_Auxiliar_Contable(filtro_fecha_ini, filtro_fecha_fin,
                                                                    filtro_cuentaContab, filtro_subcuenta, 
                                                                    filtro_interloc,
                                                                    x_1auxContab_2edoCtaCteProvVariosYears);
                
                // A null result and a zero-row result are both treated as "No hay datos", with the
                // service's own messages added.
                if (arr_Data == null || arr_Data.length == 0)
                    return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + ser_co_reportes.v_msg1, ser_co_reportes.v_msg2);
                
                
                // -----------> Armamos el JSon final para el cliente (Web Browser)
                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(
                                                            "", "", "",
                                                            ser_co_reportes.v_tits,
                                                            arr_Data);
            }
            // This report gets only the date range and the top-level x_ver_1todos_2conSaldo value.
            // The cuenta, subcuenta and interlocutor filters are not passed to it.
            case "co_vtas_cxc_repglobal" -> {
                int ver_1todos_2conSaldo = c_JSon_GET.m_getInt("x_ver_1todos_2conSaldo", arg_jSon_body);
                String[][] arr_Data = ser_co_reportes.m_Ventas_EstadoCuenta_Global(
                        filtro_fecha_ini, filtro_fecha_fin, ver_1todos_2conSaldo);

                if (arr_Data == null || arr_Data.length == 0)
                    return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + ser_co_reportes.v_msg1, ser_co_reportes.v_msg2);


                // -----------> Armamos el JSon final para el cliente (Web Browser)
                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(
                        "", "", "",
                        ser_co_reportes.v_tits,
                        arr_Data);
            }
            // Same inputs and checks as the ventas case, but it calls the compras method.
            case "co_compras_cxp_repglobal" -> {
                int ver_1todos_2conSaldo = c_JSon_GET.m_getInt("x_ver_1todos_2conSaldo", arg_jSon_body);
                String[][] arr_Data = ser_co_reportes.m_Compras_EstadoCuenta_Global(
                        filtro_fecha_ini, filtro_fecha_fin, ver_1todos_2conSaldo);

                if (arr_Data == null || arr_Data.length == 0)
                    return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos " + ser_co_reportes.v_msg1, ser_co_reportes.v_msg2);


                // -----------> Armamos el JSon final para el cliente (Web Browser)
                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(
                        "", "", "",
                        ser_co_reportes.v_tits,
                        arr_Data);
            }
            // All five level flags start as true, so a level is shown unless a ver_nivel_N filter
            // sets it to false.
            case "balanza_comprobacion" -> {
                boolean filtro_ver_nivel_1 = true;
                boolean filtro_ver_nivel_2 = true;
                boolean filtro_ver_nivel_3 = true;
                boolean filtro_ver_nivel_4 = true;
                boolean filtro_ver_nivel_5 = true;
                
                // A second pass over the same filters, this time reading only the ver_nivel_*
                // campos.
                for (int ren=0; ren < v_listFilstros_BNs.size(); ren ++){
                    switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase()){
                        case "ver_nivel_1":
                            // The filter's valorIni text is turned into a boolean by
                            // c_StrToNum.m_StringToBoolean.
                            filtro_ver_nivel_1 = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());
                            break;
                            
                        case "ver_nivel_2":
                            filtro_ver_nivel_2 = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());
                            break;
                        case "ver_nivel_3":
                            filtro_ver_nivel_3 = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());
                            break;
                        case "ver_nivel_4":
                            filtro_ver_nivel_4 = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());
                            break;
                        case "ver_nivel_5":
                            filtro_ver_nivel_5 = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());
                            break;
                    } // switch ...
                }
                
                // A new object on each call, so no balanza state is carried from one request to
                // the next.
                c_Balanza_Calcular c_balanzaCalc =
                        new c_Balanza_Calcular(miTenantProvider);
                
                c_balanzaCalc.filtro_fechaIni = filtro_fecha_ini;
                c_balanzaCalc.filtro_fechaFin = filtro_fecha_fin;
                c_balanzaCalc.filtro_proFI = filtro_proFI;
                
                c_balanzaCalc.filtro_mostrar_nivel_1 = filtro_ver_nivel_1;
                c_balanzaCalc.filtro_mostrar_nivel_2 = filtro_ver_nivel_2;
                c_balanzaCalc.filtro_mostrar_nivel_3 = filtro_ver_nivel_3;
                c_balanzaCalc.filtro_mostrar_nivel_4 = filtro_ver_nivel_4;
                // The ver_nivel_5 filter controls level 5 and every level below it.
                c_balanzaCalc.filtro_mostrar_nivel_5yMas = filtro_ver_nivel_5;
                
                // Success needs a true result and a non-null, non-empty v_arr_ARRAY_FINAL. Any
                // other outcome returns the calculator's own v_msg and v_msg2.
                boolean res = c_balanzaCalc.m_EJECUTA_BALANZA_COMPROBACION();
                // ---  Comprobamos que se haya ejecutado con exito
                if (!res || c_balanzaCalc.v_arr_ARRAY_FINAL == null
                        || c_balanzaCalc.v_arr_ARRAY_FINAL.isEmpty()) {
                    return miC_build_Resp_Json.m_resp_JSON_ERROR(
                            c_balanzaCalc.v_msg,
                            c_balanzaCalc.v_msg2);
                }
                
                
                // ---  EXITO!! ---------------------------
                //      ----->>>>>>>>  convertimos List<String[]> a String[][]
                String[][] arr_Data = c_List.m_ListString_to_ArrData(
                        c_balanzaCalc.v_arr_ARRAY_FINAL);
                // ==========>>>  Armamos el JSon final para la app Web
                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(
                        "", "", "",
                        c_balanzaCalc.v_vecTits,
                        arr_Data);
            }
            // Any id not matched above is passed as it is to m_Master_Ejecutar_EdoFinanciero,
            // which decides which statement to build.
            default -> {
                
                // Created lazily here and then kept in the field, so a later request on the same
                // bean instance gets this object with its filter fields reset below.
                if (ser_edosFinancieros == null)
                    ser_edosFinancieros = new SER_CO_EdosFinancieros(miTenantProvider);
                
                // All three filter fields are set on every call, so values from an earlier request
                // on the reused object do not carry over.
                ser_edosFinancieros.filtro_fechaIni = filtro_fecha_ini;
                ser_edosFinancieros.filtro_fechaFin = filtro_fecha_fin;
                ser_edosFinancieros.filtro_proFI = filtro_proFI;
                
                // Only the boolean result is checked. v_arr_ARRAY_FINAL is passed to the builder
                // as is, without the null or empty check the other branches make.
                boolean res = ser_edosFinancieros.m_Master_Ejecutar_EdoFinanciero(cad_id_reporte);
                if(!res)
                    return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + ser_edosFinancieros.v_msg1, ser_edosFinancieros.v_msg2);

                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(
                                                            "", "", "",
                                                            ser_edosFinancieros.v_vecTits,
                                                            ser_edosFinancieros.v_arr_ARRAY_FINAL);
            }
            
        }
        
        // Reached only after a successful branch, so cad_JSON is always set here.
        return cad_JSON;
    }
    
    
    
}
