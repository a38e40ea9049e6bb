package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
}
