/*
 * Binds the PAT test results add/edit layout: it shows the text of a CertificatePATDetails object
 * in the layout's buttons, inputs and labels, and sends clicks on eighteen of those views to a
 * CertificatePATTestViewmodel. The object and the view model are set through setPattestObject and
 * setPattestviewmodel, or through setVariable. Each setter sets a bit in dirtyFlags and asks for a
 * rebind. executeBindings later reads and clears those bits, then copies the object's getters into
 * the views. Each click listener carries a numeric source id back into onViewClick, which picks
 * the view model method by that id, and the view model is also observed so its change
 * notifications mark the binding dirty.
 */
package com.alnodor.v4.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.alnodor.v4.R;
import com.alnodor.v4.common.certificates.models.CertificatePATDetails;
import com.alnodor.v4.common.certificates.models.CertificatePATTestViewmodel;
import com.alnodor.v4.generated.callback.OnClickListener;

/**
 * Implements OnClickListener.Listener so each of the eighteen listener objects built in the
 * constructor calls back into onViewClick with its own source id.
 */
public class CertificatepatTestresultsAddeditBindingImpl extends CertificatepatTestresultsAddeditBinding implements OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views without binding expressions (the toolbar and the scroll view) to their
     * slots in the bindings array, so mapBindings can find them by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The layout's root, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Each listener's number is its source id in onViewClick; executeBindings decides which view
     * gets which one, for example clickListener18 goes on titleText.
     */
    @NonNull
    private final View.OnClickListener clickListener12;
    @NonNull
    private final View.OnClickListener clickListener8;
    @NonNull
    private final View.OnClickListener clickListener16;
    @NonNull
    private final View.OnClickListener clickListener3;
    @NonNull
    private final View.OnClickListener clickListener13;
    @NonNull
    private final View.OnClickListener clickListener9;
    @NonNull
    private final View.OnClickListener clickListener6;
    @NonNull
    private final View.OnClickListener clickListener2;
    @NonNull
    private final View.OnClickListener clickListener14;
    @NonNull
    private final View.OnClickListener clickListener10;
    @NonNull
    private final View.OnClickListener clickListener18;
    @NonNull
    private final View.OnClickListener clickListener5;
    @NonNull
    private final View.OnClickListener clickListener1;
    @NonNull
    private final View.OnClickListener clickListener17;
    @NonNull
    private final View.OnClickListener clickListener11;
    @NonNull
    private final View.OnClickListener clickListener7;
    @NonNull
    private final View.OnClickListener clickListener15;
    @NonNull
    private final View.OnClickListener clickListener4;
    /**
     * Bit 0x1 means the view model was set or changed, 0x2 means the pattest object was set, and
     * 0x4 means a full rebind; all reads and writes happen under synchronized(this) because
     * setters and the binding pass may run on different threads.
     */
    private long dirtyFlags;

    static {
        // A null sIncludes is passed to mapBindings below so no included layouts are looked up.
        sIncludes = null;
        final SparseIntArray viewsWithIds = new SparseIntArray();
        sViewsWithIds = viewsWithIds;
        // Slots 29 and 30 are the last two of the 31 slots, after the root at 0 and the bound
        // views at 1 to 28.
        viewsWithIds.put(R.id.patTest_addedit_toolbar, 29);
        viewsWithIds.put(com.github.paolorotolo.appintro.R.id.scrollView, 30);
    }

    public CertificatepatTestresultsAddeditBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings walks the view tree under root and fills a 31-slot array that the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, CertificatepatTestresultsAddeditBindingImpl.sIncludes, CertificatepatTestresultsAddeditBindingImpl.sViewsWithIds));
    }

    private CertificatepatTestresultsAddeditBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, @Nullable final Object[] bindings) {
        // The 1 is the number of observed fields (the view model, at local field 0); the casts
        // must follow the base constructor's parameter order, so slot 28 is titleText, 17 is
        // firstTestButton, and so on.
        super(bindingComponent, root, 1, (TextView) bindings[28], (Button) bindings[17], (EditText) bindings[18], (Toolbar) bindings[29], (Button) bindings[3], (EditText) bindings[4], (TextView) bindings[27], (Button) bindings[13], (EditText) bindings[14], (Button) bindings[5], (EditText) bindings[6], (Button) bindings[7], (EditText) bindings[8], (Button) bindings[15], (EditText) bindings[16], (Button) bindings[19], (EditText) bindings[20], (Button) bindings[2], (Button) bindings[21], (EditText) bindings[22], (TextView) bindings[24], (TextView) bindings[25], (TextView) bindings[26], (ScrollView) bindings[30], (Button) bindings[11], (EditText) bindings[12], (TextView) bindings[23], (Button) bindings[9], (EditText) bindings[10], (Button) bindings[1]);
        // All bits are set while the fields are being assigned; invalidateAll at the end replaces
        // this with 4.
        this.dirtyFlags = -1L;
        // Bound views are cleared of the tags that mapBindings used to locate them.
        this.titleText.setTag((Object) null);
        this.firstTestButton.setTag((Object) null);
        this.firstTestInput.setTag((Object) null);
        this.secondTestButton.setTag((Object) null);
        this.secondTestInput.setTag((Object) null);
        this.firstTestLabel.setTag((Object) null);
        this.thirdTestButton.setTag((Object) null);
        this.thirdTestInput.setTag((Object) null);
        this.fourthTestButton.setTag((Object) null);
        this.fourthTestInput.setTag((Object) null);
        this.fifthTestButton.setTag((Object) null);
        this.fifthTestInput.setTag((Object) null);
        this.sixthTestButton.setTag((Object) null);
        this.sixthTestInput.setTag((Object) null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.seventhTestButton.setTag((Object) null);
        this.seventhTestInput.setTag((Object) null);
        this.eighthTestButton.setTag((Object) null);
        this.ninthTestButton.setTag((Object) null);
        this.tenthTestInput.setTag((Object) null);
        this.unitLabelText.setTag((Object) null);
        this.valueLabelText.setTag((Object) null);
        this.resultLabelText.setTag((Object) null);
        this.eleventhTestButton.setTag((Object) null);
        this.eleventhTestInput.setTag((Object) null);
        this.twelfthTestLabel.setTag((Object) null);
        this.twelfthTestButton.setTag((Object) null);
        this.twelfthTestInput.setTag((Object) null);
        this.thirteenthTestButton.setTag((Object) null);
        // Stores this binding on the root view so it can be looked up from that view later.
        this.setRootTag(root);
        // Each listener is built with this binding and a fixed id, so a click on any wired view
        // arrives in onViewClick with that id.
        this.clickListener12 = (View.OnClickListener) new OnClickListener(this, 12);
        this.clickListener8 = (View.OnClickListener) new OnClickListener(this, 8);
        this.clickListener16 = (View.OnClickListener) new OnClickListener(this, 16);
        this.clickListener3 = (View.OnClickListener) new OnClickListener(this, 3);
        this.clickListener13 = (View.OnClickListener) new OnClickListener(this, 13);
        this.clickListener9 = (View.OnClickListener) new OnClickListener(this, 9);
        this.clickListener6 = (View.OnClickListener) new OnClickListener(this, 6);
        this.clickListener2 = (View.OnClickListener) new OnClickListener(this, 2);
        this.clickListener14 = (View.OnClickListener) new OnClickListener(this, 14);
        this.clickListener10 = (View.OnClickListener) new OnClickListener(this, 10);
        this.clickListener18 = (View.OnClickListener) new OnClickListener(this, 18);
        this.clickListener5 = (View.OnClickListener) new OnClickListener(this, 5);
        this.clickListener1 = (View.OnClickListener) new OnClickListener(this, 1);
        this.clickListener17 = (View.OnClickListener) new OnClickListener(this, 17);
        this.clickListener11 = (View.OnClickListener) new OnClickListener(this, 11);
        this.clickListener7 = (View.OnClickListener) new OnClickListener(this, 7);
        this.clickListener15 = (View.OnClickListener) new OnClickListener(this, 15);
        this.clickListener4 = (View.OnClickListener) new OnClickListener(this, 4);
        // Sets the flags to 4 and schedules the first pass, which fills all texts and wires all
        // listeners.
        this.invalidateAll();
    }

    /**
     * Only a fieldId of 0 sets bit 0x1 and returns true to ask for a rebind; any other property id
     * of the view model returns false and changes nothing.
     */
    private boolean onViewmodelChanged(@Nullable final CertificatePATTestViewmodel certificatePATTestViewmodel, final int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, @Nullable final Object obj, final int fieldId) {
        // Local field 0 is the view model registered by updateRegistration(0, ...); the && skips
        // the cast and the handler for any other local field id.
        return localFieldId == 0 && this.onViewmodelChanged((CertificatePATTestViewmodel) obj, fieldId);
    }

    // Routes each click listener, identified by its source id, to the view model.
    @Override
    public final void onViewClick(final int sourceId, @Nullable final View callbackArg_0) {
        // Holds the static int passed by cases 13 to 18; it stays 0 for the other cases, which do
        // not use it.
        int applaincetestprice = 0;
        // Ids 1 to 12 each call a per-test click method with the clicked view, and ids 13 to 18
        // all call viewCertificatesystemlistitems with a different int and string pair; an id
        // outside 1 to 18 does nothing.
        switch (sourceId) {

            case 1: {
                // The field is read at click time, so the latest view model set through
                // setPattestviewmodel gets the click; with no view model the click is ignored.
                final CertificatePATTestViewmodel viewModel = this.mPattestviewmodel;
                final boolean viewModelNotNull = viewModel != null;
                if (viewModelNotNull) {
                    viewModel.visualButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 2: {
                final CertificatePATTestViewmodel viewModel2 = this.mPattestviewmodel;
                final boolean viewModelNotNull2 = viewModel2 != null;
                if (viewModelNotNull2) {
                    viewModel2.polarityButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 3: {
                final CertificatePATTestViewmodel viewModel3 = this.mPattestviewmodel;
                final boolean viewModelNotNull3 = viewModel3 != null;
                if (viewModelNotNull3) {
                    viewModel3.earthContinueButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 4: {
                final CertificatePATTestViewmodel viewModel4 = this.mPattestviewmodel;
                final boolean viewModelNotNull4 = viewModel4 != null;
                if (viewModelNotNull4) {
                    viewModel4.insulationButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 5: {
                final CertificatePATTestViewmodel viewModel5 = this.mPattestviewmodel;
                final boolean viewModelNotNull5 = viewModel5 != null;
                if (viewModelNotNull5) {
                    viewModel5.leakageButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 6: {
                final CertificatePATTestViewmodel viewModel6 = this.mPattestviewmodel;
                final boolean viewModelNotNull6 = viewModel6 != null;
                if (viewModelNotNull6) {
                    viewModel6.touchleakageButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 7: {
                final CertificatePATTestViewmodel viewModel7 = this.mPattestviewmodel;
                final boolean viewModelNotNull7 = viewModel7 != null;
                if (viewModelNotNull7) {
                    viewModel7.subleakageButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 8: {
                final CertificatePATTestViewmodel viewModel8 = this.mPattestviewmodel;
                final boolean viewModelNotNull8 = viewModel8 != null;
                if (viewModelNotNull8) {
                    viewModel8.flashtestButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 9: {
                final CertificatePATTestViewmodel viewModel9 = this.mPattestviewmodel;
                final boolean viewModelNotNull9 = viewModel9 != null;
                if (viewModelNotNull9) {
                    viewModel9.loadtestButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 10: {
                final CertificatePATTestViewmodel viewModel10 = this.mPattestviewmodel;
                final boolean viewModelNotNull10 = viewModel10 != null;
                if (viewModelNotNull10) {
                    viewModel10.clamptestButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 11: {
                final CertificatePATTestViewmodel viewModel11 = this.mPattestviewmodel;
                final boolean viewModelNotNull11 = viewModel11 != null;
                if (viewModelNotNull11) {
                    viewModel11.microwaveleakageButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 12: {
                final CertificatePATTestViewmodel viewModel12 = this.mPattestviewmodel;
                final boolean viewModelNotNull12 = viewModel12 != null;
                if (viewModelNotNull12) {
                    viewModel12.rcdtripButtonClick(callbackArg_0);
                    break;
                }
                break;
            }
            case 13: {
                final CertificatePATTestViewmodel viewModel13 = this.mPattestviewmodel;
                final boolean viewModelNotNull13 = viewModel13 != null;
                if (viewModelNotNull13) {
                    // Passes a static int from the view model class, the clicked view, and an
                    // instance string from this view model; this case is reached from
                    // twelfthTestLabel, which carries clickListener13.
                    applaincetestprice = CertificatePATTestViewmodel.applaincetestprice;
                    final String testprice_click = viewModel13.testprice_click;
                    viewModel13.viewCertificatesystemlistitems(applaincetestprice, callbackArg_0, testprice_click);
                    break;
                }
                break;
            }
            case 14: {
                final CertificatePATTestViewmodel viewModel14 = this.mPattestviewmodel;
                final boolean viewModelNotNull14 = viewModel14 != null;
                if (viewModelNotNull14) {
                    // Reached from unitLabelText through clickListener14; it has the same shape as
                    // case 13, with the repaircharge1 pair instead.
                    applaincetestprice = CertificatePATTestViewmodel.repaircharge1;
                    final String repaircharge1_click = viewModel14.repaircharge1_click;
                    viewModel14.viewCertificatesystemlistitems(applaincetestprice, callbackArg_0, repaircharge1_click);
                    break;
                }
                break;
            }
            case 15: {
                final CertificatePATTestViewmodel viewModel15 = this.mPattestviewmodel;
                final boolean viewModelNotNull15 = viewModel15 != null;
                if (viewModelNotNull15) {
                    // Reached from valueLabelText through clickListener15.
                    applaincetestprice = CertificatePATTestViewmodel.repaircharge2;
                    final String repaircharge2_click = viewModel15.repaircharge2_click;
                    viewModel15.viewCertificatesystemlistitems(applaincetestprice, callbackArg_0, repaircharge2_click);
                    break;
                }
                break;
            }
            case 16: {
                final CertificatePATTestViewmodel viewModel16 = this.mPattestviewmodel;
                final boolean viewModelNotNull16 = viewModel16 != null;
                if (viewModelNotNull16) {
                    // Reached from resultLabelText through clickListener16.
                    applaincetestprice = CertificatePATTestViewmodel.repaircharge3;
                    final String repaircharge3_click = viewModel16.repaircharge3_click;
                    viewModel16.viewCertificatesystemlistitems(applaincetestprice, callbackArg_0, repaircharge3_click);
                    break;
                }
                break;
            }
            case 17: {
                final CertificatePATTestViewmodel viewModel17 = this.mPattestviewmodel;
                final boolean viewModelNotNull17 = viewModel17 != null;
                if (viewModelNotNull17) {
                    // Reached from firstTestLabel through clickListener17.
                    applaincetestprice = CertificatePATTestViewmodel.failedreason;
                    final String failedreason_click = viewModel17.failedreason_click;
                    viewModel17.viewCertificatesystemlistitems(applaincetestprice, callbackArg_0, failedreason_click);
                    break;
                }
                break;
            }
            case 18: {
                final CertificatePATTestViewmodel viewModel18 = this.mPattestviewmodel;
                final boolean viewModelNotNull18 = viewModel18 != null;
                if (viewModelNotNull18) {
                    // Reached from titleText through clickListener18.
                    applaincetestprice = CertificatePATTestViewmodel.additionalcomments;
                    final String comments_click = viewModel18.comments_click;
                    viewModel18.viewCertificatesystemlistitems(applaincetestprice, callbackArg_0, comments_click);
                    break;
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        // Every text local starts as null, so a pass with a null pattest object sets null on every
        // bound view.
        long dirtyFlags = 0L;
        String repaircharge3 = null;
        String subleakagetestresult = null;
        String earthcontinuetest = null;
        String repaircharge2 = null;
        String loadtest = null;
        String earthcontinuetestresult = null;
        String rcdtriptime = null;
        String touchleakagetest = null;
        String microwaveleakageresult = null;
        String clamptestresult = null;
        String clamptest = null;
        String loadtestresult = null;
        String touchleakagetestresult = null;
        String testprice = null;
        String polaritytest = null;
        String leakagetestresult = null;
        String subleakagetest = null;
        String visualtest = null;
        String insulationtestresult = null;
        String microwaveleakage = null;
        String leakagetest = null;
        String rcdtriptimeresult = null;
        String failedreason = null;
        String insulationtest = null;
        String repaircharge1 = null;
        String flashtestresult = null;
        String flashtest = null;
        String additionalcomments = null;
        // Takes a snapshot and clears the flags in one locked step; a setter called during this
        // pass sets its bit again and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once, so every view in this pass comes from the same object even if
        // setPattestObject runs meanwhile.
        final CertificatePATDetails patObject = this.mPattestObject;
        // Masks bits 0x2 and 0x4 only. For example, setPattestObject leaves 0x2, and 0x2 & 0x6 = 2
        // refreshes the texts, while a view model change alone leaves 0x1, and 0x1 & 0x6 = 0 skips
        // them.
        final long dirtyFlagsAndROne = dirtyFlags & 0x6L;
        // When the object is null, every getter call is skipped, but the block below still runs
        // and clears the views.
        if (dirtyFlagsAndROne != 0L && patObject != null) {
            repaircharge2 = patObject.getRepaircharge2();
            earthcontinuetest = patObject.getEarthcontinuetest();
            testprice = patObject.getTestprice();
            rcdtriptimeresult = patObject.getRcdtriptimeresult();
            loadtestresult = patObject.getLoadtestresult();
            microwaveleakage = patObject.getMicrowaveleakage();
            touchleakagetestresult = patObject.getTouchleakagetestresult();
            additionalcomments = patObject.getAdditionalcomments();
            failedreason = patObject.getFailedreason();
            insulationtestresult = patObject.getInsulationtestresult();
            clamptestresult = patObject.getClamptestresult();
            loadtest = patObject.getLoadtest();
            clamptest = patObject.getClamptest();
            polaritytest = patObject.getPolaritytest();
            touchleakagetest = patObject.getTouchleakagetest();
            repaircharge3 = patObject.getRepaircharge3();
            repaircharge1 = patObject.getRepaircharge1();
            subleakagetestresult = patObject.getSubleakagetestresult();
            leakagetestresult = patObject.getLeakagetestresult();
            insulationtest = patObject.getInsulationtest();
            earthcontinuetestresult = patObject.getEarthcontinuetestresult();
            leakagetest = patObject.getLeakagetest();
            microwaveleakageresult = patObject.getMicrowaveleakageresult();
            flashtestresult = patObject.getFlashtestresult();
            subleakagetest = patObject.getSubleakagetest();
            rcdtriptime = patObject.getRcdtriptime();
            visualtest = patObject.getVisualtest();
            flashtest = patObject.getFlashtest();
        }
        if (dirtyFlagsAndROne != 0L) {
            // Views are filled by the getter each one is paired with here, which does not follow
            // the order of their names; titleText gets additionalcomments, and each test's name
            // goes to its button and its result to the matching input, such as clamptest and
            // clamptestresult on firstTestButton and firstTestInput.
            TextViewBindingAdapter.setText(this.titleText, additionalcomments);
            TextViewBindingAdapter.setText(this.firstTestButton, clamptest);
            TextViewBindingAdapter.setText(this.firstTestInput, clamptestresult);
            TextViewBindingAdapter.setText(this.secondTestButton, earthcontinuetest);
            TextViewBindingAdapter.setText(this.secondTestInput, earthcontinuetestresult);
            TextViewBindingAdapter.setText(this.firstTestLabel, failedreason);
            TextViewBindingAdapter.setText(this.thirdTestButton, flashtest);
            TextViewBindingAdapter.setText(this.thirdTestInput, flashtestresult);
            TextViewBindingAdapter.setText(this.fourthTestButton, insulationtest);
            TextViewBindingAdapter.setText(this.fourthTestInput, insulationtestresult);
            TextViewBindingAdapter.setText(this.fifthTestButton, leakagetest);
            TextViewBindingAdapter.setText(this.fifthTestInput, leakagetestresult);
            TextViewBindingAdapter.setText(this.sixthTestButton, loadtest);
            TextViewBindingAdapter.setText(this.sixthTestInput, loadtestresult);
            TextViewBindingAdapter.setText(this.seventhTestButton, microwaveleakage);
            TextViewBindingAdapter.setText(this.seventhTestInput, microwaveleakageresult);
            TextViewBindingAdapter.setText(this.eighthTestButton, polaritytest);
            TextViewBindingAdapter.setText(this.ninthTestButton, rcdtriptime);
            TextViewBindingAdapter.setText(this.tenthTestInput, rcdtriptimeresult);
            TextViewBindingAdapter.setText(this.unitLabelText, repaircharge1);
            TextViewBindingAdapter.setText(this.valueLabelText, repaircharge2);
            TextViewBindingAdapter.setText(this.resultLabelText, repaircharge3);
            TextViewBindingAdapter.setText(this.eleventhTestButton, subleakagetest);
            TextViewBindingAdapter.setText(this.eleventhTestInput, subleakagetestresult);
            TextViewBindingAdapter.setText(this.twelfthTestLabel, testprice);
            TextViewBindingAdapter.setText(this.twelfthTestButton, touchleakagetest);
            TextViewBindingAdapter.setText(this.twelfthTestInput, touchleakagetestresult);
            TextViewBindingAdapter.setText(this.thirteenthTestButton, visualtest);
        }
        // Click listeners are only wired on the first full binding pass.
        if ((dirtyFlags & 0x4L) != 0x0L) {
            // Source ids do not follow the view order, so changing a view's handler means changing
            // the listener field chosen here and the matching case in onViewClick.
            this.titleText.setOnClickListener(this.clickListener18);
            this.firstTestButton.setOnClickListener(this.clickListener10);
            this.secondTestButton.setOnClickListener(this.clickListener3);
            this.firstTestLabel.setOnClickListener(this.clickListener17);
            this.thirdTestButton.setOnClickListener(this.clickListener8);
            this.fourthTestButton.setOnClickListener(this.clickListener4);
            this.fifthTestButton.setOnClickListener(this.clickListener5);
            this.sixthTestButton.setOnClickListener(this.clickListener9);
            this.seventhTestButton.setOnClickListener(this.clickListener11);
            this.eighthTestButton.setOnClickListener(this.clickListener2);
            this.ninthTestButton.setOnClickListener(this.clickListener12);
            this.unitLabelText.setOnClickListener(this.clickListener14);
            this.valueLabelText.setOnClickListener(this.clickListener15);
            this.resultLabelText.setOnClickListener(this.clickListener16);
            this.eleventhTestButton.setOnClickListener(this.clickListener7);
            this.twelfthTestLabel.setOnClickListener(this.clickListener13);
            this.twelfthTestButton.setOnClickListener(this.clickListener6);
            this.thirteenthTestButton.setOnClickListener(this.clickListener1);
        }
    }

    @Override
    public void setPattestObject(@Nullable final CertificatePATDetails patObject) {
        // The field is assigned before the dirty bit is set, so the pass triggered below already
        // sees the new object.
        this.mPattestObject = patObject;
        synchronized (this) {
            // Bit 0x2 falls inside the 0x6 mask, so the next pass rewrites all texts from the new
            // object, or clears them if it is null.
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(49);
        // Only schedules a pass; views change when executeBindings runs, not during this call.
        super.requestRebind();
    }

    @Override
    public void setPattestviewmodel(@Nullable final CertificatePATTestViewmodel testViewModel) {
        // Moves the observer at local field 0 from the old view model to the new one, or removes
        // it for null, so later notifications from it reach onFieldChange.
        this.updateRegistration(0, testViewModel);
        this.mPattestviewmodel = testViewModel;
        synchronized (this) {
            // Bit 0x1 alone rewrites no texts and rewires no listeners; onViewClick reads the new
            // view model directly at click time.
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from any setter or invalidateAll until the next executeBindings clears the
        // flags.
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs because bit 0x4 makes the pass rewrite every text and also
            // set every listener, which covers all other bits.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (com.alnodor.v4.BR.pattestObject == variableId) {
      // The cast throws ClassCastException if a value of another type is passed under this id.
      setPattestObject((com.alnodor.v4.common.certificates.models.CertificatePATDetails) variable);
    }
    else if (com.alnodor.v4.BR.pattestviewmodel == variableId) {
      setPattestviewmodel((com.alnodor.v4.common.certificates.models.CertificatePATTestViewmodel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }
}
