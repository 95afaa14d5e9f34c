/*
 * Base AndroidViewModel that carries one fixed data value of type T.
 */
package com.bradalia.luna.orchestra.mvp.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel

abstract class OrchestraViewModel<T>(application: Application, val mData: T) : AndroidViewModel(application)
