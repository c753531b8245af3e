package daltaro.trainingsample.oppositerude.claretedsand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsano.oeshop.component.main.activity.MainActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.GameResources;
import stubs.server.StandInServer;

/** The cases run in this order; the last one checks again after the installs. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdaterTest {
    private static GameResources server;

    private Activity activity;
    private RelativeLayout loading;
    private TextView message;
    private File preload;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StandInServer.start().gameResources;
    }

    /**
     * Returns the local resource folder. It joins the preload path and GameUtil's folder for the
     * configured URL by string concatenation, not as a child File.
     */
    private File setup(String folder, JSONObject versionConfig) {
        server.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        loading = new RelativeLayout(activity);
        message = new TextView(activity);
        preload = new File(activity.getFilesDir(), folder);
        GameUpdateUtil.Updater.setup(activity, preload.getPath(), loading, message, versionConfig, null);
        String url = System.getProperty("oeshop.game.url");
        return new File(preload.getPath() + GameUtil.INSTANCE.localFolder(url));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Arguments alternate entry name and text: zip("a", "x", "b", "y") gives entry a holding x and
     * entry b holding y.
     */
    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private void publish(String name, String text) {
        server.publish(name, text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void a_sameVersionsDownloadNothing() throws Exception {
        File local = setup("same", new JSONObject());
        write(new File(local, "base.version"), "3");
        // Local resource version 12, with a trailing newline, is above the server's 9. The test
        // expects no download, no tmp.zip and an empty message.
        write(new File(local, "resource.version"), "12\n");
        publish("base.version", "3");
        publish("resource.version", "9");
        GameUpdateUtil.Updater.checkUpdate();
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertFalse(new File(local, "tmp.zip").exists());
        assertEquals("", message.getText().toString());
    }

    @Test
    public void b_newerResourcesTakeTheDeltaZipAndKeepEntriesInside() throws Exception {
        // The version config maps "/image/b.png" to "img/b_7.png", so the delta's
        // resource/assets/image/b.png must land under the mapped name.
        File local = setup("delta", new JSONObject().put("/image/b.png", "img/b_7.png"));
        write(new File(local, "base.version"), "3");
        write(new File(local, "resource.version"), "5");
        // Besides the image, the delta holds an entry named "../../escape.txt". That entry must
        // not appear two folders above the local folder.
        byte[] delta = zip("resource/assets/image/b.png", "B", "../../escape.txt", "x");
        publish("base.version", "3");
        publish("resource.version", "7");
        // upgrade.json maps local version 5 to the delta zip, and size.json gives that zip's byte
        // size as the download total.
        publish("upgrade.json", "{\"5\":\"delta_5.zip\"}");
        publish("size.json", "{\"base\":\"0\",\"5\":\"" + delta.length + "\"}");
        server.publish("delta_5.zip", delta);
        GameUpdateUtil.Updater.checkUpdate();
        assertEquals("B", new String(Files.readAllBytes(new File(local, "resource/assets/img/b_7.png").toPath())));
        assertFalse(new File(local, "resource/assets/image/b.png").exists());
        assertFalse(new File(local.getParentFile().getParentFile(), "escape.txt").exists());
        // The final message shows the downloaded byte count over the total, both equal to the
        // delta's length.
        assertEquals("下载中(" + delta.length + "/" + delta.length + ")...", message.getText().toString());
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    @Test
    public void c_noLocalVersionsInstallBaseThenAll() throws Exception {
        // With no local version files, base.zip and then all.zip are installed, and tmp.zip is
        // gone afterwards.
        File local = setup("fresh", new JSONObject());
        byte[] base = zip("base.txt", "base");
        byte[] all = zip("resource/assets/all.txt", "all");
        publish("base.version", "2");
        publish("resource.version", "4");
        publish("size.json", "{\"base\":\"" + base.length + "\",\"all\":\"" + all.length + "\"}");
        server.publish("base.zip", base);
        server.publish("all.zip", all);
        GameUpdateUtil.Updater.checkUpdate();
        assertTrue(new File(local, "base.txt").isFile());
        assertTrue(new File(local, "resource/assets/all.txt").isFile());
        assertFalse(new File(local, "tmp.zip").exists());
    }

    @Test
    public void d_missingServerVersionShowsTheError() throws Exception {
        setup("missing", new JSONObject());
        // Only base.version is published, so the missing resource.version shows its error text.
        // getVersionCode still reports 1.
        publish("base.version", "2");
        GameUpdateUtil.Updater.checkUpdate();
        assertEquals("Server resource.version is Not Exist", message.getText().toString());
        assertEquals(1, GameUpdateUtil.Updater.getVersionCode(activity));
    }

    @Test
    public void e_aTruncatedZipShowsTheErrorAndDoesNotFinish() throws Exception {
        setup("broken", new JSONObject());
        StringBuilder text = new StringBuilder();
        // The squares of 0 to 1999 make text long enough that the zip exceeds 200 bytes, so
        // cutting it to 200 bytes leaves an unreadable archive. size.json gives 200 to match the
        // cut length.
        for (int i = 0; i < 2000; i++) {
            text.append(i * i);
        }
        byte[] all = Arrays.copyOf(zip("resource/assets/all.txt", text.toString()), 200);
        publish("base.version", "2");
        publish("resource.version", "4");
        publish("size.json", "{\"base\":\"0\",\"all\":\"200\"}");
        server.publish("base.zip", zip("base.txt", "base"));
        server.publish("all.zip", all);
        GameUpdateUtil.Updater.checkUpdate();
        assertEquals("Unzip Update Zip Fail！", message.getText().toString());
        // On unzip failure the loading view stays visible and the error text stays in the message
        // view.
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void f_aLaterUpToDateCheckInstallsNothing() throws Exception {
        // Repeats the first case after the earlier installs, with its own setup clearing the
        // server and using the "same" folder.
        a_sameVersionsDownloadNothing();
    }
}
