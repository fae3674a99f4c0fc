package EJB.TI_Login;

import REST.TI.TokenAuth.c_Auth_20_JWToken_generarToken;

import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;
import com.valvotor.util.security.c_Encriptar_Maines;
import com.valvotor.util.util.c_String;

import d_Tenant_cacheMemXempresa.c_JSon_config_Empresa;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Map;

import lanreLix.ti.BN_TI_Users;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ti.DAO_TI_Users;

import restutils.c_buid_Respuesta_Json;
import restutils.c_resp_BN;

@Stateless
public class EJB_LoginUser {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    @Inject
    c_JSon_config_Empresa miC_jsonConfigPorEmpresa;

    @Inject
    c_ListadoDeTenantsEnMem_crud miC_listaTenantsEnMem_crud;

    @Inject
    c_TenantContext_idEmpresa miC_tenantContext;

    @Inject
    CDI_conexionBackendListaCentralClentes miC_backendListaCentralClentes;

    c_buid_Respuesta_Json miC_build_Resp_Json= new c_buid_Respuesta_Json();

    // ============================
    // POST: LOGIN
    // ============================
    // Valida el tenant (H2, redlocal o la lista central de clientes) y lo registra en memoria.
    // En caso de ser falso ya no hace el login.
    // En caso de ser falso ya no generará el JWToken
    // Si todo valida entonces ya hará el login y regresará el JWToken.
    // importante que hay dos tipos de Logins: el de usuario normal y el de comanderos.
    // En el caso de los comanderos solamente es por el NIP.
    public c_resp_BN m_Login(String arg_user,
                             String arg_Pass,
                             String arg_jSon_body) {

        String no_cliente_empresa = miC_tenantContext.get();
        String cad_clienteEmpresa_recortado = c_String.m_split(no_cliente_empresa, "-", 0); // Genera redlocal, h2, mysql
        // Para APP de usuarios normales:     v_ERP_o_GOB = true;  (default)
        // Para APP de gobierno PSC:          v_ERP_o_GOB = false;
        HashMap<String, Object> mapa_temp = c_JSon_to_X.m_JSon_to_HashMap(arg_jSon_body);
		boolean v_ERP_o_GOB=true;
		if (mapa_temp.containsKey("v_ERP_o_GOB")) {
			v_ERP_o_GOB=c_JSon_GET.m_getBoolean("v_ERP_o_GOB", arg_jSon_body);
		}
        boolean es_comandero=false;
        if (mapa_temp.containsKey("comandero")) {
            es_comandero=c_JSon_GET.m_getBoolean("comandero", arg_jSon_body);
            }
        BN_clienteDatos_idEsOpen_MySQLPort clienteEmpresaConfig=null;
        if (no_cliente_empresa.toLowerCase().startsWith("h")) {
            // H2
            String cad_tenantID = no_cliente_empresa.toLowerCase();
            String osName = System.getProperty("os.name").toLowerCase();
            String cad_h2Path;

            if (osName.contains("mac")) {
                cad_h2Path = "/Library/Application Support/MainesERP_Data/bd_h2/" + cad_tenantID;
            } else if (osName.contains("win")) {
                cad_h2Path = "C:/maineserp_data/bd_h2/" + cad_tenantID;
            } else {
                cad_h2Path = "/opt/maineserp_data/bd_h2/" + cad_tenantID;
            }
            clienteEmpresaConfig = new BN_clienteDatos_idEsOpen_MySQLPort(cad_tenantID, "h2local-" + cad_tenantID,
                    true /*h2*/, cad_h2Path,"0");
        }
        else { // no h2... Puede iniciar con Letra de escada a Z
            switch (cad_clienteEmpresa_recortado) { // Me retorna el campo index 0 para ver si es Redlocal, RE o H2
                case "redlocal":
                    // Formato: redlocal-tenant-puerto-ip
                    String cad_tenantID_rl = c_String.m_split(no_cliente_empresa, "-", 1);
                    String cad_mysqlPort = c_String.m_split(no_cliente_empresa, "-", 2);
                    String cad_mysqlIp = c_String.m_split(no_cliente_empresa, "-", 3);
                    clienteEmpresaConfig = new BN_clienteDatos_idEsOpen_MySQLPort(cad_tenantID_rl, "redlocal-" + cad_tenantID_rl,
                            false/*NO ES MAINES OPEN*/, cad_mysqlIp, cad_mysqlPort);
                    break;

                default:
                    // Consulta la Lista CENTRAL de Clientes: Valida lista central
                    clienteEmpresaConfig = miC_backendListaCentralClentes.getClientConfig(no_cliente_empresa);
                    // Retorna:  nombre, maines_open, mysql_ip, mysql_port
                    // SOLO LOS QUE ESTAN EN LA LISTA CENTRAL de CLIENTES Podrán acceder a sus datos y Bases de Datos.

                    if (clienteEmpresaConfig==null) {
                        return new c_resp_BN(false,"Empresa/NoCliente no autorizado o inactivo: "+no_cliente_empresa,"","");
                    }
                }// Fin de Switch
        } // Fin de select si es H2 o RedLocal o RemotaBASE

        // Hace el registro de autorización en memoria de los Clientes Autorizados al tener los datos necesarios para consultar cada Data Base.
        miC_listaTenantsEnMem_crud.m_agregarTenant(no_cliente_empresa, clienteEmpresaConfig.isMainesOpen(),
                clienteEmpresaConfig.getMysqlIp(), clienteEmpresaConfig.getMysqlPort(),v_ERP_o_GOB);

       DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
       c_resp_BN resp_accesoPermitido;

       if (es_comandero) {
           resp_accesoPermitido = m_validar_USER_COMANDERO(arg_Pass,dao_users);
       } else {
           resp_accesoPermitido = m_validar_USER_LOGIN_NORMAL(arg_user,arg_Pass,dao_users);
       }

       if (!resp_accesoPermitido.isResp()) {
           return new c_resp_BN(false,"e2: Usuario/Password y/o NoEmpresa son erroneos.","","");
       }
       if (es_comandero) arg_user = dao_users.v_listaBNs.get(0).getUsuario(); // El token es del usuario hallado por el NIP


        // Aquí viene la validación para generar el JWToken
        c_Auth_20_JWToken_generarToken miC_Auth_JWToken= new c_Auth_20_JWToken_generarToken();
        Response miResponse=miC_Auth_JWToken.m_generarToken(arg_user); // Solamente envia el usuario para el JSon del token.
        // El Json viene con este formato:  // {"token": cad_token}
        String cad_response_json=miResponse.getEntity().toString();
        String cad_token=c_JSon.m_getString(cad_response_json, "token");

        // Proceso para generar un Token especial para descargas de WAR de APP_Maines-InteWars
        Response miResponseInterWars=new c_Auth_20_JWToken_generarToken().m_generarTokenPara_APP_descargasXMLs(arg_user);
        String cad_response_json_interWars=miResponseInterWars.getEntity().toString();
        String cad_tokenInterWars=c_JSon.m_getString(cad_response_json_interWars, "token");

       // Manda el JSon con la configuración de la empresa SIEMPRE 1 y nada más 1.
       String json_configDeUser= miC_jsonConfigPorEmpresa.m_get_mainesConfig_en_Json(dao_users.v_listaBNs.get(0));
       json_configDeUser=c_JSon.m_agregarCampo(json_configDeUser,"tokenInterWars",cad_tokenInterWars);

        return new c_resp_BN(true,"Bienvenido "+arg_user+":"+no_cliente_empresa,cad_token,json_configDeUser);
    }

    private c_resp_BN m_validar_USER_COMANDERO(String a_passBuscar, DAO_TI_Users a_dao_users) {

            //Pasword en vez de NIP.
        boolean hallado=a_dao_users.m_buscarUser_PorPass_Comandero(a_passBuscar, true);
        return new c_resp_BN(hallado,a_dao_users.v_msg1,a_dao_users.v_msg2,"");

    }

    private c_resp_BN m_validar_USER_LOGIN_NORMAL(String a_userBuscar, String a_passBuscar, DAO_TI_Users a_dao_users) {

        boolean hallado=a_dao_users.m_Abrir(a_userBuscar, true);

        if (!hallado) {
            return new c_resp_BN(hallado,a_dao_users.v_msg1,a_dao_users.v_msg2,"");
        }

        boolean flag_User_OK = a_userBuscar.equalsIgnoreCase(a_dao_users.v_listaBNs.get(0).getUsuario());

        boolean flag_Password_Descritado_OK = !a_passBuscar.isEmpty() && a_passBuscar.equals(
                new c_Encriptar_Maines().m_DES_ENCRIPTAR_Master(a_dao_users.v_listaBNs.get(0).getPassword())
        );

        boolean accesoPermitido = flag_User_OK && flag_Password_Descritado_OK;

        return new c_resp_BN(accesoPermitido,a_dao_users.v_msg1,a_dao_users.v_msg2,"");

    }


    // ============================
    // POST: GET TOKEN, para descargar WARs desde el INTERNET.
    // ============================
    // Genera el token para la APP de descargas.
    public c_resp_BN m_getToken_para_AppDescargas_XMLs(String arg_user, String arg_Pass, String arg_jSon_body) {

        if (!m_validar_USER_LOGIN_NORMAL(arg_user, arg_Pass, new DAO_TI_Users(miTenantProvider)).isResp()) {
            return new c_resp_BN(false,"e2: Usuario/Password y/o NoEmpresa son erroneos.","","");
        }

        // Genera el token
        c_Auth_20_JWToken_generarToken miC_Auth_JWToken= new c_Auth_20_JWToken_generarToken();
        Response miResponse=miC_Auth_JWToken.m_generarTokenPara_APP_descargasXMLs(arg_user); // Solamente envia el usuario para el JSon del token.
        // El Json viene con este formato:  // {"token": cad_token}
        String cad_response_json=miResponse.getEntity().toString();
        String cad_token=c_JSon.m_getString(cad_response_json, "token");

        return new c_resp_BN(true,cad_token,"","");
    }



    // ============================
    // POST: CRUD USER MASTER EJB
    // ============================
    public Map<String, Object> m_User_MASTER_EJB(String arg_jSon_body) {
        int    operReq    = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto"); //ESO ES EL BN_... SIN EXTEND
        String obj_String_usuario =(String)c_JSon_GET.m_getNestedValue(arg_jSon_body,new String[]{"docto","usuario"});
        String cad_usuario=(obj_String_usuario==null?"":obj_String_usuario);

        switch (operReq) {

            case 1: // Grabar (AGR), solamente agrega
                BN_TI_Users bn_user= (BN_TI_Users) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_TI_Users.class); //ESO ES EL BN_... SIN EXTEND
                return m_User_Grabar(operReq, bn_user);

            case 2: // modif
                BN_TI_Users bn_users= (BN_TI_Users) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_TI_Users.class); //ESO ES EL BN_... SIN EXTEND
                return m_User_Grabar(operReq, bn_users);

            case 4: // Abrir por usuario
                return m_Abrir(cad_usuario);

            case 8: // Borrar por usuario
                return m_User_Borrar(cad_usuario);

            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "","","");
        } //CASE
    } //Metodo

    public Map<String, Object> m_User_Grabar(int a_operReq,BN_TI_Users a_bn_user) {
        if (a_bn_user == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Usuario BN es null", "","","");
        }

        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);

        boolean res = dao_users.m_Graba(a_operReq, a_bn_user);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_bn_user.getUsuario()+"", a_bn_user.getUsuario()+"",dao_users.v_msg1);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_users.v_msg1, dao_users.v_msg2,"","");
        }
    } //Metodo

    private Map<String, Object> m_Abrir(String a_usuario) {
        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);

        boolean res = dao_users.m_Abrir(a_usuario, true);
        if (res) {
            Map<String, Object> docto_user = c_Map.m_BN_to_Map_2(dao_users.v_listaBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                    a_usuario, "", "", "", "", "", docto_user);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_users.v_msg1+a_usuario, "","","");
        }

    } //Metodo

    private Map<String, Object> m_User_Borrar(String a_usuario) {
        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
        boolean res = dao_users.m_Borra_User(a_usuario);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                    a_usuario, "", "", "", "", "", null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_users.v_msg1, dao_users.v_msg2,"","");
        }

    } //Metodo


    // ============================
    // POST: LISTA USERS
    // ============================
    public String m_Usuarios_Lista(String arg_jSon_body) {

        DAO_TI_Users dao_users = new DAO_TI_Users(miTenantProvider);
        //Por defualt la respuesta sin Paginación
        boolean res = dao_users.m_Usuarios_Lista_Todos(false);

        if (res && dao_users.v_arrData != null && dao_users.v_arrData.length != 0) {
            String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(
                    dao_users.v_titsCampos, dao_users.v_arrData);
            return cad_JSON;
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" +  dao_users.v_msg1, dao_users.v_msg1);
        }

    } //Metodo
}
