/*
 * Mixin interface whose default setValue lets implementers update a MutableLiveData by delegating
 * to ViewModelUtil.
 */
package com.bradalia.luna.utils.intf;

import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.viewmodel.ViewModelUtil;

public interface AugustLiveDataUtility {
    default <T> void setValue(MutableLiveData<T> liveData, T newValue) {
        ViewModelUtil.setValue(liveData, newValue);
    }
}
