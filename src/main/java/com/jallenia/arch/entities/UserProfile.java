/*
 * Declares the profile data a user object must expose: an id, the avatar as text and as a PicUrl,
 * a nickname, a liked flag set from an int, and counts for answers, subscriptions, collections,
 * fans, followed topics and topics.
 */
package com.jallenia.arch.entities;

public interface UserProfile {

  public long getUid();

  public void setUid(long uid);

  public void setAvatar(String avatar);

  public String getAvatar();

  PicUrl getAvatarPicUrl();

  public void setNickname(String nickname);

  public String getNickname();

  public void setLove(int love);

  /**
   * 当前用户是否对当前界面被访问者喜欢
   */
  public boolean isLoved();

  public void setAnswerCount(int count);


  public int getAnswerCount();

  public void setSubscribeCount(int count);

  public int getSubscribeCount();

  /**
   * 设置收藏数量
   */
  public void setCollectionCount(int count);

  /**
   * 获取收藏数量
   */
  public int getCollectionCount();

  int getFans();

  void setFollowTopicCount(int count);
  int getFollowTopicCount();

  void setTopicCount(int count);
  int getTopicCount();

}
