/*
 * Saves and restores SecondCommentsFragment's two @State fields, commentsToken and headerItem, in
 * a Bundle through the Injector helper, under keys prefixed with the class name. A null Bundle
 * skips restoring entirely. The parent's state is written before this class's fields on save, and
 * read after them on restore.
 */
package by.renrevex.tuber.fragments.list.comments;

import android.os.Bundle;

import by.renrevex.tuber.fragments.list.BaseListInfoFragment$$Icepick;

import commentinfo.CommentItem;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SecondCommentsFragment$$Icepick<T extends SecondCommentsFragment> extends BaseListInfoFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("by.renrevex.tuber.fragments.list.comments.SecondCommentsFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.commentsToken = H.getString(state, "commentsToken");
    // headerItem is stored as a Serializable, so CommentItem must be serializable for this cast to
    // hold.
    target.headerItem = (CommentItem) H.getSerializable(state, "headerItem");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "commentsToken", target.commentsToken);
    H.putSerializable(state, "headerItem", target.headerItem);
  }
}
