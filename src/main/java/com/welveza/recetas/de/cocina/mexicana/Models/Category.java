/*
 * Holds one category without change: the constructor sets all four values once and the getters
 * only read them. CategoryAdapter shows the name, the count and the image from it, and passes cid
 * on when a cell is tapped.
 */
package com.welveza.recetas.de.cocina.mexicana.Models;

import com.google.gson.annotations.SerializedName;

/**
 * A recipe category. Gson fills it from the category JSON; CategoryActivity also builds it.
 */
public class Category {
    @SerializedName("cid")
    private String cid;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("category_image")
    private String categoryImage;
    /**
     * The count is kept as text and shown as it is given; it is never parsed as a number.
     */
    @SerializedName("recipes_count")
    private String recipesCount;

    public Category(String cid, String categoryName, String categoryImage, String recipesCount) {
        this.cid = cid;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
        this.recipesCount = recipesCount;
    }

    public String getCid() {
        return cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getRecipesCount() {
        return recipesCount;
    }
}
