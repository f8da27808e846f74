/*
 * Shows a titled heading among MyFormView form items. It collects no input, so getAnswer returns
 * null and setAnswer ignores its argument.
 */
package com.alnodor.v4.Setup.DynamicCertificates.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnodor.v4.R;

public class SectionHeader extends MyFormView{
    View headerView;

    public SectionHeader(Context context, FormQParams formParams) {
        super(context, formParams);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View createView() {
        // headerView is kept so that setText and getView can reach it. Both need createView to
        // have run first, or headerView is null.
        headerView = LayoutInflater.from(context).inflate(R.layout.search_header_ui, null);
        return headerView;
    }

    public View getView(){
        return headerView;
    }


    public void setText(String string){
        ((TextView)headerView.findViewById(R.id.list_header_title)).setText(string);
    }

    @Override
    public String getAnswer() {
        return null;
    }

    @Override
    public void setAnswer(String s) { }
}
