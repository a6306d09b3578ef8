/*
 * Holds one detection item built from server JSON: its id, type, name, description, sort order and
 * size limits. It also carries localPath, fileId and errorTip, which fill never sets and which
 * change only through their setters. fillList turns a JSON array into a list by calling fill on
 * each element. The class is Serializable with a fixed serialVersionUID, so items can be written
 * out and read back in serialized form.
 */
package com.almeto.wwyx.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDetection  implements Serializable {

    private static final long serialVersionUID = 13213L;


    private long id;
    private String type;
    private String typeName;
    private String name;
    private String description;
    private int sort;
    private int limitHeight;
    private int limitWidth;
    private int limitSize;
    private String localPath;
    private long fileId = 0;
    private String errorTip;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getLimitHeight() {
        return limitHeight;
    }

    public void setLimitHeight(int limitHeight) {
        this.limitHeight = limitHeight;
    }

    public int getLimitWidth() {
        return limitWidth;
    }

    public void setLimitWidth(int limitWidth) {
        this.limitWidth = limitWidth;
    }

    public int getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }

    public static LoadDetection fill(JSONObject jo) {
        // Missing keys do not throw: the opt getters give 0 for numbers and an empty string for
        // text, so every key is optional; a null jo throws NullPointerException.
        LoadDetection o = new LoadDetection();
        o.setId(jo.optLong("id"));
        o.setDescription(jo.optString("description"));
        o.setLimitHeight(jo.optInt("limitHeight"));
        o.setLimitSize(jo.optInt("limitSize"));
        o.setLimitWidth(jo.optInt("limitWidth"));
        o.setName(jo.optString("name"));
        o.setSort(jo.optInt("sort"));
        o.setType(jo.optString("type"));
        o.setTypeName(jo.optString("typeName"));
        return o;
    }
    public static ArrayList<LoadDetection> fillList(JSONArray ja) {
        ArrayList<LoadDetection> sqs = null;
        // A null or empty array returns null, not an empty list, so callers must check for null.
        if (ja != null && ja.length() != 0) {
            sqs = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                // An element that is not an object makes getJSONObject throw; it is logged and
                // skipped, so for [obj, 5, obj] the result holds two items in their original
                // order.
                try {
                    sqs.add(fill(ja.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return sqs;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getErrorTip() {
        return errorTip;
    }

    public void setErrorTip(String errorTip) {
        this.errorTip = errorTip;
    }

}
