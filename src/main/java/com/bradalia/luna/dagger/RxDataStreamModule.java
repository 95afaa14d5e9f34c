/*
 * Dagger module that supplies three RxDataStream bindings, told apart by the @DataStreamProtocol
 * qualifier, plus the app-wide messaging protocol string. Each stream provider calls loadChannels
 * with its own protocol. loadChannels reads lock and doorbell rows from the local DBFlow database
 * and turns them into channels only when that protocol matches the app-wide setting, so while the
 * setting stays the same only the matching stream gets a non-empty list. The channel list then
 * goes to that protocol's stream class together with the connectivity observer.
 */
package com.bradalia.luna.dagger;

import static com.bradalia.luna.network.dataStream.DataStreamChannel.Protocol.ALIMQTT;
import static com.bradalia.luna.network.dataStream.DataStreamChannel.Protocol.MQTT;
import static com.bradalia.luna.network.dataStream.DataStreamChannel.Protocol.PUBNUB;

import com.bradalia.luna.commons.annotation.ForegroundScope;
import com.bradalia.luna.constants.GsonSingleton;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.intermediary.DoorbellData_Table;
import com.bradalia.luna.model.intermediary.LockData;
import com.bradalia.luna.model.intermediary.LockData_Table;
import com.bradalia.luna.network.dataStream.DataStreamChannel;
import com.bradalia.luna.network.dataStream.DataStreamChannel.Protocol;
import com.bradalia.luna.network.dataStream.DataStreamProtocol;
import com.bradalia.luna.network.dataStream.RxAliMqtt;
import com.bradalia.luna.network.dataStream.RxDataStream;
import com.bradalia.luna.network.dataStream.RxMqtt;
import com.bradalia.luna.network.dataStream.RxPubnub;
import com.bradalia.luna.utils.rx.NetworkConnectivityObserver;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import dagger.Provides;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@dagger.Module
public class RxDataStreamModule {
    /**
     * Locks are read only if they have both a bridge ID and a pubsub channel, and doorbells only
     * if they have a pubsub channel. Only the listed columns are selected. The protocol stored on
     * each row is not checked here; the app-wide setting decides for all rows at once. Example: if
     * the setting parses to MQTT, loadChannels(MQTT) returns every selected lock and doorbell,
     * while loadChannels(PUBNUB) returns an empty list.
     */
    public static List<DataStreamChannel> loadChannels(Protocol validProtocol) {
        List<LockData> lockData = SQLite.select(LockData_Table.LockID, LockData_Table.pubsubChannel, LockData_Table.type, LockData_Table.pubsubProtocol, LockData_Table.pubsubURL)
                .from(LockData.class)
                .where(LockData_Table.bridgeID.isNotNull())
                .and(LockData_Table.pubsubChannel.isNotNull())
                .queryList();
        List<DoorbellData> doorbellData = SQLite.select(
                DoorbellData_Table.doorbellID,
                DoorbellData_Table.pubsubChannel,
                DoorbellData_Table.pubsubProtocol,
                DoorbellData_Table.pubsubURL)
                .from(DoorbellData.class)
                .where(DoorbellData_Table.pubsubChannel.isNotNull())
                .queryList();
        // With no rows at all, an immutable empty list is returned. When rows exist but the
        // protocol does not match, the result is an empty ArrayList instead.
        if (lockData.isEmpty() && doorbellData.isEmpty()) {
            return Collections.emptyList();
        }
        // Sized for the case where every row becomes a channel.
        List<DataStreamChannel> channels = new ArrayList<DataStreamChannel>(lockData.size() + doorbellData.size());

        //Channels are only returned for the app-wide messaging protocol.
        if(AppFeaturesModel.getMessagingProtocol() != null && Protocol.fromString(AppFeaturesModel.getMessagingProtocol()) == validProtocol) {
            // Locks are added before doorbells, so the list holds all locks first and then all
            // doorbells.
            for (LockData lockDatum : lockData) {
                channels.add(new Lock(lockDatum));
            }
            for (DoorbellData doorbellDatum : doorbellData) {
                channels.add(new Doorbell(doorbellDatum));
            }
        }

        return channels;
    }

    /**
     * Provides AliMQTT DataStream for lock and doorbell channels.
     */
    @ForegroundScope
    @DataStreamProtocol(ALIMQTT)
    @Provides
    public static RxDataStream aliMqttDataStream(NetworkConnectivityObserver observer) {
		List<DataStreamChannel> channels = loadChannels(Protocol.ALIMQTT);
        // The channels, the shared Gson instance and the observer go to RxAliMqtt along with a
        // false flag.
        return new RxAliMqtt(channels, GsonSingleton.get(), observer, false);
    }

    @ForegroundScope
    @DataStreamProtocol(MQTT)
    @Provides
    public static RxDataStream mqttDataStream(NetworkConnectivityObserver observer) {
        List<DataStreamChannel> channels = loadChannels(Protocol.MQTT);
        String url = null;
        // Only the first channel's URL is used for the whole connection. When any lock qualifies,
        // this is the first lock's URL, because locks are listed first. With no channels, RxMqtt
        // receives a null URL.
        if (!channels.isEmpty()) {
            url = channels.get(0).getProtocolURL();
        }
        return new RxMqtt(url, channels, GsonSingleton.get(), observer);
    }

    @ForegroundScope
    @DataStreamProtocol(PUBNUB)
    @Provides
    public static RxDataStream pubnubDataStream(NetworkConnectivityObserver observer) {
        List<DataStreamChannel> channels = loadChannels(Protocol.PUBNUB);
        // Unlike the two MQTT streams, RxPubnub gets no Gson instance.
        return new RxPubnub(channels, observer);
    }

    @ForegroundScope
    @Provides
    public static String messagingProtocol() {
		// A missing protocol becomes an empty string because this binding's factory rejects null
		// with a NullPointerException.
		return AppFeaturesModel.getMessagingProtocol() == null ? "" : AppFeaturesModel.getMessagingProtocol();
    }
}
