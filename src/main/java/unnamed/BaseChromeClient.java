/*
 * Handles page file inputs. onShowFileChooser stores the page's callback and wraps the page's own
 * chooser intent in a system chooser. It also adds a camera capture intent that writes to a fresh
 * external-cache file, shared through the app's FileProvider, and starts the chooser for a result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File chooser for pages: offers the picker and the camera under requestCode 1. The host activity's
 * onActivityResult hands the result to uploadMessages (or uploadMessage) and uses imageUri for a
 * camera shot.
 */
public class BaseChromeClient extends WebChromeClient {
    protected final Activity activity;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessages;
    public Uri imageUri;

    public BaseChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Kept until the host activity delivers the result. Returning true below tells the WebView
        // this callback will be answered.
        uploadMessages = filePathCallback;
        Intent chooser = Intent.createChooser(fileChooserParams.createIntent(), null);
        try {
            // The millisecond timestamp gives each shot its own file name.
            File photo = new File(activity.getExternalCacheDir(), "h5_" + System.currentTimeMillis() + ".jpg");
            imageUri = FileProvider.getUriForFile(activity, "com.quaritor.lscompress.fileprovider", photo);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.startActivityForResult(chooser, 1);
        return true;
    }
}
