/*
 * A single report reason parsed by Gson: the JSON "content" value fills the text shown in each
 * row. The id posted as reportType and the selection status come from BaseEntity.
 */
package com.jallenia.report;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.BaseEntity;

public class ReportModel extends BaseEntity {
    private static final long serialVersionUID = -8637365429418238922L;

    private String mReportType;
    @SerializedName("content")
    private String mReportText;

    public String getReportType() {
        return mReportType;
    }

    public void setReportType(String reportType) {
        this.mReportType = reportType;
    }

    public String getReportText() {
        return mReportText;
    }

    public void setReportText(String reportText) {
        this.mReportText = reportText;
    }
}
