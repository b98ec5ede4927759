/*
 * Sets up a vertical list of three NewFunctionEntity rows through FunctionAdapter, with a
 * check_more_layout footer and an item click listener; doInit builds it, and doInitPresenter and
 * doBusiness do nothing.
 */
package com.obrevo.rsperson.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrevo.rsperson.R;
import com.obrevo.rsperson.entity.NewFunctionEntity;
import com.obrevo.rsperson.ui.adapter.FunctionAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 所有的工作应用
 */
@ContentView(R.layout.fragment_daily)
public class DailyFragment extends BaseFragment {


    @ViewInject(R.id.frag_daily_rv_list)
    private RecyclerView mRVList;

    private FunctionAdapter mFunctionAdapter;

    @Override
    protected void doInitPresenter() {

    }

    @Override
    protected void doInit() {
        initFunctionAdapter();
    }

    @Override
    protected void doBusiness() {

    }

    private void initFunctionAdapter(){
        // Rows use item_to_do_message_layout, and the adapter starts with an empty raw list that
        // setNewData replaces below.
        mFunctionAdapter =  new FunctionAdapter(R.layout.item_to_do_message_layout,new ArrayList());

        List<NewFunctionEntity> mFunctionEntityList = new ArrayList<>();
        NewFunctionEntity mFunctionEntity = new NewFunctionEntity();
        // The same NewFunctionEntity instance is added three times, so all three rows share one
        // object and a change to it shows in each.
        mFunctionEntityList.add( mFunctionEntity);
        mFunctionEntityList.add( mFunctionEntity);
        mFunctionEntityList.add( mFunctionEntity);

        mFunctionAdapter.setNewData(mFunctionEntityList);
        mRVList.setLayoutManager(new LinearLayoutManager(getActivity()));
        View footLayout = LayoutInflater.from(getActivity()).inflate(R.layout.check_more_layout,null);
        // The footer is inflated with a null parent and added to the adapter before the adapter is
        // set on the RecyclerView.
        mFunctionAdapter.setFooterView(footLayout);
        mRVList.setAdapter(mFunctionAdapter);

        mFunctionAdapter.notifyDataSetChanged();
        mFunctionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }
}
