// Stand-in for org.ksoap2, which Maven Central does not serve: a small working replacement written from WebServiceUtil's calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * POSTs an envelope to a SOAP 1.1 endpoint and reads the answer into it.
 */
public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			OutputStream out = conn.getOutputStream();
			envelope.write(out);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			envelope.parse(in);
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
