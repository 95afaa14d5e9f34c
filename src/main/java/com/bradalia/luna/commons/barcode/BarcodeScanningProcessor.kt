/*
 * Runs ML Kit barcode scanning on NV21 camera frames and publishes accepted barcode values through
 * a BehaviorSubject. For each frame, process wraps the scanner's Task in a SingleTask subscribed
 * on a single-thread scheduler. It then clears the overlay, drops empty results unless
 * PROCESS_EMPTY_BARCODE_LIST is set, and splits the list into single barcodes. The subclass's
 * processBarcode accepts or rejects each one, and the text of accepted ones is emitted. The
 * scanner, executor and subject are shared by all frames; stop releases them and completes the
 * subject.
 */
package com.bradalia.luna.commons.barcode

import android.annotation.SuppressLint

import com.bradalia.luna.commons.SingleTask
import com.bradalia.luna.commons.camera.CameraSourceOverlay
import com.bradalia.luna.commons.camera.FrameMetadata
import com.bradalia.luna.commons.camera.VisionImageProcessor
import com.bradalia.luna.commons.model.AugDeviceType
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScannerOptions.Builder
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.annotations.SchedulerSupport
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Callable
import java.util.concurrent.Executors

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Detector for processing barcodes
 */
abstract class BarcodeScanningProcessor<T : CameraSourceOverlay>(
        requestedFormats: Int,
        private val processingType: ProcessingType = ProcessingType.DEFAULT) : VisionImageProcessor<T> {

    protected val scannerOptions: BarcodeScannerOptions = Builder().setBarcodeFormats(requestedFormats).build()
    protected val scanner: BarcodeScanner = BarcodeScanning.getClient(scannerOptions)
    /**
     * Task creation for successive frames is queued on this one worker thread. Task listeners
     * added without an executor, as in SingleTask, run on the main thread, so the rest of the
     * chain and processBarcode run there.
     */
    private val scanExecutor = Executors.newSingleThreadExecutor()
    protected val scheduler: Scheduler = Schedulers.from(scanExecutor)
    /**
     * Replays the most recent value to each new subscriber of observe(), then forwards later ones.
     */
    private val resultSubject: BehaviorSubject<String> = BehaviorSubject.create()

    /**
     * controls the behavior when processing a list of barcodes
     */
    enum class ProcessingType {
        DEFAULT,
        PROCESS_EMPTY_BARCODE_LIST
    }

    /**
     * Hook to take action when the actual processed barcodes pass the initial filtering.
     *
     * @param cameraSourceOverlay the camera source overlay to update or clean up.
     * @param barcode the barcode to display in the overlay
     * @return true if the barcode was accepted and its value should be emitted
     */
    abstract fun processBarcode(cameraSourceOverlay: T, barcode: Barcode): Boolean

    private fun runScanner(processor: BarcodeScanningProcessor<T>, data: ByteBuffer, frameMetadata: FrameMetadata): Task<List<Barcode>> {
        val inputImage = InputImage.fromByteBuffer(
                data,
                frameMetadata.width,
                frameMetadata.height,
                frameMetadata.rotation,
                InputImage.IMAGE_FORMAT_NV21)
        return processor.scanner.process(inputImage)
    }

    /**
     * Runs for every successful scan, empty or not, so graphics from the previous frame are
     * removed even when nothing is found.
     */
    private fun clearOverlay(cameraSourceOverlay: CameraSourceOverlay, list: List<Barcode>) {
        // clear the overlay on every scan
        cameraSourceOverlay.clear()
    }

    private fun shouldEmit(processor: BarcodeScanningProcessor<T>, list: List<Barcode>): Boolean {
        // A non-empty list always passes; an empty list passes only with
        // PROCESS_EMPTY_BARCODE_LIST.
        return processor.processingType == ProcessingType.PROCESS_EMPTY_BARCODE_LIST || list.isNotEmpty()
    }

    /**
     * An empty list yields an Observable that emits nothing, so no barcode reaches processBarcode
     * for that frame.
     */
    private fun flattenCodes(codes: List<Barcode>): ObservableSource<Barcode> {
        return if (codes.size == 1) {
            Observable.just(codes.first())
        } else {
            Observable.fromIterable(codes)
        }
    }

    private fun acceptBarcode(processor: BarcodeScanningProcessor<T>, cameraSourceOverlay: T, barcode: Barcode): Boolean {
        return processor.processBarcode(cameraSourceOverlay, barcode)
    }

    private fun barcodeText(barcode: Barcode): String {
        // Prefers the raw value, then the display value, and emits an empty string if both are
        // null.
        return barcode.rawValue ?: barcode.displayValue ?: ""
    }

    @SchedulerSupport(SchedulerSupport.CUSTOM)
    fun observe(): BehaviorSubject<String> {
        return resultSubject
    }

    @SuppressLint("CheckResult")
    override fun process(data: ByteBuffer, frameMetadata: FrameMetadata, cameraSourceOverlay: T) {
        val processor = this

        SingleTask(Callable { runScanner(processor, data, frameMetadata) })
                .subscribeOn(scheduler)
                .doOnSuccess { clearOverlay(cameraSourceOverlay, it) }
                .filter { shouldEmit(processor, it) }
                .flatMapObservable { flattenCodes(it) }
                .filter { acceptBarcode(processor, cameraSourceOverlay, it) }
                .map { barcodeText(it) }
                .subscribe(
                    {
                        // Values are not deduplicated, so the same code seen in consecutive frames
                        // is emitted each time.
                        resultSubject.onNext(it)
                    },
                    {
                        // A failed frame is logged; the subject stays open for later frames.
                        logger.error("Barcode scan failed", it)
                    }
                )
    }

    /**
     * Closes the scanner before shutting down the scan thread, then completes the subject so
     * observers of observe() finish.
     */
    override fun stop() {
        try {
            scanner.close()
            scheduler.shutdown()
            scanExecutor.shutdown()
            resultSubject.onComplete()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(BarcodeScanningProcessor::class.java.simpleName)

        @JvmField
        val SERIAL_REGEX = "^[" + deviceTypeLetters() + "]\\w{9}"

        @JvmStatic
        fun deviceTypeLetters(): String {
            // Concatenates each type's letters in enum declaration order. LOCK adds five letters,
            // while a type not listed here is logged and adds none.
            return AugDeviceType.values().joinToString(separator = "") {
                when (it) {
                    AugDeviceType.BRIDGE -> "C"
                    AugDeviceType.KEYPAD -> "K"
                    AugDeviceType.DOORBELL -> "D"
                    AugDeviceType.CHIME -> "W"
                    AugDeviceType.LOCK -> "LMQBS"
                    else -> {
                        logger.warn("Device Type {} not handled", it)
                        ""
                    }
                }
            }
        }
    }
}
