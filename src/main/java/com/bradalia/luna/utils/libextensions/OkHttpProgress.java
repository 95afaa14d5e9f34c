package com.bradalia.luna.utils.libextensions;

import androidx.core.util.Pair;

import io.reactivex.FlowableSubscriber;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods to provide {@link OkHttpClient} with a {@link ProgressNetworkInterceptor}
 * that lets you add a subscriber to get progress updates on files being downloaded with
 * the client.
 */
public class OkHttpProgress {

    public static final Logger logger = LoggerFactory.getLogger(OkHttpProgress.class);

    /**
     * Intercepts an OkHttp response and wraps its {@link ResponseBody} to report progress
     */
    public static class ProgressNetworkInterceptor implements Interceptor {

        public FlowableSubscriber<Pair<Long, Long>> subscriber;

        public ProgressNetworkInterceptor(FlowableSubscriber<Pair<Long, Long>> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            // The status and headers are kept; only the body is wrapped.
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), subscriber))
                    .build();
        }
    }

    /**
     * A {@link ResponseBody} that allows you to know the progress of the download
     */
    public static class ProgressResponseBody extends ResponseBody {

        public final ResponseBody responseBody;
        public final FlowableSubscriber<Pair<Long, Long>> subscriber;
        public BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, FlowableSubscriber<Pair<Long, Long>> subscriber) {
            this.responseBody = responseBody;
            this.subscriber = subscriber;
        }

        public static FlowableSubscriber getSubscriber(ProgressResponseBody p) {
            return p.subscriber;
        }

        public static ResponseBody getResponseBody(ProgressResponseBody p) {
            return p.responseBody;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so every caller shares one wrapped source and one running
            // byte count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        /**
         * Wraps the source to track progress
         */
        public final Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                public long totalRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws
                        IOException {
                    // incremental bytes read
                    long incrementalBytesRead = super.read(sink, byteCount);
                    // Read returns -1 at end of stream, so only real byte counts are added.
                    totalRead += incrementalBytesRead != -1 ? incrementalBytesRead : 0;
                    // A null subscriber turns progress reporting off; the bytes still pass
                    // through.
                    if (getSubscriber(ProgressResponseBody.this) != null) {
                        // notify subscriber about the progress made
                        getSubscriber(ProgressResponseBody.this).onNext(
                                Pair.create(totalRead,
                                        getResponseBody(ProgressResponseBody.this).contentLength()));
                        // if the download is complete, notify the subscriber
                        if (incrementalBytesRead == -1) {
                            // Runs on every read that returns -1, so a caller that reads past the
                            // end completes the subscriber more than once.
                            getSubscriber(ProgressResponseBody.this).onComplete();
                        }
                    }
                    return incrementalBytesRead;
                }
            };
        }
    }
}
