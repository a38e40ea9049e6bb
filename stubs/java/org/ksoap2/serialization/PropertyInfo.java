/* Small working replacement for ksoap2-android (not served by any registry here), written here:
   a named value of a SOAP request. */
package org.ksoap2.serialization;

public class PropertyInfo {
    String name;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
