/*
 * Wraps the fragment_documents layout. The inflate overloads build the view tree from that layout
 * and hand it to bind. bind looks up six required descendant views by id and stores them, with the
 * root, in final fields. The first view it cannot find stops binding with a NullPointerException
 * naming its id, so a returned object holds every view.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class FragmentDocumentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each view field is set once by the constructor. Its declared class is the class bind requires
   * the layout element to have, because the lookup result is assigned to a variable of that class.
   */
  @NonNull
  public final MaterialButton btnNovoDocumento;

  @NonNull
  public final ImageButton btnSync;

  @NonNull
  public final LinearLayout emptyDocumentos;

  @NonNull
  public final ProgressBar progressoDocumentos;

  @NonNull
  public final RecyclerView recyclerDocumentos;

  @NonNull
  public final TextView tvContagem;

  private FragmentDocumentsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnNovoDocumento, @NonNull ImageButton btnSync,
      @NonNull LinearLayout emptyDocumentos, @NonNull ProgressBar progressoDocumentos,
      @NonNull RecyclerView recyclerDocumentos, @NonNull TextView tvContagem) {
    this.rootView = rootView;
    this.btnNovoDocumento = btnNovoDocumento;
    this.btnSync = btnSync;
    this.emptyDocumentos = emptyDocumentos;
    this.progressoDocumentos = progressoDocumentos;
    this.recyclerDocumentos = recyclerDocumentos;
    this.tvContagem = tvContagem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the root by hand below still lets a non-null parent supply
    // layout parameters, while attaching only when asked. attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fragment_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDocumentsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out, id still
    // holds that view's id. Lookups run in a fixed order, and only the first missing view is
    // reported.
    missingId: {
      id = R.id.btnNovoDocumento;
      MaterialButton btnNovoDocumento = ViewBindings.findChildViewById(rootView, id);
      if (btnNovoDocumento == null) {
        break missingId;
      }

      id = R.id.btnSync;
      ImageButton btnSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.emptyDocumentos;
      LinearLayout emptyDocumentos = ViewBindings.findChildViewById(rootView, id);
      if (emptyDocumentos == null) {
        break missingId;
      }

      id = R.id.progressoDocumentos;
      ProgressBar progressoDocumentos = ViewBindings.findChildViewById(rootView, id);
      if (progressoDocumentos == null) {
        break missingId;
      }

      id = R.id.recyclerDocumentos;
      RecyclerView recyclerDocumentos = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDocumentos == null) {
        break missingId;
      }

      id = R.id.tvContagem;
      TextView tvContagem = ViewBindings.findChildViewById(rootView, id);
      if (tvContagem == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a LinearLayout, otherwise a ClassCastException is
      // thrown here after every lookup has succeeded.
      return new FragmentDocumentsBinding((LinearLayout) rootView, btnNovoDocumento, btnSync,
          emptyDocumentos, progressoDocumentos, recyclerDocumentos, tvContagem);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
