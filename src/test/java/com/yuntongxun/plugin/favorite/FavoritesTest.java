/*
 * Drives the favourites and personal-emoji features of the app under Robolectric and checks the
 * results both in the UI and in the stage server's store. Each test signs in through
 * MomentsTest.signIn and feeds in synthetic messages received by rx1001 from rx1002, or uploads a
 * picture. It then polls with Stage.await until the server's "collects" or "emojiPersons" records
 * reach an expected count, and looks for screens through the intents Robolectric records. The
 * sandbox keeps static state between tests, so favourite counts are taken relative to a snapshot
 * and emoji request flags are reset in a finally block.
 */
package com.yuntongxun.plugin.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obrevo.rsperson.Stage;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECLocationMessageBody;
import com.yuntongxun.ecsdk.im.ECPreviewMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.circle.MomentsTest;
import com.yuntongxun.plugin.favorite.dao.DBFavoriteTools;
import com.yuntongxun.plugin.favorite.ui.FavoriteDetailActivity;
import com.yuntongxun.plugin.favorite.ui.FavoriteListActivity;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.login.common.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import localserver.Store;

/** Favourites of chat messages, the favourite list, personal emoji and emoji packages. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @BeforeClass
    public static void startServer() {
        // Reaches the stage server once before any test and discards the result; later calls read
        // its store and url.
        Stage.server();
    }

    /**
     * Returns a fresh list of rx1001's favourite records that are not flagged deleted, so a
     * removed favourite lowers the count even if its record stays in the store. The copy is made
     * while holding the store's monitor, so other code synchronizing on the same store cannot
     * change it mid-iteration, and the caller can keep the list after the lock is released.
     */
    static List<JsonObject> collects() {
        Store store = Stage.server().store();
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store.where("collects", "account", "rx1001")) {
                if (!Store.flag(c, "deleted")) {
                    out.add(c);
                }
            }
            return out;
        }
    }

    static ECMessage received(ECMessage.Type type, String id) {
        ECMessage msg = ECMessage.createECMessage(type);
        // The nanoTime suffix makes every call produce a new id, e.g. "m-text-" followed by a
        // number, so repeated calls to favouriteChatMessages never reuse an id from an earlier
        // call.
        msg.setMsgId(id + "-" + System.nanoTime());
        msg.setFrom("rx1002");
        msg.setSessionId("rx1002");
        msg.setTo("rx1001");
        return msg;
    }

    /** Chat messages of each kind (their contents marked with `tag`) favourited through the chat's menu (IMPluginManager -> ChattingImpl). */
    static void favouriteChatMessages(MainActivity main, String tag) {
        // The tag is written into each message's content (text, URL query, file name, place title)
        // so a test can pick out its own favourites among any left by earlier tests. For example,
        // tag g2 gives the file name reportg2.pdf and the title Office g2.
        ECMessage text = received(ECMessage.Type.TXT, "m-text");
        text.setBody(new ECTextMessageBody("hello favourites " + tag));
        ECMessage image = received(ECMessage.Type.IMAGE, "m-image");
        ECImageMessageBody imageBody = new ECImageMessageBody();
        imageBody.setRemoteUrl(Stage.server().url() + "/files/moment_1.png?" + tag);
        imageBody.setFileName("moment_1.png");
        image.setBody(imageBody);
        ECMessage file = received(ECMessage.Type.FILE, "m-file");
        ECFileMessageBody fileBody = new ECFileMessageBody();
        fileBody.setRemoteUrl(Stage.server().url() + "/files/report.pdf?" + tag);
        fileBody.setFileName("report" + tag + ".pdf");
        fileBody.setFileExt("pdf");
        fileBody.setLength(1234);
        file.setBody(fileBody);
        ECMessage link = received(ECMessage.Type.RICH_TEXT, "m-link");
        ECPreviewMessageBody linkBody = new ECPreviewMessageBody();
        linkBody.setUrl("https://example.org/a?" + tag);
        linkBody.setTitle("A page");
        linkBody.setDescContent("about a");
        link.setBody(linkBody);
        ECMessage video = received(ECMessage.Type.VIDEO, "m-video");
        ECVideoMessageBody videoBody = new ECVideoMessageBody();
        videoBody.setRemoteUrl(Stage.server().url() + "/files/walk.mp4?" + tag);
        video.setBody(videoBody);
        // This duration is what the media grid later shows as the video's length: 2 seconds appear
        // as 00:02.
        video.setUserData("{\"duration\":2}");
        ECMessage place = received(ECMessage.Type.LOCATION, "m-place");
        // The latitude 39.9 is read back later from the map intent's extra.
        ECLocationMessageBody placeBody = new ECLocationMessageBody(39.9, 116.4);
        placeBody.setTitle("Office " + tag);
        place.setBody(placeBody);
        // All six messages go through the same favourite call, and nothing waits for the server
        // here, so callers must poll collects() for the outcome.
        for (ECMessage m : new ECMessage[]{text, image, file, link, video, place}) {
            IMPluginManager.getManager().favoriteECMessage(main, m);
        }
    }

    @Test
    public void chatMessagesBecomeFavourites() {
        MainActivity main = MomentsTest.signIn();
        // Counting first lets the assertions hold whatever favourites earlier tests left for
        // rx1001.
        int before = collects().size();
        favouriteChatMessages(main, "g1");
        // Waits up to 10 seconds for exactly six new non-deleted records, one for each message.
        assertTrue("six favourites stored", Stage.await(() -> collects().size() == before + 6, 10000));
        List<String> types = new ArrayList<>();
        for (JsonObject c : collects()) {
            types.add(Store.text(c, "type"));
        }
        // The type codes of all of rx1001's favourites must include these six. The media check in
        // the next test ties 2 to the picture and 5 to the video.
        assertTrue(types.containsAll(java.util.Arrays.asList("1", "2", "7", "3", "5", "8")));
        // a kind with no favourite form (a command message) is left alone
        ECMessage cmd = received(ECMessage.Type.CMD, "m-cmd");
        cmd.setBody(new ECTextMessageBody("cmd"));
        IMPluginManager.getManager().favoriteECMessage(main, cmd);
        // Nothing signals that a command message was ignored, so the test waits half a second and
        // then checks that the count has not changed.
        Stage.idle(500);
        assertEquals(before + 6, collects().size());
    }

    /** The row among the `count` favourites of `list` that shows `text`. */
    static View row(RecyclerView list, int count, String text) {
        // Starts at position 1 because position 0 is the list's header, and stops at count because
        // the position after the favourites is the footer. Each position is scrolled into view
        // before its holder is read.
        for (int i = 1; i <= count; i++) {
            list.scrollToPosition(i);
            Stage.idle(50);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (MomentsTest.find(item, text) != null) {
                return item;
            }
        }
        // Failing with AssertionError makes a missing row fail the test and names the text that
        // was searched for.
        throw new AssertionError("no favourite " + text);
    }

    @Test
    public void favouriteListFiltersOpensAndDeletes() {
        MainActivity main = MomentsTest.signIn();
        favouriteChatMessages(main, "g2");
        // Uses at least six rather than exactly six because earlier tests may already have stored
        // favourites.
        assertTrue(Stage.await(() -> collects().size() >= 6, 10000));
        Stage.idle(1000);
        // This count, taken after an extra second of idle, is the baseline for every later check
        // in this test.
        int before = collects().size();

        // 我的收藏 in the personal centre
        UserManager.getUserListener().onFavoriteClicked(main);
        // The click only requests the list screen; Robolectric records the intent, and the test
        // builds the activity from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteListActivity.class.getName(), next.getComponent().getClassName());
        FavoriteListActivity list = Robolectric.buildActivity(FavoriteListActivity.class, next).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // synced from the server into the FAVORITE table: header + favourites + footer
        assertTrue("list synced", Stage.await(() -> rows.getAdapter().getItemCount() == before + 2, 10000));
        // The local table must hold the same favourites as the server; the limit of 100 is enough
        // only while fewer than 100 exist.
        assertEquals(before, DBFavoriteTools.getInstance().queryFavoriteList(100, "").size());

        // search: a word of the text favourite finds it, a word of none shows the empty note
        list.findViewById(R.id.search_view).performClick();
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(com.yuntongxun.plugin.favorite.ui.FavoriteSearchActivity.class.getName(), search.getComponent().getClassName());
        android.app.Activity searching = Robolectric.buildActivity(com.yuntongxun.plugin.favorite.ui.FavoriteSearchActivity.class, search)
                .setup().get();
        android.widget.EditText word = searching.findViewById(R.id.input_search_et);
        // This phrase appears only in this test's text favourite, so a visible match proves the
        // search reached the local data.
        word.setText("favourites g2");
        Stage.idle(100);
        RecyclerView found = searching.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertNotNull(MomentsTest.find(found, "hello favourites g2"));
        word.setText("nothing like it");
        Stage.idle(100);
        assertEquals(View.VISIBLE, searching.findViewById(R.id.empty_tv).getVisibility());

        // the File row of the header shows the file favourite alone
        rows.scrollToPosition(0);
        Stage.idle(100);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_type_tv).performClick();
        Stage.idle(300);
        RecyclerView files = list.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView().findViewById(R.id.recyclerView);
        assertTrue(Stage.await(() -> MomentsTest.find(files, "reportg2.pdf") != null, 5000));
        // Popping the fragment brings the main list back so the next header row can be clicked.
        list.getSupportFragmentManager().popBackStackImmediate();

        // the Media row lists the picture and the video favourites
        rows.scrollToPosition(0);
        Stage.idle(100);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media_type_tv).performClick();
        Stage.idle(300);
        RecyclerView media = list.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView().findViewById(R.id.recyclerView);
        List<String> gridded = new ArrayList<>();
        // Pairs each grid item's type with its URL, e.g. "2" plus the server url plus
        // "/files/moment_1.png?g2" for the picture. The list is printed if the check fails.
        for (Object f : ((com.yuntongxun.plugin.favorite.adapter.MediaListAdapter) media.getAdapter()).getDatas()) {
            gridded.add(((com.yuntongxun.plugin.favorite.dao.bean.Favorite) f).getType() + ((com.yuntongxun.plugin.favorite.dao.bean.Favorite) f).getUrl());
        }
        assertTrue(gridded.toString(), gridded.contains("2" + Stage.server().url() + "/files/moment_1.png?g2")
                && gridded.contains("5" + Stage.server().url() + "/files/walk.mp4?g2"));
        assertNotNull("the video shows its length", MomentsTest.find(media, "00:02"));
        list.getSupportFragmentManager().popBackStackImmediate();

        // the place opens on the map, the text favourite its detail
        RecyclerView again = list.findViewById(R.id.recyclerView);
        // Only positions 1 to before are searched, the favourites between the header and the
        // footer.
        View place = row(again, before, "Office g2");
        place.performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals("com.yuntongxun.plugin.location.ui.RongXinProxyUI", map.getComponent().getClassName());
        // A tolerance of 1e-9 compares the latitude passed through the intent with the value set
        // on the message.
        assertEquals(39.9, map.getDoubleExtra("com.yuntongxun.rongxin.location_lat", 0), 1e-9);
        View text = row(again, before, "hello favourites g2");
        // The adapter position is kept because both later long presses fetch the holder again at
        // this position.
        int textRow = again.getChildAdapterPosition(text);
        text.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(FavoriteDetailActivity.class.getName(), detail.getComponent().getClassName());
        FavoriteDetailActivity shown = Robolectric.buildActivity(FavoriteDetailActivity.class, detail).setup().get();
        assertNotNull(MomentsTest.find(shown.getWindow().getDecorView(), "hello favourites g2"));

        // a long press forwards it to a chat picked in the forward picker
        routerOnThisApp();
        again.findViewHolderForAdapterPosition(textRow).itemView.performLongClick();
        Stage.idle(100);
        MomentsTest.choose(list.getString(R.string.app_forward));
        assertNotNull("the forward picker", Stage.awaitValue(() -> Stage.nextStarted(list,
                com.obrevo.rsperson.ui.activity.TransmitSelectContactActivity.class), 5000));
        // Sets rx1003 as the chat chosen in the picker. The check below expects the forwarded text
        // as the last message in that session, with SUCCESS status.
        com.obrevo.common_im.impl.ChattingImpl.setResult("rx1003");
        assertTrue("forwarded", Stage.await(() -> {
            com.yuntongxun.plugin.im.dao.bean.RXMessage last =
                    com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools.getInstance().getLastECMessage();
            return last != null && "hello favourites g2".equals(last.getText()) && "rx1003".equals(last.getSessionId())
                    && last.getMsgStatus() == ECMessage.MessageStatus.SUCCESS;
        }, 10000));

        // a long press deletes it on the server and in the list
        again.findViewHolderForAdapterPosition(textRow).itemView.performLongClick();
        Stage.idle(100);
        MomentsTest.choose(list.getString(R.string.app_delete));
        // A deleted favourite is flagged on the server, and collects() leaves it out, so the count
        // drops by exactly one.
        assertTrue("deleted", Stage.await(() -> collects().size() == before - 1, 10000));
    }

    /** The single chat with `who`, opened as the app opens it. */
    static com.yuntongxun.plugin.im.ui.chatting.ChattingActivity openChat(MainActivity main, String who) {
        // The chat is only requested here. Its intent is taken from the recorded starts and built
        // into an activity, then given 300 ms of idle so the chat's fragments settle.
        IMPluginManager.getManager().startSingChat(main, who);
        Intent intent = Stage.nextStarted(main, com.yuntongxun.plugin.im.ui.chatting.ChattingActivity.class);
        assertNotNull("chat opened", intent);
        com.yuntongxun.plugin.im.ui.chatting.ChattingActivity chat = Robolectric.buildActivity(
                com.yuntongxun.plugin.im.ui.chatting.ChattingActivity.class, intent).setup().get();
        Stage.idle(300);
        return chat;
    }

    /**
     * ARouter starts screens on the Application it was first set up with, which in this sandbox is the one of the
     * class's first test (later starts of the app find it set up): point it at this test's app.
     */
    static void routerOnThisApp() {
        // Writes the current application into _ARouter's static mContext field by reflection,
        // overriding whichever application was stored first in this sandbox.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(FavoritesTest.class.getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "mContext", org.robolectric.RuntimeEnvironment.getApplication());
    }

    static RecyclerView page(androidx.viewpager.widget.ViewPager pager, int i) {
        // Asks the FragmentPagerAdapter for the fragment at page i and takes its recycler_view.
        // Callers show the page and idle first so the fragment has a view.
        androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void chatPictureBecomesEmojiAndPanelsShowThem() throws Exception {
        MainActivity main = MomentsTest.signIn();
        // "add to emoji" on a chat picture (ChattingFragment's menu 9)
        java.io.File pic = new java.io.File(main.getCacheDir(), "smile.png");
        // A 16×16 bitmap written out as PNG gives a real picture file in the cache directory to
        // upload.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(16, 16, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The one-element array lets the anonymous callback hand the uploaded emoji to the polling
        // lambda, which can only read effectively final locals.
        final com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson[] added = new com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson[1];
        com.yuntongxun.plugin.emoji.presenter.EmojiPersonHelper.OnUploadEmojiCallback callback =
                new com.yuntongxun.plugin.emoji.presenter.EmojiPersonHelper.OnUploadEmojiCallback() {
                    @Override
                    public void onUploadEmojiSuccess(com.yuntongxun.plugin.emoji.dao.bean.EmojiPerson person) {
                        added[0] = person;
                    }

                    @Override
                    public void onUploadEmojiFailure() {
                    }
                };
        // a picture that is gone is not sent
        com.yuntongxun.plugin.emoji.presenter.EmojiPersonHelper.getInstance().uploadEmoji(pic.getPath() + ".gone", callback);
        // Two uploads are made but only one record is expected below, which shows that the path
        // ending in ".gone" added nothing.
        com.yuntongxun.plugin.emoji.presenter.EmojiPersonHelper.getInstance().uploadEmoji(pic.getPath(), callback);
        assertTrue("emoji added", Stage.await(() -> added[0] != null, 10000));
        // Exactly one emoji record for rx1001, the picture uploaded just above.
        assertEquals(1, Stage.server().store().where("emojiPersons", "account", "rx1001").size());

        // the chat's emoji panel (its smiley button): page 1 the user's own emoji (+ the add tile), then the company's package
        com.yuntongxun.plugin.im.ui.chatting.ChattingActivity chat = openChat(main, "rx1002");
        chat.findViewById(R.id.chatting_smiley_btn).performClick();
        Stage.idle(300);
        com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment talk = (com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment)
                chat.getSupportFragmentManager().findFragmentById(R.id.ccp_root_view);
        // The footer panel is reached through the fragment's fields and cast to a View so its
        // pager can be looked up by id.
        android.view.View panel = (android.view.View) talk.mChattingFooter.mChatFooterPanel;
        androidx.viewpager.widget.ViewPager pager = panel.findViewById(R.id.view_pager);
        // The pager reaches three pages only once the package page is added. The checks below use
        // page 1 for the user's own emoji and page 2 for the package.
        assertTrue("package page added", Stage.await(() -> pager.getAdapter().getCount() == 3, 10000));
        pager.setCurrentItem(1);
        Stage.idle(300);
        RecyclerView own = page(pager, 1);
        // Two items: the add tile at position 0 and the emoji uploaded above.
        assertTrue(Stage.await(() -> own.getAdapter().getItemCount() == 2, 5000));
        // the add tile picks a picture, which becomes the next emoji
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        own.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Returns the picture's Uri in the OUT_PUT extra as the picker's result. It should appear
        // as a third tile and a second server record.
        shadowOf(chat).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra("OUT_PUT", android.net.Uri.fromFile(pic)));
        assertTrue("picked emoji shown", Stage.await(() -> own.getAdapter().getItemCount() == 3, 10000));
        assertEquals(2, Stage.server().store().where("emojiPersons", "account", "rx1001").size());

        pager.setCurrentItem(2);
        Stage.idle(300);
        RecyclerView pkg = page(pager, 2);
        // The check pkg != own makes sure page 2 resolved to its own recycler and not page 1's;
        // the package is expected to hold three emoji.
        assertTrue(Stage.await(() -> pkg != own && pkg.getAdapter().getItemCount() == 3, 5000));
        // a tap on a package emoji sends its picture into the chat
        pkg.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue("emoji picture sent", Stage.await(() -> {
            android.widget.ListAdapter rows = talk.getListView().getAdapter();
            // Scans the chat's list adapter for any image message with SUCCESS status, which is
            // how the package emoji appears once sent.
            for (int i = 0; i < rows.getCount(); i++) {
                Object m = rows.getItem(i);
                if (m instanceof com.yuntongxun.plugin.im.dao.bean.RXMessage
                        && ((com.yuntongxun.plugin.im.dao.bean.RXMessage) m).getType() == ECMessage.Type.IMAGE
                        && ((com.yuntongxun.plugin.im.dao.bean.RXMessage) m).getMsgStatus() == ECMessage.MessageStatus.SUCCESS) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    @Test
    public void emojiPackagePageSurvivesRecreatingTheChat() {
        MainActivity main = MomentsTest.signIn();
        IMPluginManager.getManager().startSingChat(main, "rx1002");
        Intent intent = Stage.nextStarted(main, com.yuntongxun.plugin.im.ui.chatting.ChattingActivity.class);
        assertNotNull("chat opened", intent);
        org.robolectric.android.controller.ActivityController<com.yuntongxun.plugin.im.ui.chatting.ChattingActivity> controller =
                Robolectric.buildActivity(com.yuntongxun.plugin.im.ui.chatting.ChattingActivity.class, intent).setup();
        Stage.idle(300);
        // The try block lets the finally reset the static flags even when an assertion fails.
        try {
            controller.get().findViewById(R.id.chatting_smiley_btn).performClick();
            Stage.idle(300);
            androidx.viewpager.widget.ViewPager pager = controller.get().findViewById(R.id.view_pager);
            assertTrue("package page added", Stage.await(() -> pager.getAdapter().getCount() == 3, 10000));
            pager.setCurrentItem(2);
            Stage.idle(300);
            // a turn of the phone rebuilds the chat and its emoji pages from the saved state
            controller.recreate();
            Stage.idle(300);
            boolean rebuilt = false;
            // The |= keeps rebuilt true once any restored fragment is an EmojiPackageFragment.
            for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                rebuilt |= f instanceof com.yuntongxun.plugin.emoji.fragment.EmojiPackageFragment;
            }
            assertTrue("package page rebuilt", rebuilt);
        } finally {
            // the next test is a new process, which asks the server for the emoji lists again (the sandbox keeps statics)
            ReflectionHelpers.setStaticField(com.yuntongxun.plugin.emoji.presenter.EmojiPackagePresenter.class, "needRequestEmojiPackage", true);
            ReflectionHelpers.setStaticField(com.yuntongxun.plugin.emoji.presenter.EmojiPersonPresenter.class, "needRequestEmojiPerson", true);
        }
    }
}
