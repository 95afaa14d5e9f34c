/*
 * Abstract ViewModel base that adds the AugustLiveDataUtility helpers to these view models.
 */
package com.bradalia.luna.viewmodel;

import androidx.lifecycle.ViewModel;

import com.bradalia.luna.utils.intf.AugustLiveDataUtility;

public abstract class BaseViewModel extends ViewModel implements AugustLiveDataUtility {}
