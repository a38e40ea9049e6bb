/*
 * Tests the font tables that FancyFont keeps in two parallel static lists: FancyFontList holds the
 * names and stringarr holds the letter arrays that FancyFont.getFancyChar maps characters through.
 * The first test reads them as the first start of StartActivity leaves them. The other two fetch
 * font lists through FontSetActivity while a ContentServer runs, and they stop it in a finally
 * block. Between steps the tests clear both lists and rebuild them with Utils.setStaticVariables,
 * so each check sees what the stored data reproduces rather than what is still in memory.
 */
package fancy.keyboard.app.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.ListView;

import contentserver.ContentServer;
import fancy.keyboard.app.myphotokeyboard.online.PrefetchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FancyFontTest {

    /**
     * Maps each char of text on its own through the font at the given index. A font whose letters
     * are surrogate pairs therefore yields two chars per letter, which is why callers count code
     * points rather than length.
     */
    private static String write(int font, String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray())
            sb.append(FancyFont.getFancyChar(font, c));
        return sb.toString();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each round so results posted from
     * background tasks get to run, then sleeps 20 ms. The final assert makes a timeout fail the
     * test instead of letting it pass unnoticed.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firstStartHoldsBuiltInsAndTheStrip() {
        // StartActivity's first start stores the fonts; the keyboard reads them back
        Context app = RuntimeEnvironment.getApplication();
        // Sets SimpleIME as the default input method in secure settings before StartActivity is
        // built, so the first start runs with this keyboard chosen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                new ComponentName(app, SimpleIME.class).flattenToShortString());
        Robolectric.buildActivity(StartActivity.class).setup();
        // Emptying both lists before setStaticVariables proves the fonts come back from what the
        // first start stored, not from the lists StartActivity filled in memory.
        FancyFont.FancyFontList.clear();
        FancyFont.stringarr.clear();
        Utils.setStaticVariables(app);
        int n = FancyFont.FancyFontList.size();
        // The two lists stay in step, so index i in one pairs with index i in the other.
        assertEquals(n, FancyFont.stringarr.size());
        // Index 0 and the last index, the download strip, leave letters as they are. Every font
        // between them must turn each of a, b and c into one code point different from the plain
        // letter, and must leave digits and spaces unchanged.
        assertEquals("abc", write(0, "abc"));
        assertEquals("abc", write(n - 1, "abc"));
        for (int i = 1; i < n - 1; i++) {
            String abc = write(i, "abc");
            assertEquals(3, abc.codePointCount(0, abc.length()));
            assertNotEquals("abc", abc);
            assertEquals("1 ", write(i, "1 "));
        }
        // Font 1 gives six chars for "abc" but only three code points, because each letter is a
        // surrogate pair.
        assertEquals("\uD835\uDC1A\uD835\uDC1B\uD835\uDC1C", write(1, "abc"));
        assertEquals("\u24D0\u24D1\u24D2", write(6, "abc"));
        // Letters Unicode keeps outside the block: script e, double-struck C.
        assertEquals("\u212F\u2102", write(3, "e") + write(4, "C"));
    }

    @Test
    public void equalFolderNameOfAnotherStringGetsTheSameFontList() throws Exception {
        // PrefetchData gets a new String that equals FancyFontFolder in content but is a different
        // object. The second fetch is appended only if the folder is compared by content, and its
        // file names must repeat the first fetch's in the same order.
        ContentServer server = ContentServer.start();
        try {
            FontSetActivity activity = Robolectric.buildActivity(FontSetActivity.class).setup().get();
            // Waits for the activity's own first fetch, so n is the number of entries one fetch
            // adds.
            waitFor(() -> activity.models.size() > 0);
            int n = activity.models.size();
            new PrefetchData(activity, DataAcessUtils.packName, new String(DataAcessUtils.FancyFontFolder))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            waitFor(() -> activity.models.size() == 2 * n);
            assertEquals(activity.fileNames.subList(0, n), activity.fileNames.subList(n, 2 * n));
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadedFontGoesBeforeTheStripAndStays() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            // Puts the downloaded font under the app's files dir, where the fontFiles copy is
            // deleted further down.
            Utils.rootPath = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
            FancyFont.addFont();
            FontSetActivity activity = Robolectric.buildActivity(FontSetActivity.class,
                    new Intent().putExtra("fontflg", false)).setup().get();
            // Index of the download strip before the download. Afterwards the new font must sit at
            // this index and the strip one place after it.
            int strip = FancyFont.FancyFontList.size() - 1;
            final ListView list = (ListView) activity.findViewById(R.id.fontList);
            waitFor(() -> list.getAdapter().getCount() > 0);
            // Clicking the first row downloads that font, and the wait ends once the list has
            // grown by one.
            list.performItemClick(null, 0, 0);
            waitFor(() -> FancyFont.FancyFontList.size() == strip + 2);

            FancyFont.FancyFontList.clear();
            FancyFont.stringarr.clear();
            Utils.setStaticVariables(activity);
            assertEquals(DataAcessUtils.fancyfontarrsss[0], FancyFont.FancyFontList.get(strip));
            assertEquals(strip + 2, FancyFont.stringarr.size());
            // Reads the server's copy of the font file. The test expects the second
            // space-separated token of its first line for b and the 26th token of its second line
            // for Z, while '!' has no entry and passes through unchanged.
            List<String> lines = Files.readAllLines(new File("stubs/data/apps.example/admin/apps/"
                    + DataAcessUtils.packName + "/FancyFont/" + activity.fileNames.get(0) + ".txt").toPath(),
                    StandardCharsets.UTF_8);
            assertEquals(lines.get(0).split(" ")[1] + lines.get(1).split(" ")[25] + "!",
                    write(strip, "bZ!"));

            // After the stored file is deleted, a second click on the same row must still be
            // refused with the already-added toast, so the refusal does not depend on the file.
            // The 300 ms sleep and idle let any late download run; the file must stay absent and
            // the list must keep its size.
            File file = new File(Utils.rootPath + "/fontFiles/" + activity.fileNames.get(0) + ".txt");
            assertTrue(file.delete());
            list.performItemClick(null, 0, 0);
            assertEquals(activity.getString(R.string.font_already_added), ShadowToast.getTextOfLatestToast());
            SystemClock.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(file.exists());
            assertEquals(strip + 2, FancyFont.FancyFontList.size());
        } finally {
            server.stop();
        }
    }
}
