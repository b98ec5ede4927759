/*
 * Shows the video and image messages of one conversation in a four-column grid grouped under date
 * titles. initView reads the session id from the arguments, loads the conversation and its media
 * messages, turns them into title and thumbnail PhotoDataBean rows, and attaches
 * VideoHistoryAdapter with this fragment as its click listener. A tap opens the video player or
 * image gallery with a preview animation; a long press opens a menu to forward, favorite or
 * delete. A confirmed delete reloads the messages from the stored conversation, rebuilds the row
 * list in place and attaches a fresh adapter.
 */
package com.yuntongxun.plugin.im.ui.history;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECVideoMessageBody;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.UITabFragment;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.tools.ImagePreViewMgr;
import com.yuntongxun.plugin.common.view.recycleview.GridSpacingItemDecoration;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.chatting.ECImageGalleryPagerActivity2;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoHistoryGridFragment extends UITabFragment implements VideoHistoryAdapter.OnVideoClickListener {


    private static final String TAG = "RongXin.VideoHistoryGridFragment";

    public static final String EXTRA_TALKER = "extra_talker";
    private RecyclerView recyclerView;
    private List<RXMessage> list;

    /**
     * Same values as the adapter's row types and the type passed to PhotoDataBean: 1 for a title,
     * 0 for a thumbnail.
     */
    private int TYPE_TITLE = 1;
    private int TYPE_PHOTO = 0;
    private VideoHistoryAdapter adapter;
    private List<PhotoDataBean> photoDataBeanList;
    private RXConversation conversation;
    private RXContentMenuHelper mMenuHelper;

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_history_fragment;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup runs here, once the activity exists, since the grouping and the adapter both
        // use getActivity().
        initView();

    }


    @Override
    public void onReleaseTabUI() {
    }

    @Override
    public void onTabFragmentClick() {
    }

    private void initView() {
        // Reads the same key as EXTRA_TALKER; an empty session id, or one with no stored
        // conversation, returns before any adapter is attached, leaving the grid empty.
        String talker = getArguments().getString("extra_talker");
        if ((talker.isEmpty())) {
            return;
        }
        this.conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(talker);
        if (conversation == null) {
            return;
        }

        // The grouping below compares each message only with the one before it, so messages with
        // equal date labels must come back adjacent from this query to share one title.
        list = DBECMessageTools.getInstance().queryVideoMsgsCursor(conversation.getId());
        photoDataBeanList = new ArrayList<>();

        // Each message yields one thumbnail row, preceded by a title row when it is the first or
        // its DateUtil label differs from the previous message's. With labels A, A, B the rows are
        // title A, photo, photo, title B, photo: five rows for three messages.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                photoDataBeanList.add(new PhotoDataBean(list.get(i), 1));
                photoDataBeanList.add(new PhotoDataBean(list.get(i), 0));
            }
            if (i > 0 &&
                    DateUtil.getHistoryVideoTime(getActivity(), list.get(i - 1).getMsgTime())
                            .equals(DateUtil.getHistoryVideoTime(getActivity(), list.get(i).getMsgTime()))) {
                photoDataBeanList.add(new PhotoDataBean(list.get(i), 0));
            }
            if (i > 0 && !DateUtil.getHistoryVideoTime(getActivity(), list.get(i - 1).getMsgTime())
                    .equals(DateUtil.getHistoryVideoTime(getActivity(), list.get(i).getMsgTime()))) {
                photoDataBeanList.add(new PhotoDataBean(list.get(i), 1));
                photoDataBeanList.add(new PhotoDataBean(list.get(i), 0));
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // The column count here must match the span count of the layout manager below, or spacing
        // and titles will not line up.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 8, true));

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all four spans so each date starts a new line, thumbnails take
                // one; adapter is read when the layout asks, which happens after it is assigned
                // below.
                return adapter.getItemViewType(position) == TYPE_TITLE ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        adapter = new VideoHistoryAdapter(getActivity(), photoDataBeanList, this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onVideoClick(RXMessage rxMessage, View view) {
        if (rxMessage != null) {

            // Video bodies go to the sight player, opened by class name; every other body is cast
            // to ECFileMessageBody and opened in the image gallery.
            if (rxMessage.getBody() instanceof ECVideoMessageBody) {
                ECVideoMessageBody sightMessageBody = (ECVideoMessageBody) rxMessage.getBody();

                File file = sightMessageBody.getLocalUrl() != null ? new File(sightMessageBody.getLocalUrl()) : null;

                Intent intent = new Intent();
                intent.putExtra("com.yuntongxun.rongxin.msgId", rxMessage.getMsgId());
                // The local path is used only if it ends in .mp4 and the file exists, otherwise
                // the player gets the remote URL; the null check comes first, so file is never
                // used when it is null.
                if (sightMessageBody.getLocalUrl() != null && sightMessageBody.getLocalUrl().endsWith(".mp4") && file.exists()) {
                    intent.putExtra("com.yuntongxun.rongxin.sightUrl", sightMessageBody.getLocalUrl());
                } else {
                    intent.putExtra("com.yuntongxun.rongxin.sightUrl", sightMessageBody.getRemoteUrl());
                }
                intent.setClassName(getActivity(), "com.yuntongxun.plugin.im.ui.sight.SightVideoPlayUI");
                // A local path that is not an .mp4 but contains "thumb_" is also sent as a
                // thumbnail path; the thumbnail URL is sent in every case.
                if (sightMessageBody.getLocalUrl() != null && !sightMessageBody.getLocalUrl().endsWith(".mp4") && sightMessageBody.getLocalUrl().contains("thumb_")) {
                    intent.putExtra("com.yuntongxun.rongxin.sighThumbnailPath", sightMessageBody.getLocalUrl());
                }
                intent.putExtra("com.yuntongxun.rongxin.sighThumbnailUrl", sightMessageBody.getThumbnailUrl());
                ImagePreViewMgr.startPreViewAnimationActivity(this.getActivity(), view,
                        intent);
            } else {
                String fileExist = ((ECFileMessageBody) rxMessage.getBody()).getLocalUrl();
                // Nothing opens when the image has no local path; the gallery receives only the
                // message id and loads the rest itself.
                if (fileExist != null && !fileExist.isEmpty()) {
                    Intent intent = new Intent(getActivity(), ECImageGalleryPagerActivity2.class);
                    intent.putExtra("message_id", rxMessage.getMsgId());
                    ImagePreViewMgr.startPreViewAnimationActivity(this.getActivity(), view,
                            intent);
                }

            }
        }
    }

    @Override
    public void onLongImageClick(final RXMessage rxMessage, View view) {
        showMenu(rxMessage);
    }


    private void showMenu(final RXMessage message) {
        // The helper is created once and reused; both listeners are replaced on each call so the
        // menu acts on the message just long-pressed.
        if (mMenuHelper == null) {
            mMenuHelper = new RXContentMenuHelper(this.getActivity());
        }
        mMenuHelper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
            public void OnCreateActionMenu(ActionMenu menu) {
                // The first argument is the item id that the selection switch below dispatches on.
                menu.add(1, R.string.menu_send_to_friend);
                menu.add(2, R.string.menu_favorite);
                menu.add(3, R.string.menu_delete);
            }
        });
        mMenuHelper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
            public void OnActionMenuSelected(MenuItem item, int index) {
                switch (item.getItemId()) {
                    case 1:
                        ForwardHelper.getInstance().startForwardSingleMessage(getActivity(), message);
                        return;
                    case 2:
                        IMPluginManager.getManager().favoriteECMessage(getActivity(), message.toMessage());
                        return;
                    // Deletion waits for confirmation in deleteVideoOrImage; nothing is removed
                    // until that dialog's listener runs.
                    case 3:
                        deleteVideoOrImage(message);
                    default:
                }
            }
        });
        mMenuHelper.show();
    }

    private void deleteVideoOrImage(final RXMessage msg) {
        RXAlertDialog dialog = RXDialogMgr.showDialog(this.getActivity(), null, getString(R.string.app_delete_tips), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A message without a server msgId is deleted by its local id; the delete by msgId
                // then runs in either case, followed by removal of its stored file.
                if (BackwardSupportUtil.isNullOrNil(msg.getMsgId())) {
                    DBECMessageTools.getInstance().delMessage(msg.getId().longValue());
                }
                DBECMessageTools.getInstance().delMessage(msg.getMsgId());
                DBECMessageTools.getInstance().deleteMessageFile(msg);
                // Rows are rebuilt from a fresh query with the same grouping as initView, so a
                // change to the grouping rules has to be made in both places.
                list = DBECMessageTools.getInstance().queryVideoMsgsCursor(conversation.getId());
                photoDataBeanList.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        photoDataBeanList.add(new PhotoDataBean(list.get(i), 1));
                        photoDataBeanList.add(new PhotoDataBean(list.get(i), 0));
                    }
                    if (i > 0 &&
                            DateUtil.getHistoryVideoTime(getActivity(), list.get(i - 1).getMsgTime())
                                    .equals(DateUtil.getHistoryVideoTime(getActivity(), list.get(i).getMsgTime()))) {
                        photoDataBeanList.add(new PhotoDataBean(list.get(i), 0));
                    }
                    if (i > 0 && !DateUtil.getHistoryVideoTime(getActivity(), list.get(i - 1).getMsgTime())
                            .equals(DateUtil.getHistoryVideoTime(getActivity(), list.get(i).getMsgTime()))) {
                        photoDataBeanList.add(new PhotoDataBean(list.get(i), 1));
                        photoDataBeanList.add(new PhotoDataBean(list.get(i), 0));
                    }
                }
                // photoDataBeanList was cleared and refilled in place, and a new adapter over it
                // is attached rather than notifying the old one.
                adapter = new VideoHistoryAdapter(getActivity(), photoDataBeanList, VideoHistoryGridFragment.this);
                recyclerView.setAdapter(adapter);
            }
        }, null);
        // When RXDialogMgr returns no dialog, nothing is shown and no deletion can happen.
        if (dialog != null) {
            dialog.show();
        }
    }

}
