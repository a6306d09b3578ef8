package com.almeto.wwyx.model;

import com.zenmevik.utils.Utils;

import org.json.JSONObject;

/**
 * Reply of file/upload: the stored file's id. name is the check item's name, set by the caller.
 */
public class FileUploadResponse extends BaseResponse {

    private long id;
    private String name;

    public FileUploadResponse(String jsonStr) {
        super(jsonStr);
        if (!Utils.IsEmpty(jsonData) && isSuccess && jsonData instanceof JSONObject) {
            this.id = ((JSONObject) jsonData).optLong("id");
        }
    }

    public FileUploadResponse(boolean isSuccess) {
        super(isSuccess);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
