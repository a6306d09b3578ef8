/*
 * Captures a photo of one item cropped to an on-screen frame, then returns the saved file path and
 * an optional problem note to the caller. The frame size, title and captions come from a
 * LoadDetection passed in the intent. The screen has two states, tracked by isPreviewing. In the
 * live preview only the shutter shows. Once a photo is captured it is shown in the ViewfinderView,
 * and cancel, OK and report appear. The camera is opened in onCreate and onResume and released in
 * onPause, surfaceDestroyed and onDestroy. OK crops what the view draws to the frame, may rescale
 * it, writes a JPEG and finishes with RESULT_OK.
 */
package com.almeto.wwyx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almeto.wwyx.R;
import com.almeto.wwyx.model.LoadDetection;
import com.zenmevik.ui.FcTitleBar;
import com.zenmevik.ui.ViewfinderView;
import com.zenmevik.utils.ScalingUtilities;
import com.zenmevik.utils.UIUtil;
import com.zenmevik.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 拍照Activity
 */
public class CameraActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {
	/**
	 * Subfolder of the public Pictures directory that receives saved photos.
	 */
	private static final String IMG_PATH = "WWYX";
	
	private SurfaceView mySurfaceView = null;
	private SurfaceHolder mySurfaceHolder = null;
	private ViewfinderView topView = null;
	private Camera.Parameters myParameters = null;
	private Camera myCamera = null;
	/**
	 * True while the preview streams. It turns false when the JPEG arrives or onPause releases the
	 * camera. btn_take acts only when it is true, and btn_ok saves only when it is false.
	 */
	private boolean isPreviewing = false;

	private ImageView takeBtn;
	private ImageView cancelBtn;
	private ImageView okBtn;
	private ImageView iv_report;
	/**
	 * Read from the LOADDETECTION extra. It supplies the title, the frame size and captions, and
	 * the target size used when rescaling.
	 */
	private LoadDetection mLoadDection=null;

	FcTitleBar titlebar;
	/**
	 * The decoded capture. It is recycled before each new shot, on retake and in onDestroy.
	 */
	Bitmap photoBitmap;
	private TextView tv_error;
	
	/**
	 * Problem text returned by TextEditActivity and sent back as the ERROR extra. It stays empty
	 * when nothing was entered.
	 */
	String error="";//上报的问题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		mySurfaceView = (SurfaceView) findViewById(R.id.sv_camera);
		mySurfaceView.setZOrderOnTop(false);
		mySurfaceHolder = mySurfaceView.getHolder();

		mySurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		mySurfaceHolder.addCallback(this);
		// PUSH_BUFFERS is the surface type camera preview required on older platforms; newer ones
		// set it automatically.
		mySurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		topView = (ViewfinderView) findViewById(R.id.cameraRectPreview);
		topView.setScaleType(ImageView.ScaleType.FIT_XY);

		titlebar = (FcTitleBar) findViewById(R.id.title_bar);
		takeBtn = (ImageView) findViewById(R.id.btn_take);
		cancelBtn = (ImageView) findViewById(R.id.btn_cancel);
		okBtn = (ImageView) findViewById(R.id.btn_ok);
		iv_report = (ImageView) findViewById(R.id.iv_report);
		tv_error = (TextView) findViewById(R.id.tv_error);
		
		takeBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		iv_report.setOnClickListener(this);
		// Only the shutter is visible at start; the other three buttons appear after a capture.
		cancelBtn.setVisibility(View.GONE);
		okBtn.setVisibility(View.GONE);
		iv_report.setVisibility(View.GONE);
		// The camera is opened and configured before the surface exists; surfaceCreated later
		// attaches it and starts the preview.
		initCamera();
		
		mLoadDection= (LoadDetection) getIntent().getSerializableExtra("LOADDETECTION");
		if(mLoadDection!=null){
			titlebar.setTitle(mLoadDection.getName());
			topView.setFrameSize(mLoadDection.getLimitWidth(),mLoadDection.getLimitHeight(),"请将 "+mLoadDection.getName()+" 置于镜框内",mLoadDection.getDescription());
		}
		titlebar.setLeftClickFinish(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the camera, so it is reopened and configured here. Preview restarts
		// only in surfaceCreated (not while a captured photo is shown) or through btn_cancel.
		if (myCamera == null) {
			initCamera();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (null != myCamera) {
			isPreviewing = false;
			myCamera.release();
			myCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != myCamera) {
			myCamera.release();
			myCamera = null;
		}

		recycleBitmap(photoBitmap);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Checking takeBtn keeps a captured photo on screen. If the surface is recreated while
			// the result buttons show, the preview is not restarted over it.
			if (myCamera != null && takeBtn.getVisibility() == View.VISIBLE) {
				myCamera.setPreviewDisplay(mySurfaceHolder);
				myCamera.startPreview();
				isPreviewing = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Releases the camera whenever the surface goes away; onResume or btn_cancel opens it
		// again.
		if (myCamera != null) {
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
	}

	private void recycleBitmap(Bitmap bitmap) {
		try {
			// Accepts null or already recycled bitmaps and swallows any exception, so it can be
			// called repeatedly on the same field.
			if (null != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 初始化相机
	 */
	@SuppressWarnings("deprecation")
	public void initCamera() {

		// An already open camera is reused, so a second call only reapplies the parameters.
		if (myCamera == null) {
			myCamera = getCameraInstance();
		}
		if (null != myCamera) {
			myParameters = myCamera.getParameters();
			myParameters.setPictureFormat(ImageFormat.JPEG);
			// Asks the camera to rotate the JPEG by 90 degrees, in pixels or in EXIF, to match the
			// portrait display orientation set below.
			myParameters.set("rotation", 90);// 设置照相后的角度
			
			 if(getCameraFocusable()!=null)//设置对焦模式
				 myParameters.setFocusMode (getCameraFocusable());

			int screenWidth=UIUtil.getScreenWidth(this);
			// 按宽度升序，取第一个高度不小于屏幕宽度的尺寸
			List<Camera.Size> list = myParameters.getSupportedPictureSizes();
			// Sorts the list ascending by width and picks the first size whose height is at least
			// the screen width. Height is compared because the preview is rotated 90 degrees. For
			// example, with a screen width of 1080 and sizes 640x480, 1920x1080 and 4000x3000, the
			// pick is 1920x1080. If nothing qualifies, the default sizes stay. The preview takes the
			// size only where the camera supports it as a preview size.
			Collections.sort(list, new SortComparator());
			Camera.Size csize = null;
			for (int i = 0; i < list.size(); i++) {
				Camera.Size size = list.get(i);
				if (size.height >= screenWidth) {
					csize = size;
					break;
				}
			}

			if (csize != null) {
				myParameters.setPictureSize(csize.width,csize.height);
				// contains relies on Camera.Size.equals, which compares width and height.
				if (myParameters.getSupportedPreviewSizes().contains(csize))
					myParameters.setPreviewSize(csize.width, csize.height);

			}
			
			myCamera.setDisplayOrientation(90);// 预览旋转90度
			// Parameters take effect only when passed back here; the setters above changed only
			// this local copy.
			myCamera.setParameters(myParameters);
		} else {
			// With no back camera, or when opening fails, myCamera stays null and this toast is
			// the only notice.
			Toast.makeText(this, "相机错误！", Toast.LENGTH_SHORT).show();
		}
	}

	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {// 按下快门激活。作为参数的对象不接受照片数据，但能知道快门被按下，可用于播放系统声音。
		public void onShutter() {
		}
	};

	Camera.PictureCallback myjpegCalback = new Camera.PictureCallback() { // 获得jpeg图像数据时激活
		public void onPictureTaken(byte[] data, Camera camera) {
			// Runs after takePicture and shows the decoded JPEG in place of the live preview.
			// isPreviewing turns false here, not on the shutter press, so btn_ok cannot save
			// before the data arrives.
			if (data != null) {
				isPreviewing = false;
				try {
					photoBitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					topView.setImageBitmap(photoBitmap);
				} catch (Exception e) {
					Log.e("XX", "eee", e);
				}

			}

		}
	};

	@Override
	public void onClick(View v) {
		// Ignores null views and clicks that UIUtil.isFastDoubleClick(0.5f) reports as repeats, so
		// the shutter cannot fire twice in a row.
		if(v==null || UIUtil.isFastDoubleClick(0.5f)){
			return;
		}
		
		switch (v.getId()) {
		case R.id.iv_report:
			{//问题反馈
				Intent intent=new Intent(this,TextEditActivity.class);
				// Request code 1001 is matched in onActivityResult to read back the problem text.
				startActivityForResult(intent, 1001);
			}
			break;
		case R.id.btn_take:
			if (isPreviewing) {
				topView.setImageBitmap(null);
				recycleBitmap(photoBitmap);
				// The picture arrives later in myjpegCalback, while the buttons switch right away.
				myCamera.takePicture(myShutterCallback, null, myjpegCalback);
				takeBtn.setVisibility(View.GONE);
				cancelBtn.setVisibility(View.VISIBLE);
				okBtn.setVisibility(View.VISIBLE);
				iv_report.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.btn_cancel:
			topView.setImageBitmap(null);
			recycleBitmap(photoBitmap);
			// While the preview is live, cancel closes the screen. Otherwise it discards the photo
			// and restarts the preview for a retake.
			if (isPreviewing) {
				finish();
			}else{
				// onPause or surfaceDestroyed may have released the camera, so it is reopened
				// before the preview restarts.
				if (myCamera == null) {
					initCamera();
				}
				try {
					myCamera.setPreviewDisplay(mySurfaceHolder);
					myCamera.startPreview();
					isPreviewing = true;
					takeBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.GONE);
					okBtn.setVisibility(View.GONE);
					iv_report.setVisibility(View.GONE);
				} catch (IOException e) {
					e.printStackTrace();
				}
				UIUtil.showShortToast(CameraActivity.this, "重新拍照");
			}
			break;
		case R.id.btn_ok:
			
				// OK needs a captured photo, so it does nothing while previewing. If the returned
				// path is empty, the screen stays open.
				if (!isPreviewing) {

					String path = saveBitmap();
					if (!Utils.IsEmpty(path)){
						Intent intent = new Intent();
						intent.putExtra("FILEPATH", path);
						intent.putExtra("ERROR", error);
						setResult(RESULT_OK, intent);
						
						UIUtil.showShortToast(this, "保存图片");
						finish();
					}
				}
			
			break;
		}
	}
	
	/**
	 * 获取相机的Focus类型
	 * @return
	 */
	private String getCameraFocusable(){
		// Prefers continuous picture focus and falls back to auto. It returns null when neither is
		// supported, which leaves the camera's default. It reads myParameters, so initCamera must
		// fetch them first.
		List<String> flist= myParameters.getSupportedFocusModes() ;
		if(flist.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		}else{
			if(flist.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
				return Camera.Parameters.FOCUS_MODE_AUTO;
			}
		}
		
		return null;	
	}
	
	

	public class SortComparator implements Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size o1, Camera.Size o2) {
			// Orders by ascending width only; Collections.sort is stable, so sizes of equal width
			// keep their listed order.
			return (o1.width - o2.width);
		}
	}

	/**
	 * 
	 * @Description 获取CameraInstance
	 */
	public Camera getCameraInstance() {
		Camera c = null;
		try {
			// Returns null when no back camera exists or Camera.open throws, for example when
			// another app holds the camera.
			if (getCameraId() >= 0)
				c = Camera.open(getCameraId());// 获取摄像头的操作对象，默认为后摄
		} catch (Exception e) {
			Log.e("getCameraInstance", e.toString());
		}
		return c;
	}

	/**
	 * 
	 * @Description 获取后置摄像头的Id，没有则返回-1
	 */
	private int getCameraId() {
		int num = -1;
		if (checkCameraHardware(this)) {
			int cNum = Camera.getNumberOfCameras();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			// The loop does not stop at a match, so with several back cameras the highest index
			// wins; -1 means none.
			for (int i = 0; i < cNum; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					num = i;
				}
			}
		}
		return num;
	}

	/** Check if this device has a camera */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

	/** Create a File for saving an image */
	private File getOutputMediaFile() {
		// Returns null when external storage is not mounted (after a toast) or the WWYX folder
		// cannot be created. Otherwise it returns a path named IMG_, then the current
		// milliseconds, then .jpg. The file itself is created later by the stream in saveBitmap.
		File mediaStorageDir = null;
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					CameraActivity.IMG_PATH);// 获得存储的目录
		} else {

			Toast.makeText(this, "没有sd卡", Toast.LENGTH_SHORT).show();
			return null;
		}

		if (!mediaStorageDir.exists()) {
			// Create the storage directory if it does not exist
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		mediaStorageDir = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + System.currentTimeMillis() + ".jpg");// 创建文件名称
		return mediaStorageDir;
	}

	private String saveBitmap() {

		try {
			// Renders everything the view draws into its drawing cache and copies it, so the saved
			// image is the on-screen result rather than the raw camera JPEG.
			topView.setDrawingCacheEnabled(true);
			topView.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			topView.layout(0, 0, topView.getWidth(), topView.getHeight());
			topView.buildDrawingCache();
			Bitmap bitmapOri = Bitmap.createBitmap(topView.getDrawingCache());
			topView.setDrawingCacheEnabled(false);
			if (null == bitmapOri || !(bitmapOri.getWidth() > 0))
				return "";

			// Crops to the frame rectangle that the view reports in its own pixel coordinates.
			Bitmap bitmap = Bitmap.createBitmap(bitmapOri, topView
					.getFrameLeft(), topView.getFrameTop(), topView
					.getFrameWidth(), topView.getFrameHeight());
			//缩放比例不是1，才需要重新缩放尺寸
			if(topView.getScale()!=1){
				// Resizes the crop to the LoadDetection limit width and height using FIT logic.
				bitmap=ScalingUtilities.createScaledBitmap(bitmap, mLoadDection.getLimitWidth(),mLoadDection.getLimitHeight(), ScalingUtilities.ScalingLogic.FIT);
			}
			

			File file = getOutputMediaFile();

			if (null == file || null == bitmap || !(bitmap.getWidth() > 0)) {
				return "";
			}
			// Writes a JPEG at quality 100; the stream is closed in finally even when compress
			// throws.
			FileOutputStream fout = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fout);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

				bos.flush();
			} finally {
				bos.close();
			}
			recycleBitmap(bitmapOri);
			recycleBitmap(bitmap);
			// The photo leaves the view only once saved, so a failed save can be retried.
			topView.setImageBitmap(null);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every failing path yields an empty string, which btn_ok treats as not saved.
		return "";
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a non-empty newtext replaces the shown problem and the error field, so an empty
		// edit keeps the earlier text.
		if(resultCode==RESULT_OK){
			if(requestCode==1001){//问题上报返回的文字
				String newtext=data.getStringExtra("newtext");
				if(!Utils.IsEmpty(newtext)){
					tv_error.setText(newtext);
					error=newtext;
				}
			}
		}
	}
}
