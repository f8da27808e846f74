package com.alnodor.v4.Jobs.NormalJobs.Fragments.Todos;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnodor.v4.R;
import com.alnodor.v4.views.IconTextView;

public class TodosPhotoAddViewFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private TodosPhotoAddViewFragment target;

  /**
   * Each lookup fails at once if the id is missing under source or the view has another type. The
   * quoted text names the field in that error.
   */
  public TodosPhotoAddViewFragment_ViewBinding(TodosPhotoAddViewFragment target,
      View source) {
    this.target = target;

    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);
    target.photoView1 = Utils.findRequiredViewAsType(source, R.id.photoView1, "field 'photoView1'", ImageView.class);
    target.photoView2 = Utils.findRequiredViewAsType(source, R.id.photoView2, "field 'photoView2'", ImageView.class);
    target.photoView3 = Utils.findRequiredViewAsType(source, R.id.photoView3, "field 'photoView3'", ImageView.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done, "field 'doneButton'", Button.class);
    target.notabletodoButton = Utils.findRequiredViewAsType(source, R.id.notabletodo, "field 'notabletodoButton'", Button.class);
    target.takephotoButton = Utils.findRequiredViewAsType(source, R.id.takephotobutton, "field 'takephotoButton'", Button.class);
    target.takephotoIcon = Utils.findRequiredViewAsType(source, R.id.cameraIcon, "field 'takephotoIcon'", IconTextView.class);
    target.photosLayout = Utils.findRequiredViewAsType(source, R.id.photoslayout, "field 'photosLayout'", LinearLayout.class);
    target.takePhotoLayout = Utils.findRequiredViewAsType(source, R.id.takephotolayout, "field 'takePhotoLayout'", LinearLayout.class);
    target.dialogtoolbarView = Utils.findRequiredViewAsType(source, R.id.dialogtoolbar, "field 'dialogtoolbarView'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TodosPhotoAddViewFragment target = this.target;
    // A second unbind call throws here instead of clearing a fragment that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.photoView1 = null;
    target.photoView2 = null;
    target.photoView3 = null;
    target.doneButton = null;
    target.notabletodoButton = null;
    target.takephotoButton = null;
    target.takephotoIcon = null;
    target.photosLayout = null;
    target.takePhotoLayout = null;
    target.dialogtoolbarView = null;
  }
}
