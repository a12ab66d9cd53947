/*
 * Saves and restores commentsToken in a Bundle under the key "commentsToken", chaining to the
 * BaseListInfoFragment helper for the state it inherits.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.os.Bundle;

import by.renrevex.tuber.fragments.list.BaseListInfoFragment$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CommentsFragment$$Icepick<T extends CommentsFragment> extends BaseListInfoFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper HELPER = new Injector.Helper("by.renrevex.tuber.fragments.list.comments.CommentsFragment$$Icepick.", BUNDLERS);
  public void restore(T target, Bundle state) {
    // A null bundle means there is nothing to restore, so the token stays as newInstance set it.
    if (state == null) return;
    target.commentsToken = HELPER.getString(state,"commentsToken");
    super.restore(target, state);
  }

  public void save(T target, Bundle state) {
    super.save(target, state);
    // Uses the same key as restore; changing one without the other would lose the sort on
    // recreation.
    HELPER.putString(state,"commentsToken", target.commentsToken);
  }
}
