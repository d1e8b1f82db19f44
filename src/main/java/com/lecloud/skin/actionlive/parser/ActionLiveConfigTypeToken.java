/*
 * Subclassing TypeToken captures ActionLiveConfig as the generic type that Gson binds the JSON
 * answer to.
 */
package com.lecloud.skin.actionlive.parser;

import com.google.gson.reflect.TypeToken;
import com.lecloud.skin.actionlive.model.ActionLiveConfig;

/** Gson type of the ActionLiveConfig answer, built by ActionLiveConfigParser. */
class ActionLiveConfigTypeToken extends TypeToken<ActionLiveConfig> {
	ActionLiveConfigTypeToken(ActionLiveConfigParser parser) {
	}
}
