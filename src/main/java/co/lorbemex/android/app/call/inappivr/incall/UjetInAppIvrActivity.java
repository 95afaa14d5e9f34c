/*
 * Hosts the in-app IVR call dialog fragment. start launches it from any context, and onCreate
 * shows the dialog unless the fragment manager already holds one under the same tag.
 */
package co.lorbemex.android.app.call.inappivr.incall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.lorbemex.android.clean.presentation.BaseActivity2;

public class UjetInAppIvrActivity extends BaseActivity2 {

  public static void start(@NonNull Context context) {
    Intent intent = new Intent(context, UjetInAppIvrActivity.class);
    // NEW_TASK allows starting from a non-activity context, and REORDER_TO_FRONT brings an
    // existing instance forward instead of stacking a new one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    FragmentManager fm = getSupportFragmentManager();
    String tag = "InAppIvrCallDialogFragment";
    Fragment fragment = fm.findFragmentByTag(tag);
    // After recreation the fragment manager restores the dialog itself, so showing it only when
    // the tag is absent avoids a duplicate.
    if (fragment == null) {
      InAppIvrCallDialogFragment.newInstance().show(fm, tag);
    }
  }
}
