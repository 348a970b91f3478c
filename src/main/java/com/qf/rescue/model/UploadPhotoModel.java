/*
 * Upload response whose data string is the relative path of the stored picture on the server.
 */
package com.qf.rescue.model;

/**
 * 上传图片结果，data 为服务器上的相对路径。
 */
public class UploadPhotoModel extends BaseModel {

    private String data;

    public String getData() {
        return data;
    }
}
