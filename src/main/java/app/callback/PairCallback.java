/*
 * Two-method callback that reports only success or failure, passing no data.
 */
package app.callback;

public interface PairCallback {

    void onSuccess();

    void onFailure();
}
