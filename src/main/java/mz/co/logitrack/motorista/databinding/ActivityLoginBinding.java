package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import mz.co.logitrack.motorista.R;

/**
 * ViewBinding para {@code activity_login.xml}.
 */
public final class ActivityLoginBinding implements ViewBinding {

    /**
     * The login layout's root is a FrameLayout, so the progress indicator can sit over the form;
     * getRoot returns it with that type.
     */
    @NonNull private final FrameLayout rootView;

    @NonNull public final MaterialButton btnEntrar;

    @NonNull public final TextView btnEsqueci;

    @NonNull public final TextView btnMostrarSenha;

    @NonNull public final CheckBox cbLembrar;

    @NonNull public final TextInputEditText etEmail;

    @NonNull public final TextInputEditText etSenha;

    @NonNull public final LinearLayout loginContent;

    @NonNull public final ProgressBar progress;

    @NonNull public final TextView tvErro;

    private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton btnEntrar,
            @NonNull TextView btnEsqueci, @NonNull TextView btnMostrarSenha,
            @NonNull CheckBox cbLembrar, @NonNull TextInputEditText etEmail,
            @NonNull TextInputEditText etSenha, @NonNull LinearLayout loginContent,
            @NonNull ProgressBar progress, @NonNull TextView tvErro) {
        this.rootView = rootView;
        this.btnEntrar = btnEntrar;
        this.btnEsqueci = btnEsqueci;
        this.btnMostrarSenha = btnMostrarSenha;
        this.cbLembrar = cbLembrar;
        this.etEmail = etEmail;
        this.etSenha = etSenha;
        this.loginContent = loginContent;
        this.progress = progress;
        this.tvErro = tvErro;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation with no parent: the root's layout_* attributes wait for the caller's
        // LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflate never attaches here. The parent only supplies layout params, and attaching is
        // done by addView below.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        // A true flag with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        // Set before every lookup, so a break leaves it naming the first view that was not found.
        int id;
        // Lookups follow the field order and stop at the first null; only that one view is named.
        missingId: {
            id = R.id.btnEntrar;
            MaterialButton btnEntrar = ViewBindings.findChildViewById(rootView, id);
            if (btnEntrar == null) {
                break missingId;
            }

            id = R.id.btnEsqueci;
            TextView btnEsqueci = ViewBindings.findChildViewById(rootView, id);
            if (btnEsqueci == null) {
                break missingId;
            }

            id = R.id.btnMostrarSenha;
            TextView btnMostrarSenha = ViewBindings.findChildViewById(rootView, id);
            if (btnMostrarSenha == null) {
                break missingId;
            }

            id = R.id.cbLembrar;
            CheckBox cbLembrar = ViewBindings.findChildViewById(rootView, id);
            if (cbLembrar == null) {
                break missingId;
            }

            id = R.id.etEmail;
            TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.etSenha;
            TextInputEditText etSenha = ViewBindings.findChildViewById(rootView, id);
            if (etSenha == null) {
                break missingId;
            }

            id = R.id.loginContent;
            LinearLayout loginContent = ViewBindings.findChildViewById(rootView, id);
            if (loginContent == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.tvErro;
            TextView tvErro = ViewBindings.findChildViewById(rootView, id);
            if (tvErro == null) {
                break missingId;
            }

            // All nine lookups succeeded. The cast throws ClassCastException if the layout root is
            // not a FrameLayout.
            return new ActivityLoginBinding((FrameLayout) rootView, btnEntrar, btnEsqueci,
                    btnMostrarSenha, cbLembrar, etEmail, etSenha, loginContent, progress, tvErro);
        }
        // The resource name comes in package:type/entry form, inside a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
