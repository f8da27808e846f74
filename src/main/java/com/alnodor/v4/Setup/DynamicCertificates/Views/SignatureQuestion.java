/*
 * Lets the user draw a signature on a pad and returns it as Base64 text of a PNG image. When the
 * form is enabled, a stored answer is read as Base64 image bytes and drawn back onto the pad. When
 * the form is disabled, the stored answer is passed to Glide as a load source and the loaded
 * bitmap is shown. initViews reads scrolltoView, which createView sets, so createView must already
 * have run.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.R;
import com.alnodor.v4.utilities.GeneralMethods;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.io.ByteArrayOutputStream;

public class SignatureQuestion extends MyFormView{

    SignaturePad signaturePad;
    TextView clearButton;

    public SignatureQuestion(Context context, FormQParams formParams) {
        super(context, formParams);
        initViews();
    }


    @Override
    public View createView() {
        scrolltoView = LayoutInflater.from(context).inflate(R.layout.dynamic_signature, null);
        return scrolltoView;
    }

    void initViews(){
        signaturePad = scrolltoView.findViewById(R.id.signaturepad);
        clearButton = scrolltoView.findViewById(R.id.signatureclear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });

        signaturePad.setEnabled(formParams.enabled);
        clearButton.setEnabled(formParams.enabled);

        try {
            // In this class selectedKey is read only here, while initViews runs. An empty or null
            // value leaves the pad blank.
            if (!DBHelper.nullToEmpty(selectedKey).equals("")) {
                if (!formParams.enabled) {
                    Glide.with(getContext()).asBitmap().load(selectedKey).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            signaturePad.setSignatureBitmap(resource);
                        }
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                } else {
                    // decodeByteArray returns null for bytes that are not an image. Any exception
                    // in either branch is printed and then ignored.
                    byte[] decodedString = Base64.decode(selectedKey, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    signaturePad.setSignatureBitmap(decodedByte);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public String getAnswer() {
        try{
            // An untouched pad, or any failure while encoding, gives an empty string rather than
            // null.
            if(!signaturePad.isEmpty()){
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 50 does not change the output.
                // Base64.DEFAULT inserts line breaks into the encoded text.
                GeneralMethods.signatureToBitmap(signaturePad).compress(Bitmap.CompressFormat.PNG, 50, stream);
                byte[] byteArray = stream.toByteArray();
                return Base64.encodeToString(byteArray,Base64.DEFAULT);
            }else
                return "";
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setAnswer(String string) {
        selectedKey = string;
    }
}
