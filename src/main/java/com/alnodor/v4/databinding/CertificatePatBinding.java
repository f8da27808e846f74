/*
 * Declares the view references and data variables of the PAT certificate screen: an appliance list
 * with its add button and empty-state layout, serial-number and test-equipment fields, a
 * ViewFlipper, and four included-layout bindings. The subclass's setters write the four variables
 * and the getters here read them back. In the subclass only the list, the details object and the
 * view model take part in rebinding or clicks; setAbstractcertificate only stores its value.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.AbstractCertificates;
import com.alnodor.v4.common.certificates.models.CertificatePATDetails;
import com.alnodor.v4.common.certificates.models.CertificatePATViewModel;
import com.alnodor.v4.common.certificates.models.PATApplianceList;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

public abstract class CertificatePatBinding extends ViewDataBinding {
  public final AddFloatingActionButton addApplianceButton;

  /**
   * The address, both signature and toolbar fields are full bindings rather than views. The
   * subclass passes invalidation, pending checks, execution and the lifecycle owner on to each of
   * them.
   */
  public final CertificateAddressviewBinding addressBinding;

  public final LinearLayout applianceLayout;

  public final TextView applianceErrorMessage;

  public final ListView applianceListView;

  public final LinearLayout noApplianceLayout;

  public final EditText serialNumberText;

  public final TextView testEquipmentUsedText;

  public final CertificatesCustomerSignatureBinding customerSignatureBinding;

  public final CertificateEngineerSignatureBinding engineerSignatureBinding;

  public final TextView applianceLabel;

  public final ScrollView scrollView;

  public final ToolbarCertificateBinding toolbarBinding;

  public final ViewFlipper viewFlipper;

  /**
   * Source of the serial-number and test-equipment texts. When it is null, both texts are bound as
   * null.
   */
  protected CertificatePATDetails mPatobject;

  /**
   * Supplies the appliance_list bound to applianceListView and the hasAppliance value that
   * switches between the list layouts and the empty-state layout.
   */
  protected PATApplianceList mPatappliancelist;

  /**
   * Target of the two click callbacks. It is read at click time, so a null view model makes clicks
   * do nothing.
   */
  protected CertificatePATViewModel mPatviewmodel;

  protected AbstractCertificates mAbstractcertificate;

  /**
   * Parameters are assigned by position, so the subclass must pass each view in the slot that
   * matches its type and name.
   */
  protected CertificatePatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AddFloatingActionButton addApplianceButton, CertificateAddressviewBinding addressBinding,
      LinearLayout applianceLayout, TextView applianceErrorMessage, ListView applianceListView,
      LinearLayout noApplianceLayout, EditText serialNumberText, TextView testEquipmentUsedText,
      CertificatesCustomerSignatureBinding customerSignatureBinding,
      CertificateEngineerSignatureBinding engineerSignatureBinding, TextView applianceLabel,
      ScrollView scrollView, ToolbarCertificateBinding toolbarBinding, ViewFlipper viewFlipper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addApplianceButton = addApplianceButton;
    this.addressBinding = addressBinding;
    this.applianceLayout = applianceLayout;
    this.applianceErrorMessage = applianceErrorMessage;
    this.applianceListView = applianceListView;
    this.noApplianceLayout = noApplianceLayout;
    this.serialNumberText = serialNumberText;
    this.testEquipmentUsedText = testEquipmentUsedText;
    this.customerSignatureBinding = customerSignatureBinding;
    this.engineerSignatureBinding = engineerSignatureBinding;
    this.applianceLabel = applianceLabel;
    this.scrollView = scrollView;
    this.toolbarBinding = toolbarBinding;
    this.viewFlipper = viewFlipper;
  }

  public abstract void setPatobject(CertificatePATDetails patobject);

  public CertificatePATDetails getPatobject() {
    return mPatobject;
  }

  public abstract void setPatappliancelist(PATApplianceList patappliancelist);

  public PATApplianceList getPatappliancelist() {
    return mPatappliancelist;
  }

  public abstract void setPatviewmodel(CertificatePATViewModel patviewmodel);

  public CertificatePATViewModel getPatviewmodel() {
    return mPatviewmodel;
  }

  public abstract void setAbstractcertificate(AbstractCertificates abstractcertificate);

  public AbstractCertificates getAbstractcertificate() {
    return mAbstractcertificate;
  }
}
