/*
 * Holds one list entry without change: the constructor takes all nine values in a fixed order.
 * RecipeAdapter reads the id, title, image, time and category name to fill a row and to build the
 * details intent.
 */
package com.welveza.recetas.de.cocina.mexicana.Models;

/**
 * One recipe of a list, as the list screens read it from the recipe API.
 */
public class Recipe {
    private final String id;
    private final String title;
    private final String image;
    private final String videoUrl;
    private final String contentType;
    private final String description;
    private final String time;
    private final String totalViews;
    private final String categoryName;

    /**
     * The arguments are positional and all of them are String, so a swapped pair such as time and
     * totalViews still compiles; each call site has to keep this order.
     */
    public Recipe(String id, String title, String image, String videoUrl, String contentType, String description, String time, String totalViews, String categoryName) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.videoUrl = videoUrl;
        this.contentType = contentType;
        this.description = description;
        this.time = time;
        this.totalViews = totalViews;
        this.categoryName = categoryName;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
