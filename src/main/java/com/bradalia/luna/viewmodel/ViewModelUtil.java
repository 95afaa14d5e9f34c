/*
 * Sets a MutableLiveData value from any thread: setValue on the main looper, postValue elsewhere.
 */
package com.bradalia.luna.viewmodel;

import android.annotation.SuppressLint;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.lifecycle.MutableLiveData;

public class ViewModelUtil {

    @AnyThread
    @SuppressLint("WrongThread")
    public static <T> void setValue(MutableLiveData<T> obj, T value)
    {
        // postValue is applied later on the main thread, so a read right after a background call
        // can still see the old value.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            obj.postValue(value);
        } else {
            obj.setValue(value);
        }
    }
}
