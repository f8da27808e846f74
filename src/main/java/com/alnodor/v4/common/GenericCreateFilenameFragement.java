package com.alnodor.v4.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.TransferEvent;
import com.alnodor.v4.R;

/**
 * Asks for a name before something is created: the base file name of a photo (type 2) or an audio
 * recording (type 3) to attach, or the name of a merged price line (type 0). The name entered is
 * posted on the AndroidBus as a TransferEvent with id = the name, name = the title this dialog was
 * opened with (subscribers use it to tell their own request apart) and count = the type.
 */
public class GenericCreateFilenameFragement extends DialogFragment {

    private static final String TYPE_KEY = "type";
    private static final String TITLE_KEY = "title";

    private int type;
    private String title;
    private EditText nameText;

    public static GenericCreateFilenameFragement newInstance(int type, String title) {
        GenericCreateFilenameFragement fragment = new GenericCreateFilenameFragement();
        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putString(TITLE_KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY);
            title = getArguments().getString(TITLE_KEY);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        nameText = new EditText(getActivity());
        nameText.setSingleLine(true);
        nameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        FrameLayout container = new FrameLayout(getActivity());
        int padding = Math.round(20 * getResources().getDisplayMetrics().density);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(nameText);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(container)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        // The OK button is wired after showing, so an empty name keeps the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitName();
                    }
                });
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    private void submitName() {
        String name = nameText.getText().toString().trim();
        if (name.isEmpty()) {
            nameText.setError(getString(R.string.error_field_required));
            return;
        }
        dismiss();
        AndroidBusProvider.getInstance().post(new TransferEvent(name, title, type));
    }
}
