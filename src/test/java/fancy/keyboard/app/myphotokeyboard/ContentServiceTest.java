/*
 * Fetches the banner package list through the app's SOAP client from the local content server and
 * compares it with the files on disk under stubs, and checks that a stopped server yields null.
 * The server is started before and stopped after each test so no connection state carries over.
 */
package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import contentserver.ContentServer;
import fancy.keyboard.app.myphotokeyboard.banners.ConstantsBanner;
import fancy.keyboard.app.myphotokeyboard.banners.URLsearchBanner;
import fancy.keyboard.app.myphotokeyboard.online.URLsearch;
import java.io.File;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner packages of getAppPackagename_listbanner, through the ksoap2 replacement, against the content server. */
@RunWith(RobolectricTestRunner.class)
public class ContentServiceTest {
    /**
     * Folder the content server serves; each file in a package's AdData folder should give one
     * listed package.
     */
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

    @Test
    public void bannerPackagesComeFromDiskAndAMissingFolderGivesNothing() throws Exception {
        // Static field set before the fetch; it names the package folder whose AdData files are
        // expected back.
        ConstantsBanner.PACKAGE_NAME = "fancy.keyboard.app.myphotokeyboard";
        String[] ads = new File(APPS, "fancy.keyboard.app.myphotokeyboard/AdData").list();
        Arrays.sort(ads);
        String[] packages = new URLsearchBanner().get_app_packagename_listbanner();
        assertEquals(ads.length, packages.length);
        for (int i = 0; i < ads.length; i++) {
            // Each listed package is its file name without the last extension, in sorted order;
            // for example "a.b.png" gives "a.b".
            assertEquals(ads[i].substring(0, ads[i].lastIndexOf(".")), packages[i]);
        }

        // A folder the service does not have answers the sentinel alone.
        assertEquals(0, new URLsearch().get_url_as_asked(DataAcessUtils.packName, "Missing").length);
    }

    @Test
    public void stoppedServerGivesNoList() {
        server.stop();
        // The proxy points at the stopped server's now-closed port, so the request fails to
        // connect and the list comes back null.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ConstantsBanner.PACKAGE_NAME = "fancy.keyboard.app.myphotokeyboard";
        assertNull(new URLsearchBanner().get_app_packagename_listbanner());
    }
}
