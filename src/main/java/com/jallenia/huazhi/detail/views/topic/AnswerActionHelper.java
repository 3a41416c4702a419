/*
 * Sends answer-page actions to the server and mirrors each successful result into the shared
 * AnswerDetailModel or its User. The actions are following or unfollowing the author, liking,
 * disliking, thanking, deleting an answer and following its topic. Each action builds its request
 * from the model's current state, tags it with the callback and shows the server's message as a
 * toast in both outcomes. It then reports onFailure or onSuccess with its action code, and on
 * success most actions also post an EventBus event. The secret flag picks the secret field names
 * and endpoints for like, dislike, thank and topic follow.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.zallarix.huazhi.modules.me.eventbus.FollowUserEvent;
import com.google.gson.JsonObject;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.dialog.DialogController;
import com.jallenia.models.user.User;
import com.jallenia.shares.Analytics;
import com.jallenia.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.core.AppContext;
import app.model.AnswerChangeEvent;
import http.HttpClient;
import app.net.HttpRequestUtils;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class AnswerActionHelper {
  /**
   * Action codes passed back through ActionCallback; follow and unfollow both report
   * ACTION_FOLLOW, and no code 1 is defined here.
   */
  public static final int ACTION_FOLLOW=0;
  public static final int ACTION_LIKE = 2;
  public static final int ACTION_DISLIKE=3;
  public static final int ACTION_THANK= 4;
  public static final int ACTION_TOPIC_FOLLOW = 5;
  public static final int ACTION_DELETE = 6;

  public @interface ActionType {
  }

  /**
   * Implemented by the screen that owns this helper; the same object is used as the request tag,
   * and its onSuccess receives the model after it has already been changed in place.
   */
  public interface ActionCallback{
    Activity getActivity();
    DialogController getDialog();
    void onSuccess(@ActionType int action, AnswerDetailModel detail);
    void onFailure(@ActionType int action, AnswerDetailModel detail);

  }

  private ActionCallback view;
  /**
   * Set through setSecret before an action is called; when true, like, dislike, thank and
   * followTopic send secret ids to the secret endpoints.
   */
  private boolean secret;

  public AnswerActionHelper(ActionCallback view) {
    this.view = view;
  }

  public void setSecret(boolean secret) {
    this.secret = secret;
  }

  /**
   * Acts as a toggle: when the author is already followed it hands off to unfollow, otherwise it
   * posts the author's uid as uid2.
   */
  public void follow(@Nullable final AnswerDetailModel detail) {
    if (detail == null) {
      return;
    }
    final User user = detail.getUserInfo();
    if (user.isFollowed()) {
      unfollow(detail);
      return;
    }
    // Tagging with the callback object lets OkGo cancel every request of this screen by that one
    // tag.
    HttpClient.post(AppContext.getInstance().getApiHost() + "api/user/follow")
            .tag(view)
            .params("uid2", user.getUid(), new boolean[0])
            .execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
              @Override
              public void onError(SimpleResponse s, Call call, Response response, Exception e) {
                ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
                view.onFailure(ACTION_FOLLOW, detail);
              }

              @Override
              public void onSuccess(SimpleResponse s, Call call, Response response) {
                ToastUtils.showNormalToast(HttpRequestUtils.getResponseDesc(s));
                // Relation is updated locally rather than reloaded: 2 becomes 3 after a follow,
                // and any other value becomes 1.
                if (user.getRelation() == 2) {
                  user.setRelation(3);
                } else {
                  user.setRelation(1);
                }
                view.onSuccess(ACTION_FOLLOW, detail);
                EventBus.getDefault().post(FollowUserEvent.follow(user.getUid()));
              }
            });

  }

  /**
   * Sends a DELETE carrying the author's uid as uid1, and reports the result under ACTION_FOLLOW
   * like follow does.
   */
  public void unfollow(@Nullable AnswerDetailModel detail) {
    if (detail == null) {
      return;
    }
    final User user = detail.getUserInfo();
    HttpClient.delete(AppContext.getInstance().getApiHost() + "api/user/unfollow")
            .tag(view)
            .params("uid1", user.getUid(), new boolean[0])
            .execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
              @Override
              public void onError(SimpleResponse s, Call call, Response response, Exception e) {
                ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
                view.onFailure(ACTION_FOLLOW, detail);
              }

              @Override
              public void onSuccess(SimpleResponse s, Call call, Response response) {
                ToastUtils.showNormalToast(HttpRequestUtils.getResponseDesc(s));
                // Reverses follow's mapping: 3 drops back to 2, any other value becomes 0.
                if (user.getRelation() == 3) {
                  user.setRelation(2);
                } else {
                  user.setRelation(0);
                }
                view.onSuccess(ACTION_FOLLOW,detail);
                EventBus.getDefault().post(FollowUserEvent.unFollow(user.getUid()));
              }
            });

  }

  /**
   * Toggles the like state; hasFavor is set to 1 by like, to 2 by dislike and to 0 by undoing
   * either.
   */
  public void like(final Context context, @Nullable final AnswerDetailModel detail) {
    if (detail == null) {
      return;
    }
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty(secret? "secretAnswerId" :"answerId", detail.getId());
    // Sends status 0 to undo a like when hasFavor is 1, otherwise 1, so from a disliked state (2)
    // this switches straight to a like.
    jsonObject.addProperty("status", detail.getHasFavor() == 1 ?  0 : 1);
    PostRequest requestBuilder = HttpClient.post(AppContext.getInstance().getApiHost() + (secret ? "api/secret/answer/favor" : "api/community/answer/favor")).tag(view);
    requestBuilder.upJson(jsonObject.toString()).execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
      @Override
      public void onError(SimpleResponse s, Call call, Response response, Exception e) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        view.onFailure(ACTION_LIKE, detail);
      }

      @Override
      public void onSuccess(SimpleResponse s, Call call, Response response) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        // The count must be changed before hasFavor is flipped, since both lines read the old
        // flag: hasFavor 0 with count 5 gives count 6, then hasFavor 1.
        detail.setFavorCount(detail.getHasFavor() != 1 ? detail.getFavorCount() + 1 : detail.getFavorCount() - 1);
        detail.setHasFavor(detail.getHasFavor() != 1 ? 1 : 0);
        view.onSuccess(ACTION_LIKE, detail);
        Analytics.onEventWithValue(context, "HZ_DAY_ANSWER_PRAISE", detail.getHasFavor() == 1 ? 1 : -1, new String[]{"act", detail.getHasFavor() == 1 ? "点赞" : "取消点赞"});
        // Analytics and the event read the new flag: after a like the event carries (id, 1, 2),
        // after an undo (id, -1, 3).
        EventBus.getDefault().post(AnswerChangeEvent.create(detail.getId(), detail.getHasFavor() == 1 ? 1 : -1, detail.getHasFavor() != 1 ? 3 : 2));
      }
    });
  }

  /**
   * Toggles the dislike state through the same favor endpoint, sending status 2, or 0 when already
   * disliked.
   */
  public void dislike(final Context context, @Nullable final AnswerDetailModel detail) {
    if (detail == null) {
      return;
    }
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty(secret? "secretAnswerId" :"answerId", detail.getId());
    jsonObject.addProperty("status", detail.getHasFavor() == 2 ? 0 : 2);
    PostRequest requestBuilder = HttpClient.post(AppContext.getInstance().getApiHost() + (secret ? "api/secret/answer/favor" : "api/community/answer/favor")).tag(view);
    requestBuilder.upJson(jsonObject.toString()).execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
      @Override
      public void onError(SimpleResponse s, Call call, Response response, Exception e) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        view.onFailure(AnswerActionHelper.ACTION_DISLIKE, detail);
      }

      @Override
      public void onSuccess(SimpleResponse s, Call call, Response response) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        // Only a prior like takes one off the favor count; going from 0 to 2 leaves it alone,
        // while hasFavor 1 with count 6 gives count 5 and then hasFavor 2.
        detail.setFavorCount(detail.getHasFavor() == 1 ? detail.getFavorCount() - 1 : detail.getFavorCount());
        detail.setHasFavor(detail.getHasFavor() != 2 ? 2 : 0);
        view.onSuccess(ACTION_DISLIKE, detail);
        Analytics.onEventWithValue(context, "HZ_DAY_ANSWER_PRAISE", detail.getHasFavor() == 2 ? 1 : -1, new String[]{"act", detail.getHasFavor() == 2 ? "反对" : "取消反对"});
        // An event is posted only when the answer ends up disliked; undoing a dislike posts
        // nothing.
        if(detail.getHasFavor() == 2){
          EventBus.getDefault().post(AnswerChangeEvent.create(detail.getId(), -1, 3));
        }

      }
    });
  }

  /**
   * Toggles thanks, sending status 1 when hasThank is 0, otherwise 0, so any nonzero hasThank
   * counts as thanked.
   */
  public void thank(@Nullable final AnswerDetailModel detail) {
    if (detail == null) {
      return;
    }
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty(secret? "secretAnswerId" :"answerId", detail.getId());
    jsonObject.addProperty("status", detail.getHasThank() == 0 ? 1 : 0);
    PostRequest requestBuilder = HttpClient.post(AppContext.getInstance().getApiHost() + (secret ? "api/secret/answer/thank" : "api/community/answer/thank")).tag(view);
    requestBuilder.upJson(jsonObject.toString()).execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
      @Override
      public void onError(SimpleResponse s, Call call, Response response, Exception e) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        view.onFailure(ACTION_THANK, detail);
      }

      @Override
      public void onSuccess(SimpleResponse s, Call call, Response response) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        // Count first, flag second, for the same reason as in like; no EventBus event follows a
        // thank.
        detail.setThankCount(detail.getHasThank() == 0 ? detail.getThankCount() + 1 : detail.getThankCount() - 1);
        detail.setHasThank(detail.getHasThank() != 0 ? 0 : 1);
        view.onSuccess(ACTION_THANK, detail);
      }
    });
  }

  /**
   * Deletes by putting the answer id in the URL path, with no request body.
   */
  public void delete(@Nullable final AnswerDetailModel detail) {
    if (detail == null) {
      return;
    }
    DeleteRequest requestBuilder = HttpClient.delete( AppContext.getInstance().getApiHost() + "api/community/answer/" + detail.getId()).tag(view);
    requestBuilder.execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
      @Override
      public void onError(SimpleResponse s, Call call, Response response, Exception e) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        view.onFailure(ACTION_DELETE, detail);
      }

      @Override
      public void onSuccess(SimpleResponse s, Call call, Response response) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        view.onSuccess(ACTION_DELETE, detail);
        // Posted after the callback, telling listeners of the deletion with value -1 and code 9.
        EventBus.getDefault().post(AnswerChangeEvent.create(detail.getId(), -1, 9));
      }
    });
  }

  /**
   * Follows or unfollows the answer's topic, sending the topic id with followType 1 when hasFollow
   * is 0, otherwise 0.
   */
  public void followTopic(@Nullable final AnswerDetailModel detail) {
    if (detail == null) {
      return;
    }
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty(secret? "secretTopicId" :"topicId", detail.getTopicId());
    jsonObject.addProperty("followType", detail.getHasFollow() == 0  ? 1 : 0);
    PostRequest requestBuilder = HttpClient.post(AppContext.getInstance().getApiHost() + (secret ? "api/secret/topic/follow" : "api/community/topic/follow")).tag(view);
    requestBuilder.upJson(jsonObject.toString()).execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
      @Override
      public void onError(SimpleResponse s, Call call, Response response, Exception e) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        view.onFailure(ACTION_TOPIC_FOLLOW, detail);
      }

      @Override
      public void onSuccess(SimpleResponse s, Call call, Response response) {
        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(s));
        detail.setHasFollow(detail.getHasFollow() == 0  ? 1 : 0);
        view.onSuccess(ACTION_TOPIC_FOLLOW, detail);
        // The event carries the topic id rather than the answer id, with value 1 after a follow,
        // -1 after an unfollow, and code 4.
        EventBus.getDefault().post(AnswerChangeEvent.create(detail.getTopicId(), detail.getHasFollow() == 0 ? -1 : 1, 4));
      }
    });
  }
}
