/*
 * Runs a photo-based vehicle check. On start it asks the server for a list of check items, either
 * for a work-order node (TYPE 100) or for a shift arrangement (TYPE 1 or -1), and shows them in a
 * grid. Tapping an item opens CameraActivity, and the photo path it returns is stored on that
 * item. Submit is refused while any loaded item lacks a local path. Server replies arrive on the
 * main thread as onEventMainThread overloads, one per response class, and each dismisses the wait
 * dialog shown before its request; datas, mItem and arrangeId carry state between these callbacks.
 */
package com.almeto.wwyx.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.almeto.wwyx.R;
import com.almeto.wwyx.adapter.GridAdapter;
import com.almeto.wwyx.api.ApiHelper;
import com.almeto.wwyx.model.ArrangeCurrentResponse;
import com.almeto.wwyx.model.ArrangeEndResponse;
import com.almeto.wwyx.model.ArrangeFinishEndResponse;
import com.almeto.wwyx.model.ArrangeFinishStartResponse;
import com.almeto.wwyx.model.ArrangeStartResponse;
import com.almeto.wwyx.model.FileUploadResponse;
import com.almeto.wwyx.model.FinishNodeResponse;
import com.almeto.wwyx.model.LoadDetection;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zenmevik.imageloader.LoadLocalImageUtil;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.ui.swipebacklayout.SwipeBackActivity;
import com.zenmevik.utils.FunctionUtil;
import com.zenmevik.utils.UIUtil;
import com.zenmevik.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class DayCheckActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener ,View.OnClickListener{

	Button btnSubmit;
	GridView mGridView;
	FcTitleBar titlebar;
	GridAdapter mGvAdapter;

	private int type;// 1-班前验车，-1-下班验车
	/**
	 * Arrangement id sent with the submit. For TYPE 1 and -1 it comes from the intent; the
	 * ArrangeCurrentResponse handler overwrites it from the server reply.
	 */
	private long arrangeId;

	/**
	 * Items last loaded from the server. onClick checks and uploads this list, and onDestroy
	 * clears it and sets it to null.
	 */
	ArrayList<LoadDetection> datas;
	/**
	 * Item whose photo is being taken. It is set in onItemClick and read in onActivityResult, so a
	 * returned photo always lands on the item tapped last.
	 */
	LoadDetection mItem;
	@Override
	protected void initView() {
		titlebar = (FcTitleBar) findViewById(R.id.title_bar);
		mGridView = (GridView) findViewById(R.id.gview);
		btnSubmit = (Button) findViewById(R.id.btnCheck);
		mGvAdapter = new GridAdapter(this);
		mGridView.setAdapter(mGvAdapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnItemLongClickListener(this);
		btnSubmit.setOnClickListener(this);
		
	}

	@Override
	protected void initData() {
		titlebar.setLeftClickFinish(this);
		// Defaults to 0 when the extra is absent. 100 selects the work-order path; any other value
		// reads an arrangement id, and only 1 and -1 then send a request and set a title.
		type = getIntent().getIntExtra("TYPE", 0);
		if(type==100){
			long workId=getIntent().getLongExtra("WORKID", 0);
			UIUtil.showWaitDialog(this);
			// No arrangement id is read on this path; arrangeId is filled later by the
			// ArrangeCurrentResponse handler.
			ApiHelper.getCurrentWorkOrderNode(workId);
			titlebar.setTitle("任务检查");
		}
		else{
			arrangeId = getIntent().getLongExtra("ARRANGE_ID", 0);
			UIUtil.showWaitDialog(this);
			if (type == 1) {
				titlebar.setTitle("班前验车");
				// The current latitude and longitude from ApiHelper go with the start and end
				// requests.
				ApiHelper.arrageStart(arrangeId, ApiHelper.getLatitude(), ApiHelper.getLongitude());
			} else if (type == -1) {
				titlebar.setTitle("下班验车");
				ApiHelper.arrageEnd(arrangeId, ApiHelper.getLatitude(), ApiHelper.getLongitude());
			} 
		}
		initImageLoader(this);
	}

	/**
	 * 初始化IMG
	 * @param context
	 */
	private void initImageLoader(Context context) {
		// ImageLoader is a process-wide singleton, so it is configured only on first use, and
		// later screens reuse the first configuration.
		if (!ImageLoader.getInstance()
				.isInited()) {
			// Images are cached in memory only, decoded as RGB_565 (2 bytes per pixel), and scaled
			// exactly to the target view.
			DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
					.delayBeforeLoading(0).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
			// Uses three loader threads, a weak-reference memory cache and newest-request-first
			// (LIFO) order, with 15000 ms connect and read timeouts.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context).defaultDisplayImageOptions(defaultDisplayImageOptions)
					.threadPriority(3).threadPoolSize(3)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new WeakMemoryCache())
					.diskCacheFileCount(20)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.imageDownloader(
							new BaseImageDownloader(context, 15000, 15000))
					.build();
			ImageLoader.getInstance()
					.init(config);
		}
	}

	@Override
	protected boolean needEventBus() {
		// Returning true opts this screen in to event-bus delivery, which the onEventMainThread
		// handlers below rely on.
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_daycheck;
	}


	/*-- 获取当前验车节点--*/
	public void onEventMainThread(ArrangeStartResponse rsp) {
		// The dialog is dismissed before the status check, so it closes even on a failed reply. A
		// null data list keeps whatever the grid already shows.
		UIUtil.dismissDlg();
		if (isHandleResponseOK(rsp)) {
			if (rsp.getData() != null) {
				datas = rsp.getData();
				mGvAdapter.setData(datas);
			}
			
		}
	}

	/*-- 获取当前验车节点--*/
	public void onEventMainThread(ArrangeEndResponse rsp) {
		UIUtil.dismissDlg();
		if (isHandleResponseOK(rsp)) {
			if (rsp.getData() != null) {
				datas = rsp.getData();
				mGvAdapter.setData(datas);
			}
			
		}
	}

	/*-- 获取当前验车节点--*/
	public void onEventMainThread(ArrangeCurrentResponse rsp) {
		UIUtil.dismissDlg();
		if (isHandleResponseOK(rsp)) {
			// arrangeId is taken before the data null check, so a later submit uses the server's
			// id even when no items come back.
			arrangeId=rsp.getId();
			if (rsp.getData() != null) {
				datas = rsp.getData();
				mGvAdapter.setData(datas);
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (datas != null) {
				// The item list is emptied before the image cache and the files are cleared.
				datas.clear();
				datas = null;
			}
			LoadLocalImageUtil.getInstance().clearCache();
			// When external storage is mounted, the whole public Pictures/WWYX folder and its
			// contents are removed. Any exception is swallowed, so teardown still completes.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File mediaStorageDir = new File(
						Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						"WWYX");
				if (mediaStorageDir.exists() && mediaStorageDir.isDirectory()) {
					delete(mediaStorageDir);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 递归删除文件夹下所有文件
	 * @param file
	 */
	public static void delete(File file) {
		// Works depth-first: a file is deleted directly, and a directory has its children deleted
		// before itself, because File.delete removes only empty directories. listFiles returns
		// null on an I/O error, and the directory delete is still attempted then. A path that is
		// neither a file nor a directory is left alone.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped item is kept in mItem and handed to CameraActivity. Request code 101 is not
		// checked on return, so any OK result is applied to mItem.
		mItem = (LoadDetection) parent.getAdapter().getItem(position);
		Intent intent = new Intent(this, CameraActivity.class);
		intent.putExtra("LOADDETECTION", mItem);
		startActivityForResult(intent, 101);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		LoadDetection item = (LoadDetection) parent.getAdapter().getItem(
				position);
		UIUtil.showToast(this, item.getName() + "\n" + item.getDescription());
		// Returning true consumes the long press, so no item click follows.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is used only when it is OK, external storage is mounted and FILEPATH is
		// non-empty. The grid is refreshed before any ERROR text is attached to the same item.
		if (resultCode == RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String filePath = data.getStringExtra("FILEPATH");
				if (!Utils.IsEmpty(filePath)) {
					Log.w("XX", "filePath=" + filePath);
					mItem.setLocalPath(filePath);
					mGvAdapter.notifyDataSetChanged();
					String error = data.getStringExtra("ERROR");
					if (!FunctionUtil.isEmpty(error))
						mItem.setErrorTip(error);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// 检查是否有未拍摄的
		if(datas!=null){
			// Stops at the first item without a local path and names it in a toast. For example,
			// with items A, B and C where only B lacks a photo, B is named and nothing is
			// uploaded. A null list skips this check.
			for(int i=0;i<datas.size();i++){
				LoadDetection item=datas.get(i);
				if(Utils.IsEmpty(item.getLocalPath())){
					UIUtil.showShortToast(this, item.getName()+",还没拍照呢！");
					return;
				}
			}
		}
		// The wait dialog stays up through the whole upload. A finish response closes it, and so
		// does a failed FileUploadResponse.
		UIUtil.showWaitDialog(this);
		// type, the items and arrangeId are sent together. The outcome comes back through the
		// upload and finish responses handled below.
		ApiHelper.uploadFileListAndFinish(type, datas,arrangeId);
	}
	
	/*-- 提交成功 --*/
	public void onEventMainThread(ArrangeFinishStartResponse rsp) {
		UIUtil.dismissDlg();
		if (isHandleResponseOK(rsp)) {
			// The screen finishes only once this tip dialog is dismissed, so the user sees the
			// server message first.
			UIUtil.showTipDlg(this, rsp.getMsg()+"\n 赶紧执行任务吧！", new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			}, false);
			
		}
	}
	
	/*-- 提交成功 --*/
	public void onEventMainThread(ArrangeFinishEndResponse rsp) {
		UIUtil.dismissDlg();
		if (isHandleResponseOK(rsp)) {
			UIUtil.showTipDlg(this, rsp.getMsg(), new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			}, false);
		}
	}
	
	/*-- 提交成功 --*/
	public void onEventMainThread(FinishNodeResponse rsp) {
		UIUtil.dismissDlg();
		if (isHandleResponseOK(rsp)) {
			// Unlike the two arrangement replies, the node reply shows a toast and finishes at
			// once.
			UIUtil.showShortToast(this, rsp.getMsg());
			finish();
		}
	}
	
	/*-- 上传回调 --*/
	public void onEventMainThread(FileUploadResponse rsp) {
		// Handles the reply for each uploaded file. Success refreshes the grid. Failure closes the
		// wait dialog and shows a retry tip.
		if(rsp!=null){
			UIUtil.showShortToast(this, rsp.getName()+(rsp.isSuccess()?" 上传成功":" 上传失败"));
			if(!rsp.isSuccess()){
				UIUtil.dismissDlg();
				UIUtil.showTipDlg(this, rsp.getName()+" 上传失败,请重新尝试！", null);
			}else{
				mGvAdapter.notifyDataSetChanged();
			}
		}
	}
}
