package com.jallenia.business.utils;

import java.io.File;

/**
 * A File that also carries the form field name for an upload and a file name that starts as the
 * path's last segment; changing the name leaves the path alone.
 */
public class UploadFile extends File {
    private static final long serialVersionUID = 1L;
    private String formName; // input标签名
    private String fileName; // 文件名

    public UploadFile(String filePath, String input) {
        super(filePath);
        formName = input;
        fileName = getName();
    }

    public String getFormName() {
        return formName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
