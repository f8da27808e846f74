/*
 * Binds a certificate form layout to three variables: a CertificateDEIViewModel, a
 * CertificateDEIDetails record and a DistributionBoardList. The layout holds buttons, text views,
 * edit texts, a board list view and four included sub-layouts. Setters and observed property
 * changes set bits in one long, mDirtyFlags. executeBindings takes and clears that mask under a
 * lock, re-reads only the sources whose bits are set, and writes text, visibility and list
 * contents to the matching views. Clicks reach onViewClick through numbered listener objects and
 * go to whichever view model is current at click time. Invalidation, pending checks, lifecycle
 * owner and each bind pass are passed on to the four included bindings.
 */
package com.alnodor.v4.databinding;

import androidx.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.alnodor.v4.common.certificates.models.CertificateDEIDetails;
import com.alnodor.v4.common.certificates.models.CertificateDEIViewModel;
import com.alnodor.v4.common.certificates.models.DistributionBoardDetails;
import com.alnodor.v4.common.certificates.models.DistributionBoardList;
import com.alnodor.v4.generated.callback.OnClickListener;
import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * Maps each slot of the layout to its superclass field, tracks which inputs changed since the last
 * bind pass, and serves as the single click listener for every clickable view. The bits of
 * mDirtyFlags are: 0x1 view model object, 0x2 customer signature, 0x4 toolbar, 0x8 address view,
 * 0x10 board list contents, 0x20 engineer signature, 0x40 details object, 0x80 board object, 0x100
 * to 0x100000 one bit per view model property, and 0x200000 full rebind. Every mask tested in
 * executeBindings contains 0x200000, which is what makes a full rebind reach every view.
 */
public class CertificateDomesticelectricalInstallationBindingImpl extends CertificateDomesticelectricalInstallationBinding implements com.alnodor.v4.generated.callback.OnClickListener.Listener {

    /**
     * Tells mapBindings which slots hold included sub-layouts rather than plain views, so that a
     * separate child binding object is created for each include and stored at the slot number
     * listed for it.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id instead of by binding tag, keyed by id with their slot in the
     * bindings array as the value. The three views placed in slots 165 to 167 are passed to the
     * superclass, but this class never writes data, visibility or listeners to them, and they are
     * not in the tag-clearing list of the constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 168 slots must match the count passed to mapBindings in the public constructor.
        // Slots up to 160 hold tagged views, 161 to 164 hold the included bindings, and 165 to 167
        // hold the id-located views, so every index from 0 to 167 is addressed.
        sIncludes = new ViewDataBinding.IncludedLayouts(168);
        // Slot 0 is the root LinearLayout; its toolbar_certificate include becomes the
        // ToolbarCertificateBinding stored in slot 161, which the private constructor casts to
        // that type.
        sIncludes.setIncludes(
            0, new String[]{"toolbar_certificate"}, new int[]{161}, new int[]{com.alnodor.v4.R.layout.toolbar_certificate});
        // Slot 1 is the ViewFlipper. Its three includes fill slots 162, 163 and 164 in the same
        // order as the layout name array, so the address view, customer signature and engineer
        // signature bindings land in the slots the private constructor casts them from; reordering
        // either array without the other would swap the types.
        sIncludes.setIncludes(
            1, new String[]{"certificate_addressview", "certificates_customer_signature", "certificate_engineer_signature"}, new int[]{162, 163, 164}, new int[]{com.alnodor.v4.R.layout.certificate_addressview, com.alnodor.v4.R.layout.certificates_customer_signature, com.alnodor.v4.R.layout.certificate_engineer_signature});
        // Filled once in the static block and shared by every instance; the values are slot
        // numbers, not view ids, and must stay inside the 168-slot range.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.github.paolorotolo.appintro.R.id.scrollView, 165);
        sViewsWithIds.put(com.alnodor.v4.R.id.designsignaturepad, 166);
        sViewsWithIds.put(com.alnodor.v4.R.id.distribute_error_message, 167);
    }
    /**
     * Starts at -1L, with every bit set, so hasPendingBindings reports true for the short span
     * before the constructor's invalidateAll replaces it with 0x200000. Writers OR bits in under
     * synchronized(this); invalidateAll overwrites the whole value with 0x200000, and
     * executeBindings resets it to zero after taking its copy. Reading or writing it outside that
     * lock could lose a bit set by another thread.
     */
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback48;
    /**
     * One listener object per clickable view, numbered up to 121. Each is created in the
     * constructor with this binding and its number, and that number is the sourceId that
     * onViewClick switches on. The fields are final, so a view keeps the same listener object
     * across rebinds, and re-attaching it in a later pass is harmless.
     */
    private final View.OnClickListener mCallback49;
    private final View.OnClickListener mCallback46;
    private final View.OnClickListener mCallback58;
    private final View.OnClickListener mCallback47;
    private final View.OnClickListener mCallback59;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback88;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback64;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback76;
    private final View.OnClickListener mCallback40;
    private final View.OnClickListener mCallback52;
    private final View.OnClickListener mCallback77;
    private final View.OnClickListener mCallback89;
    private final View.OnClickListener mCallback53;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback65;
    private final View.OnClickListener mCallback41;
    private final View.OnClickListener mCallback29;
    private final View.OnClickListener mCallback86;
    private final View.OnClickListener mCallback98;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback62;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback74;
    private final View.OnClickListener mCallback50;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback99;
    private final View.OnClickListener mCallback18;
    private final View.OnClickListener mCallback75;
    private final View.OnClickListener mCallback87;
    private final View.OnClickListener mCallback51;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback63;
    private final View.OnClickListener mCallback68;
    private final View.OnClickListener mCallback44;
    private final View.OnClickListener mCallback56;
    private final View.OnClickListener mCallback27;
    private final View.OnClickListener mCallback39;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback26;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback57;
    private final View.OnClickListener mCallback69;
    private final View.OnClickListener mCallback45;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback28;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback66;
    private final View.OnClickListener mCallback78;
    private final View.OnClickListener mCallback42;
    private final View.OnClickListener mCallback54;
    private final View.OnClickListener mCallback36;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback24;
    private final View.OnClickListener mCallback79;
    private final View.OnClickListener mCallback55;
    private final View.OnClickListener mCallback67;
    private final View.OnClickListener mCallback43;
    private final View.OnClickListener mCallback38;
    private final View.OnClickListener mCallback25;
    private final View.OnClickListener mCallback37;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback104;
    private final View.OnClickListener mCallback116;
    private final View.OnClickListener mCallback80;
    private final View.OnClickListener mCallback92;
    private final View.OnClickListener mCallback34;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback22;
    private final View.OnClickListener mCallback117;
    private final View.OnClickListener mCallback93;
    private final View.OnClickListener mCallback105;
    private final View.OnClickListener mCallback81;
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback35;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback102;
    private final View.OnClickListener mCallback114;
    private final View.OnClickListener mCallback90;
    private final View.OnClickListener mCallback32;
    private final View.OnClickListener mCallback20;
    private final View.OnClickListener mCallback115;
    private final View.OnClickListener mCallback91;
    private final View.OnClickListener mCallback103;
    private final View.OnClickListener mCallback21;
    private final View.OnClickListener mCallback33;
    private final View.OnClickListener mCallback108;
    private final View.OnClickListener mCallback84;
    private final View.OnClickListener mCallback96;
    private final View.OnClickListener mCallback60;
    private final View.OnClickListener mCallback72;
    private final View.OnClickListener mCallback30;
    private final View.OnClickListener mCallback97;
    private final View.OnClickListener mCallback109;
    private final View.OnClickListener mCallback73;
    private final View.OnClickListener mCallback85;
    private final View.OnClickListener mCallback61;
    private final View.OnClickListener mCallback31;
    private final View.OnClickListener mCallback106;
    private final View.OnClickListener mCallback118;
    private final View.OnClickListener mCallback82;
    private final View.OnClickListener mCallback94;
    private final View.OnClickListener mCallback70;
    private final View.OnClickListener mCallback119;
    private final View.OnClickListener mCallback95;
    private final View.OnClickListener mCallback107;
    private final View.OnClickListener mCallback71;
    private final View.OnClickListener mCallback83;
    private final View.OnClickListener mCallback120;
    private final View.OnClickListener mCallback121;
    private final View.OnClickListener mCallback100;
    private final View.OnClickListener mCallback112;
    private final View.OnClickListener mCallback113;
    private final View.OnClickListener mCallback101;
    private final View.OnClickListener mCallback110;
    private final View.OnClickListener mCallback111;

    /**
     * Public entry point: collects the layout's views into a 168-slot array through mapBindings
     * and hands that array to the private constructor, which does all the wiring.
     */
    public CertificateDomesticelectricalInstallationBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree under root and places tagged views, included child
        // bindings (per sIncludes) and id-located views (per sViewsWithIds) at their slot numbers.
        // The array has to be complete before the casts in the private constructor run, since each
        // cast reads a fixed slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 168, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array, passes each slot to the superclass fields by position,
     * clears layout tags, registers the child bindings as contained, roots itself on the view,
     * builds the listener objects and finally schedules a full bind, in that order.
     */
    private CertificateDomesticelectricalInstallationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of local observer slots and matches localFieldId 0 to 5 in
        // onFieldChange. The arguments that follow must stay in the superclass constructor's
        // parameter order: each slot is matched to a field only by position, so a shifted entry
        // either throws ClassCastException at the cast or silently binds data to the wrong view.
        super(bindingComponent, root, 6
            , (Button) bindings[131]
            , (Button) bindings[112]
            , (AddFloatingActionButton) bindings[153]
            , (Button) bindings[3]
            , (CertificateAddressviewBinding) bindings[162]
            , (Button) bindings[86]
            , (Button) bindings[100]
            , (Button) bindings[108]
            , (Button) bindings[124]
            , (Button) bindings[72]
            , (Button) bindings[71]
            , (Button) bindings[4]
            , (Button) bindings[92]
            , (Button) bindings[79]
            , (EditText) bindings[158]
            , (Button) bindings[101]
            , (Button) bindings[106]
            , (Button) bindings[115]
            , (Button) bindings[116]
            , (Button) bindings[103]
            , (TextView) bindings[8]
            , (Button) bindings[67]
            , (Button) bindings[70]
            , (Button) bindings[69]
            , (Button) bindings[66]
            , (Button) bindings[65]
            , (Button) bindings[68]
            , (EditText) bindings[54]
            , (TextView) bindings[53]
            , (Button) bindings[109]
            , (Button) bindings[107]
            , (Button) bindings[91]
            , (Button) bindings[24]
            , (Button) bindings[55]
            , (Button) bindings[139]
            , (EditText) bindings[157]
            , (EditText) bindings[45]
            , (Button) bindings[132]
            , (CertificatesCustomerSignatureBinding) bindings[163]
            , (Button) bindings[143]
            , (TextView) bindings[15]
            , (EditText) bindings[12]
            , (TextView) bindings[14]
            , (SignaturePad) bindings[166]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[167]
            , (LinearLayout) bindings[152]
            , (LinearLayout) bindings[150]
            , (ListView) bindings[151]
            , (Button) bindings[33]
            , (Button) bindings[84]
            , (Button) bindings[138]
            , (Button) bindings[144]
            , (EditText) bindings[159]
            , (Button) bindings[74]
            , (Button) bindings[85]
            , (Button) bindings[118]
            , (CertificateEngineerSignatureBinding) bindings[164]
            , (Button) bindings[130]
            , (Button) bindings[121]
            , (TextView) bindings[5]
            , (Button) bindings[137]
            , (EditText) bindings[28]
            , (Button) bindings[140]
            , (Button) bindings[120]
            , (Button) bindings[119]
            , (Button) bindings[147]
            , (EditText) bindings[46]
            , (Button) bindings[60]
            , (TextView) bindings[149]
            , (Button) bindings[34]
            , (Button) bindings[73]
            , (EditText) bindings[9]
            , (Button) bindings[123]
            , (TextView) bindings[154]
            , (Button) bindings[110]
            , (Button) bindings[78]
            , (Button) bindings[141]
            , (EditText) bindings[156]
            , (Button) bindings[88]
            , (Button) bindings[62]
            , (TextView) bindings[36]
            , (Button) bindings[129]
            , (EditText) bindings[57]
            , (TextView) bindings[56]
            , (Button) bindings[58]
            , (EditText) bindings[41]
            , (TextView) bindings[42]
            , (EditText) bindings[52]
            , (EditText) bindings[39]
            , (TextView) bindings[38]
            , (Button) bindings[114]
            , (EditText) bindings[155]
            , (Button) bindings[2]
            , (EditText) bindings[27]
            , (EditText) bindings[25]
            , (EditText) bindings[26]
            , (Button) bindings[105]
            , (EditText) bindings[44]
            , (Button) bindings[61]
            , (Button) bindings[20]
            , (Button) bindings[19]
            , (Button) bindings[146]
            , (EditText) bindings[64]
            , (EditText) bindings[23]
            , (Button) bindings[83]
            , (Button) bindings[96]
            , (EditText) bindings[13]
            , (Button) bindings[99]
            , (Button) bindings[87]
            , (EditText) bindings[29]
            , (Button) bindings[90]
            , (Button) bindings[75]
            , (TextView) bindings[40]
            , (Button) bindings[77]
            , (Button) bindings[94]
            , (Button) bindings[104]
            , (Button) bindings[122]
            , (TextView) bindings[31]
            , (EditText) bindings[50]
            , (EditText) bindings[51]
            , (Button) bindings[80]
            , (Button) bindings[125]
            , (Button) bindings[97]
            , (EditText) bindings[160]
            , (EditText) bindings[37]
            , (Button) bindings[142]
            , (Button) bindings[11]
            , (Button) bindings[76]
            , (EditText) bindings[10]
            , (ScrollView) bindings[165]
            , (Button) bindings[102]
            , (Button) bindings[93]
            , (Button) bindings[82]
            , (Button) bindings[127]
            , (EditText) bindings[32]
            , (Button) bindings[111]
            , (Button) bindings[113]
            , (EditText) bindings[133]
            , (Button) bindings[134]
            , (EditText) bindings[135]
            , (Button) bindings[136]
            , (Button) bindings[63]
            , (Button) bindings[89]
            , (Button) bindings[81]
            , (Button) bindings[128]
            , (EditText) bindings[49]
            , (TextView) bindings[48]
            , (Button) bindings[117]
            , (Button) bindings[22]
            , (Button) bindings[21]
            , (Button) bindings[17]
            , (Button) bindings[16]
            , (ToolbarCertificateBinding) bindings[161]
            , (Button) bindings[18]
            , (TextView) bindings[43]
            , (TextView) bindings[30]
            , (TextView) bindings[35]
            , (Button) bindings[126]
            , (Button) bindings[145]
            , (Button) bindings[148]
            , (ViewFlipper) bindings[1]
            , (EditText) bindings[47]
            , (Button) bindings[95]
            , (Button) bindings[98]
            , (Button) bindings[59]
            );
        // Each bound view's layout tag is cleared once mapBindings has used it to find the view.
        // This runs for plain views only; included bindings are handled by setContainedBinding
        // instead, and the id-located views in slots 165 to 167 need no tag reset.
        this.button1.setTag(null);
        this.button2.setTag(null);
        // The floating add button shows no data; its only job in this binding is click case 120,
        // which asks the view model to add a distribution board.
        this.floatingAddButton.setTag(null);
        this.button4.setTag(null);
        // Included bindings get no tag reset; each is recorded as contained in this binding, as
        // are the customer signature, engineer signature and toolbar bindings further down, which
        // is what lets the parent treat the four as part of its own bind passes.
        setContainedBinding(this.addressView);
        this.button6.setTag(null);
        this.button7.setTag(null);
        this.button8.setTag(null);
        this.button9.setTag(null);
        this.button10.setTag(null);
        this.button11.setTag(null);
        this.button12.setTag(null);
        this.button13.setTag(null);
        this.button14.setTag(null);
        this.editText15.setTag(null);
        this.button16.setTag(null);
        this.button17.setTag(null);
        this.button18.setTag(null);
        this.button19.setTag(null);
        this.button20.setTag(null);
        this.textView21.setTag(null);
        this.button22.setTag(null);
        this.button23.setTag(null);
        this.button24.setTag(null);
        this.button25.setTag(null);
        this.button26.setTag(null);
        this.button27.setTag(null);
        this.editText28.setTag(null);
        this.textView29.setTag(null);
        this.button30.setTag(null);
        this.button31.setTag(null);
        this.button32.setTag(null);
        this.button33.setTag(null);
        this.button34.setTag(null);
        this.button35.setTag(null);
        this.editText36.setTag(null);
        this.editText37.setTag(null);
        this.button38.setTag(null);
        // The customer signature child binding, from slot 163; its whole-object changes come back
        // through onFieldChange as localFieldId 1 and set bit 0x2.
        setContainedBinding(this.customerSignatureBinding);
        this.button40.setTag(null);
        this.textView41.setTag(null);
        this.editText42.setTag(null);
        this.textView43.setTag(null);
        this.textView45.setTag(null);
        this.textView46.setTag(null);
        // linearLayout48, linearLayout49 and the list view receive no text: the first two get only
        // visibility, and the list view gets only the db_list contents through
        // DistributionBoardList.bindList.
        this.linearLayout48.setTag(null);
        this.linearLayout49.setTag(null);
        this.listView.setTag(null);
        this.button51.setTag(null);
        this.button52.setTag(null);
        this.button53.setTag(null);
        this.button54.setTag(null);
        this.editText55.setTag(null);
        this.button56.setTag(null);
        this.button57.setTag(null);
        this.button58.setTag(null);
        // The engineer signature child binding, from slot 164; its changes come back as
        // localFieldId 5 and set bit 0x20.
        setContainedBinding(this.engineerSignatureBinding);
        this.button60.setTag(null);
        this.button61.setTag(null);
        this.textView62.setTag(null);
        this.button63.setTag(null);
        this.editText64.setTag(null);
        this.button65.setTag(null);
        this.button66.setTag(null);
        this.button67.setTag(null);
        this.button68.setTag(null);
        this.editText69.setTag(null);
        this.button70.setTag(null);
        this.textView71.setTag(null);
        this.button72.setTag(null);
        this.button73.setTag(null);
        this.editText74.setTag(null);
        this.button75.setTag(null);
        this.textView76.setTag(null);
        this.button77.setTag(null);
        this.button78.setTag(null);
        this.button79.setTag(null);
        this.editText80.setTag(null);
        this.button81.setTag(null);
        this.button82.setTag(null);
        this.textView83.setTag(null);
        this.button84.setTag(null);
        this.editText85.setTag(null);
        this.textView86.setTag(null);
        this.button87.setTag(null);
        this.editText88.setTag(null);
        this.textView89.setTag(null);
        // The root LinearLayout in slot 0 has no superclass field and is held here in mboundView0;
        // its tag is cleared like the other bound views.
        mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.editText90.setTag(null);
        this.editText91.setTag(null);
        this.textView92.setTag(null);
        this.button93.setTag(null);
        this.editText94.setTag(null);
        this.button95.setTag(null);
        this.editText96.setTag(null);
        this.editText97.setTag(null);
        this.editText98.setTag(null);
        this.button99.setTag(null);
        this.editText100.setTag(null);
        this.button101.setTag(null);
        this.button102.setTag(null);
        this.button103.setTag(null);
        this.button104.setTag(null);
        this.editText105.setTag(null);
        this.editText106.setTag(null);
        this.button107.setTag(null);
        this.button108.setTag(null);
        this.editText109.setTag(null);
        this.button110.setTag(null);
        this.button111.setTag(null);
        this.editText112.setTag(null);
        this.button113.setTag(null);
        this.button114.setTag(null);
        this.textView115.setTag(null);
        this.button116.setTag(null);
        this.button117.setTag(null);
        this.button118.setTag(null);
        this.button119.setTag(null);
        this.textView120.setTag(null);
        this.editText121.setTag(null);
        this.editText122.setTag(null);
        this.button123.setTag(null);
        this.button124.setTag(null);
        this.button125.setTag(null);
        this.editText126.setTag(null);
        this.editText127.setTag(null);
        this.button128.setTag(null);
        this.button129.setTag(null);
        this.button130.setTag(null);
        this.editText131.setTag(null);
        this.button133.setTag(null);
        this.button134.setTag(null);
        this.button135.setTag(null);
        this.button136.setTag(null);
        this.editText137.setTag(null);
        this.button138.setTag(null);
        this.button139.setTag(null);
        this.editText140.setTag(null);
        this.button141.setTag(null);
        this.editText142.setTag(null);
        this.button143.setTag(null);
        this.button144.setTag(null);
        this.button145.setTag(null);
        this.button146.setTag(null);
        this.button147.setTag(null);
        this.editText148.setTag(null);
        this.textView149.setTag(null);
        this.button150.setTag(null);
        this.button151.setTag(null);
        this.button152.setTag(null);
        this.button153.setTag(null);
        this.button154.setTag(null);
        // The toolbar child binding, from slot 161, is the one included through the root rather
        // than the ViewFlipper; its changes come back as localFieldId 2 and set bit 0x4.
        setContainedBinding(this.toolbarBinding);
        this.button156.setTag(null);
        this.textView157.setTag(null);
        this.textView158.setTag(null);
        this.textView159.setTag(null);
        this.button160.setTag(null);
        this.button161.setTag(null);
        this.button162.setTag(null);
        // The ViewFlipper in slot 1 hosts the address view and both signature includes; this class
        // clears its tag but writes no data to it.
        this.viewFlipper.setTag(null);
        this.editText164.setTag(null);
        this.button165.setTag(null);
        this.button166.setTag(null);
        this.button167.setTag(null);
        // Associates this binding with the root view so it can later be looked up from that view.
        // It runs after all tags are cleared and before any listener object exists.
        setRootTag(root);
        // listeners
        mCallback48 = new com.alnodor.v4.generated.callback.OnClickListener(this, 48);
        // Listener objects are created after the views are mapped but before invalidateAll, so
        // they already exist when the first bind pass attaches them in the 0x200000 block of
        // executeBindings.
        mCallback49 = new com.alnodor.v4.generated.callback.OnClickListener(this, 49);
        mCallback46 = new com.alnodor.v4.generated.callback.OnClickListener(this, 46);
        mCallback58 = new com.alnodor.v4.generated.callback.OnClickListener(this, 58);
        mCallback47 = new com.alnodor.v4.generated.callback.OnClickListener(this, 47);
        mCallback59 = new com.alnodor.v4.generated.callback.OnClickListener(this, 59);
        mCallback9 = new com.alnodor.v4.generated.callback.OnClickListener(this, 9);
        mCallback88 = new com.alnodor.v4.generated.callback.OnClickListener(this, 88);
        mCallback7 = new com.alnodor.v4.generated.callback.OnClickListener(this, 7);
        mCallback64 = new com.alnodor.v4.generated.callback.OnClickListener(this, 64);
        mCallback19 = new com.alnodor.v4.generated.callback.OnClickListener(this, 19);
        mCallback76 = new com.alnodor.v4.generated.callback.OnClickListener(this, 76);
        mCallback40 = new com.alnodor.v4.generated.callback.OnClickListener(this, 40);
        mCallback52 = new com.alnodor.v4.generated.callback.OnClickListener(this, 52);
        mCallback77 = new com.alnodor.v4.generated.callback.OnClickListener(this, 77);
        mCallback89 = new com.alnodor.v4.generated.callback.OnClickListener(this, 89);
        mCallback53 = new com.alnodor.v4.generated.callback.OnClickListener(this, 53);
        mCallback8 = new com.alnodor.v4.generated.callback.OnClickListener(this, 8);
        mCallback65 = new com.alnodor.v4.generated.callback.OnClickListener(this, 65);
        mCallback41 = new com.alnodor.v4.generated.callback.OnClickListener(this, 41);
        mCallback29 = new com.alnodor.v4.generated.callback.OnClickListener(this, 29);
        mCallback86 = new com.alnodor.v4.generated.callback.OnClickListener(this, 86);
        mCallback98 = new com.alnodor.v4.generated.callback.OnClickListener(this, 98);
        mCallback5 = new com.alnodor.v4.generated.callback.OnClickListener(this, 5);
        mCallback62 = new com.alnodor.v4.generated.callback.OnClickListener(this, 62);
        mCallback17 = new com.alnodor.v4.generated.callback.OnClickListener(this, 17);
        mCallback74 = new com.alnodor.v4.generated.callback.OnClickListener(this, 74);
        mCallback50 = new com.alnodor.v4.generated.callback.OnClickListener(this, 50);
        mCallback4 = new com.alnodor.v4.generated.callback.OnClickListener(this, 4);
        mCallback99 = new com.alnodor.v4.generated.callback.OnClickListener(this, 99);
        mCallback18 = new com.alnodor.v4.generated.callback.OnClickListener(this, 18);
        mCallback75 = new com.alnodor.v4.generated.callback.OnClickListener(this, 75);
        mCallback87 = new com.alnodor.v4.generated.callback.OnClickListener(this, 87);
        mCallback51 = new com.alnodor.v4.generated.callback.OnClickListener(this, 51);
        mCallback6 = new com.alnodor.v4.generated.callback.OnClickListener(this, 6);
        mCallback63 = new com.alnodor.v4.generated.callback.OnClickListener(this, 63);
        mCallback68 = new com.alnodor.v4.generated.callback.OnClickListener(this, 68);
        mCallback44 = new com.alnodor.v4.generated.callback.OnClickListener(this, 44);
        mCallback56 = new com.alnodor.v4.generated.callback.OnClickListener(this, 56);
        mCallback27 = new com.alnodor.v4.generated.callback.OnClickListener(this, 27);
        mCallback39 = new com.alnodor.v4.generated.callback.OnClickListener(this, 39);
        mCallback14 = new com.alnodor.v4.generated.callback.OnClickListener(this, 14);
        mCallback26 = new com.alnodor.v4.generated.callback.OnClickListener(this, 26);
        mCallback2 = new com.alnodor.v4.generated.callback.OnClickListener(this, 2);
        mCallback57 = new com.alnodor.v4.generated.callback.OnClickListener(this, 57);
        mCallback69 = new com.alnodor.v4.generated.callback.OnClickListener(this, 69);
        mCallback45 = new com.alnodor.v4.generated.callback.OnClickListener(this, 45);
        mCallback16 = new com.alnodor.v4.generated.callback.OnClickListener(this, 16);
        mCallback28 = new com.alnodor.v4.generated.callback.OnClickListener(this, 28);
        mCallback3 = new com.alnodor.v4.generated.callback.OnClickListener(this, 3);
        mCallback15 = new com.alnodor.v4.generated.callback.OnClickListener(this, 15);
        mCallback66 = new com.alnodor.v4.generated.callback.OnClickListener(this, 66);
        mCallback78 = new com.alnodor.v4.generated.callback.OnClickListener(this, 78);
        mCallback42 = new com.alnodor.v4.generated.callback.OnClickListener(this, 42);
        mCallback54 = new com.alnodor.v4.generated.callback.OnClickListener(this, 54);
        mCallback36 = new com.alnodor.v4.generated.callback.OnClickListener(this, 36);
        mCallback12 = new com.alnodor.v4.generated.callback.OnClickListener(this, 12);
        mCallback24 = new com.alnodor.v4.generated.callback.OnClickListener(this, 24);
        mCallback79 = new com.alnodor.v4.generated.callback.OnClickListener(this, 79);
        mCallback55 = new com.alnodor.v4.generated.callback.OnClickListener(this, 55);
        mCallback67 = new com.alnodor.v4.generated.callback.OnClickListener(this, 67);
        mCallback43 = new com.alnodor.v4.generated.callback.OnClickListener(this, 43);
        mCallback38 = new com.alnodor.v4.generated.callback.OnClickListener(this, 38);
        mCallback25 = new com.alnodor.v4.generated.callback.OnClickListener(this, 25);
        mCallback37 = new com.alnodor.v4.generated.callback.OnClickListener(this, 37);
        mCallback1 = new com.alnodor.v4.generated.callback.OnClickListener(this, 1);
        mCallback13 = new com.alnodor.v4.generated.callback.OnClickListener(this, 13);
        mCallback104 = new com.alnodor.v4.generated.callback.OnClickListener(this, 104);
        mCallback116 = new com.alnodor.v4.generated.callback.OnClickListener(this, 116);
        mCallback80 = new com.alnodor.v4.generated.callback.OnClickListener(this, 80);
        mCallback92 = new com.alnodor.v4.generated.callback.OnClickListener(this, 92);
        mCallback34 = new com.alnodor.v4.generated.callback.OnClickListener(this, 34);
        mCallback10 = new com.alnodor.v4.generated.callback.OnClickListener(this, 10);
        mCallback22 = new com.alnodor.v4.generated.callback.OnClickListener(this, 22);
        mCallback117 = new com.alnodor.v4.generated.callback.OnClickListener(this, 117);
        mCallback93 = new com.alnodor.v4.generated.callback.OnClickListener(this, 93);
        mCallback105 = new com.alnodor.v4.generated.callback.OnClickListener(this, 105);
        mCallback81 = new com.alnodor.v4.generated.callback.OnClickListener(this, 81);
        mCallback23 = new com.alnodor.v4.generated.callback.OnClickListener(this, 23);
        mCallback35 = new com.alnodor.v4.generated.callback.OnClickListener(this, 35);
        mCallback11 = new com.alnodor.v4.generated.callback.OnClickListener(this, 11);
        mCallback102 = new com.alnodor.v4.generated.callback.OnClickListener(this, 102);
        mCallback114 = new com.alnodor.v4.generated.callback.OnClickListener(this, 114);
        mCallback90 = new com.alnodor.v4.generated.callback.OnClickListener(this, 90);
        mCallback32 = new com.alnodor.v4.generated.callback.OnClickListener(this, 32);
        mCallback20 = new com.alnodor.v4.generated.callback.OnClickListener(this, 20);
        mCallback115 = new com.alnodor.v4.generated.callback.OnClickListener(this, 115);
        mCallback91 = new com.alnodor.v4.generated.callback.OnClickListener(this, 91);
        mCallback103 = new com.alnodor.v4.generated.callback.OnClickListener(this, 103);
        mCallback21 = new com.alnodor.v4.generated.callback.OnClickListener(this, 21);
        mCallback33 = new com.alnodor.v4.generated.callback.OnClickListener(this, 33);
        mCallback108 = new com.alnodor.v4.generated.callback.OnClickListener(this, 108);
        mCallback84 = new com.alnodor.v4.generated.callback.OnClickListener(this, 84);
        mCallback96 = new com.alnodor.v4.generated.callback.OnClickListener(this, 96);
        mCallback60 = new com.alnodor.v4.generated.callback.OnClickListener(this, 60);
        mCallback72 = new com.alnodor.v4.generated.callback.OnClickListener(this, 72);
        mCallback30 = new com.alnodor.v4.generated.callback.OnClickListener(this, 30);
        mCallback97 = new com.alnodor.v4.generated.callback.OnClickListener(this, 97);
        mCallback109 = new com.alnodor.v4.generated.callback.OnClickListener(this, 109);
        mCallback73 = new com.alnodor.v4.generated.callback.OnClickListener(this, 73);
        mCallback85 = new com.alnodor.v4.generated.callback.OnClickListener(this, 85);
        mCallback61 = new com.alnodor.v4.generated.callback.OnClickListener(this, 61);
        mCallback31 = new com.alnodor.v4.generated.callback.OnClickListener(this, 31);
        mCallback106 = new com.alnodor.v4.generated.callback.OnClickListener(this, 106);
        mCallback118 = new com.alnodor.v4.generated.callback.OnClickListener(this, 118);
        mCallback82 = new com.alnodor.v4.generated.callback.OnClickListener(this, 82);
        mCallback94 = new com.alnodor.v4.generated.callback.OnClickListener(this, 94);
        mCallback70 = new com.alnodor.v4.generated.callback.OnClickListener(this, 70);
        mCallback119 = new com.alnodor.v4.generated.callback.OnClickListener(this, 119);
        mCallback95 = new com.alnodor.v4.generated.callback.OnClickListener(this, 95);
        mCallback107 = new com.alnodor.v4.generated.callback.OnClickListener(this, 107);
        mCallback71 = new com.alnodor.v4.generated.callback.OnClickListener(this, 71);
        mCallback83 = new com.alnodor.v4.generated.callback.OnClickListener(this, 83);
        mCallback120 = new com.alnodor.v4.generated.callback.OnClickListener(this, 120);
        mCallback121 = new com.alnodor.v4.generated.callback.OnClickListener(this, 121);
        mCallback100 = new com.alnodor.v4.generated.callback.OnClickListener(this, 100);
        mCallback112 = new com.alnodor.v4.generated.callback.OnClickListener(this, 112);
        mCallback113 = new com.alnodor.v4.generated.callback.OnClickListener(this, 113);
        mCallback101 = new com.alnodor.v4.generated.callback.OnClickListener(this, 101);
        mCallback110 = new com.alnodor.v4.generated.callback.OnClickListener(this, 110);
        mCallback111 = new com.alnodor.v4.generated.callback.OnClickListener(this, 111);
        // Replaces the initial -1 mask with only the full-rebind bit and requests a bind. The
        // first pass then fills every view from the three variables, which are still null unless
        // set before the pass runs, and attaches every click listener.
        invalidateAll();
    }

    /**
     * Forces a complete rebind. This binding's mask becomes exactly 0x200000, which every guard in
     * executeBindings includes, so one pass rewrites all views and re-attaches listeners. Each of
     * the four child bindings is invalidated as well, and then a rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: bits set earlier become redundant, because every mask
                // tested in executeBindings contains 0x200000. Example: a pending 0x800 (tt) is
                // overwritten, yet 0x200000 & 0x200801 is nonzero, so button156 still receives the
                // tt text in the next pass.
                mDirtyFlags = 0x200000L;
        }
        // Children are invalidated before requestRebind, so that when executeBindings finishes
        // with executeBindingsOn for each child, they too rewrite everything in the same pass.
        toolbarBinding.invalidateAll();
        addressView.invalidateAll();
        customerSignatureBinding.invalidateAll();
        engineerSignatureBinding.invalidateAll();
        // Schedules the pass instead of running it now; several invalidations or setter calls made
        // before the pass runs are served by a single executeBindings call.
        requestRebind();
    }

    /**
     * Reports whether a bind pass still has work. It checks this binding's own mask under the lock
     * first, then each child in turn, returning at the first true; false means none of the five
     * has anything pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Zero means every bit was taken by the last executeBindings and nothing has been set
            // since.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarBinding.hasPendingBindings()) {
            return true;
        }
        if (addressView.hasPendingBindings()) {
            return true;
        }
        if (customerSignatureBinding.hasPendingBindings()) {
            return true;
        }
        if (engineerSignatureBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Turns a property change on the view model into a dirty bit. fieldId 0 marks the whole
     * object; each other recognised fieldId marks only the views tied to that property. Example:
     * fieldId 67 sets 0x800, and the next pass calls getTt and updates button156 alone, because
     * 0x800 matches the masks 0x3fff01 and 0x200801 but none of the other property masks, the
     * details mask 0x200040 or the board mask 0x200090.
     */
    private boolean deiViewModelChanged(CertificateDEIViewModel deiViewModel, int fieldId) {
        // fieldId 0 sets 0x1, the same bit the setter uses; every view model property mask
        // contains 0x1, so all thirteen bound properties are re-read and rewritten.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 19) { // designed_signdate
            synchronized(this) {
                // Each branch owns one bit from 0x100 up to 0x100000, doubling each time, and that
                // bit also appears in the mask that guards the read and the setText for the same
                // property in executeBindings. Adding a property means choosing a bit not used
                // elsewhere in the mask and using it in this method, in the read mask and in the
                // write mask.
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 65) { // tns
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 64) { // tncs
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 67) { // tt
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 45) { // onephasetwowire
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 44) { // onephasethreewire
            synchronized(this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 63) { // threephasethreewire
            synchronized(this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 62) { // threephasefourwire
            synchronized(this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 21) { // distributorsfacility
            synchronized(this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 28) { // installationearthelectrode
            synchronized(this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 69) { // typecomments
            synchronized(this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 38) { // location
            synchronized(this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 39) { // methodofmeasurement
            synchronized(this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        // Any other property id of the view model is not shown by this layout; returning false
        // tells the caller that no rebind is needed for it.
        return false;
    }
    /**
     * Change notice from the included customer signature binding; fieldId 0 sets 0x2. That bit is
     * in none of the masks in executeBindings, so it only makes hasPendingBindings true and, by
     * returning true, leads to a pass whose own work is running the child bindings at its end.
     */
    private boolean customerSignatureChanged(CertificatesCustomerSignatureBinding customerSignatureBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for the toolbar binding with bit 0x4. Like the other child-binding bits, 0x4
     * guards no view in this class.
     */
    private boolean toolbarChanged(ToolbarCertificateBinding toolbarBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Address view binding with bit 0x8; only a whole-object change (fieldId 0) counts, and any
     * other id returns false without marking anything.
     */
    private boolean addressviewChanged(CertificateAddressviewBinding certificateAddressview, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Called when the list registered in slot 4 changes. Bit 0x10 is part of mask 0x200090, so the
     * next pass re-fetches db_list and calls bindList, while the visibility block guarded by
     * 0x200080 is skipped. Example: adding a board to the same list sets 0x10 only; the list view
     * refreshes, but linearLayout48, linearLayout49 and textView71 keep their visibility.
     */
    private boolean distributionBoardListChanged(ObservableList<DistributionBoardDetails> deiDistributionBoardObjectDbList, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Engineer signature binding with bit 0x20; as with 0x2, 0x4 and 0x8, the bit only causes a
     * pass in which the child bindings run.
     */
    private boolean engineerSignatureChanged(CertificateEngineerSignatureBinding engineerSignatureBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces the view model, moves the observer to it, marks 0x1 and requests a bind. Because
     * every click case reads this field at click time, a new model starts receiving clicks at
     * once, before the rebind has run.
     */
    @Override
    public void setDeiviewmodel(CertificateDEIViewModel Deiviewmodel) {
        // Registering slot 0 first drops the observer on the previous model, so its later property
        // changes no longer mark this binding dirty; changes on the new model arrive through
        // onFieldChange case 0. A null model leaves slot 0 unobserved and makes every property
        // read null.
        updateRegistration(0, Deiviewmodel);
        this.mDeiviewmodel = Deiviewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself that property id 18 changed; this is separate
        // from the view updates, which come from the dirty bit set above.
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    /**
     * Stores the board object and sets 0x80, which drives both the visibility block and the list
     * block in the next pass. The object itself is not registered as an observable here; only its
     * db_list is, inside executeBindings. Its has-board flag is therefore re-read only after this
     * setter is called again or a full rebind runs.
     */
    @Override
    public void setDeidistributionboardobject(DistributionBoardList DEIDBobject) {
        // No updateRegistration here, unlike setDeiviewmodel; the list inside the object is
        // registered later, when executeBindings runs with 0x80, 0x10 or 0x200000.
        this.mDeidistributionboardobject = DEIDBobject;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Stores the details record and sets 0x40; the next pass re-reads all of its getters and
     * rewrites every view that shows one. The record is not observed, so changes made inside it
     * appear only after this setter is called again or a full rebind runs.
     */
    @Override
    public void setDeiobject(CertificateDEIDetails DEIObject) {
        this.mDeiobject = DEIObject;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * Passes the owner on to each of the four child bindings, so observable data in the included
     * layouts follows the same lifecycle as this binding.
     */
    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarBinding.setLifecycleOwner(lifecycleOwner);
        addressView.setLifecycleOwner(lifecycleOwner);
        customerSignatureBinding.setLifecycleOwner(lifecycleOwner);
        engineerSignatureBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Routes a change from one of the six observed slots to its handler by localFieldId. The
     * numbers must match the registrations: 0 for the view model, 4 for db_list, and 1, 2, 3 and 5
     * for the customer signature, toolbar, address view and engineer signature bindings. An
     * unknown slot returns false and causes no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each cast follows slot ownership; if an object of another type were registered under a
        // slot, the cast in that case would throw ClassCastException.
        switch (localFieldId) {
            case 0 :
                return deiViewModelChanged((CertificateDEIViewModel) object, fieldId);
            case 1 :
                return customerSignatureChanged((CertificatesCustomerSignatureBinding) object, fieldId);
            case 2 :
                return toolbarChanged((ToolbarCertificateBinding) object, fieldId);
            case 3 :
                return addressviewChanged((CertificateAddressviewBinding) object, fieldId);
            case 4 :
                return distributionBoardListChanged((ObservableList<DistributionBoardDetails>) object, fieldId);
            case 5 :
                return engineerSignatureChanged((CertificateEngineerSignatureBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Runs one bind pass: snapshots and clears the dirty mask, reads each data source only if its
     * bits are set, writes views block by block with each block guarded by the same mask used to
     * read its values, and ends by running the four child bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy and clear happen together under the lock, so a change that arrives while the views
        // are being written sets a fresh bit and is handled by the next pass rather than being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // The three variables are copied into locals once; every read below uses these copies, so
        // a setter called during the pass cannot mix values from two different objects in one
        // pass.
        CertificateDEIViewModel viewModel = mDeiviewmodel;
        CertificateDEIDetails details = mDeiobject;
        DistributionBoardList boardList = mDeidistributionboardobject;
        String distributorsfacility;
        String threephasefourwire;
        String methodofmeasurement;
        String onephasetwowire;
        String designedSigndate;
        String location;
        String tncs;
        String onephasethreewire;
        String tt;
        String typecomments;
        String threephasethreewire;
        String installationearthelectrode;
        String tns;
        // 0x3fff01 covers 0x1, every property bit from 0x100 to 0x100000, and 0x200000. When none
        // is set, the else branch sets all thirteen locals to null, which never reaches a view,
        // because every setText that uses one is guarded by a mask inside 0x3fff01.
        if ((0x3fff01L & dirtyFlags) != 0L) {
            // Each property is fetched only when its own bit, the model bit 0x1 or 0x200000 is
            // set; otherwise its local stays null and its setText further down is skipped by the
            // same mask. A null model also yields null here, and that null is written as empty
            // text.
            distributorsfacility = (dirtyFlags & 0x210001L) != 0L && viewModel != null ? viewModel.getDistributorsfacility() : null;
            threephasefourwire = (dirtyFlags & 0x208001L) != 0L && viewModel != null ? viewModel.getThreephasefourwire() : null;
            onephasetwowire = (dirtyFlags & 0x201001L) != 0L && viewModel != null ? viewModel.getOnephasetwowire() : null;
            designedSigndate = (dirtyFlags & 0x200101L) != 0L && viewModel != null ? viewModel.getDesigned_signdate() : null;
            location = (dirtyFlags & 0x280001L) != 0L && viewModel != null ? viewModel.getLocation() : null;
            tncs = (dirtyFlags & 0x200401L) != 0L && viewModel != null ? viewModel.getTncs() : null;
            onephasethreewire = (dirtyFlags & 0x202001L) != 0L && viewModel != null ? viewModel.getOnephasethreewire() : null;
            tt = (dirtyFlags & 0x200801L) != 0L && viewModel != null ? viewModel.getTt() : null;
            typecomments = (dirtyFlags & 0x240001L) != 0L && viewModel != null ? viewModel.getTypecomments() : null;
            threephasethreewire = (dirtyFlags & 0x204001L) != 0L && viewModel != null ? viewModel.getThreephasethreewire() : null;
            installationearthelectrode = (dirtyFlags & 0x220001L) != 0L && viewModel != null ? viewModel.getInstallationearthelectrode() : null;
            tns = (dirtyFlags & 0x200201L) != 0L && viewModel != null ? viewModel.getTns() : null;
            // Example: with a dirty mask of 0x100000 only, this is the one getter called in the
            // block, since 0x100000 & 0x300001 is nonzero; textView92 gets the new value, while
            // the other twelve locals are null and their views are left untouched.
            methodofmeasurement = (dirtyFlags & 0x300001L) != 0L && viewModel != null ? viewModel.getMethodofmeasurement() : null;
        } else {
            methodofmeasurement = null;
            distributorsfacility = null;
            threephasefourwire = null;
            onephasetwowire = null;
            designedSigndate = null;
            installationearthelectrode = null;
            tns = null;
            location = null;
            tncs = null;
            onephasethreewire = null;
            tt = null;
            typecomments = null;
            threephasethreewire = null;
        }
        String prospectivefault;
        String newinstallation;
        String oilinstallationpipes;
        String cablesconcealedwallsmetal;
        String nominalvoltageuo;
        String maximumdemandloadvalue;
        String accessoriesnotdamagedsecurelyfixed;
        String avoidanceheatingaffects;
        String provisionfirebarriers;
        String cablesconcealedunderfloors;
        String functionalswitchescontrolparts;
        String warningnoticenonstandard;
        String firefighterswitches;
        String periodicinspectiontesting;
        String earthfaultloopimpedance;
        String voltageratingvalue;
        String instructionset;
        String currentratingvalue;
        String measuredoperatingtime;
        String specialinstallation2outcome;
        String adeqaucyaccessworking;
        String equipmentnotdamagedsecurelyfixed;
        String specialinstallation1outcome;
        String adequacyconductorcurrent;
        String position;
        String currentusingequipmentposition;
        String supplyconductorcsa;
        String presencelinkedmain;
        String conductorsidentifiedbycolour;
        String accessoriescontrolgear;
        String adequateparallelsupply;
        String shaversocketscomplybsen;
        String nominalvoltageu;
        String installationelectrode;
        String conductorscorrectlyconnected;
        String rcdprotectionlvcircuits;
        String protectionagainstmechanical;
        String cablesconcealedwalls;
        String ratedresidualoperating;
        String insulationresistanceliveconductors;
        String emergencyswitches;
        String maximumdemandunits;
        String installedminimisebuildup;
        String adequateswitchedsupply;
        String additioninstallation;
        String usedprotectivemeasure;
        String doublereinforcedinsulation;
        String externalearthfaultloop;
        String earthelectrodresistance;
        String verificationphasesequence;
        String specialinstallation1;
        String connectionverified;
        String switchingoffmechanicalmaintenance;
        String extentinstallationwork;
        String designname;
        String structuralsteel;
        String singlepoledevicesswitching;
        String segregationcircuits;
        String socketoutletsrated;
        String finalcircuitconductors;
        String barriersiprating;
        String selectioncorrecttype;
        String adequacyworkingspace;
        String insulationconductorvisibleoutside;
        String specialinstallation2;
        String conditionserviceahead;
        String protectivebondingconductor;
        String othervalue;
        String alterationinstallation;
        String provisionoverloadundervoltageprotection;
        String adequacycorrecttermination;
        String lowvoltagesocketoutlets;
        String providedfaultprotection;
        String protectivemeasuresshock;
        String cableinstallationmethods;
        String verificationvoltagedrop;
        String earthfaultloop;
        String mainconnectionverified;
        String nominalfrequency;
        String conditionisolater;
        String lightningprotection;
        String existingcomments;
        String mainconductorcsa;
        String conditionservicecable;
        String supplementarybondingconductors;
        String riskassessmentattached;
        String presencelabelsindicate;
        String confirmationsupplypolarity;
        String rcdnotexceeding;
        String ratedcurrentvalue;
        String functionaltestingassemblies;
        String fuseratingsettingvalue;
        String cablescorrectlyerected;
        String measuredze;
        String operationresidualcurrentdevice;
        String safetyelectricalearthing;
        String supplementarybonding;
        String isolatorscircuits;
        String insulationliveparts;
        String conditionmetering;
        String continuity;
        String boardearthelectroderesistance;
        String waterinstallationpipe;
        String ratedtimedelay;
        String deipolarity;
        String numberpoles;
        String pelvsystemsource;
        String shortcircuitcapacity;
        String detailsofpermittedexception;
        String mainconductormaterial;
        String warningnoticemethod;
        String installationfurtherinspected;
        String gasinstallationpipes;
        String testinstrumentsIr;
        String equipmentexternalinfluences;
        String supplyconductorsmaterial;
        String conditiontails;
        String detailsofdepartures;
        String confirmationconductorconnections;
        String rcd;
        String externalloopimpedance;
        String nonsheathedcablesenclosed;
        String rcdquarterlytestnotice;
        String continuityprotectiveconductors;
        String earthingconductorconnection;
        String conditiondistributorearthing;
        String conductormaterial;
        String multifunctional;
        String scheduleadditionalrecords;
        String electricalseparation;
        String conductorcsa;
        String resistanceliveconductorsearth;
        String resistance;
        String provisioncircuitcharts;
        String selvsystemsource;
        String suitabilityenclosure;
        String mobileequipmentcurrentrating;
        String otherservices;
        String typebsvalue;
        // Details values are read only when the record was set (0x40) or a full rebind is due, and
        // only for a non-null record. There is no per-field bit, so any change re-reads every
        // getter. A null record takes the else branch, and because the writing block uses the same
        // 0x200040 guard, every details view is then set to empty text.
        if ((dirtyFlags & 0x200040L) != 0L && details != null) {
            newinstallation = details.getNewinstallation();
            oilinstallationpipes = details.getOilinstallationpipes();
            cablesconcealedwallsmetal = details.getCablesconcealedwallsmetal();
            nominalvoltageuo = details.getNominalvoltageuo();
            maximumdemandloadvalue = details.getMaximumdemandloadvalue();
            accessoriesnotdamagedsecurelyfixed = details.getAccessoriesnotdamagedsecurelyfixed();
            avoidanceheatingaffects = details.getAvoidanceheatingaffects();
            provisionfirebarriers = details.getProvisionfirebarriers();
            cablesconcealedunderfloors = details.getCablesconcealedunderfloors();
            functionalswitchescontrolparts = details.getFunctionalswitchescontrolparts();
            warningnoticenonstandard = details.getWarningnoticenonstandard();
            firefighterswitches = details.getFirefighterswitches();
            periodicinspectiontesting = details.getPeriodicinspectiontesting();
            earthfaultloopimpedance = details.getEarthfaultloopimpedance();
            voltageratingvalue = details.getVoltageratingvalue();
            instructionset = details.getInstructionset();
            currentratingvalue = details.getCurrentratingvalue();
            measuredoperatingtime = details.getMeasuredoperatingtime();
            specialinstallation2outcome = details.getSpecialinstallation2outcome();
            adeqaucyaccessworking = details.getAdeqaucyaccessworking();
            equipmentnotdamagedsecurelyfixed = details.getEquipmentnotdamagedsecurelyfixed();
            specialinstallation1outcome = details.getSpecialinstallation1outcome();
            adequacyconductorcurrent = details.getAdequacyconductorcurrent();
            position = details.getPosition();
            currentusingequipmentposition = details.getCurrentusingequipmentposition();
            supplyconductorcsa = details.getSupplyconductorcsa();
            presencelinkedmain = details.getPresencelinkedmain();
            conductorsidentifiedbycolour = details.getConductorsidentifiedbycolour();
            accessoriescontrolgear = details.getAccessoriescontrolgear();
            adequateparallelsupply = details.getAdequateparallelsupply();
            shaversocketscomplybsen = details.getShaversocketscomplybsen();
            nominalvoltageu = details.getNominalvoltageu();
            installationelectrode = details.getInstallationelectrode();
            conductorscorrectlyconnected = details.getConductorscorrectlyconnected();
            rcdprotectionlvcircuits = details.getRcdprotectionlvcircuits();
            protectionagainstmechanical = details.getProtectionagainstmechanical();
            cablesconcealedwalls = details.getCablesconcealedwalls();
            ratedresidualoperating = details.getRatedresidualoperating();
            insulationresistanceliveconductors = details.getInsulationresistanceliveconductors();
            emergencyswitches = details.getEmergencyswitches();
            maximumdemandunits = details.getMaximumdemandunits();
            installedminimisebuildup = details.getInstalledminimisebuildup();
            adequateswitchedsupply = details.getAdequateswitchedsupply();
            additioninstallation = details.getAdditioninstallation();
            usedprotectivemeasure = details.getUsedprotectivemeasure();
            doublereinforcedinsulation = details.getDoublereinforcedinsulation();
            externalearthfaultloop = details.getExternalearthfaultloop();
            earthelectrodresistance = details.getEarthelectrodresistance();
            verificationphasesequence = details.getVerificationphasesequence();
            specialinstallation1 = details.getSpecialinstallation1();
            connectionverified = details.getConnectionverified();
            switchingoffmechanicalmaintenance = details.getSwitchingoffmechanicalmaintenance();
            extentinstallationwork = details.getExtentinstallationwork();
            designname = details.getDesignname();
            structuralsteel = details.getStructuralsteel();
            singlepoledevicesswitching = details.getSinglepoledevicesswitching();
            segregationcircuits = details.getSegregationcircuits();
            socketoutletsrated = details.getSocketoutletsrated();
            finalcircuitconductors = details.getFinalcircuitconductors();
            barriersiprating = details.getBarriersiprating();
            selectioncorrecttype = details.getSelectioncorrecttype();
            adequacyworkingspace = details.getAdequacyworkingspace();
            insulationconductorvisibleoutside = details.getInsulationconductorvisibleoutside();
            specialinstallation2 = details.getSpecialinstallation2();
            conditionserviceahead = details.getConditionserviceahead();
            protectivebondingconductor = details.getProtectivebondingconductor();
            othervalue = details.getOthervalue();
            alterationinstallation = details.getAlterationinstallation();
            provisionoverloadundervoltageprotection = details.getProvisionoverloadundervoltageprotection();
            adequacycorrecttermination = details.getAdequacycorrecttermination();
            // typebsvalue is read once here but is shown in two views, textView157 and
            // textView158.
            typebsvalue = details.getTypebsvalue();
            lowvoltagesocketoutlets = details.getLowvoltagesocketoutlets();
            providedfaultprotection = details.getProvidedfaultprotection();
            protectivemeasuresshock = details.getProtectivemeasuresshock();
            cableinstallationmethods = details.getCableinstallationmethods();
            verificationvoltagedrop = details.getVerificationvoltagedrop();
            earthfaultloop = details.getEarthfaultloop();
            mainconnectionverified = details.getMainconnectionverified();
            nominalfrequency = details.getNominalfrequency();
            conditionisolater = details.getConditionisolater();
            lightningprotection = details.getLightningprotection();
            existingcomments = details.getExistingcomments();
            mainconductorcsa = details.getMainconductorcsa();
            conditionservicecable = details.getConditionservicecable();
            supplementarybondingconductors = details.getSupplementarybondingconductors();
            riskassessmentattached = details.getRiskassessmentattached();
            presencelabelsindicate = details.getPresencelabelsindicate();
            confirmationsupplypolarity = details.getConfirmationsupplypolarity();
            rcdnotexceeding = details.getRcdnotexceeding();
            ratedcurrentvalue = details.getRatedcurrentvalue();
            functionaltestingassemblies = details.getFunctionaltestingassemblies();
            fuseratingsettingvalue = details.getFuseratingsettingvalue();
            cablescorrectlyerected = details.getCablescorrectlyerected();
            measuredze = details.getMeasuredze();
            operationresidualcurrentdevice = details.getOperationresidualcurrentdevice();
            safetyelectricalearthing = details.getSafetyelectricalearthing();
            supplementarybonding = details.getSupplementarybonding();
            isolatorscircuits = details.getIsolatorscircuits();
            insulationliveparts = details.getInsulationliveparts();
            conditionmetering = details.getConditionmetering();
            continuity = details.getContinuity();
            boardearthelectroderesistance = details.getBoardearthelectroderesistance();
            waterinstallationpipe = details.getWaterinstallationpipe();
            ratedtimedelay = details.getRatedtimedelay();
            deipolarity = details.getDeipolarity();
            numberpoles = details.getNumberpoles();
            pelvsystemsource = details.getPelvsystemsource();
            shortcircuitcapacity = details.getShortcircuitcapacity();
            detailsofpermittedexception = details.getDetailsofpermittedexception();
            mainconductormaterial = details.getMainconductormaterial();
            warningnoticemethod = details.getWarningnoticemethod();
            installationfurtherinspected = details.getInstallationfurtherinspected();
            gasinstallationpipes = details.getGasinstallationpipes();
            testinstrumentsIr = details.getTestinstrumentsIr();
            equipmentexternalinfluences = details.getEquipmentexternalinfluences();
            supplyconductorsmaterial = details.getSupplyconductorsmaterial();
            conditiontails = details.getConditiontails();
            detailsofdepartures = details.getDetailsofdepartures();
            confirmationconductorconnections = details.getConfirmationconductorconnections();
            rcd = details.getRcd();
            externalloopimpedance = details.getExternalloopimpedance();
            nonsheathedcablesenclosed = details.getNonsheathedcablesenclosed();
            rcdquarterlytestnotice = details.getRcdquarterlytestnotice();
            continuityprotectiveconductors = details.getContinuityprotectiveconductors();
            earthingconductorconnection = details.getEarthingconductorconnection();
            conditiondistributorearthing = details.getConditiondistributorearthing();
            conductormaterial = details.getConductormaterial();
            multifunctional = details.getMultifunctional();
            scheduleadditionalrecords = details.getScheduleadditionalrecords();
            electricalseparation = details.getElectricalseparation();
            conductorcsa = details.getConductorcsa();
            resistanceliveconductorsearth = details.getResistanceliveconductorsearth();
            resistance = details.getResistance();
            provisioncircuitcharts = details.getProvisioncircuitcharts();
            selvsystemsource = details.getSelvsystemsource();
            suitabilityenclosure = details.getSuitabilityenclosure();
            mobileequipmentcurrentrating = details.getMobileequipmentcurrentrating();
            otherservices = details.getOtherservices();
            prospectivefault = details.getProspectivefault();
        } else {
            prospectivefault = null;
            newinstallation = null;
            oilinstallationpipes = null;
            cablesconcealedwallsmetal = null;
            nominalvoltageuo = null;
            maximumdemandloadvalue = null;
            accessoriesnotdamagedsecurelyfixed = null;
            avoidanceheatingaffects = null;
            provisionfirebarriers = null;
            cablesconcealedunderfloors = null;
            functionalswitchescontrolparts = null;
            warningnoticenonstandard = null;
            firefighterswitches = null;
            periodicinspectiontesting = null;
            earthfaultloopimpedance = null;
            voltageratingvalue = null;
            instructionset = null;
            currentratingvalue = null;
            measuredoperatingtime = null;
            specialinstallation2outcome = null;
            adeqaucyaccessworking = null;
            equipmentnotdamagedsecurelyfixed = null;
            specialinstallation1outcome = null;
            adequacyconductorcurrent = null;
            position = null;
            currentusingequipmentposition = null;
            supplyconductorcsa = null;
            presencelinkedmain = null;
            conductorsidentifiedbycolour = null;
            accessoriescontrolgear = null;
            adequateparallelsupply = null;
            shaversocketscomplybsen = null;
            nominalvoltageu = null;
            installationelectrode = null;
            conductorscorrectlyconnected = null;
            rcdprotectionlvcircuits = null;
            protectionagainstmechanical = null;
            cablesconcealedwalls = null;
            ratedresidualoperating = null;
            insulationresistanceliveconductors = null;
            emergencyswitches = null;
            maximumdemandunits = null;
            installedminimisebuildup = null;
            adequateswitchedsupply = null;
            additioninstallation = null;
            usedprotectivemeasure = null;
            doublereinforcedinsulation = null;
            externalearthfaultloop = null;
            earthelectrodresistance = null;
            verificationphasesequence = null;
            specialinstallation1 = null;
            connectionverified = null;
            switchingoffmechanicalmaintenance = null;
            extentinstallationwork = null;
            designname = null;
            structuralsteel = null;
            singlepoledevicesswitching = null;
            segregationcircuits = null;
            socketoutletsrated = null;
            finalcircuitconductors = null;
            barriersiprating = null;
            selectioncorrecttype = null;
            adequacyworkingspace = null;
            insulationconductorvisibleoutside = null;
            specialinstallation2 = null;
            conditionserviceahead = null;
            protectivebondingconductor = null;
            othervalue = null;
            alterationinstallation = null;
            provisionoverloadundervoltageprotection = null;
            adequacycorrecttermination = null;
            typebsvalue = null;
            lowvoltagesocketoutlets = null;
            providedfaultprotection = null;
            protectivemeasuresshock = null;
            cableinstallationmethods = null;
            verificationvoltagedrop = null;
            earthfaultloop = null;
            mainconnectionverified = null;
            nominalfrequency = null;
            conditionisolater = null;
            lightningprotection = null;
            existingcomments = null;
            mainconductorcsa = null;
            conditionservicecable = null;
            supplementarybondingconductors = null;
            riskassessmentattached = null;
            presencelabelsindicate = null;
            confirmationsupplypolarity = null;
            rcdnotexceeding = null;
            ratedcurrentvalue = null;
            functionaltestingassemblies = null;
            fuseratingsettingvalue = null;
            cablescorrectlyerected = null;
            measuredze = null;
            operationresidualcurrentdevice = null;
            safetyelectricalearthing = null;
            supplementarybonding = null;
            isolatorscircuits = null;
            insulationliveparts = null;
            conditionmetering = null;
            continuity = null;
            boardearthelectroderesistance = null;
            waterinstallationpipe = null;
            ratedtimedelay = null;
            deipolarity = null;
            numberpoles = null;
            pelvsystemsource = null;
            shortcircuitcapacity = null;
            detailsofpermittedexception = null;
            mainconductormaterial = null;
            warningnoticemethod = null;
            installationfurtherinspected = null;
            gasinstallationpipes = null;
            testinstrumentsIr = null;
            equipmentexternalinfluences = null;
            supplyconductorsmaterial = null;
            conditiontails = null;
            detailsofdepartures = null;
            confirmationconductorconnections = null;
            rcd = null;
            externalloopimpedance = null;
            nonsheathedcablesenclosed = null;
            rcdquarterlytestnotice = null;
            continuityprotectiveconductors = null;
            earthingconductorconnection = null;
            conditiondistributorearthing = null;
            conductormaterial = null;
            multifunctional = null;
            scheduleadditionalrecords = null;
            electricalseparation = null;
            conductorcsa = null;
            resistanceliveconductorsearth = null;
            resistance = null;
            provisioncircuitcharts = null;
            selvsystemsource = null;
            suitabilityenclosure = null;
            mobileequipmentcurrentrating = null;
            otherservices = null;
        }
        // the empty-state layout is hidden and the board views shown once a distribution board exists
        int noBoardVisibility = 0;
        androidx.databinding.ObservableArrayList<DistributionBoardDetails> dbList;
        int boardVisibility;
        // Board data is needed when the board object changed (0x80), its list changed (0x10) or a
        // full rebind is due. The visibility part inside runs only for 0x80 or 0x200000, the bits
        // that can mean a new board object.
        if ((dirtyFlags & 0x200090L) != 0L) {
            // boardDirty keeps only the bits that mean the flag must be re-read; 0x10 alone leaves
            // it zero.
            long boardDirty = dirtyFlags & 0x200080L;
            if (boardDirty != 0L) {
                // safeUnbox turns a null Boolean into false, so a missing board object and a board
                // object whose flag is null both count as having no board. Example: boardList null
                // gives hasDistributionBoard false, boardVisibility GONE and noBoardVisibility 0,
                // which is View.VISIBLE.
                boolean hasDistributionBoard = safeUnbox(boardList != null ? boardList.getHasDistributionBoard() : null);
                if (boardDirty != 0L) {
                    if (hasDistributionBoard) {
                        dirtyFlags |= 0x800000L | 0x2000000L;
                    } else {
                        dirtyFlags |= 0x400000L | 0x1000000L;
                    }
                }
                // Only VISIBLE and GONE reach the views from this branch, and the two values are
                // always opposite: VISIBLE for the board views with GONE for the other layout when
                // the flag is true, and the reverse when it is false.
                boardVisibility = hasDistributionBoard ? View.VISIBLE : View.GONE;
                if (hasDistributionBoard) {
                    noBoardVisibility = View.GONE;
                }
            } else {
                // Used when only the list bit 0x10 is set; this 0 is never written to a view,
                // because the visibility block is guarded by 0x200080.
                boardVisibility = 0;
            }
            // db_list is read straight from the field, not through a getter; a null board object
            // gives a null list.
            if (boardList != null) {
                dbList = boardList.db_list;
            } else {
                dbList = null;
            }
            // Re-registers slot 4 on whichever list the board object holds now, so adds and
            // removes on that list come back through distributionBoardListChanged. Passing null
            // drops any earlier list registration.
            updateRegistration(4, dbList);
        } else {
            // Block skipped: none of the three board values is used, since every view that takes
            // one is guarded by a mask inside 0x200090.
            dbList = null;
            noBoardVisibility = 0;
            boardVisibility = 0;
        }
        // Written under the same 0x200040 mask used for the read, so these locals always hold this
        // pass's getter results, or null for a null record, when they are used.
        if ((dirtyFlags & 0x200040L) != 0L) {
            // TextViewBindingAdapter.setText leaves a view untouched when the new text equals what
            // it already shows, which keeps the cursor and selection of an edit text when a pass
            // repeats the same value.
            TextViewBindingAdapter.setText(this.button1, accessoriescontrolgear);
            TextViewBindingAdapter.setText(this.button2, accessoriesnotdamagedsecurelyfixed);
            TextViewBindingAdapter.setText(this.button4, additioninstallation);
            TextViewBindingAdapter.setText(this.button6, adeqaucyaccessworking);
            TextViewBindingAdapter.setText(this.button7, adequacyconductorcurrent);
            TextViewBindingAdapter.setText(this.button8, adequacycorrecttermination);
            TextViewBindingAdapter.setText(this.button9, adequacyworkingspace);
            TextViewBindingAdapter.setText(this.button10, adequateparallelsupply);
            TextViewBindingAdapter.setText(this.button11, adequateswitchedsupply);
            TextViewBindingAdapter.setText(this.button12, alterationinstallation);
            TextViewBindingAdapter.setText(this.button13, avoidanceheatingaffects);
            TextViewBindingAdapter.setText(this.button14, barriersiprating);
            // The binding is one-way: typed text in these edit texts is not written back to the
            // record by this class, and the next pass with 0x40 or 0x200000 replaces it with the
            // record's value.
            TextViewBindingAdapter.setText(this.editText15, boardearthelectroderesistance);
            TextViewBindingAdapter.setText(this.button16, cablesconcealedunderfloors);
            TextViewBindingAdapter.setText(this.button17, cableinstallationmethods);
            TextViewBindingAdapter.setText(this.button18, cablesconcealedwalls);
            TextViewBindingAdapter.setText(this.button19, cablesconcealedwallsmetal);
            TextViewBindingAdapter.setText(this.button20, cablescorrectlyerected);
            // textView21 shows the existing comments value and, through click case 7, also opens
            // the list screen for the model's existinginstallation field.
            TextViewBindingAdapter.setText(this.textView21, existingcomments);
            TextViewBindingAdapter.setText(this.button22, conditiondistributorearthing);
            TextViewBindingAdapter.setText(this.button23, conditionisolater);
            TextViewBindingAdapter.setText(this.button24, conditionmetering);
            TextViewBindingAdapter.setText(this.button25, conditionserviceahead);
            TextViewBindingAdapter.setText(this.button26, conditionservicecable);
            TextViewBindingAdapter.setText(this.button27, conditiontails);
            TextViewBindingAdapter.setText(this.editText28, conductorcsa);
            TextViewBindingAdapter.setText(this.textView29, conductormaterial);
            TextViewBindingAdapter.setText(this.button30, conductorscorrectlyconnected);
            TextViewBindingAdapter.setText(this.button31, conductorsidentifiedbycolour);
            TextViewBindingAdapter.setText(this.button32, confirmationconductorconnections);
            TextViewBindingAdapter.setText(this.button33, confirmationsupplypolarity);
            TextViewBindingAdapter.setText(this.button34, connectionverified);
            TextViewBindingAdapter.setText(this.button35, continuityprotectiveconductors);
            TextViewBindingAdapter.setText(this.editText36, continuity);
            TextViewBindingAdapter.setText(this.editText37, currentratingvalue);
            TextViewBindingAdapter.setText(this.button38, currentusingequipmentposition);
            TextViewBindingAdapter.setText(this.button40, deipolarity);
            TextViewBindingAdapter.setText(this.editText42, designname);
            TextViewBindingAdapter.setText(this.textView45, detailsofdepartures);
            TextViewBindingAdapter.setText(this.textView46, detailsofpermittedexception);
            TextViewBindingAdapter.setText(this.button52, doublereinforcedinsulation);
            TextViewBindingAdapter.setText(this.button53, earthelectrodresistance);
            TextViewBindingAdapter.setText(this.button54, earthfaultloopimpedance);
            TextViewBindingAdapter.setText(this.editText55, earthfaultloop);
            TextViewBindingAdapter.setText(this.button56, earthingconductorconnection);
            TextViewBindingAdapter.setText(this.button57, electricalseparation);
            TextViewBindingAdapter.setText(this.button58, emergencyswitches);
            TextViewBindingAdapter.setText(this.button60, equipmentexternalinfluences);
            TextViewBindingAdapter.setText(this.button61, equipmentnotdamagedsecurelyfixed);
            TextViewBindingAdapter.setText(this.textView62, extentinstallationwork);
            TextViewBindingAdapter.setText(this.button63, externalearthfaultloop);
            TextViewBindingAdapter.setText(this.editText64, externalloopimpedance);
            TextViewBindingAdapter.setText(this.button65, finalcircuitconductors);
            TextViewBindingAdapter.setText(this.button66, firefighterswitches);
            TextViewBindingAdapter.setText(this.button67, functionalswitchescontrolparts);
            TextViewBindingAdapter.setText(this.button68, functionaltestingassemblies);
            TextViewBindingAdapter.setText(this.editText69, fuseratingsettingvalue);
            TextViewBindingAdapter.setText(this.button70, gasinstallationpipes);
            TextViewBindingAdapter.setText(this.button73, installationelectrode);
            TextViewBindingAdapter.setText(this.editText74, installationfurtherinspected);
            TextViewBindingAdapter.setText(this.button75, installedminimisebuildup);
            TextViewBindingAdapter.setText(this.textView76, instructionset);
            TextViewBindingAdapter.setText(this.button77, insulationconductorvisibleoutside);
            TextViewBindingAdapter.setText(this.button78, insulationliveparts);
            TextViewBindingAdapter.setText(this.button79, insulationresistanceliveconductors);
            TextViewBindingAdapter.setText(this.editText80, testinstrumentsIr);
            TextViewBindingAdapter.setText(this.button81, isolatorscircuits);
            TextViewBindingAdapter.setText(this.button82, lightningprotection);
            TextViewBindingAdapter.setText(this.button84, lowvoltagesocketoutlets);
            TextViewBindingAdapter.setText(this.editText85, mainconductorcsa);
            TextViewBindingAdapter.setText(this.textView86, mainconductormaterial);
            TextViewBindingAdapter.setText(this.button87, mainconnectionverified);
            TextViewBindingAdapter.setText(this.editText88, maximumdemandloadvalue);
            TextViewBindingAdapter.setText(this.textView89, maximumdemandunits);
            TextViewBindingAdapter.setText(this.editText90, measuredoperatingtime);
            TextViewBindingAdapter.setText(this.editText91, measuredze);
            TextViewBindingAdapter.setText(this.button93, mobileequipmentcurrentrating);
            TextViewBindingAdapter.setText(this.editText94, multifunctional);
            TextViewBindingAdapter.setText(this.button95, newinstallation);
            TextViewBindingAdapter.setText(this.editText96, nominalfrequency);
            TextViewBindingAdapter.setText(this.editText97, nominalvoltageu);
            TextViewBindingAdapter.setText(this.editText98, nominalvoltageuo);
            TextViewBindingAdapter.setText(this.button99, nonsheathedcablesenclosed);
            TextViewBindingAdapter.setText(this.editText100, numberpoles);
            TextViewBindingAdapter.setText(this.button101, oilinstallationpipes);
            TextViewBindingAdapter.setText(this.button104, operationresidualcurrentdevice);
            TextViewBindingAdapter.setText(this.editText105, otherservices);
            TextViewBindingAdapter.setText(this.editText106, othervalue);
            TextViewBindingAdapter.setText(this.button107, pelvsystemsource);
            TextViewBindingAdapter.setText(this.button108, periodicinspectiontesting);
            TextViewBindingAdapter.setText(this.editText109, position);
            TextViewBindingAdapter.setText(this.button110, presencelabelsindicate);
            TextViewBindingAdapter.setText(this.button111, presencelinkedmain);
            TextViewBindingAdapter.setText(this.editText112, prospectivefault);
            TextViewBindingAdapter.setText(this.button113, protectionagainstmechanical);
            TextViewBindingAdapter.setText(this.button114, protectivebondingconductor);
            TextViewBindingAdapter.setText(this.textView115, protectivemeasuresshock);
            TextViewBindingAdapter.setText(this.button116, providedfaultprotection);
            TextViewBindingAdapter.setText(this.button117, provisioncircuitcharts);
            TextViewBindingAdapter.setText(this.button118, provisionfirebarriers);
            TextViewBindingAdapter.setText(this.button119, provisionoverloadundervoltageprotection);
            TextViewBindingAdapter.setText(this.textView120, ratedcurrentvalue);
            TextViewBindingAdapter.setText(this.editText121, ratedresidualoperating);
            TextViewBindingAdapter.setText(this.editText122, ratedtimedelay);
            TextViewBindingAdapter.setText(this.button123, rcdnotexceeding);
            TextViewBindingAdapter.setText(this.button124, rcdprotectionlvcircuits);
            TextViewBindingAdapter.setText(this.button125, rcdquarterlytestnotice);
            TextViewBindingAdapter.setText(this.editText126, rcd);
            TextViewBindingAdapter.setText(this.editText127, resistance);
            TextViewBindingAdapter.setText(this.button128, resistanceliveconductorsearth);
            TextViewBindingAdapter.setText(this.button129, riskassessmentattached);
            TextViewBindingAdapter.setText(this.button130, safetyelectricalearthing);
            TextViewBindingAdapter.setText(this.editText131, scheduleadditionalrecords);
            TextViewBindingAdapter.setText(this.button133, segregationcircuits);
            TextViewBindingAdapter.setText(this.button134, selectioncorrecttype);
            TextViewBindingAdapter.setText(this.button135, selvsystemsource);
            TextViewBindingAdapter.setText(this.button136, shaversocketscomplybsen);
            TextViewBindingAdapter.setText(this.editText137, shortcircuitcapacity);
            TextViewBindingAdapter.setText(this.button138, singlepoledevicesswitching);
            TextViewBindingAdapter.setText(this.button139, socketoutletsrated);
            TextViewBindingAdapter.setText(this.editText140, specialinstallation1);
            TextViewBindingAdapter.setText(this.button141, specialinstallation1outcome);
            TextViewBindingAdapter.setText(this.editText142, specialinstallation2);
            TextViewBindingAdapter.setText(this.button143, specialinstallation2outcome);
            TextViewBindingAdapter.setText(this.button144, structuralsteel);
            TextViewBindingAdapter.setText(this.button145, suitabilityenclosure);
            TextViewBindingAdapter.setText(this.button146, supplementarybonding);
            TextViewBindingAdapter.setText(this.button147, supplementarybondingconductors);
            TextViewBindingAdapter.setText(this.editText148, supplyconductorcsa);
            TextViewBindingAdapter.setText(this.textView149, supplyconductorsmaterial);
            TextViewBindingAdapter.setText(this.button150, switchingoffmechanicalmaintenance);
            // textView157 and textView158 show the same typebsvalue, but clicks on them go to
            // different cases: 27 passes rcdtypebs and 18 passes deibs.
            TextViewBindingAdapter.setText(this.textView157, typebsvalue);
            TextViewBindingAdapter.setText(this.textView158, typebsvalue);
            TextViewBindingAdapter.setText(this.button160, usedprotectivemeasure);
            TextViewBindingAdapter.setText(this.button161, verificationphasesequence);
            TextViewBindingAdapter.setText(this.button162, verificationvoltagedrop);
            TextViewBindingAdapter.setText(this.editText164, voltageratingvalue);
            TextViewBindingAdapter.setText(this.button165, warningnoticemethod);
            TextViewBindingAdapter.setText(this.button166, warningnoticenonstandard);
            TextViewBindingAdapter.setText(this.button167, waterinstallationpipe);
        }
        // Listeners are attached only on a full rebind, which happens at construction through
        // invalidateAll. They never depend on bound data, because each click reads mDeiviewmodel
        // when it happens.
        if ((dirtyFlags & 0x200000L) != 0L) {
            // View numbering and listener numbering are unrelated: button1 gets listener 104, and
            // button95 gets listener 1. The view-to-case map can only be read from this block, so
            // it is the place to check when tracing a click.
            this.button1.setOnClickListener(mCallback104);
            this.button2.setOnClickListener(mCallback85);
            // The floating add button gets listener 120, whose case asks the view model to add a
            // distribution board without passing the view.
            this.floatingAddButton.setOnClickListener(mCallback120);
            this.button4.setOnClickListener(mCallback2);
            this.button6.setOnClickListener(mCallback59);
            this.button7.setOnClickListener(mCallback73);
            this.button8.setOnClickListener(mCallback81);
            this.button9.setOnClickListener(mCallback97);
            this.button10.setOnClickListener(mCallback45);
            this.button11.setOnClickListener(mCallback44);
            this.button12.setOnClickListener(mCallback3);
            this.button13.setOnClickListener(mCallback65);
            this.button14.setOnClickListener(mCallback52);
            this.button16.setOnClickListener(mCallback74);
            this.button17.setOnClickListener(mCallback79);
            this.button18.setOnClickListener(mCallback88);
            this.button19.setOnClickListener(mCallback89);
            this.button20.setOnClickListener(mCallback76);
            // Text views that open list screens get their listeners here as well, for example
            // textView21 with listener 7 and textView159 with listener 22.
            this.textView21.setOnClickListener(mCallback7);
            this.button22.setOnClickListener(mCallback40);
            this.button23.setOnClickListener(mCallback43);
            this.button24.setOnClickListener(mCallback42);
            this.button25.setOnClickListener(mCallback39);
            this.button26.setOnClickListener(mCallback38);
            this.button27.setOnClickListener(mCallback41);
            this.textView29.setOnClickListener(mCallback29);
            this.button30.setOnClickListener(mCallback82);
            this.button31.setOnClickListener(mCallback80);
            this.button32.setOnClickListener(mCallback64);
            this.button33.setOnClickListener(mCallback17);
            this.button34.setOnClickListener(mCallback30);
            this.button35.setOnClickListener(mCallback110);
            this.button38.setOnClickListener(mCallback105);
            this.button40.setOnClickListener(mCallback114);
            this.textView43.setOnClickListener(mCallback9);
            this.textView45.setOnClickListener(mCallback5);
            this.textView46.setOnClickListener(mCallback6);
            this.button51.setOnClickListener(mCallback20);
            this.button52.setOnClickListener(mCallback57);
            this.button53.setOnClickListener(mCallback109);
            this.button54.setOnClickListener(mCallback115);
            this.button56.setOnClickListener(mCallback47);
            this.button57.setOnClickListener(mCallback58);
            this.button58.setOnClickListener(mCallback91);
            this.button60.setOnClickListener(mCallback103);
            this.button61.setOnClickListener(mCallback94);
            this.textView62.setOnClickListener(mCallback4);
            this.button63.setOnClickListener(mCallback108);
            this.button65.setOnClickListener(mCallback111);
            this.button66.setOnClickListener(mCallback93);
            this.button67.setOnClickListener(mCallback92);
            this.button68.setOnClickListener(mCallback118);
            this.button70.setOnClickListener(mCallback34);
            this.button72.setOnClickListener(mCallback21);
            this.button73.setOnClickListener(mCallback46);
            this.button75.setOnClickListener(mCallback96);
            // textView76, which shows the instruction set value, gets listener 121, whose case
            // calls instrumentsetClick.
            this.textView76.setOnClickListener(mCallback121);
            this.button77.setOnClickListener(mCallback83);
            this.button78.setOnClickListener(mCallback51);
            this.button79.setOnClickListener(mCallback112);
            this.button81.setOnClickListener(mCallback61);
            this.button82.setOnClickListener(mCallback36);
            this.textView83.setOnClickListener(mCallback23);
            this.button84.setOnClickListener(mCallback102);
            this.textView86.setOnClickListener(mCallback31);
            this.button87.setOnClickListener(mCallback32);
            this.textView89.setOnClickListener(mCallback26);
            this.textView92.setOnClickListener(mCallback24);
            this.button93.setOnClickListener(mCallback87);
            this.button95.setOnClickListener(mCallback1);
            this.button99.setOnClickListener(mCallback78);
            this.button101.setOnClickListener(mCallback35);
            this.button102.setOnClickListener(mCallback14);
            this.button103.setOnClickListener(mCallback13);
            this.button104.setOnClickListener(mCallback117);
            this.button107.setOnClickListener(mCallback56);
            this.button108.setOnClickListener(mCallback69);
            this.button110.setOnClickListener(mCallback72);
            this.button111.setOnClickListener(mCallback60);
            this.button113.setOnClickListener(mCallback63);
            this.button114.setOnClickListener(mCallback48);
            this.textView115.setOnClickListener(mCallback25);
            this.button116.setOnClickListener(mCallback50);
            this.button117.setOnClickListener(mCallback67);
            this.button118.setOnClickListener(mCallback77);
            this.button119.setOnClickListener(mCallback95);
            this.textView120.setOnClickListener(mCallback19);
            this.button123.setOnClickListener(mCallback53);
            this.button124.setOnClickListener(mCallback98);
            this.button125.setOnClickListener(mCallback70);
            this.button128.setOnClickListener(mCallback113);
            this.button129.setOnClickListener(mCallback8);
            this.button130.setOnClickListener(mCallback49);
            this.button133.setOnClickListener(mCallback75);
            this.button134.setOnClickListener(mCallback66);
            this.button135.setOnClickListener(mCallback55);
            this.button136.setOnClickListener(mCallback100);
            this.button138.setOnClickListener(mCallback84);
            this.button139.setOnClickListener(mCallback86);
            this.button141.setOnClickListener(mCallback106);
            this.button143.setOnClickListener(mCallback107);
            this.button144.setOnClickListener(mCallback37);
            this.button145.setOnClickListener(mCallback62);
            this.button146.setOnClickListener(mCallback54);
            this.button147.setOnClickListener(mCallback101);
            this.textView149.setOnClickListener(mCallback28);
            this.button150.setOnClickListener(mCallback90);
            this.button151.setOnClickListener(mCallback16);
            this.button152.setOnClickListener(mCallback15);
            this.button153.setOnClickListener(mCallback11);
            this.button154.setOnClickListener(mCallback10);
            this.button156.setOnClickListener(mCallback12);
            this.textView157.setOnClickListener(mCallback27);
            this.textView158.setOnClickListener(mCallback18);
            this.textView159.setOnClickListener(mCallback22);
            this.button160.setOnClickListener(mCallback99);
            this.button161.setOnClickListener(mCallback116);
            this.button162.setOnClickListener(mCallback119);
            this.button165.setOnClickListener(mCallback68);
            this.button166.setOnClickListener(mCallback71);
            this.button167.setOnClickListener(mCallback33);
        }
        // The sign date view uses mask 0x200101, the same as its read, so it updates on a new
        // model, on its designed_signdate property (fieldId 19) or on a full rebind.
        if ((dirtyFlags & 0x200101L) != 0L) {
            TextViewBindingAdapter.setText(this.textView41, designedSigndate);
        }
        // Visibility uses 0x200080 rather than 0x200090, matching the branch that actually
        // computed the two values; with only 0x10 set, both values would be 0 (VISIBLE) and both
        // layouts would show at once.
        if ((dirtyFlags & 0x200080L) != 0L) {
            // linearLayout48 always gets the opposite of what linearLayout49 and textView71 get.
            this.linearLayout48.setVisibility(noBoardVisibility);
            this.linearLayout49.setVisibility(boardVisibility);
            this.textView71.setVisibility(boardVisibility);
        }
        if ((dirtyFlags & 0x200090L) != 0L) {
            // Hands the list view the current db_list, or null when there is no board object;
            // DistributionBoardList.bindList decides how the ListView shows it. This runs whenever
            // the list contents, the board object or a full rebind is pending.
            DistributionBoardList.bindList(this.listView, dbList);
        }
        // Each remaining view model property has its own guard built from its bit, the model bit
        // 0x1 and 0x200000. Example: distributorsfacility uses 0x210001, so a change to tt (0x800)
        // leaves button51 alone.
        if ((dirtyFlags & 0x210001L) != 0L) {
            TextViewBindingAdapter.setText(this.button51, distributorsfacility);
        }
        if ((dirtyFlags & 0x220001L) != 0L) {
            // installationearthelectrode (bit 0x20000) feeds button72, whose click goes to
            // installationClickButton through case 21.
            TextViewBindingAdapter.setText(this.button72, installationearthelectrode);
        }
        if ((dirtyFlags & 0x280001L) != 0L) {
            // location (bit 0x80000) feeds textView83, whose click opens the list screen for
            // boartdlocation through case 23.
            TextViewBindingAdapter.setText(this.textView83, location);
        }
        if ((0x300001L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.textView92, methodofmeasurement);
        }
        if ((dirtyFlags & 0x202001L) != 0L) {
            // The four phase-wire properties each feed the button that also takes their own click
            // case: button102 (case 14), button103 (case 13), button151 (case 16) and button152
            // (case 15).
            TextViewBindingAdapter.setText(this.button102, onephasethreewire);
        }
        if ((dirtyFlags & 0x201001L) != 0L) {
            TextViewBindingAdapter.setText(this.button103, onephasetwowire);
        }
        if ((dirtyFlags & 0x208001L) != 0L) {
            TextViewBindingAdapter.setText(this.button151, threephasefourwire);
        }
        if ((0x204001L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.button152, threephasethreewire);
        }
        if ((dirtyFlags & 0x200401L) != 0L) {
            // The three earthing properties work the same way: tncs on button153 (case 11), tns on
            // button154 (case 10) and tt on button156 (case 12), each with bit, 0x1 and 0x200000
            // in its mask.
            TextViewBindingAdapter.setText(this.button153, tncs);
        }
        if ((0x200201L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.button154, tns);
        }
        if ((dirtyFlags & 0x200801L) != 0L) {
            TextViewBindingAdapter.setText(this.button156, tt);
        }
        if ((dirtyFlags & 0x240001L) != 0L) {
            // typecomments (bit 0x40000) feeds textView159; clicking that view opens the deitype
            // list screen through case 22.
            TextViewBindingAdapter.setText(this.textView159, typecomments);
        }
        // Child bindings run last in every pass, after this binding's own views, whether or not
        // any of the bits 0x2 to 0x20 was set.
        ViewDataBinding.executeBindingsOn(toolbarBinding);
        ViewDataBinding.executeBindingsOn(addressView);
        ViewDataBinding.executeBindingsOn(customerSignatureBinding);
        ViewDataBinding.executeBindingsOn(engineerSignatureBinding);
    }
    // callback impls
    @Override
    public final void onViewClick(int sourceId , View callbackArg_0) {
        // Maps a click from listener number sourceId to a view model handler. Most numbers go to
        // genericButtonClick with the clicked view; others open a list screen with a field of the
        // model, pick an installation, earthing or phase type, or call handlers that take no view
        // at all.
        switch(sourceId) {
            // Every case follows one pattern. It reads mDeiviewmodel into a local once, checks it,
            // and calls the handler on that same local. A model set to null between the check and
            // the call cannot cause a NullPointerException. A click while no model is set does
            // nothing.
            case 1: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 1 comes from button95 (new installation); cases 2 and 3, from button4
                    // and button12, call the matching addition and alteration handlers, each also
                    // receiving the clicked view.
                    deiViewModel.newInstallationButtonClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.additionInstallationButtonClick(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.alterationInstallationButtonClick(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Cases 4 to 7 share defaultListScreenOnClick and differ only in the model
                    // field passed first: extendofinstallation for textView62, departurefrombs for
                    // textView45, permittedexception for textView46 and existinginstallation for
                    // textView21. The field is read from the same local model that passed the null
                    // check.
                    deiViewModel.defaultListScreenOnClick(deiViewModel.extendofinstallation, callbackArg_0);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.departurefrombs, callbackArg_0);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.permittedexception, callbackArg_0);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.existinginstallation, callbackArg_0);
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 8, from button129, whose text is the risk assessment value, has its own
                    // handler instead of genericButtonClick.
                    deiViewModel.riskassessmentButtonClick(callbackArg_0);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 9, from textView43, does not pass the clicked view; clearDesignSign
                    // takes no arguments. textView43 itself receives no text from this binding.
                    deiViewModel.clearDesignSign();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Cases 10 to 16 come from button154, button153, button156, button103,
                    // button102, button152 and button151, the views that show tns, tncs, tt and
                    // the four phase-wire properties; each has its own handler on the model.
                    deiViewModel.tnsButtonClick(callbackArg_0);
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.tncsButtonClick(callbackArg_0);
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.ttButtonClick(callbackArg_0);
                }
                break;
            }
            case 13: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.onephasetwowireButtonClick(callbackArg_0);
                }
                break;
            }
            case 14: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.onephasethreewireButtonClick(callbackArg_0);
                }
                break;
            }
            case 15: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.threephasethreewireButtonClick(callbackArg_0);
                }
                break;
            }
            case 16: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.threephasefourwireButtonClick(callbackArg_0);
                }
                break;
            }
            case 17: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 17, from button33, is the first of many cases that go to
                    // genericButtonClick with the clicked view. The handler receives no case
                    // number, so the clicked view is the only thing that tells it which button was
                    // pressed.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 18: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 18 (textView158) passes deibs and case 19 (textView120, which shows the
                    // rated current value) passes ratedcurrent.
                    deiViewModel.defaultListScreenOnClick(deiViewModel.deibs, callbackArg_0);
                }
                break;
            }
            case 19: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.ratedcurrent, callbackArg_0);
                }
                break;
            }
            case 20: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 20, from button51, whose text is the distributors facility value, has
                    // its own handler; case 21, from button72, calls installationClickButton.
                    deiViewModel.distributorsfacilityButtonClick(callbackArg_0);
                }
                break;
            }
            case 21: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.installationClickButton(callbackArg_0);
                }
                break;
            }
            case 22: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Cases 22 to 29 and 31 again use defaultListScreenOnClick, passing deitype
                    // (textView159), boartdlocation (textView83), methodofmeasurementfieldid
                    // (textView92), measureselectrickshock (textView115), maximumdemandunits
                    // (textView89), rcdtypebs (textView157), rcdsupplyconductormaterial
                    // (textView149), earthingconductor (textView29) and condingconductors
                    // (textView86).
                    deiViewModel.defaultListScreenOnClick(deiViewModel.deitype, callbackArg_0);
                }
                break;
            }
            case 23: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.boartdlocation, callbackArg_0);
                }
                break;
            }
            case 24: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.methodofmeasurementfieldid, callbackArg_0);
                }
                break;
            }
            case 25: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.measureselectrickshock, callbackArg_0);
                }
                break;
            }
            case 26: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.maximumdemandunits, callbackArg_0);
                }
                break;
            }
            case 27: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.rcdtypebs, callbackArg_0);
                }
                break;
            }
            case 28: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.rcdsupplyconductormaterial, callbackArg_0);
                }
                break;
            }
            case 29: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.earthingconductor, callbackArg_0);
                }
                break;
            }
            case 30: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 30, from button34, breaks the run of list screens and goes to
                    // genericButtonClick, as do cases 32 to 105 and 108 to 119.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 31: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.defaultListScreenOnClick(deiViewModel.condingconductors, callbackArg_0);
                }
                break;
            }
            case 32: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 33: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 34: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 35: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 36: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 36 comes from button82, whose text is the lightning protection value
                    // from the details record; new text reaches button82 only through a later pass
                    // with 0x40 or 0x200000.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 37: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 38: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 39: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 40: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 41: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 42: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 43: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 44: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 45: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 45 comes from button10, which shows the parallel supply value; case 44
                    // beside it comes from button11.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 46: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 47: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 48: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 49: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 50: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 51: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 52: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 53: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 54: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 55: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 56: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 56 comes from button107, which shows the PELV source value; like the
                    // other generic cases, it passes only the view.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 57: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 58: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 59: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 60: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 61: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 62: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 63: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 64: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 65: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 66: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 67: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 68: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 69: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 69 comes from button108, which shows the periodic inspection value.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 70: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 71: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 72: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 73: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 74: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 75: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 76: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 77: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 78: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 79: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 80: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 81: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 82: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 83: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 83 comes from button77, which shows the insulation-visible-outside
                    // value.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 84: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 85: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 86: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 87: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 88: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 89: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 90: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 91: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 92: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 93: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 94: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 95: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 95 comes from button119, which shows the overload and undervoltage
                    // protection value.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 96: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 97: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 98: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 99: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 100: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 101: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 102: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 103: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 104: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 104 comes from button1, the first view in the superclass field order,
                    // which shows the accessories and control gear value.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 105: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 106: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Cases 106 and 107, from button141 and button143, are the two that call
                    // specialClickButton; those buttons show the two special installation outcome
                    // values.
                    deiViewModel.specialClickButton(callbackArg_0);
                }
                break;
            }
            case 107: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.specialClickButton(callbackArg_0);
                }
                break;
            }
            case 108: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 109: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 110: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 111: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 112: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 113: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 114: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 114 comes from button40, which shows the polarity value from the
                    // details record.
                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 115: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 116: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 117: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 118: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 119: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    deiViewModel.genericButtonClick(callbackArg_0);
                }
                break;
            }
            case 120: {
                // localize variables for thread safety
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 120, from the floating add button, calls addDBButtonClick without the
                    // view. The board list only refreshes here when the model changes the
                    // registered db_list or the board object is set again.
                    deiViewModel.addDBButtonClick();
                }
                break;
            }
            case 121: {
                // localize variables for thread safety
                // deiViewModel != null
                boolean deiViewModelJavaLangObjectNull = false;
                // deiViewModel
                CertificateDEIViewModel deiViewModel = mDeiviewmodel;



                deiViewModelJavaLangObjectNull = (deiViewModel) != (null);
                if (deiViewModelJavaLangObjectNull) {


                    // Case 121, from textView76, is the last numbered listener and passes the view
                    // to instrumentsetClick.
                    deiViewModel.instrumentsetClick(callbackArg_0);
                }
                break;
            }
            // Numbers with no case, such as 0 or any number above 121, are ignored. A new listener
            // needs both a field built with a fresh number and a matching case here.
            default:
                break;
        }
    }

  /**
   * Sets a variable by BR id rather than through a typed setter; each known id forwards to its
   * setter, which stores the value, marks the matching dirty bit and requests a rebind.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Starts true and is cleared only in the final else, so the caller learns whether this layout
    // declares the variable.
    boolean variableSet = true;
    if (com.alnodor.v4.BR.deidistributionboardobject == variableId) {
      // The cast throws ClassCastException when the value has the wrong type; null passes the cast
      // and reaches the setter, which stores it and marks the bit as for any other value.
      setDeidistributionboardobject((com.alnodor.v4.common.certificates.models.DistributionBoardList) variable);
    }
    else if (com.alnodor.v4.BR.deiobject == variableId) {
      setDeiobject((com.alnodor.v4.common.certificates.models.CertificateDEIDetails) variable);
    }
    else if (com.alnodor.v4.BR.deiviewmodel == variableId) {
      setDeiviewmodel((com.alnodor.v4.common.certificates.models.CertificateDEIViewModel) variable);
    }
    else {
      // An unknown id leaves every field unchanged, including mDirtyFlags, and requests no rebind.
      variableSet = false;
    }
    return variableSet;
  }
}
