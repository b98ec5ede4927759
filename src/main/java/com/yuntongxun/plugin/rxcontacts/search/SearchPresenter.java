/*
 * Runs an online employee search and delivers one page of results to an ISearchView. The network
 * callback checks the response; on success an RxJava task on the io scheduler fills each
 * employee's department name from the local department table, then the list and paging data reach
 * the view on the main thread. A non-success response and any error in that task both report
 * onOnlineSearchFaild, and every delivery is skipped when mView is null.
 */
package com.yuntongxun.plugin.rxcontacts.search;

import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.greendao3.helper.RXDepartment;
import com.yuntongxun.plugin.greendao3.helper.RXEmployee;
import com.yuntongxun.plugin.okhttp.SimpleCallBack;
import com.yuntongxun.plugin.okhttp.pbsbase.ResponseHead;
import com.yuntongxun.plugin.rxcontacts.dao.DBRXDepartmentTools;
import com.yuntongxun.plugin.rxcontacts.net.EnterpriseRequestUtils;
import com.yuntongxun.plugin.rxcontacts.net.bean.SearchEmployeeResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter<ISearchView> {

    /**
     * pageNo is passed through unchanged; the next page to request comes back through
     * onOnlineSearchComplete.
     */
    public void searchEmployeeOnine(String searchContent, String corpId, String pageNo){
        EnterpriseRequestUtils.searchContactOnline(searchContent, corpId, pageNo, new SimpleCallBack<SearchEmployeeResult>() {
            @Override
            public void onGetResult(ResponseHead responseHead, final SearchEmployeeResult searchEmployeeResult) {
                // Only status "000000" with a non-null body counts as success; anything else goes
                // to the failure branch.
                if ("000000".equals(responseHead.getStatusCode()) && searchEmployeeResult != null) {
                    final SearchEmployeeResult.PageBean page = searchEmployeeResult.getPage();
                    // The body runs on the io scheduler because it queries the database per
                    // employee; any exception thrown there reaches the error consumer below.
                    Observable.create(new ObservableOnSubscribe<List<RXEmployee>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<RXEmployee>> e) {
                            List<RXEmployee> dataList = page.getDataList();
                            if (null != dataList){
                                for (RXEmployee rxEmployee : dataList) {
                                    // The department is looked up by the employee's udid;
                                    // employees without a match keep their current department
                                    // name.
                                    RXDepartment department = DBRXDepartmentTools.getInstance().queryDepartment(rxEmployee.getUdid());
                                    if (null != department){
                                        rxEmployee.setDepartmentName(department.getDnm());
                                    }
                                }
                            }
                            // A null list is replaced by an empty one, so a successful delivery
                            // always carries a non-null list.
                            e.onNext(null != dataList ? dataList : new ArrayList<RXEmployee>());
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<RXEmployee>>() {
                                @Override
                                public void accept(List<RXEmployee> dataList) {
                                    // Only the string "1" marks that more pages exist.
                                    boolean hasNextPage = "1".equals(page.getHasNextPage());
                                    String nextPage = page.getNextPage();
                                    // mView is checked at delivery time, since it can be null by
                                    // the time the request and lookup finish.
                                    if (null != mView){
                                        mView.onOnlineSearchComplete(dataList, hasNextPage, nextPage);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable e) throws Exception {
                                    // Errors in the lookup are printed and reported to the view as
                                    // a failure.
                                    e.printStackTrace();
                                    if (null != mView){
                                        mView.onOnlineSearchFaild();
                                    }
                                }
                            });

                } else {
                    if (null != mView){
                        mView.onOnlineSearchFaild();
                    }
                }
            }
        });
    }
}
