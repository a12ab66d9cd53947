/*
 * Binds List<String> as the type argument; loadSavedUrls reads its getType() as the Gson target
 * type.
 */
package by.renrevex.tuber.notifications;

import java.util.List;

import com.google.gson.reflect.TypeToken;

public final class UrlListToken extends TypeToken<List<String>> {

}
