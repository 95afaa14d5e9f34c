package com.bradalia.ble2.proto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * One 768-byte cluster of a firmware file: 4 slices of 16 slivers of 12 bytes. Slices are numbered
 * across the file, slivers within their cluster. The last cluster holds only what is left of the file.
 */
public class OtaCluster {
    public static final int SLIVER_SIZE = 12;
    public static final int SLIVERS_PER_CLUSTER = OtaStatusResponse.SLICES_PER_CLUSTER * OtaStatusResponse.SLIVERS_PER_SLICE;
    public static final int SLICE_SIZE = SLIVER_SIZE * OtaStatusResponse.SLIVERS_PER_SLICE;
    public static final int CLUSTER_SIZE = SLIVER_SIZE * SLIVERS_PER_CLUSTER;

    public final int clusterIndex;
    public final byte[] data;

    public OtaCluster(int clusterIndex, byte[] data) {
        this.clusterIndex = clusterIndex;
        this.data = data;
    }

    public int getFirstSliceIndex() {
        return clusterIndex * OtaStatusResponse.SLICES_PER_CLUSTER;
    }

    public int getLastSliceIndex() {
        return getFirstSliceIndex() + OtaStatusResponse.SLICES_PER_CLUSTER - 1;
    }

    public int getNumSlivers() {
        return (data.length + SLIVER_SIZE - 1) / SLIVER_SIZE;
    }

    /**
     * The sliver's 12 bytes (zero-padded at the end of the file), or null past the end.
     */
    public byte[] getSliver(int sliverIndex) {
        int start = sliverIndex * SLIVER_SIZE;
        if (start >= data.length) {
            return null;
        }
        return Arrays.copyOf(Arrays.copyOfRange(data, start, Math.min(start + SLIVER_SIZE, data.length)), SLIVER_SIZE);
    }

    /**
     * CRC-32 of the slice's bytes as they stand in the file.
     */
    public long getCrcForSlice(int sliceIndex) {
        return sliceCrc(data, sliceIndex - getFirstSliceIndex());
    }

    public static long sliceCrc(byte[] clusterData, int sliceInCluster) {
        int start = Math.min(sliceInCluster * SLICE_SIZE, clusterData.length);
        int end = Math.min(start + SLICE_SIZE, clusterData.length);
        CRC32 crc = new CRC32();
        crc.update(clusterData, start, end - start);
        return crc.getValue();
    }

    /**
     * Drops the slivers that lie past the end of the file.
     */
    public ArrayList<Integer> removeUnneededSlivers(ArrayList<Integer> sliverIndices) {
        ArrayList<Integer> needed = new ArrayList<>();
        for (int sliverIndex : sliverIndices) {
            if (sliverIndex < getNumSlivers()) {
                needed.add(sliverIndex);
            }
        }
        return needed;
    }

    /**
     * Reads a firmware file cluster by cluster.
     */
    public static class FileReader {
        public final InputStream input;
        public int nextCluster = 0;

        public FileReader(File file) throws IOException {
            input = new FileInputStream(file);
        }

        public void skipToCluster(int cluster) throws IOException {
            while (nextCluster < cluster && readNextCluster() != null) {
                // skipped
            }
        }

        /**
         * @return the next cluster, or null (and the file closed) once the file is exhausted
         */
        public OtaCluster readNextCluster() throws IOException {
            byte[] buffer = new byte[CLUSTER_SIZE];
            int length = 0;
            int n;
            while (length < CLUSTER_SIZE && (n = input.read(buffer, length, CLUSTER_SIZE - length)) > 0) {
                length += n;
            }
            if (length == 0) {
                input.close();
                return null;
            }
            return new OtaCluster(nextCluster++, Arrays.copyOf(buffer, length));
        }
    }
}
