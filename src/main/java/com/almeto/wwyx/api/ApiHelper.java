/*
 * Runs each server call from Api on the shared thread pool and reports its outcome through the
 * default EventBus rather than through a return value, so screens must subscribe to the matching
 * response type. Every wrapper swaps a null result for a response built with false, so a
 * subscriber still gets one event of that type when the call returns null. The last known
 * coordinates are kept in SPUtils and read back by the node and arrangement finishing calls.
 * uploadFileListAndFinish chains per-item file uploads with one of three finishing calls on the
 * same pool thread.
 */
package com.almeto.wwyx.api;

import com.almeto.wwyx.Config;
import com.almeto.wwyx.model.ArrageGetResponse;
import com.almeto.wwyx.model.ArrangeCurrentResponse;
import com.almeto.wwyx.model.ArrangeEndResponse;
import com.almeto.wwyx.model.ArrangeFinishEndResponse;
import com.almeto.wwyx.model.ArrangeFinishStartResponse;
import com.almeto.wwyx.model.ArrangeStartResponse;
import com.almeto.wwyx.model.BaseResponse;
import com.almeto.wwyx.model.CheckBindResponse;
import com.almeto.wwyx.model.FileUploadResponse;
import com.almeto.wwyx.model.FinishNodeResponse;
import com.almeto.wwyx.model.LoadDetection;
import com.almeto.wwyx.model.LoginResponse;
import com.almeto.wwyx.model.LogoutResponse;
import com.almeto.wwyx.model.PwdResponse;
import com.almeto.wwyx.model.RateTaskResponse;
import com.almeto.wwyx.model.TaskHistoryResponse;
import com.almeto.wwyx.model.TaskResponse;
import com.zenmevik.cache.SPUtils;
import com.zenmevik.eventbus.EventBus;
import com.zenmevik.network.ThreadFactory;
import com.zenmevik.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiHelper {

	/**
	 * Counts as logged in only when Config.userInfo exists and both its driver id and access token
	 * pass Utils.IsEmpty's check.
	 */
	public static boolean IsLogined() {
		return Config.userInfo != null && !Utils.IsEmpty(Config.userInfo.getDriverId()) && !Utils.IsEmpty(Config.userInfo.getAccessToken());
	}

	/**
	 * Returns an empty string only when Config.userInfo is null; the + "" concatenation turns a
	 * null id into the text null instead.
	 */
	public static String GetDriverId() {
		return Config.userInfo != null ? (Config.userInfo.getDriverId() + "") : "";
	}

	public static String GetAccessToken() {
		return Config.userInfo != null ? (Config.userInfo.getAccessToken() + "") : "";
	}

	/**
	 * Reads the value stored by SaveLatitudeAndLongitude and yields the string 0 until one has
	 * been saved.
	 */
	public static String getLongitude() {
		return SPUtils.getString("Longitude", "0");
	}
	/**
	 * Takes latitude first but writes longitude first; both keys are overwritten on every call.
	 */
	public static void SaveLatitudeAndLongitude(String latitude, String longitude) {
		SPUtils.putString("Longitude", longitude);
		SPUtils.putString("Latitude", latitude);
	}

	public static String getLatitude() {
		return SPUtils.getString("Latitude", "0");
	}

	/**
	 * Fire-and-forget: nothing is posted to the EventBus, so callers get no result.
	 */
	public static void uploadDeviceInfoInThread() {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Api.doUploadDeviceInfo();
			}
		});
	}

	/**
	 * The credentials are captured as finals for the pool thread; the reply is posted as a
	 * LoginResponse whether or not Api.Login returned one.
	 */
	public static void Login(final String mobile, final String password) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				LoginResponse ent = Api.Login(mobile, password);
				if (ent == null) {
					ent = new LoginResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	public static void Logout() {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				LogoutResponse ent = Api.Logout();
				if (ent == null) {
					ent = new LogoutResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	public static void updatePwd(final String mobile, final String oldPassword, final String newPwd) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				PwdResponse ent = Api.UpdatePwd(mobile, oldPassword, newPwd);
				if (ent == null) {
					ent = new PwdResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	public static void CheckBind() {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				CheckBindResponse ent = Api.CheckBind();
				if (ent == null) {
					ent = new CheckBindResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	public static void ArrageGet() {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				ArrageGetResponse ent = Api.arrageGet();
				if (ent == null) {
					ent = new ArrageGetResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}
	public static void arrageStart(final long arrangeId, final String locationX, final String locationY) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				ArrangeStartResponse ent = Api.arrageStart(arrangeId, locationX, locationY);
				if (ent == null) {
					ent = new ArrangeStartResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	public static void arrageFinishStart(final long arrangeId, final String detectionData, final String locationX, final String locationY) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				ArrangeFinishStartResponse ent = Api.arrageFinishStart(arrangeId, detectionData, locationX, locationY);
				if (ent == null) {
					ent = new ArrangeFinishStartResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	public static void arrageEnd(final long arrangeId, final String locationX, final String locationY) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				ArrangeEndResponse ent = Api.arrageEnd(arrangeId, locationX, locationY);
				if (ent == null) {
					ent = new ArrangeEndResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}



	public static void getMyWorkOrderList() {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				TaskResponse ent = Api.getMyWorkOrderList();
				if (ent == null) {
					ent = new TaskResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	/**
	 * Posts a plain BaseResponse, so subscribers cannot tell this result apart by a more specific
	 * response type.
	 */
	public static void UploadLocation(final String locationX, final String locationY) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				BaseResponse ent = Api.uploadLocation(locationX, locationY);
				if (ent == null) {
					ent = new BaseResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}
	public static void getCurrentWorkOrderNode(final long workOrderId) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				ArrangeCurrentResponse ent = Api.getCurrentWorkOrderNode(workOrderId);
				if (ent == null) {
					ent = new ArrangeCurrentResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	/**
	 * The datas list is not sent: the node is closed with the stored coordinates, latitude before
	 * longitude, and an empty detection string.
	 */
	public static void finishNode(final ArrayList<LoadDetection> datas, final String nodeId) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				FinishNodeResponse ent = Api.finishNode(nodeId, getLatitude(), getLongitude(), "");
				if (ent == null) {
					ent = new FinishNodeResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}


	/**
	 * Page index and size go to the server unchanged, with no range checks here.
	 */
	public static void getHistoryOrderList(final int pageIndex, final int pageSize) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				TaskHistoryResponse ent = Api.getMyHistoryWorkOrderList(pageIndex, pageSize);
				if (ent == null) {
					ent = new TaskHistoryResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}

	public static void rateTask(final long workOrderId) {
		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				RateTaskResponse ent = Api.rateTask(workOrderId);
				if (ent == null) {
					ent = new RateTaskResponse(false);
				}
				EventBus.getDefault().post(ent);
			}
		});
	}
	/**
	 * Uploads every item's file in list order, then sends all items in one finishing call picked
	 * by type, posting each step's result to the EventBus from the same pool thread.
	 */
	public static void uploadFileListAndFinish(final int type, final ArrayList<LoadDetection> datas, final long id) {

		ThreadFactory.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONArray array = new JSONArray();
					for (int i = 0; i < datas.size(); i++) {
						LoadDetection item = datas.get(i);
						JSONObject jobj = new JSONObject();
						// A file id below 1 marks an item as not yet uploaded; setFileId changes
						// the caller's own item, so a later run with the same list skips files
						// that already got an id.
						if (item.getFileId() < 1) {
							FileUploadResponse ent = Api.uploadFile(item.getLocalPath());
							if (ent != null && ent.isSuccess()) {
								item.setFileId(ent.getId());
								ent.setName(item.getName());
								EventBus.getDefault().post(ent);
							} else {
								// On the first failed upload, a failed response carrying the
								// item's name is posted and the task returns, so no finishing call
								// is made and any later items are not uploaded.
								FileUploadResponse ent2 = new FileUploadResponse(false);
								ent2.setName(item.getName());
								EventBus.getDefault().post(ent2);
								return;
							}
						}
						// Each element looks like {"id": 7, "fileId": 42, "comment": "..."}, with
						// the comment taken from the item's error tip.
						jobj.put("id", item.getId());
						jobj.put("fileId", item.getFileId());//FileId
						jobj.put("comment", item.getErrorTip());
						array.put(jobj);
					}
					// Type 1 finishes the start check, -1 the end check and 100 a node; any other
					// value uploads the files but posts no final event.
					if (type == 1) {
						ArrangeFinishStartResponse ent = Api.arrageFinishStart(id, array.toString(), getLatitude(), getLongitude());
						if (ent == null) {
							ent = new ArrangeFinishStartResponse(false);
						}
						EventBus.getDefault().post(ent);
					} else if (type == -1) {
						ArrangeFinishEndResponse ent = Api.arrageFinishEnd(id, array.toString(), getLatitude(), getLongitude());

						if (ent == null) {
							ent = new ArrangeFinishEndResponse(false);
						}
						EventBus.getDefault().post(ent);
					} else if (type == 100) {
						FinishNodeResponse ent = Api.finishNode(id + "", getLatitude(), getLongitude(), array.toString());
						if (ent == null) {
							ent = new FinishNodeResponse(false);
						}
						// Set only on this path, so subscribers can tell this node result apart
						// from the one posted by finishNode, which never calls setCheck.
						ent.setCheck(true);
						EventBus.getDefault().post(ent);
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
