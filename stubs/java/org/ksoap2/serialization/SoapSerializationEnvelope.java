package org.ksoap2.serialization;

import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object request) {
    }

    public Object getResponse() throws SoapFault {
        return null;
    }
}
