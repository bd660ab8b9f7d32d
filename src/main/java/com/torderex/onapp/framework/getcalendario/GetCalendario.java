package com.torderex.onapp.framework.getcalendario;

/**
 * One calendar entry (release date "yyyy-MM-dd hh:mm", title, place), as get_calendario lists it.
 */
public class GetCalendario {

    private String address;
    private String description;
    private String image;
    private String releaseDate;
    private String title;

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getTitle() {
        return title;
    }
}
