/*
 * View and presenter pair for the call deflection dialog. The presenter's start() reveals rows
 * through addChannel. A choice is reported through returnDeflection. Both a choice and a cancel
 * close the dialog through setupDescription().
 */
package co.lorbemex.android.app.call.deflection;

import androidx.annotation.IdRes;

import co.lorbemex.android.clean.presentation.BasePresenter2;
import co.lorbemex.android.clean.presentation.BaseView2;
import co.lorbemex.android.data.model.DeflectionChannel;

public final class CallDeflectionContracts {

    public interface CallDeflectionView extends BaseView2 {
        /**
         * id must be one of the channel row ids the view has already built.
         */
        void addChannel(@IdRes int id, String name, String description, DeflectionChannel channel);

        /**
         * The shown dialog implementation dismisses itself here.
         */
        void setupDescription();

        void returnDeflection(DeflectionChannel channel, String data);
    }


    public interface CallDeflectionPresenter extends BasePresenter2 {
        void onChannelSelected(DeflectionChannel channel);

        void cancel();
    }
}
