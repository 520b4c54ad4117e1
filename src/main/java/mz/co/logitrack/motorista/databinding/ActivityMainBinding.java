/*
 * Wraps the activity_main layout in typed references. The inflate overloads build the view tree
 * and pass its root to bind. bind finds five required child views by ID and returns an instance
 * holding them, or throws with the first ID it could not find. The lookups run in a fixed order
 * and stop at the first miss, so fixing one missing view can expose the next. The instance keeps
 * only the references handed to its private constructor and changes no view.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import mz.co.logitrack.motorista.R;

/**
 * ViewBinding para {@code activity_main.xml}.
 */
public final class ActivityMainBinding implements ViewBinding {

    /**
     * Top-level LinearLayout of the layout; bind finds every other field beneath it.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final BottomNavigationView bottomNav;

    @NonNull public final LinearLayout connBar;

    @NonNull public final View connDot;

    @NonNull public final TextView connText;

    @NonNull public final FragmentContainerView navHost;

    /**
     * Private, so an instance exists only after bind has found every required view, and none of
     * the fields is ever null.
     */
    private ActivityMainBinding(@NonNull LinearLayout rootView,
            @NonNull BottomNavigationView bottomNav, @NonNull LinearLayout connBar,
            @NonNull View connDot, @NonNull TextView connText,
            @NonNull FragmentContainerView navHost) {
        this.rootView = rootView;
        this.bottomNav = bottomNav;
        this.connBar = connBar;
        this.connDot = connDot;
        this.connText = connText;
        this.navHost = navHost;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater builds no layout parameters from the root's layout_
        // attributes.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false even when attaching, so the inflater returns the layout's
     * own root rather than the parent. The parent still supplies layout parameters, and the add is
     * done by hand. Passing attachToParent true requires a non-null parent.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Any lookup that returns null breaks out of this block to the throw below; id was set
        // just before that lookup, so the message names the view that was missing.
        missingId: {
            id = R.id.bottomNav;
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav == null) {
                break missingId;
            }

            id = R.id.connBar;
            LinearLayout connBar = ViewBindings.findChildViewById(rootView, id);
            if (connBar == null) {
                break missingId;
            }

            id = R.id.connDot;
            View connDot = ViewBindings.findChildViewById(rootView, id);
            if (connDot == null) {
                break missingId;
            }

            id = R.id.connText;
            TextView connText = ViewBindings.findChildViewById(rootView, id);
            if (connText == null) {
                break missingId;
            }

            id = R.id.nav_host;
            FragmentContainerView navHost = ViewBindings.findChildViewById(rootView, id);
            if (navHost == null) {
                break missingId;
            }

            // The cast assumes the passed root is a LinearLayout.
            return new ActivityMainBinding((LinearLayout) rootView, bottomNav, connBar, connDot,
                    connText, navHost);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
