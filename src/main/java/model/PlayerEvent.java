/*
 * Immutable event that carries an untyped item and an action string.
 */
package model;

/**
 * Posted whenever the playing queue or the playing song changes. Subscribers redraw their rows on
 * every PlayerEvent: the type they compare is the same "itemCat" marker for all of them.
 */
public class PlayerEvent {

    /**
     * This is static and constant, so every event reports the same type; only item and action tell
     * two events apart.
     */
    public static final String type = "itemCat";

    public final Object item;
    public final String action;

    public PlayerEvent(Object item, String action) {
        this.item = item;
        this.action = action;
    }
}
