/*
 * Converts the inherited jsonData into a TaskItem list after the superclass handles the JSON
 * string, only when isSuccess is set; any failure, such as a non-array payload, leaves data null.
 */
package com.almeto.wwyx.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class TaskResponse extends BaseResponse{

	private ArrayList<TaskItem> data;
	
	public TaskResponse(String jsonStr) {
		super(jsonStr);
		paraseTaskList();
	}
	
	public TaskResponse(boolean isSuccess) {
		super(isSuccess);
	}
	
	public void setData(ArrayList<TaskItem> data) {
		this.data = data;
	}

	public ArrayList<TaskItem> getData() {
		return data;
	}
	
	private void paraseTaskList(){
		if(jsonData != null && isSuccess){
			try {
				data = TaskItem.fillList((JSONArray)jsonData);
			} catch (Exception e) {
			}
		}
	}
}
