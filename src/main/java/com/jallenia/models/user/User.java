/*
 * Holds one user's profile, which Gson fills from JSON through the SerializedName keys, on top of
 * the SimpleUser fields, and carries it between Android components as a Parcelable. The relation
 * code (0 to 3) drives the follow predicates and the follow label from getDesc, and the sex code
 * drives isMale, isFemale and getSexText. getNickname and getAvatarPicUrl check the anonymity info
 * first and fall back to the inherited values. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them, each after the superclass part.
 */
package com.jallenia.models.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.arch.entities.UserProfile;

/**
 * 用户 model
 */
public class User extends SimpleUser implements UserProfile {

    /**
     * Android reads this static field to rebuild a User from a parcel: createFromParcel goes
     * through parseUser to the protected Parcel constructor, and newArray goes through
     * newUserArray.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return parseUser(source);
        }

        @Override
        public User[] newArray(int size) {
            return newUserArray(size);
        }

        public User parseUser(Parcel parcel) {
            return new User(parcel);
        }

        public User[] newUserArray(int size) {
            return new User[size];
        }
    };
    /**
     * Sex codes compared against mSex; any value other than MALE or FEMALE, UNDEFINE_SEX included,
     * gives an empty sex text.
     */
    public static final int UNDEFINE_SEX = 2;
    public static final int MALE = 1;
    public static final int FEMALE = 0;
    public static final String USER_INFO = "userInfo";
    /**
     * 我是否关注 TA 的标识字段
     */
    public static final String FOLLOW = "relation";
    /**
     * 我是否关注 TA：未关注
     */
    public static final int UN_FOLLOWED_EACH_OTHER = 0;
    /**
     * 我是否关注 TA：已关注
     */
    public static final int FOLLOW_OTHER = 1;
    /**
     * 我是否关注 TA：我的粉丝
     */
    public static final int OTHER_FOLLOW = 2;
    /**
     * 我是否关注 TA：互相关注
     */
    public static final int FOLLOWED_EACH_OTHER = 3;
    private static final long serialVersionUID = -1690300775983365851L;
    /**
     * Returns false for any vLevel; the argument is never read.
     */
    public static boolean sIsVPlus(int vLevel) {
        return false;
    }

    /**
     * When null, nickname and avatar come straight from the superclass; when present, its flags
     * decide whether an anonymous name or avatar replaces them.
     */
    @SerializedName("anonymityInfo")
    private AnonymityInfo mAnonymityInfo;
    /**
     * The empty default makes getAnonymity fall through to the anonymity info when JSON leaves
     * this key out.
     */
    @SerializedName("anonymity")
    private String mAnonymity = "";

    /**
     * 分享信息
     */
    @SerializedName("shareInfo")
    private ShareMsg mShareMsg;
    @SerializedName("sex")
    private int mSex;
    @SerializedName("city")
    private String mCity;
    /**
     * 是否点赞了作者
     */
    @SerializedName("love")
    private int mLove;
    @SerializedName("fansCount")
    private int mFans;
    @SerializedName("followCount")
    private int mFollows;
    @SerializedName("favors")
    private int mAdmires;
    @SerializedName("manifesto")
    private String mIntroduce;
    /**
     * getAge subtracts this from System.currentTimeMillis, so it is treated as epoch milliseconds;
     * zero or less counts as unknown.
     */
    @SerializedName("birth")
    private long mBirthdayTime;
    /**
     * 用户发表的文章数
     */
    @SerializedName("articleNum")
    private int mArticleCount;
    /**
     * 我是否关注 TA
     */
    @SerializedName("relation")
    private int mRelation;
    @SerializedName("phone")
    private String mPhone;
    /**
     * 用户类型
     */
    @SerializedName("type")
    private int mType;
    @SerializedName("province")
    private String mProvince;
    /* 1表示有密码，0表示没有 */
    private int hasPass;
    /**
     * mSafePhone and hasPass carry no SerializedName, so Gson matches them by their field names as
     * written.
     */
    private String mSafePhone;

    /**
     * 发表话题数
     */
    @SerializedName("topicCount")
    private int mTopicCount;
    /**
     * 回答数
     */
    @SerializedName("answerCount")
    private int mAnswerCount;
    @SerializedName("followTopicCount")
    private int mFollowTopicCount;
    @SerializedName("subscribeCount")
    private int mSubscribeCount;
    @SerializedName("collectionCount")
    private int mCollectionCount;

    @SerializedName("rejectedArticleCount")
    private int mRejectedArticleCount;
    @SerializedName("mVerifyArticleCount")
    private int mVerifyArticleCount;
    @SerializedName("marriageStatus")
    private int mMarriageStatus;
    @SerializedName("passSecretTest")
    private int mPassSecretTest;

    /**
     * Gson can build through this no-arg constructor, so field initializers such as the empty
     * mAnonymity apply before JSON values are set.
     */
    public User() {
    }

    /**
     * Fills in a fixed nickname, avatar, counts, sex, city and introduction; only the relation
     * comes from the caller, so each follow state can be shown with the same profile.
     */
    public User(int relation) {
        setNickname("吹吹风吹吹风吹吹风");
        setAvatar("https://ws1.sinaimg.cn/large/0065oQSqgy1fxd7vcz86nj30qo0ybqc1.jpg");
        setLove(1);
        setFollows(12);
        setFans(120);
        setAdmires(3652);
        setSex(MALE);
        setCity("珠海");
        setIntroduce("我爱过大海，也爱过你。我爱过大海，也爱过你。");
        setRelation(relation);
    }

    /**
     * Reads the superclass part first, then each field in the same order and type as
     * writeToParcel; if one order changes without the other, later values land in the wrong
     * fields. Province, hasPass, safe phone, share info and both anonymity fields are not in the
     * parcel and come back at their defaults.
     */
    protected User(Parcel in) {
        super(in);
        this.mUid = in.readLong();

        this.mNickname = in.readString();
        this.mSex = in.readInt();
        this.mCity = in.readString();
        this.mLove = in.readInt();

        this.mFans = in.readInt();
        this.mFollows = in.readInt();
        this.mAdmires = in.readInt();

        this.mIntroduce = in.readString();
        this.mBirthdayTime = in.readLong();

        this.mArticleCount = in.readInt();
        this.mRelation = in.readInt();
        this.mPhone = in.readString();
        this.mType = in.readInt();
        this.mAcct = in.readInt();
        this.mAvatar = in.readString();

        this.mTopicCount = in.readInt();
        this.mAnswerCount = in.readInt();
        this.mFollowTopicCount = in.readInt();
        this.mSubscribeCount = in.readInt();
        this.mCollectionCount = in.readInt();
        this.mRejectedArticleCount = in.readInt();
        this.mVerifyArticleCount = in.readInt();
        this.mMarriageStatus = in.readInt();
        this.mPassSecretTest = in.readInt();
    }

    public int getMarriageStatus() {
        return mMarriageStatus;
    }

    public void setMarriageStatus(int marriageStatus) {
        mMarriageStatus = marriageStatus;
    }

    public ShareMsg getShareMsg() {
        return mShareMsg;
    }

    public void setShareMsg(ShareMsg shareMsg) {
        mShareMsg = shareMsg;
    }

    public int getRelation() {
        return mRelation;
    }

    public void setRelation(int isFollow) {
        this.mRelation = isFollow;
    }

    /**
     * 是否关注了 TA
     */
    public boolean isFollowed() {
        return mRelation == FOLLOW_OTHER || mRelation == FOLLOWED_EACH_OTHER;
    }

    /**
     * 关注了 TA
     */
    public boolean isFollowOther() {
        return mRelation == FOLLOW_OTHER;
    }

    /**
     * TA 关注了你成了你的粉丝
     */
    public boolean isMyFans() {
        return mRelation == OTHER_FOLLOW;
    }

    public boolean isStranger() {
        return mRelation == UN_FOLLOWED_EACH_OTHER;
    }

    public boolean isFriends() {
        return mRelation == FOLLOWED_EACH_OTHER;
    }

    public String getDesc() {
        String desc;
        switch (mRelation) {
            case FOLLOW_OTHER:
                desc = "已关注";
                break;
            case FOLLOWED_EACH_OTHER:
                desc = "互相关注";
                break;
            default:
                desc = "+关注";
        }
        return desc;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public boolean isLoved() {
        // Only a love value of exactly 1 counts as loved; 0 or any other value gives false.
        return mLove == 1;
    }

    @Override
    public int getFans() {
        return mFans;
    }

    public void setFans(int fans) {
        this.mFans = fans;
    }

    public int getAge() {
        // A birth time of zero or less means no birthday, reported as age 0 rather than an age
        // from the epoch.
        if (mBirthdayTime <= 0) {
            return 0;
        }
        // Whole days since birth divided by 365 with integer division, leap days ignored; for
        // example 10,000 days gives 10000 / 365 = 27. The product 86,400,000 still fits in an int.
        return (int) (((System.currentTimeMillis() - mBirthdayTime) / (1000 * 60 * 60 * 24)) / 365);
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public int getFollows() {
        return mFollows;
    }

    public void setFollows(int follows) {
        this.mFollows = follows;
    }

    public int getAdmires() {
        return mAdmires;
    }

    public void setAdmires(int admires) {
        this.mAdmires = admires;
    }

    public String getIntroduce() {
        return mIntroduce;
    }

    public void setIntroduce(String introduce) {
        this.mIntroduce = introduce;
    }

    public boolean isMale() {
        return mSex == MALE;
    }

    public boolean isFemale() {
        return mSex == FEMALE;
    }

    public long getBirthdayTime() {
        return mBirthdayTime;
    }

    public void setBirthdayTime(long birthdayTime) {
        this.mBirthdayTime = birthdayTime;
    }

    public String getSexText() {
        // mSex 1 gives "男", 0 gives "女", and 2 or any other code gives "".
        if (isMale()) {
            return "男";
        } else if (isFemale()) {
            return "女";
        } else {
            return "";
        }
    }

    public int getArticleCount() {
        return mArticleCount;
    }

    public void setArticleCount(int articleCount) {
        this.mArticleCount = articleCount;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        this.mProvince = province;
    }

    public int getLove() {
        return mLove;
    }

    @Override
    public void setLove(int love) {
        this.mLove = love;
    }

    public int getHasPass() {
        return hasPass;
    }

    public void setHasPass(int hasPass) {
        this.hasPass = hasPass;
    }

    public String getSafePhone() {
        return mSafePhone;
    }

    public void setSafePhone(String safePhone) {
        mSafePhone = safePhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass part first, then the fields in the order the Parcel constructor reads them
        // back.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mUid);

        dest.writeString(this.mNickname);
        dest.writeInt(this.mSex);

        dest.writeString(this.mCity);
        dest.writeInt(this.mLove);
        dest.writeInt(this.mFans);

        dest.writeInt(this.mFollows);
        dest.writeInt(this.mAdmires);
        dest.writeString(this.mIntroduce);

        dest.writeLong(this.mBirthdayTime);
        dest.writeInt(this.mArticleCount);
        dest.writeInt(this.mRelation);

        dest.writeString(this.mPhone);
        dest.writeInt(this.mType);
        dest.writeInt(this.mAcct);
        dest.writeString(this.mAvatar);

        dest.writeInt(this.mTopicCount);
        dest.writeInt(this.mAnswerCount);
        dest.writeInt(this.mFollowTopicCount);
        dest.writeInt(this.mSubscribeCount);
        dest.writeInt(this.mCollectionCount);

        dest.writeInt(this.mRejectedArticleCount);
        dest.writeInt(this.mVerifyArticleCount);
        dest.writeInt(this.mMarriageStatus);
        dest.writeInt(this.mPassSecretTest);
    }

    /**
     * 是否未关注或者我们的粉丝
     */
    public boolean isNotFollow() {
        // For relation codes 0 to 3 this is the exact opposite of isFollowed; a code outside that
        // range makes both false.
        return mRelation == UN_FOLLOWED_EACH_OTHER || mRelation == OTHER_FOLLOW;
    }

    @Override
    public int getTopicCount() {
        return mTopicCount;
    }

    @Override
    public void setTopicCount(int topicCount) {
        this.mTopicCount = topicCount;
    }

    @Override
    public int getAnswerCount() {
        return mAnswerCount;
    }

    @Override
    public void setAnswerCount(int answerCount) {
        this.mAnswerCount = answerCount;
    }

    @Override
    public int getFollowTopicCount() {
        return mFollowTopicCount;
    }

    @Override
    public void setFollowTopicCount(int followTopicCount) {
        this.mFollowTopicCount = followTopicCount;
    }

    @Override
    public int getSubscribeCount() {
        return mSubscribeCount;
    }

    @Override
    public void setSubscribeCount(int subscribeCount) {
        this.mSubscribeCount = subscribeCount;
    }

    @Override
    public int getCollectionCount() {
        return mCollectionCount;
    }

    @Override
    public void setCollectionCount(int collectionCount) {
        this.mCollectionCount = collectionCount;
    }

    public int getRejectedArticleCount() {
        return mRejectedArticleCount;
    }

    public void setRejectedArticleCount(int rejectedArticleCount) {
        this.mRejectedArticleCount = rejectedArticleCount;
    }

    public int getVerifyArticleCount() {
        return mVerifyArticleCount;
    }

    public void setVerifyArticleCount(int verifyArticleCount) {
        this.mVerifyArticleCount = verifyArticleCount;
    }

    public AnonymityInfo getAnonymityInfo() {
        return mAnonymityInfo;
    }

    public void setAnonymityInfo(AnonymityInfo anonymityInfo) {
        mAnonymityInfo = anonymityInfo;
    }

    public int getPassSecretTest() {
        return mPassSecretTest;
    }

    public void setPassSecretTest(int passSecretTest) {
        mPassSecretTest = passSecretTest;
    }

    @Override
    public String getNickname() {
        // Checked in order: no anonymity info gives the plain nickname; anonymous and mine gives
        // "我(已匿名)"; a set anonymity-name flag gives that name; otherwise the inherited nickname,
        // or "已匿名" when it is empty.
        AnonymityInfo anonymityInfo = getAnonymityInfo();
        if (anonymityInfo == null) {
            return super.getNickname();
        }
        int anonymous = anonymityInfo.getAnonymous();
        int isMine = anonymityInfo.getIsMine();
        // The own-post label wins over the anonymity name, so the viewer sees themselves marked as
        // anonymous instead of the public alias.
        if (anonymous == 1 && isMine == 1) { /*0代表没有匿名，1代表匿名*/
            /*是否是自己 0代表不是自己，1代表自己*/
            return "我(已匿名)";
        }
        int useAnonymityName = anonymityInfo.getUseAnonymityName();
        if (useAnonymityName == 1) {
            return anonymityInfo.getAnonymityName();
        }
        String nickname = super.getNickname();
        // Reached only when anonymity info exists without the alias flag, so an empty nickname
        // still shows as anonymous instead of blank.
        if (TextUtils.isEmpty(nickname)) {
            return "已匿名";
        }
        return nickname;
    }

    @Override
    public PicUrl getAvatarPicUrl() {
        // Unlike getNickname there is no own-post check here; only the anonymity-name flag
        // replaces the avatar, so a post that is anonymous and mine keeps the real avatar.
        AnonymityInfo anonymityInfo = getAnonymityInfo();
        if (anonymityInfo == null) {
            return super.getAvatarPicUrl();
        }
        int useAnonymityName = anonymityInfo.getUseAnonymityName();
        if (useAnonymityName == 1) {
            return anonymityInfo.getAnonymityAvatar();
        }
        return super.getAvatarPicUrl();
    }

    public String getAnonymity() {
        // A non-empty mAnonymity takes precedence; next comes the anonymity info's name, and ""
        // when there is no anonymity info.
        if (!TextUtils.isEmpty(mAnonymity)) {
            return mAnonymity;
        }
        AnonymityInfo anonymityInfo = getAnonymityInfo();
        if (anonymityInfo == null) {
            return "";
        }
        return anonymityInfo.getAnonymityName();
    }
}
