/*
 * Binds the views of the fragment_novo layout to typed final fields so callers can reach each
 * widget without looking it up again. Either inflate overload inflates the layout and passes the
 * root to bind. bind looks up every required child id in a fixed order and calls the private
 * constructor only when all of them are found. The first id that cannot be found stops the lookup
 * and raises a NullPointerException naming that resource. The root must be a LinearLayout, because
 * bind casts it to one before the instance is built.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import mz.co.logitrack.motorista.R;

/**
 * Holds one reference per required view plus the root; every field is final and set once, so a
 * binding stays tied to the single view tree passed to bind and should not be reused for another
 * inflation.
 */
public final class FragmentNovoBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; typed LinearLayout because bind casts the root to
   * that class before constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same view object that bind found in the tree, not a copy, so calls made through this field
   * change what that tree displays; the same holds for every public field below.
   */
  @NonNull
  public final MaterialAutoCompleteTextView actvFabrica;

  @NonNull
  public final MaterialAutoCompleteTextView actvTipo;

  @NonNull
  public final MaterialAutoCompleteTextView actvVeiculo;

  @NonNull
  public final LinearLayout avisoFabrica;

  @NonNull
  public final LinearLayout avisoGeo;

  @NonNull
  public final MaterialButton btnAnterior;

  @NonNull
  public final MaterialButton btnAtualizarGps;

  @NonNull
  public final FrameLayout btnFoto;

  @NonNull
  public final MaterialButton btnGuardar;

  @NonNull
  public final MaterialButton btnProximo;

  @NonNull
  public final ImageButton btnVoltar;

  @NonNull
  public final CheckBox cbConfirmar;

  /**
   * Typed TextInputEditText, so bind fails with a ClassCastException, not a NullPointerException,
   * if a view with this id exists but is of another class; this applies to every field whose type
   * is narrower than View.
   */
  @NonNull
  public final TextInputEditText etGuia;

  @NonNull
  public final TextInputEditText etQtd;

  @NonNull
  public final ImageView imgFoto;

  @NonNull
  public final ImageView ivPillFabrica;

  /**
   * Declared as WebView, so the view behind this id must be a WebView or a subclass for bind to
   * succeed.
   */
  @NonNull
  public final WebView mapLocalizacao;

  @NonNull
  public final LinearLayout pillFabrica;

  @NonNull
  public final ProgressBar progressoNovo;

  @NonNull
  public final NestedScrollView scrollNovo;

  @NonNull
  public final LinearLayout stepConfirmar;

  @NonNull
  public final LinearLayout stepDocumentos;

  /**
   * There are four dot fields and four label fields but only three line fields, so code that
   * indexes these groups by the same step number has no fourth line to touch.
   */
  @NonNull
  public final TextView stepDot1;

  @NonNull
  public final TextView stepDot2;

  @NonNull
  public final TextView stepDot3;

  @NonNull
  public final TextView stepDot4;

  @NonNull
  public final LinearLayout stepFabrica;

  @NonNull
  public final TextView stepLabel1;

  @NonNull
  public final TextView stepLabel2;

  @NonNull
  public final TextView stepLabel3;

  @NonNull
  public final TextView stepLabel4;

  /**
   * Typed plain View, so any view class carrying this id passes bind; only its presence is
   * checked.
   */
  @NonNull
  public final View stepLine1;

  @NonNull
  public final View stepLine2;

  @NonNull
  public final View stepLine3;

  @NonNull
  public final LinearLayout stepLocalizacao;

  @NonNull
  public final TextView tvAvisoFabrica;

  @NonNull
  public final TextView tvAvisoGeo;

  @NonNull
  public final TextView tvErroFormulario;

  @NonNull
  public final TextView tvFabricaInfo;

  @NonNull
  public final TextView tvFabricaNome;

  @NonNull
  public final TextView tvFotoBotao;

  @NonNull
  public final TextView tvFotoStatus;

  @NonNull
  public final TextView tvGeoEstado;

  @NonNull
  public final TextView tvGeoFabrica;

  @NonNull
  public final TextView tvGeoInfo;

  @NonNull
  public final TextView tvGpsPrecisao;

  @NonNull
  public final TextView tvMapaFallback;

  @NonNull
  public final TextView tvPillFabrica;

  /**
   * One of six tvResumo fields; like the rest they are all required, so the layout must define
   * each of them even if a screen leaves some empty.
   */
  @NonNull
  public final TextView tvResumoFabrica;

  @NonNull
  public final TextView tvResumoFoto;

  @NonNull
  public final TextView tvResumoGuia;

  @NonNull
  public final TextView tvResumoQtd;

  @NonNull
  public final TextView tvResumoTipo;

  @NonNull
  public final TextView tvResumoVeiculo;

  @NonNull
  public final TextView tvStepIndicator;

  @NonNull
  public final LinearLayout wrapConfirm;

  @NonNull
  public final LinearLayout wrapFabricaManual;

  @NonNull
  public final LinearLayout wrapFotoVazia;

  private FragmentNovoBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialAutoCompleteTextView actvFabrica,
      @NonNull MaterialAutoCompleteTextView actvTipo,
      @NonNull MaterialAutoCompleteTextView actvVeiculo, @NonNull LinearLayout avisoFabrica,
      @NonNull LinearLayout avisoGeo, @NonNull MaterialButton btnAnterior,
      @NonNull MaterialButton btnAtualizarGps, @NonNull FrameLayout btnFoto,
      @NonNull MaterialButton btnGuardar, @NonNull MaterialButton btnProximo,
      @NonNull ImageButton btnVoltar, @NonNull CheckBox cbConfirmar, @NonNull TextInputEditText etGuia,
      @NonNull TextInputEditText etQtd, @NonNull ImageView imgFoto, @NonNull ImageView ivPillFabrica,
      @NonNull WebView mapLocalizacao, @NonNull LinearLayout pillFabrica,
      @NonNull ProgressBar progressoNovo, @NonNull NestedScrollView scrollNovo,
      @NonNull LinearLayout stepConfirmar, @NonNull LinearLayout stepDocumentos,
      @NonNull TextView stepDot1, @NonNull TextView stepDot2, @NonNull TextView stepDot3,
      @NonNull TextView stepDot4, @NonNull LinearLayout stepFabrica, @NonNull TextView stepLabel1,
      @NonNull TextView stepLabel2, @NonNull TextView stepLabel3, @NonNull TextView stepLabel4,
      @NonNull View stepLine1, @NonNull View stepLine2, @NonNull View stepLine3,
      @NonNull LinearLayout stepLocalizacao, @NonNull TextView tvAvisoFabrica,
      @NonNull TextView tvAvisoGeo, @NonNull TextView tvErroFormulario,
      @NonNull TextView tvFabricaInfo, @NonNull TextView tvFabricaNome,
      @NonNull TextView tvFotoBotao, @NonNull TextView tvFotoStatus,
      @NonNull TextView tvGeoEstado, @NonNull TextView tvGeoFabrica, @NonNull TextView tvGeoInfo,
      @NonNull TextView tvGpsPrecisao, @NonNull TextView tvMapaFallback,
      @NonNull TextView tvPillFabrica, @NonNull TextView tvResumoFabrica,
      @NonNull TextView tvResumoFoto, @NonNull TextView tvResumoGuia,
      @NonNull TextView tvResumoQtd, @NonNull TextView tvResumoTipo,
      @NonNull TextView tvResumoVeiculo, @NonNull TextView tvStepIndicator,
      @NonNull LinearLayout wrapConfirm, @NonNull LinearLayout wrapFabricaManual,
      @NonNull LinearLayout wrapFotoVazia) {
    // Plain field stores in parameter order; a new view needs a parameter here, an assignment, a
    // lookup in bind and a matching position in bind's constructor call, or the arguments shift
    // onto the wrong fields.
    this.rootView = rootView;
    this.actvFabrica = actvFabrica;
    this.actvTipo = actvTipo;
    this.actvVeiculo = actvVeiculo;
    this.avisoFabrica = avisoFabrica;
    this.avisoGeo = avisoGeo;
    this.btnAnterior = btnAnterior;
    this.btnAtualizarGps = btnAtualizarGps;
    this.btnFoto = btnFoto;
    this.btnGuardar = btnGuardar;
    this.btnProximo = btnProximo;
    this.btnVoltar = btnVoltar;
    this.cbConfirmar = cbConfirmar;
    this.etGuia = etGuia;
    this.etQtd = etQtd;
    this.imgFoto = imgFoto;
    this.ivPillFabrica = ivPillFabrica;
    this.mapLocalizacao = mapLocalizacao;
    this.pillFabrica = pillFabrica;
    this.progressoNovo = progressoNovo;
    this.scrollNovo = scrollNovo;
    this.stepConfirmar = stepConfirmar;
    this.stepDocumentos = stepDocumentos;
    this.stepDot1 = stepDot1;
    this.stepDot2 = stepDot2;
    this.stepDot3 = stepDot3;
    this.stepDot4 = stepDot4;
    this.stepFabrica = stepFabrica;
    this.stepLabel1 = stepLabel1;
    this.stepLabel2 = stepLabel2;
    this.stepLabel3 = stepLabel3;
    this.stepLabel4 = stepLabel4;
    this.stepLine1 = stepLine1;
    this.stepLine2 = stepLine2;
    this.stepLine3 = stepLine3;
    this.stepLocalizacao = stepLocalizacao;
    this.tvAvisoFabrica = tvAvisoFabrica;
    this.tvAvisoGeo = tvAvisoGeo;
    this.tvErroFormulario = tvErroFormulario;
    this.tvFabricaInfo = tvFabricaInfo;
    this.tvFabricaNome = tvFabricaNome;
    this.tvFotoBotao = tvFotoBotao;
    this.tvFotoStatus = tvFotoStatus;
    this.tvGeoEstado = tvGeoEstado;
    this.tvGeoFabrica = tvGeoFabrica;
    this.tvGeoInfo = tvGeoInfo;
    this.tvGpsPrecisao = tvGpsPrecisao;
    this.tvMapaFallback = tvMapaFallback;
    this.tvPillFabrica = tvPillFabrica;
    this.tvResumoFabrica = tvResumoFabrica;
    this.tvResumoFoto = tvResumoFoto;
    this.tvResumoGuia = tvResumoGuia;
    this.tvResumoQtd = tvResumoQtd;
    this.tvResumoTipo = tvResumoTipo;
    this.tvResumoVeiculo = tvResumoVeiculo;
    this.tvStepIndicator = tvStepIndicator;
    this.wrapConfirm = wrapConfirm;
    this.wrapFabricaManual = wrapFabricaManual;
    this.wrapFotoVazia = wrapFotoVazia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, which for the inflate overloads is the
    // freshly inflated layout root.
    return rootView;
  }

  @NonNull
  public static FragmentNovoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without layout parameters from any
    // parent and is not attached anywhere; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNovoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false even when attachToParent is true, because LayoutInflater
    // returns the parent instead of the layout root when asked to attach, and bind needs the
    // layout root. The parent is still passed so the root's layout parameters are resolved against
    // it.
    View root = inflater.inflate(R.layout.fragment_novo, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is then called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure in bind propagates out of inflate, so an inflated view whose required ids cannot
    // all be found is never wrapped in a binding.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a LinearLayout containing every required id below it. The
   * lookups run first; a non-LinearLayout root with all ids present gets past them and only fails
   * with a ClassCastException at the cast in the constructor call.
   */
  @NonNull
  public static FragmentNovoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Labelled block: each null check breaks out of it, skipping the return, so control reaches
    // the error code after the block only with id holding the resource that failed. A successful
    // run always leaves through the return inside the block.
    missingId: {
      // Lookup order fixes which name is reported. If both actvFabrica and wrapFotoVazia are
      // absent, this first check breaks out and only actvFabrica is named, so fixing one absent
      // view can reveal the next on a later run.
      id = R.id.actvFabrica;
      // findChildViewById searches the views below rootView for the id. The generic return type
      // means the cast to MaterialAutoCompleteTextView happens at this assignment, so a view with
      // the right id but the wrong class throws here.
      MaterialAutoCompleteTextView actvFabrica = ViewBindings.findChildViewById(rootView, id);
      if (actvFabrica == null) {
        break missingId;
      }

      id = R.id.actvTipo;
      MaterialAutoCompleteTextView actvTipo = ViewBindings.findChildViewById(rootView, id);
      if (actvTipo == null) {
        break missingId;
      }

      id = R.id.actvVeiculo;
      MaterialAutoCompleteTextView actvVeiculo = ViewBindings.findChildViewById(rootView, id);
      if (actvVeiculo == null) {
        break missingId;
      }

      id = R.id.avisoFabrica;
      LinearLayout avisoFabrica = ViewBindings.findChildViewById(rootView, id);
      if (avisoFabrica == null) {
        break missingId;
      }

      id = R.id.avisoGeo;
      LinearLayout avisoGeo = ViewBindings.findChildViewById(rootView, id);
      if (avisoGeo == null) {
        break missingId;
      }

      id = R.id.btnAnterior;
      MaterialButton btnAnterior = ViewBindings.findChildViewById(rootView, id);
      if (btnAnterior == null) {
        break missingId;
      }

      id = R.id.btnAtualizarGps;
      MaterialButton btnAtualizarGps = ViewBindings.findChildViewById(rootView, id);
      if (btnAtualizarGps == null) {
        break missingId;
      }

      id = R.id.btnFoto;
      FrameLayout btnFoto = ViewBindings.findChildViewById(rootView, id);
      if (btnFoto == null) {
        break missingId;
      }

      id = R.id.btnGuardar;
      MaterialButton btnGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardar == null) {
        break missingId;
      }

      id = R.id.btnProximo;
      MaterialButton btnProximo = ViewBindings.findChildViewById(rootView, id);
      if (btnProximo == null) {
        break missingId;
      }

      id = R.id.btnVoltar;
      ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltar == null) {
        break missingId;
      }

      id = R.id.cbConfirmar;
      CheckBox cbConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (cbConfirmar == null) {
        break missingId;
      }

      id = R.id.etGuia;
      TextInputEditText etGuia = ViewBindings.findChildViewById(rootView, id);
      if (etGuia == null) {
        break missingId;
      }

      id = R.id.etQtd;
      TextInputEditText etQtd = ViewBindings.findChildViewById(rootView, id);
      if (etQtd == null) {
        break missingId;
      }

      id = R.id.imgFoto;
      ImageView imgFoto = ViewBindings.findChildViewById(rootView, id);
      if (imgFoto == null) {
        break missingId;
      }

      id = R.id.ivPillFabrica;
      ImageView ivPillFabrica = ViewBindings.findChildViewById(rootView, id);
      if (ivPillFabrica == null) {
        break missingId;
      }

      // Checked like the other lookups: once the WebView is found it only needs to be non-null,
      // and no further setup of it happens in this class.
      id = R.id.mapLocalizacao;
      WebView mapLocalizacao = ViewBindings.findChildViewById(rootView, id);
      if (mapLocalizacao == null) {
        break missingId;
      }

      id = R.id.pillFabrica;
      LinearLayout pillFabrica = ViewBindings.findChildViewById(rootView, id);
      if (pillFabrica == null) {
        break missingId;
      }

      id = R.id.progressoNovo;
      ProgressBar progressoNovo = ViewBindings.findChildViewById(rootView, id);
      if (progressoNovo == null) {
        break missingId;
      }

      // The search is not limited to direct children, so views nested inside this NestedScrollView
      // are still found by their own later lookups.
      id = R.id.scrollNovo;
      NestedScrollView scrollNovo = ViewBindings.findChildViewById(rootView, id);
      if (scrollNovo == null) {
        break missingId;
      }

      id = R.id.stepConfirmar;
      LinearLayout stepConfirmar = ViewBindings.findChildViewById(rootView, id);
      if (stepConfirmar == null) {
        break missingId;
      }

      id = R.id.stepDocumentos;
      LinearLayout stepDocumentos = ViewBindings.findChildViewById(rootView, id);
      if (stepDocumentos == null) {
        break missingId;
      }

      id = R.id.stepDot1;
      TextView stepDot1 = ViewBindings.findChildViewById(rootView, id);
      if (stepDot1 == null) {
        break missingId;
      }

      id = R.id.stepDot2;
      TextView stepDot2 = ViewBindings.findChildViewById(rootView, id);
      if (stepDot2 == null) {
        break missingId;
      }

      id = R.id.stepDot3;
      TextView stepDot3 = ViewBindings.findChildViewById(rootView, id);
      if (stepDot3 == null) {
        break missingId;
      }

      id = R.id.stepDot4;
      TextView stepDot4 = ViewBindings.findChildViewById(rootView, id);
      if (stepDot4 == null) {
        break missingId;
      }

      id = R.id.stepFabrica;
      LinearLayout stepFabrica = ViewBindings.findChildViewById(rootView, id);
      if (stepFabrica == null) {
        break missingId;
      }

      id = R.id.stepLabel1;
      TextView stepLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (stepLabel1 == null) {
        break missingId;
      }

      id = R.id.stepLabel2;
      TextView stepLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (stepLabel2 == null) {
        break missingId;
      }

      id = R.id.stepLabel3;
      TextView stepLabel3 = ViewBindings.findChildViewById(rootView, id);
      if (stepLabel3 == null) {
        break missingId;
      }

      id = R.id.stepLabel4;
      TextView stepLabel4 = ViewBindings.findChildViewById(rootView, id);
      if (stepLabel4 == null) {
        break missingId;
      }

      // Because the target type is View, no class check can fail here; a view of any class with
      // this id is accepted.
      id = R.id.stepLine1;
      View stepLine1 = ViewBindings.findChildViewById(rootView, id);
      if (stepLine1 == null) {
        break missingId;
      }

      id = R.id.stepLine2;
      View stepLine2 = ViewBindings.findChildViewById(rootView, id);
      if (stepLine2 == null) {
        break missingId;
      }

      id = R.id.stepLine3;
      View stepLine3 = ViewBindings.findChildViewById(rootView, id);
      if (stepLine3 == null) {
        break missingId;
      }

      id = R.id.stepLocalizacao;
      LinearLayout stepLocalizacao = ViewBindings.findChildViewById(rootView, id);
      if (stepLocalizacao == null) {
        break missingId;
      }

      id = R.id.tvAvisoFabrica;
      TextView tvAvisoFabrica = ViewBindings.findChildViewById(rootView, id);
      if (tvAvisoFabrica == null) {
        break missingId;
      }

      id = R.id.tvAvisoGeo;
      TextView tvAvisoGeo = ViewBindings.findChildViewById(rootView, id);
      if (tvAvisoGeo == null) {
        break missingId;
      }

      id = R.id.tvErroFormulario;
      TextView tvErroFormulario = ViewBindings.findChildViewById(rootView, id);
      if (tvErroFormulario == null) {
        break missingId;
      }

      id = R.id.tvFabricaInfo;
      TextView tvFabricaInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFabricaInfo == null) {
        break missingId;
      }

      id = R.id.tvFabricaNome;
      TextView tvFabricaNome = ViewBindings.findChildViewById(rootView, id);
      if (tvFabricaNome == null) {
        break missingId;
      }

      id = R.id.tvFotoBotao;
      TextView tvFotoBotao = ViewBindings.findChildViewById(rootView, id);
      if (tvFotoBotao == null) {
        break missingId;
      }

      id = R.id.tvFotoStatus;
      TextView tvFotoStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFotoStatus == null) {
        break missingId;
      }

      id = R.id.tvGeoEstado;
      TextView tvGeoEstado = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoEstado == null) {
        break missingId;
      }

      id = R.id.tvGeoFabrica;
      TextView tvGeoFabrica = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoFabrica == null) {
        break missingId;
      }

      id = R.id.tvGeoInfo;
      TextView tvGeoInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGeoInfo == null) {
        break missingId;
      }

      id = R.id.tvGpsPrecisao;
      TextView tvGpsPrecisao = ViewBindings.findChildViewById(rootView, id);
      if (tvGpsPrecisao == null) {
        break missingId;
      }

      id = R.id.tvMapaFallback;
      TextView tvMapaFallback = ViewBindings.findChildViewById(rootView, id);
      if (tvMapaFallback == null) {
        break missingId;
      }

      id = R.id.tvPillFabrica;
      TextView tvPillFabrica = ViewBindings.findChildViewById(rootView, id);
      if (tvPillFabrica == null) {
        break missingId;
      }

      id = R.id.tvResumoFabrica;
      TextView tvResumoFabrica = ViewBindings.findChildViewById(rootView, id);
      if (tvResumoFabrica == null) {
        break missingId;
      }

      id = R.id.tvResumoFoto;
      TextView tvResumoFoto = ViewBindings.findChildViewById(rootView, id);
      if (tvResumoFoto == null) {
        break missingId;
      }

      id = R.id.tvResumoGuia;
      TextView tvResumoGuia = ViewBindings.findChildViewById(rootView, id);
      if (tvResumoGuia == null) {
        break missingId;
      }

      id = R.id.tvResumoQtd;
      TextView tvResumoQtd = ViewBindings.findChildViewById(rootView, id);
      if (tvResumoQtd == null) {
        break missingId;
      }

      id = R.id.tvResumoTipo;
      TextView tvResumoTipo = ViewBindings.findChildViewById(rootView, id);
      if (tvResumoTipo == null) {
        break missingId;
      }

      id = R.id.tvResumoVeiculo;
      TextView tvResumoVeiculo = ViewBindings.findChildViewById(rootView, id);
      if (tvResumoVeiculo == null) {
        break missingId;
      }

      id = R.id.tvStepIndicator;
      TextView tvStepIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvStepIndicator == null) {
        break missingId;
      }

      id = R.id.wrapConfirm;
      LinearLayout wrapConfirm = ViewBindings.findChildViewById(rootView, id);
      if (wrapConfirm == null) {
        break missingId;
      }

      id = R.id.wrapFabricaManual;
      LinearLayout wrapFabricaManual = ViewBindings.findChildViewById(rootView, id);
      if (wrapFabricaManual == null) {
        break missingId;
      }

      // Last required lookup; when it succeeds every local is non-null, which is the condition for
      // reaching the constructor call below.
      id = R.id.wrapFotoVazia;
      LinearLayout wrapFotoVazia = ViewBindings.findChildViewById(rootView, id);
      if (wrapFotoVazia == null) {
        break missingId;
      }

      // The cast to LinearLayout is the only place the root's class is checked, and it runs after
      // all lookups, so an absent view is always reported before a wrong root type.
      return new FragmentNovoBinding((LinearLayout) rootView, actvFabrica, actvTipo, actvVeiculo,
          avisoFabrica, avisoGeo, btnAnterior, btnAtualizarGps, btnFoto, btnGuardar, btnProximo,
          btnVoltar, cbConfirmar, etGuia, etQtd, imgFoto, ivPillFabrica, mapLocalizacao,
          pillFabrica, progressoNovo, scrollNovo, stepConfirmar, stepDocumentos, stepDot1, stepDot2,
          stepDot3, stepDot4, stepFabrica, stepLabel1, stepLabel2, stepLabel3, stepLabel4, stepLine1,
          stepLine2, stepLine3, stepLocalizacao, tvAvisoFabrica, tvAvisoGeo, tvErroFormulario,
          tvFabricaInfo, tvFabricaNome, tvFotoBotao, tvFotoStatus, tvGeoEstado, tvGeoFabrica,
          tvGeoInfo, tvGpsPrecisao, tvMapaFallback, tvPillFabrica, tvResumoFabrica, tvResumoFoto,
          tvResumoGuia, tvResumoQtd, tvResumoTipo, tvResumoVeiculo, tvStepIndicator, wrapConfirm,
          wrapFabricaManual, wrapFotoVazia);
    }
    // Reached only through a break, with id set by the failing lookup. getResourceName returns the
    // full package:type/entry form, for example one ending in id/etGuia, and throws
    // Resources.NotFoundException instead if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind, so both inflate overloads throw it too; no partly filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
