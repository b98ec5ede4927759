/*
 * Runs the chat's multi-select mode by wiring a fragment, a list adapter, an action bar and an
 * input footer together. The constructor routes checkbox clicks on rows into the adapter's
 * selection set, and binds bar slot 0 to forwarding and slot 1 to favoriting. startMoreModel and
 * exitChattingMoreMode flip the shared flag and swap the footer and the bar. quitSearch and
 * performSearchModeClick keep the bar in step with the selection after a search. Selected ids
 * become messages from the database only when a bar action runs, and both actions do nothing until
 * setPresenter has supplied a presenter.
 */
package com.yuntongxun.plugin.im.ui.chatting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.presentercore.presenter.ChattingPresenter;
import com.yuntongxun.plugin.im.ui.chatting.fragment.ChattingFragment;
import com.yuntongxun.plugin.im.ui.chatting.view.CCPChattingFooter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select ("more") mode of the chat, entered from a message's long-press menu: the input
 * footer gives way to the forward/favorite bar, rows get checkboxes, and the bar acts on the
 * checked messages.
 */
public class ChattingMoreBtnBarHelper {

    private final ChattingFragment mFragment;
    private final ChattingFooterMoreBtnBar mMoreBtnBar;
    private final ChattingListAdapter mAdapter;
    private final CCPChattingFooter2 mFooter;
    /**
     * Not final and set later by setPresenter; while it is null, both bar actions return without
     * effect.
     */
    private ChattingPresenter mPresenter;
    /**
     * Only startMoreModel and exitChattingMoreMode change it; the search methods leave it as it
     * is.
     */
    private boolean mMoreMode = false;

    public ChattingMoreBtnBarHelper(ChattingFragment fragment, ChattingFooterMoreBtnBar moreBtnBar,
                                    ChattingListAdapter adapter, CCPChattingFooter2 footer) {
        mFragment = fragment;
        mMoreBtnBar = moreBtnBar;
        mAdapter = adapter;
        mFooter = footer;
        // Checkbox views must carry the message id as a Long tag; a click on a view with any other
        // tag is ignored.
        mAdapter.mSelectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Long) {
                    mAdapter.handleSelect((Long) v.getTag());
                    // Passes the new count after every toggle so the bar can update its enabled
                    // state.
                    mMoreBtnBar.canDisableBar(mAdapter.getSelectCount());
                }
            }
        };
        // Slot indices 0 and 1 pick the bar's buttons; swapping them swaps the two actions.
        mMoreBtnBar.setViewOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardSelected();
            }
        });
        mMoreBtnBar.setViewOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolved at click time, so an id whose message no longer loads is dropped
                // instead of failing.
                List<RXMessage> messages = getSelectedMessages();
                // Does nothing without a presenter, or when no selected id still resolves to a
                // message.
                if (mPresenter != null && !messages.isEmpty()) {
                    mPresenter.favoriteMessageList(mFragment.getActivity(), mFragment.getRecipients(), messages);
                }
            }
        });
    }

    public void setPresenter(ChattingPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Enters the mode with the long-pressed message already checked.
     */
    public void startMoreModel(RXMessage msg) {
        mMoreMode = true;
        // Clears any selection left from earlier use, so the count starts at 0 or 1.
        mAdapter.clearSelect();
        // Burn messages and messages without an id are not pre-checked, yet the mode still opens,
        // then with nothing selected.
        if (msg != null && msg.getId() != null && !msg.isBurnMessage()) {
            mAdapter.handleSelect(msg.getId());
        }
        mAdapter.setChoiceModel();
        // false hides the input footer; exitChattingMoreMode passes true to bring it back.
        mFragment.switchFooter(false);
        mMoreBtnBar.setVisibility(View.VISIBLE);
        // For example, long-pressing a normal message gives a count of 1 here, and long-pressing a
        // burn message gives 0.
        mMoreBtnBar.canDisableBar(mAdapter.getSelectCount());
        // Called after the flag is set, so anything built from isChattingMoreMode sees the new
        // mode.
        mFragment.triggerActionMenu();
    }

    public boolean isChattingMoreMode() {
        return mMoreMode;
    }

    public void exitChattingMoreMode() {
        mMoreMode = false;
        // Cleared on exit as well as on entry, so the adapter holds no checks outside the mode.
        mAdapter.clearSelect();
        // Paired with the setChoiceModel call made on entry.
        mAdapter.enableClickListener();
        mMoreBtnBar.setVisibility(View.GONE);
        mFragment.switchFooter(true);
        mFragment.triggerActionMenu();
    }

    /**
     * Back from the message search of the mode: the bar returns for the checked messages.
     */
    public void quitSearch() {
        // mMoreMode stays true, so the helper remains in multi-select after the search closes.
        mFragment.exitSearch();
        mMoreBtnBar.setVisibility(View.VISIBLE);
        mMoreBtnBar.canDisableBar(mAdapter.getSelectCount());
    }

    /**
     * A message picked in the search is checked.
     */
    public void performSearchModeClick(RXMessage msg) {
        // The same exclusion as on entry: burn messages and messages without an id cannot be
        // checked.
        if (msg == null || msg.getId() == null || msg.isBurnMessage()) {
            return;
        }
        // Skips ids already in the set, so picking a checked message again in the search does not
        // pass it to handleSelect a second time.
        if (!mAdapter.mSelect.contains(msg.getId())) {
            mAdapter.handleSelect(msg.getId());
        }
        mMoreBtnBar.setVisibility(View.VISIBLE);
        mMoreBtnBar.canDisableBar(mAdapter.getSelectCount());
    }

    private List<RXMessage> getSelectedMessages() {
        List<RXMessage> messages = new ArrayList<>();
        // The result follows the iteration order of mAdapter.mSelect, and that order is the order
        // in which messages are forwarded or favorited.
        for (Long id : mAdapter.mSelect) {
            // One database lookup per selected id; ids with no row are skipped.
            RXMessage message = DBECMessageTools.getInstance().getMessage(id);
            if (message != null) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Forwards the checked messages one by one or merged into one record, as the user picks.
     */
    private void forwardSelected() {
        final List<RXMessage> messages = getSelectedMessages();
        // getActivity is checked because the dialog needs an activity, and a detached fragment
        // returns null.
        if (mPresenter == null || messages.isEmpty() || mFragment.getActivity() == null) {
            return;
        }
        // Item order matters: which is 0 for one-by-one and 1 for merged, and which == 1 is passed
        // on as the merge flag.
        String[] items = {mFragment.getString(R.string.chatting_forward_one_by_one),
                mFragment.getString(R.string.chatting_forward_merged)};
        new AlertDialog.Builder(mFragment.getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the list captured before the dialog opened, so checks changed while
                        // it is showing are not included.
                        mPresenter.forwardMultiMessage(mFragment.getActivity(), mFragment.getRecipients(),
                                messages, which == 1);
                    }
                })
                .show();
    }
}
