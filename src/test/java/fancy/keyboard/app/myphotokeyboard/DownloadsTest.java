/*
 * Drives the dictionary, GIF and sticker download screens against the local content server and
 * checks what ends up in the app's files and in Utils' static word lists. setUp starts the server,
 * sets Utils' static state from the application and clears the word lists; tearDown stops the
 * server and clears the proxy properties, since both are process-wide and would leak into later
 * tests. Downloads finish off the main thread, so waitFor polls a condition while draining the
 * main looper and fails after ten seconds. cutOff serves truncated responses to check that
 * interrupted downloads leave nothing behind.
 */
package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import contentserver.ContentServer;
import fancy.keyboard.app.myphotokeyboard.adapter.DictionaryModel;
import fancy.keyboard.app.myphotokeyboard.adapter.GifModel;
import fancy.keyboard.app.myphotokeyboard.adapter.StickerModel;
import fancy.keyboard.app.myphotokeyboard.asynctasks.AppendDictionary;
import fancy.keyboard.app.myphotokeyboard.asynctasks.DictionaryLoad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Dictionaries, GIFs and stickers from the content server, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Folder under stubs whose contents the content server serves; the tests read it to build the
     * expected lists and file bytes.
     */
    static final String DATA = "stubs/data/apps.example/admin/apps/";
    ContentServer server;
    File files;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        files = app.getFilesDir();
        // Sets Utils' static state from the application before any screen reads it.
        Utils.setStaticVariables(app);
        new File(files, "dictionaries").mkdirs();
        // These lists are static, so clearing them keeps an earlier test's loaded words out of the
        // assertions.
        Utils.SuggestionWords.clear();
        Utils.backupWord.clear();
    }

    @After
    public void tearDown() {
        // server is null when a test has already stopped it itself.
        if (server != null)
            server.stop();
        // Tests point the HTTP proxy at local ports; clearing the properties keeps that redirect
        // from reaching later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline; the assertion fails the test once it has passed.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep lets background threads progress; the idle then runs whatever they posted
            // to the main thread, which is often what makes the condition true.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> lines(String path) throws Exception {
        return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
    }

    @Test
    public void dictionaryListOffersMissingOnesAndADownloadedOneLoadsForItsLanguage() throws Exception {
        // Two dictionaries already on disk, so the screen should list them as offline and offer
        // only the others.
        Files.write(new File(files, "dictionaries/English.txt").toPath(), "hello\n".getBytes());
        Files.write(new File(files, "dictionaries/French.txt").toPath(), "bonjour\n".getBytes());
        DictionaryActivity act = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        // More than two rows means the server's list has arrived on top of the two local ones.
        waitFor(() -> act.lv.getAdapter().getCount() > 2);
        List<String> offered = new ArrayList<>();
        for (DictionaryModel m : act.models)
            if (!m.isOffline)
                offered.add(m.fileName);
        // Only dictionaries not already on disk are offered, in this order.
        assertEquals(Arrays.asList("German", "Italian", "Spanish"), offered);

        // The two local rows come first, so German's row is 2 plus its offered index; with index 0
        // that is row 2.
        int german = 2 + offered.indexOf("German");
        act.lv.performItemClick(null, german, german);
        // The download is done once that row's model turns offline.
        waitFor(() -> act.models.get(german).isOffline);
        // The file the server sends for German; the saved copy must match it line by line.
        String dict = "stubs/data/apps.vendor-host.example/admin/apps/com.pixel.media.myphotokeyboard/Dictionary/German.txt";
        assertEquals(lines(dict), lines(files + "/dictionaries/German.txt"));

        // Languages in "Name.number" form; selectedLang 1 picks "German.14", whose words the
        // confirm button is expected to load.
        Utils.langueges.clear();
        Utils.langueges.add("English.0");
        Utils.langueges.add("German.14");
        Utils.selectedLang = 1;
        LangActivity lang = Robolectric.buildActivity(LangActivity.class).setup().get();
        lang.findViewById(R.id.button1).performClick();
        List<String> words = lines(dict);
        // Waits until the load flag is set and every line of the German file is among the
        // suggestions.
        waitFor(() -> Utils.dictionaryisLoad && Utils.SuggestionWords.containsAll(words));
    }

    /** Answers each request with the start of a longer file, then drops the connection. */
    static ServerSocket cutOff() throws Exception {
        // Port 0 lets the system choose a free port; pointing http.proxyPort at it sends the app's
        // HTTP requests here.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = socket.accept();
                    // Reads and discards the request headers up to the blank line that ends them.
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!in.readLine().isEmpty()) ;
                    // Promises 100000 bytes but sends only six, so the client is left waiting for
                    // a body that never completes.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nGIF89a".getBytes());
                    Thread.sleep(300);
                    // Linger of zero makes close send a reset instead of a normal end of stream,
                    // cutting the transfer off mid-body.
                    s.setSoLinger(true, 0);
                    s.close();
                }
            } catch (Exception e) {
            }
        }).start();
        return socket;
    }

    @Test
    public void downloadsCutOffHalfWayLeaveNoFile() throws Exception {
        DictionaryActivity dict = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        GifDownloadActivity gif = Robolectric.buildActivity(GifDownloadActivity.class).setup().get();
        // Both lists have to load from the real server before the proxy is redirected to the
        // cut-off socket.
        waitFor(() -> dict.models.size() > 0 && gif.gifs.size() > 0);
        DictionaryModel model = dict.models.get(0);
        // Closing the socket at the end of the block makes accept throw, which ends the serving
        // thread.
        try (ServerSocket cut = cutOff()) {
            dict.lv.performItemClick(null, 0, 0);
            Dialog progress = ShadowDialog.getLatestDialog();
            // The dictionary download is over when its progress dialog is dismissed.
            waitFor(() -> !progress.isShowing());
            gif.gvGif.performItemClick(null, 0, 0);
            // The GIF download is over when the downloading view is hidden.
            waitFor(() -> gif.vDownloading.getVisibility() == View.GONE);
        }
        // After the cut-off the dictionary stays not offline, and neither download leaves a
        // partial file.
        assertFalse(model.isOffline);
        assertFalse(new File(files, "dictionaries/" + model.fileName + ".txt").exists());
        assertFalse(new File(Utils.appDataPath + "/gif/" + gif.gifs.get(0).path + ".gif").exists());
    }

    @Test
    public void rateUsOpensTheStoreAppWhereNoBrowserIs() {
        DictionaryActivity act = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
        // Only the market intent resolves, and checkActivities makes starting an unresolved intent
        // fail, as on a device without a browser.
        shadowOf(act.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        shadowOf(act.getApplication()).checkActivities(true);
        act.openPopup.performClick();
        act.pwindow.getContentView().findViewById(R.id.llrateus).performClick();
        // The rate-us entry must have started the store intent with the market URI.
        assertEquals(market.getData(), shadowOf(act).getNextStartedActivity().getData());
    }

    @Test
    public void learntWordsSurviveEitherOrderWithoutDuplicates() throws Exception {
        File dict = new File(files, "dictionaries/English.txt");
        File learnt = new File(Utils.backupPath, "English.txt");
        learnt.getParentFile().mkdirs();
        // Both files hold "zumba", so a word in both must still appear once.
        Files.write(dict.toPath(), "apple\nzumba\n".getBytes());
        Files.write(learnt.toPath(), "selfie\nzumba\n".getBytes());
        // Runs twice: once with the learnt words read before the dictionary, once after.
        for (boolean dictionaryLast : new boolean[]{true, false}) {
            Utils.SuggestionWords.clear();
            Utils.backupWord.clear();
            Utils.dictionaryisLoad = false;
            if (dictionaryLast) {
                new AppendDictionary(RuntimeEnvironment.getApplication()).execute(learnt);
                // Two entries in backupWord show the learnt file has been read.
                waitFor(() -> Utils.backupWord.size() == 2);
            }
            new DictionaryLoad(RuntimeEnvironment.getApplication()).execute(dict);
            waitFor(() -> Utils.dictionaryisLoad);
            if (!dictionaryLast) {
                new AppendDictionary(RuntimeEnvironment.getApplication()).execute(learnt);
                waitFor(() -> Utils.backupWord.size() == 2);
            }
            List<String> words = new ArrayList<>(Utils.SuggestionWords);
            Collections.sort(words);
            // Either order gives the three distinct words once each, and the learnt list keeps its
            // two words in file order.
            assertEquals(Arrays.asList("apple", "selfie", "zumba"), words);
            assertEquals(Arrays.asList("selfie", "zumba"), Utils.backupWord);
        }
    }

    @Test
    public void gifListComesFromServerATapStoresGifAndVideoAndAMissingOneFails() throws Exception {
        GifDownloadActivity act = Robolectric.buildActivity(GifDownloadActivity.class).setup().get();
        waitFor(() -> act.gvGif.getAdapter().getCount() > 0);
        // Expected list: the folder names under GifData, sorted because the screen's order is not
        // checked.
        String[] names = new File(DATA + "com.example.keyboard/GifData").list();
        Arrays.sort(names);
        String[] shown = new String[act.gifs.size()];
        for (int i = 0; i < shown.length; i++)
            shown[i] = act.gifs.get(i).path;
        Arrays.sort(shown);
        assertArrayEquals(names, shown);

        GifModel model = act.gifs.get(0);
        // What a download that failed half-way left is written over.
        new File(Utils.appDataPath + "/gif").mkdirs();
        // Junk files at the target paths; the download must replace them with the full source
        // files.
        Files.write(Paths.get(Utils.appDataPath + "/gif/" + model.path + ".gif"), new byte[]{1, 2, 3});
        Files.write(Paths.get(Utils.appDataPath + "/video/" + model.path + ".mp4"), new byte[]{1, 2, 3});
        act.gvGif.performItemClick(null, 0, 0);
        // The downloading view shows right after the tap, before the download ends.
        assertEquals(View.VISIBLE, act.vDownloading.getVisibility());
        waitFor(() -> model.isAvailable);
        // Each GIF folder holds a .gif and an .mp4 named after the folder.
        String src = DATA + "com.example.keyboard/GifData/" + model.path + "/" + model.path;
        assertArrayEquals(Files.readAllBytes(Paths.get(src + ".gif")),
                Files.readAllBytes(Paths.get(Utils.appDataPath + "/gif/" + model.path + ".gif")));
        assertArrayEquals(Files.readAllBytes(Paths.get(src + ".mp4")),
                Files.readAllBytes(Paths.get(Utils.appDataPath + "/video/" + model.path + ".mp4")));
        assertEquals(View.GONE, act.vDownloading.getVisibility());
        GifDownloadActivity again = Robolectric.buildActivity(GifDownloadActivity.class).setup().get();
        waitFor(() -> again.gvGif.getAdapter().getCount() > 0);
        // A fresh screen offers one GIF fewer once that GIF has been downloaded.
        assertEquals(names.length - 1, again.gifs.size());

        // A GIF the server has no folder for; its download must fail and leave it neither
        // available nor selected.
        GifModel missing = new GifModel("nosuchgif", false, 2);
        act.gifs.add(missing);
        act.gvGif.performItemClick(null, act.gifs.size() - 1, 0);
        waitFor(() -> act.vDownloading.getVisibility() == View.GONE);
        assertFalse(missing.isAvailable || missing.isSelected);
    }

    @Test
    public void listsWithoutAnAnswerShowTheConnectionError() throws Exception {
        // Port kept before stopping, so the proxy can point at the now-closed port.
        int port = server.port();
        server.stop();
        server = null;
        // The proxy now points at a closed port: the service gives no answer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        GifDownloadActivity act = Robolectric.buildActivity(GifDownloadActivity.class).setup().get();
        // With no answer the grid is hidden and the loading text stays visible.
        waitFor(() -> act.gvGif.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, act.tvLoading.getVisibility());
        StickerDownloadActivity stickers = Robolectric.buildActivity(StickerDownloadActivity.class).setup().get();
        waitFor(() -> stickers.gvGif.getVisibility() == View.GONE);
    }

    @Test
    public void stickerListShowsCountAndSizeATapUnzipsItAndAFailureLeavesTheScreenUsable() throws Exception {
        StickerDownloadActivity act = Robolectric.buildActivity(StickerDownloadActivity.class).setup().get();
        waitFor(() -> act.gvGif.getAdapter().getCount() > 0);
        ListAdapter adapter = act.gvGif.getAdapter();
        StickerModel model = act.gifs.get(0);
        // The pack's zip on disk; its non-directory entries are what the download must unpack.
        File zip = new File(DATA + "fancy.keyboard.app.myphotokeyboard/Sticker/" + model.path + ".zip");
        List<String> entries = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(z.entries()))
                if (!e.isDirectory())
                    entries.add(e.getName());
        }
        View row = adapter.getView(0, null, act.gvGif);
        assertEquals(model.path, ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        // The second text starts with the entry count and a space, so a pack of 12 stickers shows
        // "12 ...".
        assertTrue(((TextView) row.findViewById(R.id.textView2)).getText().toString().startsWith(entries.size() + " "));
        assertEquals(model.totalSize, ((TextView) row.findViewById(R.id.tvSize)).getText().toString());

        int before = act.gifs.size();
        // Tapping the row's own download button starts the download.
        row.findViewById(R.id.btnDownload).performClick();
        // A downloaded pack leaves the list, so its size drops by one.
        waitFor(() -> act.gifs.size() == before - 1);
        assertFalse(act.gifs.contains(model));
        assertEquals(View.GONE, act.vDownloading.getVisibility());
        // The pack's cover goes to category and every zip entry to sticker under storePath.
        assertTrue(new File(Utils.storePath + "/category/" + model.path + ".png").isFile());
        for (String entry : entries)
            assertTrue(entry, new File(Utils.storePath + "/sticker/" + entry).isFile());

        // A pack the server has no zip for, clicked through onItemClick directly.
        StickerModel missing = new StickerModel("nosuchsticker", false, 2, "1", "1 KB");
        act.gifs.add(missing);
        act.onItemClick(act.gifs.size() - 1);
        waitFor(() -> !missing.isSelected);
        assertEquals(View.GONE, act.vDownloading.getVisibility());
        assertFalse(new File(Utils.storePath + "/category/nosuchsticker.png").exists());
        // After the failed download, back still finishes the screen.
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
