/*
 * Subclassing TypeToken captures LinePeople as the generic type that Gson binds the JSON answer
 * to.
 */
package com.lecloud.skin.actionlive.parser;

import com.google.gson.reflect.TypeToken;
import com.lecloud.skin.actionlive.model.LinePeople;

/** Gson type of the LinePeople answer, built by LinePeopleParser. */
class LinePeopleTypeToken extends TypeToken<LinePeople> {
	LinePeopleTypeToken(LinePeopleParser parser) {
	}
}
