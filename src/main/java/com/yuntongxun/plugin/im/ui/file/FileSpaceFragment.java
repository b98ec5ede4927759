/*
 * Shows a paged, searchable list of online documents and spreadsheets, grouped under per-day date
 * headers, and lets the user open, create, share, favorite, rename or delete them. Each fetch runs
 * through getFileSpaceList: the response rows are appended to listRequests, and the display list
 * FileList is then rebuilt from all accumulated rows. The adapter renders FileList. Search,
 * cancel, document creation and pull-up loading all reset or advance the shared page counter
 * before fetching. Actions from the row menu call the server first and change the local lists only
 * after a success reply.
 */
package com.yuntongxun.plugin.im.ui.file;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.plugin.common.RXConfig;
import com.yuntongxun.plugin.common.common.helper.RXContentMenuHelper;
import com.yuntongxun.plugin.common.common.menu.ActionMenu;
import com.yuntongxun.plugin.common.common.utils.DateUtil;
import com.yuntongxun.plugin.common.common.utils.JWTUtil;
import com.yuntongxun.plugin.common.common.utils.MD5Util;
import com.yuntongxun.plugin.common.common.utils.TextUtil;
import com.yuntongxun.plugin.common.common.utils.ToastUtil;
import com.yuntongxun.plugin.common.presentercore.presenter.BasePresenter;
import com.yuntongxun.plugin.common.ui.CCPFragment;
import com.yuntongxun.plugin.common.view.SubMenuHelper;
import com.yuntongxun.plugin.common.view.webview.WebOpenHelper;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.bean.RXMessage;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.net.IMRequestUtils;
import com.yuntongxun.plugin.im.net.model.FileSpaceListBean;
import com.yuntongxun.plugin.im.net.model.GetFileSpaceListRequest;
import com.yuntongxun.plugin.im.ui.file.adapter.FileSpaceListAdapter;
import com.yuntongxun.plugin.im.ui.transmit.ForwardHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileSpaceFragment extends CCPFragment implements View.OnClickListener, SubMenuHelper.OnMenuClickListener, FileSpaceListAdapter.OnFileSpaceClickListener {


    private RecyclerView recyclerView;
    private FileSpaceListAdapter adapter;
    private ImageView search_iv;
    private ImageView shaixuan_iv;

    private TextView cancel_btn;
    private TextView tip_tv;
    private EditText input_search_et;
    private View clearBtn;
    private RefreshLayout mRefreshLayout;
    /**
     * Holds the raw server rows from every page loaded so far for the current query. FileList is
     * always rebuilt from this list, so any reset must clear this list and set page back to 1
     * before fetching.
     */
    private int type = -1;
    private String downloadUrl = "";
    private String dataTime = "";
    private RXMessage message;
    private View search_layout;
    private View title_layout;

    private List<Integer> title = new ArrayList<>();
    private SubMenuHelper mFileSubMenuHelper;

    /**
     * Holds the last page requested, starting at 1. The load-more path increments it before the
     * request, and onFailure decrements it again when that request fails.
     */
    private int page = 1;
    /**
     * Holds the base address for documents. A document's URL is this base with its guid appended,
     * and the same URL is opened, shared and sent as message text.
     */
    private String URL = RXConfig.FILE_SPACE_RUL;
    private List<FileSpaceListBean> FileList;
    private List<GetFileSpaceListRequest.DataBean> listRequests;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views and listeners must exist before the first fetch, because its callback writes
        // into FileList and the adapter.
        init();
        getFileSpaceList(page, "");
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        search_iv = (ImageView) findViewById(R.id.search_iv);
        shaixuan_iv = (ImageView) findViewById(R.id.shaixuan_iv);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        input_search_et = (EditText) findViewById(R.id.input_search_et);
        clearBtn = findViewById(R.id.clear_btn);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.pull_down_view);
        // The two string ids in this list become the entries of the create menu. onMenuTypeClick
        // maps position 0 to a document and any other position to a sheet.
        title.add(R.string.str_document_space);
        title.add(R.string.str_table_space);
        search_layout = findViewById(R.id.search_layout);
        title_layout = findViewById(R.id.title_layout);
        LinearLayoutManager mlinearLayoutManager = new LinearLayoutManager(getActivity());
        mlinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mlinearLayoutManager);

        FileList = new ArrayList<>();
        listRequests = new ArrayList<>();
        adapter = new FileSpaceListAdapter(getActivity(), FileList, this);
        recyclerView.setAdapter(adapter);
        search_iv.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        shaixuan_iv.setOnClickListener(this);
        input_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 0 is the unspecified action that some keyboards send for Enter. When a
                // key event is present, only ACTION_DOWN is handled, so a single Enter press does
                // not start two searches. Returning false leaves the default editor handling in
                // place.
                if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissDialog();
                        clearBtn.setVisibility(TextUtils.isEmpty(v.getText().toString()) ? View.GONE : View.VISIBLE);
                        // Clearing the accumulated rows and going back to page 1 makes the results
                        // of the new keyword replace the old list instead of being appended to it.
                        listRequests.clear();
                        page = 1;
                        getFileSpaceList(page, v.getText().toString());
                    }
                }
                return false;
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                final int listSize = FileList.size();
                // The page is incremented before the call and the current search text is passed
                // again, so pull-up loading continues the same query. If the call fails, onFailure
                // rolls the increment back.
                getFileSpaceList(++page, input_search_et.getText().toString());
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_file_space_fragment;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    /**
     * Sends a freshly generated token with the request. The parameter page only selects which page
     * to fetch, while closeRefreshDailog and onFailure read the field of the same name.
     */
    private void getFileSpaceList(final int page, String keyWord) {
        String timeStamp = JWTUtil.JWTGenerate();
        IMRequestUtils.getFileSpaceList(timeStamp, page, keyWord, RXConfig.APP_ID, new Callback<GetFileSpaceListRequest>() {
            @Override
            public void onResponse(Call<GetFileSpaceListRequest> call, Response<GetFileSpaceListRequest> response) {
                boolean hasMore = false;
                if (response.isSuccessful() && response.body().getStatus().equals("200")) {
                    // A full page is taken as a sign that another page may exist. A reply of 50
                    // rows keeps loading enabled, and a reply of 20 rows marks the list as having
                    // no more data.
                    hasMore = response.body().getData().size() >= 50;
                    listRequests.addAll(response.body().getData());
                    // FileList is rebuilt from scratch on each success because date headers depend
                    // on neighbouring rows across page boundaries. Example: three rows updated on
                    // days A, A and B produce header A, item, item, header B, item, which is five
                    // entries.
                    FileList.clear();
                    // a date header entry (1) precedes the first item of each day, items themselves use 0
                    for (int i = 0; i < listRequests.size(); i++) {
                        if (i == 0) {
                            FileList.add(new FileSpaceListBean(listRequests.get(i), 1));
                            FileList.add(new FileSpaceListBean(listRequests.get(i), 0));
                        }
                        // Rows are grouped by the formatted text that DateUtil returns, not by the
                        // raw timestamp. Two times that format to the same string share one
                        // header.
                        if (i > 0 && DateUtil.getHistoryVideoTime(getActivity(), listRequests.get(i - 1).getUpdate_time()).equals(DateUtil.getHistoryVideoTime(getActivity(), listRequests.get(i).getUpdate_time()))) {
                            FileList.add(new FileSpaceListBean(listRequests.get(i), 0));
                        }
                        if (i > 0 && !DateUtil.getHistoryVideoTime(getActivity(), listRequests.get(i - 1).getUpdate_time()).equals(DateUtil.getHistoryVideoTime(getActivity(), listRequests.get(i).getUpdate_time()))) {
                            FileList.add(new FileSpaceListBean(listRequests.get(i), 1));
                            FileList.add(new FileSpaceListBean(listRequests.get(i), 0));
                        }
                    }
                }
                // Runs even when the reply is not a success with status "200". In that case the
                // lists are left unchanged and hasMore stays false, so loading is switched off.
                adapter.notifyDataSetChanged();
                closeRefreshDailog(hasMore);
            }

            @Override
            public void onFailure(Call<GetFileSpaceListRequest> call, Throwable t) {
                // Only a failed load-more moves the field back by one page, so the next pull-up
                // asks for the same page again. A failed first page leaves the field at 1.
                if (page > 1) {
                    FileSpaceFragment.this.page--;
                    mRefreshLayout.finishLoadMore();
                } else {
                    mRefreshLayout.finishRefresh();
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.search_iv) {
            search_layout.setVisibility(View.VISIBLE);
            title_layout.setVisibility(View.GONE);
        } else if (viewId == R.id.cancel_btn) {
            // Cancelling a search restores the title bar, empties the keyword and reloads page 1
            // without a filter.
            search_layout.setVisibility(View.GONE);
            title_layout.setVisibility(View.VISIBLE);
            input_search_et.setText("");
            listRequests.clear();
            page = 1;
            getFileSpaceList(1, "");
        } else if (viewId == R.id.clear_btn) {
            // Only the text is cleared here. The list keeps showing the last results until the
            // next search action is made.
            input_search_et.setText("");
        } else if (viewId == R.id.shaixuan_iv) {
            controlPlusSubMenu();
        }
    }

    /**
     * Creates the popup on first use and then toggles it: a tap while it is showing closes it, and
     * any other tap shows it anchored to the filter icon.
     */
    private void controlPlusSubMenu() {
        if (mFileSubMenuHelper == null) {
            mFileSubMenuHelper = new SubMenuHelper(getActivity(), this, title);
        }

        if (mFileSubMenuHelper.isShowing()) {
            mFileSubMenuHelper.dismiss();
            return;
        }
        mFileSubMenuHelper.setOnDismissListener(null);

        mFileSubMenuHelper.setLacation(shaixuan_iv, 0, 0);
        mFileSubMenuHelper.tryShow();
    }

    /**
     * Reads the page field, so it must run after the field reflects the request that just
     * finished. Page 1 ends a refresh. A later page ends the load-more when more data may exist,
     * and otherwise shows a no-more-data toast. In every case the no-more-data flag is set to the
     * opposite of isUp.
     */
    public void closeRefreshDailog(boolean isUp) {
        if (page == 1) {
            mRefreshLayout.finishRefresh();
        } else {
            if (isUp) {
                mRefreshLayout.finishLoadMore();
            } else {
                ToastUtil.showMessage(getString(R.string.comm_no_more_data));
            }
        }
        mRefreshLayout.setNoMoreData(!isUp);
    }


    @Override
    public void onMoreClick(final int position, final FileSpaceListBean fileSpaceListBean, View v) {
        try {
            // Header entries and empty entries carry no document, so no menu is offered for them.
            if(fileSpaceListBean == null || fileSpaceListBean.resultBean == null) {
                return;
            }
            RXContentMenuHelper helper = new RXContentMenuHelper(getActivity());
            helper.setOnCreateActionMenuListener(new ActionMenu.OnCreateActionMenuListener() {
                @Override
                public void OnCreateActionMenu(ActionMenu actionMenu) {
                    // These item ids (1 to 5) are the values that the switch below matches on.
                    actionMenu.add(1, R.string.app_share);
                    actionMenu.add(2, R.string.app_favorite);
                    actionMenu.add(3, R.string.app_rename);
                    actionMenu.add(4, R.string.ytx_img_preview_edit);
                    actionMenu.add(5, R.string.app_delete);
                }
            });
            helper.setOnActionMenuItemSelectedListener(new ActionMenu.OnActionMenuItemSelectedListener() {
                @Override
                public void OnActionMenuSelected(MenuItem menuItem, int i) {
                    switch (menuItem.getItemId()) {
                        case 1:
                            // Sharing forwards a text message whose body is the document URL.
                            message = CreatMessage(fileSpaceListBean, ECMessage.Type.TXT);
                            ForwardHelper.getInstance().startForwardSingleMessage(getActivity(), message);
                            break;
                        case 2:
                            message = CreatMessage(fileSpaceListBean, ECMessage.Type.TXT);
                            // For favorites, the sender is replaced with the document's creator.
                            // CreatMessage filled it with the rx_id.
                            message.setFrom(fileSpaceListBean.resultBean.getCreator());
                            IMPluginManager.getManager().favoriteECMessage(getActivity(), message.toMessage());
                            break;
                        case 3:
                            rename(position, fileSpaceListBean);
                            break;
                        case 4:
                            if (!TextUtil.isEmpty(fileSpaceListBean.resultBean.getGuid())) {
                                String url = URL + fileSpaceListBean.resultBean.getGuid();
                                WebOpenHelper.startOpenUrl(getActivity(), url);
                            }
                            break;
                        case 5:
                            delFileHistory(position, fileSpaceListBean);
                            break;

                    }

                }
            });
            helper.show();
        }catch (Exception e) {

        }

    }

    @Override
    public void onItemClick(final int position, final FileSpaceListBean fileSpaceListBean, View v) {
        // Documents without a guid have no URL, so taps on them do nothing.
        if (!TextUtil.isEmpty(fileSpaceListBean.resultBean.getGuid())) {
            String url = URL + fileSpaceListBean.resultBean.getGuid();
            WebOpenHelper.startOpenUrl(getActivity(), url);
        }
    }

    @Override
    public void onMenuTypeClick(int position) {
        String type = position == 0 ? "document" : "sheet";   //0是文档，1是表格
        String timeStamp = JWTUtil.JWTGenerate();
        IMRequestUtils.createFileDocument(timeStamp, type, getString(R.string.str_file_title), RXConfig.APP_ID, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Creation counts as successful only when the status string equals "200.0", which
                // is a different literal from the "200" that the list request checks.
                if (response.isSuccessful() && response.body().getString("status").equals("200.0")) {
                    // The list is reset to an unfiltered page 1 so the new document appears in it.
                    // The document is also opened straight away.
                    listRequests.clear();
                    page = 1;
                    getFileSpaceList(1, "");
                    String guid = response.body().getJSONObject("data").getString("guid");
                    if (!TextUtil.isEmpty(guid)) {
                        String url = URL + guid;
                        WebOpenHelper.startOpenUrl(getActivity(), url);
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    /**
     * Builds an RXMessage in memory and also stores it in the message field. The message id is the
     * MD5 of the guid, so the same document always gives the same id. The body is the document
     * URL.
     */
    public RXMessage CreatMessage(FileSpaceListBean fileSpaceListBean, ECMessage.Type type) {
        message = new RXMessage();
        message.setType(type);
        message.setUserData("");
        message.setMsgId(MD5Util.md5(fileSpaceListBean.resultBean.getGuid()));
        message.setFrom(fileSpaceListBean.resultBean.getRx_id());
        ECTextMessageBody messageBody = new ECTextMessageBody();
        messageBody.setMessage(URL + fileSpaceListBean.resultBean.getGuid());
        message.setBody(messageBody);
        return message;
    }

    private void delFileHistory(final int position, final FileSpaceListBean fileSpaceListBean) {
        String timeStamp = JWTUtil.JWTGenerate();
        IMRequestUtils.deleteFileDocument(timeStamp, fileSpaceListBean.resultBean.getGuid(), RXConfig.APP_ID, new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful() && response.body().getString("status").equals("200.0")) {
                    // FileList is changed by adapter position and listRequests by object equality.
                    // Both lists are updated here, so the next rebuild does not bring the deleted
                    // row back.
                    FileList.remove(position);
                    listRequests.remove(fileSpaceListBean.resultBean);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });
    }

    private void changeDocumentTitle(final int position, final FileSpaceListBean fileSpaceListBean) {
        String timeStamp = JWTUtil.JWTGenerate();
        // The title to send is read from the bean at call time. This is why rename puts the new
        // name in place just before calling this method.
        final String title = fileSpaceListBean.resultBean.getTitle();
        IMRequestUtils.changeDocumentTitle(timeStamp, fileSpaceListBean.resultBean.getGuid(),
                title, RXConfig.APP_ID, new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.isSuccessful() && response.body().getString("status").equals("200.0")) {
                            // The new title is written into the displayed entry only after the
                            // server confirms the change. If the request fails, the old title
                            // stays in the list.
                            FileList.get(position).resultBean.setTitle(title);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {

                    }
                });

    }


    private void rename(final int position, final FileSpaceListBean fileSpaceListBean) {
        final EditText inputServer = new EditText(getActivity());
        inputServer.setText(fileSpaceListBean.resultBean.getTitle());
        inputServer.requestFocus();
        // Limits a new title to 64 characters.
        inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64) {
        }});
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.comm_rename_document)).setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setNegativeButton(getString(R.string.app_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.app_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = inputServer.getText().toString();
                String oldName = fileSpaceListBean.resultBean.getTitle();
                // Sets the new name only for the duration of the call, so that changeDocumentTitle
                // picks it up. The old name is restored straight away, and the list shows the new
                // name only once the request succeeds.
                fileSpaceListBean.resultBean.setTitle(name);
                changeDocumentTitle(position,fileSpaceListBean);
                fileSpaceListBean.resultBean.setTitle(oldName);
            }
        });
        builder.show();
    }
}
