/*
 * Maps layout resource ids to the generated ViewDataBinding classes for the app's 27 binding
 * layouts. layoutIds turns an R.layout id into a dense local number from 1 to 27; getDataBinder
 * switches on that number, checks the root view's tag string and constructs the matching
 * BindingImpl. getLayoutId and convertBrIdToString do reverse lookups through two holder maps, one
 * from tag string to layout id and one from BR variable id to name. collectDependencies adds the
 * androidx base-adapters mapper alongside this one.
 */
package com.alnodor.v4;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.alnodor.v4.databinding.AddnewInstrumentLayoutBindingImpl;
import com.alnodor.v4.databinding.CertificateAddressviewBindingImpl;
import com.alnodor.v4.databinding.CertificateApplianceListrowBindingImpl;
import com.alnodor.v4.databinding.CertificateDomesticelectricalInstallationBindingImpl;
import com.alnodor.v4.databinding.CertificateEngineerSignatureBindingImpl;
import com.alnodor.v4.databinding.CertificateInstrumentListlayoutBindingImpl;
import com.alnodor.v4.databinding.CertificatePatBindingImpl;
import com.alnodor.v4.databinding.CertificatepatTestresultsAddeditBindingImpl;
import com.alnodor.v4.databinding.CertificatesCustomerSignatureBindingImpl;
import com.alnodor.v4.databinding.CircuitListrowBindingImpl;
import com.alnodor.v4.databinding.CircuiteAddEditLayoutBindingImpl;
import com.alnodor.v4.databinding.ContactViewBindingImpl;
import com.alnodor.v4.databinding.ContactViewBindingSw600dpImpl;
import com.alnodor.v4.databinding.DefaultListRowBindingImpl;
import com.alnodor.v4.databinding.DeiDistributionboardAddeditBindingImpl;
import com.alnodor.v4.databinding.DeiDistributionboardListrowBindingImpl;
import com.alnodor.v4.databinding.DeicrCircuitAddeditLayoutBindingImpl;
import com.alnodor.v4.databinding.DeicrCircuitListrowBindingImpl;
import com.alnodor.v4.databinding.DistributionBoardAddeditBindingImpl;
import com.alnodor.v4.databinding.DistributionBoardListrowBindingImpl;
import com.alnodor.v4.databinding.GenericCertificateListlayoutBindingImpl;
import com.alnodor.v4.databinding.InstrumentListRowBindingImpl;
import com.alnodor.v4.databinding.NewobservationAddBindingImpl;
import com.alnodor.v4.databinding.ObservationListRowBindingImpl;
import com.alnodor.v4.databinding.PatApplianceAddeditLayoutBindingImpl;
import com.alnodor.v4.databinding.PatApplianceListrowBindingImpl;
import com.alnodor.v4.databinding.ToolbarCertificateBindingImpl;
import com.alnodor.v4.databinding.ToolbarDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and filled in static initializers, so instances carry no fields of their own
 * and every instance answers the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats 0 as a layout this class does not handle.
   */
  private static final int LAYOUT_ADDNEWINSTRUMENTLAYOUT = 1;

  private static final int LAYOUT_CERTIFICATEADDRESSVIEW = 2;

  private static final int LAYOUT_CERTIFICATEAPPLIANCELISTROW = 3;

  private static final int LAYOUT_CERTIFICATEDOMESTICELECTRICALINSTALLATION = 4;

  private static final int LAYOUT_CERTIFICATEENGINEERSIGNATURE = 5;

  private static final int LAYOUT_CERTIFICATEINSTRUMENTLISTLAYOUT = 6;

  private static final int LAYOUT_CERTIFICATEPAT = 7;

  private static final int LAYOUT_CERTIFICATEPATTESTRESULTSADDEDIT = 8;

  private static final int LAYOUT_CERTIFICATESCUSTOMERSIGNATURE = 9;

  private static final int LAYOUT_CIRCUITLISTROW = 10;

  private static final int LAYOUT_CIRCUITEADDEDITLAYOUT = 11;

  /**
   * contact_view has a single local id but two layout variants, which getDataBinder tells apart by
   * tag.
   */
  private static final int LAYOUT_CONTACTVIEW = 12;

  private static final int LAYOUT_DEFAULTLISTROW = 13;

  private static final int LAYOUT_DEIDISTRIBUTIONBOARDADDEDIT = 14;

  private static final int LAYOUT_DEIDISTRIBUTIONBOARDLISTROW = 15;

  private static final int LAYOUT_DEICRCIRCUITADDEDITLAYOUT = 16;

  private static final int LAYOUT_DEICRCIRCUITLISTROW = 17;

  private static final int LAYOUT_DISTRIBUTIONBOARDADDEDIT = 18;

  private static final int LAYOUT_DISTRIBUTIONBOARDLISTROW = 19;

  private static final int LAYOUT_GENERICCERTIFICATELISTLAYOUT = 20;

  private static final int LAYOUT_INSTRUMENTLISTROW = 21;

  private static final int LAYOUT_NEWOBSERVATIONADD = 22;

  private static final int LAYOUT_OBSERVATIONLISTROW = 23;

  private static final int LAYOUT_PATAPPLIANCEADDEDITLAYOUT = 24;

  private static final int LAYOUT_PATAPPLIANCELISTROW = 25;

  private static final int LAYOUT_TOOLBARCERTIFICATE = 26;

  /**
   * Highest local id; it equals the 27 entries put into layoutIds and the initial capacity given
   * there.
   */
  private static final int LAYOUT_TOOLBARDIALOG = 27;

  /**
   * Keys are R.layout resource ids and values are the local ids above; the map is filled once in
   * the static block and only read afterwards.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(27);

  static {
    // One put per layout: a layout left out here maps to 0, so getDataBinder returns null for it.
    layoutIds.put(R.layout.addnew_instrument_layout, LAYOUT_ADDNEWINSTRUMENTLAYOUT);
    layoutIds.put(R.layout.certificate_addressview, LAYOUT_CERTIFICATEADDRESSVIEW);
    layoutIds.put(R.layout.certificate_appliance_listrow, LAYOUT_CERTIFICATEAPPLIANCELISTROW);
    layoutIds.put(R.layout.certificate_domesticelectrical_installation, LAYOUT_CERTIFICATEDOMESTICELECTRICALINSTALLATION);
    layoutIds.put(R.layout.certificate_engineer_signature, LAYOUT_CERTIFICATEENGINEERSIGNATURE);
    layoutIds.put(R.layout.certificate_instrument_listlayout, LAYOUT_CERTIFICATEINSTRUMENTLISTLAYOUT);
    layoutIds.put(R.layout.certificate_pat, LAYOUT_CERTIFICATEPAT);
    layoutIds.put(R.layout.certificatepat_testresults_addedit, LAYOUT_CERTIFICATEPATTESTRESULTSADDEDIT);
    layoutIds.put(R.layout.certificates_customer_signature, LAYOUT_CERTIFICATESCUSTOMERSIGNATURE);
    layoutIds.put(R.layout.circuit_listrow, LAYOUT_CIRCUITLISTROW);
    layoutIds.put(R.layout.circuite_add_edit_layout, LAYOUT_CIRCUITEADDEDITLAYOUT);
    layoutIds.put(R.layout.contact_view, LAYOUT_CONTACTVIEW);
    layoutIds.put(R.layout.default_list_row, LAYOUT_DEFAULTLISTROW);
    layoutIds.put(R.layout.dei_distributionboard_addedit, LAYOUT_DEIDISTRIBUTIONBOARDADDEDIT);
    layoutIds.put(R.layout.dei_distributionboard_listrow, LAYOUT_DEIDISTRIBUTIONBOARDLISTROW);
    layoutIds.put(R.layout.deicr_circuit_addedit_layout, LAYOUT_DEICRCIRCUITADDEDITLAYOUT);
    layoutIds.put(R.layout.deicr_circuit_listrow, LAYOUT_DEICRCIRCUITLISTROW);
    layoutIds.put(R.layout.distribution_board_addedit, LAYOUT_DISTRIBUTIONBOARDADDEDIT);
    layoutIds.put(R.layout.distribution_board_listrow, LAYOUT_DISTRIBUTIONBOARDLISTROW);
    layoutIds.put(R.layout.generic_certificate_listlayout, LAYOUT_GENERICCERTIFICATELISTLAYOUT);
    layoutIds.put(R.layout.instrument_list_row, LAYOUT_INSTRUMENTLISTROW);
    layoutIds.put(R.layout.newobservation_add, LAYOUT_NEWOBSERVATIONADD);
    layoutIds.put(R.layout.observation_list_row, LAYOUT_OBSERVATIONLISTROW);
    layoutIds.put(R.layout.pat_appliance_addedit_layout, LAYOUT_PATAPPLIANCEADDEDITLAYOUT);
    layoutIds.put(R.layout.pat_appliance_listrow, LAYOUT_PATAPPLIANCELISTROW);
    layoutIds.put(R.layout.toolbar_certificate, LAYOUT_TOOLBARCERTIFICATE);
    layoutIds.put(R.layout.toolbar_dialog, LAYOUT_TOOLBARDIALOG);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added; the list names the androidx base-adapters mapper
    // as a dependency of this one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding in three steps: translate layoutId to a local id, require a non-null tag on
   * the view, then compare that tag with the expected string for the layout. For example,
   * R.layout.toolbar_dialog gives 27, a view tagged "layout/toolbar_dialog_0" yields a new
   * ToolbarDialogBindingImpl, and any other tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // A value of zero means layoutId is not in layoutIds; the view is not inspected and null is
    // returned at the end.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // An untagged view fails here, before the switch, with a RuntimeException rather than the
      // per-layout IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each local id from 1 to 27 has a case, and each case either returns or throws, so no
      // registered layout reaches the final return.
      switch(localizedLayoutId) {
        case  LAYOUT_ADDNEWINSTRUMENTLAYOUT: {
          // Tags have the form "layout/<name>_0", and equals is called on the literal, so a tag
          // that is not a String simply fails the comparison and leads to the throw.
          if("layout/addnew_instrument_layout_0".equals(tag)) {
            return new AddnewInstrumentLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for addnew_instrument_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATEADDRESSVIEW: {
          if("layout/certificate_addressview_0".equals(tag)) {
            return new CertificateAddressviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificate_addressview is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATEAPPLIANCELISTROW: {
          if("layout/certificate_appliance_listrow_0".equals(tag)) {
            return new CertificateApplianceListrowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificate_appliance_listrow is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATEDOMESTICELECTRICALINSTALLATION: {
          if("layout/certificate_domesticelectrical_installation_0".equals(tag)) {
            return new CertificateDomesticelectricalInstallationBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificate_domesticelectrical_installation is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATEENGINEERSIGNATURE: {
          if("layout/certificate_engineer_signature_0".equals(tag)) {
            return new CertificateEngineerSignatureBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificate_engineer_signature is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATEINSTRUMENTLISTLAYOUT: {
          if("layout/certificate_instrument_listlayout_0".equals(tag)) {
            return new CertificateInstrumentListlayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificate_instrument_listlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATEPAT: {
          if("layout/certificate_pat_0".equals(tag)) {
            return new CertificatePatBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificate_pat is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATEPATTESTRESULTSADDEDIT: {
          if("layout/certificatepat_testresults_addedit_0".equals(tag)) {
            return new CertificatepatTestresultsAddeditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificatepat_testresults_addedit is invalid. Received: " + tag);
        }
        case  LAYOUT_CERTIFICATESCUSTOMERSIGNATURE: {
          if("layout/certificates_customer_signature_0".equals(tag)) {
            return new CertificatesCustomerSignatureBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for certificates_customer_signature is invalid. Received: " + tag);
        }
        case  LAYOUT_CIRCUITLISTROW: {
          if("layout/circuit_listrow_0".equals(tag)) {
            return new CircuitListrowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for circuit_listrow is invalid. Received: " + tag);
        }
        case  LAYOUT_CIRCUITEADDEDITLAYOUT: {
          if("layout/circuite_add_edit_layout_0".equals(tag)) {
            return new CircuiteAddEditLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for circuite_add_edit_layout is invalid. Received: " + tag);
        }
        // Two tags are accepted here: the default layout folder yields ContactViewBindingImpl and
        // the layout-sw600dp variant yields ContactViewBindingSw600dpImpl, so one layoutId can
        // produce either class depending on which resource was inflated.
        case  LAYOUT_CONTACTVIEW: {
          if("layout/contact_view_0".equals(tag)) {
            return new ContactViewBindingImpl(bindingComponent, view);
          }
          if("layout-sw600dp/contact_view_0".equals(tag)) {
            return new ContactViewBindingSw600dpImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for contact_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DEFAULTLISTROW: {
          if("layout/default_list_row_0".equals(tag)) {
            return new DefaultListRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for default_list_row is invalid. Received: " + tag);
        }
        case  LAYOUT_DEIDISTRIBUTIONBOARDADDEDIT: {
          if("layout/dei_distributionboard_addedit_0".equals(tag)) {
            return new DeiDistributionboardAddeditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dei_distributionboard_addedit is invalid. Received: " + tag);
        }
        case  LAYOUT_DEIDISTRIBUTIONBOARDLISTROW: {
          if("layout/dei_distributionboard_listrow_0".equals(tag)) {
            return new DeiDistributionboardListrowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dei_distributionboard_listrow is invalid. Received: " + tag);
        }
        case  LAYOUT_DEICRCIRCUITADDEDITLAYOUT: {
          if("layout/deicr_circuit_addedit_layout_0".equals(tag)) {
            return new DeicrCircuitAddeditLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for deicr_circuit_addedit_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DEICRCIRCUITLISTROW: {
          if("layout/deicr_circuit_listrow_0".equals(tag)) {
            return new DeicrCircuitListrowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for deicr_circuit_listrow is invalid. Received: " + tag);
        }
        case  LAYOUT_DISTRIBUTIONBOARDADDEDIT: {
          if("layout/distribution_board_addedit_0".equals(tag)) {
            return new DistributionBoardAddeditBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for distribution_board_addedit is invalid. Received: " + tag);
        }
        case  LAYOUT_DISTRIBUTIONBOARDLISTROW: {
          if("layout/distribution_board_listrow_0".equals(tag)) {
            return new DistributionBoardListrowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for distribution_board_listrow is invalid. Received: " + tag);
        }
        case  LAYOUT_GENERICCERTIFICATELISTLAYOUT: {
          if("layout/generic_certificate_listlayout_0".equals(tag)) {
            return new GenericCertificateListlayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for generic_certificate_listlayout is invalid. Received: " + tag);
        }
        case  LAYOUT_INSTRUMENTLISTROW: {
          if("layout/instrument_list_row_0".equals(tag)) {
            return new InstrumentListRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for instrument_list_row is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWOBSERVATIONADD: {
          if("layout/newobservation_add_0".equals(tag)) {
            return new NewobservationAddBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for newobservation_add is invalid. Received: " + tag);
        }
        case  LAYOUT_OBSERVATIONLISTROW: {
          if("layout/observation_list_row_0".equals(tag)) {
            return new ObservationListRowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for observation_list_row is invalid. Received: " + tag);
        }
        case  LAYOUT_PATAPPLIANCEADDEDITLAYOUT: {
          if("layout/pat_appliance_addedit_layout_0".equals(tag)) {
            return new PatApplianceAddeditLayoutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for pat_appliance_addedit_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PATAPPLIANCELISTROW: {
          if("layout/pat_appliance_listrow_0".equals(tag)) {
            return new PatApplianceListrowBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for pat_appliance_listrow is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBARCERTIFICATE: {
          if("layout/toolbar_certificate_0".equals(tag)) {
            return new ToolbarCertificateBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_certificate is invalid. Received: " + tag);
        }
        // Adding a layout needs four matching edits: a LAYOUT_ constant, a layoutIds put, a case
        // in this switch and an InnerLayoutIdLookup entry. If the case is left out, that local id
        // matches nothing and the method returns null.
        case  LAYOUT_TOOLBARDIALOG: {
          if("layout/toolbar_dialog_0".equals(tag)) {
            return new ToolbarDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids that are absent from layoutIds.
    return null;
  }

  /**
   * A null or empty array returns null before any lookup. For a registered layout it only checks
   * that the first view carries a tag, throwing RuntimeException if not; every path then returns
   * null, so this method builds no binding from an array of root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check: a tag string maps back to its R.layout id, or to 0 when the tag is
   * null or unknown. Both contact_view tags give the same id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the BR name for a variable id; for example, 16 gives "handler", and ids outside 0 to
   * 29 give null because SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class: Java initializes it lazily, so its map is built only when convertBrIdToString
   * first uses it. Its 30 entries mirror the BR constants one for one, so a change to BR must be
   * repeated here.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(30);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "abstractcertificate");
      sKeys.put(2, "applianceobject");
      sKeys.put(3, "circuitobject");
      sKeys.put(4, "circuitviewmodel");
      sKeys.put(5, "contactdetails");
      sKeys.put(6, "dbdetailsviewmodel");
      sKeys.put(7, "dbobject");
      sKeys.put(8, "defaultobject");
      sKeys.put(9, "deicrcircuitobject");
      sKeys.put(10, "deicrcircuitviewmodel");
      sKeys.put(11, "deidistributionboarddetails");
      sKeys.put(12, "deidistributionboardobject");
      sKeys.put(13, "deiobject");
      sKeys.put(14, "deiviewmodel");
      sKeys.put(15, "distributionboarddetails");
      sKeys.put(16, "handler");
      sKeys.put(17, "instrumentdetails");
      sKeys.put(18, "instrumentlistobject");
      sKeys.put(19, "instrumentmodel");
      sKeys.put(20, "instrumentobject");
      sKeys.put(21, "listobject");
      sKeys.put(22, "observationdetails");
      sKeys.put(23, "observationviewmodel");
      sKeys.put(24, "patappliancelist");
      sKeys.put(25, "patapplianceobject");
      sKeys.put(26, "patobject");
      sKeys.put(27, "pattestObject");
      sKeys.put(28, "pattestviewmodel");
      sKeys.put(29, "patviewmodel");
    }
  }

  /**
   * Holder for the tag-to-layout map, built on the first getLayoutId call. It has 28 entries for
   * 27 layouts because contact_view has two tags; the initial capacity of 27 is only a sizing
   * hint, and the HashMap grows as needed.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      sKeys.put("layout/addnew_instrument_layout_0", com.alnodor.v4.R.layout.addnew_instrument_layout);
      sKeys.put("layout/certificate_addressview_0", com.alnodor.v4.R.layout.certificate_addressview);
      sKeys.put("layout/certificate_appliance_listrow_0", com.alnodor.v4.R.layout.certificate_appliance_listrow);
      sKeys.put("layout/certificate_domesticelectrical_installation_0", com.alnodor.v4.R.layout.certificate_domesticelectrical_installation);
      sKeys.put("layout/certificate_engineer_signature_0", com.alnodor.v4.R.layout.certificate_engineer_signature);
      sKeys.put("layout/certificate_instrument_listlayout_0", com.alnodor.v4.R.layout.certificate_instrument_listlayout);
      sKeys.put("layout/certificate_pat_0", com.alnodor.v4.R.layout.certificate_pat);
      sKeys.put("layout/certificatepat_testresults_addedit_0", com.alnodor.v4.R.layout.certificatepat_testresults_addedit);
      sKeys.put("layout/certificates_customer_signature_0", com.alnodor.v4.R.layout.certificates_customer_signature);
      sKeys.put("layout/circuit_listrow_0", com.alnodor.v4.R.layout.circuit_listrow);
      sKeys.put("layout/circuite_add_edit_layout_0", com.alnodor.v4.R.layout.circuite_add_edit_layout);
      sKeys.put("layout/contact_view_0", com.alnodor.v4.R.layout.contact_view);
      // Second contact_view tag, which points at the same layout id as the entry above.
      sKeys.put("layout-sw600dp/contact_view_0", com.alnodor.v4.R.layout.contact_view);
      sKeys.put("layout/default_list_row_0", com.alnodor.v4.R.layout.default_list_row);
      sKeys.put("layout/dei_distributionboard_addedit_0", com.alnodor.v4.R.layout.dei_distributionboard_addedit);
      sKeys.put("layout/dei_distributionboard_listrow_0", com.alnodor.v4.R.layout.dei_distributionboard_listrow);
      sKeys.put("layout/deicr_circuit_addedit_layout_0", com.alnodor.v4.R.layout.deicr_circuit_addedit_layout);
      sKeys.put("layout/deicr_circuit_listrow_0", com.alnodor.v4.R.layout.deicr_circuit_listrow);
      sKeys.put("layout/distribution_board_addedit_0", com.alnodor.v4.R.layout.distribution_board_addedit);
      sKeys.put("layout/distribution_board_listrow_0", com.alnodor.v4.R.layout.distribution_board_listrow);
      sKeys.put("layout/generic_certificate_listlayout_0", com.alnodor.v4.R.layout.generic_certificate_listlayout);
      sKeys.put("layout/instrument_list_row_0", com.alnodor.v4.R.layout.instrument_list_row);
      sKeys.put("layout/newobservation_add_0", com.alnodor.v4.R.layout.newobservation_add);
      sKeys.put("layout/observation_list_row_0", com.alnodor.v4.R.layout.observation_list_row);
      sKeys.put("layout/pat_appliance_addedit_layout_0", com.alnodor.v4.R.layout.pat_appliance_addedit_layout);
      sKeys.put("layout/pat_appliance_listrow_0", com.alnodor.v4.R.layout.pat_appliance_listrow);
      sKeys.put("layout/toolbar_certificate_0", com.alnodor.v4.R.layout.toolbar_certificate);
      sKeys.put("layout/toolbar_dialog_0", com.alnodor.v4.R.layout.toolbar_dialog);
    }
  }
}
