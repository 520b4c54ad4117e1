/*
 * Binds the item_recente layout's six TextViews and its LinearLayout root to final fields. The
 * public inflate overloads both pass through to bind, which checks each child in a fixed order and
 * constructs the binding only when all are present; otherwise it throws naming the first absent
 * ID. The fields are set once and never change, tying each binding to exactly one inflated view
 * tree.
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

public final class ItemRecenteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDetalhe;

  @NonNull
  public final TextView tvEstado;

  @NonNull
  public final TextView tvFabrica;

  @NonNull
  public final TextView tvGuia;

  @NonNull
  public final TextView tvRodape;

  @NonNull
  public final TextView tvTipo;

  /**
   * Reachable only from bind, so no instance can hold a null view.
   */
  private ItemRecenteBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDetalhe,
      @NonNull TextView tvEstado, @NonNull TextView tvFabrica, @NonNull TextView tvGuia,
      @NonNull TextView tvRodape, @NonNull TextView tvTipo) {
    this.rootView = rootView;
    this.tvDetalhe = tvDetalhe;
    this.tvEstado = tvEstado;
    this.tvFabrica = tvFabrica;
    this.tvGuia = tvGuia;
    this.tvRodape = tvRodape;
    this.tvTipo = tvTipo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecenteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false; the
    // root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecenteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here while forcing attach to false keeps the parent's LayoutParams on the
    // root yet makes inflate return the row itself; it is then added manually only if asked, which
    // throws if parent is null.
    View root = inflater.inflate(R.layout.item_recente, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecenteBinding bind(@NonNull View rootView) {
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

      id = R.id.tvFabrica;
      TextView tvFabrica = ViewBindings.findChildViewById(rootView, id);
      if (tvFabrica == null) {
        break missingId;
      }

      id = R.id.tvGuia;
      TextView tvGuia = ViewBindings.findChildViewById(rootView, id);
      if (tvGuia == null) {
        break missingId;
      }

      id = R.id.tvRodape;
      TextView tvRodape = ViewBindings.findChildViewById(rootView, id);
      if (tvRodape == null) {
        break missingId;
      }

      id = R.id.tvTipo;
      TextView tvTipo = ViewBindings.findChildViewById(rootView, id);
      if (tvTipo == null) {
        break missingId;
      }

      // Unchecked cast: bind accepts any View but succeeds only when the root is a LinearLayout.
      return new ItemRecenteBinding((LinearLayout) rootView, tvDetalhe, tvEstado, tvFabrica, tvGuia,
          tvRodape, tvTipo);
    }
    // ID of the lookup that broke out of the block, e.g. R.id.tvRodape when the first four views
    // exist but tvRodape does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
