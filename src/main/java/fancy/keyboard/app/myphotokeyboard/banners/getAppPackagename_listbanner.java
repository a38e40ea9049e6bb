/*
 * Calls the GetAppsData SOAP 1.1 method with credentials from DataAcessUtils, the banner package
 * id, folder "AdData" and action "name". It returns each returned name with its extension removed.
 * A timeout, transport or XML error, or a response that cannot be read yields null instead.
 */
package fancy.keyboard.app.myphotokeyboard.banners;

import android.os.AsyncTask;
import android.os.StrictMode;

import fancy.keyboard.app.myphotokeyboard.DataAcessUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

class getAppPackagename_listbanner extends AsyncTask<Void, Void, String[]> {

    static StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    protected String[] doInBackground(Void... urls) {
        // With the permit-all policy on the current thread, StrictMode's network check does not
        // throw when this method is called directly on the main thread.
        StrictMode.setThreadPolicy(policy);
        String NAMESPACE = "GetAppsData";
        String URL = "http://apps.example/AppDataAccessService.asmx?WSDL";
        String SOAP_ACTIONname = "GetAppsData/GetAppsData";
        String METHOD_NAMEname = "GetAppsData";
        String[] mStringsmyurls = null;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        PropertyInfo picName = new PropertyInfo();
        picName.setName("UserId");
        picName.setValue(DataAcessUtils.myname);
        request.addProperty(picName);

        PropertyInfo picKey = new PropertyInfo();
        picKey.setName("Password");
        picKey.setValue(DataAcessUtils.mykey);
        request.addProperty(picKey);

        PropertyInfo picategory = new PropertyInfo();
        picategory.setName("PackageId");
        picategory.setValue(ConstantsBanner.PACKAGE_NAME);
        request.addProperty(picategory);

        PropertyInfo pisubcategory = new PropertyInfo();
        pisubcategory.setName("FolderName");
        pisubcategory.setValue("AdData");
        request.addProperty(pisubcategory);

        PropertyInfo picname = new PropertyInfo();
        picname.setName("CallActionName");
        picname.setValue("name");
        request.addProperty(picname);

        envelope.setOutputSoapObject(request);
        // This turns on ksoap2's .NET compatibility mode to match the .asmx endpoint.
        envelope.dotNet = true;

        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);


        try {
            // The call blocks until the response arrives or the transport fails, and either
            // failure returns null.
            androidHttpTransport.call(SOAP_ACTIONname, envelope);
        } catch (java.net.SocketTimeoutException s) {
            return mStringsmyurls;

        } catch (IOException | XmlPullParserException e) {

            return mStringsmyurls;
        }

        try {
            // A response that is not a SoapObject throws here and is caught below, which also
            // gives null.
            SoapObject result = (SoapObject) envelope.getResponse();
            // each entry is a file name; keep it without its extension
            mStringsmyurls = new String[result.getPropertyCount()];
            for (int i = 0; i < result.getPropertyCount(); i++) {
                // Stopping at the marker leaves the array at full length with its remaining slots
                // null. For example, with three properties where the second is the marker, the
                // result is ["a", null, null].
                if (result.getProperty(i).toString().equals("Invalid Arguments !")) {
                    break;
                } else {
                    // For example, "shop.png" becomes "shop". A name with no dot makes lastIndexOf
                    // return -1, so substring throws and the whole result becomes null.
                    mStringsmyurls[i] = result.getProperty(i).toString().substring(0, result.getProperty(i).toString().lastIndexOf("."));
                }
            }

        } catch (SoapFault soapFault) {
            mStringsmyurls = null;
        }
        catch (Exception exception) {
            mStringsmyurls = null;
        }
        return mStringsmyurls;
    }

    /**
     * Nothing calls publishProgress in this task, so this only delegates to the superclass.
     */
    protected void onProgressUpdate(Void... progress) {
        super.onProgressUpdate(progress);
    }
}
