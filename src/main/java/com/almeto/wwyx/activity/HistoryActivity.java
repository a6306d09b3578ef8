/*
 * Shows the user's past tasks as a server-paged list of mPageSize items per page. The first load
 * and pull-to-refresh request page 1, and the footer view requests the next page. Every reply goes
 * through the TaskHistoryResponse handler, which replaces or extends mTaskDatas and decides
 * whether the footer is shown. Tapping a task that is not yet rated asks the server for a rating
 * link and opens RateActivity with it.
 */
package com.almeto.wwyx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.almeto.wwyx.R;
import com.almeto.wwyx.adapter.HistoryAdapter;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.model.RateTaskResponse;
import com.almeto.wwyx.model.TaskHistoryResponse;
import com.almeto.wwyx.model.TaskItem;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.utils.UIUtil;
import com.zenmevik.utils.Utils;

import java.util.ArrayList;

public class HistoryActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener{

	TextView footView;
	HistoryAdapter mHistoryAdapter;
	ListView mTaskList;
	private FcTitleBar mTitleBar;
	SwipeRefreshLayout ssrl;
	/**
	 * 1-based page last requested. It is advanced before a load-more request and stepped back when
	 * that page comes back empty.
	 */
	private int mPageIndex=1,mPageSize=20;
	/**
	 * Holds all pages shown so far; the adapter is given this list after each non-empty reply.
	 */
	ArrayList<TaskItem> mTaskDatas=new ArrayList<TaskItem>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_content;
	}

	@Override
	protected void initView() {
		mTitleBar = (FcTitleBar) findViewById(R.id.title_bar);
		mTaskList = (ListView) findViewById(R.id.listview);
		ssrl=(SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		//下拉刷新
		ssrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts from page 1 without a wait dialog; the response handler stops
				// the swipe spinner.
				mPageIndex=1;
				ApiHelper.getHistoryOrderList(mPageIndex, mPageSize);
			}
		});
		// 加载更多
		footView=new TextView(this);
		footView.setBackgroundColor(getResources().getColor(R.color.white));
		footView.setTextColor(getResources().getColor(R.color.grey_text_sel));
		footView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_10dp), getResources().getDimensionPixelSize(R.dimen.space_10dp), getResources().getDimensionPixelSize(R.dimen.space_10dp), getResources().getDimensionPixelSize(R.dimen.space_10dp));
		footView.setText("点击加载更多");
		footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		footView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the footer shows its load-more text.
				if(!TextUtils.isEmpty(footView.getText())&&footView.getText().toString().equals("点击加载更多")){
					UIUtil.showWaitDialog(HistoryActivity.this);
					mPageIndex++;
					ApiHelper.getHistoryOrderList(mPageIndex, mPageSize);
				}
			}
		});
		mTaskList.addFooterView(footView);
		// The footer starts hidden; the response handler shows it only after a full page.
		footView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initData() {
		mTitleBar.setTitle("历史任务");
		mTitleBar.setLeftClickFinish(this);
		mTaskList.setOnItemClickListener(this);
		mHistoryAdapter = new HistoryAdapter(getLayoutInflater());
		mTaskList.setAdapter(mHistoryAdapter);
		// 获取历史任务
		UIUtil.showWaitDialog(this);
		ApiHelper.getHistoryOrderList(mPageIndex, mPageSize);
	}


	@Override
	protected boolean needEventBus() {
		return true;
	}

	public void onEventMainThread(TaskHistoryResponse rsp) {
		UIUtil.dismissDlg();
		// Clears both the wait dialog and the refresh spinner, whichever one started the request.
		if (ssrl.isRefreshing())
			ssrl.setRefreshing(false);
		if (isHandleResponseOK(rsp)) {
			ArrayList<TaskItem> datas=rsp.getData();
			// An empty page 1 means there are no records, so a tip is shown and the screen closes
			// when it is dismissed. An empty later page steps the index back, so the next tap
			// retries the same page.
			if (datas==null||datas.size()==0){
				footView.setVisibility(View.INVISIBLE);
				if(mPageIndex==1) // 无数据
					UIUtil.showTipDlg(this, "暂无记录", new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					}, false);
				else{ //加载更多提示无数据
					mPageIndex--;
					UIUtil.showToast(this, "没有更多数据了");
				}
			}else{
				int d=datas.size();
				// A short page marks the end. With mPageSize 20, a page of 20 keeps the footer
				// visible and a page of 13 hides it. A last page of exactly 20 leaves the footer
				// up, and the next tap then reaches the empty-page branch.
				if(d%mPageSize!=0)
					footView.setVisibility(View.INVISIBLE);
				else
					footView.setVisibility(View.VISIBLE);
				// Page 1 replaces the list (first load or refresh); later pages append.
				if(mPageIndex==1)//首页
					mTaskDatas.clear();
				mTaskDatas.addAll(datas);
				mHistoryAdapter.setData(mTaskDatas);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TaskItem item=(TaskItem) parent.getAdapter().getItem(position);
		if(item!=null){
			// A rated task only gets a toast; any other task requests a rating link by its id.
			if(item.isRateFlag()){
				UIUtil.showToast(this, "已评价");
			}else{
				UIUtil.showWaitDialog(this);
				ApiHelper.rateTask(item.getId());
			}
		}
	}
	
	/*-- 评价 --*/
	public void onEventMainThread(RateTaskResponse rsp) {
		UIUtil.dismissDlg();
		if (isHandleResponseOK(rsp)) {
			String rateUrl=rsp.getRateUrl();
			// An empty link shows a toast instead of opening RateActivity.
			if(!Utils.IsEmpty(rateUrl)){
				Intent it=new Intent(this, RateActivity.class);
				it.putExtra("RATEURL", rateUrl);
				startActivity(it);
			}else{
				UIUtil.showToast(this, "未加载到需评价的页面");
			}
		}
	}
}
