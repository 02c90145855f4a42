/*
 * Calls a .NET SOAP web service through ksoap2 with one named parameter and returns the response
 * as a string. Each call builds a SOAP 1.1 envelope and posts it to URL, and it returns null if
 * anything throws.
 */
package com.melnetra.util;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetData {
	// 命名空间
	private final static String NAMESPACE = "getData";
	// WebService地址
	public static String URL = "http://service.example/WebService.asmx";

	public static String URL_BASE="http://service.example/";

	/**
	 * 将服务器传回的data数据作为GetData方法的返回值返回
	 * 
	 * @param method    WebService方法名
	 * @param key       参数名
	 * @param value     参数值
	 * @return 服务器返回的数据,出错时为null
	 */
	public static String GetData(String method, String key, String value) {
		String METHOD_NAME = method;
		String data = null;
		// For example, method GetList gives the action getData/GetList.
		String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;
		try {
			SoapObject rpc = new SoapObject(NAMESPACE,METHOD_NAME);
			System.out.println("连接服务器请求"+rpc);
			// Appending an empty string turns a null key into the text null.
			rpc.addProperty(key+"", value);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.bodyOut = rpc;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);

			// URL is public and mutable and is read at each call, so a changed value applies to
			// later requests.
			HttpTransportSE ht = new HttpTransportSE(URL);
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);

			// 取得服务器下传的json
			data = envelope.getResponse().toString();
			
			System.out.println("连接服务器得到的JSON字符"+data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}
}
