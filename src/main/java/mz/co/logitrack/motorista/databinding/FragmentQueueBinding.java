/*
 * Holds typed references to the nineteen id-bearing views of the fragment_queue layout, among them
 * a RecyclerView, an EditText, a ProgressBar and an ImageButton. inflate turns
 * R.layout.fragment_queue into a view tree, optionally adds it to parent, and passes the root to
 * bind. bind checks the ids one at a time in alphabetical order and builds the binding only when
 * all are present. Otherwise it throws a NullPointerException naming the first id that was not
 * found. getRoot exposes the bound LinearLayout.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import mz.co.logitrack.motorista.R;

/**
 * No field can be null in an instance: the only constructor is private, and bind reaches it only
 * after all nineteen lookups return a view.
 */
@SuppressWarnings("unused")
public final class FragmentQueueBinding implements ViewBinding {
  /**
   * The root LinearLayout, kept private and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView badgeEnviados;

  @NonNull
  public final TextView badgePorEnviar;

  @NonNull
  public final TextView badgeTodos;

  @NonNull
  public final ImageView btnLimparBusca;

  @NonNull
  public final ImageButton btnSync;

  @NonNull
  public final LinearLayout emptyFila;

  @NonNull
  public final EditText etBusca;

  @NonNull
  public final ImageView ivEmptyFila;

  @NonNull
  public final ProgressBar progressoFila;

  /**
   * Typed as the androidx RecyclerView, so the layout's view with this id must be that class or a
   * subclass for bind's assignment to succeed.
   */
  @NonNull
  public final RecyclerView recyclerFila;

  @NonNull
  public final LinearLayout tabEnviados;

  @NonNull
  public final LinearLayout tabPorEnviar;

  @NonNull
  public final LinearLayout tabTodos;

  @NonNull
  public final TextView tvEmptyTexto;

  @NonNull
  public final TextView tvEmptyTitulo;

  @NonNull
  public final TextView tvResumo;

  @NonNull
  public final TextView tvTabEnviados;

  @NonNull
  public final TextView tvTabPorEnviar;

  @NonNull
  public final TextView tvTabTodos;

  /**
   * Stores the references as given; it does no checking of its own and relies on bind having found
   * each one.
   */
  private FragmentQueueBinding(@NonNull LinearLayout rootView, @NonNull TextView badgeEnviados,
      @NonNull TextView badgePorEnviar, @NonNull TextView badgeTodos,
      @NonNull ImageView btnLimparBusca, @NonNull ImageButton btnSync,
      @NonNull LinearLayout emptyFila, @NonNull EditText etBusca, @NonNull ImageView ivEmptyFila,
      @NonNull ProgressBar progressoFila, @NonNull RecyclerView recyclerFila,
      @NonNull LinearLayout tabEnviados, @NonNull LinearLayout tabPorEnviar,
      @NonNull LinearLayout tabTodos, @NonNull TextView tvEmptyTexto,
      @NonNull TextView tvEmptyTitulo, @NonNull TextView tvResumo, @NonNull TextView tvTabEnviados,
      @NonNull TextView tvTabPorEnviar, @NonNull TextView tvTabTodos) {
    this.rootView = rootView;
    this.badgeEnviados = badgeEnviados;
    this.badgePorEnviar = badgePorEnviar;
    this.badgeTodos = badgeTodos;
    this.btnLimparBusca = btnLimparBusca;
    this.btnSync = btnSync;
    this.emptyFila = emptyFila;
    this.etBusca = etBusca;
    this.ivEmptyFila = ivEmptyFila;
    this.progressoFila = progressoFila;
    this.recyclerFila = recyclerFila;
    this.tabEnviados = tabEnviados;
    this.tabPorEnviar = tabPorEnviar;
    this.tabTodos = tabTodos;
    this.tvEmptyTexto = tvEmptyTexto;
    this.tvEmptyTitulo = tvEmptyTitulo;
    this.tvResumo = tvResumo;
    this.tvTabEnviados = tvTabEnviados;
    this.tvTabPorEnviar = tvTabPorEnviar;
    this.tvTabTodos = tvTabTodos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is only used here to build matching layout params; attaching is left to the check
    // below.
    View root = inflater.inflate(R.layout.fragment_queue, parent, false);
    // Requires a non-null parent when attachToParent is true, because the root is added to it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQueueBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order of the lookups decides which id is reported when several views are absent: only
    // the first failing one reaches the message.
    missingId: {
      id = R.id.badgeEnviados;
      // findChildViewById returns a view typed to the local variable, so if the view with this id
      // is of another class the assignment throws ClassCastException instead of taking the
      // missing-view path.
      TextView badgeEnviados = ViewBindings.findChildViewById(rootView, id);
      if (badgeEnviados == null) {
        break missingId;
      }

      id = R.id.badgePorEnviar;
      TextView badgePorEnviar = ViewBindings.findChildViewById(rootView, id);
      if (badgePorEnviar == null) {
        break missingId;
      }

      id = R.id.badgeTodos;
      TextView badgeTodos = ViewBindings.findChildViewById(rootView, id);
      if (badgeTodos == null) {
        break missingId;
      }

      id = R.id.btnLimparBusca;
      ImageView btnLimparBusca = ViewBindings.findChildViewById(rootView, id);
      if (btnLimparBusca == null) {
        break missingId;
      }

      id = R.id.btnSync;
      ImageButton btnSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.emptyFila;
      LinearLayout emptyFila = ViewBindings.findChildViewById(rootView, id);
      if (emptyFila == null) {
        break missingId;
      }

      id = R.id.etBusca;
      EditText etBusca = ViewBindings.findChildViewById(rootView, id);
      if (etBusca == null) {
        break missingId;
      }

      id = R.id.ivEmptyFila;
      ImageView ivEmptyFila = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyFila == null) {
        break missingId;
      }

      id = R.id.progressoFila;
      ProgressBar progressoFila = ViewBindings.findChildViewById(rootView, id);
      if (progressoFila == null) {
        break missingId;
      }

      id = R.id.recyclerFila;
      RecyclerView recyclerFila = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFila == null) {
        break missingId;
      }

      id = R.id.tabEnviados;
      LinearLayout tabEnviados = ViewBindings.findChildViewById(rootView, id);
      if (tabEnviados == null) {
        break missingId;
      }

      id = R.id.tabPorEnviar;
      LinearLayout tabPorEnviar = ViewBindings.findChildViewById(rootView, id);
      if (tabPorEnviar == null) {
        break missingId;
      }

      id = R.id.tabTodos;
      LinearLayout tabTodos = ViewBindings.findChildViewById(rootView, id);
      if (tabTodos == null) {
        break missingId;
      }

      id = R.id.tvEmptyTexto;
      TextView tvEmptyTexto = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTexto == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitulo;
      TextView tvEmptyTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitulo == null) {
        break missingId;
      }

      id = R.id.tvResumo;
      TextView tvResumo = ViewBindings.findChildViewById(rootView, id);
      if (tvResumo == null) {
        break missingId;
      }

      id = R.id.tvTabEnviados;
      TextView tvTabEnviados = ViewBindings.findChildViewById(rootView, id);
      if (tvTabEnviados == null) {
        break missingId;
      }

      id = R.id.tvTabPorEnviar;
      TextView tvTabPorEnviar = ViewBindings.findChildViewById(rootView, id);
      if (tvTabPorEnviar == null) {
        break missingId;
      }

      id = R.id.tvTabTodos;
      TextView tvTabTodos = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTodos == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a root of the wrong type throws
      // ClassCastException only when every child was found.
      return new FragmentQueueBinding((LinearLayout) rootView, badgeEnviados, badgePorEnviar,
          badgeTodos, btnLimparBusca, btnSync, emptyFila, etBusca, ivEmptyFila, progressoFila,
          recyclerFila, tabEnviados, tabPorEnviar, tabTodos, tvEmptyTexto, tvEmptyTitulo, tvResumo,
          tvTabEnviados, tvTabPorEnviar, tvTabTodos);
    }
    // Example: with badgeEnviados through progressoFila present and recyclerFila absent, id is
    // R.id.recyclerFila when the block is left, and the message ends with a resource name of the
    // form package:id/recyclerFila.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException so the failure surfaces where bind is called, before any
    // field could be read as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
