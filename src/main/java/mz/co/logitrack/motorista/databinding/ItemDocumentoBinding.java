/*
 * Binds the six id-bearing views of the item_documento layout, two ImageViews and four TextViews,
 * to final fields. inflate builds the tree from R.layout.item_documento and passes the root to
 * bind. bind finds each id in turn and constructs the binding only when all six are present, and
 * the first missing id is named in a NullPointerException.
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
 * Instances exist only with every field non-null, since the private constructor is called only
 * from bind.
 */
@SuppressWarnings("unused")
public final class ItemDocumentoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFoto;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvEstado;

  @NonNull
  public final TextView tvFabrica;

  @NonNull
  public final TextView tvGuia;

  private ItemDocumentoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFoto,
      @NonNull ImageView ivPlaceholder, @NonNull TextView tvData, @NonNull TextView tvEstado,
      @NonNull TextView tvFabrica, @NonNull TextView tvGuia) {
    this.rootView = rootView;
    this.ivFoto = ivFoto;
    this.ivPlaceholder = ivPlaceholder;
    this.tvData = tvData;
    this.tvEstado = tvEstado;
    this.tvFabrica = tvFabrica;
    this.tvGuia = tvGuia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDocumentoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only shapes the root's layout params during inflation; when
   * attachToParent is true it must be non-null because the root is added to it directly.
   */
  @NonNull
  public static ItemDocumentoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_documento, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDocumentoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Leaving this block early keeps id at the failing lookup; falling through to the return
    // requires all six views.
    missingId: {
      id = R.id.ivFoto;
      ImageView ivFoto = ViewBindings.findChildViewById(rootView, id);
      if (ivFoto == null) {
        break missingId;
      }

      id = R.id.ivPlaceholder;
      ImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvData;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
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

      // Casting after the lookups means a non-LinearLayout root is reported as a
      // ClassCastException, not as a missing view.
      return new ItemDocumentoBinding((LinearLayout) rootView, ivFoto, ivPlaceholder, tvData,
          tvEstado, tvFabrica, tvGuia);
    }
    // Example: ivFoto and ivPlaceholder are found but tvData is not, so id stays R.id.tvData and
    // the message ends with its package:id/tvData name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
