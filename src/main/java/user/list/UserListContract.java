/*
 * Groups the Model, Presenter and View2 interfaces of a user list screen. The model supplies lists
 * of users as Observables from three fetch methods that take an int token. The presenter holds the
 * title, the user count, the current tab and the current user. The view shows users for a tab
 * index, state changes, an empty view, errors and loading.
 */
package user.list;

import android.view.View;

import app.callback.PairCallback;
import app.callback.VoidCallback;
import app.callback.ViewCallback;

import com.jallenia.models.user.User;

import io.reactivex.Observable;

import java.util.List;

public class UserListContract {

    public interface Model extends VoidCallback {
        /**
         * Tab indexes run from 0 to 2, and fields in an interface are implicitly public, static
         * and final.
         */
        final static int TAB_FIRST = 0;
        final static int TAB_MIDDLE = 1;
        final static int TAB_LAST = 2;

        Observable<List<User>> fetchUsers(int token);

        Observable<List<User>> fetchUsersThird(int token);

        Observable<List<User>> fetchUsersSecond(int token);

        User getUser();


    }


    public interface Presenter extends PairCallback {

        /**
         * Presenter modes, declared alongside the tab indexes of the model.
         */
        final static int MODE_DEFAULT = 0;


        final static int MODE_SECOND = 1;

        String getTitle();

        int getUserCount();

        void selectTab(int index);

        void refresh();

        int getCurrentTab();

        void setCurrentTab(int currentTab);

        User getCurrentUser();
    }


    public interface View2 extends ViewCallback {

        /**
         * The users are shown together with the tab index they belong to.
         */
        void showUsers(List<User> users, int index);

        void showState(int stateType);

        /**
         * The empty view takes two separate click listeners, one of them for login.
         */
        void showEmptyView(String desc, View.OnClickListener listener, View.OnClickListener loginListener);

        void showError(String message, Exception exception);

        void showLoading();
    }


}
