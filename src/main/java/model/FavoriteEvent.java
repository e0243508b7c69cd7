/*
 * Immutable pair of a boxed Boolean, which can be null, and a type string.
 */
package model;

/**
 * Tells the screens that favourites or playlists changed; type names what changed.
 */
public class FavoriteEvent {

    public final Boolean value;
    public final String type;

    public FavoriteEvent(Boolean value, String type) {
        this.value = value;
        this.type = type;
    }
}
