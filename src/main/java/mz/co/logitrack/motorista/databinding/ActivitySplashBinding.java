/*
 * Maps the activity_splash layout, whose root is a FrameLayout, to typed fields. inflate produces
 * the tree, and bind finds four required children by ID and builds the instance through the
 * private constructor. A missing child makes bind throw a NullPointerException carrying its
 * resource name, so no instance ever has a null field.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mz.co.logitrack.motorista.R;

/**
 * ViewBinding para {@code activity_splash.xml}.
 */
public final class ActivitySplashBinding implements ViewBinding {

    /**
     * getRoot returns this as FrameLayout, narrowing the View declared by ViewBinding, so callers
     * get the layout type without a cast.
     */
    @NonNull private final FrameLayout rootView;

    @NonNull public final LinearLayout loading;

    @NonNull public final TextView logo;

    @NonNull public final TextView logoReflexo;

    @NonNull public final LinearLayout wordmark;

    private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout loading,
            @NonNull TextView logo, @NonNull TextView logoReflexo,
            @NonNull LinearLayout wordmark) {
        this.rootView = rootView;
        this.loading = loading;
        this.logo = logo;
        this.logoReflexo = logoReflexo;
        this.wordmark = wordmark;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view the layout root that bind
        // casts. A caller passing attachToParent true must also pass a parent.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        // The label lets each failed lookup jump to the error path with id still set to the view
        // that was not found.
        missingId: {
            id = R.id.loading;
            LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.logo;
            TextView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.logoReflexo;
            TextView logoReflexo = ViewBindings.findChildViewById(rootView, id);
            if (logoReflexo == null) {
                break missingId;
            }

            id = R.id.wordmark;
            LinearLayout wordmark = ViewBindings.findChildViewById(rootView, id);
            if (wordmark == null) {
                break missingId;
            }

            // The cast succeeds only when the passed root is a FrameLayout.
            return new ActivitySplashBinding((FrameLayout) rootView, loading, logo, logoReflexo,
                    wordmark);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
