/*
 * Binds a list of Recipe objects to item_recipe rows. Each row shows the title, category and time
 * with an image from the server's upload folder, and a tap starts DetailsActivity with the
 * recipe's id and category name. Its ViewHolder is public and static so that FavoriteAdapter can
 * reuse the same cells.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welveza.recetas.de.cocina.mexicana.Activities.DetailsActivity;
import com.welveza.recetas.de.cocina.mexicana.Models.Recipe;
import com.welveza.recetas.de.cocina.mexicana.R;

import java.util.List;

/**
 * Recipe rows; a tap opens the recipe's details.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.ViewHolder> {
    private final Context context;
    private final List<Recipe> recipes;

    public RecipeAdapter(Context context, List<Recipe> recipes) {
        this.context = context;
        this.recipes = recipes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, so the rows take that
        // context's theme.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recipe, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recipe recipe = recipes.get(position);
        holder.title.setText(recipe.getTitle());
        holder.subtitle.setText(recipe.getCategoryName());
        holder.time.setText(recipe.getTime());
        Glide.with(context).load(StringDecoder.decode(AppConfig.serverUrl) + "/upload/" + recipe.getImage())
                .placeholder(R.drawable.placeholder)
                .centerCrop().into(holder.image);
        // The lambda captures the recipe bound here, so rebinding a recycled holder replaces the
        // listener and a tap always opens the row now shown.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, DetailsActivity.class);
            intent.putExtra("recipeId", recipe.getId());
            intent.putExtra("recipeCategoryName", recipe.getCategoryName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return recipes.size();
    }

    /**
     * Looks up the four views once for each inflated row, so binding only sets values. item_recipe
     * must contain all four ids; a missing one leaves its field null and binding then fails.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title, subtitle, time;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.row_image);
            title = view.findViewById(R.id.row_title);
            subtitle = view.findViewById(R.id.row_subtitle);
            time = view.findViewById(R.id.row_time);
        }
    }
}
