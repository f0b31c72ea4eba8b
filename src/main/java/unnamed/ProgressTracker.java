/*
 * Defines a listener that is told when a request starts and finishes, with whether it shows
 * loading and which string resource to show. LoadingDialog implements it with one non-cancelable
 * ProgressDialog shared by every loading request. The dialog stays open until the count of running
 * ones falls back to zero.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressTracker
{
    public interface Listener
    {
        void onRequestStarted(boolean showLoading, int messageId);

        void onRequestFinished(boolean showLoading, int messageId);
    }

    /**
     * Shows the loading message of the requests that show loading, while any of them runs.
     */
    public static class LoadingDialog implements Listener
    {
        private final ProgressDialog dialog;
        private int running = 0;

        public LoadingDialog(Context context)
        {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        public void onRequestStarted(boolean showLoading, int messageId)
        {
            if (showLoading)
            {
                running++;
                // Each new start replaces the message, so the latest request's text is shown.
                dialog.setMessage(dialog.getContext().getString(messageId));
                dialog.show();
            }
        }

        @Override
        public void onRequestFinished(boolean showLoading, int messageId)
        {
            // The running > 0 guard stops an unmatched finish from pushing the count below zero.
            // For example, with 2 starts and 3 finishes the dialog is dismissed once and the count
            // stays 0.
            if (showLoading && running > 0 && --running == 0)
            {
                dialog.dismiss();
            }
        }
    }
}
