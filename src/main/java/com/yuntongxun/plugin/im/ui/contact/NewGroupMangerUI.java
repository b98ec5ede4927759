/*
 * Lets the user pick group members either as the single new owner or as extra administrators,
 * chosen by a boolean intent extra. Members are read from the local group member database into
 * pinyin-sorted SortModel rows, which a SortMemberAdapter draws; the adapter shares both the row
 * list and the selection set held here. Row clicks update that set. The action button stays
 * enabled only while the set is non-empty. The group service then performs the change, and a
 * successful call returns RESULT_OK and closes the screen. While started, the activity listens for
 * member sync events and rebuilds the list when its own group is synced.
 */
package com.yuntongxun.plugin.im.ui.contact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.dialog.RXAlertDialog;
import com.yuntongxun.plugin.common.common.menu.ActionMenuItem;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.common.ui.base.AlphabetScrollBar;
import com.yuntongxun.plugin.common.ui.base.RXDialogMgr;
import com.yuntongxun.plugin.common.ui.base.VerticalScrollBar;
import com.yuntongxun.plugin.common.view.LinearItemDecoration;
import com.yuntongxun.plugin.common.view.drawable.WaterMark;
import com.yuntongxun.plugin.common.view.drawable.WaterMarkUtils;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXUserSettingTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;
import com.yuntongxun.plugin.im.ui.group.model.GroupService;
import com.yuntongxun.plugin.im.ui.sort.PinyinComparator;
import com.yuntongxun.plugin.im.ui.sort.PinyinUtils;
import com.yuntongxun.plugin.im.ui.sort.SortMemberAdapter;
import com.yuntongxun.plugin.im.ui.sort.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Receives member sync callbacks from GroupMemberService and row clicks from SortMemberAdapter.
 */
public class NewGroupMangerUI extends ECSuperActivity implements
        GroupMemberService.OnSynsGroupMemberListener,
        SortMemberAdapter.OnViewClickListener{
    private static final String TAG = "NewGroupMangerUI";

    /**
     * Shared with the adapter. It is cleared and refilled in place rather than replaced, so the
     * adapter sees each reload without being given a new list.
     */
    private List<SortModel> sortModelList;
    /**
     * Holds the de-duplicated rows used once to build the letters of the alphabet bar.
     */
    private List<SortModel> tempSortModelList;
    private RecyclerView mListView;
    private AlphabetScrollBar mLetterScrollBar;
    private Animation mFadedInAnimation;
    private Animation mFadedOutAnimation;
    private EditText mSearchView;
    private boolean mIsShowNickName;
    /**
     * VoIP accounts of the selected members. The same instance is handed to the adapter, so
     * changes here show up as checked rows after a refresh.
     */
    private HashSet<String> mAlreadySelects;
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String EXTRA_GROUP_TYPE = "extra_group_type";
    private String mGroupId,mGroupName;
    private boolean load_username = true;
    private boolean group_manger_type = false;

    private boolean mSearching = false;
    private PinyinComparator pinyinComparator;
    /**
     * Toggles membership: an account already present is removed, otherwise it is added. For
     * example, with {A}, passing A gives {} and passing B gives {A, B}.
     */
    public void addAlreadySelect(String userName) {
        if (mAlreadySelects.contains(userName)) {
            mAlreadySelects.remove(userName);
        } else {
            mAlreadySelects.add(userName);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        mGroupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
        group_manger_type = getIntent().getBooleanExtra(EXTRA_GROUP_TYPE,false);//true:转让群主 false:设置管理员
        // Without a group id no member query can run, so the activity closes. The return keeps
        // initView from touching views and data for a group that does not exist.
        if (TextUtil.isEmpty(mGroupId)) {
            finish();
            return;
        }
        initLetterUIResourceRefs();
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the addListener in onStart, so sync callbacks stop arriving while the screen
        // is not visible.
        GroupMemberService.removeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GroupMemberService.addListener(this);
        // Asks for a fresh sync every time the screen starts; the result arrives through
        // onSynsGroupMember.
        GroupMemberService.synsGroupMember(mGroupId);
    }

    private LinearLayoutManager manager;
    private SortMemberAdapter adapter;


    private void initView() {
        // The title depends on the mode: owner transfer when group_manger_type is true,
        // administrator setting otherwise.
        setActionBarTitle(getText(group_manger_type?R.string.ytx_str_group_admin_select:R.string.str_group_admin_tip));
        sortModelList = new ArrayList<>();
        tempSortModelList = new ArrayList<>();
        pinyinComparator = new PinyinComparator();
        mIsShowNickName = DBRXUserSettingTools.getInstance().checkIsShowNickName(mGroupId);
        mSearchView = (EditText) findViewById(R.id.ytx_search_et);
        mListView = (RecyclerView) findViewById(R.id.chatroom_member_lv);
        WaterMark highWaterMark = WaterMarkUtils.getHighWaterMark(this,
                getResources().getColor(R.color.water_mark_low_bg),
                getResources().getColor(R.color.water_mark_low_content),
                (int) getResources().getDimension(R.dimen.size_big),
                (int) getResources().getDimension(R.dimen.watermark_hor_padding),
                (int) getResources().getDimension(R.dimen.watermark_ver_padding));

        if(highWaterMark!=null){
            mListView.setBackground(highWaterMark.getBitmapDrawable());
        }

        // Loads the first member list before the adapter exists; the null check in initScrollDatas
        // skips the notify on this first call.
        initScrollDatas();

        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        mListView.setLayoutManager(manager);
        LinearItemDecoration lineDecor = new LinearItemDecoration.Builder(this)
                .setSpan(1)
                .setColorResource(R.color.list_devider_color)
                .setShowLastLine(true)
                .build();
        mListView.addItemDecoration(lineDecor);
        // Must be created before the adapter, which keeps this reference for drawing selections.
        mAlreadySelects = new HashSet<String>();

        adapter = new SortMemberAdapter(this, sortModelList,mIsShowNickName,mAlreadySelects);
        adapter.setOnItemClickListener(this);
        mListView.setAdapter(adapter);

        //SlideBar 点击滚动
        removeDepucateMember();//去重
        if(!tempSortModelList.isEmpty()){
            // Slot 0 is reserved for the "!" marker, so n rows give n+1 letters. Two members under
            // Z give ["!", "Z", "Z"].
            String[] letter = new String[tempSortModelList.size()+1];

            letter[0] = "!" ;
            for (int i = 0; i < tempSortModelList.size(); i++) {
                SortModel s = tempSortModelList.get(i);

                letter[i+1] = s.getLetters();

            }
            LogUtil.e("自定义view","sortModelList");
            mLetterScrollBar.setOnLettersTouchListener(new VerticalScrollBar.OnLettersTouchListener() {
                @Override
                public void onLetter(String letter) {
                    // "!" jumps to the top of the list. Any other letter scrolls to the first row
                    // the adapter reports for that section character. A -1 means no row starts
                    // with that letter, and the list stays where it is.
                    if(letter.equals("!")){
                        manager.scrollToPositionWithOffset(0,0);
                    }else {
                        int position = adapter.getPositionForSection(letter.charAt(0));
                        if(position != -1){
                            manager.scrollToPositionWithOffset(position,0);
                        }
                    }
                }
            });
            LogUtil.e("letter","result--->"+ Arrays.toString(letter));
            mLetterScrollBar.setNoHeadLetters(letter);
            setAlphabetScrollBarEnabled(letter.length != 0);
        }
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke re-runs the database query with the current search text as the
                // filter, then refreshes the adapter.
                if (adapter != null) {
                    initScrollDatas();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        setActionMenuItem(1, getString(R.string.app_finish),new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // onActionMenuClick is true when nothing is selected, so the button does nothing
                // until at least one member is chosen.
                if (!onActionMenuClick()) {
                    if(group_manger_type){
                        setGroupOwer();
                    }else {
                        setGroupManger();
                    }
                }
                return true;
            }
        }, ActionMenuItem.ActionType.BUTTON);

        // The selection is still empty at this point, so the button starts out disabled.
        // onItemClick updates it after every click.
        setSingleActionMenuItemEnabled(1, !onActionMenuClick());


    }

    /**
     * Looks up the scroll bar only once; later calls keep the existing reference.
     */
    private void initLetterUIResourceRefs() {
        if (mLetterScrollBar == null) {
            mLetterScrollBar = (AlphabetScrollBar) findViewById(R.id.ytx_scroll_bar);
        }
    }

    /**
     * Does nothing when the bar view is missing. The two 200 ms animations are loaded on first use
     * and reused after that. An animation plays only when the visibility actually changes, so
     * repeated calls with the same flag cause no flicker.
     */
    public void setAlphabetScrollBarEnabled(boolean enable) {
        if(mLetterScrollBar != null) {
            // 初始化动画
            if(mFadedInAnimation == null) {
                mFadedInAnimation= AnimationUtils.loadAnimation(getActivity(),
                        R.anim.ytx_faded_in);
                mFadedInAnimation.setDuration(200);
            }
            if(mFadedOutAnimation == null) {
                mFadedOutAnimation = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.faded_out);
                mFadedOutAnimation.setDuration(200);
            }

            if(!enable) {
                if(mLetterScrollBar.getVisibility() != View.GONE) {
                    mLetterScrollBar.setVisibility(View.GONE);
                    mLetterScrollBar.startAnimation(mFadedOutAnimation);
                }
            } else {
                if(mLetterScrollBar.getVisibility() != View.VISIBLE) {
                    mLetterScrollBar.setVisibility(View.VISIBLE);
                    mLetterScrollBar.startAnimation(mFadedInAnimation);
                }
            }
        }
    }

    /**
     * Copies each row into tempSortModelList unless an equal one is already there. Equality comes
     * from SortModel.equals, and first-seen order is kept.
     */
    private void removeDepucateMember(){
        for(int i=0;i<sortModelList.size();i++){
            SortModel sortModel = sortModelList.get(i);
            if(!tempSortModelList.contains(sortModel)){
                tempSortModelList.add(sortModel);
            }
        }
    }

    public void setGroupOwer() {
        // Takes the first selected account. In owner mode a click clears the set before adding, so
        // at most one account is selected. The disabled button keeps this from running on an empty
        // set.
        final String account = toAlreadySelectContact().get(0);
        String content = getString(R.string.ytx_str_group_choose_admin_confirm, IMPluginHelper.initNickName(RongXinApplicationContext.getContext(), account));

        // The change is sent only after the user confirms the dialog, which names the chosen
        // member by display name. A null dialog means nothing is shown and nothing is sent.
        RXAlertDialog dialog = RXDialogMgr.showDialog(this, getString(R.string.app_tip), content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog stays up until the service answers; both callbacks dismiss
                // it.
                showPostingDialog(getString(R.string.im_changing_now), true);
                GroupService.updateGroupRole(mGroupId, account, new GroupService.GroupOptionCallback() {
                    @Override
                    public void onComplete(String groupId) {
                        dismissDialog();
                        Toast.makeText(NewGroupMangerUI.this, getString(R.string.ytx_str_group_admin_transfer_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(ECError error) {
                        dismissDialog();
                        Toast.makeText(NewGroupMangerUI.this, getString(R.string.ytx_str_group_admin_transfer_fail), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, null);
        if (dialog != null) {
            dialog.show();
        }

    }

    public void setGroupManger() {
        // Sends every selected account in one request. No progress dialog is shown here.
        GroupService.addGroupManger(mGroupId, toAlreadySelectContact(), new GroupService.GroupOptionCallback() {
            @Override
            public void onComplete(String groupId) {
                Toast.makeText(NewGroupMangerUI.this, getString(R.string.ytx_str_group_add_manger_success), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ECError error) {
                // A non-empty error message from the server is shown as is; otherwise a generic
                // failure text is used.
                String msg = error.errorMsg;
                if (TextUtil.isEmpty(msg)) {
                    Toast.makeText(NewGroupMangerUI.this, getString(R.string.ytx_str_group_add_manger_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewGroupMangerUI.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the selection into a list, skipping accounts that BackwardSupportUtil.isNullOrNil
     * reports. The order follows HashSet iteration, so it is not the on-screen order.
     */
    private ArrayList<String> toAlreadySelectContact() {
        ArrayList<String> contacts = new ArrayList<String>();
        for (String account : mAlreadySelects) {
            if (BackwardSupportUtil.isNullOrNil(account)) {
                continue;
            }
            contacts.add(account);
        }
        return contacts;
    }

    private void initScrollDatas() {
        sortModelList.clear();
        Cursor cursor = null;
        // In owner mode the query leaves out only the current user. In administrator mode it also
        // leaves out existing managers, so they cannot be picked again.
        if(group_manger_type){
             cursor = DBRXGroupMemberTools.getInstance().getGroupMembersByCursorExceptSelf(mGroupId,mSearchView.getText().toString());
        }else  {
             cursor = DBRXGroupMemberTools.getInstance().getGroupMembersByCursorExceptSelfAndManager(mGroupId,mSearchView.getText().toString());
        }

        List<RXGroupMember> groupMember = DBRXGroupMemberTools.getInstance().queryConditionGroupMembers(cursor,mGroupId);
            if(groupMember!=null&&groupMember.size()>0){
                for(int i =0; i<groupMember.size(); i++){
                    SortModel sortModel = new SortModel();
                    RXGroupMember  rxGroupMember = groupMember.get(i);
                    sortModel.setName(rxGroupMember.getDisplayName());
                    String pinYin = PinyinUtils.getPingYin(rxGroupMember.getDisplayName());
                    // 取首字母
                    String Fcharater = pinYin.substring(0, 1).toUpperCase();
                    if (Fcharater.matches("[A-Z]")) {
                        sortModel.setLetters(Fcharater.toUpperCase());
                    } else {
                        sortModel.setLetters("#");
                    }
                    sortModel.setRxGroupMember(rxGroupMember);
                    sortModelList.add(sortModel);
                }
                // Sorting after all rows are built keeps the order that the adapter's section
                // lookup and the letter bar depend on.
                Collections.sort(sortModelList, pinyinComparator);
            }
            if(adapter!=null){
               adapter.notifyDataSetChanged();
            }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_groupmanger_ui;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes sortModelList directly, which works because the adapter renders that
        // same list.
        RXGroupMember  rxGroupMember = sortModelList.get(position).getRxGroupMember();
        if(rxGroupMember== null){
            LogUtil.e(TAG,"RXGroupMember nil .");
            return ;
        }
        // Owner mode gives single choice: the set is cleared and the clicked account added.
        // Clicking A and then B leaves {B}, and clicking A twice leaves {A}. Rows with no VoIP
        // account and the current user are ignored.
        if (!TextUtils.isEmpty(rxGroupMember.getVoipAccount()) && !AppMgr.getUserId().equals(rxGroupMember.getVoipAccount()) && group_manger_type == true) {
            mAlreadySelects.clear();
            addAlreadySelect(rxGroupMember.getVoipAccount());
            if (adapter != null) {
                // Reloading the rows and notifying the adapter redraws the checked state from
                // mAlreadySelects.
                initScrollDatas();
                adapter.notifyDataSetChanged();
            }
        } else if (!TextUtils.isEmpty(rxGroupMember.getVoipAccount()) && !AppMgr.getUserId().equals(rxGroupMember.getVoipAccount()) && group_manger_type == false &&rxGroupMember.getRole() == 2) {
            addAlreadySelect(rxGroupMember.getVoipAccount());
            if (adapter != null) {
                initScrollDatas();
                adapter.notifyDataSetChanged();
            }
        }
        // Re-evaluated after every click, so the button turns off again once the last selection is
        // removed.
        setSingleActionMenuItemEnabled(1, !onActionMenuClick());
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onSynsGroupMember(String groupId) {
        // While mSearching is set, sync results are ignored so a search result list is not
        // overwritten.
        if (mSearching) {
            return;
        }
        // Sync events for other groups arrive through the same shared listener, so only an exact
        // match with this screen's group triggers a reload.
        if (groupId != null && mGroupId.equals(groupId)) {
            initScrollDatas();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Returns true when the selection is empty, counted after the null or empty filtering in
     * toAlreadySelectContact.
     */
    private boolean onActionMenuClick (){
        return toAlreadySelectContact().isEmpty();
    }

    private void filterData(String filterStr) {
    }
}
