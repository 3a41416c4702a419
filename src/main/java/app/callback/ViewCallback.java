package app.callback;

/**
 * Base of the view side of a screen contract (see user.list.UserListContract.View2).
 */
public interface ViewCallback {
}
