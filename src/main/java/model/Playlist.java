/*
 * Serializable, mutable user playlist holding an id, a name and a raw list of cover images. The
 * three constructors differ only in how much they fill in.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user playlist. id is a decimal string (the Room rows parse it); images are the cover URLs of
 * its newest songs.
 */
public class Playlist implements Serializable {

    public String id;
    public String name;
    /**
     * The empty default means getImages never returns null after the first two constructors; the
     * third stores the caller's list reference as it is.
     */
    private ArrayList images = new ArrayList();

    public Playlist() {
    }

    public Playlist(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Playlist(String id, String name, ArrayList images) {
        this.id = id;
        this.name = name;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList getImages() {
        return images;
    }
}
