/*
 * A TypeToken subclass that captures AdResponse as its generic type; the parser argument is not
 * used.
 */
package com.lecloud.ad;

import com.google.gson.reflect.TypeToken;

/**
 * Gson type of the play-list service's body, made by {@link AdJsonParser}.
 */
class ResultTypeToken extends TypeToken<AdResponse> {
    ResultTypeToken(AdJsonParser parser) {
    }
}
