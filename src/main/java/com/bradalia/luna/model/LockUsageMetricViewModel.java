/*
 * Holds a lock's usage metrics as observable LiveData that init fills from a lock and the getters
 * read back.
 */
package com.bradalia.luna.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bradalia.luna.system.lock.LockUsageMetrics;

public class LockUsageMetricViewModel extends ViewModel {

    private MutableLiveData<LockUsageMetrics> usageMetricsLiveData = new MutableLiveData();

    public LockUsageMetrics getUsageMetrics() {
        return usageMetricsLiveData.getValue();
    }

    public MutableLiveData<LockUsageMetrics> getUsageMetricsLiveData() {
        return usageMetricsLiveData;
    }

    /**
     * Call on the main thread, since LiveData.setValue requires it.
     */
    public void init(Lock lock) {
        if (lock != null) {
            usageMetricsLiveData.setValue(new LockUsageMetrics(lock));
        } else {
            // A null lock clears any earlier metrics.
            usageMetricsLiveData.setValue(null);
        }
    }
}
