/*
 * Makes the visitor identity: a user without an account, under a random id.
 */
package user;

import java.util.UUID;
import java.util.concurrent.Callable;

public final class UserFetcher implements Callable<UserItem> {
    @Override
    public UserItem call() {
        UserItem visitor = new UserItem();
        visitor.id = UUID.randomUUID().toString();
        visitor.name = "visitor";
        return visitor;
    }
}
