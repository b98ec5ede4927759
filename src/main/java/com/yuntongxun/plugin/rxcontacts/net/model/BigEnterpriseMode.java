/*
 * Loads an enterprise's organization tree and searches its employees through
 * EnterpriseRequestUtils. It turns the JSON replies into RXDepartment, RXEmployee and
 * RXOrganization objects and writes them to the local department and employee tables. Organization
 * loads hand each reply to an io-thread Single that parses under a lock on this object and reports
 * to the listener on the Android main thread. The parsers share the ret flag, and results are kept
 * in list or rxOrganizationList so that a reply with no body can replay the last result. Both
 * search methods share one in-flight flag, so a search started while another is running is dropped
 * without any callback.
 */
package com.yuntongxun.plugin.rxcontacts.net.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.R;
import com.yuntongxun.plugin.rxcontacts.RXContactHelper;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXEmployeeTools;
import com.yuntongxun.plugin.rxcontacts.enterprise.stub.RXOrganization;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.BaseEnterpriseResponse;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchFriend;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BigEnterpriseMode  implements IEnterpriseMode{

    private final String TAG = LogUtil.getLogUtilsTag(BigEnterpriseMode.class);
    /**
     * Outcome of the most recent parseRXOrganization or parseJsonToBean call. Each parse resets it
     * to false first, and the reply handlers read it while still holding the lock on this object,
     * so they see the value from their own parse.
     */
    boolean ret = false;
    /**
     * Last organization list parsed by requestData or requestCorpInfo. It is the same list object
     * passed to onSuccess, and it is passed out again when a later reply has no body.
     */
    private List<RXOrganization> list;

    /**
     * True while a search request is in flight. It is set before the request and cleared in both
     * onGetResult and onFail. While it is true, searchFriend and searchFriendWithPage return at
     * once without calling the listener.
     */
    private boolean mSearching = false;
    /**
     * Zero-based page of the search run by searchFriend. A new keyword resets it to 0, and each
     * call with a null keyword advances it by one.
     */
    private int searchPage = 0;
    private final int searchPageSize = 20;

    /**
     * Keyword of the current searchFriend series, reused when the next page is asked for with a
     * null keyword.
     */
    private String mKeywords;

    /**
     * Last list parsed by getUserInfo. It is the same list object passed to the listener, and that
     * list is cleared right after onSuccess returns.
     */
    List<RXOrganization> rxOrganizationList;

    /**
     * Builds one RXDepartment per array object, in array order; a null or empty array gives an
     * empty list. getInteger and getLong give null for an absent key, while getIntValue gives 0,
     * so a missing dpid becomes 0.
     */
    private List<RXDepartment> parseDepartment(JSONArray departMentState) {
        List<RXDepartment> rxDepartments = new ArrayList<>();
        if (departMentState != null) {
            if (!departMentState.isEmpty()) {
                for (int i = 0; i < departMentState.size(); i++) {
                    JSONObject jBeans = departMentState.getJSONObject(i);
                    RXDepartment rx = new RXDepartment();
                    rx.setDnm(jBeans.getString("dnm"));
                    rx.setOrder(jBeans.getInteger("order"));
                    rx.setDshortName(jBeans.getString("dshortName"));
                    rx.setDid(jBeans.getLong("did"));
                    rx.setDpid(jBeans.getIntValue("dpid"));
                    rxDepartments.add(rx);
                }
            }
        }

        return rxDepartments;
    }

    /**
     * 1.先解析公司
     * 2.解析部门
     * 3.解析员工
     */
    private List<RXOrganization> parseRXOrganization(JSONObject response) {
        // Reads up to four arrays in the order compData, data, dept, personAll and appends their
        // entries to one list in that order, so companies come first and employees last. Only dept
        // and personAll entries are written to the local tables; compData and data entries are
        // only returned.
        List<RXOrganization> rxOrganizations = new ArrayList<>();
        List<RXDepartment> list = new ArrayList<>();
        List<RXEmployee> employees = new ArrayList<>();
        // Reset first so that ret reflects only this reply. compData, data and dept set it true
        // whenever their key is present, even with an empty array, while personAll sets it only
        // when it has at least one entry. A reply with none of these keys returns an empty list
        // and leaves ret false.
        ret = false;
        if (response.containsKey("compData")) {
            JSONArray departMentState = response.getJSONArray("compData");
            if (departMentState != null) {
                if (!departMentState.isEmpty()) {
                    for (int i = 0; i < departMentState.size(); i++) {
                        JSONObject item = departMentState.getJSONObject(i);
                        RXDepartment rx = new RXDepartment();
                        RXOrganization rxOrganization = new RXOrganization();
                        rx.setDnm(item.getString("compName"));
                        rx.setDid(item.getLong("compId"));
                        rx.setDpid(item.getIntValue("parentId"));
                        // Company entries reuse the department fields: compName, compId and
                        // parentId fill dnm, did and dpid, and didType "1" marks them.
                        rx.setDidType("1");
                        rxOrganization.setDepartment(rx);
                        // Type 0 marks a department-style entry; employee entries use type 1.
                        rxOrganization.setType(0);
                        rxOrganizations.add(rxOrganization);
                    }
                }
            }
            ret = true;
        }
        if (response.containsKey("data")) {
            JSONArray departMentState = response.getJSONArray("data");
            if (departMentState != null) {
                if (!departMentState.isEmpty()) {
                    for (int i = 0; i < departMentState.size(); i++) {
                        JSONObject item = departMentState.getJSONObject(i);
                        RXDepartment rx = new RXDepartment();
                        RXOrganization rxOrganization = new RXOrganization();
                        rx.setDnm(item.getString("dnm"));
                        rx.setOrder(item.getInteger("order"));
                        rx.setDshortName(item.getString("dshortName"));
                        rx.setDid(item.getLong("did"));
                        rx.setDpid(item.getIntValue("dpid"));
                        rxOrganization.setDepartment(rx);
                        rxOrganization.setType(0);
                        rxOrganizations.add(rxOrganization);
                    }
                }
            }
            ret = true;
        }
        if(response.containsKey("dept")) {
            JSONArray departMentState = response.getJSONArray("dept");
            if (departMentState != null) {
                if (!departMentState.isEmpty()) {
                    for (int i = 0; i < departMentState.size(); i++) {
                        JSONObject item = departMentState.getJSONObject(i);
                        RXDepartment rx = new RXDepartment();
                        RXOrganization rxOrganization = new RXOrganization();
                        rx.setDnm(item.getString("dnm"));
                        rx.setOrder(item.getInteger("order"));
                        rx.setDshortName(item.getString("dshortName"));
                        rx.setDid(item.getLong("did"));
                        rx.setDpid(item.getIntValue("dpid"));
                        rxOrganization.setDepartment(rx);
                        rxOrganization.setType(0);
                        // For dept entries, upLevel is the parent dpid; compData and data entries
                        // leave upLevel unset.
                        rxOrganization.setUpLevel(rx.getDpid());
                        rxOrganizations.add(rxOrganization);
                        list.add(rx);
                    }
                    // Stored in one batch after the loop, and only when the array has entries.
                    DBRXDepartmentTools.getInstance().insert(list,true);//添加到部门数据库
                }
            }
            ret = true;
        }

        if(response.containsKey("personAll")) {
            JSONArray departMentState = response.getJSONArray("personAll");
            if (departMentState != null) {
                if (!departMentState.isEmpty()) {
                    for (int i = 0; i < departMentState.size(); i++) {
                        JSONObject jBeans = departMentState.getJSONObject(i);
                        RXOrganization rxOrganization = new RXOrganization();
                        RXEmployee rxEmployee = new RXEmployee();
                        // Numeric ids are read with getIntValue and turned into strings, so a
                        // missing uid, udid, level or userStatus becomes "0" rather than null.
                        rxEmployee.setUid(String.valueOf(jBeans.getIntValue("uid")));
                        rxEmployee.setDepartmentName(jBeans.getString("dnm"));
                        rxEmployee.setSex(jBeans.getString("sex"));
                        rxEmployee.setIsl(jBeans.getString("isl"));
                        rxEmployee.setOaAccount(jBeans.getString("oaAccount"));
                        rxEmployee.setUdid(String.valueOf(jBeans.getIntValue("udid")));
                        rxEmployee.setUrl(jBeans.getString("url"));
                        rxEmployee.setFnm(jBeans.getString("fnm"));
                        rxEmployee.setUnm(jBeans.getString("unm"));
                        rxEmployee.setUp(jBeans.getString("up"));
                        rxEmployee.setSign(jBeans.getString("sign"));
                        rxEmployee.setLevel(String.valueOf(jBeans.getIntValue("level")));
                        rxEmployee.setPy(jBeans.getString("py"));
                        rxEmployee.setMail(jBeans.getString("email"));
                        rxEmployee.setMd5(jBeans.getString("md5"));
                        rxEmployee.setUserStatus(String.valueOf(jBeans.getIntValue("userStatus")));
                        rxEmployee.setAccount(jBeans.getString("account"));
                        rxEmployee.setMtel(jBeans.getString("mtel"));
                        rxEmployee.setVoip(jBeans.getString("voip"));
                        rxEmployee.setOnline(jBeans.getString("online"));
                        rxEmployee.setPersonLevel(jBeans.getString("personLevel"));
                        rxOrganization.setEmployee(rxEmployee);
                        rxOrganization.setType(1);
                        // udid always holds the decimal string built above, so this parse cannot
                        // fail; an employee without udid gets upLevel 0.
                        rxOrganization.setUpLevel(Integer.valueOf(rxEmployee.getUdid()));
                        // Each employee is also kept by RXContactHelper under its account, one
                        // call per entry, in addition to the batch table insert after the loop.
                        RXContactHelper.getInstance().saveRXEmployee(rxEmployee.getAccount(), rxEmployee);
                        employees.add(rxEmployee);
                        rxOrganizations.add(rxOrganization);
                    }
                    DBRXEmployeeTools.getInstance().insert(employees,true);
                    ret = true;
                }
            }
        }
        return rxOrganizations;
    }

    /**
     * Parses the data array as departments and the personAll array as employees, appending
     * departments first, and stores both in the local tables. Unlike parseRXOrganization, it
     * accepts a null response and then returns an empty list with ret false.
     */
    private List<RXOrganization> parseJsonToBean(JSONObject response) {
        List<RXOrganization> rxOrganizations = new ArrayList<>();
        List<RXDepartment> list = new ArrayList<>();
        List<RXEmployee> employees = new ArrayList<>();
        ret = false;
        // ret becomes true whenever data is present, even if the array is empty.
        if (response != null && response.containsKey("data")) {
            JSONArray departMentState = response.getJSONArray("data");
            if (departMentState != null) {
                if (!departMentState.isEmpty()) {
                    for (int i = 0; i < departMentState.size(); i++) {
                        JSONObject item = departMentState.getJSONObject(i);
                        RXDepartment rx = new RXDepartment();
                        RXOrganization rxOrganization = new RXOrganization();
                        rx.setDnm(item.getString("dnm"));
                        rx.setOrder(item.getInteger("order"));
                        rx.setDshortName(item.getString("dshortName"));
                        rx.setDid(item.getLong("did"));
                        rx.setDpid(item.getIntValue("dpid"));
                        rxOrganization.setDepartment(rx);
                        rxOrganization.setType(0);
                        // upLevel links each department to its parent dpid, and each employee
                        // below to its udid.
                        rxOrganization.setUpLevel(rx.getDpid());
                        rxOrganizations.add(rxOrganization);
                        list.add(rx);
                    }
                    DBRXDepartmentTools.getInstance().insert(list,true);//添加到部门数据库
                }
            }
            ret = true;
        }

        if(response != null && response.containsKey("personAll")) {
            JSONArray departMentState = response.getJSONArray("personAll");
            if (departMentState != null) {
                if (!departMentState.isEmpty()) {
                    for (int i = 0; i < departMentState.size(); i++) {
                        JSONObject jBeans = departMentState.getJSONObject(i);
                        RXOrganization rxOrganization = new RXOrganization();
                        RXEmployee rxEmployee = new RXEmployee();
                        rxEmployee.setUid(String.valueOf(jBeans.getIntValue("uid")));
                        rxEmployee.setDepartmentName(jBeans.getString("dnm"));
                        rxEmployee.setSex(jBeans.getString("sex"));
                        rxEmployee.setIsl(jBeans.getString("isl"));
                        rxEmployee.setOaAccount(jBeans.getString("oaAccount"));
                        rxEmployee.setUdid(String.valueOf(jBeans.getIntValue("udid")));
                        rxEmployee.setUrl(jBeans.getString("url"));
                        rxEmployee.setFnm(jBeans.getString("fnm"));
                        rxEmployee.setUnm(jBeans.getString("unm"));
                        rxEmployee.setUp(jBeans.getString("up"));
                        rxEmployee.setSign(jBeans.getString("sign"));
                        rxEmployee.setLevel(String.valueOf(jBeans.getIntValue("level")));
                        rxEmployee.setPy(jBeans.getString("py"));
                        rxEmployee.setMail(jBeans.getString("email"));
                        rxEmployee.setMd5(jBeans.getString("md5"));
                        rxEmployee.setUserStatus(String.valueOf(jBeans.getIntValue("userStatus")));
                        rxEmployee.setAccount(jBeans.getString("account"));
                        rxEmployee.setMtel(jBeans.getString("mtel"));
                        rxEmployee.setVoip(jBeans.getString("voip"));
                        rxEmployee.setOnline(jBeans.getString("online"));
                        rxEmployee.setPersonLevel(jBeans.getString("personLevel"));
                        rxOrganization.setEmployee(rxEmployee);
                        rxOrganization.setType(1);
                        rxOrganization.setUpLevel(Integer.valueOf(rxEmployee.getUdid()));
                        RXContactHelper.getInstance().saveRXEmployee(rxEmployee.getAccount(), rxEmployee);
                        employees.add(rxEmployee);
                        rxOrganizations.add(rxOrganization);
                    }
                    DBRXEmployeeTools.getInstance().insert(employees,true);
                    // ret is set here only for a non-empty personAll. A reply holding nothing but
                    // an empty personAll therefore leaves ret false, and requestData then calls no
                    // listener method.
                    ret = true;
                }
            }
        }
        return rxOrganizations;
    }

    /**
     * Builds one RXEmployee per search-result entry without touching the database or
     * RXContactHelper; callers store the list themselves. Unlike the personAll parsers, it reads
     * user status from the status key. Ids missing from an entry become "0".
     */
    private List<RXEmployee> parseEmployee(JSONArray departMentState) {
        List<RXEmployee> rxEmployees = new ArrayList<>();
        if (departMentState != null) {
            if (!departMentState.isEmpty()) {
                for (int i = 0; i < departMentState.size(); i++) {
                    JSONObject jBeans = departMentState.getJSONObject(i);
                    RXEmployee rx = new RXEmployee();
                    rx.setUid(String.valueOf(jBeans.getIntValue("uid")));
                    rx.setDepartmentName(jBeans.getString("dnm"));
                    rx.setSex(jBeans.getString("sex"));
                    rx.setIsl(jBeans.getString("isl"));
                    rx.setOaAccount(jBeans.getString("oaAccount"));
                    rx.setUdid(String.valueOf(jBeans.getIntValue("udid")));
                    rx.setUrl(jBeans.getString("url"));
                    rx.setFnm(jBeans.getString("fnm"));
                    rx.setUnm(jBeans.getString("unm"));
                    rx.setUp(jBeans.getString("up"));
                    rx.setSign(jBeans.getString("sign"));
                    rx.setLevel(String.valueOf(jBeans.getIntValue("level")));
                    rx.setPy(jBeans.getString("py"));
                    rx.setMail(jBeans.getString("email"));
                    rx.setMd5(jBeans.getString("md5"));
                    rx.setPersonLevel(jBeans.getString("personLevel"));
                    rx.setUserStatus(String.valueOf(jBeans.getIntValue("status")));
                    rx.setAccount(jBeans.getString("account"));
                    rx.setMtel(jBeans.getString("mtel"));
                    rx.setVoip(jBeans.getString("voip"));
                    rx.setOnline(jBeans.getString("online"));
                    rxEmployees.add(rx);
                }
            }
        }
        return rxEmployees;
    }

    /**
     * Returns false without reading res.
     */
    @Override
    public boolean insertDepartmentNdEmployee(BaseEnterpriseResponse res) {
        return false;
    }

    /**
     * Searches in single mode with 20 results per page. A non-null q starts a new search, and a
     * null q asks for the next page of the last keyword.
     */
    public void searchFriend(String q, final OnSearchResponseListener listener) {
        searchFriend(q, SearchFriend.SERACH_SINGLE, searchPageSize, listener);
    }

    /**
     * Runs a paged search. A non-null q starts over at page 0 with that keyword, and a null q
     * moves on to the next page of mKeywords. For example, searching "li" and then calling twice
     * with null asks for pages 0, 1 and 2. Results are parsed, reported to the listener with a
     * hasMore flag and then written to the employee table.
     */
    public void searchFriend(String q, int searchMode, final int pageSize, final OnSearchResponseListener listener) {
        // A call made while a search is running is dropped, and the page counter is not advanced.
        if (mSearching) {
            return;
        }
        if (q != null) {
            searchPage = 0;
            mKeywords = q;
        } else {
            searchPage++;
        }
        mSearching = true;
        // The request always uses mKeywords, so a null q reuses the last keyword; before any
        // keyword has been given, that keyword is null.
        EnterpriseRequestUtils.searchFriend(mKeywords, searchMode, searchPage, pageSize,
                new SimpleCallBack<JSONObject>() {

                    @Override
                    public void onGetResult(ResponseHead head, JSONObject data) {
                        // Cleared before parsing, so the next search can start even if the steps
                        // below throw.
                        mSearching = false;
                        if (data != null && data.containsKey("data")) {
                            JSONArray array = data.getJSONArray("data");
                            List<RXEmployee> employees = parseEmployee(array);
                            int total = Integer.valueOf(data.getString("total"));
                            if (null != listener) {
                                // Compared with the rows requested up to this page. For example,
                                // pageSize 20 on page 0 with total 35 gives true, and total 12
                                // gives false.
                                boolean hasMore = total > (searchPage + 1) * pageSize && null != employees && !employees.isEmpty();
                                listener.onSuccess(mKeywords, employees, hasMore);
                            }
                            // Stored after the listener has been told, and only when the page had
                            // entries.
                            if (null != employees && !employees.isEmpty()) {
                                DBRXEmployeeTools.getInstance().insert(employees, true);
                            }
                        }
                    }

                    @Override
                    protected void onFail(Throwable err) {
                        mSearching = false;
                        // A failure whose message equals the comm_server_exception text is shown
                        // as a toast with that text; any other failure goes to the default
                        // SimpleCallBack handling. The listener's onFailure runs in both cases.
                        if (RongXinApplicationContext.getContext()
                                .getString(R.string.comm_server_exception).equals(err.getMessage())) {
                            ToastUtil.showMessage(err.getMessage());
                        } else {
                            super.onFail(err);
                        }
                        if(listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Fetches one given page without reading or changing searchPage or mKeywords, so the paging
     * state of searchFriend is left alone. It shares the mSearching flag, so it is dropped while
     * any search runs, and it blocks searchFriend while it runs.
     */
    public void searchFriendWithPage(final String q, int searchMode, final int pageSize, final int page, final OnSearchResponseListener listener) {
        if (mSearching) {
            return;
        }
        mSearching = true;
        EnterpriseRequestUtils.searchFriend(q, searchMode, page, pageSize,
                new SimpleCallBack<JSONObject>() {
                    @Override
                    public void onGetResult(ResponseHead head, JSONObject data) {
                        mSearching = false;
                        if (data != null && data.containsKey("data")) {
                            JSONArray array = data.getJSONArray("data");
                            List<RXEmployee> employees = parseEmployee(array);
                            int total = Integer.valueOf(data.getString("total"));
                            if (null != listener) {
                                // As in searchFriend, compared with the rows requested up to
                                // this page. For example, pageSize 10 on page 0 with total 10
                                // gives false.
                                boolean hasMore = total > (page + 1) * pageSize && null != employees && !employees.isEmpty();
                                listener.onSuccess(q, employees, hasMore);
                            }
                            if (null != employees && !employees.isEmpty()) {
                                DBRXEmployeeTools.getInstance().insert(employees, true);
                            }
                        }
                    }

                    @Override
                    protected void onFail(Throwable err) {
                        mSearching = false;
                        // Unlike searchFriend, every failure here goes to the default
                        // SimpleCallBack handling.
                        super.onFail(err);
                        if(listener != null) {
                            listener.onFailure();
                        }

                    }
                });
    }

    /**
     * Downloads the organization. An empty or null timestamp is sent as null; any other value must
     * parse as an int, or Integer.valueOf throws before the request is made. Departments and
     * employees are parsed with parseJsonToBean on an io thread, and the listener hears back on
     * the main thread.
     */
    public void requestData(String timestamp, final OnLoadDataResponseListener listener) {
        EnterpriseRequestUtils.downloadDepartInfo(TextUtils.isEmpty(timestamp) ? null : Integer.valueOf(timestamp),
                new SimpleCallBack<JSONObject>() {

                    @Override
                    public void onGetResult(ResponseHead head, final JSONObject data) {
                        if (data != null) {
                            // Collects this reply's result. Inside the lock it also becomes the
                            // shared list, so the same object is passed to onSuccess and kept for
                            // replay.
                            final List<RXOrganization> parsed = new ArrayList<>();
                            // The map runs on the io scheduler, so the network callback returns
                            // without waiting for the parse and the database writes.
                            Single.just(data).subscribeOn(Schedulers.io())
                                    .map(new Function<JSONObject, Boolean>() {
                                        @Override
                                        public Boolean apply(JSONObject data) throws Exception {
                                            if(data == null) {
                                                return false;
                                            }
                                            // The lock keeps two replies from parsing at once,
                                            // because each parse writes ret and list. Reading ret
                                            // before leaving the lock ties the result to this
                                            // parse.
                                            synchronized (BigEnterpriseMode.this) {
                                                parsed.addAll(parseJsonToBean(data));
                                                list = parsed;
                                                return ret;
                                            }
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            LogUtil.e("requestData end");
                                            LogUtil.i(TAG, "handle big enterprise result: %b", aBoolean);
                                            // A false result calls neither onSuccess nor
                                            // onFailure. Errors thrown while parsing are
                                            // printed and reported through onFailure.
                                            if(aBoolean && listener != null) {
                                                listener.onSuccess(parsed);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            if(listener != null) {
                                                listener.onFailure();
                                            }
                                        }
                                    });
                        } else {
                            // Without a reply body, the last parsed list is reported again if the
                            // last parse set ret; otherwise no listener method is called.
                            LogUtil.e("requestData end");
                            LogUtil.i(TAG, "handle big enterprise result: %b", ret);
                            if (ret && listener != null) {
                                listener.onSuccess(list);
                            }
                        }

                    }

                    @Override
                    protected void onFail(Throwable err) {
                        // super.onFail runs first, and then the listener hears of the failure.
                        super.onFail(err);
                        if(listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Fetches one page of people through getUserInfo and parses it with parseJsonToBean on an io
     * thread. Unlike requestData, it calls the listener whatever ret is. hasNextPage is true
     * whenever the page produced at least one entry, so an empty page ends paging.
     */
    public void getUserInfo(Integer uid, int level, int pageSize, final OnRXEmployeeResponseListener listener) {
        EnterpriseRequestUtils.getUserInfo(uid, level, pageSize,
                new SimpleCallBack<JSONObject>() {
                    @Override
                    public void onGetResult(ResponseHead head, final JSONObject data) {
                        if (data != null && data.containsKey("personTotal")) {
                            int personTotal = data.getInteger("personTotal");
                            Integer.valueOf(personTotal);
                        }

                        if(data != null) {
                            final List<RXOrganization> parsed = new ArrayList<>();
                            Single.just(data).subscribeOn(Schedulers.io())
                                    .map(new Function<JSONObject, Boolean>() {
                                        @Override
                                        public Boolean apply(JSONObject data) throws Exception {
                                            if(data == null) {
                                                return false;
                                            }
                                            synchronized (BigEnterpriseMode.this) {
                                                parsed.addAll(parseJsonToBean(data));
                                                // rxOrganizationList and parsed are the same object,
                                                // so the clear after onSuccess also empties the
                                                // cached list.
                                                rxOrganizationList = parsed;
                                                return ret;
                                            }
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            LogUtil.e("requestData end");
                                            LogUtil.i(TAG, "handle big enterprise result: %b", aBoolean);
                                            if(listener != null) {
                                                // Departments and people both count. For example, a
                                                // page with 3 departments and 17 people gives a
                                                // 20-entry list and true, and a page with neither
                                                // gives false.
                                                boolean isHasNextPage = !(parsed == null || parsed.isEmpty());
                                                listener.onSuccess(parsed, isHasNextPage);
                                                if(parsed != null) {
                                                    // The list is emptied once onSuccess returns, so a
                                                    // listener that keeps it must copy it first.
                                                    parsed.clear();
                                                }
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                            if(listener != null) {
                                                listener.onFailure();
                                            }
                                        }
                                    });
                        } else {
                            LogUtil.e("requestData end");
                            // With no reply body, the cached list from the last parse is reported
                            // instead and then cleared in the same way.
                            if(listener != null) {
                                boolean isHasNextPage = !(rxOrganizationList == null || rxOrganizationList.isEmpty());
                                listener.onSuccess(rxOrganizationList, isHasNextPage);
                                if(rxOrganizationList != null) {
                                    rxOrganizationList.clear();
                                }
                            }
                        }

                    }

                    @Override
                    protected void onFail(Throwable err) {
                        super.onFail(err);
                        if(listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Fetches company info for the given signature and parses it with parseRXOrganization, which
     * also reads the company, department and people arrays. Results take the same path as in
     * requestData: the parse runs on the io thread under the lock, the main-thread callback fires
     * only when ret is true, and a null body replays the cached list.
     */
    public void requestCorpInfo(String signature, final OnLoadDataResponseListener listener) {
        EnterpriseRequestUtils.getCorpInfo(signature,
                new SimpleCallBack<JSONObject>() {

                    @Override
                    public void onGetResult(ResponseHead head, final JSONObject data) {
                        if(data != null) {
                            final List<RXOrganization> parsed = new ArrayList<>();
                            Single.just(data).subscribeOn(Schedulers.io())
                                    .map(new Function<JSONObject, Boolean>() {
                                        @Override
                                        public Boolean apply(JSONObject jsonObject) throws Exception {
                                            if(jsonObject == null) {
                                                return false;
                                            }
                                            synchronized (BigEnterpriseMode.this) {
                                                parsed.addAll(parseRXOrganization(jsonObject));
                                                list = parsed;
                                                return ret;
                                            }
                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            LogUtil.i(TAG, "handle big enterprise result: %b", aBoolean);
                                            if(aBoolean && listener != null) {
                                                listener.onSuccess(parsed);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            throwable.printStackTrace();
                                            if(listener != null) {
                                                listener.onFailure();
                                            }
                                        }
                                    });
                        } else {
                            // Replays the list and ret from the last parse, which may have come
                            // from requestData, since both methods share these fields.
                            if (ret && listener != null) {
                                listener.onSuccess(list);
                            }
                        }

                    }

                    @Override
                    protected void onFail(Throwable err) {
                        super.onFail(err);
                        if(listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    /**
     * Callback of requestData and requestCorpInfo. onSuccess gets the parsed mix of
     * department-style (type 0) and employee (type 1) entries, which for requestCorpInfo includes
     * companies.
     */
    public interface OnLoadDataResponseListener {
        void onSuccess(List<RXOrganization> list);
        void onFailure();
    }

    /**
     * Callback of both search methods. keyword is the keyword the page belongs to, which for
     * searchFriend is the stored mKeywords.
     */
    public interface OnSearchResponseListener {
        void onSuccess(String keyword, List<RXEmployee> list, boolean hasNextPage);
        void onFailure();
    }

    /**
     * Callback of getUserInfo; the list passed to onSuccess is cleared as soon as it returns.
     */
    public  interface OnRXEmployeeResponseListener {
        void onSuccess(List<RXOrganization> list, boolean hasNextPage);
        void onFailure();
    }

    /**
     * 页面回调接口-主界面数据回调相关协议
     */
    public interface OnLoadDataResponsePluginListener {
        void onSuccess(List<RXOrganization> list);
        void onFailure(String errorMsg);
    }

    /**
     * 页面回调接口-通讯录相关协议
     */
    public interface OnRXEmployeeResponsePluginListener {
        void onSuccess(List<RXOrganization> list, boolean hasNextPage);
        void onFailure(String errorMsg);
    }

}
