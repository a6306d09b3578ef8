/*
 * Shows the driver's work-order list with pull-down refresh, a list header for the day's check-in
 * and check-out, and a slide-out side menu. initView builds the widgets and initData wires
 * listeners, the adapter and an optional bind check. Each onResume and each refresh requests the
 * day's arrangement. Its response arrives through the event-bus onEventMainThread handlers and
 * decides whether to load orders and whether location runs. The header actions, list clicks and
 * onDestroy all read the last good arrangement kept in mArrageGetRsp.
 */
package com.almeto.wwyx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.almeto.wwyx.AppContext;
import com.almeto.wwyx.Config;
import com.almeto.wwyx.R;
import com.almeto.wwyx.adapter.TaskAdapter;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.helper.TaskHeadHelper;
import com.almeto.wwyx.helper.TaskMenuHelper;
import com.almeto.wwyx.model.ArrageGetResponse;
import com.almeto.wwyx.model.CheckBindResponse;
import com.almeto.wwyx.model.LogoutResponse;
import com.almeto.wwyx.model.TaskItem;
import com.almeto.wwyx.model.TaskResponse;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.ui.MyHorizontalScrollView;
import com.zenmevik.utils.UIUtil;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements TaskHeadHelper.IHeadAction, AdapterView.OnItemClickListener {
	FcTitleBar titlebar;
	ListView mTaskList;
	TaskAdapter mTaskAdapter;
	MyHorizontalScrollView myHScroller;
	SwipeRefreshLayout ssrl;
	
	/**
	 * Last arrangement response that passed isHandleResponseOK; while null, onStartDayCheck and
	 * onEndDayCheck do nothing and onItemClick skips the check-in test.
	 */
	ArrageGetResponse mArrageGetRsp=null;
	
	TaskHeadHelper headHelper=null;
	TaskMenuHelper menuHelper=null;
	
	@Override
	protected void initView() {
		titlebar=(FcTitleBar) findViewById(R.id.title_bar);
		mTaskList=(ListView) findViewById(R.id.listview);
		myHScroller=(MyHorizontalScrollView) findViewById(R.id.hscroller);
		ssrl =(SwipeRefreshLayout)findViewById(R.id.swiperefreshlayout);
		ssrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				   // Sends the same request as onResume; the ArrageGetResponse handler clears the
				   // refresh spinner.
				   ApiHelper.ArrageGet();
			}
		});
		// Inflated against the list but not attached (false), so addHeaderView can add it; this
		// makes parent.getAdapter() in onItemClick the header-wrapping adapter, which is why
		// positions need no offset there.
		View headerView=getLayoutInflater().inflate( R.layout.layout_listheader, mTaskList,false);
		mTaskList.addHeaderView(headerView);
		headHelper=new TaskHeadHelper(headerView);
		headHelper.setIHeadAction(this);
		
		View menuView=findViewById(R.id.laymenu);
		menuHelper=new TaskMenuHelper(menuView, this );
	}

	@Override
	protected void initData() {
		titlebar.setTitle(getString(R.string.app_name));
		titlebar.setLeftButton(R.drawable.ic_person, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myHScroller.toggle();
			}
		});
		mTaskList.setOnItemClickListener(this);
		mTaskAdapter=new TaskAdapter(getLayoutInflater());
		mTaskList.setAdapter(mTaskAdapter);
		
		// Called here with stored data and again after a successful CheckBindResponse.
		menuHelper.setChekInfo();
		
		String startpage=getIntent().getStringExtra("STARTPAGE");
		// Only the exact value "LOGIN" skips the bind check; a missing extra or any other value
		// sends CheckBind.
		if(!"LOGIN".equals(startpage)){
			 ApiHelper.CheckBind();
		}
		
		//检查更新
		BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
	}
	
	 @Override
	 protected void onResume() {
		 super.onResume();
		 // Runs on every resume, so returning from DayCheckActivity reloads shift state; the
		 // ArrageGetResponse handler dismisses this dialog.
		 UIUtil.showWaitDialog(this);
		 ApiHelper.ArrageGet();
	 }
	
	 private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
			@Override
			public void onCheckComplete() {
			}
		}
	 
	 /////////////////////////////EventHandle

	public void onEventMainThread(CheckBindResponse rsp){
		if(isHandleResponseOK(rsp)){
			JSONObject objp=(JSONObject) rsp.getBaseData();
			Config.SaveUser(this, objp);
			UIUtil.showToast(this, "欢迎回来 ");
			menuHelper.setChekInfo();
		}
	}
	
	public void onEventMainThread(ArrageGetResponse rsp){
		// Dialog and spinner are cleared before the status check, so a failed request still
		// unblocks the screen.
		UIUtil.dismissDlg();
		if(ssrl.isRefreshing())
			ssrl.setRefreshing(false);
		
		if(isHandleResponseOK(rsp)){
			// Stored only when OK, so a failed reload keeps the state the actions rely on.
			mArrageGetRsp =rsp;
			headHelper.setChekInfo(mArrageGetRsp);
			// Not started: tip, load orders, start location. Started but not ended: wait dialog
			// (closed by the TaskResponse handler), load orders, start location. Ended: stop
			// location and close the screen once the tip is dismissed.
			if(!rsp.isHasStart()){
				UIUtil.showTipDlg(this, "您还没有签到，赶紧签到上班吧！", null, false);
				ApiHelper.getMyWorkOrderList();
				AppContext.getInstance().StartLocation();
			}else if(rsp.isHasStart()&&!rsp.isHasEnd()){
				UIUtil.showWaitDialog(this);
				ApiHelper.getMyWorkOrderList();
				AppContext.getInstance().StartLocation();
			}else if(rsp.isHasEnd()){
				AppContext.getInstance().StopLocation();
				UIUtil.showTipDlg(this, "已下班\n"+rsp.getMsg(), new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						AppContext.getInstance().StopLocation();
						finish();
					}
				});
			}
		
		}
		
	}
	
	public void onEventMainThread(TaskResponse rsp){
		
		UIUtil.dismissDlg();
		if(ssrl.isRefreshing())
			ssrl.setRefreshing(false);
		if(isHandleResponseOK(rsp)){
			// The adapter count set here gates the warning in onEndDayCheck and location shutdown
			// in onDestroy.
			mTaskAdapter.setData(rsp.getData());
		}
	
	}

	public void onEventMainThread(LogoutResponse rsp){
		UIUtil.dismissDlg();
		if(isHandleResponseOK(rsp)){
			Config.ExitUser(this);
			
			// Resets the saved coordinates to "0","0" on logout.
			ApiHelper.SaveLatitudeAndLongitude("0", "0");
			
			UIUtil.showToast(this, "已退出 ");
			
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		} 
	}
	
	@Override
	protected boolean needEventBus() {
		return true;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void onStartDayCheck() {
		if(mArrageGetRsp!=null){
			if(!mArrageGetRsp.isHasStart()){
				Intent it=new Intent(this, DayCheckActivity.class);
				it.putExtra("ARRANGE_ID", mArrageGetRsp.getArrangeId());
				// TYPE 1 here and -1 in onEndDayCheck tell DayCheckActivity which check this is.
				it.putExtra("TYPE", 1);
				startActivity(it);
			}else{
				UIUtil.showShortToast(this, "已经签过到了！");
			}
		}
	}

	@Override
	public void onEndDayCheck() {
		if(mArrageGetRsp!=null){
			
			if(!mArrageGetRsp.isHasEnd()){
				if(!mArrageGetRsp.isHasStart()){
					UIUtil.showShortToast(this, "还没上班签到呢！");
				}else{
		
					// Only warns; check-out still opens even with tasks pending.
					if(mTaskAdapter.getCount()>0){
						UIUtil.showShortToast(this, "您还有任务未完成呢！");
					}
					
					Intent it=new Intent(this, DayCheckActivity.class);
					it.putExtra("ARRANGE_ID", mArrageGetRsp.getArrangeId());
					it.putExtra("TYPE", -1);
					startActivity(it);
				}
			}else{
				// Shift already ended, so only location is stopped.
				AppContext.getInstance().StopLocation();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Blocks only when a loaded arrangement says not started; a null arrangement lets the
		// click through.
		if(mArrageGetRsp!=null&&!mArrageGetRsp.isHasStart()){
			UIUtil.showShortToast(this, "还没上班签到呢！");
		}else{
		
		TaskItem item=(TaskItem)parent.getAdapter().getItem(position);
				
		Intent it=new Intent(this, TaskDetialActivity.class);
		it.putExtra("TASK", item);
		startActivity(it);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try{
			// Location keeps running only when the shift started, has not ended and tasks remain;
			// every other case, including no arrangement, stops it, and any exception is ignored.
			if(!(mArrageGetRsp!=null&&mArrageGetRsp.isHasStart()&&!mArrageGetRsp.isHasEnd()&&mTaskAdapter.getCount()>0)){
				AppContext.getInstance().StopLocation();
			}
			
		}catch(Exception e){
			
		}
	}
	
	private long firstTime=0;

	@Override
    public void onBackPressed() {
		// An open side menu takes the back press first.
		if(myHScroller.isOpen()){
			myHScroller.closeMenu();
		}else{
			long secondTime=System.currentTimeMillis();
	         // Example: firstTime starts at 0, so the first press always toasts and stores now; a
	         // second press 3000 ms later exits, while one 6000 ms later toasts again and resets
	         // firstTime.
	         if(secondTime-firstTime>5000){//如果两次按键时间间隔大于5秒，则不退出
	             UIUtil.showShortToast(this, "再按一次退出程序");
	             firstTime=secondTime;//更新firstTime
	         }else{//两次按键小于5秒时，退出应用
	             super.onBackPressed();
	         }
		}
   }
}
