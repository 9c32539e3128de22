package com.torlarel.postsnap;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * At most one overlay is shown; it is found again through the "LoadingOverlay" tag and, while the
 * transaction that shows it is still queued, as the one last presented.
 */
public class PostsnapLoadingOverlay extends ReactContextBaseJavaModule {
    private DialogFragment presentedOverlay;

    public PostsnapLoadingOverlay(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PostsnapLoadingOverlay";
    }

    @ReactMethod
    public void present(String title, String message) {
        try {
            // Dismissing first keeps a single overlay under the tag, so present and dismiss must
            // use the same tag.
            this.dismiss();
            
            Activity activity = this.getCurrentActivity();
            // Without an AppCompatActivity there is no support fragment manager, so nothing is
            // shown.
            if (!(activity instanceof AppCompatActivity)) {
                return;
            }
            
            FragmentManager fragmentManager = ((AppCompatActivity)activity).getSupportFragmentManager();
            ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance(title, message);
            dialogFragment.a(fragmentManager, "LoadingOverlay");
            presentedOverlay = dialogFragment;
        } catch (Exception e) {
            // The overlay is optional; failures are ignored
        }
    }

    @ReactMethod
    public void dismiss() {
        try {
            Activity activity = this.getCurrentActivity();
            // With no matching activity, or no tagged or presented fragment, dismiss does nothing.
            if (!(activity instanceof AppCompatActivity)) {
                return;
            }
            
            FragmentManager fragmentManager = ((AppCompatActivity)activity).getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("LoadingOverlay");

            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).b();
            }
            if (presentedOverlay != null && presentedOverlay != fragment) {
                presentedOverlay.b();
            }
            presentedOverlay = null;
        } catch (Exception e) {
            // The overlay is optional; failures are ignored
        }
    }
}
