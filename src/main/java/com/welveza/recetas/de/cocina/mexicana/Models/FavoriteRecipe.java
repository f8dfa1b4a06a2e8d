/*
 * Room row for the favorite_recipes table. Each field, with its getter and setter pair, maps to
 * one column. FavoriteDao inserts, deletes and lists these rows, and FavoriteAdapter reads the
 * name, category, time, image and id back out for display.
 */
package com.welveza.recetas.de.cocina.mexicana.Models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A recipe saved as favourite, keyed by the recipe's id.
 */
@Entity(tableName = "favorite_recipes")
public class FavoriteRecipe {
    /**
     * The id is not generated: the caller must set the recipe's own id before inserting. Because
     * it is the primary key, a second insert with the same id conflicts with the stored row, and
     * FavoriteDao's insert sets no conflict strategy, so Room's default abort applies.
     */
    @PrimaryKey
    private int id;
    private String recipeName;
    private String recipeImage;
    private String recipeVideo;
    private String recipeType;
    private String recipePerson;
    private String recipeTime;
    private String recipeDetails;
    private String recipeDescription;
    private String recipeCategoryName;

    /**
     * FavoriteAdapter turns this int into text for the "recipeId" extra, the same extra that
     * RecipeAdapter fills from Recipe's String id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeImage() {
        return recipeImage;
    }

    public void setRecipeImage(String recipeImage) {
        this.recipeImage = recipeImage;
    }

    public String getRecipeVideo() {
        return recipeVideo;
    }

    public void setRecipeVideo(String recipeVideo) {
        this.recipeVideo = recipeVideo;
    }

    public String getRecipeType() {
        return recipeType;
    }

    public void setRecipeType(String recipeType) {
        this.recipeType = recipeType;
    }

    public String getRecipePerson() {
        return recipePerson;
    }

    public void setRecipePerson(String recipePerson) {
        this.recipePerson = recipePerson;
    }

    public String getRecipeTime() {
        return recipeTime;
    }

    public void setRecipeTime(String recipeTime) {
        this.recipeTime = recipeTime;
    }

    public String getRecipeDetails() {
        return recipeDetails;
    }

    public void setRecipeDetails(String recipeDetails) {
        this.recipeDetails = recipeDetails;
    }

    public String getRecipeDescription() {
        return recipeDescription;
    }

    public void setRecipeDescription(String recipeDescription) {
        this.recipeDescription = recipeDescription;
    }

    public String getRecipeCategoryName() {
        return recipeCategoryName;
    }

    public void setRecipeCategoryName(String recipeCategoryName) {
        this.recipeCategoryName = recipeCategoryName;
    }
}
