/*
 * Sends one SOAP 1.1 call with three named string parameters to the endpoint in GetData.URL and
 * returns the response as text, or null if any step fails.
 */
package com.melnetra.util;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PutMessage {
	private static String URL = GetData.URL;
    private static final String NAMESPACE = "getData";

    /**
     * 访问webservice
     * @param method函数名
     * @param key1键值名称一
     * @param value1值一
     * @param key2键值名称二
     * @param value2值二
     * @param key3键值名称三
     * @param value3值三
     */
	public static String PutMessage(String method,String key1,String value1,String key2,String value2,String key3,String value3) {
		String result = null;
		String  METHOD_NAME = method;
		// The action is the namespace and the method joined by a slash, so method "M" gives
		// "getData/M".
		String  SOAP_ACTION = NAMESPACE+"/" + METHOD_NAME;
		try {
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			System.out.println("连接服务器请求" + rpc);
			// Parameters are added in argument order; key+"" turns a null key into the name
			// "null".
			rpc.addProperty(key1+"", value1);
			rpc.addProperty(key2+"", value2);
			rpc.addProperty(key3+"", value3);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			// The response's string form is returned. Any exception from the transport or from
			// reading the response is printed and swallowed, so callers must treat null as
			// failure.
			result = envelope.getResponse().toString();
			System.out.println("连接服务器得到的JSON字符" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
