/*
 * Sends one SOAP 1.1 call with two named string parameters to the endpoint in GetData.URL and
 * returns the response as text, or null if any step fails.
 */
package com.melnetra.util;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserGetData {
	private static String URL = GetData.URL;
    private static final String NAMESPACE = "getData";

    /**
     * 访问webservice
     * @param method函数名
     * @param key1键值名称一
     * @param value1值一
     * @param key2键值名称二
     * @param value2值二
     */
	public static String UserGetData(String method,String key1,String value1,String key2,String value2) {
		String result = null;
		String  METHOD_NAME = method;
		// The action is the namespace and the method joined by a slash, so method "M" gives
		// "getData/M".
		String  SOAP_ACTION = NAMESPACE+"/" + METHOD_NAME;
		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("连接服务器请求" + rpc);
			rpc.addProperty(key1+"", value1);
			rpc.addProperty(key2+"", value2);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			// Any exception from the call or from reading the response is printed and leaves
			// result null, which is what the caller receives.
			result = envelope.getResponse().toString();
			System.out.println("连接服务器得到的JSON字符" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
