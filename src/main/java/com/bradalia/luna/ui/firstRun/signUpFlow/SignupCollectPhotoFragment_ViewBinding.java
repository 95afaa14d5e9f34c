/*
 * Looks up the photo step's views in the fragment's root view, stores them in the fragment's
 * fields and attaches two click listeners. It keeps both clicked views so that unbind can still
 * detach the listeners after it has cleared the fragment's fields. Unbind may run only once; a
 * second call throws.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

/**
 * Binds the photo step's views; next and skip both go to onNextClick. Unbind detaches the
 * listeners.
 */
public class SignupCollectPhotoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  public SignupCollectPhotoFragment target;

  public View nextView;

  public View skipView;

  @UiThread
  public SignupCollectPhotoFragment_ViewBinding(final SignupCollectPhotoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // missing from the layout or the view has another type.
    target.encourageText = Utils.findRequiredViewAsType(source, R.id.signup_collectphoto_encourage, "field 'encourageText'", TextView.class);
    target.cameraButton = Utils.findRequiredViewAsType(source, R.id.signup_collectphoto_camera, "field 'cameraButton'", TextView.class);
    target.galleryButton = Utils.findRequiredViewAsType(source, R.id.signup_collectphoto_gallery, "field 'galleryButton'", TextView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.signup_collectphoto_user_img, "field 'userImg'", ImageView.class);
    // Looked up and cast in two steps because the same view needs both a field and a listener; the
    // description names both for the error message.
    view = Utils.findRequiredView(source, R.id.signup_collectphoto_skip, "field 'skipButton' and method 'onNextClick'");
    target.skipButton = Utils.castView(view, R.id.signup_collectphoto_skip, "field 'skipButton'", TextView.class);
    skipView = view;
    // The debouncing listener lets a quick double tap reach onNextClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on; skip and next share this one handler.
        target.onNextClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signup_collectphoto_next, "field 'nextButton' and method 'onNextClick'");
    target.nextButton = Utils.castView(view, R.id.signup_collectphoto_next, "field 'nextButton'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.encourageText = null;
    target.cameraButton = null;
    target.galleryButton = null;
    target.userImg = null;
    target.skipButton = null;
    target.nextButton = null;
    target = null;

    // Listeners come off through the views kept here, since the fragment's own fields are already
    // null.
    skipView.setOnClickListener(null);
    skipView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
