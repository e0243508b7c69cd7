/*
 * Immutable, serializable server playlist. Its fields are only Strings and an int, so the whole
 * object can travel as an intent extra. Getters expose the id, the name and the display number.
 */
package model;

import java.io.Serializable;

/**
 * A playlist from the server; dispNo is its display number (disp_no). Sent to the playlist screen
 * as an intent extra.
 */
public class ServerPlaylist implements Serializable {

    private final String id;
    private final String name;
    private final String image;
    private final String thumb;
    private final int dispNo;

    public ServerPlaylist(String id, String name, String image, String thumb, int dispNo) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
        this.dispNo = dispNo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDispNo() {
        return dispNo;
    }
}
