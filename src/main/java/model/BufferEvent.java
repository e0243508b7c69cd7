/*
 * Immutable pair of a boxed flag, which can be null, and the type that tells how to read it.
 */
package model;

/**
 * Player state for the screens: type is "buffer", "seekBarUpdate" or "playicon", value its flag.
 */
public class BufferEvent {

    public final Boolean value;
    public final String type;

    public BufferEvent(Boolean value, String type) {
        this.value = value;
        this.type = type;
    }
}
