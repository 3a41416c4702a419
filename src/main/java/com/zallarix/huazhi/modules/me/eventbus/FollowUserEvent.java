/*
 * Immutable, serializable message that a user with a given id was followed or unfollowed. It also
 * carries a flag saying whether the user-detail side handles it. The constructor is private, so
 * instances come only from the factories. follow leaves the flag to the caller and defaults it to
 * true; unFollow always sets it true.
 */
package com.zallarix.huazhi.modules.me.eventbus;

import java.io.Serializable;

public class FollowUserEvent implements Serializable
{
    private static final long serialVersionUID = -8305427578574226636L;

    public static FollowUserEvent follow(long id)
    {
        return follow(id, true);
    }

    public static FollowUserEvent follow(long id, boolean isUserDetail)
    {
        // isFollow is fixed to true here and to false in unFollow. Callers only choose the id and
        // the handler flag.
        return new FollowUserEvent(id, true, isUserDetail);
    }

    public static FollowUserEvent unFollow(long id)
    {
        return new FollowUserEvent(id, false, true);
    }

    private FollowUserEvent(long id, boolean isFollow, boolean isUserDetailHandle)
    {
        mId = id;
        mIsFollow = isFollow;
        mIsUserDetailHandle = isUserDetailHandle;
    }

    public boolean isFollow()
    {
        return mIsFollow;
    }

    public boolean isUserDetailHandle() {
        return mIsUserDetailHandle;
    }

    public long getId()
    {
        return mId;
    }

    private long mId;
    private boolean mIsFollow;
    private boolean mIsUserDetailHandle;
}
