/* Small working replacement for ksoap2-android (not served by any registry here), written here:
   writes the SOAP 1.1 request envelope and reads the reply's body (result or fault). */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public boolean dotNet;
    SoapObject request;
    SoapObject bodyIn;
    SoapFault fault;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    /** The first child of the reply's response element (a SoapObject, or its text). */
    public Object getResponse() throws SoapFault {
        if (fault != null) {
            throw fault;
        }
        return bodyIn == null || bodyIn.getPropertyCount() == 0 ? null : bodyIn.getProperty(0);
    }

    /** The request as a SOAP 1.1 envelope; with dotNet the properties take the method's namespace. */
    public String toXml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>");
        sb.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo p : request.properties) {
            sb.append(dotNet ? "<" + p.name + ">" : "<" + p.name + " xmlns=\"\">")
                    .append(p.value == null ? "" : escape(p.value.toString()))
                    .append("</").append(p.name).append('>');
        }
        return sb.append("</").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the reply: the Body's first element is either a Fault or the response. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        fault = null;
        while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body in the reply");
            }
        }
        if (parser.nextTag() == XmlPullParser.END_TAG) {
            return;
        }
        boolean isFault = "Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace());
        Object body = readValue(parser);
        if (!(body instanceof SoapObject)) {
            throw new XmlPullParserException("no element in the SOAP Body");
        }
        if (isFault) {
            fault = new SoapFault(text((SoapObject) body, "faultcode"), text((SoapObject) body, "faultstring"));
        } else {
            bodyIn = (SoapObject) body;
        }
    }

    /** The element at the parser: a SoapObject of its children, or its text when it has only text. */
    private static Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                PropertyInfo child = new PropertyInfo();
                child.name = parser.getName();
                child.value = readValue(parser);
                object.properties.add(child);
                children = true;
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
        return children || text.length() == 0 ? object : text.toString();
    }

    private static String text(SoapObject object, String name) {
        for (PropertyInfo p : object.properties) {
            if (name.equals(p.name)) {
                return String.valueOf(p.value);
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
