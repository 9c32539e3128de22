/*
 * Builds a spinner dialog with no progress value from a title and message kept in the fragment's
 * arguments Bundle.
 */
package com.torlarel.postsnap;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A spinner with a title and a message, which the user can't cancel.
 */
public class ProgressDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * The strings go into the arguments rather than fields, because the framework restores
     * arguments when it recreates a fragment through its no-argument constructor.
     */
    public static ProgressDialogFragment newInstance(String title, String message) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putString(ARG_MESSAGE, message);
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // getArguments is only set when the fragment comes from newInstance, so other construction
        // paths would find no Bundle here.
        dialog.setTitle(getArguments().getString(ARG_TITLE));
        dialog.setMessage(getArguments().getString(ARG_MESSAGE));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}
