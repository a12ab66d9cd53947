/*
 * Binds List<String> as the type argument; loadSavedUrls reads its b field as the Gson target
 * type.
 */
package by.renrevex.tuber.notifications;

import java.util.List;

import o8.a_2;

public final class UrlListToken extends a_2<List<String>> {

}
