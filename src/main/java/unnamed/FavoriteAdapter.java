/*
 * Shows saved FavoriteRecipe rows with RecipeAdapter's row layout and ViewHolder, so both lists
 * share the item_recipe cells and view ids. Each row shows the name, category and time with an
 * image from the server's upload folder. A tap opens DetailsActivity with the same extra keys that
 * RecipeAdapter uses.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welveza.recetas.de.cocina.mexicana.Activities.DetailsActivity;
import com.welveza.recetas.de.cocina.mexicana.Models.FavoriteRecipe;
import com.welveza.recetas.de.cocina.mexicana.R;

import java.util.List;

/**
 * Saved recipe rows. The context is the application's, so a tap starts the details in a new task.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<RecipeAdapter.ViewHolder> {
    private final List<FavoriteRecipe> favorites;
    private final Context context;

    public FavoriteAdapter(List<FavoriteRecipe> favorites, Context context) {
        this.favorites = favorites;
        this.context = context;
    }

    @Override
    public RecipeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflation uses the parent's context, while Glide and the click use the stored context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false);
        return new RecipeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecipeAdapter.ViewHolder holder, int position) {
        FavoriteRecipe favorite = favorites.get(position);
        holder.title.setText(favorite.getRecipeName());
        holder.subtitle.setText(favorite.getRecipeCategoryName());
        holder.time.setText(favorite.getRecipeTime());
        Glide.with(context).load(StringDecoder.decode(AppConfig.serverUrl) + "/upload/" + favorite.getRecipeImage())
                .placeholder(R.drawable.placeholder)
                .centerCrop().into(holder.image);
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, DetailsActivity.class);
            // The int id becomes text, so 42 becomes "42", matching the String id that
            // RecipeAdapter sends under "recipeId".
            intent.putExtra("recipeId", String.valueOf(favorite.getId()));
            intent.putExtra("recipeCategoryName", favorite.getRecipeCategoryName());
            // Without this flag, starting an activity from a context that is not an activity
            // throws an AndroidRuntimeException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }
}
