/*
 * Wraps the views of the fragment_perfil layout in typed fields. Either inflate call builds the
 * tree from R.layout.fragment_perfil and passes its root to bind. bind looks up eleven child ids
 * in a fixed order and calls the private constructor only once all of them are found. On the first
 * failed lookup bind throws a NullPointerException naming that id, so a caller gets either a
 * binding with every field set or none. getRoot hands back the LinearLayout that was bound.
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

/**
 * Every field is final and set once by the private constructor, which only bind calls after
 * checking each view, so no field is null in a built instance.
 */
@SuppressWarnings("unused")
public final class FragmentPerfilBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnSair;

  @NonNull
  public final LinearLayout cardAtualizacao;

  @NonNull
  public final LinearLayout cardHistorico;

  @NonNull
  public final LinearLayout cardSync;

  @NonNull
  public final LinearLayout perfilContent;

  @NonNull
  public final TextView tvAvatarPerfil;

  @NonNull
  public final TextView tvContaEmail;

  @NonNull
  public final TextView tvEmailPerfil;

  @NonNull
  public final TextView tvNomePerfil;

  @NonNull
  public final TextView tvRolePerfil;

  @NonNull
  public final TextView tvVersao;

  private FragmentPerfilBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnSair,
      @NonNull LinearLayout cardAtualizacao, @NonNull LinearLayout cardHistorico,
      @NonNull LinearLayout cardSync, @NonNull LinearLayout perfilContent,
      @NonNull TextView tvAvatarPerfil, @NonNull TextView tvContaEmail,
      @NonNull TextView tvEmailPerfil, @NonNull TextView tvNomePerfil,
      @NonNull TextView tvRolePerfil, @NonNull TextView tvVersao) {
    this.rootView = rootView;
    this.btnSair = btnSair;
    this.cardAtualizacao = cardAtualizacao;
    this.cardHistorico = cardHistorico;
    this.cardSync = cardSync;
    this.perfilContent = perfilContent;
    this.tvAvatarPerfil = tvAvatarPerfil;
    this.tvContaEmail = tvContaEmail;
    this.tvEmailPerfil = tvEmailPerfil;
    this.tvNomePerfil = tvNomePerfil;
    this.tvRolePerfil = tvRolePerfil;
    this.tvVersao = tvVersao;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since the root is added to it directly.
   */
  @NonNull
  public static FragmentPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater give the root layout params suited to parent
    // without attaching it; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_perfil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPerfilBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding that view's id; the
    // return at its end runs only when all eleven lookups succeed.
    missingId: {
      id = R.id.btnSair;
      LinearLayout btnSair = ViewBindings.findChildViewById(rootView, id);
      if (btnSair == null) {
        break missingId;
      }

      id = R.id.cardAtualizacao;
      LinearLayout cardAtualizacao = ViewBindings.findChildViewById(rootView, id);
      if (cardAtualizacao == null) {
        break missingId;
      }

      id = R.id.cardHistorico;
      LinearLayout cardHistorico = ViewBindings.findChildViewById(rootView, id);
      if (cardHistorico == null) {
        break missingId;
      }

      id = R.id.cardSync;
      LinearLayout cardSync = ViewBindings.findChildViewById(rootView, id);
      if (cardSync == null) {
        break missingId;
      }

      id = R.id.perfilContent;
      LinearLayout perfilContent = ViewBindings.findChildViewById(rootView, id);
      if (perfilContent == null) {
        break missingId;
      }

      id = R.id.tvAvatarPerfil;
      TextView tvAvatarPerfil = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarPerfil == null) {
        break missingId;
      }

      id = R.id.tvContaEmail;
      TextView tvContaEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvContaEmail == null) {
        break missingId;
      }

      id = R.id.tvEmailPerfil;
      TextView tvEmailPerfil = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailPerfil == null) {
        break missingId;
      }

      id = R.id.tvNomePerfil;
      TextView tvNomePerfil = ViewBindings.findChildViewById(rootView, id);
      if (tvNomePerfil == null) {
        break missingId;
      }

      id = R.id.tvRolePerfil;
      TextView tvRolePerfil = ViewBindings.findChildViewById(rootView, id);
      if (tvRolePerfil == null) {
        break missingId;
      }

      id = R.id.tvVersao;
      TextView tvVersao = ViewBindings.findChildViewById(rootView, id);
      if (tvVersao == null) {
        break missingId;
      }

      // The cast runs only after every child is found, so a root that is not a LinearLayout fails
      // here with a ClassCastException rather than the missing-view error.
      return new FragmentPerfilBinding((LinearLayout) rootView, btnSair, cardAtualizacao,
          cardHistorico, cardSync, perfilContent, tvAvatarPerfil, tvContaEmail, tvEmailPerfil,
          tvNomePerfil, tvRolePerfil, tvVersao);
    }
    // Example: if btnSair through cardHistorico are found but cardSync is not, id is R.id.cardSync
    // and getResourceName gives a name of the form package:id/cardSync for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
