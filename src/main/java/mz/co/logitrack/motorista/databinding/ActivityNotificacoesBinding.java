/*
 * Binds the activity_notificacoes layout to typed fields. inflate builds the tree from that
 * layout, and bind resolves six required children by ID in a fixed order before calling the
 * private constructor. If any lookup fails, bind reports the first missing ID through a
 * NullPointerException instead of returning a partly filled instance. Callers reach the views
 * through the public final fields and the root through getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mz.co.logitrack.motorista.R;

/**
 * ViewBinding para {@code activity_notificacoes.xml}.
 */
public final class ActivityNotificacoesBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    /**
     * Typed as TextView: the assignment in bind casts whatever view carries this ID, so a view of
     * another type fails with ClassCastException before the null check.
     */
    @NonNull public final TextView btnMarcarLidas;

    @NonNull public final ImageButton btnVoltar;

    @NonNull public final LinearLayout emptyNotificacoes;

    /**
     * List view of the layout; this class only holds it and sets no adapter.
     */
    @NonNull public final RecyclerView recyclerNotificacoes;

    @NonNull public final TextView tvContador;

    @NonNull public final TextView tvResumoTexto;

    private ActivityNotificacoesBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnMarcarLidas, @NonNull ImageButton btnVoltar,
            @NonNull LinearLayout emptyNotificacoes,
            @NonNull RecyclerView recyclerNotificacoes, @NonNull TextView tvContador,
            @NonNull TextView tvResumoTexto) {
        this.rootView = rootView;
        this.btnMarcarLidas = btnMarcarLidas;
        this.btnVoltar = btnVoltar;
        this.emptyNotificacoes = emptyNotificacoes;
        this.recyclerNotificacoes = recyclerNotificacoes;
        this.tvContador = tvContador;
        this.tvResumoTexto = tvResumoTexto;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNotificacoesBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotificacoesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout root itself, which bind
        // needs because it casts the root it receives; attaching happens in the next step instead.
        View root = inflater.inflate(R.layout.activity_notificacoes, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true ends here in a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotificacoesBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block; id still holds the ID just tried,
        // which the code after the block turns into a name.
        missingId: {
            id = R.id.btnMarcarLidas;
            TextView btnMarcarLidas = ViewBindings.findChildViewById(rootView, id);
            if (btnMarcarLidas == null) {
                break missingId;
            }

            id = R.id.btnVoltar;
            ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
            if (btnVoltar == null) {
                break missingId;
            }

            id = R.id.emptyNotificacoes;
            LinearLayout emptyNotificacoes = ViewBindings.findChildViewById(rootView, id);
            if (emptyNotificacoes == null) {
                break missingId;
            }

            id = R.id.recyclerNotificacoes;
            RecyclerView recyclerNotificacoes = ViewBindings.findChildViewById(rootView, id);
            if (recyclerNotificacoes == null) {
                break missingId;
            }

            id = R.id.tvContador;
            TextView tvContador = ViewBindings.findChildViewById(rootView, id);
            if (tvContador == null) {
                break missingId;
            }

            id = R.id.tvResumoTexto;
            TextView tvResumoTexto = ViewBindings.findChildViewById(rootView, id);
            if (tvResumoTexto == null) {
                break missingId;
            }

            return new ActivityNotificacoesBinding((LinearLayout) rootView, btnMarcarLidas,
                    btnVoltar, emptyNotificacoes, recyclerNotificacoes, tvContador, tvResumoTexto);
        }
        // getResourceName yields the full package:type/entry name of the missing ID for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
