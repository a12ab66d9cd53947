/*
 * The signed-in user, stored as JSON under key_user_item.
 */
package user;

public class UserItem {
    public String id;
    public String name;
}
