package app.scope;

import android.view.View;

import com.uber.autodispose.ai_2;

import io.reactivex.q_2;

public final class ViewScopeProvider implements ai_2 {

    private final View view;

    public static ai_2 forView(View view) {
        if (view == null) {
            throw new NullPointerException("view == null");
        }
        return new ViewScopeProvider(view);
    }

    private ViewScopeProvider(View view) {
        this.view = view;
    }


    @Override
    public q_2<?> a() {
        // Each call builds a new ViewScope over the same view. forView already rejects a null
        // view.
        return new ViewScope(view);
    }
}
