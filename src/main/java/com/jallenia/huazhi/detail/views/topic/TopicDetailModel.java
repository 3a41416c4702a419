/*
 * Holds one topic's page of answers as parsed by Gson, with the topic, its circles, share data and
 * the key of the previous page. update replaces all of these from a newer page, while the
 * per-answer detail cache and the refresh flag are left as they were. isFirst and isLast read the
 * previous and next page keys to tell whether paging can go further.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.ShareModel;
import com.jallenia.models.business.CommonListModel;
import com.jallenia.models.circle.CircleInfoModel;
import com.jallenia.models.topic.AnswerInfoModel;
import com.jallenia.models.topic.TopicInfoModel;

import java.util.HashMap;
import java.util.List;

public class TopicDetailModel extends CommonListModel<AnswerInfoModel> {

  public static final int SORT_HOT = 0;
  public static final int SORT_NEWEST = 1;

  private static final long serialVersionUID = -207534136378546468L;

  @SerializedName("communityInfoList")
  private List<CircleInfoModel> mCircleInfo;

  /**
   * Either JSON name fills this field, so a regular and a secret topic parse into the same model.
   */
  @SerializedName(value = "topicInfo", alternate = {"secretTopicInfo"})
  private TopicInfoModel mTopicInfoModel;

  private boolean isNeedRefresh = true;

  @SerializedName("preOrderKey")
  private String mPreOrderKey;

  /**
   * Keyed by the answer id as a string; a second put for the same id replaces the earlier entry.
   */
  private HashMap<String, AnswerDetailModel> mCacheAnswerDetailList = new HashMap<>();

  @SerializedName("shareInfo")
  private ShareModel mShareModel;

  public List<CircleInfoModel> getCircleInfo() {
    return mCircleInfo;
  }

  public void setCircleInfo(List<CircleInfoModel> circleInfo) {
    mCircleInfo = circleInfo;
  }

  public TopicInfoModel getTopicInfoModel() {
    return mTopicInfoModel;
  }

  public void setTopicInfoModel(TopicInfoModel topicInfoModel) {
    mTopicInfoModel = topicInfoModel;
  }

  public void update(TopicDetailModel newModel) {
    super.update(newModel);
    mPreOrderKey = newModel.getPreOrderKey();
    mCircleInfo = newModel.getCircleInfo();
    mTopicInfoModel = newModel.getTopicInfoModel();
    mShareModel = newModel.getShareModel();
  }

  public String getPreOrderKey() {
    return mPreOrderKey;
  }

  public void setPreOrderKey(String preOrderKey) {
    mPreOrderKey = preOrderKey;
  }

  /**
   * TextUtils.isEmpty is true for null or an empty string, so a page with no previous key counts
   * as the first.
   */
  public boolean isFirst() {
    return TextUtils.isEmpty(mPreOrderKey);
  }

  /**
   * The next-page key comes from the parent list model; an empty one marks the last page.
   */
  public boolean isLast() {
    return TextUtils.isEmpty(getOrderKey());
  }

  @Nullable
  public AnswerDetailModel getAnswerDetail(String id) {
    return mCacheAnswerDetailList.get(id);
  }

  void removeAnswerDetail(String id) {
    mCacheAnswerDetailList.remove(id);
  }

  public void putAnswerDetailModel(@NonNull AnswerDetailModel answerDetailModel) {
    // An id of 42 is stored under "42", so getAnswerDetail and removeAnswerDetail must be called
    // with that string form.
    mCacheAnswerDetailList.put(String.valueOf(answerDetailModel.getId()), answerDetailModel);
  }

  public boolean isNeedRefresh() {
    return isNeedRefresh;
  }

  public void setNeedRefresh(boolean needRefresh) {
    isNeedRefresh = needRefresh;
  }

  public ShareModel getShareModel() {
    return mShareModel;
  }

  public void setShareModel(ShareModel shareModel) {
    mShareModel = shareModel;
  }
}
