/*
 * Axis client service for the terminal's web service. getACTAtek hands back an ACTAtekPortType
 * bound to one address: each call of one of its operations is sent there as a SOAP RPC request in
 * the terminal's namespace, and the answer is turned back into the operation's return type. The
 * schema beans that the agent's calls send and receive are mapped on every call.
 */
package com.alnora.actatek.service;

import com.alnora.actatek.xsd.Agent;
import com.alnora.actatek.xsd.EventType;
import com.alnora.actatek.xsd.GetLogsCriteria;
import com.alnora.actatek.xsd.Log;
import com.alnora.actatek.xsd.LogArray;
import com.alnora.actatek.xsd.TerminalStatus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.encoding.ser.EnumDeserializerFactory;
import org.apache.axis.encoding.ser.EnumSerializerFactory;
import org.apache.axis.utils.JavaUtils;

public class ACTAtekLocator extends Service implements ACTAtek {
	public static final String NAMESPACE = "http://www.alnora.com/ACTAtek.xsd";
	static final Class[] BEANS = { Log.class, LogArray.class, Agent.class, TerminalStatus.class, GetLogsCriteria.class };

	private String ACTAtek_address = "http://localhost/cgi-bin/rpcrouter";

	public String getACTAtekAddress() {
		return ACTAtek_address;
	}

	public ACTAtekPortType getACTAtek() throws ServiceException {
		try {
			return getACTAtek(new URL(ACTAtek_address));
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
	}

	public ACTAtekPortType getACTAtek(final URL portAddress) throws ServiceException {
		return (ACTAtekPortType) Proxy.newProxyInstance(ACTAtekPortType.class.getClassLoader(),
				new Class[] { ACTAtekPortType.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class)
					return method.invoke(this, args);
				Call call = (Call) createCall();
				call.setTargetEndpointAddress(portAddress);
				registerTypes(call, NAMESPACE, BEANS, EventType.class);
				Object result = call.invoke(NAMESPACE, method.getName(), args == null ? new Object[0] : args);
				return JavaUtils.convert(result, method.getReturnType());
			}
		});
	}

	/**
	 * Maps each bean to the schema type named after it (Log to "log") in the namespace, and the
	 * event type to a string enumeration.
	 */
	public static void registerTypes(Call call, String namespace, Class[] beans, Class eventType) {
		for (int i = 0; i < beans.length; i++) {
			QName type = typeName(namespace, beans[i]);
			call.registerTypeMapping(beans[i], type, new BeanSerializerFactory(beans[i], type),
					new BeanDeserializerFactory(beans[i], type));
		}
		QName type = typeName(namespace, eventType);
		call.registerTypeMapping(eventType, type, new EnumSerializerFactory(eventType, type),
				new EnumDeserializerFactory(eventType, type));
	}

	static QName typeName(String namespace, Class bean) {
		String name = bean.getSimpleName();
		return new QName(namespace, Character.toLowerCase(name.charAt(0)) + name.substring(1));
	}
}
