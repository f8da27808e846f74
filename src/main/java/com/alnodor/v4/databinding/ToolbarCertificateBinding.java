/*
 * Exposes the views of the certificate toolbar: the Bluetooth button, the back and title labels,
 * the next and save text buttons, and the Toolbar itself. The constructor only stores views that
 * the subclass has already found and cast; no variables are bound.
 */
package com.alnodor.v4.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarCertificateBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton bluetoothButton;

  @NonNull
  public final TextView backLabel;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView titleLabel;

  /**
   * The Toolbar passed here is the root view of the layout.
   */
  protected ToolbarCertificateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton bluetoothButton, TextView backLabel, Toolbar toolbar, TextView nextButton,
      TextView saveButton, TextView titleLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bluetoothButton = bluetoothButton;
    this.backLabel = backLabel;
    this.toolbar = toolbar;
    this.nextButton = nextButton;
    this.saveButton = saveButton;
    this.titleLabel = titleLabel;
  }
}
