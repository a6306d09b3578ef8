/*
 * Holds one task record received from the server and can be passed between components through Java
 * serialization. fill builds an instance from a JSON object by reading every field under its own
 * key with the lenient opt accessors, and fillList applies fill to each element of a JSON array.
 * No field is derived from another; each value, including a time and its display text, comes
 * straight from the JSON.
 */
package com.almeto.wwyx.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskItem implements Serializable{

	/**
	 * Fixed serialization version; changing it makes instances serialized with the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1111L;
	private long id;
	private String orderNo;
	private String contact;
	private String contactMobile;
	private int peopleNumber;
	/**
	 * Read with optInt, so a fractional JSON value such as 12.5 is truncated to 12.
	 */
	private int fee;
	private String cityName;
	/**
	 * The numeric time and its display text (startTimeStr) arrive under separate keys, so nothing
	 * here keeps them consistent; the same holds for endTime and endTimeStr.
	 */
	private long startTime;
	private String startTimeStr;
	private long endTime;
	private String endTimeStr;
	private String startSite;
	private String endSite;
	private String workOrderNo;
	private String node;
	private String nodeName;
	private String status;
	private String statusName;
	private String grade;
	private boolean rateFlag;//是否评价过 true=评价过
	private String rateScore;//评价等级
	
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getContact() {
		return contact;
	}
	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}
	public String getContactMobile() {
		return contactMobile;
	}
	public void setPeopleNumber(int peopleNumber) {
		this.peopleNumber = peopleNumber;
	}
	public int getPeopleNumber() {
		return peopleNumber;
	}
	public void setFee(int fee) {
		this.fee = fee;
	}
	public int getFee() {
		return fee;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTimeStr(String startTimeStr) {
		this.startTimeStr = startTimeStr;
	}
	public String getStartTimeStr() {
		return startTimeStr;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}
	public String getEndTimeStr() {
		return endTimeStr;
	}
	public void setStartSite(String startSite) {
		this.startSite = startSite;
	}
	public String getStartSite() {
		return startSite;
	}
	public void setEndSite(String endSite) {
		this.endSite = endSite;
	}
	public String getEndSite() {
		return endSite;
	}
	public void setWorkOrderNo(String workOrderNo) {
		this.workOrderNo = workOrderNo;
	}
	public String getWorkOrderNo() {
		return workOrderNo;
	}
	public void setNode(String node) {
		this.node = node;
	}
	public String getNode() {
		return node;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public String getStatusName() {
		return statusName;
	}
	
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getGrade() {
		return grade;
	}
	/**
	 * Never throws for a missing key: absent numbers become 0, an absent rateFlag becomes false
	 * and absent strings become the empty string, so a sparse object still yields a complete
	 * instance. jo itself must not be null.
	 */
	public static TaskItem fill(JSONObject jo) {
		TaskItem o = new TaskItem();		
		o.setId(jo.optLong("id"));
		o.setOrderNo(jo.optString("orderNo"));
		o.setContact(jo.optString("contact"));
		o.setContactMobile(jo.optString("contactMobile"));	
		o.setPeopleNumber(jo.optInt("peopleNumber"));	
		o.setFee(jo.optInt("fee"));	
		o.setCityName(jo.optString("cityName"));	
		o.setStartTime(jo.optLong("startTime"));	
		o.setStartTimeStr(jo.optString("startTimeStr"));
		o.setEndTime(jo.optLong("endTime"));	
		o.setEndTimeStr(jo.optString("endTimeStr"));
		o.setStartSite(jo.optString("startSite"));	
		o.setEndSite(jo.optString("endSite"));	
		o.setWorkOrderNo(jo.optString("workOrderNo"));	
		o.setNode(jo.optString("node"));	
		o.setNodeName(jo.optString("nodeName"));
		o.setStatus(jo.optString("status"));	
		o.setStatusName(jo.optString("statusName"));	
		o.setRateFlag(jo.optBoolean("rateFlag"));	
		o.setRateScore(jo.optString("rateScore"));
		o.setGrade(jo.optString("grade"));	

		return o;
	}
	/**
	 * Returns null rather than an empty list when ja is null or has no elements, so callers must
	 * check for null.
	 */
	public static ArrayList<TaskItem> fillList(JSONArray ja){
		ArrayList<TaskItem> sqs = null;
		if (ja != null && ja.length() != 0) {
			sqs = new ArrayList<TaskItem>();
			// An element that is not a JSON object makes getJSONObject throw; it is logged and
			// skipped, so the list can be shorter than the array, e.g. [{...}, 5, {...}] gives two
			// items.
			for (int i = 0; i < ja.length(); i++) {
				try {
					sqs.add(fill(ja.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return sqs;
	}

	public boolean isRateFlag() {
		return rateFlag;
	}

	public void setRateFlag(boolean rateFlag) {
		this.rateFlag = rateFlag;
	}
	public String getRateScore() {
		return rateScore;
	}
	public void setRateScore(String rateScore) {
		this.rateScore = rateScore;
	}
}
