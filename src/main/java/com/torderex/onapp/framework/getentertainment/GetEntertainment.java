package com.torderex.onapp.framework.getentertainment;

import java.util.List;

/**
 * One group of entertainment places (a type with its options), as get_entertainment lists it.
 */
public class GetEntertainment {

    private String englishTitle;
    private List<Option> option;
    private String type;

    public String getEnglishTitle() {
        return englishTitle;
    }

    public List<Option> getOption() {
        return option;
    }

    public String getType() {
        return type;
    }
}
