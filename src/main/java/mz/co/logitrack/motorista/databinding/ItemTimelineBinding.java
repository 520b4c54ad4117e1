/*
 * Binds the item_timeline layout to typed references: a LinearLayout root plus an ImageView, a
 * plain View, two TextViews and a FrameLayout. inflate creates the row from the layout and hands
 * it to bind, which finds each child in order and constructs the binding only when all five exist.
 * Nothing is cached or shared between instances; each binding holds references to a single row's
 * views.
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

public final class ItemTimelineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgCheck;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View linha;

  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvTitulo;

  @NonNull
  public final FrameLayout wrapPonto;

  /**
   * Private; every argument was null-checked by bind before this runs.
   */
  private ItemTimelineBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgCheck,
      @NonNull View linha, @NonNull TextView tvData, @NonNull TextView tvTitulo,
      @NonNull FrameLayout wrapPonto) {
    this.rootView = rootView;
    this.imgCheck = imgCheck;
    this.linha = linha;
    this.tvData = tvData;
    this.tvTitulo = tvTitulo;
    this.wrapPonto = wrapPonto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies the root's LayoutParams; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.imgCheck;
      ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCheck == null) {
        break missingId;
      }

      id = R.id.linha;
      View linha = ViewBindings.findChildViewById(rootView, id);
      if (linha == null) {
        break missingId;
      }

      id = R.id.tvData;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      id = R.id.tvTitulo;
      TextView tvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitulo == null) {
        break missingId;
      }

      id = R.id.wrapPonto;
      FrameLayout wrapPonto = ViewBindings.findChildViewById(rootView, id);
      if (wrapPonto == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even though all children were
      // found.
      return new ItemTimelineBinding((LinearLayout) rootView, imgCheck, linha, tvData, tvTitulo,
          wrapPonto);
    }
    // Built from id, which still names the first failed lookup, e.g. R.id.linha when imgCheck is
    // found but linha is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
