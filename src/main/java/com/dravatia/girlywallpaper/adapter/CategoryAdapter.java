/*
 * Renders category names as tappable chips in a RecyclerView. Each chip's background reflects its
 * Category's selected flag. A tap is passed to the ChooseCategory listener with the category and
 * its position. The adapter never changes selection itself, so the caller must update the flags
 * and notify the adapter for the highlight to move.
 */
package com.dravatia.girlywallpaper.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.dravatia.girlywallpaper.R;
import com.dravatia.girlywallpaper.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    Context context;
    ChooseCategory listener;
    /**
     * Held by reference, so the caller's later changes show after a notify call.
     */
    ArrayList<Category> categories;

        public CategoryAdapter(Context context, ArrayList<Category> categories, ChooseCategory listener) {

            this.context = context;
            this.categories = categories;
            try {
                this.listener = listener;
            }catch (ClassCastException e){
                throw new ClassCastException("Fragment must implement ChooseCategory");
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_category_item, parent, false);
            return new CategoryAdapter.ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position)
        {
            // The lookup uses the holder's adapter position, while the click reports the bound
            // position; both agree at bind time.
            final Category category = categories.get(holder.getAdapterPosition());

            // Both branches set a background, so a recycled view never keeps the previous row's
            // highlight.
            if (category.getIsSelected())
            {
                holder.tvCategoryName.setBackground(AppCompatResources.getDrawable(context, R.drawable.category_bg_selected));
            }
            else
            {
                holder.tvCategoryName.setBackground(AppCompatResources.getDrawable(context, R.drawable.category_bg));
            }

            holder.tvCategoryName.setText(category.getName());
            holder.tvCategoryName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Called without a null check, so a non-null listener must be passed to the
                    // constructor.
                    listener.getSelectedCategory(category, position);
                }
            });
        }


        @Override
        public int getItemCount()
        {
            Log.d("TAG", "categories.size() >> "+categories.size());
            return categories.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private TextView tvCategoryName;

            public ViewHolder(View itemView)
            {
                super(itemView);
                tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            }
        }
    
    /**
     * Implemented by the host screen to react to a chosen category.
     */
    public interface ChooseCategory
    {
        public void getSelectedCategory(Category category, int position);
    }
}
