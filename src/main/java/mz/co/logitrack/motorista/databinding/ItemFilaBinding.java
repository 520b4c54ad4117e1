/*
 * Gives typed access to the fifteen id-bearing views of the item_fila layout: thirteen TextViews,
 * one ImageView, one LinearLayout and one view held only as a plain View. The inflate methods
 * build the tree from R.layout.item_fila and pass its root to bind. bind looks the ids up in
 * alphabetical order and calls the private constructor only once every one is found. A missing id
 * ends bind with a NullPointerException carrying that id's resource name, so no partly filled
 * binding is returned. getRoot returns the LinearLayout that was bound.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mz.co.logitrack.motorista.R;

/**
 * Every field is final and non-null once constructed, because bind is the only caller of the
 * private constructor and calls it after all checks.
 */
@SuppressWarnings("unused")
public final class ItemFilaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAcaoAbrir;

  @NonNull
  public final TextView btnAcaoRetry;

  @NonNull
  public final TextView btnAcaoSync;

  @NonNull
  public final TextView btnRemover;

  /**
   * Declared as a plain View, so any view class under this id binds without a type mismatch.
   */
  @NonNull
  public final View dotEstado;

  @NonNull
  public final ImageView ivSeta;

  @NonNull
  public final TextView tvCapturado;

  @NonNull
  public final TextView tvErro;

  @NonNull
  public final TextView tvEstado;

  @NonNull
  public final TextView tvFabrica;

  @NonNull
  public final TextView tvGuia;

  @NonNull
  public final TextView tvHora;

  @NonNull
  public final TextView tvTipo;

  @NonNull
  public final TextView tvVeiculo;

  @NonNull
  public final LinearLayout wrapAcoes;

  private ItemFilaBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAcaoAbrir,
      @NonNull TextView btnAcaoRetry, @NonNull TextView btnAcaoSync, @NonNull TextView btnRemover,
      @NonNull View dotEstado, @NonNull ImageView ivSeta, @NonNull TextView tvCapturado,
      @NonNull TextView tvErro, @NonNull TextView tvEstado, @NonNull TextView tvFabrica,
      @NonNull TextView tvGuia, @NonNull TextView tvHora, @NonNull TextView tvTipo,
      @NonNull TextView tvVeiculo, @NonNull LinearLayout wrapAcoes) {
    this.rootView = rootView;
    this.btnAcaoAbrir = btnAcaoAbrir;
    this.btnAcaoRetry = btnAcaoRetry;
    this.btnAcaoSync = btnAcaoSync;
    this.btnRemover = btnRemover;
    this.dotEstado = dotEstado;
    this.ivSeta = ivSeta;
    this.tvCapturado = tvCapturado;
    this.tvErro = tvErro;
    this.tvEstado = tvEstado;
    this.tvFabrica = tvFabrica;
    this.tvGuia = tvGuia;
    this.tvHora = tvHora;
    this.tvTipo = tvTipo;
    this.tvVeiculo = tvVeiculo;
    this.wrapAcoes = wrapAcoes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is neither attached nor given parent-based layout
   * params.
   */
  @NonNull
  public static ItemFilaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach passed as false the inflater only uses parent to build layout params; the root
    // joins parent in the next step, and only when asked.
    View root = inflater.inflate(R.layout.item_fila, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilaBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup leaves this block with id set to that view's id; the constructor call at the
    // end runs only after all fifteen lookups return a view.
    missingId: {
      id = R.id.btnAcaoAbrir;
      TextView btnAcaoAbrir = ViewBindings.findChildViewById(rootView, id);
      if (btnAcaoAbrir == null) {
        break missingId;
      }

      id = R.id.btnAcaoRetry;
      TextView btnAcaoRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnAcaoRetry == null) {
        break missingId;
      }

      id = R.id.btnAcaoSync;
      TextView btnAcaoSync = ViewBindings.findChildViewById(rootView, id);
      if (btnAcaoSync == null) {
        break missingId;
      }

      id = R.id.btnRemover;
      TextView btnRemover = ViewBindings.findChildViewById(rootView, id);
      if (btnRemover == null) {
        break missingId;
      }

      id = R.id.dotEstado;
      // Because the local is a plain View, this lookup can fail only by absence, while the typed
      // lookups also throw ClassCastException when the view under their id is of another class.
      View dotEstado = ViewBindings.findChildViewById(rootView, id);
      if (dotEstado == null) {
        break missingId;
      }

      id = R.id.ivSeta;
      ImageView ivSeta = ViewBindings.findChildViewById(rootView, id);
      if (ivSeta == null) {
        break missingId;
      }

      id = R.id.tvCapturado;
      TextView tvCapturado = ViewBindings.findChildViewById(rootView, id);
      if (tvCapturado == null) {
        break missingId;
      }

      id = R.id.tvErro;
      TextView tvErro = ViewBindings.findChildViewById(rootView, id);
      if (tvErro == null) {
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

      id = R.id.tvHora;
      TextView tvHora = ViewBindings.findChildViewById(rootView, id);
      if (tvHora == null) {
        break missingId;
      }

      id = R.id.tvTipo;
      TextView tvTipo = ViewBindings.findChildViewById(rootView, id);
      if (tvTipo == null) {
        break missingId;
      }

      id = R.id.tvVeiculo;
      TextView tvVeiculo = ViewBindings.findChildViewById(rootView, id);
      if (tvVeiculo == null) {
        break missingId;
      }

      id = R.id.wrapAcoes;
      LinearLayout wrapAcoes = ViewBindings.findChildViewById(rootView, id);
      if (wrapAcoes == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException, and only after
      // every child has been found.
      return new ItemFilaBinding((LinearLayout) rootView, btnAcaoAbrir, btnAcaoRetry, btnAcaoSync,
          btnRemover, dotEstado, ivSeta, tvCapturado, tvErro, tvEstado, tvFabrica, tvGuia, tvHora,
          tvTipo, tvVeiculo, wrapAcoes);
    }
    // Example: if btnAcaoAbrir through tvHora are found and tvTipo is not, id is R.id.tvTipo, and
    // the message names it in package:id/tvTipo form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
