/*
 * The signed-in user's name and avatar address.
 */
package account;

public final class Profile {
    private final String name;
    private final String avatarUrl;

    public Profile(final String name, final String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
