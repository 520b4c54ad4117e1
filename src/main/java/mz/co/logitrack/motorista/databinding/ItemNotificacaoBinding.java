/*
 * Ties the views of the item_notificacao layout to typed fields so callers reach them without
 * repeated lookups. Both inflate overloads funnel into bind, which resolves eight required
 * children under a LinearLayout root and builds the instance through the private constructor. A
 * binding holds no state beyond these final view references, so it stays valid only for the view
 * tree it was bound to, and a newly inflated row needs its own binding.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mz.co.logitrack.motorista.R;

public final class ItemNotificacaoBinding implements ViewBinding {
  /**
   * Root of the inflated row, exposed through getRoot rather than as a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dotNaoLida;

  @NonNull
  public final ImageView ivIcone;

  @NonNull
  public final TextView tvAbrir;

  @NonNull
  public final TextView tvOrigem;

  @NonNull
  public final TextView tvTempo;

  @NonNull
  public final TextView tvTexto;

  @NonNull
  public final TextView tvTitulo;

  @NonNull
  public final FrameLayout wrapIcone;

  /**
   * Private so that every instance comes from bind, after each view has been found non-null.
   */
  private ItemNotificacaoBinding(@NonNull LinearLayout rootView, @NonNull View dotNaoLida,
      @NonNull ImageView ivIcone, @NonNull TextView tvAbrir, @NonNull TextView tvOrigem,
      @NonNull TextView tvTempo, @NonNull TextView tvTexto, @NonNull TextView tvTitulo,
      @NonNull FrameLayout wrapIcone) {
    this.rootView = rootView;
    this.dotNaoLida = dotNaoLida;
    this.ivIcone = ivIcone;
    this.tvAbrir = tvAbrir;
    this.tvOrigem = tvOrigem;
    this.tvTempo = tvTempo;
    this.tvTexto = tvTexto;
    this.tvTitulo = tvTitulo;
    this.wrapIcone = wrapIcone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificacaoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout's root layout attributes have nothing to resolve against, so
    // the returned root carries no LayoutParams from the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificacaoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is wanted: the parent still supplies
    // LayoutParams, but inflate then returns the layout's own root rather than the parent, which
    // is what bind needs. When attachToParent is true the parent must be non-null, since addView
    // is called on it directly.
    View root = inflater.inflate(R.layout.item_notificacao, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificacaoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.dotNaoLida;
      View dotNaoLida = ViewBindings.findChildViewById(rootView, id);
      if (dotNaoLida == null) {
        break missingId;
      }

      id = R.id.ivIcone;
      ImageView ivIcone = ViewBindings.findChildViewById(rootView, id);
      if (ivIcone == null) {
        break missingId;
      }

      id = R.id.tvAbrir;
      TextView tvAbrir = ViewBindings.findChildViewById(rootView, id);
      if (tvAbrir == null) {
        break missingId;
      }

      id = R.id.tvOrigem;
      TextView tvOrigem = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigem == null) {
        break missingId;
      }

      id = R.id.tvTempo;
      TextView tvTempo = ViewBindings.findChildViewById(rootView, id);
      if (tvTempo == null) {
        break missingId;
      }

      id = R.id.tvTexto;
      TextView tvTexto = ViewBindings.findChildViewById(rootView, id);
      if (tvTexto == null) {
        break missingId;
      }

      id = R.id.tvTitulo;
      TextView tvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitulo == null) {
        break missingId;
      }

      id = R.id.wrapIcone;
      FrameLayout wrapIcone = ViewBindings.findChildViewById(rootView, id);
      if (wrapIcone == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type fails here with a
      // ClassCastException, even after all children were found.
      return new ItemNotificacaoBinding((LinearLayout) rootView, dotNaoLida, ivIcone, tvAbrir,
          tvOrigem, tvTempo, tvTexto, tvTitulo, wrapIcone);
    }
    // Reached only via a break, so id still holds the resource ID of the first view not found,
    // e.g. R.id.tvAbrir if dotNaoLida and ivIcone were found but tvAbrir was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
