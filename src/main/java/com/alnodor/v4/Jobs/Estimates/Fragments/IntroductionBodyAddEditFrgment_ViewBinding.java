/*
 * Binds a text view, a toolbar, a RichEditor and seven formatting buttons of an
 * IntroductionBodyAddEditFrgment's layout to the fragment's fields, and clears all ten on unbind.
 * Each lookup is by resource id in source with a class check. unbind may run only once, because it
 * nulls its fragment reference first and throws when that reference is already null.
 */
package com.alnodor.v4.Jobs.Estimates.Fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;

import jp.wasabeef.richeditor.RichEditor;

public class IntroductionBodyAddEditFrgment_ViewBinding implements Unbinder {
  private IntroductionBodyAddEditFrgment target;

  public IntroductionBodyAddEditFrgment_ViewBinding(IntroductionBodyAddEditFrgment target,
      View source) {
    this.target = target;

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.descriptionView, "field 'descriptionView'", TextView.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
    // mEditor must be a RichEditor from the jp.wasabeef library; its id is richedit, not the field
    // name.
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.richedit, "field 'mEditor'", RichEditor.class);
    // The seven formatting buttons share one pattern: each id equals its field name and must be an
    // ImageButton, otherwise the lookup throws IllegalStateException.
    target.action_bold = Utils.findRequiredViewAsType(source, R.id.action_bold, "field 'action_bold'", ImageButton.class);
    target.action_italic = Utils.findRequiredViewAsType(source, R.id.action_italic, "field 'action_italic'", ImageButton.class);
    target.action_underline = Utils.findRequiredViewAsType(source, R.id.action_underline, "field 'action_underline'", ImageButton.class);
    target.action_align_left = Utils.findRequiredViewAsType(source, R.id.action_align_left, "field 'action_align_left'", ImageButton.class);
    target.action_align_right = Utils.findRequiredViewAsType(source, R.id.action_align_right, "field 'action_align_right'", ImageButton.class);
    target.action_insert_bullets = Utils.findRequiredViewAsType(source, R.id.action_insert_bullets, "field 'action_insert_bullets'", ImageButton.class);
    target.action_insert_numbers = Utils.findRequiredViewAsType(source, R.id.action_insert_numbers, "field 'action_insert_numbers'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroductionBodyAddEditFrgment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After clearing, the fragment must not use these ten fields until a new binding is made.
    target.descriptionView = null;
    target.dialogtoolbarView = null;
    target.mEditor = null;
    target.action_bold = null;
    target.action_italic = null;
    target.action_underline = null;
    target.action_align_left = null;
    target.action_align_right = null;
    target.action_insert_bullets = null;
    target.action_insert_numbers = null;
  }
}
