// Stand-in for CameraX (androidx.camera) under Robolectric, not the library itself: only what
// CameraActivity calls, written from its callers. A plain camera that writes a still grey frame.
package androidx.camera.core;

/** Why a capture failed; handed to OnImageSavedCallback.onError. */
public class ImageCaptureException extends Exception {

    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
