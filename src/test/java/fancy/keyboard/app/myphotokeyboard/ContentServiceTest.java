package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import contentserver.ContentServer;
import fancy.keyboard.app.myphotokeyboard.banners.ConstantsBanner;
import fancy.keyboard.app.myphotokeyboard.banners.URLsearchBanner;
import fancy.keyboard.app.myphotokeyboard.online.URLsearch;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's SOAP callers (through the ksoap2 replacement) and its file URLs against the content server. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {
    static final File APPS = new File("stubs/data/apps.example/admin/apps");
    ContentServer server;

    @Before
    public void start() throws Exception {
        server = ContentServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String[] sorted(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void bannerAndFolderListingsComeFromDisk() throws Exception {
        ConstantsBanner.PACKAGE_NAME = "fancy.keyboard.app.myphotokeyboard";
        String[] ads = sorted(new File(APPS, "fancy.keyboard.app.myphotokeyboard/AdData"));
        String[] packages = new URLsearchBanner().get_app_packagename_listbanner();
        assertEquals(ads.length, packages.length);
        for (int i = 0; i < ads.length; i++) {
            assertEquals(ads[i].substring(0, ads[i].lastIndexOf(".")), packages[i]);
        }

        String[] fonts = new URLsearch().get_url_as_asked(DataAcessUtils.packName, DataAcessUtils.FancyFontFolder);
        assertEquals(DataAcessUtils.fancyfontarrsss.length, fonts.length);
        assertEquals("/font01.txt", fonts[0]);
        // Dictionary is not kept under the app's PackageId: the service takes the folder of another package.
        assertArrayEquals(new String[] {"/French.txt", "/German.txt", "/Italian.txt", "/Spanish.txt"},
                new URLsearch().get_url_as_asked(DataAcessUtils.packName, "Dictionary"));

        String[] stickers = new URLsearch().get_url_as_asked("fancy.keyboard.app.myphotokeyboard", "Sticker");
        assertEquals(2, stickers.length);
        File zip = new File(APPS, "fancy.keyboard.app.myphotokeyboard/Sticker/animals.zip");
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals("animals," + z.size() + "," + Math.round(zip.length() / 1024.0) + " KB", stickers[0]);
        }
        assertTrue(stickers[1].matches("hearts,2,\\d+ B"));

        // A folder the service does not have answers the sentinel alone.
        assertEquals(0, new URLsearch().get_url_as_asked(DataAcessUtils.packName, "Missing").length);
    }

    @Test
    public void themesPreviewsAndFilesAreServed() throws Exception {
        URLsearch search = new URLsearch();
        assertEquals(3, search.get_url_as_asked((android.app.Activity) null).size());
        assertEquals(2, search.get_recommanded_as_asked(null, "Asia/Kolkata").size());
        assertEquals(0, search.get_recommanded_as_asked(null, "Pacific/Nowhere").size());

        String[] previews = search.get_url_as_asked("fancy.keyboard.app.pariskeyboard");
        assertEquals(3, previews.length);
        assertEquals(200, status(previews[2]));
        assertEquals(200, status("http://adserver.example/www%5CFancyKeyboard/index.php"));
        assertEquals(404, status("http://apps.example/admin/apps/none.png"));
    }

    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void stoppedServerGivesNoList() {
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ConstantsBanner.PACKAGE_NAME = "fancy.keyboard.app.myphotokeyboard";
        assertNull(new URLsearchBanner().get_app_packagename_listbanner());
        assertNull(new URLsearch().get_url_as_asked(DataAcessUtils.packName, "Dictionary"));
        assertEquals(0, new URLsearch().get_url_as_asked((android.app.Activity) null).size());
    }
}
