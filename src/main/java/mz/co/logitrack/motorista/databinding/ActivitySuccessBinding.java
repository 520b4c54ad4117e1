/*
 * Holds typed references into the activity_success layout. The inflate overloads inflate it and
 * hand the root to bind, which resolves ten required views by ID in the order the fields are
 * declared and returns them wrapped with the root. The first ID with no matching view stops the
 * lookups and becomes part of a NullPointerException message. Besides the button and four text
 * views, bind requires five container views, so a layout missing any of those containers fails to
 * bind.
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

import com.google.android.material.button.MaterialButton;

import mz.co.logitrack.motorista.R;

/**
 * ViewBinding para {@code activity_success.xml}.
 */
public final class ActivitySuccessBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    @NonNull public final MaterialButton btnInicio;

    @NonNull public final LinearLayout successAction;

    /**
     * A FrameLayout, unlike the other containers here; a view of another type under this ID makes
     * bind throw ClassCastException.
     */
    @NonNull public final FrameLayout successCheck;

    @NonNull public final LinearLayout successHero;

    @NonNull public final LinearLayout successInfo;

    @NonNull public final LinearLayout successReceipt;

    @NonNull public final TextView tvCodigo;

    @NonNull public final TextView tvData;

    @NonNull public final TextView tvEstado;

    @NonNull public final TextView tvSucessoTexto;

    /**
     * Reached only from bind, with all ten views already found.
     */
    private ActivitySuccessBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnInicio, @NonNull LinearLayout successAction,
            @NonNull FrameLayout successCheck, @NonNull LinearLayout successHero,
            @NonNull LinearLayout successInfo, @NonNull LinearLayout successReceipt,
            @NonNull TextView tvCodigo, @NonNull TextView tvData, @NonNull TextView tvEstado,
            @NonNull TextView tvSucessoTexto) {
        this.rootView = rootView;
        this.btnInicio = btnInicio;
        this.successAction = successAction;
        this.successCheck = successCheck;
        this.successHero = successHero;
        this.successInfo = successInfo;
        this.successReceipt = successReceipt;
        this.tvCodigo = tvCodigo;
        this.tvData = tvData;
        this.tvEstado = tvEstado;
        this.tvSucessoTexto = tvSucessoTexto;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySuccessBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflater builds no layout parameters from the root's layout_
        // attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySuccessBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the layout root rather than the parent,
        // which is the view bind needs.
        View root = inflater.inflate(R.layout.activity_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySuccessBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so whichever one breaks out leaves the right ID for the
        // message below.
        missingId: {
            id = R.id.btnInicio;
            MaterialButton btnInicio = ViewBindings.findChildViewById(rootView, id);
            if (btnInicio == null) {
                break missingId;
            }

            id = R.id.successAction;
            LinearLayout successAction = ViewBindings.findChildViewById(rootView, id);
            if (successAction == null) {
                break missingId;
            }

            id = R.id.successCheck;
            FrameLayout successCheck = ViewBindings.findChildViewById(rootView, id);
            if (successCheck == null) {
                break missingId;
            }

            id = R.id.successHero;
            LinearLayout successHero = ViewBindings.findChildViewById(rootView, id);
            if (successHero == null) {
                break missingId;
            }

            id = R.id.successInfo;
            LinearLayout successInfo = ViewBindings.findChildViewById(rootView, id);
            if (successInfo == null) {
                break missingId;
            }

            id = R.id.successReceipt;
            LinearLayout successReceipt = ViewBindings.findChildViewById(rootView, id);
            if (successReceipt == null) {
                break missingId;
            }

            id = R.id.tvCodigo;
            TextView tvCodigo = ViewBindings.findChildViewById(rootView, id);
            if (tvCodigo == null) {
                break missingId;
            }

            id = R.id.tvData;
            TextView tvData = ViewBindings.findChildViewById(rootView, id);
            if (tvData == null) {
                break missingId;
            }

            id = R.id.tvEstado;
            TextView tvEstado = ViewBindings.findChildViewById(rootView, id);
            if (tvEstado == null) {
                break missingId;
            }

            id = R.id.tvSucessoTexto;
            TextView tvSucessoTexto = ViewBindings.findChildViewById(rootView, id);
            if (tvSucessoTexto == null) {
                break missingId;
            }

            // The cast needs the passed root to be a LinearLayout; with all ten checks passed,
            // every constructor argument is non-null.
            return new ActivitySuccessBinding((LinearLayout) rootView, btnInicio, successAction,
                    successCheck, successHero, successInfo, successReceipt, tvCodigo, tvData,
                    tvEstado, tvSucessoTexto);
        }
        // Resolves the missing numeric ID to its resource name; this runs only after a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
