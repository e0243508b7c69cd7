/*
 * Immutable holder for the app details, kept in public final fields that are read directly rather
 * than through getters.
 */
package model;

/**
 * The app's own details from the server config.
 */
public class AppInfo {

    public final String name;
    public final String logo;
    public final String description;
    public final String version;
    public final String author;
    public final String contact;
    public final String email;
    public final String website;
    public final String privacyPolicy;
    public final String developedBy;

    /**
     * Every argument is a positional String, so swapping two of them still compiles. Keep the
     * order: name, logo, description, version, author, contact, email, website, privacy policy,
     * developedBy.
     */
    public AppInfo(String name, String logo, String description, String version, String author, String contact,
                   String email, String website, String privacyPolicy, String developedBy) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacyPolicy = privacyPolicy;
        this.developedBy = developedBy;
    }
}
