package com.bradalia.ble2.proto;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lock's answer to OTA_QueryStatus, assembled from its five reply packets: part 0 holds the asset
 * CRC and the current cluster, parts 1-4 the CRC and the missing-sliver bits of each slice of that
 * cluster.
 */
public class OtaStatusResponse {
    public static final int SLICES_PER_CLUSTER = 4;
    public static final int SLIVERS_PER_SLICE = 16;

    public long assetCrc;
    public int currentCluster;
    public final long[] sliceCrcs = new long[SLICES_PER_CLUSTER];
    public final int[] missingSlivers = new int[SLICES_PER_CLUSTER];
    public final boolean[] received = new boolean[SLICES_PER_CLUSTER + 1];

    public void addResponse(JSONObject json) throws JSONException {
        JSONObject payload = json.getJSONObject("payload");
        int part = payload.getInt("part");
        if (part == 0) {
            assetCrc = payload.getLong("assetCrc");
            currentCluster = payload.getInt("currentCluster");
        } else {
            sliceCrcs[part - 1] = payload.getLong("crc");
            missingSlivers[part - 1] = payload.getInt("missing");
        }
        received[part] = true;
    }

    public boolean isComplete() {
        for (boolean part : received) {
            if (!part) {
                return false;
            }
        }
        return true;
    }

    public long getAssetCrc() {
        return assetCrc;
    }

    public int getCurrentCluster() {
        return currentCluster;
    }

    public long getCrcForSlice(int sliceIndex) {
        return sliceCrcs[sliceIndex - currentCluster * SLICES_PER_CLUSTER];
    }

    /**
     * Indices (within the cluster) of the slivers of this slice that the lock has not received.
     */
    public ArrayList<Integer> getMissingSlivers(int sliceIndex) {
        int sliceInCluster = sliceIndex - currentCluster * SLICES_PER_CLUSTER;
        ArrayList<Integer> missing = new ArrayList<>();
        for (int bit = 0; bit < SLIVERS_PER_SLICE; bit++) {
            if ((missingSlivers[sliceInCluster] & (1 << bit)) != 0) {
                missing.add(sliceInCluster * SLIVERS_PER_SLICE + bit);
            }
        }
        return missing;
    }
}
