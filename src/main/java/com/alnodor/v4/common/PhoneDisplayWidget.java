/*
 * Shows one saved telephone row as read-only text: its type, its number, and call and chat icons.
 * The type passed to the constructor decides the icons: both are hidden when
 * GeneralMethods.canCallPhone says no, and chat is also hidden unless the type is "mobile",
 * ignoring case. A click on the phone icon places or pre-fills a call, and a click on the chat
 * icon opens a text message to the displayed number. When DBHelper holds an engineer hide number,
 * the call goes to that prefix plus callNumber instead, so setCall_number must have been called
 * before such a click.
 */
package com.alnodor.v4.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Telephony;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;

public class PhoneDisplayWidget extends LinearLayout implements View.OnClickListener {
    TextView telephoneTypeView;
    TextView phoneNumberView;
    TextView chatIcon;
    TextView phoneIcon;
    private Context context;
    private String telephoneNumberText;
    int phonenumberId = 0;
    int telephontypeId = 0;
    private String telephoneType;
    /**
     * Number dialled when an engineer hide number exists; kept apart from the displayed text.
     */
    String callNumber;

    /**
     * telephoneType must be non-null and only decides the chat icon; the text shown comes from
     * setTelephoneTypeText.
     */
    public PhoneDisplayWidget(Context context, String telephoneType) {
        super(context);
        this.context = context;
        this.telephoneType = telephoneType;
        LayoutInflater.from(context).inflate(R.layout.telephonetypewithnumber_layout, this);
        setupViews();
    }
    public void setupViews() {
        telephoneTypeView = (TextView) findViewById(R.id.telephone_type);
        phoneNumberView = (TextView) findViewById(R.id.phone_number);
        chatIcon = (TextView) findViewById(R.id.chatIcon);
        phoneIcon = (TextView) findViewById(R.id.phoneIcon);
        // With calling unavailable both icons are hidden and no click listeners are attached.
        if (!GeneralMethods.canCallPhone(this.context)) {
            chatIcon.setVisibility(GONE);
            phoneIcon.setVisibility(GONE);
        } else {
            chatIcon.setOnClickListener(this);
            phoneIcon.setOnClickListener(this);
        }
        if (!telephoneType.equalsIgnoreCase("mobile")) {
            chatIcon.setVisibility(GONE);
        }
        // Only the number and type views get new ids; the icons keep their layout ids, which the
        // switch in onClick relies on.
        setPhonenumber_id(View.generateViewId());
        setTelephontype_id(View.generateViewId());
        phoneNumberView.setId(getPhonenumber_id());
        telephoneTypeView.setId(getTelephontype_id());
    }

    public String getCall_number() {
        return callNumber;
    }

    public int getPhonenumber_id() {
        return phonenumberId;
    }

    /**
     * Reads the displayed number through its generated id; the last value read is returned if the
     * view is not found.
     */
    public String getTelephoneNumberText() {
        View telephoneView = findViewById(getPhonenumber_id());
        if(telephoneView instanceof TextView) {
            telephoneNumberText = ((TextView)telephoneView).getText().toString();
        }
        return telephoneNumberText;
    }

    public int getTelephontype_id() {
        return telephontypeId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneIcon:
                // Spaces are removed before dialling, for example "01 23" becomes "0123".
                String telephoneNumber = getTelephoneNumberText().replace(" ", "");
                String engineerNumber = DBHelper.getengineertelephonehideNumber();
                // With a hide number set, the displayed number is ignored: callNumber gets a
                // leading "0" when missing and is appended to the prefix, so prefix "P" and
                // callNumber "123" dial "P0123". Only the field, not the view, gets the new
                // number.
                if (!DBHelper.nullToEmpty(engineerNumber).equals("")) {
                    String firstCharacter = getCall_number().substring(0, 1);
                    if (!firstCharacter.equals("0")) {
                        setCall_number("0" + getCall_number());
                        telephoneNumberText = getCall_number();
                    }
                    String telNumber = getCall_number();
                    telephoneNumber = engineerNumber + telNumber;
                }
                // With CALL_PHONE granted, ACTION_CALL places the call directly; without it,
                // ACTION_DIAL opens the dialler with the number filled in.
                if (ContextCompat.checkSelfPermission(this.context,
                        Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    this.context.startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + telephoneNumber)));
                } else {
                    this.context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + telephoneNumber)));
                }
                break;
            case R.id.chatIcon:
                try {
                    // Chat uses the displayed number with spaces removed, not callNumber.
                    String telephoneNum = getTelephoneNumberText().replace(" ", "");

                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

                    // The number travels in the "address" extra of a plain-text ACTION_SEND, with
                    // an empty "sms_body".
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra("sms_body", "");       // This is optional text to send.
                    sendIntent.putExtra("address", telephoneNum);

                    // Set package ONLY if a default found.  If there was no default, then
                    // the user will be prompted as if no package had been set.
                    if (defaultSmsPackageName != null) {
                        sendIntent.setPackage(defaultSmsPackageName);
                    }
                    this.context.startActivity(sendIntent);
                } catch (Exception ex) {
                    // Any failure to start the activity, such as no app handling the intent, shows
                    // a short error toast instead.
                    Toast.makeText(this.context, this.context.getString(R.string.error_badquery), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setCall_number(String call_number) {this.callNumber = call_number;}

    public void setPhonenumber_id(int phonenumber_id) {
    this.phonenumberId = phonenumber_id;
}

    /**
     * Changes only the view; telephoneNumberText catches up on the next getTelephoneNumberText
     * call.
     */
    public void setTelephoneNumberText(String _telephoneNumberText) {
        View telephoneView = findViewById(getPhonenumber_id());
        if(telephoneView instanceof TextView) {
            ((TextView)telephoneView).setText(_telephoneNumberText);
        }
    }

    public void setTelephoneTypeText(String _telephoneType) {
        View telephoneTypeView = findViewById(getTelephontype_id());
        if(telephoneTypeView instanceof TextView) {
            ((TextView)telephoneTypeView).setText(_telephoneType);
        }
    }

    public void setTelephontype_id(int telephontype_id) {
        this.telephontypeId = telephontype_id;
    }

    /**
     * Only sets the orientation; nothing is inflated, so the view fields stay null.
     */
    public PhoneDisplayWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }
}
