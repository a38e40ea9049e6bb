/* Small working replacement for ksoap2-android (not served by any registry here), written here:
   only the SOAP 1.1 version constant the callers name. */
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
