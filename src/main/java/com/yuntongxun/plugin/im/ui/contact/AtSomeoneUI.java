/*
 * Reads the group's members from the local database and keeps those whose account is set and
 * differs from the signed-in user. It lists them under an everyone header row. A tap returns the
 * chosen account, or the group id for the header, as an OK result and closes the screen; back also
 * returns OK, but with no account extra.
 */
package com.yuntongxun.plugin.im.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.ui.ECSuperActivity;
import com.yuntongxun.plugin.emoji.EmojiconTextView;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXGroupMember;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.view.AtAllView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks whom a group message mentions (extra extra_group_id): everyone (the group id comes back)
 * or one member; the result carries the account as select_conv_user.
 */
public class AtSomeoneUI extends ECSuperActivity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String RESULT_SELECT_USER = "select_conv_user";

    private String mGroupId;
    /**
     * Holds the filtered members in list order. Member i appears at list position i + 1 because of
     * the header row.
     */
    private final List<RXGroupMember> mMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        setActionBarTitle(getString(R.string.ytx_select_at_someone));
        List<RXGroupMember> members = DBRXGroupMemberTools.getInstance().querySubGroupMembers(mGroupId, -1);
        if (members != null) {
            for (RXGroupMember member : members) {
                // Members without an account are dropped along with the user's own entry, so no
                // row returns a null account or mentions the sender.
                if (member.getVoipAccount() != null && !member.getVoipAccount().equals(AppMgr.getUserId())) {
                    mMembers.add(member);
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.at_someone_list);
        AtAllView allView = new AtAllView(this);
        allView.setAvatar(mGroupId);
        // The header is added before setAdapter, which ListView required for headers before API
        // 19.
        listView.addHeaderView(allView);
        listView.setAdapter(new MemberAdapter());
        listView.setOnItemClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ytx_activity_at_someone;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the header: everyone, answered with the group id.
        String account = position == 0 ? mGroupId : mMembers.get(position - 1).getVoipAccount();
        Intent intent = new Intent();
        // The caller reads the chosen account, or the group id for everyone, under this key.
        intent.putExtra(RESULT_SELECT_USER, account);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The chat clears its pending @ when nobody was picked.
        setResult(RESULT_OK, new Intent());
        // The result is set before super, because super finishes the activity and the result must
        // already be in place.
        super.onBackPressed();
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMembers.size();
        }

        @Override
        public RXGroupMember getItem(int position) {
            // Adapter positions exclude the header, so no offset is needed here, unlike in
            // onItemClick.
            return mMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and a reused row gets its avatar and name bound again below.
            if (convertView == null) {
                convertView = View.inflate(AtSomeoneUI.this, R.layout.at_someone_item, null);
            }
            RXGroupMember member = getItem(position);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.content);
            EmojiconTextView name = (EmojiconTextView) convertView.findViewById(R.id.at_someone_item_nick);
            IMPluginHelper.initAvatarBindCallBack(AtSomeoneUI.this, avatar, member.getVoipAccount());
            name.setText(member.getDisplayName());
            return convertView;
        }
    }
}
