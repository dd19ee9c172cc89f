/*
 * Builds a SOAP 1.1 request with ksoap2, adding each map entry as a string property, and posts it
 * to endPoint under the given action. It returns the response body object, or null on any failure.
 */
package com.brataro.common.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceUtil {
	
	/**
	 * @param nameSpace 命名空间
	 * @param methodName 方法名称
	 * @param endPoint 地址
	 * @param soapAction 命名空间+/+方法名称 如：http://tempuri.org//getPhoneInfo
	 * @param values 传入参数
	 * @return SoapObject
	 */
	public static SoapObject getObject(String nameSpace, String methodName, String endPoint, String soapAction, HashMap<String, String> values)
	{
		SoapObject sObj = new SoapObject(nameSpace, methodName);
		// A null or empty map sends the call with no parameters; properties follow HashMap
		// iteration order, not insertion order.
		if (values != null && values.size() != 0) {
			Iterator<String> iterator = values.keySet().iterator();
			while (iterator.hasNext()) {
				String name = iterator.next();
				sObj.addProperty(name, values.get(name));//参数名，参数值
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = sObj;
		// Uses ksoap2's .NET-style encoding for the request.
		envelope.dotNet = true;
		HttpTransportSE transport = new HttpTransportSE(endPoint); 
		SoapObject object = null;
		try {
			transport.call(soapAction, envelope);
			// Any exception is caught and mapped to null, including a SOAP fault raised by
			// getResponse or a body that is not a SoapObject.
			if (envelope.getResponse() != null) {
				object = (SoapObject) envelope.bodyIn;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			object = null;
		} 
		return object;
	}
}
