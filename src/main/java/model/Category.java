/*
 * Immutable server category: all fields are final and are set once by the constructor. Getters
 * expose the id, the name and the display number, which callers can sort by.
 */
package model;

/**
 * A server category ("division"); dispNo is its display number (disp_no).
 */
public class Category {

    private final String id;
    private final String name;
    private final String image;
    private final String thumb;
    private final int dispNo;

    public Category(String id, String name, String image, String thumb, int dispNo) {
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
