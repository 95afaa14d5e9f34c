/*
 * Keeps agents and their status codes in two maps keyed "user-" plus the agent id. Both maps are
 * loaded from JSON strings in SharedPreferences at construction and written back after each
 * change. saveAgent stores an agent and gives a new key status 1, and markActive sets status 1.
 * getAgents returns agents whose status is 0 or 1, ordered by join time. agentStatus is public, so
 * outside changes to it persist only once saveStatus is called.
 */
package co.lorbemex.android.data.repository;

import android.content.SharedPreferences;

import co.lorbemex.android.data.model.Participant;
import co.lorbemex.android.libs.json.JsonSerializer2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AgentCache {
    private final SharedPreferences preferences;
    private final JsonSerializer2 serializer;
    private final HashMap<String, Participant> agents;
    public final HashMap<String, Integer> agentStatus;

    public AgentCache(SharedPreferences preferences, JsonSerializer2 serializer) {
        this.preferences = preferences;
        this.serializer = serializer;
        // A missing preference key falls back to the JSON text "{}", an empty object.
        this.agents = serializer.fromJson2(preferences.getString("co.lorbemex.android.communication.agent", "{}"),
                new AgentsTypeToken());
        this.agentStatus = serializer.fromJson2(preferences.getString("co.lorbemex.android.communication.agent_status", "{}"),
                new AgentStatusTypeToken());
    }

    public final int getStatus(int id) {
        String key = "user-" + id;
        // Unknown ids report 0, the same as a stored 0.
        if (agentStatus.containsKey(key)) {
            return agentStatus.get(key);
        }
        return 0;
    }

    public final List<Participant> getAgents() {
        List<Participant> agentList = new ArrayList<>();
        for (Map.Entry<String, Participant> entry : agents.entrySet()) {
            Participant agent = entry.getValue();
            int status = getStatus(agent.id);
            // Status 0 and 1 are kept and any other code is filtered out; an agent with no status
            // entry counts as 0 and is kept.
            if (status == 0 || status == 1) {
                agentList.add(agent);
            }
        }
        // Oldest join time first
        Collections.sort(agentList, new Comparator<Participant>() {
            @Override
            public final int compare(Participant first, Participant second) {
                return Long.compare(first.joinTime, second.joinTime);
            }
        });
        return agentList;
    }

    public final void saveAgent(Participant agent) {
        if (agent == null) {
            return;
        }
        String key = "user-" + agent.id;
        // The join time carries over only while the stored status is 1. An agent re-saved with
        // status 1 keeps its first joinTime; otherwise joinTime restarts at the current clock.
        agent.joinTime = agents.containsKey(key) && agentStatus.get(key) == 1 ?
                agents.get(key).joinTime : System.currentTimeMillis();
        agents.put(key, agent);

        // Rewrites the whole agents map as JSON on every save, not just the changed entry.
        preferences.edit()
                .putString("co.lorbemex.android.communication.agent", serializer.toJson(agents, new AgentsTypeToken()))
                .apply();

        // Only a first sighting seeds status 1; an existing status, e.g. 2, is left unchanged.
        if (!agentStatus.containsKey(key)) {
            agentStatus.put(key, 1);
            saveStatus();
        }
    }

    public final void saveStatus() {
        preferences.edit()
                .putString("co.lorbemex.android.communication.agent_status", serializer.toJson(agentStatus, new AgentStatusTypeToken()))
                .apply();
    }

    public final void markActive(Participant agent) {
        if (agent == null) {
            return;
        }
        String key = "user-" + agent.id;
        agentStatus.put(key, 1);
        saveStatus();
    }

    /**
     * Empties both in-memory maps and removes both preference keys, so a new AgentCache built
     * afterwards also starts empty.
     */
    public final void clear() {
        agents.clear();
        agentStatus.clear();
        preferences.edit()
                .remove("co.lorbemex.android.communication.agent")
                .remove("co.lorbemex.android.communication.agent_status")
                .apply();
    }
}
