/*
 * Stand-in for ksoap2's SoapObject (the ksoap2 library is served by no registry reachable here):
 * the called members only. It holds the namespace and name of a SOAP method and its properties in
 * the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> propertyNames = new ArrayList<String>();
	final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (int i = 0; i < propertyNames.size(); i++) {
			text.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		return text.append('}').toString();
	}
}
