/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (the ksoap2 library is served by no registry
 * reachable here): the called members only. It writes the SOAP 1.1 request for bodyOut and reads
 * the method's result from the answer.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	public static final int VER11 = 110;
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public boolean dotNet;
	private Object response;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the method's result element, or the fault's message as an IOException. */
	public Object getResponse() throws IOException {
		if (response instanceof IOException) {
			throw (IOException) response;
		}
		return response;
	}

	/** The request for bodyOut; with dotNet the parameters take the method's namespace too. */
	public byte[] createRequest() throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV)
				.append("\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>");
		String prefix = dotNet ? "" : "n0:";
		xml.append('<').append(prefix).append(method.name).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(method.namespace)).append("\">");
		for (int i = 0; i < method.propertyNames.size(); i++) {
			String name = method.propertyNames.get(i);
			Object value = method.propertyValues.get(i);
			if (value == null) {
				xml.append('<').append(name).append(" xsi:nil=\"true\"/>");
			} else {
				xml.append('<').append(name).append('>').append(escape(value.toString()))
						.append("</").append(name).append('>');
			}
		}
		xml.append("</").append(prefix).append(method.name).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes("UTF-8");
	}

	/** Reads the answer: the first element of the body is the method's response or a fault. */
	public void parseResponse(byte[] answer) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer))
					.getElementsByTagNameNS(ENV, "Body").item(0);
			Element first = firstElement(body);
			if ("Fault".equals(first.getLocalName())) {
				response = new IOException(first.getTextContent());
			} else {
				Element result = firstElement(first);
				response = result == null ? null : result.getTextContent();
			}
		} catch (Exception e) {
			throw new IOException("unreadable SOAP answer", e);
		}
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
