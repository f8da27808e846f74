/*
 * Dialog that takes a new certificate instrument from the user, saves it as a new Couchbase Lite
 * document and announces it on the event bus. onCreateView inflates the layout with data binding.
 * onViewCreated then builds the view model from that binding and sets up the toolbar. On save, the
 * name must be filled in. The view model then supplies a key map, which is merged into a base
 * record and written. The stored properties are read back into a CertificateInstrumentDetails
 * object with a combined serial string. That object is posted for
 * "CertificateInstrumentListFragment" before the dialog closes.
 */
package com.alnodor.v4.common.certificates.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.alnodor.v4.App;
import com.alnodor.v4.Database.DBHelper;
import com.alnodor.v4.Database.Types;
import com.alnodor.v4.OttoEvents.AndroidBusProvider;
import com.alnodor.v4.OttoEvents.CertificateSystemListEvent;
import com.alnodor.v4.R;
import com.alnodor.v4.common.BaseDialogFragment;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentDetails;
import com.alnodor.v4.common.certificates.models.CertificateInstrumentViewModel;
import com.alnodor.v4.databinding.AddnewInstrumentLayoutBinding;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;

import java.util.Map;

public class AddNewCertificateInstrumentFragment extends BaseDialogFragment {

    /**
     * Assigned in onCreateView, then read by the view model, the name check and the toolbar
     * handlers.
     */
    AddnewInstrumentLayoutBinding binding;
    CertificateInstrumentViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.addnew_instrument_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after onCreateView, because the view model is built from the binding created
        // there.
        viewModel = new CertificateInstrumentViewModel(binding, getActivity());
        binding.setInstrumentmodel(viewModel);
        // Appends a red asterisk after a non-breaking space to mark the name as required.
        binding.nameTextView.append(Html.fromHtml("<font color='red'>&#160;*</font>"));
        setupToolbar();
    }

    void setupToolbar() {
        binding.toolbar.inflateMenu(R.menu.dialog_save);
        binding.toolbar.setTitle(getString(R.string.addnewinstrument));

        binding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.save:
                        // An empty name shows a toast and returns false, so nothing is stored and
                        // the dialog stays open.
                        if(binding.nameText.getText().toString().equals("")){
                            Toast.makeText(getActivity(), getString(R.string.error_enter_name),  Toast.LENGTH_LONG).show();
                            return false;
                        }
                        Map keys = viewModel.generateCertificateKeys();
                        // The document is created before keys is checked for null, so a new
                        // document exists even when keys is null.
                        Document document = App.getDatabase().createDocument();
                        if(keys!=null)

                        {
                            try
                            {
                                document.update(new Document.DocumentUpdater() {
                                    @Override
                                    public boolean update(UnsavedRevision newRevision) {
                                        // The base record is typed CERTIFICATEINSTRUMENT, and uuid
                                        // is set to the document's own id. putAll runs afterwards,
                                        // so a "uuid" entry in keys would replace it.
                                        Map properties = DBHelper.createBaseRecord(getActivity(), Types.CERTIFICATEINSTRUMENT.toString(),true, false);
                                        properties.put("uuid", document.getId());
                                        properties.putAll(keys);
                                        newRevision.setUserProperties(properties);
                                        return true;
                                    }
                                });
                                Toast.makeText(getActivity(), getString(R.string.success_item_update),  Toast.LENGTH_LONG).show();
                            }catch(Exception ex){
                                Log.d("AddNewCertificateInstrumentFragment", ex.getMessage());
                                return false;
                            }
                        }
                        // Reading back the stored properties means the event carries the values as
                        // saved, including the generated uuid.
                        Map<String, Object> documentProperties = document.getProperties();
                        String uuid = (String) documentProperties.get("uuid");
                        String name = (String) documentProperties.get("name");
                        String multif =  (String) documentProperties.get("multifunctional");
                        String cont =  (String) documentProperties.get("continuity");
                        String insul =  (String) documentProperties.get("insulationresistance");
                        String earth =  (String) documentProperties.get("earthelectroderesistance");
                        String loop =  (String) documentProperties.get("earthfaultloopimpedance");
                        String rcd =  (String) documentProperties.get("rcd");
                        String otherone =  (String) documentProperties.get("other1");
                        String othertwo =  (String) documentProperties.get("other2");

                        // Every non-empty field except other2 adds itself followed by ", ". For
                        // example, multifunctional "A1" and rcd "R9" give "A1, R9, ", while
                        // continuity "C2" and other2 "X" give "C2, X".
                        String serial = "";
                        if(!DBHelper.nullToEmpty(multif).equals(""))
                            serial = serial+multif+", ";
                        if(!DBHelper.nullToEmpty(cont).equals(""))
                            serial = serial+cont+", ";
                        if(!DBHelper.nullToEmpty(insul).equals(""))
                            serial = serial+insul+", ";
                        if(!DBHelper.nullToEmpty(earth).equals(""))
                            serial = serial+earth+", ";
                        if(!DBHelper.nullToEmpty(loop).equals(""))
                            serial = serial+loop+", ";
                        if(!DBHelper.nullToEmpty(rcd).equals(""))
                            serial = serial+rcd+", ";
                        if(!DBHelper.nullToEmpty(otherone).equals(""))
                            serial = serial+otherone+", ";
                        if(!DBHelper.nullToEmpty(othertwo).equals(""))
                            serial = serial+othertwo;

                        // Starts with ten empty strings, which the setters below then overwrite
                        // with the values read back.
                        CertificateInstrumentDetails details = new CertificateInstrumentDetails("","","","","","","","","","");
                        details.setName(name);
                        details.setSerialnumber(serial);
                        details.setMultifunctional(multif);
                        details.setUuid(uuid);
                        details.setContinuity(cont);
                        details.setInsulationresistance(insul);
                        details.setEarthelelectroderesistance(earth);
                        details.setEarthfaultloopimpedance(loop);
                        details.setRcd(rcd);
                        details.setOther1(otherone);
                        details.setOther2(othertwo);
                        // The string argument names the list fragment meant to handle the event.
                        // Dismissing comes only after the post.
                        AndroidBusProvider.getInstance().post(new CertificateSystemListEvent("CertificateInstrumentListFragment", details));
                        dismiss();
                        return true;

                    // Cancel closes the dialog without writing anything.
                    case R.id.cancel:
                        dismiss();
                    return true;
                }
                // Menu items other than save and cancel are still reported as handled.
                return true;
            }
        });
    }

}
