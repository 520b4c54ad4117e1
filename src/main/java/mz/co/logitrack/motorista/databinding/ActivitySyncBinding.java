/*
 * Exposes the activity_sync layout as thirteen typed, non-null view fields plus the root. inflate
 * builds the tree from that layout and passes its root to bind, which looks up each required view
 * by ID in a fixed order. The first lookup that returns null ends the search and produces a
 * NullPointerException naming that resource, so an instance is created only when every view is
 * present. The object stores the references and nothing else; showing, hiding or filling these
 * views is left to callers.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import mz.co.logitrack.motorista.R;

/**
 * ViewBinding para {@code activity_sync.xml}.
 */
public final class ActivitySyncBinding implements ViewBinding {

    @NonNull private final LinearLayout rootView;

    @NonNull public final MaterialButton btnEnviar;

    @NonNull public final ImageButton btnVoltar;

    /**
     * The empty container, its title and text, and the list are all separate required views; the
     * binding only holds them and does not decide which is visible.
     */
    @NonNull public final LinearLayout emptySync;

    /**
     * Typed as ImageView; a view of another class under this ID makes the assignment in bind throw
     * ClassCastException instead of reaching the null check.
     */
    @NonNull public final ImageView ivEstadoSync;

    @NonNull public final ProgressBar progressoSync;

    @NonNull public final RecyclerView recyclerSync;

    @NonNull public final LinearLayout syncContent;

    @NonNull public final TextView tvEmptySyncTexto;

    @NonNull public final TextView tvEmptySyncTitulo;

    @NonNull public final TextView tvEstadoSync;

    @NonNull public final TextView tvEstadoSyncSub;

    @NonNull public final TextView tvOnlinePill;

    @NonNull public final TextView tvPendentes;

    /**
     * Private constructor taking the root and all thirteen views in declaration order; bind is its
     * only caller here.
     */
    private ActivitySyncBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnEnviar, @NonNull ImageButton btnVoltar,
            @NonNull LinearLayout emptySync, @NonNull ImageView ivEstadoSync,
            @NonNull ProgressBar progressoSync, @NonNull RecyclerView recyclerSync,
            @NonNull LinearLayout syncContent, @NonNull TextView tvEmptySyncTexto,
            @NonNull TextView tvEmptySyncTitulo, @NonNull TextView tvEstadoSync,
            @NonNull TextView tvEstadoSyncSub, @NonNull TextView tvOnlinePill,
            @NonNull TextView tvPendentes) {
        this.rootView = rootView;
        this.btnEnviar = btnEnviar;
        this.btnVoltar = btnVoltar;
        this.emptySync = emptySync;
        this.ivEstadoSync = ivEstadoSync;
        this.progressoSync = progressoSync;
        this.recyclerSync = recyclerSync;
        this.syncContent = syncContent;
        this.tvEmptySyncTexto = tvEmptySyncTexto;
        this.tvEmptySyncTitulo = tvEmptySyncTitulo;
        this.tvEstadoSync = tvEstadoSync;
        this.tvEstadoSyncSub = tvEstadoSyncSub;
        this.tvOnlinePill = tvOnlinePill;
        this.tvPendentes = tvPendentes;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload, equivalent to passing a null parent and false, which leaves the
        // root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySyncBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes the parent only for layout parameters; attachToRoot stays false so the returned
        // view is the layout root that bind expects.
        View root = inflater.inflate(R.layout.activity_sync, parent, false);
        // Attaching is done here instead; attachToParent true with a null parent throws
        // NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySyncBinding bind(@NonNull View rootView) {
        // Declared outside the block so the error path after it can read the last ID tried.
        int id;
        // Breaking out of this label skips the return and goes straight to the error path.
        missingId: {
            id = R.id.btnEnviar;
            MaterialButton btnEnviar = ViewBindings.findChildViewById(rootView, id);
            if (btnEnviar == null) {
                break missingId;
            }

            id = R.id.btnVoltar;
            ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
            if (btnVoltar == null) {
                break missingId;
            }

            id = R.id.emptySync;
            LinearLayout emptySync = ViewBindings.findChildViewById(rootView, id);
            if (emptySync == null) {
                break missingId;
            }

            id = R.id.ivEstadoSync;
            ImageView ivEstadoSync = ViewBindings.findChildViewById(rootView, id);
            if (ivEstadoSync == null) {
                break missingId;
            }

            id = R.id.progressoSync;
            ProgressBar progressoSync = ViewBindings.findChildViewById(rootView, id);
            if (progressoSync == null) {
                break missingId;
            }

            id = R.id.recyclerSync;
            RecyclerView recyclerSync = ViewBindings.findChildViewById(rootView, id);
            if (recyclerSync == null) {
                break missingId;
            }

            id = R.id.syncContent;
            LinearLayout syncContent = ViewBindings.findChildViewById(rootView, id);
            if (syncContent == null) {
                break missingId;
            }

            id = R.id.tvEmptySyncTexto;
            TextView tvEmptySyncTexto = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptySyncTexto == null) {
                break missingId;
            }

            id = R.id.tvEmptySyncTitulo;
            TextView tvEmptySyncTitulo = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptySyncTitulo == null) {
                break missingId;
            }

            id = R.id.tvEstadoSync;
            TextView tvEstadoSync = ViewBindings.findChildViewById(rootView, id);
            if (tvEstadoSync == null) {
                break missingId;
            }

            id = R.id.tvEstadoSyncSub;
            TextView tvEstadoSyncSub = ViewBindings.findChildViewById(rootView, id);
            if (tvEstadoSyncSub == null) {
                break missingId;
            }

            id = R.id.tvOnlinePill;
            TextView tvOnlinePill = ViewBindings.findChildViewById(rootView, id);
            if (tvOnlinePill == null) {
                break missingId;
            }

            id = R.id.tvPendentes;
            TextView tvPendentes = ViewBindings.findChildViewById(rootView, id);
            if (tvPendentes == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded; the cast requires the root to be a
            // LinearLayout.
            return new ActivitySyncBinding((LinearLayout) rootView, btnEnviar, btnVoltar,
                    emptySync, ivEstadoSync, progressoSync, recyclerSync, syncContent,
                    tvEmptySyncTexto, tvEmptySyncTitulo, tvEstadoSync, tvEstadoSyncSub,
                    tvOnlinePill, tvPendentes);
        }
        // Turns the failing numeric ID into its full resource name, in package:type/entry form,
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
