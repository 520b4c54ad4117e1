/*
 * Ties the views of the activity_camera layout to typed final fields: a PreviewView for the live
 * camera image, an ImageView for a captured photo, a shutter flash view, action views and a
 * message area. Either inflate overload inflates the layout and passes its root to bind. bind
 * looks up the thirteen required children in a fixed order and creates an instance only when every
 * one is found. Fields are set once in the private constructor and never change. The first view
 * that is absent stops the lookup with a NullPointerException that names its resource.
 */
package mz.co.logitrack.motorista.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mz.co.logitrack.motorista.R;

/**
 * Several action fields are not Button types: btnCapturar is a FrameLayout and btnGaleria,
 * btnRepetir and btnUsarFoto are TextViews, so callers treat them as plain clickable views.
 */
public final class ActivityCameraBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout btnCapturar;
    @NonNull
    public final ImageButton btnFechar;
    @NonNull
    public final TextView btnGaleria;
    @NonNull
    public final TextView btnRepetir;
    @NonNull
    public final TextView btnUsarFoto;
    /**
     * Typed as plain View, so the lookup for it accepts any view class carrying the flashShutter
     * id.
     */
    @NonNull
    public final View flashShutter;
    @NonNull
    public final FrameLayout frameCamera;
    @NonNull
    public final ImageView imgPreview;
    /**
     * The CameraX preview surface; the camera use case that shows frames has to be connected to it
     * by the caller, as this class only holds the reference.
     */
    @NonNull
    public final PreviewView preview;
    @NonNull
    public final TextView tvDicaCamera;
    @NonNull
    public final TextView tvMsgTexto;
    @NonNull
    public final TextView tvMsgTitulo;
    @NonNull
    public final LinearLayout wrapMensagem;
    private ActivityCameraBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout btnCapturar,
            @NonNull ImageButton btnFechar, @NonNull TextView btnGaleria,
            @NonNull TextView btnRepetir, @NonNull TextView btnUsarFoto,
            @NonNull View flashShutter, @NonNull FrameLayout frameCamera,
            @NonNull ImageView imgPreview, @NonNull PreviewView preview, @NonNull TextView tvDicaCamera,
            @NonNull TextView tvMsgTexto, @NonNull TextView tvMsgTitulo,
            @NonNull LinearLayout wrapMensagem) {
        this.rootView = rootView;
        this.btnCapturar = btnCapturar;
        this.btnFechar = btnFechar;
        this.btnGaleria = btnGaleria;
        this.btnRepetir = btnRepetir;
        this.btnUsarFoto = btnUsarFoto;
        this.flashShutter = flashShutter;
        this.frameCamera = frameCamera;
        this.imgPreview = imgPreview;
        this.preview = preview;
        this.tvDicaCamera = tvDicaCamera;
        this.tvMsgTexto = tvMsgTexto;
        this.tvMsgTitulo = tvMsgTitulo;
        this.wrapMensagem = wrapMensagem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no layout params from a container and
        // stays detached until the caller places it, for example with setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent fixed to false and adds the view by hand below, so the
        // inflater only uses parent to build layout params; passing true with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.activity_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs after any attaching, so if a required child is missing the exception is thrown
        // while the root is already in parent.
        return bind(root);
    }

    @NonNull
    public static ActivityCameraBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Each step stores the id in id before searching, so a break leaves id naming the view
        // that failed; when all views up to imgPreview are found but preview is absent, id is
        // R.id.preview. Only that first missing view is reported even if later ones are missing
        // too.
        missingId: {
            id = R.id.btnCapturar;
            FrameLayout btnCapturar = ViewBindings.findChildViewById(rootView, id);
            if (btnCapturar == null) {
                break missingId;
            }

            id = R.id.btnFechar;
            ImageButton btnFechar = ViewBindings.findChildViewById(rootView, id);
            if (btnFechar == null) {
                break missingId;
            }

            id = R.id.btnGaleria;
            TextView btnGaleria = ViewBindings.findChildViewById(rootView, id);
            if (btnGaleria == null) {
                break missingId;
            }

            id = R.id.btnRepetir;
            TextView btnRepetir = ViewBindings.findChildViewById(rootView, id);
            if (btnRepetir == null) {
                break missingId;
            }

            id = R.id.btnUsarFoto;
            TextView btnUsarFoto = ViewBindings.findChildViewById(rootView, id);
            if (btnUsarFoto == null) {
                break missingId;
            }

            id = R.id.flashShutter;
            View flashShutter = ViewBindings.findChildViewById(rootView, id);
            if (flashShutter == null) {
                break missingId;
            }

            id = R.id.frameCamera;
            FrameLayout frameCamera = ViewBindings.findChildViewById(rootView, id);
            if (frameCamera == null) {
                break missingId;
            }

            id = R.id.imgPreview;
            ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
            if (imgPreview == null) {
                break missingId;
            }

            id = R.id.preview;
            PreviewView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.tvDicaCamera;
            TextView tvDicaCamera = ViewBindings.findChildViewById(rootView, id);
            if (tvDicaCamera == null) {
                break missingId;
            }

            id = R.id.tvMsgTexto;
            TextView tvMsgTexto = ViewBindings.findChildViewById(rootView, id);
            if (tvMsgTexto == null) {
                break missingId;
            }

            id = R.id.tvMsgTitulo;
            TextView tvMsgTitulo = ViewBindings.findChildViewById(rootView, id);
            if (tvMsgTitulo == null) {
                break missingId;
            }

            id = R.id.wrapMensagem;
            LinearLayout wrapMensagem = ViewBindings.findChildViewById(rootView, id);
            if (wrapMensagem == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeeded; the cast requires the root to be a
            // LinearLayout.
            return new ActivityCameraBinding((LinearLayout) rootView, btnCapturar, btnFechar,
                    btnGaleria, btnRepetir, btnUsarFoto, flashShutter, frameCamera, imgPreview,
                    preview, tvDicaCamera, tvMsgTexto, tvMsgTitulo, wrapMensagem);
        }
        // Turns the numeric id into its full resource name, so the message points to the exact
        // view missing from the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
