/*
 * Subclassing TypeToken captures ActionInfo as the generic type that Gson binds the JSON answer
 * to.
 */
package com.lecloud.skin.actionlive.parser;

import com.google.gson.reflect.TypeToken;
import com.lecloud.skin.actionlive.model.ActionInfo;

/** Gson type of the ActionInfo answer, built by ActionInfoParser. */
class ActionInfoTypeToken extends TypeToken<ActionInfo> {
	ActionInfoTypeToken(ActionInfoParser parser) {
	}
}
