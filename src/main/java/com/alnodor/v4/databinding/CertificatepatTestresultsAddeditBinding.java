/*
 * Holds final references to the views of the PAT test-results add/edit screen, plus two data
 * variables. The views are numbered test buttons and inputs with some labels, a toolbar, a title
 * and a ScrollView. The abstract setters leave it to a subclass to store and bind the details
 * object and the test view model; the getters return whatever was last stored.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.alnodor.v4.common.certificates.models.CertificatePATDetails;
import com.alnodor.v4.common.certificates.models.CertificatePATTestViewmodel;

public abstract class CertificatepatTestresultsAddeditBinding extends ViewDataBinding {
  public final TextView titleText;

  public final Button firstTestButton;

  public final EditText firstTestInput;

  /**
   * This is the AndroidX AppCompat Toolbar, not the framework one.
   */
  public final Toolbar toolbar;

  public final Button secondTestButton;

  public final EditText secondTestInput;

  /**
   * Only the first and twelfth tests have their own label fields.
   */
  public final TextView firstTestLabel;

  public final Button thirdTestButton;

  public final EditText thirdTestInput;

  public final Button fourthTestButton;

  public final EditText fourthTestInput;

  public final Button fifthTestButton;

  public final EditText fifthTestInput;

  public final Button sixthTestButton;

  public final EditText sixthTestInput;

  public final Button seventhTestButton;

  public final EditText seventhTestInput;

  /**
   * Not every test number has both views. The eighth, ninth and thirteenth have only a button and
   * the tenth only an input, so code that pairs buttons and inputs by number must allow for these
   * gaps.
   */
  public final Button eighthTestButton;

  public final Button ninthTestButton;

  public final EditText tenthTestInput;

  public final TextView unitLabelText;

  public final TextView valueLabelText;

  public final TextView resultLabelText;

  public final ScrollView scrollView;

  public final Button eleventhTestButton;

  public final EditText eleventhTestInput;

  public final TextView twelfthTestLabel;

  public final Button twelfthTestButton;

  public final EditText twelfthTestInput;

  public final Button thirteenthTestButton;

  /**
   * Uses the same CertificatePATDetails type as the patobject variable of CertificatePatBinding.
   */
  protected CertificatePATDetails mPattestObject;

  /**
   * View model for this screen; the subclass defines how it is bound.
   */
  protected CertificatePATTestViewmodel mPattestviewmodel;

  /**
   * All thirty views are assigned by position, so swapping two Button or EditText arguments
   * compiles and silently swaps the fields. _localFieldCount goes to ViewDataBinding, which sizes
   * its table of observed objects from it.
   */
  protected CertificatepatTestresultsAddeditBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView titleText, Button firstTestButton, EditText firstTestInput,
      Toolbar toolbar, Button secondTestButton, EditText secondTestInput, TextView firstTestLabel,
      Button thirdTestButton, EditText thirdTestInput, Button fourthTestButton,
      EditText fourthTestInput, Button fifthTestButton, EditText fifthTestInput,
      Button sixthTestButton, EditText sixthTestInput, Button seventhTestButton,
      EditText seventhTestInput, Button eighthTestButton, Button ninthTestButton,
      EditText tenthTestInput, TextView unitLabelText, TextView valueLabelText,
      TextView resultLabelText, ScrollView scrollView, Button eleventhTestButton,
      EditText eleventhTestInput, TextView twelfthTestLabel, Button twelfthTestButton,
      EditText twelfthTestInput, Button thirteenthTestButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.firstTestButton = firstTestButton;
    this.firstTestInput = firstTestInput;
    this.toolbar = toolbar;
    this.secondTestButton = secondTestButton;
    this.secondTestInput = secondTestInput;
    this.firstTestLabel = firstTestLabel;
    this.thirdTestButton = thirdTestButton;
    this.thirdTestInput = thirdTestInput;
    this.fourthTestButton = fourthTestButton;
    this.fourthTestInput = fourthTestInput;
    this.fifthTestButton = fifthTestButton;
    this.fifthTestInput = fifthTestInput;
    this.sixthTestButton = sixthTestButton;
    this.sixthTestInput = sixthTestInput;
    this.seventhTestButton = seventhTestButton;
    this.seventhTestInput = seventhTestInput;
    this.eighthTestButton = eighthTestButton;
    this.ninthTestButton = ninthTestButton;
    this.tenthTestInput = tenthTestInput;
    this.unitLabelText = unitLabelText;
    this.valueLabelText = valueLabelText;
    this.resultLabelText = resultLabelText;
    this.scrollView = scrollView;
    this.eleventhTestButton = eleventhTestButton;
    this.eleventhTestInput = eleventhTestInput;
    this.twelfthTestLabel = twelfthTestLabel;
    this.twelfthTestButton = twelfthTestButton;
    this.twelfthTestInput = twelfthTestInput;
    this.thirteenthTestButton = thirteenthTestButton;
  }

  /**
   * Abstract, so the subclass decides whether setting the object marks views for rebinding; the
   * base class only keeps the field for the getter.
   */
  public abstract void setPattestObject(CertificatePATDetails pattestObject);

  public CertificatePATDetails getPattestObject() {
    return mPattestObject;
  }

  public abstract void setPattestviewmodel(
      CertificatePATTestViewmodel pattestviewmodel);

  public CertificatePATTestViewmodel getPattestviewmodel() {
    return mPattestviewmodel;
  }
}
