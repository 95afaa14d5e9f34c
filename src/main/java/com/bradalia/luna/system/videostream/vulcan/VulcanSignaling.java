package com.bradalia.luna.system.videostream.vulcan;

import java.util.Collection;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Vulcan signaling methods.
 */
public interface VulcanSignaling {

  /**
   * Sends the offer SDP to the signaling server.
   *
   * @param sdp       To send.
   * @param messageId The message id.
   */
  void offer(SessionDescription sdp, int messageId);

  /**
   * Sends the answer SDP to the signaling server.
   *  @param sdp    To send.
   * @param sessionId The session id.
   * @param messageId The message id.
   */
  void answer(SessionDescription sdp, long sessionId, int messageId);

  /**
   * Sends a candidate to the signaling server.
   *
   * @param iceCandidate   To send.
   * @param sessionId The session id.
   * @param messageId The message id.
   */
  void sendCandidate(IceCandidate iceCandidate, long sessionId, int messageId);

  /**
   * Sends all pending ICE candidates to the signaling server.
   *  @param candidates To send.
   * @param sessionId  The session id.
   * @param messageId The message id.
   */
  void sendCandidates(Collection<IceCandidate> candidates, long sessionId, int messageId);

  /**
   * Sends the final candidate complete to the signaling server.
   *
   * @param sessionId The session id.
   * @param messageId The message id.
   */
  void sendCandidateComplete(long sessionId, int messageId);

  /**
   * Sends the wake up message to begin streaming.
   *
   * @param messageId The message id.
   */
  void wakeUp(int messageId);
}
