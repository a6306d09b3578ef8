/*
 * Shows one work order from the "TASK" extra and steps the driver through its nodes. Each resume
 * fetches the current node, and its handler either names the node or, when none is left, offers a
 * rating. Dismissing that offer requests the rate URL and opens RateActivity. Sliding the unlock
 * view calls handleNodeFinishAction. That method either opens DayCheckActivity for pending
 * detections or sends finishNode, whose response refetches the next node. The slider is reset
 * after each outcome so it can be used again.
 */
package com.almeto.wwyx.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almeto.wwyx.R;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.model.ArrangeCurrentResponse;
import com.almeto.wwyx.model.FinishNodeResponse;
import com.almeto.wwyx.model.LoadDetection;
import com.almeto.wwyx.model.RateTaskResponse;
import com.almeto.wwyx.model.TaskItem;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.ui.slideunlock.SlideUnLockView;
import com.zenmevik.utils.PhoneUtil;
import com.zenmevik.utils.UIUtil;
import com.zenmevik.utils.Utils;

import java.util.ArrayList;

public class TaskDetialActivity extends BaseFragmentActivity implements View.OnClickListener {
	FcTitleBar titlebar;
	SlideUnLockView mSlideUnLockView;
	TaskItem mTaskItem;
	
	TextView tv_start,tv_startTs,tv_end,tv_endTs;
	TextView tv_businfo,tv_persons,tv_time,tv_node,tv_nodeDesc;
	
	Button btnSubmit;
	
	ArrangeCurrentResponse currentNode;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_taskdetial;
	}

	@Override
	protected boolean needEventBus() {
		return true;
	}

	@Override
	protected void initView() {
		titlebar=(FcTitleBar) findViewById(R.id.title_bar);
		tv_start =(TextView) findViewById(R.id.tv_start);
		tv_startTs =(TextView) findViewById(R.id.tv_startTs);
		tv_end =(TextView) findViewById(R.id.tv_end);
		tv_endTs =(TextView) findViewById(R.id.tv_endTs);
		tv_businfo =(TextView) findViewById(R.id.tv_businfo);
		tv_persons =(TextView) findViewById(R.id.tv_persons);
		tv_time =(TextView) findViewById(R.id.tv_time);
		tv_node =(TextView) findViewById(R.id.tv_node);
		btnSubmit =(Button) findViewById(R.id.btnSubmit);
		// Hidden, though its click still runs the same action as the slider.
		btnSubmit.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		titlebar.setTitle("任务");
		titlebar.setLeftClickFinish(this);
		mTaskItem=(TaskItem) getIntent().getSerializableExtra("TASK");
		// Without a task there is nothing to show, so the screen closes and the return skips the
		// listener setup.
		if(mTaskItem==null){
			finish();
			return;
		}
		
		btnSubmit.setOnClickListener(this);
		
		tv_time.setText("时间："+Utils.noEmptyString(mTaskItem.getStartTimeStr()));
		tv_start.setText(Utils.noEmptyString(mTaskItem.getStartSite()));
		tv_end.setText(Utils.noEmptyString(mTaskItem.getEndSite()));
		
		tv_businfo.setText(Utils.noEmptyString(mTaskItem.getContact())+"\n"+
		Utils.noEmptyString(mTaskItem.getContactMobile())+"");
		tv_persons.setText("包车人数："+mTaskItem.getPeopleNumber());
		
		mSlideUnLockView=(SlideUnLockView) findViewById(R.id.slideunlockview);
		mSlideUnLockView.setSlideListener(new SlideUnLockView.SlideListener() {
			@Override
			public void onUnLockComplete() {
				handleNodeFinishAction();
			}
		});
		
		findViewById(R.id.lay_cat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneUtil.makeCall(TaskDetialActivity.this, mTaskItem.getContactMobile());
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		UIUtil.showWaitDialog(this);
		// Dismissed by the ArrangeCurrentResponse handler.
		ApiHelper.getCurrentWorkOrderNode(mTaskItem.getId());
	}
	
	public void onEventMainThread(ArrangeCurrentResponse rsp){
		UIUtil.dismissDlg();
		if(isHandleResponseOK(rsp)){
			// Stored even when no node is active, so handleNodeFinishAction reads this latest
			// state.
			currentNode=rsp;
				
			// A node counts as active only with base data, a non-empty node and id of at least 1;
			// e.g. id 0 falls to the completion dialog.
			if((rsp.getBaseData()!=null)&&(!Utils.IsEmpty(rsp.getNode())&&rsp.getId()>=1)){
				tv_node.setText(Utils.noEmptyString(currentNode.getNodeName()));
			}else{
				UIUtil.showTipDlg(this, rsp.getMsg()+"\n 该任务已完成。\n 点击让用户扫描并评价",new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						UIUtil.showWaitDialog(TaskDetialActivity.this);
						ApiHelper.rateTask(mTaskItem.getId());
						UIUtil.showToast(TaskDetialActivity.this, "获取评价");
					}
				},false);
			}
		}
		// Reset on both success and failure so the slider returns to its start.
		mSlideUnLockView.reSetView();
	}
	
	public void onEventMainThread(RateTaskResponse rsp){
		UIUtil.dismissDlg();
		if(isHandleResponseOK(rsp)){
			
			String rateUrl=rsp.getRateUrl();
			// An empty URL leaves this screen open; otherwise it closes so back does not return to
			// a finished task.
			if(!Utils.IsEmpty(rateUrl)){
				Intent it=new Intent(this, RateActivity.class);
				it.putExtra("RATEURL", rateUrl);
				startActivity(it);
				finish();
			}
		}
	}
	
	public void onEventMainThread(FinishNodeResponse rsp){
		if(isHandleResponseOK(rsp)){
			// isCheck false means the node finished, so the next node is fetched; that handler
			// dismisses the dialog and resets the slider. isCheck true resets here without a
			// refetch.
			if(!rsp.isCheck()){
				ApiHelper.getCurrentWorkOrderNode(mTaskItem.getId());
				UIUtil.showToast(this,rsp.getMsg());
 			}else{
 				UIUtil.dismissDlg();
				mSlideUnLockView.reSetView();
 			}
		}else{
			UIUtil.dismissDlg();
			mSlideUnLockView.reSetView();
		}
	}

	@Override
	public void onClick(View v) {
		handleNodeFinishAction();
	}
	
	private void handleNodeFinishAction(){
		// No node loaded yet: it is fetched, and the driver must slide again after it arrives.
		if(currentNode==null){
			UIUtil.showWaitDialog(this);
			ApiHelper.getCurrentWorkOrderNode(mTaskItem.getId());
		}else{
			ArrayList<LoadDetection> data=currentNode.getData();
			// Pending detections go to DayCheckActivity with TYPE 100 and the work id instead of
			// finishing the node directly.
			if(data!=null&&data.size()>0){
				Intent it=new Intent(this, DayCheckActivity.class);
				it.putExtra("WORKID", mTaskItem.getId());
				it.putExtra("TYPE", 100);
				startActivity(it);
			}else{
				// Ids of 0 or below send nothing.
				if(currentNode.getId()>0){
					UIUtil.showWaitDialog(this);
					ApiHelper.finishNode(null, currentNode.getId()+"");
				}
			}
		}
	}

}
