/*
 * Restores the stored login off the main thread and posts the result to
 * VipStateHolder.loginState: LoggedIn with the stored user, or LoggedOut(true) when the stored
 * user can't be read, in which case the stored login is dropped.
 */
package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import state.UserState;
import state.VipStateHolder;

import user.UserItem;

public final class LoginSessionLoader {
    private final SharedPreferences prefs;
    public Disposable disposable;

    public LoginSessionLoader(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public void load() {
        disposable = Single.fromCallable(() -> {
                    UserItem user = new Gson().fromJson(prefs.getString("key_user_item", ""), UserItem.class);
                    if (user == null) throw new IllegalStateException("no stored user");
                    return user;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> VipStateHolder.loginState.setValue(new UserState.LoggedIn(user)),
                        error -> {
                            prefs.edit().remove("key_auth2").remove("key_user_item").apply();
                            VipStateHolder.loginState.setValue(new UserState.LoggedOut(true));
                        });
    }
}
