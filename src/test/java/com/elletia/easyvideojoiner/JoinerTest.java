/*
 * Drives the app end to end under Robolectric. The launcher screen scans emulated external storage
 * that holds two test clips made with ffmpeg, and grid taps select them. The next screen is
 * expected to re-encode both clips to 720x800 temp files and join them side by side or stacked.
 * The helpers chain launch, selectTwo, open, prepare and join, each building on the one before.
 * await lets background ffmpeg work post its callbacks to the idled main looper.
 */
package com.elletia.easyvideojoiner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elletia.easyvideojoiner.Activity.COM_ELLETIA_PlayActivity2;
import com.elletia.easyvideojoiner.Activity.COM_ELLETIA_VideotypeActivity;
import com.elletia.easyvideojoiner.Adapter.COM_ELLETIA_VideoListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Runs each job from the app's launcher, on small clips made with the machine's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class JoinerTest {

    /**
     * Robolectric's application and its emulated external storage root; the clips and the app's
     * output folder all live beneath it.
     */
    Context context = RuntimeEnvironment.getApplication();
    File storage = Environment.getExternalStorageDirectory();
    /**
     * Files that the re-encoding step is expected to write; the tests check their size after
     * preparing and that they are deleted after joining or going back.
     */
    File temp1 = new File(storage, "Android/v1.mp4");
    File temp2 = new File(storage, "Android/v2.mp4");
    File a, b;

    @Before
    public void setUp() throws Exception {
        // The selection list is static and outlives each activity, so it is emptied before every
        // test.
        COM_ELLETIA_Utils.vSelected.clear();
        // The two sizes, 320x240 and 160x120, show that output dimensions come from the
        // re-encoding and not from the inputs.
        a = clip("Movies/a.mp4", "320x240");
        b = clip("DCIM/b.mp4", "160x120");
        new File(storage, "notes.txt").createNewFile();
        // A device has this folder; the temp files go there.
        new File(storage, "Android").mkdirs();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Never throws: stderr is merged into the output, and a nonzero exit or an exception returns
     * the text prefixed with "failed: ". A missing ffmpeg therefore shows up as a failed equality
     * check rather than an error.
     */
    static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes()).trim();
            return process.waitFor() == 0 ? output : "failed: " + output;
        } catch (Exception e) {
            return "failed: " + e;
        }
    }

    File clip(String name, String size) {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        // testsrc generates a one-second test pattern at 5 frames per second, with no audio track.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=5", "-t", "1", file.getPath());
        return file;
    }

    static String size(File file) {
        // With csv=p=0:s=x each stream prints as WIDTHxHEIGHT, so a file with a single video
        // stream yields one line such as 720x800.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=width,height", "-of", "csv=p=0:s=x", file.getPath());
    }

    /**
     * Polls for up to 60 seconds. Each round idles the main looper so callbacks posted from a
     * background thread run, then sleeps 50 ms to let that thread progress.
     */
    static void await(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    Activity launch() throws Exception {
        // Starts whichever activity the manifest marks as launcher instead of naming a class, so
        // the tests begin where a user would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    Activity selectTwo() throws Exception {
        Activity activity = launch();
        GridView grid = activity.findViewById(R.id.gridView);
        // performItemClick with a null view fires the grid's click listener directly for positions
        // 0 and 1, with no layout needed.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        return activity;
    }

    // Goes on from the launcher with both clips; the re-encodings start.
    COM_ELLETIA_VideotypeActivity open() throws Exception {
        Activity select = selectTwo();
        select.findViewById(R.id.next).performClick();
        // getNextStartedActivity removes the intent recorded by the next button's startActivity,
        // and the next screen is built from that intent.
        Intent intent = shadowOf(select).getNextStartedActivity();
        return Robolectric.buildActivity(COM_ELLETIA_VideotypeActivity.class, intent).setup().get();
    }

    // Waits for both re-encodings to finish.
    COM_ELLETIA_VideotypeActivity prepare() throws Exception {
        COM_ELLETIA_VideotypeActivity activity = open();
        // Completion is detected through log entries under the tag FINISHED, one per re-encoding.
        await(() -> ShadowLog.getLogsForTag("FINISHED").size() == 2);
        return activity;
    }

    void join(COM_ELLETIA_VideotypeActivity activity, String expected) throws Exception {
        activity.findViewById(R.id.done).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still read it on the
        // following line.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(COM_ELLETIA_PlayActivity2.class.getName(), play.getComponent().getClassName());
        File output = new File(COM_ELLETIA_Utils.outputVideo);
        assertEquals(new File(COM_ELLETIA_Utils.path), output.getParentFile());
        assertTrue(output.getName().startsWith("VJoiner_"));
        assertEquals(expected, size(output));
        assertEquals("Video Joine Successfully..!", ShadowToast.getTextOfLatestToast());
        // A successful join is expected to remove both temp files and close this screen.
        assertFalse(temp1.exists() || temp2.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startListsEveryMp4UnderExternalStorage() throws Exception {
        Activity activity = launch();
        assertTrue(new File(COM_ELLETIA_Utils.path).isDirectory());
        GridView grid = activity.findViewById(R.id.gridView);
        // The two clips sit in different folders, Movies and DCIM, so this count also shows that
        // the scan recurses and that notes.txt is left out.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void tapsSelectVideosIntoTheStrip() throws Exception {
        Activity activity = selectTwo();
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        assertEquals(2, COM_ELLETIA_Utils.vSelected.size());
        assertTrue(COM_ELLETIA_Utils.vSelected.containsAll(Arrays.asList(a.getPath(), b.getPath())));
        // The strip lays out its rows only when the main looper runs, so the child views exist
        // only after this idle.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, strip.getChildCount());
    }

    @Test
    public void closeRemovesThatVideo() throws Exception {
        Activity activity = selectTwo();
        String first = COM_ELLETIA_Utils.vSelected.get(0);
        RecyclerView strip = activity.findViewById(R.id.recyclerView);
        shadowOf(getMainLooper()).idle();
        // Closing row 1 must leave only the entry that was at position 0.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.close).performClick();
        assertEquals(Arrays.asList(first), COM_ELLETIA_Utils.vSelected);
    }

    @Test
    public void nextNeedsTwoVideos() throws Exception {
        Activity activity = launch();
        GridView grid = activity.findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        activity.findViewById(R.id.next).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please select two videos", ShadowToast.getTextOfLatestToast());
        // A second tap brings the list to two, so the same click now opens the video type screen.
        grid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.next).performClick();
        assertEquals(COM_ELLETIA_VideotypeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prepareResizesBothClips() throws Exception {
        // Temp files left by an earlier run are replaced.
        Files.copy(b.toPath(), temp1.toPath());
        Files.copy(b.toPath(), temp2.toPath());
        prepare();
        // Whatever the input size, each temp file ends up 720x800.
        assertEquals("720x800", size(temp1));
        assertEquals("720x800", size(temp2));
    }

    @Test
    public void doneJoinsSideBySide() throws Exception {
        COM_ELLETIA_VideotypeActivity activity = open();
        // Done before both clips are re-encoded starts no join.
        activity.findViewById(R.id.done).performClick();
        // The count staying at two shows that the early tap started no run beyond the two
        // re-encodings.
        assertEquals(2, ShadowLog.getLogsForTag("Start").size());
        await(() -> ShadowLog.getLogsForTag("FINISHED").size() == 2);
        // Side by side doubles the width: 720 + 720 = 1440, by 800 high.
        join(activity, "1440x800");
        assertEquals(1, COM_ELLETIA_Utils.x);
    }

    @Test
    public void verticalJoinsStacked() throws Exception {
        COM_ELLETIA_VideotypeActivity activity = prepare();
        activity.findViewById(R.id.vrtical).performClick();
        // Stacked doubles the height: 800 + 800 = 1600, at 720 wide.
        join(activity, "720x1600");
    }

    @Test
    public void failedJoinKeepsTempFilesAndStaysOnScreen() throws Exception {
        COM_ELLETIA_VideotypeActivity activity = prepare();
        // Removing one input makes the join fail. The test expects the other temp file to stay, no
        // play screen to start and this screen to remain open.
        temp2.delete();
        activity.findViewById(R.id.done).performClick();
        await(() -> !ShadowLog.getLogsForTag("FAILURE").isEmpty());
        assertTrue(temp1.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backDeletesTempFiles() throws Exception {
        COM_ELLETIA_VideotypeActivity activity = prepare();
        // Leaving through back must clean up both temp files even when no join happened.
        activity.findViewById(R.id.back).performClick();
        assertFalse(temp1.exists() || temp2.exists());
    }

    @Test
    public void playPlaysTheJoinedVideo() throws Exception {
        // Any existing file serves as the path; the test checks only that the VideoView was handed
        // it.
        COM_ELLETIA_Utils.outputVideo = a.getPath();
        Activity activity = Robolectric.buildActivity(COM_ELLETIA_PlayActivity2.class).setup().get();
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals(COM_ELLETIA_Utils.outputVideo, shadowOf(video).getVideoPath());
    }

    @Test
    public void videoListAdapterBindsEachPath() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()));
        COM_ELLETIA_VideoListAdapter adapter = new COM_ELLETIA_VideoListAdapter(context, paths);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, new FrameLayout(context));
        // Row width follows the 242-of-1080 design rule in integer pixels: on a 720-pixel-wide
        // screen, 720 * 242 / 1080 = 161.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels * 242 / 1080,
                row.findViewById(R.id.layout_img).getLayoutParams().width);
        assertEquals(View.GONE, row.findViewById(R.id.image1).getVisibility());
    }
}
