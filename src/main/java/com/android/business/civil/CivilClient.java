/*
 * Singleton HTTP client on top of TelberenClient that sends requests and turns every reply that is
 * not a success into a BusinessException. requestOnce fills in a missing push id, sends the
 * request with a timeout (5000 by default), and maps connection, timeout and host-lookup
 * IOExceptions to error 11. filtration then translates the HTTP status, or for status 200 the API
 * return code, into the app's own error codes. init sets the host and the shared environment
 * values that later requests use, and the stored username lets the one-argument setAuthWithMd5
 * change only the password.
 */
package com.android.business.civil;

import android.text.TextUtils;

import com.android.business.Business;
import com.android.business.exception.BusinessException;
import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class CivilClient extends TelberenClient {

	/**
	 * Return codes the server puts inside HTTP 200 replies, compared against getApiRetCode in
	 * filtration.
	 */
	public class RestErrorCode{
		
		/** 成功 */
		final public static int  	SUCCESS  =   1000;
		public static final int UNKNOWN_ERROR = 1001;

		/** 无效的accessToken */
		public static final int INVALID_ACCESSTOCKEN = 2000;

		public static final int UNKOWN_USERNAME = 2001;

		public static final int USER_LOGINNAME_EXIST = 1100;
		public static final int USER_PHONE_EXIST = 1101;
		public static final int VALID_CODE_ERROR = 1102;
		public static final int VALID_CODE_SEND_FAILED = 1103;
		public static final int SAVE_HEAD_PIC_FAILED = 1104;
		public static final int THIRD_ACCOUNT_VALID_FAILED = 1105;
		public static final int THIRD_ACCOUNT_BIND_OTHERS = 1106;
		public static final int USER_FREEZE = 1107;
		public static final int THIRD_ACCOUNT_NOT_BIND = 1108;
		public static final int USER_PASSWORD_ERROR = 1109;
		public static final int GET_VALIDCODE_TOO_MANY = 1110;
		public static final int USER_NOT_EXIST = 1111;

		public static final int SHARE_USER_NOT_EXIST = 1310;
		public static final int DEVICE_SHARE_MORE_THAN_LIMIT = 1313;
		public static final int DEVICE_GETPUBLICLIVE_INVALID = 1312;
		public static final int DEVICE_NOT_SUPPORT = 1311;

		public static final int DEVICE_OFFLINE = 1309;

		public static final int CLOUD_STORAGE_RECORD_NOT_FOUND = 1621;

		public static final int BUILD_DEVICE_SHARE_INFO_ERROR = 1307;
		public static final int UPDATE_CHANNEL_FAIL = 1308;
		public static final int DEVICE_PROJECT_NOT_MATCH = 1304;
		public static final int DEVICE_NOT_ADDED = 1305;
		public static final int DEVICE_ADDBYOTHER = 1306;
		public static final int DEVICE_ADDBYYOURSELF = 1303;
		public static final int DEVICE_NOT_EXIST = 1301;
		public static final int DEVICE_REGCODE_ERROR = 1302;

		public static final int FRIEND_NOT_FOUND = 1701;
		public static final int MY_FRIEND_EXCEED_ALLOW = 1702;
		public static final int OTHER_FRIEND_EXCEED_ALLOW = 1703;
		public static final int SAVE_FRIEND_FAIL = 1704;
		public static final int FRIEND_ALREADY_ADDED = 1705;
		public static final int FRIEND_HAS_NO_BOX = 1706;
		public static final int ADDFRIEND_REQUEST_HAD_HANDLE = 1709;
		public static final int PAGE_SIZE_TOO_BIG = 1200;

		public static final int START_PANOSCAN_TOO_MUCH = 3001;
	}
	
	/**
	 * HTTP statuses that filtration maps to small error codes; any other non-200 status leaves the
	 * code at 1.
	 */
	final public class HttpCode {
		final public static int SC_OK = 200;
		final public static int Bad_Request = 400;
		final public static int Unauthorized = 401;
		final public static int Forbidden = 403;
		final public static int Not_Found = 404;
		final public static int	Precondition_Failed = 412;
		final public static int	Internal_Server_Error = 500;
		final public static int	Service_Unavailable = 503;
	}
	
	private CivilClient() {}
	private static CivilClient civilClient = null;
	/**
	 * Creates the single instance lazily, checking again inside the class lock so two threads
	 * racing on first use do not both construct one.
	 */
	public static CivilClient instance() { // create and return an instance
		if (civilClient == null) {
			synchronized (CivilClient.class) {
				if (null == civilClient)
					civilClient = new CivilClient();
			}
		}
		return civilClient;
	}
	
	// maps the server's return codes to BusinessException error codes; returns only on success
	private void filtration(TelberenResponse response) throws BusinessException {
		// Fallback code: it stays 1 for an API return code not listed under status 200 and for an
		// unlisted HTTP status, for example 502 gives BusinessException(1).
		int errorCode = 1;
		if(response.getCode() == HttpCode.SC_OK){
			switch (response.getApiRetCode()) {
			// Return code 0 is accepted like SUCCESS; these two are the only cases that return
			// normally.
			case 0:
			case RestErrorCode.SUCCESS:{
				return;
			}
			// Each case only swaps a server code for an app code, for example USER_PASSWORD_ERROR
			// (1109) becomes 2010 and FRIEND_NOT_FOUND (1701) becomes 9001.
			case RestErrorCode.SAVE_HEAD_PIC_FAILED:{
				errorCode = 2005;
			}break;
			case RestErrorCode.GET_VALIDCODE_TOO_MANY:{
				errorCode = 2011;
			}break;
			case RestErrorCode.USER_PHONE_EXIST:{
				errorCode = 2002;
			}break;
			case RestErrorCode.USER_LOGINNAME_EXIST:{
				errorCode = 2001;
			}break;
			case RestErrorCode.VALID_CODE_ERROR:{
				errorCode = 2003;
			}break;
			case RestErrorCode.VALID_CODE_SEND_FAILED:{
				errorCode = 2004;
			}break;
			case RestErrorCode.THIRD_ACCOUNT_BIND_OTHERS:{
				errorCode = 2007;
			}break;
			case RestErrorCode.USER_FREEZE:{
				errorCode = 2008;
			}break;
			case RestErrorCode.THIRD_ACCOUNT_NOT_BIND:
				errorCode = 2009;
				break;
			case RestErrorCode.USER_PASSWORD_ERROR:{
				errorCode = 2010;
			}break;
			case RestErrorCode.USER_NOT_EXIST:
				errorCode = 2018;
				break;
			case RestErrorCode.DEVICE_NOT_EXIST:
				errorCode = 3001;
				break;
			case RestErrorCode.DEVICE_ADDBYYOURSELF:
				errorCode = 3003;
				break;
			case RestErrorCode.DEVICE_REGCODE_ERROR:
				errorCode = 3002;
				break;
			case RestErrorCode.DEVICE_PROJECT_NOT_MATCH:
				errorCode = 3004;
				break;
			case RestErrorCode.DEVICE_NOT_ADDED:
				errorCode = 3005;
				break;
			case RestErrorCode.DEVICE_ADDBYOTHER:
				errorCode = 3006;
				break;
			case RestErrorCode.BUILD_DEVICE_SHARE_INFO_ERROR:
				errorCode = 3007;
				break;
			case RestErrorCode.DEVICE_OFFLINE:
				errorCode = 3009;
				break;
			case RestErrorCode.CLOUD_STORAGE_RECORD_NOT_FOUND:
				errorCode = 5001;
				break;
			case RestErrorCode.DEVICE_GETPUBLICLIVE_INVALID:
				errorCode = 3015;
				break;
			case RestErrorCode.DEVICE_SHARE_MORE_THAN_LIMIT:
				errorCode = 3017;
				break;
			case RestErrorCode.SHARE_USER_NOT_EXIST:
				errorCode = 3012;
				break;
			case RestErrorCode.DEVICE_NOT_SUPPORT:
				errorCode = 3014;
				break;
			case RestErrorCode.UPDATE_CHANNEL_FAIL:
				errorCode = 3008;
				break;
			case RestErrorCode.FRIEND_NOT_FOUND:
				errorCode = 9001;
				break;
			case RestErrorCode.MY_FRIEND_EXCEED_ALLOW:
				errorCode = 9002;
				break;
			case RestErrorCode.OTHER_FRIEND_EXCEED_ALLOW:
				errorCode = 9003;
				break;
			case RestErrorCode.SAVE_FRIEND_FAIL:
				errorCode = 9004;
				break;
			case RestErrorCode.FRIEND_ALREADY_ADDED:
				errorCode = 9005;
				break;
			case RestErrorCode.FRIEND_HAS_NO_BOX:
				errorCode = 9006;
				break;
			case RestErrorCode.ADDFRIEND_REQUEST_HAD_HANDLE:
				errorCode = 9007;
				break;
			case RestErrorCode.THIRD_ACCOUNT_VALID_FAILED:
				errorCode = 2006;
				break;
			case RestErrorCode.PAGE_SIZE_TOO_BIG:
				errorCode = 4001;
				break;
			case RestErrorCode.START_PANOSCAN_TOO_MUCH:
				errorCode = 3013;
				break;
			default:
				break;
			}
		}
		else {
			// Non-200 statuses map to codes 2 through 8, for example 401 gives 3 and 503 gives 8.
			switch (response.getCode()) {
			case HttpCode.Bad_Request:
				errorCode = 2;
				break;
			case HttpCode.Unauthorized:
				errorCode = 3;
				break;
			case HttpCode.Forbidden:
				errorCode = 4;
				break;
			case HttpCode.Not_Found:
				errorCode = 5;
				break;
			case HttpCode.Precondition_Failed:
				errorCode = 6;
				break;
			case HttpCode.Internal_Server_Error:
				errorCode = 7;
				break;
			case HttpCode.Service_Unavailable:
				errorCode = 8;
				break;
			}
		}
		// Reached on every path except the two success cases, carrying the server's description
		// text along with the mapped code.
		throw new BusinessException(errorCode, response!= null? response.getApiRetDesc() : null);
	}

	/**
	 * Asks Business for a push id only when the environment has none; if that call throws, the
	 * error is printed and swallowed, so the request still goes out without a push id.
	 */
	private void initPublicArg() {
		
		try {
			if(TextUtils.isEmpty(TelberenClientEnvironment.getClientPushId())){
				String clientId = Business.getInstance().reflushClientPushId();
				if(!TextUtils.isEmpty(clientId)){
					TelberenClientEnvironment.setClientPushId(clientId);
				}
			}
		} catch (BusinessException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Timeout that request() passes to every call; requestWithTimeOut lets the caller choose
	 * another.
	 */
	private final int TIME_OUT = 5000;
	
	/**
	 * Sets process-wide TelberenClientEnvironment values shared by every later request.
	 */
	public void init(String url, String clientId, String clientKey, String pushId,
			String project, String cv) {
		setHost(url);
		TelberenClientEnvironment.setClient(clientId, clientKey);
		TelberenClientEnvironment.setClientPushId(pushId);
		TelberenClientEnvironment.setProject(project);
		TelberenClientEnvironment.setClientVersion(cv);
	}

	/**
	 * Remembered so the one-argument setAuthWithMd5 can resend the last username; before any
	 * two-argument call it is null.
	 */
	private String username = null;
	private String psw = null;

	public void setAuthWithMd5(String psw) {
		this.psw = psw;
		super.setAuthWithMd5(username, this.psw);
	}
	
	@Override
	public void setAuthWithMd5(String username, String psw) {
		this.username = username;
		this.psw = psw;
		super.setAuthWithMd5(username, this.psw);
	}
	
	@SuppressWarnings("unchecked")
	private <T extends TelberenResponse> T requestOnce(TelberenRequest request, int timeOut) throws BusinessException{
	    // Runs before every request, so a push id that becomes available after init is still
	    // picked up.
	    initPublicArg() ;
	    TelberenResponse response = null;
	    try {
	        response = super.request(request,timeOut);
	    } catch (IOException e) {
	        BusinessException  be= new BusinessException(e);
	        // Only these connection, timeout and host-lookup failures become code 11; any other
	        // IOException keeps whatever code BusinessException(e) gives it.
	        if (e instanceof ConnectTimeoutException || 
	                e instanceof SocketTimeoutException || 
	                e instanceof HttpHostConnectException || 
	                e instanceof UnknownHostException ||
	                e instanceof UnknownServiceException) {
	            // network error
	            be.errorCode = 11;
	        }
	        throw be ;
	    }
        // Throws unless the reply is a success, so the cast below is reached only for accepted
        // responses.
        filtration(response);
        // Unchecked cast to the type the caller expects; if the real response type differs, the
        // ClassCastException appears at the caller's assignment.
        return (T) response ;
	}
	
	public <T extends TelberenResponse> T request(TelberenRequest request) throws BusinessException{
		return requestOnce(request,TIME_OUT) ;
	}
	
	public <T extends TelberenResponse> T requestWithTimeOut(TelberenRequest request, int timeOut) throws BusinessException{
		return requestOnce(request,timeOut) ;
	}
	
	
}
