/*
 * Opens the album from the launcher's buttons and checks the screens it leads to, using files with
 * fixed modification times in DCIM/Camera. next() checks which activity the last Intent named and
 * builds it from that Intent, so each screen feeds the next. scanned() waits for the background
 * scan by polling the progress bar, then lays out the window at a fixed size so the RecyclerViews
 * create their rows. row, day and grid read a day row as a header TextView followed by a grid of
 * items. The last test checks that SceneIcons maps scene names to drawables.
 */
package com.wellavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torsano.oeshop.component.main.activity.MainActivity;
import com.wellavo.ui.AlbumActivity;
import com.wellavo.ui.AlbumFragment;
import com.wellavo.util.SceneIcons;
import com.wellavo.view.AlbumView;

import example.com.smarthome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/**
 * The album's jobs: browse the app's folder by day, preview an image, play a video, scene icons.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        // the folder the launcher's album shows (the doorbell's snapshots and recordings)
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Images: a.jpg and b.PNG on day 6, c.jpeg on day 7. Videos: d.mp4 on day 6 and f.mp4 on
        // day 8. e.txt is in neither list, and the uppercase PNG shows that extensions match
        // regardless of case.
        folder.mkdirs();
        file("a.jpg", 6, 10);
        file("b.PNG", 6, 15);
        file("c.jpeg", 7, 9);
        file("d.mp4", 6, 12);
        file("f.mp4", 8, 20);
        file("e.txt", 8, 12);
    }

    private void file(String name, int day, int hour) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        Calendar cal = Calendar.getInstance();
        // Minutes and seconds are fixed at 30:00, so preview titles can be matched as 10:30:00 or
        // 15:30:00. The time is set in the default time zone.
        cal.set(2024, Calendar.MAY, day, hour, 30, 0);
        file.setLastModified(cal.getTimeInMillis());
    }

    /**
     * Fails unless the last started activity is of this type. It then builds the activity from the
     * same Intent, so its extras arrive.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the fragment's scan, lays the screen out and gives the day rows. */
    private static RecyclerView scanned(Activity album) throws Exception {
        View progress = album.findViewById(R.id.progress_bar);
        // Up to 500 rounds of 10 ms. The scan runs off the main thread, and idling lets its posted
        // result hide the progress bar.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(album);
        return album.findViewById(R.id.rv_album);
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 480 by 2000 size leaves room for every row. getChildAt then matches adapter
        // position, which the index-based helpers rely on.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    private static AlbumView row(RecyclerView list, int index) {
        return (AlbumView) list.getChildAt(index);
    }

    private static String day(AlbumView row) {
        return ((TextView) row.getChildAt(0)).getText().toString();
    }

    private static RecyclerView grid(AlbumView row) {
        return (RecyclerView) row.getChildAt(1);
    }

    private static AlbumActivity openAlbum(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return next(main, AlbumActivity.class);
    }

    private static AlbumActivity openAlbum() {
        return openAlbum(com.torsano.oeshop.R.id.btn_album);
    }

    @Test
    public void browseListsTheFoldersImagesByDayNewestFirst() throws Exception {
        RecyclerView list = scanned(openAlbum());

        // Two image days, newest first. c.jpeg's day has one item and a.jpg and b.PNG's day has
        // two; the videos and e.txt are left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2024-05-07", day(row(list, 0)));
        assertEquals(1, grid(row(list, 0)).getAdapter().getItemCount());
        assertEquals("2024-05-06", day(row(list, 1)));
        assertEquals(2, grid(row(list, 1)).getAdapter().getItemCount());
    }

    @Test
    public void emptyFolderSaysSo() throws Exception {
        AlbumActivity album = openAlbum();

        // Replaces the content with a fragment that scans a folder never created. The scan must
        // still end and show the no-data text.
        album.getSupportFragmentManager().beginTransaction().replace(android.R.id.content,
                AlbumFragment.newInstance(album, new File(folder, "empty").getPath(), 1)).commitNow();
        scanned(album);
        TextView none = album.findViewById(R.id.tv_no_data);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("暂无图片", none.getText().toString());
    }

    @Test
    public void imageClickPreviewsTheDaysImagesWithTheirTimeAndATapCloses() throws Exception {
        AlbumActivity album = openAlbum();
        RecyclerView day = grid(row(scanned(album), 1));
        // Clicks the second image of the older day. The preview pages through that day's two
        // images, starting at index 1.
        day.getChildAt(1).performClick();
        com.wellavo.ui.AlbumPreviewActivity preview = next(album, com.wellavo.ui.AlbumPreviewActivity.class);
        layout(preview);
        TextView title = preview.findViewById(R.id.tv_title);
        ViewPager pager = preview.findViewById(R.id.vp_fixed);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        String shown = title.getText().toString();
        // Order within a day is not pinned, so the title may carry either image's time.
        assertTrue(shown, shown.matches("2024-05-06\n(10|15):30:00"));

        pager.setCurrentItem(0);
        // Turning to page 0 changes the title to the other image's time on the same day.
        assertTrue(!shown.equals(title.getText().toString()));
        assertTrue(title.getText().toString().startsWith("2024-05-06\n"));

        View page = pager.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap. Idling for a second lets any
        // delayed tap handling run before isFinishing is checked.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void launchersVideoButtonListsTheVideosByDayAndAClickPlaysOne() throws Exception {
        // The video button lists only .mp4 files: f.mp4's day, then d.mp4's, with one video each.
        AlbumActivity album = openAlbum(com.torsano.oeshop.R.id.btn_album_video);
        RecyclerView list = scanned(album);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2024-05-08", day(row(list, 0)));
        assertEquals("2024-05-06", day(row(list, 1)));
        assertEquals(1, grid(row(list, 1)).getAdapter().getItemCount());
        grid(row(list, 1)).getChildAt(0).performClick();
        com.wellavo.ui.AlbumVideoActivity player = next(album, com.wellavo.ui.AlbumVideoActivity.class);
        VideoView video = player.findViewById(R.id.vv_album);
        View controls = player.findViewById(R.id.ll_controls);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(new File(folder, "d.mp4").getAbsolutePath(), shadow.getVideoPath());

        // The shadow never prepares media, so the prepared listener is called by hand. Playback
        // starts and the controls appear.
        shadow.getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, controls.getVisibility());
        // After five seconds idle, the controls have hidden themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, controls.getVisibility());

        // Each tap on the video toggles the controls.
        video.performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        video.performClick();
        assertEquals(View.GONE, controls.getVisibility());

        // The first tap shows the controls again. After the play button is pressed, they stay
        // visible through 20 seconds, unlike the five-second hide above.
        video.performClick();
        player.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void sceneIconsGiveTheirDrawables() {
        // Names 0 to 10 map to ic_scene_0 through ic_scene_10, each of which loads. Any other
        // name, such as 11, falls back to ic_scene_0.
        for (int n = 0; n <= 10; n++) {
            int id = SceneIcons.getSceneIcon(String.valueOf(n));
            assertEquals("ic_scene_" + n, RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
            assertTrue(RuntimeEnvironment.getApplication().getDrawable(id) != null);
        }
        assertEquals(R.drawable.ic_scene_0, SceneIcons.getSceneIcon("11"));
    }
}
