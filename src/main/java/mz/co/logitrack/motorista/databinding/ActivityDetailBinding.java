/*
 * Holds direct references to the views of the activity_detail layout so the screen can use them
 * without repeated lookups. inflate builds the layout without attaching it, adds it to the parent
 * only when asked, and passes the root to bind. bind looks up each required child by id in a fixed
 * order. It either throws NullPointerException naming the first missing view, or hands every view
 * to the private constructor, which stores them in public final fields. Once built, a binding's
 * fields never change and none of them is null.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import mz.co.logitrack.motorista.R;

/**
 * ViewBinding para {@code activity_detail.xml}.
 */
public final class ActivityDetailBinding implements ViewBinding {

    /**
     * getRoot returns this same instance, typed as LinearLayout, so callers can reach its children
     * through getChildAt.
     */
    @NonNull private final LinearLayout rootView;

    /**
     * The fields run in alphabetical order of their view ids, from btnAtualizar to wrapErro. bind
     * checks the views in this same order, so a new view fits into the order by its id.
     */
    @NonNull public final ImageButton btnAtualizar;

    /**
     * The three btnFase buttons share the MaterialButton type, so only their ids keep them apart.
     */
    @NonNull public final MaterialButton btnFaseFimCarregamento;

    @NonNull public final MaterialButton btnFaseInicioCarregamento;

    @NonNull public final MaterialButton btnFaseInicioTransporte;

    @NonNull public final MaterialButton btnTentar;

    @NonNull public final ImageButton btnVoltar;

    /**
     * The cards and containers are typed as LinearLayout. Turning one of them into another
     * ViewGroup in the XML requires changing the field, the constructor parameter and the local in
     * bind to match.
     */
    @NonNull public final LinearLayout cardAlertas;

    @NonNull public final LinearLayout cardAtraso;

    @NonNull public final LinearLayout cardFases;

    @NonNull public final LinearLayout cardPosicao;

    @NonNull public final LinearLayout conteudoDetalhe;

    /**
     * conteudoDetalhe and detailContent are separate LinearLayouts with their own ids. Neither is
     * the root, which findChildViewById never matches, since it searches only the root's
     * descendants.
     */
    @NonNull public final LinearLayout detailContent;

    @NonNull public final ImageView imgGuia;

    @NonNull public final ProgressBar progressoDetalhe;

    @NonNull public final ProgressBar progressoGuia;

    @NonNull public final LinearLayout timelineContainer;

    @NonNull public final TextView tvAlertas;

    @NonNull public final TextView tvAtraso;

    @NonNull public final TextView tvErroTexto;

    @NonNull public final TextView tvErroTitulo;

    @NonNull public final TextView tvEstado;

    @NonNull public final TextView tvFabrica;

    @NonNull public final TextView tvFaseCarregamento;

    @NonNull public final TextView tvFaseEspera;

    @NonNull public final TextView tvFaseTransporte;

    @NonNull public final TextView tvFim;

    @NonNull public final TextView tvFimLabel;

    @NonNull public final TextView tvGravacaoLocal;

    @NonNull public final TextView tvGuia;

    @NonNull public final TextView tvGuiaPlaceholder;

    @NonNull public final TextView tvId;

    @NonNull public final TextView tvInicio;

    @NonNull public final TextView tvLat;

    @NonNull public final TextView tvLng;

    @NonNull public final TextView tvMotorista;

    @NonNull public final TextView tvPrecisao;

    @NonNull public final TextView tvQtd;

    @NonNull public final TextView tvRegistada;

    @NonNull public final TextView tvSemEtapas;

    @NonNull public final TextView tvTipo;

    @NonNull public final TextView tvUuid;

    @NonNull public final TextView tvVeiculo;

    /**
     * Last in the order, so its absence is reported only when every other view is present.
     */
    @NonNull public final LinearLayout wrapErro;

    /**
     * Arguments are positional and 26 of them are TextViews, so a swap still compiles and binds
     * the wrong views. Keep the fields, these parameters and the call in bind in the same order.
     */
    private ActivityDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAtualizar,
            @NonNull MaterialButton btnFaseFimCarregamento,
            @NonNull MaterialButton btnFaseInicioCarregamento,
            @NonNull MaterialButton btnFaseInicioTransporte, @NonNull MaterialButton btnTentar,
            @NonNull ImageButton btnVoltar, @NonNull LinearLayout cardAlertas,
            @NonNull LinearLayout cardAtraso, @NonNull LinearLayout cardFases,
            @NonNull LinearLayout cardPosicao, @NonNull LinearLayout conteudoDetalhe,
            @NonNull LinearLayout detailContent, @NonNull ImageView imgGuia,
            @NonNull ProgressBar progressoDetalhe, @NonNull ProgressBar progressoGuia,
            @NonNull LinearLayout timelineContainer, @NonNull TextView tvAlertas,
            @NonNull TextView tvAtraso, @NonNull TextView tvErroTexto,
            @NonNull TextView tvErroTitulo, @NonNull TextView tvEstado, @NonNull TextView tvFabrica,
            @NonNull TextView tvFaseCarregamento, @NonNull TextView tvFaseEspera,
            @NonNull TextView tvFaseTransporte, @NonNull TextView tvFim,
            @NonNull TextView tvFimLabel, @NonNull TextView tvGravacaoLocal,
            @NonNull TextView tvGuia, @NonNull TextView tvGuiaPlaceholder, @NonNull TextView tvId,
            @NonNull TextView tvInicio, @NonNull TextView tvLat, @NonNull TextView tvLng,
            @NonNull TextView tvMotorista, @NonNull TextView tvPrecisao, @NonNull TextView tvQtd,
            @NonNull TextView tvRegistada, @NonNull TextView tvSemEtapas, @NonNull TextView tvTipo,
            @NonNull TextView tvUuid, @NonNull TextView tvVeiculo, @NonNull LinearLayout wrapErro) {
        // Only stores the references and runs no checks, since bind has already found every view
        // before calling it.
        this.rootView = rootView;
        this.btnAtualizar = btnAtualizar;
        this.btnFaseFimCarregamento = btnFaseFimCarregamento;
        this.btnFaseInicioCarregamento = btnFaseInicioCarregamento;
        this.btnFaseInicioTransporte = btnFaseInicioTransporte;
        this.btnTentar = btnTentar;
        this.btnVoltar = btnVoltar;
        this.cardAlertas = cardAlertas;
        this.cardAtraso = cardAtraso;
        this.cardFases = cardFases;
        this.cardPosicao = cardPosicao;
        this.conteudoDetalhe = conteudoDetalhe;
        this.detailContent = detailContent;
        this.imgGuia = imgGuia;
        this.progressoDetalhe = progressoDetalhe;
        this.progressoGuia = progressoGuia;
        this.timelineContainer = timelineContainer;
        this.tvAlertas = tvAlertas;
        this.tvAtraso = tvAtraso;
        this.tvErroTexto = tvErroTexto;
        this.tvErroTitulo = tvErroTitulo;
        this.tvEstado = tvEstado;
        this.tvFabrica = tvFabrica;
        this.tvFaseCarregamento = tvFaseCarregamento;
        this.tvFaseEspera = tvFaseEspera;
        this.tvFaseTransporte = tvFaseTransporte;
        this.tvFim = tvFim;
        this.tvFimLabel = tvFimLabel;
        this.tvGravacaoLocal = tvGravacaoLocal;
        this.tvGuia = tvGuia;
        this.tvGuiaPlaceholder = tvGuiaPlaceholder;
        this.tvId = tvId;
        this.tvInicio = tvInicio;
        this.tvLat = tvLat;
        this.tvLng = tvLng;
        this.tvMotorista = tvMotorista;
        this.tvPrecisao = tvPrecisao;
        this.tvQtd = tvQtd;
        this.tvRegistada = tvRegistada;
        this.tvSemEtapas = tvSemEtapas;
        this.tvTipo = tvTipo;
        this.tvUuid = tvUuid;
        this.tvVeiculo = tvVeiculo;
        this.wrapErro = wrapErro;
    }

    /**
     * Returns the view given to bind. inflate has already attached it to the parent when
     * attachToParent was true.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as a null parent and false: the view comes back unattached, without the root's
        // layout_* params.
        return inflate(inflater, null, false);
    }

    /**
     * With a non-null parent and false, LayoutInflater still uses the parent to build the root's
     * layout params, so the layout_* sizes from the XML survive a later addView.
     */
    @NonNull
    public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate from attaching, so the view bound below is always the layout
        // root and attaching happens at most once, through addView.
        View root = inflater.inflate(R.layout.activity_detail, parent, false);
        // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            // Adds the root as the last child of parent, keeping the layout params built during
            // inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a view inflated elsewhere, as long as it is the activity_detail root or has
     * the same ids below it. Lookups search the view's descendants, not the view itself.
     */
    @NonNull
    public static ActivityDetailBinding bind(@NonNull View rootView) {
        // Updated before each of the 43 lookups. After a break it still holds the id of the view
        // that was missing.
        int id;
        // The checks run in field order and stop at the first null, so when several views are
        // missing only the earliest in this order is reported.
        missingId: {
            // The ids come from this package's R class. An id removed from the layout breaks
            // compilation here, while a view missing at runtime is caught by the null checks.
            id = R.id.btnAtualizar;
            // findChildViewById is generic, so the type of the local variable decides the cast. A
            // view of another class under this id throws ClassCastException here instead of
            // returning null.
            ImageButton btnAtualizar = ViewBindings.findChildViewById(rootView, id);
            if (btnAtualizar == null) {
                // break leaves the labeled block, skipping every later lookup and the constructor
                // call, and continues at the throw below.
                break missingId;
            }

            id = R.id.btnFaseFimCarregamento;
            // When an id appears more than once, the root's children are searched one by one in
            // index order, and the first match found is the one bound.
            MaterialButton btnFaseFimCarregamento = ViewBindings.findChildViewById(rootView, id);
            if (btnFaseFimCarregamento == null) {
                break missingId;
            }

            id = R.id.btnFaseInicioCarregamento;
            MaterialButton btnFaseInicioCarregamento = ViewBindings.findChildViewById(rootView, id);
            if (btnFaseInicioCarregamento == null) {
                break missingId;
            }

            id = R.id.btnFaseInicioTransporte;
            MaterialButton btnFaseInicioTransporte = ViewBindings.findChildViewById(rootView, id);
            if (btnFaseInicioTransporte == null) {
                break missingId;
            }

            id = R.id.btnTentar;
            // MaterialButton is narrower than Button, so a plain Button carrying this id fails the
            // cast.
            MaterialButton btnTentar = ViewBindings.findChildViewById(rootView, id);
            if (btnTentar == null) {
                break missingId;
            }

            id = R.id.btnVoltar;
            ImageButton btnVoltar = ViewBindings.findChildViewById(rootView, id);
            if (btnVoltar == null) {
                break missingId;
            }

            id = R.id.cardAlertas;
            LinearLayout cardAlertas = ViewBindings.findChildViewById(rootView, id);
            if (cardAlertas == null) {
                break missingId;
            }

            id = R.id.cardAtraso;
            LinearLayout cardAtraso = ViewBindings.findChildViewById(rootView, id);
            if (cardAtraso == null) {
                break missingId;
            }

            id = R.id.cardFases;
            LinearLayout cardFases = ViewBindings.findChildViewById(rootView, id);
            if (cardFases == null) {
                break missingId;
            }

            id = R.id.cardPosicao;
            LinearLayout cardPosicao = ViewBindings.findChildViewById(rootView, id);
            if (cardPosicao == null) {
                break missingId;
            }

            id = R.id.conteudoDetalhe;
            LinearLayout conteudoDetalhe = ViewBindings.findChildViewById(rootView, id);
            if (conteudoDetalhe == null) {
                break missingId;
            }

            id = R.id.detailContent;
            LinearLayout detailContent = ViewBindings.findChildViewById(rootView, id);
            if (detailContent == null) {
                break missingId;
            }

            id = R.id.imgGuia;
            // ImageView accepts its subclasses too, so an ImageButton under this id would still
            // pass the cast.
            ImageView imgGuia = ViewBindings.findChildViewById(rootView, id);
            if (imgGuia == null) {
                break missingId;
            }

            id = R.id.progressoDetalhe;
            ProgressBar progressoDetalhe = ViewBindings.findChildViewById(rootView, id);
            if (progressoDetalhe == null) {
                break missingId;
            }

            id = R.id.progressoGuia;
            ProgressBar progressoGuia = ViewBindings.findChildViewById(rootView, id);
            if (progressoGuia == null) {
                break missingId;
            }

            id = R.id.timelineContainer;
            LinearLayout timelineContainer = ViewBindings.findChildViewById(rootView, id);
            if (timelineContainer == null) {
                break missingId;
            }

            id = R.id.tvAlertas;
            TextView tvAlertas = ViewBindings.findChildViewById(rootView, id);
            if (tvAlertas == null) {
                break missingId;
            }

            id = R.id.tvAtraso;
            TextView tvAtraso = ViewBindings.findChildViewById(rootView, id);
            if (tvAtraso == null) {
                break missingId;
            }

            id = R.id.tvErroTexto;
            TextView tvErroTexto = ViewBindings.findChildViewById(rootView, id);
            if (tvErroTexto == null) {
                break missingId;
            }

            id = R.id.tvErroTitulo;
            TextView tvErroTitulo = ViewBindings.findChildViewById(rootView, id);
            if (tvErroTitulo == null) {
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

            id = R.id.tvFaseCarregamento;
            TextView tvFaseCarregamento = ViewBindings.findChildViewById(rootView, id);
            if (tvFaseCarregamento == null) {
                break missingId;
            }

            id = R.id.tvFaseEspera;
            TextView tvFaseEspera = ViewBindings.findChildViewById(rootView, id);
            if (tvFaseEspera == null) {
                break missingId;
            }

            id = R.id.tvFaseTransporte;
            TextView tvFaseTransporte = ViewBindings.findChildViewById(rootView, id);
            if (tvFaseTransporte == null) {
                break missingId;
            }

            id = R.id.tvFim;
            TextView tvFim = ViewBindings.findChildViewById(rootView, id);
            if (tvFim == null) {
                break missingId;
            }

            id = R.id.tvFimLabel;
            TextView tvFimLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvFimLabel == null) {
                break missingId;
            }

            id = R.id.tvGravacaoLocal;
            TextView tvGravacaoLocal = ViewBindings.findChildViewById(rootView, id);
            if (tvGravacaoLocal == null) {
                break missingId;
            }

            id = R.id.tvGuia;
            TextView tvGuia = ViewBindings.findChildViewById(rootView, id);
            if (tvGuia == null) {
                break missingId;
            }

            id = R.id.tvGuiaPlaceholder;
            TextView tvGuiaPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (tvGuiaPlaceholder == null) {
                break missingId;
            }

            id = R.id.tvId;
            TextView tvId = ViewBindings.findChildViewById(rootView, id);
            if (tvId == null) {
                break missingId;
            }

            id = R.id.tvInicio;
            TextView tvInicio = ViewBindings.findChildViewById(rootView, id);
            if (tvInicio == null) {
                break missingId;
            }

            id = R.id.tvLat;
            TextView tvLat = ViewBindings.findChildViewById(rootView, id);
            if (tvLat == null) {
                break missingId;
            }

            id = R.id.tvLng;
            TextView tvLng = ViewBindings.findChildViewById(rootView, id);
            if (tvLng == null) {
                break missingId;
            }

            id = R.id.tvMotorista;
            TextView tvMotorista = ViewBindings.findChildViewById(rootView, id);
            if (tvMotorista == null) {
                break missingId;
            }

            id = R.id.tvPrecisao;
            TextView tvPrecisao = ViewBindings.findChildViewById(rootView, id);
            if (tvPrecisao == null) {
                break missingId;
            }

            id = R.id.tvQtd;
            TextView tvQtd = ViewBindings.findChildViewById(rootView, id);
            if (tvQtd == null) {
                break missingId;
            }

            id = R.id.tvRegistada;
            TextView tvRegistada = ViewBindings.findChildViewById(rootView, id);
            if (tvRegistada == null) {
                break missingId;
            }

            id = R.id.tvSemEtapas;
            TextView tvSemEtapas = ViewBindings.findChildViewById(rootView, id);
            if (tvSemEtapas == null) {
                break missingId;
            }

            id = R.id.tvTipo;
            TextView tvTipo = ViewBindings.findChildViewById(rootView, id);
            if (tvTipo == null) {
                break missingId;
            }

            id = R.id.tvUuid;
            TextView tvUuid = ViewBindings.findChildViewById(rootView, id);
            if (tvUuid == null) {
                break missingId;
            }

            id = R.id.tvVeiculo;
            TextView tvVeiculo = ViewBindings.findChildViewById(rootView, id);
            if (tvVeiculo == null) {
                break missingId;
            }

            id = R.id.wrapErro;
            // The final lookup. When it succeeds, control falls through to the constructor call
            // with all 43 views in hand.
            LinearLayout wrapErro = ViewBindings.findChildViewById(rootView, id);
            if (wrapErro == null) {
                break missingId;
            }

            // Reached only when all 43 views were found. The cast throws ClassCastException if the
            // layout root is not a LinearLayout.
            return new ActivityDetailBinding((LinearLayout) rootView, btnAtualizar,
                    btnFaseFimCarregamento, btnFaseInicioCarregamento, btnFaseInicioTransporte,
                    btnTentar, btnVoltar, cardAlertas, cardAtraso, cardFases, cardPosicao,
                    conteudoDetalhe, detailContent, imgGuia, progressoDetalhe, progressoGuia,
                    timelineContainer, tvAlertas, tvAtraso, tvErroTexto, tvErroTitulo, tvEstado,
                    tvFabrica, tvFaseCarregamento, tvFaseEspera, tvFaseTransporte, tvFim,
                    tvFimLabel, tvGravacaoLocal, tvGuia, tvGuiaPlaceholder, tvId, tvInicio, tvLat,
                    tvLng, tvMotorista, tvPrecisao, tvQtd, tvRegistada, tvSemEtapas, tvTipo, tvUuid,
                    tvVeiculo, wrapErro);
        }
        // getResourceName gives the package:type/entry form, and the failure surfaces as a
        // NullPointerException carrying it.
        String missingId = rootView.getResources().getResourceName(id);
        // The local missingId shares its name with the block label, which Java allows because
        // labels and variables live in separate namespaces. The exception is a
        // NullPointerException even though nothing was dereferenced, so callers must catch that
        // type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
