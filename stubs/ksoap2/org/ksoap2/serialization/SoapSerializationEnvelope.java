// Stand-in for org.ksoap2, which Maven Central does not serve: a small working replacement written from WebServiceUtil's calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes bodyOut as a SOAP 1.1 request and reads an answer's body element into bodyIn.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Properties take the method's namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * @return the first property of bodyIn, or null
	 */
	public Object getResponse() {
		// In this stub only the first property is returned, and a SOAP Fault is read as an
		// ordinary SoapObject. ksoap2 throws SoapFault for a fault and returns a Vector when there
		// are several properties.
		if (bodyIn instanceof SoapObject && !((SoapObject) bodyIn).values.isEmpty()) {
			return ((SoapObject) bodyIn).values.get(0);
		}
		return null;
	}

	public void write(OutputStream out) throws IOException {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		String tag = dotNet ? body.name : "n0:" + body.name;
		xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(body.namespace)).append("\">");
		for (int i = 0; i < body.names.size(); i++) {
			String name = body.names.get(i);
			Object value = body.values.get(i);
			xml.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString()))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		out.write(xml.toString().getBytes("UTF-8"));
	}

	public void parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
			if (body == null) {
				throw new IOException("no SOAP Body in the answer");
			}
			Element first = firstElement(body);
			bodyIn = first == null ? null : read(first);
		} catch (org.xml.sax.SAXException e) {
			throw new IOException(e);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	private static Element firstElement(Node node) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Object read(Element element) {
		if (firstElement(element) == null) {
			// In this stub, text-only elements become plain Strings, where ksoap2 yields
			// SoapPrimitive values.
			return element.getTextContent();
		}
		SoapObject obj = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				obj.addProperty(n.getLocalName(), read((Element) n));
			}
		}
		return obj;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
