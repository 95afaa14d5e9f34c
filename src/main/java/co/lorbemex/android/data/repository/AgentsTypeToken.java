/*
 * Fixes HashMap<String, Participant> as the type AgentCache uses when reading and writing agent
 * JSON.
 */
package co.lorbemex.android.data.repository;

import java.util.HashMap;

import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.data.model.Participant;

final class AgentsTypeToken extends TypeToken2<HashMap<String, Participant>> {}
