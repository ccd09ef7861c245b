/*
 * Asks for runtime permissions through ActivityCompat. When Android reports that a rationale
 * should be shown, it first displays an explanatory dialog fragment. The caller passes a request
 * code, which is stored in the fragment's arguments and later passed back to requestPermissions,
 * so the activity's permission callback can match the result. A finish flag also travels in the
 * arguments. It decides whether closing the dialog without accepting shows a toast and finishes
 * the host activity.
 */
package com.ralbedex.apps.mobile.location.tracker.Utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ralbedex.apps.mobile.location.tracker.R;

public abstract class PermissionHelper {

    /**
     * Requests a permission at runtime, showing a rationale dialog first when needed.
     *
     * @param activity          AppCompatActivity
     * @param requestCode       request id to identify this request
     * @param requiredPermission permission to be requested
     * @param finishActivity whether the activity finishes when the rationale is dismissed
     */
    public static void requestPermission(AppCompatActivity activity,
                                         int requestCode,String requiredPermission,boolean finishActivity) {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                requiredPermission)) {

            // In this case the request is deferred: the dialog's OK button issues it, and Cancel
            // only closes the dialog.
            PermissionRationaleDialog newFragment = PermissionRationaleDialog
                    .newInstance(requestCode, finishActivity);
            newFragment.show(activity.getSupportFragmentManager(), "dialog");

        } else {

            // No rationale is needed, so the system prompt is shown straight away. The result
            // arrives in the activity's permission callback under requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{requiredPermission},
                    requestCode);
        }
    }

    /**
     * Keeping the settings in the fragment arguments means they are still available when the
     * framework recreates the dialog, for example after rotation.
     */
    public static class PermissionRationaleDialog extends DialogFragment {

        /**
         * Read from the arguments each time the dialog is built. Only the OK click clears it, so
         * Cancel or the back key leaves it as the caller set it.
         */
        private boolean mFinishOnDismiss = false;

        /** Creates a new instance of this dialog fragment. */
        public static PermissionRationaleDialog newInstance(int requestCode, boolean finish) {
            Bundle arguments = new Bundle();
            arguments.putInt("requestCode", requestCode);
            arguments.putBoolean("finish", finish);

            PermissionRationaleDialog dialogFragment = new PermissionRationaleDialog();
            dialogFragment.setArguments(arguments);

            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Assumes the fragment was created through newInstance; without arguments,
            // getArguments returns null and the next line throws.
            final Bundle arguments = getArguments();
            final int requestCode = arguments.getInt("requestCode");
            mFinishOnDismiss = arguments.getBoolean("finish");

            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permission_rationale_location)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission
                                            .ACCESS_FINE_LOCATION}, requestCode);
                            // The OK click also dismisses the dialog, so the flag is cleared
                            // first; otherwise onDismiss would finish the activity just after the
                            // request was made.
                            mFinishOnDismiss = false;

                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // Example: with finish true, tapping Cancel leaves the flag true, so a toast appears
            // and the activity closes.
            if (mFinishOnDismiss){
                Toast.makeText(getActivity(), R.string.permission_required_toast,
                        Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }

    }


}
