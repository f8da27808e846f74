/*
 * Holds references to the views of a domestic electrical installation certificate form and to its
 * three bound variables: a distribution board list, a certificate details object and a view model.
 * Besides plain buttons, text views and edit fields, the form has four nested bindings (address
 * block, customer signature, engineer signature and toolbar), a signature pad, a list view, a
 * scroll view and a view flipper. Every reference comes in through one positional constructor and
 * is final. The variables have getters here, and a concrete subclass implements the abstract
 * setters to decide what gets rebound.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificateDEIDetails;
import com.alnodor.v4.common.certificates.models.CertificateDEIViewModel;
import com.alnodor.v4.common.certificates.models.DistributionBoardList;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * Abstract, so it cannot be created directly. A subclass must implement the three variable setters
 * and pass every view to the protected constructor.
 */
public abstract class CertificateDomesticelectricalInstallationBinding extends ViewDataBinding {
    /**
     * Each numeric suffix is the view's position in the constructor's view list: button1 is first
     * and button167 last. Named fields fill the gaps in the count, such as floatingAddButton at 3
     * and addressView at 5.
     */
    public final Button button1;
    public final Button button2;
    /**
     * Typed as AddFloatingActionButton, not Button, so code that loops over the numbered fields as
     * buttons must handle this one apart.
     */
    public final AddFloatingActionButton floatingAddButton;
    public final Button button4;
    /**
     * A nested binding, not a view. The address block's check boxes and text views are reached
     * through it, for example addressView.landlordCheckBox.
     */
    public final CertificateAddressviewBinding addressView;
    public final Button button6;
    public final Button button7;
    public final Button button8;
    public final Button button9;
    public final Button button10;
    public final Button button11;
    public final Button button12;
    public final Button button13;
    public final Button button14;
    /**
     * Each field's type follows the widget at that position, so an EditText here takes user input
     * while neighbouring Buttons do not. Changing the widget means changing this type, the
     * constructor parameter and the argument any subclass passes, together.
     */
    public final EditText editText15;
    public final Button button16;
    public final Button button17;
    public final Button button18;
    public final Button button19;
    public final Button button20;
    public final TextView textView21;
    public final Button button22;
    public final Button button23;
    public final Button button24;
    public final Button button25;
    public final Button button26;
    public final Button button27;
    public final EditText editText28;
    public final TextView textView29;
    public final Button button30;
    public final Button button31;
    public final Button button32;
    public final Button button33;
    public final Button button34;
    public final Button button35;
    public final EditText editText36;
    public final EditText editText37;
    public final Button button38;
    /**
     * A nested binding for the customer signature area. It is a separate object from signaturePad
     * below, which is held as a direct view.
     */
    public final CertificatesCustomerSignatureBinding customerSignatureBinding;
    public final Button button40;
    public final TextView textView41;
    public final EditText editText42;
    public final TextView textView43;
    /**
     * A SignaturePad view held directly rather than through either signature binding, so its state
     * is reached without going through customerSignatureBinding or engineerSignatureBinding.
     */
    public final SignaturePad signaturePad;
    public final TextView textView45;
    public final TextView textView46;
    public final TextView textView47;
    /**
     * Two plain LinearLayout containers. This class only stores them and sets no children or
     * visibility on them.
     */
    public final LinearLayout linearLayout48;
    public final LinearLayout linearLayout49;
    /**
     * Nothing in this class sets an adapter on this ListView; the reference is only stored.
     */
    public final ListView listView;
    public final Button button51;
    public final Button button52;
    public final Button button53;
    public final Button button54;
    public final EditText editText55;
    public final Button button56;
    public final Button button57;
    public final Button button58;
    /**
     * A nested binding for the engineer signature area, kept apart from customerSignatureBinding
     * with its own views inside.
     */
    public final CertificateEngineerSignatureBinding engineerSignatureBinding;
    public final Button button60;
    public final Button button61;
    public final TextView textView62;
    public final Button button63;
    public final EditText editText64;
    public final Button button65;
    public final Button button66;
    public final Button button67;
    public final Button button68;
    public final EditText editText69;
    public final Button button70;
    public final TextView textView71;
    public final Button button72;
    public final Button button73;
    public final EditText editText74;
    public final Button button75;
    public final TextView textView76;
    public final Button button77;
    public final Button button78;
    public final Button button79;
    public final EditText editText80;
    public final Button button81;
    public final Button button82;
    public final TextView textView83;
    public final Button button84;
    public final EditText editText85;
    public final TextView textView86;
    public final Button button87;
    public final EditText editText88;
    public final TextView textView89;
    public final EditText editText90;
    public final EditText editText91;
    public final TextView textView92;
    public final Button button93;
    public final EditText editText94;
    public final Button button95;
    public final EditText editText96;
    public final EditText editText97;
    public final EditText editText98;
    public final Button button99;
    public final EditText editText100;
    public final Button button101;
    public final Button button102;
    public final Button button103;
    public final Button button104;
    public final EditText editText105;
    public final EditText editText106;
    public final Button button107;
    public final Button button108;
    public final EditText editText109;
    public final Button button110;
    public final Button button111;
    public final EditText editText112;
    public final Button button113;
    public final Button button114;
    public final TextView textView115;
    public final Button button116;
    public final Button button117;
    public final Button button118;
    public final Button button119;
    public final TextView textView120;
    public final EditText editText121;
    public final EditText editText122;
    public final Button button123;
    public final Button button124;
    public final Button button125;
    public final EditText editText126;
    public final EditText editText127;
    public final Button button128;
    public final Button button129;
    public final Button button130;
    public final EditText editText131;
    /**
     * Named fields fill these positions in the argument list: customerSignatureBinding 39,
     * signaturePad 44, listView 50, engineerSignatureBinding 59, this scrollView 132,
     * toolbarBinding 155 and viewFlipper 163.
     */
    public final ScrollView scrollView;
    public final Button button133;
    public final Button button134;
    public final Button button135;
    public final Button button136;
    public final EditText editText137;
    public final Button button138;
    public final Button button139;
    public final EditText editText140;
    public final Button button141;
    public final EditText editText142;
    public final Button button143;
    public final Button button144;
    public final Button button145;
    public final Button button146;
    public final Button button147;
    public final EditText editText148;
    public final TextView textView149;
    public final Button button150;
    public final Button button151;
    public final Button button152;
    public final Button button153;
    public final Button button154;
    /**
     * A nested binding for the certificate toolbar layout. Its views are reached through this
     * object rather than through fields here.
     */
    public final ToolbarCertificateBinding toolbarBinding;
    public final Button button156;
    public final TextView textView157;
    public final TextView textView158;
    public final TextView textView159;
    public final Button button160;
    public final Button button161;
    public final Button button162;
    /**
     * A ViewFlipper shows one child at a time. This class only stores it and never changes which
     * child is displayed.
     */
    public final ViewFlipper viewFlipper;
    public final EditText editText164;
    public final Button button165;
    public final Button button166;
    public final Button button167;
    /**
     * The three variable fields are never assigned in this class, so each getter returns null
     * until a subclass setter stores a value.
     */
    protected DistributionBoardList mDeidistributionboardobject;
    protected CertificateDEIDetails mDeiobject;
    protected CertificateDEIViewModel mDeiviewmodel;

    /**
     * Every view arrives by position, and many neighbouring parameters share a type: button6 to
     * button14 are all Button, and editText96 to editText98 are all EditText. Passing two of them
     * in the wrong order still compiles and silently wires the wrong widget to a field.
     */
    protected CertificateDomesticelectricalInstallationBinding(Object _bindingComponent,
        View _root, int _localFieldCount, Button button1, Button button2,
        AddFloatingActionButton floatingAddButton, Button button4,
        CertificateAddressviewBinding addressView, Button button6, Button button7, Button button8,
        Button button9, Button button10, Button button11, Button button12, Button button13,
        Button button14, EditText editText15, Button button16, Button button17,
        Button button18, Button button19, Button button20, TextView textView21, Button button22,
        Button button23, Button button24, Button button25, Button button26, Button button27,
        EditText editText28, TextView textView29, Button button30, Button button31,
        Button button32, Button button33, Button button34, Button button35, EditText editText36,
        EditText editText37, Button button38,
        CertificatesCustomerSignatureBinding customerSignatureBinding, Button button40,
        TextView textView41, EditText editText42, TextView textView43, SignaturePad signaturePad,
        TextView textView45, TextView textView46, TextView textView47,
        LinearLayout linearLayout48, LinearLayout linearLayout49, ListView listView,
        Button button51, Button button52, Button button53, Button button54, EditText editText55,
        Button button56, Button button57, Button button58,
        CertificateEngineerSignatureBinding engineerSignatureBinding, Button button60,
        Button button61, TextView textView62, Button button63, EditText editText64,
        Button button65, Button button66, Button button67, Button button68, EditText editText69,
        Button button70, TextView textView71, Button button72, Button button73, EditText editText74,
        Button button75, TextView textView76, Button button77, Button button78, Button button79,
        EditText editText80, Button button81, Button button82, TextView textView83,
        Button button84, EditText editText85, TextView textView86, Button button87,
        EditText editText88, TextView textView89, EditText editText90, EditText editText91,
        TextView textView92, Button button93, EditText editText94, Button button95,
        EditText editText96, EditText editText97, EditText editText98, Button button99,
        EditText editText100, Button button101, Button button102, Button button103,
        Button button104, EditText editText105, EditText editText106, Button button107,
        Button button108, EditText editText109, Button button110, Button button111,
        EditText editText112, Button button113, Button button114, TextView textView115,
        Button button116, Button button117, Button button118, Button button119,
        TextView textView120, EditText editText121, EditText editText122, Button button123,
        Button button124, Button button125, EditText editText126, EditText editText127,
        Button button128, Button button129, Button button130, EditText editText131,
        ScrollView scrollView, Button button133, Button button134, Button button135,
        Button button136, EditText editText137, Button button138, Button button139,
        EditText editText140, Button button141, EditText editText142, Button button143,
        Button button144, Button button145, Button button146, Button button147,
        EditText editText148, TextView textView149, Button button150, Button button151,
        Button button152, Button button153, Button button154, ToolbarCertificateBinding toolbarBinding,
        Button button156, TextView textView157, TextView textView158, TextView textView159,
        Button button160, Button button161, Button button162, ViewFlipper viewFlipper,
        EditText editText164, Button button165, Button button166, Button button167) {
        // Forwards the binding component, root view and local field count to ViewDataBinding. The
        // count sets how many observable slots this binding can track.
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument is stored as given, with no null check. A null passed for a view leaves
        // that field null, and the failure only shows when the field is used.
        this.button1 = button1;
        this.button2 = button2;
        this.floatingAddButton = floatingAddButton;
        this.button4 = button4;
        // Nested bindings are stored just like plain views. This class passes none of its
        // variables down to them.
        this.addressView = addressView;
        this.button6 = button6;
        this.button7 = button7;
        this.button8 = button8;
        this.button9 = button9;
        this.button10 = button10;
        this.button11 = button11;
        this.button12 = button12;
        this.button13 = button13;
        this.button14 = button14;
        this.editText15 = editText15;
        this.button16 = button16;
        this.button17 = button17;
        this.button18 = button18;
        this.button19 = button19;
        this.button20 = button20;
        this.textView21 = textView21;
        this.button22 = button22;
        this.button23 = button23;
        this.button24 = button24;
        this.button25 = button25;
        this.button26 = button26;
        this.button27 = button27;
        this.editText28 = editText28;
        this.textView29 = textView29;
        this.button30 = button30;
        this.button31 = button31;
        this.button32 = button32;
        this.button33 = button33;
        this.button34 = button34;
        this.button35 = button35;
        this.editText36 = editText36;
        this.editText37 = editText37;
        this.button38 = button38;
        this.customerSignatureBinding = customerSignatureBinding;
        this.button40 = button40;
        this.textView41 = textView41;
        this.editText42 = editText42;
        this.textView43 = textView43;
        this.signaturePad = signaturePad;
        this.textView45 = textView45;
        this.textView46 = textView46;
        this.textView47 = textView47;
        this.linearLayout48 = linearLayout48;
        this.linearLayout49 = linearLayout49;
        this.listView = listView;
        this.button51 = button51;
        this.button52 = button52;
        this.button53 = button53;
        this.button54 = button54;
        this.editText55 = editText55;
        this.button56 = button56;
        this.button57 = button57;
        this.button58 = button58;
        this.engineerSignatureBinding = engineerSignatureBinding;
        this.button60 = button60;
        this.button61 = button61;
        this.textView62 = textView62;
        this.button63 = button63;
        this.editText64 = editText64;
        this.button65 = button65;
        this.button66 = button66;
        this.button67 = button67;
        this.button68 = button68;
        this.editText69 = editText69;
        this.button70 = button70;
        this.textView71 = textView71;
        this.button72 = button72;
        this.button73 = button73;
        this.editText74 = editText74;
        this.button75 = button75;
        this.textView76 = textView76;
        this.button77 = button77;
        this.button78 = button78;
        this.button79 = button79;
        this.editText80 = editText80;
        this.button81 = button81;
        this.button82 = button82;
        this.textView83 = textView83;
        this.button84 = button84;
        this.editText85 = editText85;
        this.textView86 = textView86;
        this.button87 = button87;
        this.editText88 = editText88;
        this.textView89 = textView89;
        this.editText90 = editText90;
        this.editText91 = editText91;
        this.textView92 = textView92;
        this.button93 = button93;
        this.editText94 = editText94;
        this.button95 = button95;
        this.editText96 = editText96;
        this.editText97 = editText97;
        this.editText98 = editText98;
        this.button99 = button99;
        this.editText100 = editText100;
        this.button101 = button101;
        this.button102 = button102;
        this.button103 = button103;
        this.button104 = button104;
        this.editText105 = editText105;
        this.editText106 = editText106;
        this.button107 = button107;
        this.button108 = button108;
        this.editText109 = editText109;
        this.button110 = button110;
        this.button111 = button111;
        this.editText112 = editText112;
        this.button113 = button113;
        this.button114 = button114;
        this.textView115 = textView115;
        this.button116 = button116;
        this.button117 = button117;
        this.button118 = button118;
        this.button119 = button119;
        this.textView120 = textView120;
        this.editText121 = editText121;
        this.editText122 = editText122;
        this.button123 = button123;
        this.button124 = button124;
        this.button125 = button125;
        this.editText126 = editText126;
        this.editText127 = editText127;
        this.button128 = button128;
        this.button129 = button129;
        this.button130 = button130;
        this.editText131 = editText131;
        this.scrollView = scrollView;
        this.button133 = button133;
        this.button134 = button134;
        this.button135 = button135;
        this.button136 = button136;
        this.editText137 = editText137;
        this.button138 = button138;
        this.button139 = button139;
        this.editText140 = editText140;
        this.button141 = button141;
        this.editText142 = editText142;
        this.button143 = button143;
        this.button144 = button144;
        this.button145 = button145;
        this.button146 = button146;
        this.button147 = button147;
        this.editText148 = editText148;
        this.textView149 = textView149;
        this.button150 = button150;
        this.button151 = button151;
        this.button152 = button152;
        this.button153 = button153;
        this.button154 = button154;
        this.toolbarBinding = toolbarBinding;
        this.button156 = button156;
        this.textView157 = textView157;
        this.textView158 = textView158;
        this.textView159 = textView159;
        this.button160 = button160;
        this.button161 = button161;
        this.button162 = button162;
        this.viewFlipper = viewFlipper;
        this.editText164 = editText164;
        this.button165 = button165;
        this.button166 = button166;
        // This is the last step; the constructor sets no text, listener or visibility on any view.
        this.button167 = button167;
    }

    /**
     * A subclass decides whether storing a new board list marks anything dirty or requests a
     * rebind; nothing in this class reacts to the value.
     */
    public abstract void setDeidistributionboardobject(DistributionBoardList deidistributionboardobject);

    public DistributionBoardList getDeidistributionboardobject() {
        // Returns the protected field as stored, which is null before any set.
        return mDeidistributionboardobject;
    }

    /**
     * The implementation chooses what, if anything, to refresh when a new certificate details
     * object arrives.
     */
    public abstract void setDeiobject(CertificateDEIDetails deiobject);

    public CertificateDEIDetails getDeiobject() {
        // Returns the stored reference directly, so changes made through it affect the same object
        // the binding holds.
        return mDeiobject;
    }

    /**
     * Like the other two setters, this is left to the subclass for the view model.
     */
    public abstract void setDeiviewmodel(CertificateDEIViewModel deiviewmodel);

    public CertificateDEIViewModel getDeiviewmodel() {
        // Plain read of the field with no copy, which is null until a subclass stores a view
        // model.
        return mDeiviewmodel;
    }
}
