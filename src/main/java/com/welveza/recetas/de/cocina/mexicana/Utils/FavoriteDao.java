/*
 * Room access to favorite_recipes: add, remove and list saved recipes, and test whether one id is
 * saved.
 */
package com.welveza.recetas.de.cocina.mexicana.Utils;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.welveza.recetas.de.cocina.mexicana.Models.FavoriteRecipe;

import java.util.List;

@Dao
public interface FavoriteDao {
    @Insert
    void insert(FavoriteRecipe favoriteRecipe);

    /**
     * Room finds the row to delete by its primary key, so only the id of the passed object
     * matters.
     */
    @Delete
    void delete(FavoriteRecipe favoriteRecipe);

    @Query("SELECT * FROM favorite_recipes")
    List<FavoriteRecipe> getAll();

    /**
     * 1 when the recipe with this id is saved, else 0.
     */
    @Query("SELECT EXISTS (SELECT 1 FROM favorite_recipes WHERE id = :id)")
    int isFavorite(int id);
}
