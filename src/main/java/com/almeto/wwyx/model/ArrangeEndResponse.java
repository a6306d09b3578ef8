/*
 * Parses a reply whose data object carries a detectionList and keeps it as LoadDetection items.
 * data stays null when the reply failed, when the data is not an object, or when the list is
 * missing or empty.
 */
package com.almeto.wwyx.model;

import com.zenmevik.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArrangeEndResponse extends BaseResponse {

    public ArrangeEndResponse(String jsonStr) {
        super(jsonStr);
        paraseTaskList();
    }
    public ArrangeEndResponse(boolean isSuccess) {
        super(isSuccess);
    }

    public void setData(ArrayList<LoadDetection> data) {
        this.data = data;
    }

    public ArrayList<LoadDetection> getData() {
        return data;
    }

    private ArrayList<LoadDetection> data;
    private void paraseTaskList() {
        if (!Utils.IsEmpty(jsonData) && isSuccess && jsonData instanceof JSONObject) {
            try {
                data = LoadDetection.fillList(((JSONObject)jsonData).optJSONArray("detectionList"));
            } catch (Exception ex) {
            }
        }
    }

}
