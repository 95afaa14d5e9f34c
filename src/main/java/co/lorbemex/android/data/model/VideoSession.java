/*
 * Video interaction with channel type video that never reports itself as active.
 */
package co.lorbemex.android.data.model;

public class VideoSession extends Interaction {

    @Override
    public String getChannelType() {
        return "video";
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
