/*
 * Binds a list of Category objects to RecyclerView cells. Each cell shows the name, the recipe
 * count text and an image fetched from the server's upload folder, and a tap starts
 * RecipesActivity with the category's id and name as extras. The field holds the caller's list
 * itself, so changes to it show only after the caller notifies the adapter.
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
import com.welveza.recetas.de.cocina.mexicana.Activities.RecipesActivity;
import com.welveza.recetas.de.cocina.mexicana.Models.Category;
import com.welveza.recetas.de.cocina.mexicana.R;

import java.util.List;

/**
 * Category cells; a tap opens the category's recipes.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private final Context context;
    private final List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.title.setText(category.getCategoryName());
        holder.subtitle.setText(category.getRecipesCount());
        // The image URL is the server base, then "/upload/", then the stored file name: for
        // example, "tacos.jpg" becomes base + "/upload/tacos.jpg". The placeholder shows while the
        // image loads.
        Glide.with(context).load(StringDecoder.decode(AppConfig.serverUrl) + "/upload/" + category.getCategoryImage())
                .placeholder(R.drawable.placeholder)
                .centerCrop().into(holder.image);
        // The listener captures the category bound at this position, so a recycled holder gets a
        // fresh listener on each bind and a tap never opens a stale category.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, RecipesActivity.class);
            intent.putExtra("categoryID", category.getCid());
            intent.putExtra("categoryName", category.getCategoryName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title, subtitle;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.row_image);
            title = view.findViewById(R.id.row_title);
            subtitle = view.findViewById(R.id.row_subtitle);
        }
    }
}
