/*
 * Request body naming a media request type and carrying the isAgentRequest flag under the JSON key
 * agent.
 */
package co.lorbemex.android.data.model;

import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.libs.json.SerializedName2;

public class InteractionRequest {

    @SerializedName2("type") public MediaRequestType type;
    @SerializedName2("agent") public boolean isAgentRequest;

    public InteractionRequest() {
    }

    public InteractionRequest(MediaRequestType type, boolean agentRequest) {
        this.type = type;
        this.isAgentRequest = agentRequest;
    }
}
