/*
 * Searches the local database for contacts, groups and chat history and turns the rows into
 * SearchResultEntry items. The keyword-only search gathers a short preview of every category for
 * OnSearchListener, and the type-based search returns one full category to
 * OnFurtherSearchListener. Each category helper takes an isFull flag; in preview mode it passes a
 * limit of 4 to its query or stops its loop at four entries. Group search matches group names
 * first, then fills the remaining places with groups whose members match. locateChatHistory opens
 * a chat at a single message found by the chat-history search.
 */
package com.yuntongxun.plugin.search.ui.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.yuntongxun.plugin.greendao3.helper.RXDepartmentDao;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.greendao3.helper.RXEmployeeDao;
import com.yuntongxun.plugin.im.dao.bean.ECGroupDao;
import com.yuntongxun.plugin.im.dao.bean.RXConversation;
import com.yuntongxun.plugin.im.dao.bean.RXGroup;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.dao.bean.RXMessageDao;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECMessageTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXConversationTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBRXGroupMemberTools;
import com.yuntongxun.plugin.im.ui.chatting.ChattingActivity;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchManager {

    public interface OnSearchListener {
        void onSearchComplete(List<SearchResultEntry> contacts, List<SearchResultEntry> groups, List<SearchResultEntry> chatHistory);
    }

    public interface OnFurtherSearchListener {
        void onSearchComplete(List<SearchResultEntry> searchData, SearchResultEntry.Type type);
    }

    public static void search(final String keyword, final OnSearchListener listener){
        // The queries run on the io scheduler. Only delivery is posted to the main
        // thread. On an exception the stack trace is printed and the listener gets empty lists.
        Observable.create(new ObservableOnSubscribe<HashMap<Integer, List<SearchResultEntry>>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<Integer, List<SearchResultEntry>>> e) throws Exception {
                // Keys 0, 1 and 2 hold contacts, groups and chat history, and are read back in
                // that order when the listener is called.
                HashMap<Integer, List<SearchResultEntry>> map = new HashMap<>();
                map.put(0, searchContact(keyword, false));
                map.put(1, searchGroup(keyword, false));
                map.put(2, searchChatHistory(keyword, false));
                e.onNext(map);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HashMap<Integer, List<SearchResultEntry>>>() {
                    @Override
                    public void accept(HashMap<Integer, List<SearchResultEntry>> map) throws Exception {
                        if(listener != null){
                            listener.onSearchComplete(map.get(0), map.get(1), map.get(2));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if(listener != null){
                            listener.onSearchComplete(new ArrayList<SearchResultEntry>(), new ArrayList<SearchResultEntry>(), new ArrayList<SearchResultEntry>());
                        }
                    }
                });
    }

    /**
     * Searches one category in full. Trampoline runs the query on the calling thread, so the
     * database work blocks that thread, while the result is still handed over through the
     * main-thread scheduler.
     */
    public static void search(final String keyword, final SearchResultEntry.Type type, final OnFurtherSearchListener listener){
        Observable.create(new ObservableOnSubscribe<List<SearchResultEntry>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchResultEntry>> e) throws Exception {
                switch (type){
                    case CONTACT :
                        e.onNext(searchContact(keyword, true));
                        break;
                    case GROUP :
                        e.onNext(searchGroup(keyword, true));
                        break;
                    case CHAT_HISTORY :
                        e.onNext(searchChatHistory(keyword, true));
                        break;
                        // Any other type falls back to a full contact search.
                        default:
                            e.onNext(searchContact(keyword, true));
                }
            }
        }).subscribeOn(Schedulers.trampoline())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchResultEntry>>() {
                    @Override
                    public void accept(List<SearchResultEntry> searchData) throws Exception {
                        if(listener != null){
                            listener.onSearchComplete(searchData, type);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if(listener != null){
                            // On error the listener gets an empty list tagged with the requested
                            // type.
                            listener.onSearchComplete(new ArrayList<SearchResultEntry>(), type);
                        }
                    }
                });
    }

    /**
     * Reads account, name, mobile number, photo URL, photo MD5 and the up field from each row,
     * plus the department table's name column from the same cursor.
     */
    private static List<SearchResultEntry> searchContact(String keyword, boolean isFull){
        List<SearchResultEntry> list = new ArrayList<>();
        // Preview mode passes 4 as the limit and full mode passes -1.
        Cursor cursor = DBRXEmployeeTools.getInstance().queryCursor(keyword, true, false, isFull ? -1 : 4);
        if(cursor != null && cursor.getCount() > 0){
            while (cursor.moveToNext()){
                SearchResultEntry entry = new SearchResultEntry();
                entry.setId(cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Account.columnName)));
                entry.setName(cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Unm.columnName)));
                entry.setDescription(cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Mtel.columnName)));
                entry.setPhotoUrl(cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Url.columnName)));
                entry.setPhotoUrlMd5(cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Md5.columnName)));
                entry.setDepartmentName(cursor.getString(cursor.getColumnIndex(RXDepartmentDao.Properties.Dnm.columnName)));
                entry.setUp(cursor.getString(cursor.getColumnIndex(RXEmployeeDao.Properties.Up.columnName)));

                entry.setType(SearchResultEntry.Type.CONTACT);
                list.add(entry);
            }
        }

        // The cursor is closed whether or not it had rows.
        if(cursor != null){
            cursor.close();
        }

        return  list;
    }

    private static List<SearchResultEntry> searchGroup(String keyword, boolean isFull){
        List<SearchResultEntry> list = new ArrayList<>();
        Cursor cursor = DBECGroupTools.getInstance().getSearchResult(keyword, isFull?-1:4);
        if(cursor != null && cursor.getCount() > 0){
            while (cursor.moveToNext()){
                SearchResultEntry entry = new SearchResultEntry();
                entry.setId(cursor.getString(cursor.getColumnIndex(ECGroupDao.Properties.GroupId.columnName)));
                entry.setName(cursor.getString(cursor.getColumnIndex(ECGroupDao.Properties.Name.columnName)));

                entry.setType(SearchResultEntry.Type.GROUP);
                list.add(entry);
            }
        }
        if(cursor != null){
            cursor.close();
        }

        // In preview, member matches only fill the places left out of four: 2 name matches leave a
        // count of 2, and 4 name matches skip member search entirely. Full mode passes -1, which
        // searchGroupMember treats as no cap.
        if(isFull || list.size() <= 3){
            List<SearchResultEntry> searchGroupMemberList = searchGroupMember(list, keyword, isFull?-1: 4 - list.size());
            list.addAll(searchGroupMemberList);
        }
        return list;
    }

    /**
     * Looks through every stored group for a member matching keyword and returns one entry per
     * such group, described by the first matching member; a count of 0 or less means no limit.
     */
    private static List<SearchResultEntry> searchGroupMember(List<SearchResultEntry> excludeList, String keyword, int count){
        List<SearchResultEntry> searchGroupMemberList = new ArrayList<>();

        List<RXGroup> ecGroupList = DBECGroupTools.getInstance().getAllECGroup();
        for (RXGroup ecGroup : ecGroupList) {
            // Checked before each group, so the list never grows beyond a positive count.
            if(count > 0 && searchGroupMemberList.size() >= count){
                break;
            }
            // Groups already found by name are skipped; the match relies on SearchResultEntry
            // equality for an entry built only from the group id.
            if(excludeList.contains(new SearchResultEntry(ecGroup.getGroupId()))){
                continue;
            }
            String name = "";
            Cursor groupMemberCursor = DBRXGroupMemberTools.getInstance().getGroupMembersByCursorExceptSelf(ecGroup.getGroupId(), keyword);
            if(groupMemberCursor != null && groupMemberCursor.getCount() > 0 && groupMemberCursor.moveToFirst()){
                name = groupMemberCursor.getString(groupMemberCursor.getColumnIndex(RXEmployeeDao.Properties.Unm.columnName));
                String tel = groupMemberCursor.getString(groupMemberCursor.getColumnIndex(RXEmployeeDao.Properties.Mtel.columnName));
                // When the phone number matched rather than the name, the number is appended: name
                // "Li", tel "13800" and keyword "138" give "Li(13800)".
                if((TextUtils.isEmpty(name) || !name.contains(keyword)) && !TextUtils.isEmpty(tel) && tel.contains(keyword)){
                    name = name + "(" + tel + ")";
                }
            }

            if(groupMemberCursor != null){
                groupMemberCursor.close();
            }
            // Groups without a matching member row, or whose member name stays empty, produce no
            // entry.
            if(TextUtils.isEmpty(name)){
                continue;
            }
            SearchResultEntry entry = new SearchResultEntry();
            entry.setId(ecGroup.getGroupId());
            entry.setName(ecGroup.getName());
            entry.setDescription(name);

            entry.setType(SearchResultEntry.Type.GROUP);
            searchGroupMemberList.add(entry);
        }

        return searchGroupMemberList;
    }

    /**
     * Builds one entry for each recent conversation whose text messages match keyword, in the
     * order getRecentConversation returns them.
     */
    private static List<SearchResultEntry> searchChatHistory(String keyword, boolean isFull){
        List<SearchResultEntry> list = new ArrayList<>();

        List<String> recentConversationSessionIds = DBRXConversationTools.getInstance().getRecentConversation(false);
        for (String sessionId : recentConversationSessionIds) {
            // Preview mode stops once four conversations have matched; full mode checks every one.
            if(!isFull && list.size() >= 4){
                break;
            }
            // The sessions "ServiceNum" and "rx5" are never searched.
            if (sessionId.equals("ServiceNum")){
                continue;
            }
            RXConversation conversation = DBRXConversationTools.getInstance().queryConversionBySessionId(sessionId);
            if ("rx5".equals(conversation.getSessionId()))
                continue;
            Cursor cursor = DBECMessageTools.getInstance().queryTextMessage(keyword, conversation.getId());
            if(cursor != null && cursor.getCount() > 0){
                SearchResultEntry entry = new SearchResultEntry();
                entry.setId(sessionId);
                // Session ids starting with "g" take their name from the group table, and others
                // take name and photo from the employee record; an id not found falls back to the
                // session id as the name.
                if(sessionId.startsWith("g")){
                    RXGroup ecGroup = DBECGroupTools.getInstance().getECGroup(sessionId);
                    entry.setName(ecGroup != null ? ecGroup.getName() : sessionId);
                }else{
                    RXEmployee employee = RXContactHelper.getInstance().getRXEmployee(sessionId);
                    entry.setName(employee != null ? employee.getUnm() : sessionId);
                    entry.setPhotoUrl(employee == null ? "" : employee.getUrl());
                    entry.setPhotoUrlMd5(employee == null ? "" : employee.getMd5());
                }

                entry.setType(SearchResultEntry.Type.CHAT_HISTORY);
                // Number of matching messages; only when it is 1 are the message text and id
                // stored, which lets the results screen jump straight to that message.
                entry.setCount(cursor.getCount());
                if (cursor.getCount() == 1) {
                    if (cursor.moveToFirst()) {
                        entry.setDescription(cursor.getString(cursor.getColumnIndex(RXMessageDao.Properties.Text.columnName)));
                        entry.setMsgId(cursor.getString(cursor.getColumnIndex(RXMessageDao.Properties.MsgId.columnName)));
                    }
                }
                list.add(entry);


            }

            if(cursor != null){
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Opens the chat for sessionId positioned at msgId; if the message is no longer stored,
     * nothing happens.
     */
    public static void locateChatHistory(Context context, String sessionId, String contactName, String msgId){
        RXMessage ecMessage = DBECMessageTools.getInstance().getECMessage(msgId);
        if (ecMessage == null) {
            return;
        }

        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra("recipients", sessionId);
        intent.putExtra("contact_user", contactName);
        // The flag is true only for the "~ytxfa" session.
        intent.putExtra("is_file_transfer", "~ytxfa".equals(sessionId));
        intent.putExtra("locate_msg_id",ecMessage.getMsgId());
        context.startActivity(intent);
    }
}
