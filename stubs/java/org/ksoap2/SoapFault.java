/* Small working replacement for ksoap2-android (not served by any registry here), written here:
   a SOAP fault from the reply, thrown by SoapSerializationEnvelope.getResponse(). */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
    }
}
