/*
 * Binds RemindersMainScreenFragment's three switches and its add button from the given root view,
 * and releases them on unbind.
 */
package com.alnodor.v4.common.Reminders.Fragments;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class RemindersMainScreenFragment_ViewBinding implements Unbinder {
  private RemindersMainScreenFragment target;

  /**
   * Lookups throw if a view id is missing or the view has an unexpected type, so the layout must
   * contain all four.
   */
  public RemindersMainScreenFragment_ViewBinding(RemindersMainScreenFragment target, View source) {
    this.target = target;

    target.autostatementswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.automaticstatementswitch, "field 'autostatementswitchbuttonView'", SwitchCompat.class);
    target.autodebtchasingswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.automaticdebtchasingswitch, "field 'autodebtchasingswitchbuttonView'", SwitchCompat.class);
    target.aftersalescareswitchbuttonView = Utils.findRequiredViewAsType(source, R.id.aftersalescareswitch, "field 'aftersalescareswitchbuttonView'", SwitchCompat.class);
    target.addRemindersButton = Utils.findRequiredViewAsType(source, R.id.add, "field 'addRemindersButton'", FloatingActionButton.class);
  }

  /**
   * Nulls every bound field after clearing the target; calling it again throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    RemindersMainScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autostatementswitchbuttonView = null;
    target.autodebtchasingswitchbuttonView = null;
    target.aftersalescareswitchbuttonView = null;
    target.addRemindersButton = null;
  }
}
