/*
 * Gson-mapped feed item (article, video, feature or other type) with display fields, counters,
 * tags and picture lists. Several getters fill values on demand: the URL falls back to a built
 * article-detail link that is stored in mUrl, and picture references are created from the image
 * strings on first use and cached. Equality and hash code depend only on the id, so two items with
 * the same id match in sets and lists.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import android.text.TextUtils;

import com.zallarix.widget.TagView;
import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;

import app.context.AppContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendData implements Serializable {
	private static final long serialVersionUID = -1097381460106521860L;

	/**
	 * Values of mType; feature items are the ones HomePageData pads.
	 */
	public static final int RECOMMEND_TYPE_ARTICLE = 2;
	public static final int RECOMMEND_TYPE_VIDEO = 3;
	public static final int RECOMMEND_TYPE_FEATURE = 11; // 精品攻略

	/**
	 * Style constants; TYPE_SMALL and TYPE_BIG match the 0 and 1 noted for mMode.
	 */
	public static final int TYPE_SMALL = 0;
	public static final int TYPE_BIG = 1;
	public static final int TYPE_THREE = 2;
	public static final int TYPE_INFORMATION_SPECIAL = 3;  // 资讯专题
	public static final int LIVE_TELECAST = 6;    // 直播

	@SerializedName("id")
	private int mId;
	@SerializedName("type")
	private int mType;
	@SerializedName("title")
	private String mTitle = "";
	@SerializedName("content")
	private String mContent;
	@SerializedName("time")
	private long mTime;
	@SerializedName("url")
	private String mUrl;
	@SerializedName("clientTags")
	private String mClientTags = "";
	@SerializedName("imgStyle")
	private int mMode = 1; // 0小图 1大图
	@SerializedName("pvs")
	private PVCount mPVCount;
	@SerializedName("commentCount")
	private int mCommentCount;
	@SerializedName("orderKey")
	private long mOrderKey;
	/**
	 * HomePageData treats top 2 as a pinned item.
	 */
	@SerializedName("top")
	private int top;
	@SerializedName("collectid")
	private int mCollectid;

	@SerializedName("tags")
	private ArrayList<TagView.Tag> mTags = new ArrayList<TagView.Tag>();
	@SerializedName("aVideo")
	private int mAVideo;
	@SerializedName("img")
	private String mImage;
	@SerializedName("youxinUrl")
	private String mYouxinUrl; // 游信url
	/**
	 * Filled by getPicUrl from mImage on the first call.
	 */
	private PicUrl mPicUrl;

	@SerializedName("duration")
	private String mDuration; // 视频播放时长

	// For video
	@SerializedName("playLink")
	private String mPlayLink = "";

	@SerializedName("pictures")
	private List<String> mPictures = new ArrayList<String>();
	/**
	 * Cache of PicUrl objects built from mPictures by getPicUrlArrayList.
	 */
	private ArrayList<PicUrl> mPicUrlArrayList = new ArrayList<PicUrl>();

	@SerializedName("isclips")
	private int mIsClips; // 是否为短视频

	@SerializedName("favorCount")
	private int mPraiseCount;
	@SerializedName("ismyfavor")
	private  int mIsMyPraise;

	/**
	 * Set by HomePageData.handleData for feature items; true by default.
	 */
	private boolean mIsNeedPadding = true;    //是否需要底部间隔

    public RecommendData() {
        super();
    }


    public void setImage(String image) {
        mImage = image;
    }

    public void setPictures(List<String> pictures) {
        mPictures = pictures;
    }

    public List<String> getPictures() {
        return mPictures;
    }

	public String getYouxinUrl() {
		// Null comes back as an empty string, as in getContent.
		return mYouxinUrl == null ? "" : mYouxinUrl;
	}

	public void setYouxinUrl(String mYouxinUrl) {
		this.mYouxinUrl = mYouxinUrl;
	}

	/**
	 * Sums the two PV counters, e.g. 120 in-app and 30 strategy give 150; without a PVCount the
	 * result is 0.
	 */
	public int getReadNum(){
		int readNum = 0;
		if (getPVCount() != null) {
			readNum = getPVCount().mYouxinAppCount + getPVCount().mStrategyAppCountp;
		}
		return  readNum;
	}


	/**
	 * 拼上URL
	 */
	public static String jointUrl(int id) {
		// Appends the id and .html to the fixed detail path, then the current user id and package
		// name as the uid and appId query parameters; e.g. id 7 yields a path ending in 7.html
		// followed by that query.
		return "https://api.sample-app.example//v2/app/artdetail/" + id + ".html?uid=" + AppContext.getInstance().getUid() + "&appId="
				+ AppContext.getInstance().getPackageName();
	}

	/**
	 * 拼上URL
	 */
	public String getYxUrl(int id) {
		// Uses mYouxinUrl when it is set and the built detail path otherwise; either way the same
		// uid and appId query is appended.
		return (TextUtils.isEmpty(mYouxinUrl) ? "https://api.sample-app.example//v2/app/artdetail/" + id + ".html" : mYouxinUrl)
				+ "?uid=" + AppContext.getInstance().getUid()
				+ "&appId=" + AppContext.getInstance().getPackageName();
	}

	public static String getYxUrl(String url, int id) {
		// An empty url falls back to jointUrl, so both branches end with the same query.
		if (TextUtils.isEmpty(url)) {
			return jointUrl(id);
		} else {
			return url + "?uid=" + AppContext.getInstance().getUid()
					+ "&appId=" + AppContext.getInstance().getPackageName();
		}
	}

	public PicUrl getPicUrl() {
		if (mPicUrl == null) {
			mPicUrl = PicUrl.newPicUrl(getImage());
		}
		return mPicUrl;
	}

	@Override
	public boolean equals(Object o) {
		// Same class and same id are equal; otherwise super.equals applies, which for Object is
		// identity.
		if (o == null) {
			return false;
		} else if (o.getClass() == getClass()) {
			if (((RecommendData) o).getId() == this.getId()) {
				return true;
			}

			return super.equals(o);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// The id alone is the hash, consistent with equals, since equal ids give equal hashes.
		return this.getId();
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getContent() {
		return mContent == null ? "" : mContent;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	public String getUrl() {
		// An empty url is replaced by getYxUrl and stored, so later calls return that same string
		// even if the uid changes.
		if (TextUtils.isEmpty(mUrl)) {
			mUrl = getYxUrl(getId());
		}
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public int getAVideo() {
		return mAVideo;
	}

	public void setAVideo(int aVideo) {
		mAVideo = aVideo;
	}

	public String getClientTags() {
		return mClientTags;
	}

	public void setClientTags(String tags) {
		mClientTags = tags;
	}

	public long getOrderKey() {
		return mOrderKey;
	}

	public void setOrderKey(long orderKey) {
		mOrderKey = orderKey;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getCollectid() {
		return mCollectid;
	}

	public void setCollectid(int mCollectid) {
		this.mCollectid = mCollectid;
	}

	public int getMode() {
		return mMode;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public ArrayList<PicUrl> getPicUrlArrayList() {
		// Built only while the cache is empty, one PicUrl per picture string in order; a later
		// setPictures does not refresh a filled cache.
		if (mPicUrlArrayList != null && mPicUrlArrayList.size() == 0) {
			for (int i = 0; i < mPictures.size(); i++) {
				PicUrl picUrl = PicUrl.newPicUrl(mPictures.get(i));
				mPicUrlArrayList.add(picUrl);
			}
		}
		return mPicUrlArrayList;
	}

	public String getPlayLink() {
		return mPlayLink;
	}

	public void setPlayLink(String playLink) {
		mPlayLink = playLink;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		mDuration = duration;
	}

	public String getImage() {
		return mImage;
	}

	public PVCount getPVCount() {
		return mPVCount;
	}

	public void setPVCount(PVCount count) {
		mPVCount = count;
	}

	public int getCommentCount() {
		return mCommentCount;
	}

	public void setCommentCount(int count) {
		mCommentCount = count;
	}

	public ArrayList<TagView.Tag> getTags() {
		return mTags;
	}

	/**
	 * Joins tag names with commas and no trailing comma: tags A and B give "A,B"; null or empty
	 * tags give "".
	 */
	public String getTagNames() {
		StringBuilder tagsString = new StringBuilder();
		if (mTags == null) {
			return tagsString.toString();
		}

		Iterator<TagView.Tag> it = mTags.iterator();
		if (!it.hasNext())
			return tagsString.toString();
		for (;;) {
			TagView.Tag tag = it.next();
			tagsString.append(tag.getName());
			if (!it.hasNext()) {
				return tagsString.toString();
			}
			tagsString.append(',');
		}
	}

	public void setTags(ArrayList<TagView.Tag> lists) {
		mTags = lists;
	}

	public boolean IsShortVideo() {
		// Only the value 1 counts as a short video.
		return mIsClips == 1;
	}

	public void setIsShortVideo(int isShortVideo) {
		mIsClips = isShortVideo;
	}

	/**
	 * Inner class for the pvs object; only the youxinApp and strategyApp counts have getters, and
	 * these feed getReadNum.
	 */
	public class PVCount implements Serializable {
		private static final long serialVersionUID = -4470893594174858643L;

		@SerializedName("youxinApp")
		private int mYouxinAppCount; // app内游信阅读量

		@SerializedName("strategyApp")
		private int mStrategyAppCountp;

		public int getYouxinAppCount() {
			return mYouxinAppCount;
		}

		public int getStrategyAppCountp() {
			return mStrategyAppCountp;
		}

		@SerializedName("all")
		private int mAllCount;

		@SerializedName("website")
		private int mWebSiteCount;

		@SerializedName("appOut")
		private int mAppOutCount;
	}

	public boolean getIsNeedPadding() {
		return mIsNeedPadding;
	}

	public void setIsNeedPadding(boolean isNeedPadding) {
		this.mIsNeedPadding = isNeedPadding;
	}

	public int getPraiseCount() {
		return mPraiseCount;
	}

	public void setPraiseCount(int mPraiseCount) {
		this.mPraiseCount = mPraiseCount;
	}

	public boolean getIsMyPraise() {
		// Only 1 counts as praised by the user.
		return mIsMyPraise == 1;
	}

	public void setIsMyPraise(int mIsMyPraise) {
		this.mIsMyPraise = mIsMyPraise;
	}
}
