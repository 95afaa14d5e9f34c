/*
 * Stand-in of WebRTC's native library (libjingle_peerconnection_so does not load on the JVM), for tests on this
 * machine: Robolectric shadows of the native methods of the served org.webrtc classes that the app reaches. A test
 * lists the shadows below in its @Config, with instrumentedPackages = "org.webrtc" (the other native methods then
 * do nothing). Numbers stand for the native objects. A peer connection makes its offer or answer from the media
 * named (an answer takes the remote description's), reports each track of the remote description, and once both
 * descriptions are set stands for the link to the doorbell: it reports ICE connected and the doorbell's video
 * tracks deliver a blank frame every 100 ms until the connection is closed. Tracks keep whether they are on, so a
 * test sees what the app sends the doorbell.
 */
package standin.webrtc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.JavaI420Buffer;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public final class WebRtcNative {
    private static final AtomicLong handles = new AtomicLong(1);
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();

    /** The peer connections made, in order. */
    public static final List<Connection> connections = new CopyOnWriteArrayList<>();

    private WebRtcNative() {
    }

    private static long add(Object object) {
        long handle = handles.getAndIncrement();
        objects.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle) {
        return (T) objects.get(handle);
    }

    /** Closes what the test left open. */
    public static void reset() {
        for (Connection connection : connections) connection.close();
        connections.clear();
        objects.clear();
    }

    /** A native track: its kind, whether it is on, the sinks its frames go to. */
    public static final class Track {
        public final String kind;
        public volatile boolean enabled = true;
        final List<VideoSink> sinks = new CopyOnWriteArrayList<>();

        Track(String kind) {
            this.kind = kind;
        }
    }

    /** The doorbell's end of one peer connection. */
    public static final class Connection {
        private final PeerConnection.Observer observer;
        private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "webrtc-standin");
            t.setDaemon(true);
            return t;
        });
        private final List<Track> remoteTracks = new ArrayList<>();
        final List<List<Track>> localStreams = new CopyOnWriteArrayList<>();
        volatile SessionDescription local;
        volatile SessionDescription remote;

        Connection(PeerConnection.Observer observer) {
            this.observer = observer;
        }

        /** Whether the app sends the doorbell a track of this kind that is on (e.g. its microphone). */
        public boolean receives(String kind) {
            for (List<Track> stream : localStreams)
                for (Track track : stream)
                    if (track.kind.equals(kind) && track.enabled) return true;
            return false;
        }

        /**
         * Offers here always carry an audio line and then a video line, whatever tracks were added
         * or constraints given, and an answer copies the kinds of the remote description's media
         * lines; real libwebrtc builds the SDP from the connection's transceivers and constraints,
         * with ICE credentials, fingerprints and candidates, none of which this text has.
         */
        void create(SdpObserver sdpObserver, SessionDescription.Type type) {
            StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            List<String> kinds = type == SessionDescription.Type.OFFER ? List.of("audio", "video") : media(remote);
            for (String kind : kinds) {
                sdp.append(kind.equals("video")
                        ? "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 H264/90000\r\na=fmtp:96 profile-level-id=42e01f\r\na=recvonly\r\n"
                        : "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\na=sendrecv\r\n");
            }
            thread.execute(() -> sdpObserver.onCreateSuccess(new SessionDescription(type, sdp.toString())));
        }

        void set(SdpObserver sdpObserver, SessionDescription description, boolean isLocal) {
            thread.execute(() -> {
                if (isLocal) {
                    local = description;
                } else {
                    remote = description;
                    for (String kind : media(description)) {
                        Track track = new Track(kind);
                        remoteTracks.add(track);
                        observer.onAddTrack(new RtpReceiver(add(track)), new MediaStream[0]);
                    }
                }
                sdpObserver.onSetSuccess();
                if (local != null && remote != null) connect();
            });
        }

        /**
         * No ICE gathering runs: the observer gets no candidates and no gathering or CHECKING
         * states, only CONNECTED on this thread as soon as both descriptions are set, where real
         * WebRTC connects only after candidates have been exchanged and checked.
         */
        private void connect() {
            observer.onIceConnectionChange(PeerConnection.IceConnectionState.CONNECTED);
            int width = 64;
            int height = 48;
            ByteBuffer y = ByteBuffer.allocateDirect(width * height);
            ByteBuffer u = ByteBuffer.allocateDirect(width * height / 4);
            ByteBuffer v = ByteBuffer.allocateDirect(width * height / 4);
            // Every remote video track gets a 64x48 I420 frame of zero-filled buffers every 100
            // ms, not decoded video, and audio tracks deliver nothing.
            thread.scheduleAtFixedRate(() -> {
                for (Track track : remoteTracks) {
                    if (!track.kind.equals("video")) continue;
                    VideoFrame frame = new VideoFrame(JavaI420Buffer.wrap(width, height, y, width, u, width / 2, v, width / 2, null), 0, System.nanoTime());
                    for (VideoSink sink : track.sinks) sink.onFrame(frame);
                    frame.release();
                }
            }, 100, 100, TimeUnit.MILLISECONDS);
        }

        void close() {
            thread.shutdownNow();
        }

        private static List<String> media(SessionDescription description) {
            List<String> kinds = new ArrayList<>();
            for (String line : description.description.split("\r?\n")) {
                if (line.startsWith("m=")) kinds.add(line.substring(2, line.indexOf(' ')));
            }
            return kinds;
        }
    }

    @Implements(className = "org.webrtc.PeerConnectionFactory", isInAndroidSdk = false)
    public static class FactoryShadow {
        @Implementation
        protected static PeerConnectionFactory nativeCreatePeerConnectionFactory(android.content.Context context,
                PeerConnectionFactory.Options options, long audioDeviceModule, long audioEncoderFactory, long audioDecoderFactory,
                org.webrtc.VideoEncoderFactory encoderFactory, org.webrtc.VideoDecoderFactory decoderFactory, long audioProcessing,
                long fecControllerFactory, long networkControllerFactory, long networkStatePredictorFactory, long neteqFactory) {
            return ReflectionHelpers.callConstructor(PeerConnectionFactory.class, ClassParameter.from(long.class, add(new Object())));
        }

        /**
         * The configuration, constraints and certificate verifier are ignored, so a test cannot
         * see ICE servers or policies take effect.
         */
        @Implementation
        protected static long nativeCreatePeerConnection(long factory, PeerConnection.RTCConfiguration configuration,
                org.webrtc.MediaConstraints constraints, long observer, org.webrtc.SSLCertificateVerifier verifier) {
            Connection connection = new Connection(get(observer));
            connections.add(connection);
            return add(connection);
        }

        @Implementation
        protected static long nativeCreateLocalMediaStream(long factory, String label) {
            return add(new CopyOnWriteArrayList<Track>());
        }

        @Implementation
        protected static long nativeCreateAudioSource(long factory, org.webrtc.MediaConstraints constraints) {
            return add(new Object());
        }

        @Implementation
        protected static long nativeCreateAudioTrack(long factory, String id, long source) {
            return add(new Track("audio"));
        }
    }

    @Implements(className = "org.webrtc.PeerConnection", isInAndroidSdk = false)
    public static class ConnectionShadow {
        @RealObject
        private PeerConnection real;

        private Connection connection() {
            return get(ReflectionHelpers.<Long>getField(real, "nativePeerConnection"));
        }

        @Implementation
        protected static long nativeCreatePeerConnectionObserver(PeerConnection.Observer observer) {
            return add(observer);
        }

        @Implementation
        protected void nativeCreateOffer(SdpObserver observer, org.webrtc.MediaConstraints constraints) {
            connection().create(observer, SessionDescription.Type.OFFER);
        }

        @Implementation
        protected void nativeCreateAnswer(SdpObserver observer, org.webrtc.MediaConstraints constraints) {
            connection().create(observer, SessionDescription.Type.ANSWER);
        }

        @Implementation
        protected void nativeSetLocalDescription(SdpObserver observer, SessionDescription description) {
            connection().set(observer, description, true);
        }

        @Implementation
        protected void nativeSetRemoteDescription(SdpObserver observer, SessionDescription description) {
            connection().set(observer, description, false);
        }

        @Implementation
        protected SessionDescription nativeGetLocalDescription() {
            return connection().local;
        }

        @Implementation
        protected SessionDescription nativeGetRemoteDescription() {
            return connection().remote;
        }

        /**
         * This always succeeds and just records the stream; real libwebrtc refuses streams under
         * Unified Plan semantics and returns false.
         */
        @Implementation
        protected boolean nativeAddLocalStream(long stream) {
            connection().localStreams.add(get(stream));
            return true;
        }

        @Implementation
        protected void nativeClose() {
            connection().close();
        }
    }

    @Implements(className = "org.webrtc.MediaStreamTrack", isInAndroidSdk = false)
    public static class TrackShadow {
        @Implementation
        protected static String nativeGetKind(long track) {
            return WebRtcNative.<Track>get(track).kind;
        }

        @Implementation
        protected static boolean nativeGetEnabled(long track) {
            return WebRtcNative.<Track>get(track).enabled;
        }

        @Implementation
        protected static boolean nativeSetEnabled(long track, boolean enabled) {
            WebRtcNative.<Track>get(track).enabled = enabled;
            return true;
        }
    }

    @Implements(className = "org.webrtc.VideoTrack", isInAndroidSdk = false)
    public static class VideoTrackShadow {
        @Implementation
        protected static long nativeWrapSink(VideoSink sink) {
            return add(sink);
        }

        @Implementation
        protected static void nativeAddSink(long track, long sink) {
            WebRtcNative.<Track>get(track).sinks.add(get(sink));
        }

        @Implementation
        protected static void nativeRemoveSink(long track, long sink) {
            WebRtcNative.<Track>get(track).sinks.remove(get(sink));
        }
    }

    @Implements(className = "org.webrtc.MediaStream", isInAndroidSdk = false)
    public static class StreamShadow {
        @Implementation
        protected static boolean nativeAddAudioTrackToNativeStream(long stream, long track) {
            WebRtcNative.<List<Track>>get(stream).add(get(track));
            return true;
        }
    }

    /** A receiver stands under its track's number. */
    @Implements(className = "org.webrtc.RtpReceiver", isInAndroidSdk = false)
    public static class ReceiverShadow {
        @Implementation
        protected static long nativeGetTrack(long receiver) {
            return receiver;
        }
    }
}
