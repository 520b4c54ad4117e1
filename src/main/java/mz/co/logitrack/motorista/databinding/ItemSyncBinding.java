/*
 * Binds the item_sync layout, a LinearLayout root with four required TextViews held in final
 * fields. Callers obtain an instance through inflate, which delegates to bind, or call bind
 * directly on an already inflated row. bind either returns a complete binding or throws a
 * NullPointerException naming the first missing ID.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mz.co.logitrack.motorista.R;

public final class ItemSyncBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDetalhe;

  @NonNull
  public final TextView tvEstado;

  @NonNull
  public final TextView tvGuia;

  @NonNull
  public final TextView tvHora;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ItemSyncBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDetalhe,
      @NonNull TextView tvEstado, @NonNull TextView tvGuia, @NonNull TextView tvHora) {
    this.rootView = rootView;
    this.tvDetalhe = tvDetalhe;
    this.tvEstado = tvEstado;
    this.tvGuia = tvGuia;
    this.tvHora = tvHora;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSyncBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation so the returned view is the row root, not parent; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSyncBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.tvDetalhe;
      TextView tvDetalhe = ViewBindings.findChildViewById(rootView, id);
      if (tvDetalhe == null) {
        break missingId;
      }

      id = R.id.tvEstado;
      TextView tvEstado = ViewBindings.findChildViewById(rootView, id);
      if (tvEstado == null) {
        break missingId;
      }

      id = R.id.tvGuia;
      TextView tvGuia = ViewBindings.findChildViewById(rootView, id);
      if (tvGuia == null) {
        break missingId;
      }

      id = R.id.tvHora;
      TextView tvHora = ViewBindings.findChildViewById(rootView, id);
      if (tvHora == null) {
        break missingId;
      }

      // Casting requires the root to be a LinearLayout.
      return new ItemSyncBinding((LinearLayout) rootView, tvDetalhe, tvEstado, tvGuia, tvHora);
    }
    // id was last set to the failed lookup, so with tvDetalhe and tvEstado found but tvGuia
    // missing, the message names tvGuia's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
