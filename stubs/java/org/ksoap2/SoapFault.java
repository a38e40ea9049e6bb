package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
}
