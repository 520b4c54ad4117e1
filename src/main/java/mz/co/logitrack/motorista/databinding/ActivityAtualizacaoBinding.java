/*
 * Ties the views of the activity_atualizacao layout to typed final fields, so callers reach the
 * buttons, progress bar and text views without looking each one up again. Either inflate overload
 * inflates the layout and passes its root to bind. bind looks up each of the ten required children
 * by id and creates an instance only when every one is found. Fields are set once in the private
 * constructor and never change. The first missing view stops the lookup with a
 * NullPointerException that names its resource.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import mz.co.logitrack.motorista.R;

/**
 * Each public field refers to a view inside getRoot(), so the references stay valid only as long
 * as that view tree is in use.
 */
public final class ActivityAtualizacaoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final MaterialButton btnAtualizar;
    @NonNull
    public final MaterialButton btnDepois;
    @NonNull
    public final MaterialButton btnFechar;
    @NonNull
    public final MaterialButton btnInstalar;
    @NonNull
    public final ImageButton btnVoltar;
    @NonNull
    public final ProgressBar progresso;
    @NonNull
    public final TextView tvErro;
    @NonNull
    public final TextView tvMensagem;
    @NonNull
    public final TextView tvProgresso;
    @NonNull
    public final TextView tvVersoes;
    private ActivityAtualizacaoBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnAtualizar, @NonNull MaterialButton btnDepois,
            @NonNull MaterialButton btnFechar, @NonNull MaterialButton btnInstalar,
            @NonNull ImageButton btnVoltar, @NonNull ProgressBar progresso,
            @NonNull TextView tvErro, @NonNull TextView tvMensagem, @NonNull TextView tvProgresso,
            @NonNull TextView tvVersoes) {
        this.rootView = rootView;
        this.btnAtualizar = btnAtualizar;
        this.btnDepois = btnDepois;
        this.btnFechar = btnFechar;
        this.btnInstalar = btnInstalar;
        this.btnVoltar = btnVoltar;
        this.progresso = progresso;
        this.tvErro = tvErro;
        this.tvMensagem = tvMensagem;
        this.tvProgresso = tvProgresso;
        this.tvVersoes = tvVersoes;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAtualizacaoBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no layout params from a container and
        // stays detached until the caller places it, for example with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAtualizacaoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent fixed to false and adds the view by hand below, so the
        // inflater only uses parent to build layout params; passing true with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.activity_atualizacao, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any attaching, so if a required child is missing the exception is thrown
        // while the root is already in parent.
        return bind(root);
    }

    @NonNull
    public static ActivityAtualizacaoBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each step stores the id in id before searching, so a break leaves id naming the view
        // that failed; if btnAtualizar and btnDepois are found but btnFechar is not, id is
        // R.id.btnFechar.
        missingId: {
            id = R.id.btnAtualizar;
            MaterialButton btnAtualizar = ViewBindings.findChildViewById(rootView, id);
            if (btnAtualizar == null) {
                break missingId;
            }

            id = R.id.btnDepois;
            MaterialButton btnDepois = ViewBindings.findChildViewById(rootView, id);
            if (btnDepois == null) {
                break missingId;
            }

            id = R.id.btnFechar;
            MaterialButton btnFechar = ViewBindings.findChildViewById(rootView, id);
            if (btnFechar == null) {
                break missingId;
            }

            id = R.id.btnInstalar;
            MaterialButton btnInstalar = ViewBindings.findChildViewById(rootView, id);
            if (btnInstalar == null) {
                break missingId;
            }

            id = R.id.btnVoltar;
            ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
            if (btnVoltar == null) {
                break missingId;
            }

            id = R.id.progresso;
            ProgressBar progresso = ViewBindings.findChildViewById(rootView, id);
            if (progresso == null) {
                break missingId;
            }

            id = R.id.tvErro;
            TextView tvErro = ViewBindings.findChildViewById(rootView, id);
            if (tvErro == null) {
                break missingId;
            }

            id = R.id.tvMensagem;
            TextView tvMensagem = ViewBindings.findChildViewById(rootView, id);
            if (tvMensagem == null) {
                break missingId;
            }

            id = R.id.tvProgresso;
            TextView tvProgresso = ViewBindings.findChildViewById(rootView, id);
            if (tvProgresso == null) {
                break missingId;
            }

            id = R.id.tvVersoes;
            TextView tvVersoes = ViewBindings.findChildViewById(rootView, id);
            if (tvVersoes == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the result owns nothing beyond
            // references into rootView.
            return new ActivityAtualizacaoBinding((LinearLayout) rootView, btnAtualizar, btnDepois,
                    btnFechar, btnInstalar, btnVoltar, progresso, tvErro, tvMensagem, tvProgresso,
                    tvVersoes);
        }
        // Turns the numeric id into its full resource name, so the message points to the exact
        // view missing from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
