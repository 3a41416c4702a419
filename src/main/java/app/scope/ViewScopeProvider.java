/*
 * Adapts an Android View into an AutoDispose ScopeProvider whose scope is a ViewScope over that
 * view. Instances come only from forView, which rejects null.
 */
package app.scope;

import android.view.View;

import com.uber.autodispose.ScopeProvider;

import io.reactivex.Maybe;

public final class ViewScopeProvider implements ScopeProvider {

    private final View view;

    public static ScopeProvider forView(View view) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        return new ViewScopeProvider(view);
    }

    private ViewScopeProvider(View view) {
        this.view = view;
    }


    @Override
    public Maybe<?> requestScope() {
        // Creates a new ViewScope on every call; the provider keeps no state beyond the view.
        return new ViewScope(view);
    }
}
