/*
 * Static entry points that pass a client id and the REST API settings on to the SDK singletons.
 */
package com.lorreno.videoview;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_RestApi;

public class SdkHelper {
	public static class LoginHelper {

		public static void setClientId(String clientId) {

			LCSDK_Login.getInstance().setClientId(clientId);
		}
	}

	public static class RestApiHelper {
		public static void initRestApi(String  url, String uuid,String authKey){
			int fUseSSL = 0;
			// SSL is chosen only from the port suffix: "host:443" gives 1, any other URL gives 0.
			if ( url.endsWith(":443") ){
				fUseSSL = 1;
			}

			String uuidStr = uuid;
			// replace removes every occurrence of the prefix text, not just the leading one; for
			// example, "token/abc" becomes "uuid\abc" and "default/x" becomes "default\x".
			if ( uuidStr.startsWith("token/")){
				String idPart =  uuidStr.replace("token/", "");
				uuidStr = "uuid\\"+idPart;
			}else if ( uuidStr.startsWith("default/")){
				String idPart =  uuidStr.replace("default/", "");
				uuidStr = "default\\"+idPart;
			}

			LCSDK_RestApi.getInstance().init(url, fUseSSL, uuidStr, authKey);
		}
	}
}
