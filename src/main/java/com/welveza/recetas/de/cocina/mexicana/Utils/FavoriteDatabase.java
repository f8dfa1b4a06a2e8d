/*
 * Room database whose only table is favorite_recipes, at schema version 1; favoriteDao is the only
 * way into it.
 */
package com.welveza.recetas.de.cocina.mexicana.Utils;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.welveza.recetas.de.cocina.mexicana.Models.FavoriteRecipe;

@Database(entities = {FavoriteRecipe.class}, version = 1, exportSchema = false)
public abstract class FavoriteDatabase extends RoomDatabase {
    public abstract FavoriteDao favoriteDao();
}
