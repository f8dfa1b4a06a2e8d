package com.welveza.recetas.de.cocina.mexicana.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The categories answer of the recipe API, as Gson reads it.
 */
public class newCat {
    @SerializedName("categories")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
