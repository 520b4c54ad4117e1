/*
 * Wraps the fragment_home layout, whose top element is a FrameLayout, into one object holding that
 * root plus 37 descendant views. The two inflate overloads create the view tree and pass it to
 * bind. bind looks up every view by id in a fixed order and keeps each in a local of the field's
 * class, and only after all are found does it call the private constructor. If any lookup fails,
 * bind throws a NullPointerException carrying that view's resource name, so callers get either a
 * fully filled object or none.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mz.co.logitrack.motorista.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it typed as FrameLayout so callers get
   * FrameLayout methods without a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each field is assigned once in the constructor and never changes. Its declared class is what
   * bind demands of the layout element with the matching id, so changing an element's class in the
   * layout means changing the field's class here too.
   */
  @NonNull
  public final ImageView btnNotificacoes;

  @NonNull
  public final LinearLayout btnNovo;

  @NonNull
  public final LinearLayout cardCarregamentos;

  @NonNull
  public final LinearLayout cardDocumentos;

  @NonNull
  public final LinearLayout cardFila;

  @NonNull
  public final LinearLayout cardSync;

  /**
   * dotSync, homeBarFundo and homeHeroVeu are declared as plain View. bind therefore accepts any
   * element class for those ids, and callers get only View methods unless they cast.
   */
  @NonNull
  public final View dotSync;

  @NonNull
  public final LinearLayout emptyRecentes;

  @NonNull
  public final View homeBarFundo;

  @NonNull
  public final LinearLayout homeBody;

  @NonNull
  public final LinearLayout homeCollapsedLeft;

  @NonNull
  public final LinearLayout homeContent;

  @NonNull
  public final FrameLayout homeHero;

  @NonNull
  public final LinearLayout homeHeroContent;

  @NonNull
  public final LinearLayout homeHeroInfo;

  @NonNull
  public final View homeHeroVeu;

  @NonNull
  public final FrameLayout homeTopBar;

  @NonNull
  public final ImageView ivEmptyIcone;

  @NonNull
  public final ImageView ivFilaIcone;

  @NonNull
  public final ImageView ivHeroCamiao;

  @NonNull
  public final ProgressBar progressoRecentes;

  @NonNull
  public final RecyclerView recyclerRecentes;

  /**
   * Declared as the androidx NestedScrollView, so the element with this id must be that class or a
   * subclass; a plain ScrollView would fail the lookup's assignment.
   */
  @NonNull
  public final NestedScrollView scrollHome;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvCollapsedLabel;

  @NonNull
  public final TextView tvCollapsedLogo;

  @NonNull
  public final TextView tvEmptyTexto;

  @NonNull
  public final TextView tvEmptyTitulo;

  @NonNull
  public final TextView tvFilaTexto;

  @NonNull
  public final TextView tvFilaTitulo;

  @NonNull
  public final TextView tvNome;

  @NonNull
  public final TextView tvPendentesHome;

  @NonNull
  public final TextView tvSinoBadge;

  @NonNull
  public final TextView tvSync;

  @NonNull
  public final TextView tvSyncSub;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final FrameLayout wrapFilaIcone;

  /**
   * Takes the views in the same order as the fields. Only bind calls it, and bind checks every
   * value against null first, which is what makes the non-null annotations hold.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnNotificacoes,
      @NonNull LinearLayout btnNovo, @NonNull LinearLayout cardCarregamentos,
      @NonNull LinearLayout cardDocumentos, @NonNull LinearLayout cardFila,
      @NonNull LinearLayout cardSync, @NonNull View dotSync, @NonNull LinearLayout emptyRecentes,
      @NonNull View homeBarFundo, @NonNull LinearLayout homeBody,
      @NonNull LinearLayout homeCollapsedLeft, @NonNull LinearLayout homeContent,
      @NonNull FrameLayout homeHero, @NonNull LinearLayout homeHeroContent,
      @NonNull LinearLayout homeHeroInfo, @NonNull View homeHeroVeu,
      @NonNull FrameLayout homeTopBar, @NonNull ImageView ivEmptyIcone,
      @NonNull ImageView ivFilaIcone, @NonNull ImageView ivHeroCamiao,
      @NonNull ProgressBar progressoRecentes, @NonNull RecyclerView recyclerRecentes,
      @NonNull NestedScrollView scrollHome, @NonNull TextView tvAvatar,
      @NonNull TextView tvCollapsedLabel, @NonNull TextView tvCollapsedLogo,
      @NonNull TextView tvEmptyTexto, @NonNull TextView tvEmptyTitulo,
      @NonNull TextView tvFilaTexto, @NonNull TextView tvFilaTitulo, @NonNull TextView tvNome,
      @NonNull TextView tvPendentesHome, @NonNull TextView tvSinoBadge, @NonNull TextView tvSync,
      @NonNull TextView tvSyncSub, @NonNull TextView tvTotal, @NonNull FrameLayout wrapFilaIcone) {
    this.rootView = rootView;
    this.btnNotificacoes = btnNotificacoes;
    this.btnNovo = btnNovo;
    this.cardCarregamentos = cardCarregamentos;
    this.cardDocumentos = cardDocumentos;
    this.cardFila = cardFila;
    this.cardSync = cardSync;
    this.dotSync = dotSync;
    this.emptyRecentes = emptyRecentes;
    this.homeBarFundo = homeBarFundo;
    this.homeBody = homeBody;
    this.homeCollapsedLeft = homeCollapsedLeft;
    this.homeContent = homeContent;
    this.homeHero = homeHero;
    this.homeHeroContent = homeHeroContent;
    this.homeHeroInfo = homeHeroInfo;
    this.homeHeroVeu = homeHeroVeu;
    this.homeTopBar = homeTopBar;
    this.ivEmptyIcone = ivEmptyIcone;
    this.ivFilaIcone = ivFilaIcone;
    this.ivHeroCamiao = ivHeroCamiao;
    this.progressoRecentes = progressoRecentes;
    this.recyclerRecentes = recyclerRecentes;
    this.scrollHome = scrollHome;
    this.tvAvatar = tvAvatar;
    this.tvCollapsedLabel = tvCollapsedLabel;
    this.tvCollapsedLogo = tvCollapsedLogo;
    this.tvEmptyTexto = tvEmptyTexto;
    this.tvEmptyTitulo = tvEmptyTitulo;
    this.tvFilaTexto = tvFilaTexto;
    this.tvFilaTitulo = tvFilaTitulo;
    this.tvNome = tvNome;
    this.tvPendentesHome = tvPendentesHome;
    this.tvSinoBadge = tvSinoBadge;
    this.tvSync = tvSync;
    this.tvSyncSub = tvSyncSub;
    this.tvTotal = tvTotal;
    this.wrapFilaIcone = wrapFilaIcone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout instance on every call; it is the view the inflater produced or
    // the one passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. A non-null parent still supplies layout parameters to the
    // root, and attaching is done below only when requested.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child. attachToParent true with a null parent throws at
      // this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in alphabetical order of the id names, from btnNotificacoes to wrapFilaIcone,
    // and id is set before each one, so a break leaves id holding the view that failed. For
    // example, if both tvNome and tvSync were absent, the block stops at tvNome, which is checked
    // first, and the message names only tvNome.
    missingId: {
      id = R.id.btnNotificacoes;
      // findChildViewById returns the match already typed as the local's class. An element with
      // this id but another class makes the assignment throw ClassCastException rather than reach
      // the missing-view error.
      ImageView btnNotificacoes = ViewBindings.findChildViewById(rootView, id);
      if (btnNotificacoes == null) {
        break missingId;
      }

      id = R.id.btnNovo;
      LinearLayout btnNovo = ViewBindings.findChildViewById(rootView, id);
      if (btnNovo == null) {
        break missingId;
      }

      id = R.id.cardCarregamentos;
      LinearLayout cardCarregamentos = ViewBindings.findChildViewById(rootView, id);
      if (cardCarregamentos == null) {
        break missingId;
      }

      id = R.id.cardDocumentos;
      LinearLayout cardDocumentos = ViewBindings.findChildViewById(rootView, id);
      if (cardDocumentos == null) {
        break missingId;
      }

      id = R.id.cardFila;
      LinearLayout cardFila = ViewBindings.findChildViewById(rootView, id);
      if (cardFila == null) {
        break missingId;
      }

      id = R.id.cardSync;
      LinearLayout cardSync = ViewBindings.findChildViewById(rootView, id);
      if (cardSync == null) {
        break missingId;
      }

      id = R.id.dotSync;
      // Because the local is a plain View, this lookup fails only when no element has the id,
      // never because of the element's class.
      View dotSync = ViewBindings.findChildViewById(rootView, id);
      if (dotSync == null) {
        break missingId;
      }

      id = R.id.emptyRecentes;
      LinearLayout emptyRecentes = ViewBindings.findChildViewById(rootView, id);
      if (emptyRecentes == null) {
        break missingId;
      }

      id = R.id.homeBarFundo;
      View homeBarFundo = ViewBindings.findChildViewById(rootView, id);
      if (homeBarFundo == null) {
        break missingId;
      }

      id = R.id.homeBody;
      LinearLayout homeBody = ViewBindings.findChildViewById(rootView, id);
      if (homeBody == null) {
        break missingId;
      }

      id = R.id.homeCollapsedLeft;
      LinearLayout homeCollapsedLeft = ViewBindings.findChildViewById(rootView, id);
      if (homeCollapsedLeft == null) {
        break missingId;
      }

      id = R.id.homeContent;
      LinearLayout homeContent = ViewBindings.findChildViewById(rootView, id);
      if (homeContent == null) {
        break missingId;
      }

      id = R.id.homeHero;
      FrameLayout homeHero = ViewBindings.findChildViewById(rootView, id);
      if (homeHero == null) {
        break missingId;
      }

      id = R.id.homeHeroContent;
      LinearLayout homeHeroContent = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroContent == null) {
        break missingId;
      }

      id = R.id.homeHeroInfo;
      LinearLayout homeHeroInfo = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroInfo == null) {
        break missingId;
      }

      id = R.id.homeHeroVeu;
      View homeHeroVeu = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroVeu == null) {
        break missingId;
      }

      id = R.id.homeTopBar;
      FrameLayout homeTopBar = ViewBindings.findChildViewById(rootView, id);
      if (homeTopBar == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcone;
      ImageView ivEmptyIcone = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcone == null) {
        break missingId;
      }

      id = R.id.ivFilaIcone;
      ImageView ivFilaIcone = ViewBindings.findChildViewById(rootView, id);
      if (ivFilaIcone == null) {
        break missingId;
      }

      id = R.id.ivHeroCamiao;
      ImageView ivHeroCamiao = ViewBindings.findChildViewById(rootView, id);
      if (ivHeroCamiao == null) {
        break missingId;
      }

      id = R.id.progressoRecentes;
      ProgressBar progressoRecentes = ViewBindings.findChildViewById(rootView, id);
      if (progressoRecentes == null) {
        break missingId;
      }

      id = R.id.recyclerRecentes;
      // As with every step, a null result leaves the block at once, and views already found are
      // dropped along with the locals.
      RecyclerView recyclerRecentes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecentes == null) {
        break missingId;
      }

      id = R.id.scrollHome;
      NestedScrollView scrollHome = ViewBindings.findChildViewById(rootView, id);
      if (scrollHome == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvCollapsedLabel;
      TextView tvCollapsedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedLabel == null) {
        break missingId;
      }

      id = R.id.tvCollapsedLogo;
      TextView tvCollapsedLogo = ViewBindings.findChildViewById(rootView, id);
      if (tvCollapsedLogo == null) {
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

      id = R.id.tvFilaTexto;
      TextView tvFilaTexto = ViewBindings.findChildViewById(rootView, id);
      if (tvFilaTexto == null) {
        break missingId;
      }

      id = R.id.tvFilaTitulo;
      TextView tvFilaTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvFilaTitulo == null) {
        break missingId;
      }

      id = R.id.tvNome;
      TextView tvNome = ViewBindings.findChildViewById(rootView, id);
      if (tvNome == null) {
        break missingId;
      }

      id = R.id.tvPendentesHome;
      TextView tvPendentesHome = ViewBindings.findChildViewById(rootView, id);
      if (tvPendentesHome == null) {
        break missingId;
      }

      id = R.id.tvSinoBadge;
      TextView tvSinoBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSinoBadge == null) {
        break missingId;
      }

      id = R.id.tvSync;
      TextView tvSync = ViewBindings.findChildViewById(rootView, id);
      if (tvSync == null) {
        break missingId;
      }

      id = R.id.tvSyncSub;
      TextView tvSyncSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncSub == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.wrapFilaIcone;
      // This is the last required lookup; getting past it means all 37 views were found and the
      // constructor can run.
      FrameLayout wrapFilaIcone = ViewBindings.findChildViewById(rootView, id);
      if (wrapFilaIcone == null) {
        break missingId;
      }

      // The cast assumes rootView is a FrameLayout; any other class throws ClassCastException
      // here, after all lookups have succeeded.
      return new FragmentHomeBinding((FrameLayout) rootView, btnNotificacoes, btnNovo,
          cardCarregamentos, cardDocumentos, cardFila, cardSync, dotSync, emptyRecentes,
          homeBarFundo, homeBody, homeCollapsedLeft, homeContent, homeHero, homeHeroContent,
          homeHeroInfo, homeHeroVeu, homeTopBar, ivEmptyIcone, ivFilaIcone, ivHeroCamiao,
          progressoRecentes, recyclerRecentes, scrollHome, tvAvatar, tvCollapsedLabel,
          tvCollapsedLogo, tvEmptyTexto, tvEmptyTitulo, tvFilaTexto, tvFilaTitulo, tvNome,
          tvPendentesHome, tvSinoBadge, tvSync, tvSyncSub, tvTotal, wrapFilaIcone);
    }
    // getResourceName maps the numeric id back to its full resource name so the message is
    // readable. The NullPointerException is thrown explicitly rather than arising from a
    // dereference.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
