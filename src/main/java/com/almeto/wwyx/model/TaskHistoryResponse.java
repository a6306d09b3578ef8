/*
 * Parses a reply whose data is a JSON array into TaskItem objects through TaskItem.fillList. data
 * stays null when the reply failed or had no data. If the data is not an array, the cast throws,
 * the exception is printed, and data also stays null.
 */
package com.almeto.wwyx.model;

import java.util.ArrayList;

import org.json.JSONArray;

public class TaskHistoryResponse extends BaseResponse {

    public TaskHistoryResponse(String jsonStr) {
        super(jsonStr);
        paraseTaskList();
    }
    public TaskHistoryResponse(boolean isSuccess) {
        super(isSuccess);
    }

    public void setData(ArrayList<TaskItem> data) {
        this.data = data;
    }

    public ArrayList<TaskItem> getData() {
        return data;
    }

    private ArrayList<TaskItem> data;
    private void paraseTaskList() {
        if (jsonData != null && isSuccess) {
            try {
                data = TaskItem.fillList((JSONArray)jsonData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
