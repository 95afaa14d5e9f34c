/*
 * Binds the promo dialog's image view, title and content text views to the view holder's fields,
 * and nulls them on unbind. Each view is looked up by id under the given source view and cast to
 * its type. A binding can be unbound only once.
 */
package com.bradalia.luna.promt.promo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradalia.luna.R;

public class PromoDialogHelper$PromoViewHolder_ViewBinding implements Unbinder {
  public PromoDialogHelper.PromoViewHolder target;

  @UiThread
  public PromoDialogHelper$PromoViewHolder_ViewBinding(PromoDialogHelper.PromoViewHolder target,
      View source) {
    this.target = target;

    // Throws if any of these ids is missing from the source view or has the wrong view type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromoDialogHelper.PromoViewHolder target = this.target;
    // A repeated unbind fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.content = null;
  }
}
