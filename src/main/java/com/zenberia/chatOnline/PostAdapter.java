package com.zenberia.chatOnline;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberia.chatOnline.model.PostItem;

import java.util.List;

/**
 * Feeds a list of PostItem into a RecyclerView as card rows, each showing the item's image,
 * headline and description. Rows are PostViewHolder instances inflated from post_cardrow. On each
 * bind the adapter copies the item's fields into the row's views and stores the item itself in the
 * holder. Tapping a row writes that stored item's url to AppConfig.selectedPostUrl and only then
 * starts postDisplay, so the field is already set when the activity launches.
 */
public final class PostAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is stored by reference, so later changes to it affect getItemCount and
     * binding, though RecyclerView redraws only when it is notified of them.
     */
    private List<PostItem> items;
    private Context context;

    public PostAdapter(Context context, List<PostItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called and items.get is never
        // reached on null.
        return (items != null ? items.size() : 0);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null root, the layout params declared on the root element of post_cardrow are not
        // applied; the layout manager gives the row its default params instead.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.post_cardrow, null);
        return new PostViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostViewHolder viewHolder = (PostViewHolder) holder;
        PostItem item = items.get(position);
        // Rebinding replaces the holder's item, so a recycled row's click opens the post it now
        // shows, not the one it showed when first created.
        viewHolder.post = item;
        viewHolder.logoView.setImageBitmap(item.image);
        viewHolder.headlineView.setText(item.headline);
        viewHolder.descriptionView.setText(item.description);
    }

    public final class PostViewHolder extends RecyclerView.ViewHolder {

        protected PostItem post;
        protected ImageView logoView;
        protected TextView headlineView;
        protected TextView descriptionView;

        public PostViewHolder(View view) {
            super(view);

            this.logoView = (ImageView) view.findViewById(R.id.logo);
            this.headlineView = (TextView) view.findViewById(R.id.headlinetext);
            this.descriptionView = (TextView) view
                    .findViewById(R.id.descriptiontext);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // post is read when the click happens, so it reflects the latest bind. The
                    // field must be written before startActivity, because the Intent carries no
                    // extras to pass the URL.
                    AppConfig.selectedPostUrl = post.url;

                    Intent intent = new Intent(view.getContext(),
                            postDisplay.class);
                    view.getContext().startActivity(intent);
                }
            });

        }
    }
}
