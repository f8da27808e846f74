/*
 * Looks up every widget of the appliance add/edit form in an inflated layout by resource id and
 * stores each one straight into the matching field of CustomerApplianceAddEditFragment, then
 * clears those same fields when asked. The constructor does all the lookups in one pass through
 * Butter Knife's Utils helpers. Those helpers throw an IllegalStateException that names the field
 * when an id is absent or its view has another type. The fragment stays in target between the two
 * calls, and unbind is the only way to release it; a second unbind throws. Each field assigned in
 * the constructor is nulled again in unbind, so the two lists must be kept in step.
 */
package com.alnodor.v4.common.appliances.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Implements Unbinder so that whoever creates the binding can later drop every view reference
 * through a single unbind call.
 */
public class CustomerApplianceAddEditFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled. It is non-null from construction until the first
     * unbind, and unbind uses that to tell a first call from a repeated one.
     */
    private CustomerApplianceAddEditFragment target;

    /**
     * view must be the root of a layout that contains every id used below. Fields are assigned
     * directly, so each target field must be visible to this class: same package, not private. Its
     * declared type must also accept the class passed as the last argument.
     */
    public CustomerApplianceAddEditFragment_ViewBinding(CustomerApplianceAddEditFragment customerApplianceAddEditFragment, View view) {
        // Stored before any lookup runs. If a lookup below throws, target is already held and the
        // earlier fields are already set, so the fragment is left partly bound.
        this.target = customerApplianceAddEditFragment;
        // The quoted text is used only in the exception message when the lookup fails. When
        // renaming a field, change this text, the assignment and the matching line in unbind
        // together.
        customerApplianceAddEditFragment.main_linear = Utils.findRequiredViewAsType(view, R.id.main_linear, "field 'main_linear'", LinearLayout.class);
        // Binding goes by R.id, not by field name, so renaming the id in the layout means editing
        // the R.id here while the field name can stay as it is.
        customerApplianceAddEditFragment.adddnewburnerButton = Utils.findRequiredViewAsType(view, R.id.addnewburner, "field 'adddnewburnerButton'", Button.class);
        // The view at this id must be a SwitchCompat or a subclass; any other class makes the type
        // check in findRequiredViewAsType throw at bind time.
        customerApplianceAddEditFragment.hasInstalled = Utils.findRequiredViewAsType(view, R.id.didinstalled, "field 'hasInstalled'", SwitchCompat.class);
        customerApplianceAddEditFragment.havenotifiedmanufacture = Utils.findRequiredViewAsType(view, R.id.havenotifiedmanufacture, "field 'havenotifiedmanufacture'", SwitchCompat.class);
        // These containers are bound as LinearLayout. If the XML changes them to another layout
        // class, binding fails here at once rather than at some later use.
        customerApplianceAddEditFragment.installappliancelyout = Utils.findRequiredViewAsType(view, R.id.installappliancelyout, "field 'installappliancelyout'", LinearLayout.class);
        customerApplianceAddEditFragment.oilspecificlayout = Utils.findRequiredViewAsType(view, R.id.oilspecificlayout, "field 'oilspecificlayout'", LinearLayout.class);
        customerApplianceAddEditFragment.gasspecificlayout = Utils.findRequiredViewAsType(view, R.id.gasspecificlayout, "field 'gasspecificlayout'", LinearLayout.class);
        customerApplianceAddEditFragment.gassafenumberlayout = Utils.findRequiredViewAsType(view, R.id.gassafenumberlayout, "field 'gassafenumberlayout'", LinearLayout.class);
        // Twelve Spinner fields follow. Field names and ids do not always line up
        // (spinnerengineernameView comes from engineerNameSpinner), so trace a widget from the
        // layout by its R.id.
        customerApplianceAddEditFragment.spinnerappliancegroupView = Utils.findRequiredViewAsType(view, R.id.appliancegrouplistview, "field 'spinnerappliancegroupView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerappliancetypeView = Utils.findRequiredViewAsType(view, R.id.appliancetypelistview, "field 'spinnerappliancetypeView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerfuelView = Utils.findRequiredViewAsType(view, R.id.fuellistview, "field 'spinnerfuelView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerappliancemakeView = Utils.findRequiredViewAsType(view, R.id.appliancemakelistview, "field 'spinnerappliancemakeView'", Spinner.class);
        customerApplianceAddEditFragment.spinnermodellistviewView = Utils.findRequiredViewAsType(view, R.id.appliancemodellistview, "field 'spinnermodellistviewView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerlocationlistView = Utils.findRequiredViewAsType(view, R.id.locationlistview, "field 'spinnerlocationlistView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerstatusView = Utils.findRequiredViewAsType(view, R.id.statuslistview, "field 'spinnerstatusView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerengineernameView = Utils.findRequiredViewAsType(view, R.id.engineerNameSpinner, "field 'spinnerengineernameView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerflueView = Utils.findRequiredViewAsType(view, R.id.fluelistview, "field 'spinnerflueView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerfueltypeView = Utils.findRequiredViewAsType(view, R.id.fueltypeSpinner, "field 'spinnerfueltypeView'", Spinner.class);
        customerApplianceAddEditFragment.spinnerfirevalvetypeView = Utils.findRequiredViewAsType(view, R.id.firevalveTypeSpinner, "field 'spinnerfirevalvetypeView'", Spinner.class);
        customerApplianceAddEditFragment.spinneroilfiltertypeView = Utils.findRequiredViewAsType(view, R.id.oilfiltertypeSpinner, "field 'spinneroilfiltertypeView'", Spinner.class);
        // Only the ListView reference is stored; no adapter or item listener is attached by this
        // class.
        customerApplianceAddEditFragment.listBurnerView = Utils.findRequiredViewAsType(view, R.id.burnerlistview, "field 'listBurnerView'", ListView.class);
        // Free-text fields. Only references are stored here, with no text, watchers or listeners
        // attached, so reading and checking their contents is up to the fragment.
        customerApplianceAddEditFragment.mReference = Utils.findRequiredViewAsType(view, R.id.reference, "field 'mReference'", EditText.class);
        customerApplianceAddEditFragment.mSerialnumber = Utils.findRequiredViewAsType(view, R.id.serialnumber, "field 'mSerialnumber'", EditText.class);
        customerApplianceAddEditFragment.mVentilation = Utils.findRequiredViewAsType(view, R.id.ventilation, "field 'mVentilation'", EditText.class);
        customerApplianceAddEditFragment.mUsedfor = Utils.findRequiredViewAsType(view, R.id.usedfor, "field 'mUsedfor'", EditText.class);
        customerApplianceAddEditFragment.mAirsetting = Utils.findRequiredViewAsType(view, R.id.airsetting, "field 'mAirsetting'", EditText.class);
        customerApplianceAddEditFragment.mOilpumppressure = Utils.findRequiredViewAsType(view, R.id.oilpumppressure, "field 'mOilpumppressure'", EditText.class);
        customerApplianceAddEditFragment.mDraught = Utils.findRequiredViewAsType(view, R.id.draught, "field 'mDraught'", EditText.class);
        customerApplianceAddEditFragment.mCo2 = Utils.findRequiredViewAsType(view, R.id.co2, "field 'mCo2'", EditText.class);
        customerApplianceAddEditFragment.mSmokeno = Utils.findRequiredViewAsType(view, R.id.smokeno, "field 'mSmokeno'", EditText.class);
        customerApplianceAddEditFragment.mFirevalvetemp = Utils.findRequiredViewAsType(view, R.id.firevalveTemp, "field 'mFirevalvetemp'", EditText.class);
        customerApplianceAddEditFragment.mOilfiltersize = Utils.findRequiredViewAsType(view, R.id.oilfiltersize, "field 'mOilfiltersize'", EditText.class);
        customerApplianceAddEditFragment.mAppliancegcnumber = Utils.findRequiredViewAsType(view, R.id.appliancegcnumber, "field 'mAppliancegcnumber'", EditText.class);
        customerApplianceAddEditFragment.mGassafenotification = Utils.findRequiredViewAsType(view, R.id.gassafenotification, "field 'mGassafenotification'", EditText.class);
        customerApplianceAddEditFragment.mFluegastemp = Utils.findRequiredViewAsType(view, R.id.fluegastemp, "field 'mFluegastemp'", EditText.class);
        // IconTextView is the app's own type from com.alnodor.v4.views, so the layout must use
        // that class, or a subclass, at this id.
        customerApplianceAddEditFragment.installdatetextView = Utils.findRequiredViewAsType(view, R.id.installonDateText, "field 'installdatetextView'", TextView.class);
        customerApplianceAddEditFragment.installdateIcon = Utils.findRequiredViewAsType(view, R.id.installdateIcon, "field 'installdateIcon'", IconTextView.class);
        customerApplianceAddEditFragment.commisionedondatetextview = Utils.findRequiredViewAsType(view, R.id.commisionedonDateText, "field 'commisionedondatetextview'", TextView.class);
        customerApplianceAddEditFragment.installedontext = Utils.findRequiredViewAsType(view, R.id.installedontext, "field 'installedontext'", TextView.class);
        customerApplianceAddEditFragment.installedbytext = Utils.findRequiredViewAsType(view, R.id.installedbytext, "field 'installedbytext'", TextView.class);
        customerApplianceAddEditFragment.commissionedontext = Utils.findRequiredViewAsType(view, R.id.commissionedontext, "field 'commissionedontext'", TextView.class);
        customerApplianceAddEditFragment.commisiondateIcon = Utils.findRequiredViewAsType(view, R.id.commisiondateIcon, "field 'commisiondateIcon'", IconTextView.class);
        customerApplianceAddEditFragment.warantyexpiredatetextview = Utils.findRequiredViewAsType(view, R.id.warantyexpireDateText, "field 'warantyexpiredatetextview'", TextView.class);
        customerApplianceAddEditFragment.grouptextView = Utils.findRequiredViewAsType(view, R.id.groupText, "field 'grouptextView'", TextView.class);
        customerApplianceAddEditFragment.apptypetextView = Utils.findRequiredViewAsType(view, R.id.apptypeText, "field 'apptypetextView'", TextView.class);
        customerApplianceAddEditFragment.fueltextView = Utils.findRequiredViewAsType(view, R.id.fuelText, "field 'fueltextView'", TextView.class);
        customerApplianceAddEditFragment.maketextView = Utils.findRequiredViewAsType(view, R.id.makeText, "field 'maketextView'", TextView.class);
        customerApplianceAddEditFragment.modeltextView = Utils.findRequiredViewAsType(view, R.id.modelText, "field 'modeltextView'", TextView.class);
        customerApplianceAddEditFragment.locationtextView = Utils.findRequiredViewAsType(view, R.id.locationText, "field 'locationtextView'", TextView.class);
        // Buttons are bound as references only; no click listeners are set anywhere in this class.
        customerApplianceAddEditFragment.addnewmakeButton = Utils.findRequiredViewAsType(view, R.id.addnewmake, "field 'addnewmakeButton'", Button.class);
        customerApplianceAddEditFragment.addnewmodelButton = Utils.findRequiredViewAsType(view, R.id.addnewmodel, "field 'addnewmodelButton'", Button.class);
        // These three EditText fields come after the buttons rather than with the other text
        // fields. Lookup order only decides which fields are already set, and which missing id is
        // reported first, if a lookup fails.
        customerApplianceAddEditFragment.mCombustionanalyser = Utils.findRequiredViewAsType(view, R.id.combustionanalyser, "field 'mCombustionanalyser'", EditText.class);
        customerApplianceAddEditFragment.mOperatingpressure = Utils.findRequiredViewAsType(view, R.id.operatingpressure, "field 'mOperatingpressure'", EditText.class);
        customerApplianceAddEditFragment.mSupplypressure = Utils.findRequiredViewAsType(view, R.id.supplypressure, "field 'mSupplypressure'", EditText.class);
        // A run of Button fields, all bound the same way. Any view that is not a Button at these
        // ids makes binding throw.
        customerApplianceAddEditFragment.safetydeviceButton = Utils.findRequiredViewAsType(view, R.id.safetydevicebutton, "field 'safetydeviceButton'", Button.class);
        customerApplianceAddEditFragment.ventilationprovisionButton = Utils.findRequiredViewAsType(view, R.id.ventilationprovisionbutton, "field 'ventilationprovisionButton'", Button.class);
        customerApplianceAddEditFragment.visualconditionButton = Utils.findRequiredViewAsType(view, R.id.visualconditionbutton, "field 'visualconditionButton'", Button.class);
        customerApplianceAddEditFragment.flueperformanceButton = Utils.findRequiredViewAsType(view, R.id.flueperformancebutton, "field 'flueperformanceButton'", Button.class);
        customerApplianceAddEditFragment.applianceinspectedButton = Utils.findRequiredViewAsType(view, R.id.applianceinspectedbutton, "field 'applianceinspectedButton'", Button.class);
        customerApplianceAddEditFragment.applianceservicedButton = Utils.findRequiredViewAsType(view, R.id.applianceservicedbutton, "field 'applianceservicedButton'", Button.class);
        customerApplianceAddEditFragment.landlordButton = Utils.findRequiredViewAsType(view, R.id.landlordbutton, "field 'landlordButton'", Button.class);
        customerApplianceAddEditFragment.gastightnessButton = Utils.findRequiredViewAsType(view, R.id.gastightnessbutton, "field 'gastightnessButton'", Button.class);
        customerApplianceAddEditFragment.electricalisolationButton = Utils.findRequiredViewAsType(view, R.id.electricalisolation, "field 'electricalisolationButton'", Button.class);
        customerApplianceAddEditFragment.safetouseButton = Utils.findRequiredViewAsType(view, R.id.safetousebutton, "field 'safetouseButton'", Button.class);
        customerApplianceAddEditFragment.approvecoalarmButton = Utils.findRequiredViewAsType(view, R.id.approvecoalarmbutton, "field 'approvecoalarmButton'", Button.class);
        customerApplianceAddEditFragment.coalarmdateButton = Utils.findRequiredViewAsType(view, R.id.coalarmdatebutton, "field 'coalarmdateButton'", Button.class);
        customerApplianceAddEditFragment.testalarmButton = Utils.findRequiredViewAsType(view, R.id.testalarmbutton, "field 'testalarmButton'", Button.class);
        // A TextView like the labels above, bound under a field whose name ends in View.
        customerApplianceAddEditFragment.furtherreadingsView = Utils.findRequiredViewAsType(view, R.id.furtherreadings, "field 'furtherreadingsView'", TextView.class);
        // findRequiredView has no type argument, so these three fields get a plain View. Only the
        // presence of the id is checked, and any view class is accepted.
        customerApplianceAddEditFragment.readingsline = Utils.findRequiredView(view, R.id.readingsline, "field 'readingsline'");
        customerApplianceAddEditFragment.safetouseline = Utils.findRequiredView(view, R.id.safetouseline, "field 'safetouseline'");
        customerApplianceAddEditFragment.lanlordsapplianceline = Utils.findRequiredView(view, R.id.lanlordsapplianceline, "field 'lanlordsapplianceline'");
        // Date and list containers, all expected to be LinearLayout.
        customerApplianceAddEditFragment.installdatelayout = Utils.findRequiredViewAsType(view, R.id.installonDateLayout, "field 'installdatelayout'", LinearLayout.class);
        customerApplianceAddEditFragment.commisionedonDateLayout = Utils.findRequiredViewAsType(view, R.id.commisionedonDateLayout, "field 'commisionedonDateLayout'", LinearLayout.class);
        customerApplianceAddEditFragment.warantyexpireDateLayout = Utils.findRequiredViewAsType(view, R.id.warantyexpireDateLayout, "field 'warantyexpireDateLayout'", LinearLayout.class);
        customerApplianceAddEditFragment.burnerlistlayout = Utils.findRequiredViewAsType(view, R.id.burnerlistlayout, "field 'burnerlistlayout'", LinearLayout.class);
        customerApplianceAddEditFragment.engineerLinearView = Utils.findRequiredViewAsType(view, R.id.engineer_layout, "field 'engineerLinearView'", LinearLayout.class);
        customerApplianceAddEditFragment.analyserreadingslayout = Utils.findRequiredViewAsType(view, R.id.analyserreadingslayout, "field 'analyserreadingslayout'", LinearLayout.class);
        // The ids cp17readings and cp12readings are bound to fields with a layout suffix; the
        // field names and ids differ only by that suffix.
        customerApplianceAddEditFragment.cp17readingslayout = Utils.findRequiredViewAsType(view, R.id.cp17readings, "field 'cp17readingslayout'", LinearLayout.class);
        customerApplianceAddEditFragment.cp12readingslayout = Utils.findRequiredViewAsType(view, R.id.cp12readings, "field 'cp12readingslayout'", LinearLayout.class);
        // Four RadioButtons bound one by one. Whether checking one unchecks the others depends on
        // the layout, not on this class.
        customerApplianceAddEditFragment.inoneyearButton = Utils.findRequiredViewAsType(view, R.id.inoneyearbutton, "field 'inoneyearButton'", RadioButton.class);
        customerApplianceAddEditFragment.infiveyearButton = Utils.findRequiredViewAsType(view, R.id.infiveyearbutton, "field 'infiveyearButton'", RadioButton.class);
        customerApplianceAddEditFragment.insevenyearsButton = Utils.findRequiredViewAsType(view, R.id.insevenyearsbutton, "field 'insevenyearsButton'", RadioButton.class);
        customerApplianceAddEditFragment.intenyearsButton = Utils.findRequiredViewAsType(view, R.id.intenyearsbutton, "field 'intenyearsButton'", RadioButton.class);
        // The warranty toggle and its container are bound next to each other, but this class does
        // not link the switch's state to the layout in any way.
        customerApplianceAddEditFragment.appliancewarrantySwitch = Utils.findRequiredViewAsType(view, R.id.appliancewarrantySwitch, "field 'appliancewarrantySwitch'", SwitchCompat.class);
        customerApplianceAddEditFragment.appliancewarrantyLayout = Utils.findRequiredViewAsType(view, R.id.appliancewarrantyLayout, "field 'appliancewarrantyLayout'", LinearLayout.class);
        // Warranty start and expiry text views, their icons and the start-date container, each
        // matched by its exact id spelling in R.id.
        customerApplianceAddEditFragment.warantyStartView = Utils.findRequiredViewAsType(view, R.id.warantyStartView, "field 'warantyStartView'", TextView.class);
        customerApplianceAddEditFragment.warantyExpireView = Utils.findRequiredViewAsType(view, R.id.warantyExpireView, "field 'warantyExpireView'", TextView.class);
        customerApplianceAddEditFragment.warrentyexpiredateIcon = Utils.findRequiredViewAsType(view, R.id.warrentyexpiredateIcon, "field 'warrentyexpiredateIcon'", IconTextView.class);
        customerApplianceAddEditFragment.warantystartdatetextview = Utils.findRequiredViewAsType(view, R.id.warantystartDateText, "field 'warantystartdatetextview'", TextView.class);
        customerApplianceAddEditFragment.warrentystartdateIcon = Utils.findRequiredViewAsType(view, R.id.warrentystartdateIcon, "field 'warrentystartdateIcon'", IconTextView.class);
        customerApplianceAddEditFragment.warantystartDateLayout = Utils.findRequiredViewAsType(view, R.id.warantystartDateLayout, "field 'warantystartDateLayout'", LinearLayout.class);
        customerApplianceAddEditFragment.safetouselayout = Utils.findRequiredViewAsType(view, R.id.safetouselayout, "field 'safetouselayout'", LinearLayout.class);
        customerApplianceAddEditFragment.safetousetextview = Utils.findRequiredViewAsType(view, R.id.safetousetextview, "field 'safetousetextview'", TextView.class);
        customerApplianceAddEditFragment.applianceservicedtextView = Utils.findRequiredViewAsType(view, R.id.applianceservicedtextView, "field 'applianceservicedtextView'", TextView.class);
        // This container is bound as RelativeLayout, unlike the LinearLayout containers above, so
        // the layout must keep that class at this id.
        customerApplianceAddEditFragment.lanlordsappliancelayout = Utils.findRequiredViewAsType(view, R.id.lanlordsappliancelayout, "field 'lanlordsappliancelayout'", RelativeLayout.class);
        // ProgressWheel comes from the materialish-progress library, and the view at this id must
        // be of that class.
        customerApplianceAddEditFragment.progress_wheel = Utils.findRequiredViewAsType(view, R.id.progress_wheel, "field 'progress_wheel'", ProgressWheel.class);
        customerApplianceAddEditFragment.progress_linear = Utils.findRequiredViewAsType(view, R.id.progress_linear, "field 'progress_linear'", LinearLayout.class);
        // The id here is read from com.github.paolorotolo.appintro.R instead of the app's own R.
        // The view found is whichever one carries that id value in this layout, and it must be a
        // ScrollView.
        customerApplianceAddEditFragment.scrollView = Utils.findRequiredViewAsType(view, com.github.paolorotolo.appintro.R.id.scrollView, "field 'scrollView'", ScrollView.class);
        // Last lookup. Only once it returns is every field listed above non-null.
        customerApplianceAddEditFragment.linearLayout = Utils.findRequiredViewAsType(view, R.id.linear, "field 'linearLayout'", LinearLayout.class);
    }

    /**
     * Releases the fragment and every bound view so they are no longer reachable through this
     * binding or through the fragment's fields.
     */
    @Override
    public void unbind() {
        // Reads target into a local once, so the null check and the clearing below work on the
        // same reference.
        CustomerApplianceAddEditFragment customerApplianceAddEditFragment = this.target;
        if (customerApplianceAddEditFragment != null) {
            // Cleared before the fields, so any later call finds null and throws instead of
            // clearing again.
            this.target = null;
            // Each line mirrors one assignment in the constructor. A field added there with no
            // matching line here keeps its view reachable after unbind.
            customerApplianceAddEditFragment.main_linear = null;
            customerApplianceAddEditFragment.adddnewburnerButton = null;
            customerApplianceAddEditFragment.hasInstalled = null;
            customerApplianceAddEditFragment.havenotifiedmanufacture = null;
            customerApplianceAddEditFragment.installappliancelyout = null;
            customerApplianceAddEditFragment.oilspecificlayout = null;
            customerApplianceAddEditFragment.gasspecificlayout = null;
            customerApplianceAddEditFragment.gassafenumberlayout = null;
            customerApplianceAddEditFragment.spinnerappliancegroupView = null;
            customerApplianceAddEditFragment.spinnerappliancetypeView = null;
            customerApplianceAddEditFragment.spinnerfuelView = null;
            customerApplianceAddEditFragment.spinnerappliancemakeView = null;
            customerApplianceAddEditFragment.spinnermodellistviewView = null;
            customerApplianceAddEditFragment.spinnerlocationlistView = null;
            customerApplianceAddEditFragment.spinnerstatusView = null;
            customerApplianceAddEditFragment.spinnerengineernameView = null;
            customerApplianceAddEditFragment.spinnerflueView = null;
            customerApplianceAddEditFragment.spinnerfueltypeView = null;
            customerApplianceAddEditFragment.spinnerfirevalvetypeView = null;
            customerApplianceAddEditFragment.spinneroilfiltertypeView = null;
            customerApplianceAddEditFragment.listBurnerView = null;
            customerApplianceAddEditFragment.mReference = null;
            customerApplianceAddEditFragment.mSerialnumber = null;
            customerApplianceAddEditFragment.mVentilation = null;
            customerApplianceAddEditFragment.mUsedfor = null;
            customerApplianceAddEditFragment.mAirsetting = null;
            customerApplianceAddEditFragment.mOilpumppressure = null;
            customerApplianceAddEditFragment.mDraught = null;
            customerApplianceAddEditFragment.mCo2 = null;
            customerApplianceAddEditFragment.mSmokeno = null;
            customerApplianceAddEditFragment.mFirevalvetemp = null;
            customerApplianceAddEditFragment.mOilfiltersize = null;
            customerApplianceAddEditFragment.mAppliancegcnumber = null;
            customerApplianceAddEditFragment.mGassafenotification = null;
            customerApplianceAddEditFragment.mFluegastemp = null;
            customerApplianceAddEditFragment.installdatetextView = null;
            customerApplianceAddEditFragment.installdateIcon = null;
            customerApplianceAddEditFragment.commisionedondatetextview = null;
            customerApplianceAddEditFragment.installedontext = null;
            customerApplianceAddEditFragment.installedbytext = null;
            customerApplianceAddEditFragment.commissionedontext = null;
            customerApplianceAddEditFragment.commisiondateIcon = null;
            customerApplianceAddEditFragment.warantyexpiredatetextview = null;
            customerApplianceAddEditFragment.grouptextView = null;
            customerApplianceAddEditFragment.apptypetextView = null;
            customerApplianceAddEditFragment.fueltextView = null;
            customerApplianceAddEditFragment.maketextView = null;
            customerApplianceAddEditFragment.modeltextView = null;
            customerApplianceAddEditFragment.locationtextView = null;
            customerApplianceAddEditFragment.addnewmakeButton = null;
            customerApplianceAddEditFragment.addnewmodelButton = null;
            customerApplianceAddEditFragment.mCombustionanalyser = null;
            customerApplianceAddEditFragment.mOperatingpressure = null;
            customerApplianceAddEditFragment.mSupplypressure = null;
            customerApplianceAddEditFragment.safetydeviceButton = null;
            customerApplianceAddEditFragment.ventilationprovisionButton = null;
            customerApplianceAddEditFragment.visualconditionButton = null;
            customerApplianceAddEditFragment.flueperformanceButton = null;
            customerApplianceAddEditFragment.applianceinspectedButton = null;
            customerApplianceAddEditFragment.applianceservicedButton = null;
            customerApplianceAddEditFragment.landlordButton = null;
            customerApplianceAddEditFragment.gastightnessButton = null;
            customerApplianceAddEditFragment.electricalisolationButton = null;
            customerApplianceAddEditFragment.safetouseButton = null;
            customerApplianceAddEditFragment.approvecoalarmButton = null;
            customerApplianceAddEditFragment.coalarmdateButton = null;
            customerApplianceAddEditFragment.testalarmButton = null;
            customerApplianceAddEditFragment.furtherreadingsView = null;
            customerApplianceAddEditFragment.readingsline = null;
            customerApplianceAddEditFragment.safetouseline = null;
            customerApplianceAddEditFragment.lanlordsapplianceline = null;
            customerApplianceAddEditFragment.installdatelayout = null;
            customerApplianceAddEditFragment.commisionedonDateLayout = null;
            customerApplianceAddEditFragment.warantyexpireDateLayout = null;
            customerApplianceAddEditFragment.burnerlistlayout = null;
            customerApplianceAddEditFragment.engineerLinearView = null;
            customerApplianceAddEditFragment.analyserreadingslayout = null;
            customerApplianceAddEditFragment.cp17readingslayout = null;
            customerApplianceAddEditFragment.cp12readingslayout = null;
            customerApplianceAddEditFragment.inoneyearButton = null;
            customerApplianceAddEditFragment.infiveyearButton = null;
            customerApplianceAddEditFragment.insevenyearsButton = null;
            customerApplianceAddEditFragment.intenyearsButton = null;
            customerApplianceAddEditFragment.appliancewarrantySwitch = null;
            customerApplianceAddEditFragment.appliancewarrantyLayout = null;
            customerApplianceAddEditFragment.warantyStartView = null;
            customerApplianceAddEditFragment.warantyExpireView = null;
            customerApplianceAddEditFragment.warrentyexpiredateIcon = null;
            customerApplianceAddEditFragment.warantystartdatetextview = null;
            customerApplianceAddEditFragment.warrentystartdateIcon = null;
            customerApplianceAddEditFragment.warantystartDateLayout = null;
            customerApplianceAddEditFragment.safetouselayout = null;
            customerApplianceAddEditFragment.safetousetextview = null;
            customerApplianceAddEditFragment.applianceservicedtextView = null;
            customerApplianceAddEditFragment.lanlordsappliancelayout = null;
            customerApplianceAddEditFragment.progress_wheel = null;
            customerApplianceAddEditFragment.progress_linear = null;
            customerApplianceAddEditFragment.scrollView = null;
            customerApplianceAddEditFragment.linearLayout = null;
            // Success ends here; the throw below runs only when target was already null.
            return;
        }
        // Reached on a second unbind of the same binding, so callers must call unbind at most once
        // per instance.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
