// Stand-in for L-Dialogs (uk.me.lewisdeane.ldialogs, not served by any registry): a message dialog
// with a confirm button and an optional cancel button. A press reports to the ClickListener, then
// the dialog closes.
package uk.me.lewisdeane.ldialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog extends AlertDialog {

    public interface ClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    private ClickListener clickListener;

    protected CustomDialog(Builder builder) {
        super(builder.context);
        setMessage(builder.title);
        setCancelable(true);
        setButton(BUTTON_POSITIVE, builder.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onConfirmClick();
                }
            }
        });
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clickListener != null) {
                        clickListener.onCancelClick();
                    }
                }
            });
        }
    }

    public CustomDialog setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String positiveText;
        private String negativeText;

        public Builder(Context context, String title, String positiveText) {
            this.context = context;
            this.title = title;
            this.positiveText = positiveText;
        }

        public Builder negativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
