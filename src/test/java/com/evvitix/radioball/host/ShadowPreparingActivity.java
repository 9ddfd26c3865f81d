/*
 * Re-runs the activity's onPrepareDialog on an already created managed dialog before handing the
 * show on to Robolectric.
 */
package com.evvitix.radioball.host;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host shadow: makes Robolectric's Activity do what Android does, and holds no app code. Android
 * runs onPrepareDialog each time a managed dialog is shown; Robolectric's ShadowActivity runs it
 * only when it first creates the dialog. Registered for every run in robolectric.properties.
 */
@Implements(Activity.class)
public class ShadowPreparingActivity extends ShadowActivity {
  @RealObject private Activity activity;

  @Implementation
  @Override
  protected boolean showDialog(int id, Bundle args) {
    // The dialog is null until the first show creates it; ShadowActivity prepares that first show
    // itself, so this step skips it.
    final Dialog dialog = getDialogById(id);
    if (dialog != null) {
      // onPrepareDialog is protected, so it is called by reflection with its exact parameter
      // types.
      ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog",
          ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
          ClassParameter.from(Bundle.class, args));
    }
    return super.showDialog(id, args);
  }
}
