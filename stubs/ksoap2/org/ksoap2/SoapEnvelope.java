// Stand-in for org.ksoap2, which Maven Central does not serve: a small working replacement written from WebServiceUtil's calls.
package org.ksoap2;

/**
 * SOAP envelope: the version and the bodies sent and received.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	public Object bodyOut;

	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
