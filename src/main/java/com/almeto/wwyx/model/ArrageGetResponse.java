/*
 * Parses a reply describing one arrangement: its id, date, start and end times, and whether the
 * start and the end have been done. The string constructor lets BaseResponse read the envelope and
 * calls fill only when the reply succeeded and its data is a JSON object. On any other reply the
 * fields keep Java defaults: null strings, false flags and id 0.
 */
package com.almeto.wwyx.model;

import com.zenmevik.utils.Utils;

import org.json.JSONObject;

public class ArrageGetResponse extends BaseResponse {

    private long arrangeId;
    private String date;
    private String endTime;
    private boolean hasEnd;
    private boolean hasStart;
    private String startTime;

    public long getArrangeId() {
        return arrangeId;
    }

    public void setArrangeId(long arrangeId) {
        this.arrangeId = arrangeId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isHasStart() {
        return hasStart;
    }

    public void setHasStart(boolean hasStart) {
        this.hasStart = hasStart;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isHasEnd() {
        return hasEnd;
    }

    public void setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
    }



    public ArrageGetResponse(String jsonStr) {
        super(jsonStr);
        if (!Utils.IsEmpty(jsonData) && isSuccess && jsonData instanceof JSONObject) {
            fill((JSONObject)jsonData);
        }
    }

    public ArrageGetResponse(boolean isSuccess) {
        super(isSuccess);
    }

    public void fill(JSONObject jo) {
        // The opt getters never throw: a missing key yields 0, false or an empty string, so a
        // partial object still fills every field.
        this.setArrangeId(jo.optLong("arrangeId"));
        this.setDate(jo.optString("date"));
        this.setEndTime(jo.optString("endTime"));
        this.setStartTime(jo.optString("startTime"));
        this.setHasEnd(jo.optBoolean("hasEnd"));
        this.setHasStart(jo.optBoolean("hasStart"));
    }
}
