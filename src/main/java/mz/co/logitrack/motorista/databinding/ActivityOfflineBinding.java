/*
 * Gives typed access to the activity_offline layout. The inflate methods inflate it and pass the
 * root to bind, which finds four required views (two buttons and two text views) by ID and wraps
 * them with the root. A missing view makes bind throw with that view's resource name, so the
 * layout and this class must agree on every ID and view type.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import mz.co.logitrack.motorista.R;

/**
 * ViewBinding para {@code activity_offline.xml}.
 */
public final class ActivityOfflineBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    /**
     * Typed as MaterialButton, so the view with this ID must be a MaterialButton or a subclass, or
     * the assignment in bind throws ClassCastException.
     */
    @NonNull public final MaterialButton btnContinuar;

    @NonNull public final ImageButton btnFechar;

    @NonNull public final TextView tvGuardados;

    @NonNull public final TextView tvUltimaSync;

    private ActivityOfflineBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnContinuar, @NonNull ImageButton btnFechar,
            @NonNull TextView tvGuardados, @NonNull TextView tvUltimaSync) {
        this.rootView = rootView;
        this.btnContinuar = btnContinuar;
        this.btnFechar = btnFechar;
        this.tvGuardados = tvGuardados;
        this.tvUltimaSync = tvUltimaSync;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOfflineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Here the parent only shapes the root's layout parameters; whether the parent receives
        // the root is decided just below.
        View root = inflater.inflate(R.layout.activity_offline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOfflineBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in declaration order; only the first missing ID is reported, because the
        // break skips the rest.
        missingId: {
            id = R.id.btnContinuar;
            MaterialButton btnContinuar = ViewBindings.findChildViewById(rootView, id);
            if (btnContinuar == null) {
                break missingId;
            }

            id = R.id.btnFechar;
            ImageButton btnFechar = ViewBindings.findChildViewById(rootView, id);
            if (btnFechar == null) {
                break missingId;
            }

            id = R.id.tvGuardados;
            TextView tvGuardados = ViewBindings.findChildViewById(rootView, id);
            if (tvGuardados == null) {
                break missingId;
            }

            id = R.id.tvUltimaSync;
            TextView tvUltimaSync = ViewBindings.findChildViewById(rootView, id);
            if (tvUltimaSync == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new ActivityOfflineBinding((LinearLayout) rootView, btnContinuar, btnFechar,
                    tvGuardados, tvUltimaSync);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
