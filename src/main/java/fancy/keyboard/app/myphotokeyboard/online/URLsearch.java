package fancy.keyboard.app.myphotokeyboard.online;

import android.app.Activity;

import fancy.keyboard.app.myphotokeyboard.DataAcessUtils;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Asks the content service (the SOAP service of getAppPackagename_listbanner) what a folder holds.
 * The online themes live in DataAcessUtils.OnlineThemeFolder of DataAcessUtils.packName, one folder
 * per theme pack: the screenshot "<theme name>.png" and the preview images in "preview". The
 * recommended themes of a time zone are the entries named by pack in "Recommended/<zone id>".
 */
public class URLsearch {
	static final String NAMESPACE = "GetAppsData";
	static final String URL = "http://apps.example/AppDataAccessService.asmx?WSDL";
	static final String SOAP_ACTION = "GetAppsData/GetAppsData";
	static final String METHOD_NAME = "GetAppsData";
	static final String FILES_URL = "http://apps.example/admin/apps/";
	static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

	public ArrayList<OnlineThemeModel> get_url_as_asked(Activity activity) {
		return themes(DataAcessUtils.OnlineThemeFolder);
	}

	public ArrayList<OnlineThemeModel> get_recommanded_as_asked(Activity activity, String timeZoneId) {
		return themes("Recommended/" + timeZoneId);
	}

	/** The full URLs of the theme's preview images; empty on a connection error. */
	public String[] get_url_as_asked(String packName) {
		String folder = DataAcessUtils.OnlineThemeFolder + "/" + packName + "/preview";
		String[] names = call(DataAcessUtils.packName, folder, "name");
		if (names == null)
			return new String[0];
		for (int i = 0; i < names.length; i++)
			names[i] = FILES_URL + DataAcessUtils.packName + "/" + folder + "/" + names[i];
		return names;
	}

	/** "/" + file name per entry ("name,count,size" per sticker category); null on a connection error. */
	public String[] get_url_as_asked(String packName, String subFolder) {
		boolean sticker = "Sticker".equals(subFolder);
		String[] entries = call(packName, subFolder, sticker ? "sticker" : "name");
		if (entries != null && !sticker)
			for (int i = 0; i < entries.length; i++)
				entries[i] = "/" + entries[i];
		return entries;
	}

	private static ArrayList<OnlineThemeModel> themes(String folder) {
		ArrayList<OnlineThemeModel> themes = new ArrayList<OnlineThemeModel>();
		String[] packs = call(DataAcessUtils.packName, folder, "name");
		if (packs == null)
			return themes;
		for (String pack : packs) {
			String dir = DataAcessUtils.OnlineThemeFolder + "/" + pack;
			String[] files = call(DataAcessUtils.packName, dir, "name");
			if (files == null)
				return new ArrayList<OnlineThemeModel>();
			for (String file : files)
				if (file.endsWith(".png"))
					themes.add(new OnlineThemeModel(file.substring(0, file.lastIndexOf(".")),
							FILES_URL + DataAcessUtils.packName + "/" + dir + "/" + file, STORE_URL + pack));
		}
		return themes;
	}

	/** The folder's entries; empty for a folder the service does not have, null on any error. */
	private static String[] call(String packageId, String folderName, String callActionName) {
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		String[][] values = { { "UserId", DataAcessUtils.myname }, { "Password", DataAcessUtils.mykey },
				{ "PackageId", packageId }, { "FolderName", folderName }, { "CallActionName", callActionName } };
		for (String[] value : values) {
			PropertyInfo info = new PropertyInfo();
			info.setName(value[0]);
			info.setValue(value[1]);
			request.addProperty(info);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		try {
			new HttpTransportSE(URL).call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			ArrayList<String> entries = new ArrayList<String>();
			for (int i = 0; i < result.getPropertyCount(); i++) {
				String entry = result.getProperty(i).toString();
				if (!entry.equals("Invalid Arguments !"))
					entries.add(entry);
			}
			return entries.toArray(new String[entries.size()]);
		} catch (Exception e) {
			return null;
		}
	}
}
