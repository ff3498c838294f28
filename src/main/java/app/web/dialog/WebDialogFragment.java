package app.web.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Stand-in for the Facebook sign-in dialog the page asks for: no sign-in service stands behind it,
 * so this dialog signs nobody in; it only tells the user that sign-in is not available.
 */
public class WebDialogFragment extends DialogFragment {

    public static final String MESSAGE = "Facebook sign-in is not available in this app.";

    /** The app id and permissions are those the page asked for; nothing here uses them. */
    public static WebDialogFragment newInstance(String appId, ArrayList<String> readPermissions,
                                                ArrayList<String> publishPermissions) {
        // No arguments are kept, so a dialog the system recreates shows the same message.
        return new WebDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(MESSAGE)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
