/*
 * Parses a reply naming the current node of an arrangement, with its id and node name, plus a list
 * of detections built by LoadDetection.fillList. Fields are filled only for a successful reply
 * whose data is a JSON object; otherwise they stay null or 0.
 */
package com.almeto.wwyx.model;

import com.zenmevik.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArrangeCurrentResponse extends BaseResponse {

    private long id;
    private String node;
    private ArrayList<LoadDetection> data;
    private String nodeName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public ArrangeCurrentResponse(String jsonStr) {
        super(jsonStr);
        if (!Utils.IsEmpty(jsonData) && isSuccess && jsonData instanceof JSONObject) {
            fill((JSONObject)jsonData);
        }
    }

    public ArrangeCurrentResponse(boolean isSuccess) {
        super(isSuccess);
    }

    public void setData(ArrayList<LoadDetection> data) {
        this.data = data;
    }

    public ArrayList<LoadDetection> getData() {
        return data;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void fill(JSONObject jsonData) {
        // The parameter shadows the inherited jsonData field; the isSuccess check repeats the
        // constructor's guard for callers who invoke fill directly.
        if (jsonData != null && isSuccess) {
            this.setNode(jsonData.optString("node"));
            this.setId(jsonData.optLong("id"));
            this.setNodeName(jsonData.optString("nodeName"));
            // Any failure while building the list is swallowed and leaves data null, while node,
            // id and nodeName stay set.
            try {
                data = LoadDetection.fillList(jsonData
                        .optJSONArray("detectionList"));
            } catch (Exception ex) {
            }
        }
    }
}
