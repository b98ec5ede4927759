/*
 * Robolectric tests drive the publish, moment detail, user posts and picture viewer screens
 * against a local HTTP server, then check what reached the server's store or the app's local
 * tables. They reuse MomentsTest's helpers to sign in and open the timeline. openPublish, add and
 * send then move through the publish screen, and lastOwnMoment reads back the result. Robolectric
 * only records the intents of started screens, so each test builds the next activity from
 * getNextStartedActivity and hands results back by hand with receiveResult. Checks against
 * lastOwnMoment rely on a new moment getting a higher id than every earlier one.
 */
package com.yuntongxun.plugin.circle;

import static com.yuntongxun.plugin.circle.MomentsTest.openTimeline;
import static com.yuntongxun.plugin.circle.MomentsTest.row;
import static com.yuntongxun.plugin.circle.MomentsTest.serverMoment;
import static com.yuntongxun.plugin.circle.MomentsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.obrevo.rsperson.Stage;
import com.yuntongxun.plugin.circle.dao.DBPostTools;
import com.yuntongxun.plugin.gallery.picture.PictureInfo;
import com.yuntongxun.plugin.gallery.picture.ViewPictureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import localserver.Store;

/** Publishing, a moment's detail, a user's posts and the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class MomentScreensTest {

    @BeforeClass
    public static void startServer() {
        // Called for its effect alone, so the server exists before the first test of this class
        // signs in.
        Stage.server();
    }

    /** The newest moment of rx1001 in the server's store, or null. */
    static JsonObject lastOwnMoment() {
        // The scan holds the store's lock, the same lock serverMoment and the tests take, so rows
        // are not added while the table is being iterated.
        Store store = Stage.server().store();
        synchronized (store) {
            JsonObject last = null;
            for (JsonObject m : store.table("moments")) {
                // Keeps the rx1001 row with the largest id; with own rows of ids 4 and 9, the
                // result is the row with id 9.
                if ("rx1001".equals(Store.text(m, "account"))
                        && (last == null || m.get("id").getAsLong() > last.get("id").getAsLong())) {
                    last = m;
                }
            }
            return last;
        }
    }

    /**
     * Writes a solid-colour PNG of w by h pixels into the app's cache directory and returns that
     * file; a second call with the same name overwrites it at the same path, which
     * failedPublishCanBeTriedAgain relies on.
     */
    static File picture(String name, int w, int h, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The publish screen opened from the timeline's menu. */
    static PublishMomentActivity openPublish(MomentActivity timeline) {
        // The timeline's first menu item starts the publish screen; setup() runs it through
        // create, start and resume.
        shadowOf(timeline).clickMenuItem(0);
        Intent next = shadowOf(timeline).getNextStartedActivity();
        assertEquals(PublishMomentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PublishMomentActivity.class, next).setup().get();
    }

    /** Taps the add tile of the picture grid and the menu entry `title`; the screen started for its result. */
    static Intent add(PublishMomentActivity publish, int title) {
        GridView grid = publish.findViewById(R.id.imageGridView);
        // Lets the grid's adapter settle before its count is read.
        Stage.idle(100);
        // The add tile is the grid's last entry; with two pictures the count is 3 and the tile
        // sits at index 2.
        int addTile = grid.getAdapter().getCount() - 1;
        // getChildAt uses the same index as the adapter position, which holds only while the grid
        // is scrolled to its top.
        grid.performItemClick(grid.getChildAt(addTile), addTile, addTile);
        MomentsTest.choose(publish.getString(title));
        // The returned intent is the request that receiveResult later matches, so callers must
        // pass this same object back with the result.
        Intent started = shadowOf(publish).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    static void send(PublishMomentActivity publish) {
        // The publish screen's first menu item sends the moment.
        shadowOf(publish).clickMenuItem(0);
    }

    @Test
    public void publishTextPicturesInOrderAndPreviewRemoval() throws Exception {
        signIn();
        MomentActivity timeline = openTimeline(2);

        // nothing typed: send does nothing
        PublishMomentActivity publish = openPublish(timeline);
        // The baseline is 0 when rx1001 has no moment yet; an unchanged value after the idle shows
        // the empty send published nothing.
        long before = lastOwnMoment() == null ? 0 : lastOwnMoment().get("id").getAsLong();
        send(publish);
        Stage.idle(500);
        assertEquals(before, lastOwnMoment() == null ? 0 : lastOwnMoment().get("id").getAsLong());

        // text only
        ((TextView) publish.findViewById(R.id.shareContent)).setText("just words");
        send(publish);
        // Waits up to 10 s because the publish finishes asynchronously; the text must appear as
        // the content of rx1001's newest row.
        assertTrue("text published", Stage.await(() -> lastOwnMoment() != null
                && "just words".equals(Store.text(lastOwnMoment(), "content")), 10000));
        assertTrue(Stage.await(publish::isFinishing, 3000));
        // the timeline puts it first
        assertTrue(Stage.await(() -> "just words".contentEquals(
                ((TextView) row(timeline, 1, R.id.id_source_textview)).getText()), 5000));
        // its time taken from the server's reply, in milliseconds
        assertEquals("0 minutes ago", ((TextView) row(timeline, 1, R.id.shareTime)).getText().toString());

        // three pictures picked (wide, tall, square); the preview removes the square one
        publish = openPublish(timeline);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture("wide.png", 60, 20, 0xffcc0000)));
        picked.add(Uri.fromFile(picture("tall.png", 20, 60, 0xff00cc00)));
        picked.add(Uri.fromFile(picture("square.png", 30, 30, 0xff0000cc)));
        // Builds the album picker's reply by hand: the MEDIA_TYPE and OUT_PUT_IMAGES extras the
        // publish screen reads, with the URIs in picked order (wide, tall, square).
        Intent result = new Intent().putExtra("MEDIA_TYPE", 1024).putParcelableArrayListExtra("OUT_PUT_IMAGES", picked);
        shadowOf(publish).receiveResult(add(publish, R.string.select_photo_from_album), Activity.RESULT_OK, result);
        GridView grid = publish.findViewById(R.id.imageGridView);
        Stage.idle(100);
        // Position 2 is the third pick, the square picture, so the preview opens on it; no child
        // view is needed for the click.
        grid.performItemClick(null, 2, 2);
        Intent preview = shadowOf(publish).getNextStartedActivity();
        assertEquals(MomentPictureGalleryPagerActivity.class.getName(), preview.getComponent().getClassName());
        MomentPictureGalleryPagerActivity gallery = Robolectric.buildActivity(MomentPictureGalleryPagerActivity.class, preview)
                .setup().get();
        Stage.idle(100);
        // delIcon removes the picture on show, and exit() sets the gallery's result, which is then
        // forwarded to the publish screen.
        gallery.findViewById(R.id.delIcon).performClick();
        gallery.exit();
        shadowOf(publish).receiveResult(preview, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Three picks minus the one removed leaves two pictures, plus the add tile, for a count of
        // 3.
        assertEquals("2 pictures and the add tile", 3, grid.getAdapter().getCount());

        ((TextView) publish.findViewById(R.id.shareContent)).setText("two pictures");
        send(publish);
        assertTrue("pictures published", Stage.await(() -> "two pictures".equals(Store.text(lastOwnMoment(), "content")), 15000));
        // The store keeps the uploaded URLs in fileUrl in the order they were sent.
        List<String> urls = Store.texts(lastOwnMoment(), "fileUrl");
        assertEquals(2, urls.size());
        // the order picked: wide first, then tall
        assertTrue(isWide(urls.get(0)));
        assertFalse(isWide(urls.get(1)));
    }

    @Test
    public void failedPublishCanBeTriedAgain() throws Exception {
        signIn();
        MomentActivity timeline = openTimeline(2);
        PublishMomentActivity publish = openPublish(timeline);
        File pic = picture("later.png", 20, 20, 0xff888800);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(pic));
        shadowOf(publish).receiveResult(add(publish, R.string.select_photo_from_album), Activity.RESULT_OK,
                new Intent().putExtra("MEDIA_TYPE", 1024).putParcelableArrayListExtra("OUT_PUT_IMAGES", picked));
        ((TextView) publish.findViewById(R.id.shareContent)).setText("second try");
        // the picture is gone before it is sent: it can't be compressed, the publish fails and says so
        assertTrue(pic.delete());
        send(publish);
        assertTrue("failure shown", Stage.await(() -> publish.getString(R.string.publish_moment_failed)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        // A failed send leaves the screen open, with its text and picture, so the same send can
        // run again.
        assertFalse(publish.isFinishing());
        // the picture back, the same send goes through
        picture("later.png", 20, 20, 0xff888800);
        send(publish);
        assertTrue("published on the second try", Stage.await(() -> lastOwnMoment() != null
                && "second try".equals(Store.text(lastOwnMoment(), "content")), 10000));
        // Exactly one URL shows that the failed attempt left no extra upload on the stored moment.
        assertEquals(1, Store.texts(lastOwnMoment(), "fileUrl").size());
    }

    /**
     * Takes the text after the last '/' as the stored file's name (".../abc.png" gives "abc.png"),
     * decodes its bytes with ImageIO on the JVM and compares the sides: 60x20 gives true, 20x60
     * gives false.
     */
    static boolean isWide(String url) throws Exception {
        String name = url.substring(url.lastIndexOf('/') + 1);
        Store.StoredFile f = Stage.server().store().file(name);
        assertNotNull("uploaded " + url, f);
        java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(f.data));
        return img.getWidth() > img.getHeight();
    }

    @Test
    public void publishLinkAndVideo() throws Exception {
        signIn();
        MomentActivity timeline = openTimeline(2);
        // a link typed on the screen of the editor's "Share link" entry
        PublishMomentActivity publish = openPublish(timeline);
        // The "Share link" entry returns an intent; resolveActivity confirms the manifest declares
        // an activity that answers it.
        Intent link = add(publish, R.string.main_plug_share_link);
        // started by its name, as the system finds it
        assertNotNull(publish.getPackageManager().resolveActivity(link, 0));
        Activity share = Robolectric.buildActivity(com.yuntongxun.plugin.linkshare.activity.ShareUrlActivity.class, link)
                .setup().get();
        ((TextView) share.findViewById(R.id.share_url_et)).setText("https://example.org/news");
        ((TextView) share.findViewById(R.id.share_title_et)).setText("News");
        // The share screen's first menu item finishes it with a result, which is forwarded to the
        // publish screen as the answer to the link request.
        shadowOf(share).clickMenuItem(0);
        assertTrue(share.isFinishing());
        shadowOf(publish).receiveResult(link, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        send(publish);
        assertTrue("link published", Stage.await(() -> lastOwnMoment() != null
                && lastOwnMoment().get("msgType").getAsInt() == 5, 10000));
        assertEquals("News", Store.text(lastOwnMoment(), "subject"));
        assertTrue(Store.texts(lastOwnMoment(), "fileUrl").contains("https://example.org/news"));

        // a video shot with the camera
        publish = openPublish(timeline);
        // A 2048-byte file of zeros at a cache path; the result handed to the publish screen
        // carries only that path and type 1.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // Granting these permissions up front makes the video entry's permission checks pass in
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(publish).receiveResult(add(publish, R.string.ytx_menu_title_video), Activity.RESULT_OK,
                new Intent().putExtra("file_url", video.getAbsolutePath()).putExtra("type", 1));
        // the clip plays full screen before it is sent
        GridView grid = publish.findViewById(R.id.imageGridView);
        // The video takes tile 0; a click there opens the full-screen player rather than the
        // gallery.
        grid.performItemClick(null, 0, 0);
        Intent full = shadowOf(publish).getNextStartedActivity();
        assertEquals(VideoShowFullActivity.class.getName(), full.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(VideoShowFullActivity.class, full).setup().get().isFinishing());
        send(publish);
        // Waits up to 15 s for the newest own row to carry msgType 6.
        assertTrue("video published", Stage.await(() -> lastOwnMoment().get("msgType").getAsInt() == 6, 15000));
        List<String> urls = Store.texts(lastOwnMoment(), "fileUrl");
        assertEquals(1, urls.size());
        // and from the timeline in the IM's player
        assertTrue(Stage.await(() -> row(timeline, 1, R.id.iv_vidyo_img) != null, 5000));
        row(timeline, 1, R.id.iv_vidyo_img).performClick();
        Intent play = shadowOf(timeline).getNextStartedActivity();
        assertEquals("com.yuntongxun.plugin.im.ui.sight.SightVideoPlayUI", play.getComponent().getClassName());
        // Compares only from the last '/' onward, so for an uploaded URL ending in "/v.mp4" the
        // player's extra must end with "/v.mp4".
        assertTrue(play.getStringExtra("com.yuntongxun.rongxin.sightUrl").endsWith(urls.get(0).substring(urls.get(0).lastIndexOf('/'))));
    }

    @Test
    public void recycledVideoRowTakesNoLateCover() {
        // Seeds nine moments, newest last: the video with an existing cover goes in first, so it
        // ends at adapter position 9, below the header and eight newer rows.
        serverMoment("rx1002", "video far down", "moment_1.png");
        for (int i = 0; i < 7; i++) {
            serverMoment("rx1003", "in between " + i);
        }
        // This cover name matches no stored file, so the top row gets no cover of its own that
        // could resize it.
        serverMoment("rx1002", "video on top", "no_such_cover.png");
        // Sets msgType 6 on the two rows whose content starts with "video ", directly in the store
        // and under its lock.
        synchronized (Stage.server().store()) {
            for (JsonObject m : Stage.server().store().table("moments")) {
                if (Store.text(m, "content").startsWith("video ")) {
                    m.addProperty("msgType", 6);
                }
            }
        }
        signIn();
        MomentActivity timeline = openTimeline(9);
        RecyclerView list = timeline.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder top = list.findViewHolderForAdapterPosition(1);
        ViewGroup group = top.itemView.findViewById(R.id.rl_group);
        // The row group's width before the rebinds is the value the late cover must not change.
        int width = group.getLayoutParams().width;
        // a fast scroll binds the top row to the video far down and, before that cover comes, back
        list.getAdapter().bindViewHolder(top, 9);
        list.getAdapter().bindViewHolder(top, 1);
        // the late cover neither shows there nor sizes the row
        assertFalse(Stage.await(() -> group.getLayoutParams().width != width, 3000));
    }

    @Test
    public void deletedVideoLeavesNoDeleteOnTheEmptyTile() throws Exception {
        signIn();
        MomentActivity timeline = openTimeline(2);
        PublishMomentActivity publish = openPublish(timeline);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip2.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(publish).receiveResult(add(publish, R.string.ytx_menu_title_video), Activity.RESULT_OK,
                new Intent().putExtra("file_url", video.getAbsolutePath()).putExtra("type", 1));
        GridView grid = publish.findViewById(R.id.imageGridView);
        // The grid holds the video tile alone: no add tile next to a video.
        assertEquals(1, grid.getAdapter().getCount());
        // the video's delete removes it and leaves the empty tile to add again
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_video).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        // that tile holds nothing: no delete there (it would remove index 0 of the empty list)
        assertEquals(android.view.View.GONE, grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.delete_video).getVisibility());
    }

    /** Opens the posts of the author of the timeline's row `position` by the name; waits for `text` there. */
    static void openPosts(MomentActivity timeline, int position, String text) {
        // The author's name starts PostActivity; the intent is taken from the timeline because
        // Robolectric does not start it.
        row(timeline, position, R.id.nameTv).performClick();
        PostActivity posts = Robolectric.buildActivity(PostActivity.class, shadowOf(timeline).getNextStartedActivity())
                .setup().get();
        RecyclerView list = posts.findViewById(R.id.recyclerView);
        assertTrue(Stage.await(() -> MomentsTest.shows(list, text), 10000));
    }

    @Test
    public void postsOfOneUserKeepAnothersStored() {
        serverMoment("rx1003", "posts of the first");
        serverMoment("rx1002", "posts of the second");
        signIn();
        MomentActivity timeline = openTimeline(2);
        // Row 2 holds rx1003's older moment and row 1 rx1002's newer one; both pages open in turn
        // before the local table is checked.
        openPosts(timeline, 2, "posts of the first");
        openPosts(timeline, 1, "posts of the second");
        // the second user's page leaves the first user's posts stored
        assertFalse(DBPostTools.getInstance().getPostList("rx1003", 10, -1).isEmpty());
    }

    @Test
    public void detailPostsAndPictures() throws Exception {
        // This moment is older than the one sent next, so it ends up in row 2.
        serverMoment("rx1002", "two pictures", "moment_1.png", "moment_2.png");
        // sent by a colleague just now: the server gives its time in milliseconds
        long id = MomentsTest.as("rx1002", "send", MomentsTest.body("content", "detail me")).getAsJsonObject("data")
                .get("id").getAsLong();
        signIn();
        MomentActivity timeline = openTimeline(3);
        assertEquals("detail me", ((TextView) row(timeline, 1, R.id.id_source_textview)).getText().toString());
        assertEquals("0 minutes ago", ((TextView) row(timeline, 1, R.id.shareTime)).getText().toString());

        // the detail of a moment, as the message list opens it
        com.yuntongxun.plugin.circle.helper.MomentManager.startMomentDetailsActivity(timeline, id);
        Intent next = shadowOf(timeline).getNextStartedActivity();
        MomentDetailsActivity detail = Robolectric.buildActivity(MomentDetailsActivity.class, next).setup().get();
        assertTrue(Stage.await(() -> MomentsTest.find(detail.getWindow().getDecorView(), "detail me") != null, 10000));
        // an unknown moment closes its detail
        MomentDetailsActivity gone = Robolectric.buildActivity(MomentDetailsActivity.class,
                new Intent(timeline, MomentDetailsActivity.class).putExtra("extra_moment_id", 987654L)).setup().get();
        assertTrue(Stage.await(gone::isFinishing, 10000));

        // the author's name opens that user's posts
        row(timeline, 1, R.id.nameTv).performClick();
        next = shadowOf(timeline).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
        PostActivity posts = Robolectric.buildActivity(PostActivity.class, next).setup().get();
        RecyclerView list = posts.findViewById(R.id.recyclerView);
        assertTrue(Stage.await(() -> MomentsTest.shows(list, "detail me"), 10000));
        // under today's day
        Calendar today = Calendar.getInstance();
        // The day is shown as two digits, so the 5th gives "05"; Locale.US keeps the digits
        // Western.
        assertTrue(MomentsTest.shows(list, String.format(Locale.US, "%02d", today.get(Calendar.DAY_OF_MONTH))));
        // Calendar.MONTH is 0-based (January is 0), which matches index 0 of month_list.
        assertTrue(MomentsTest.shows(list, posts.getResources().getStringArray(R.array.month_list)[today.get(Calendar.MONTH)]));

        // the second of a moment's two pictures opens the viewer on it, the page dots following
        ViewGroup pictures = (ViewGroup) row(timeline, 2, R.id.multiImageView);
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(1).performClick();
        next = shadowOf(timeline).getNextStartedActivity();
        assertEquals(ViewPictureActivity.class.getName(), next.getComponent().getClassName());
        // The viewer receives both pictures and opens on page 1; the page dots follow the pager
        // when it moves back to page 0.
        ArrayList<PictureInfo> shown = next.getParcelableArrayListExtra("extra_selected_pictures");
        assertEquals(2, shown.size());
        ViewPictureActivity viewer = Robolectric.buildActivity(ViewPictureActivity.class, next).setup().get();
        assertFalse(viewer.isFinishing());
        ViewPager pager = viewer.findViewById(R.id.pager);
        ViewGroup dots = viewer.findViewById(R.id.ytx_page_control);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(1).isSelected());
        pager.setCurrentItem(0);
        assertTrue(dots.getChildAt(0).isSelected());
        assertFalse(dots.getChildAt(1).isSelected());
    }
}
