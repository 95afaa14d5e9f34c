/*
 * Fixes HashMap<String, Integer> as the type AgentCache uses for status JSON.
 */
package co.lorbemex.android.data.repository;

import java.util.HashMap;

import co.lorbemex.android.clean.repository.TypeToken2;

final class AgentStatusTypeToken extends TypeToken2<HashMap<String, Integer>> {}
