/*
 * Binds a list of SortedChannel entries to card rows in a RecyclerView, one row per entry in list
 * order. onCreateViewHolder inflates the cardrow layout into a CardViewHolder, and
 * onBindViewHolder fills the icon, name and count from the entry at that position and stores the
 * entry in the holder. Tapping a row reads the stored entry, writes the shared static
 * Config.suffix, and only then starts the chat screen, which builds its paths from that value.
 */
package com.zenberia.chatOnline;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberia.chatOnline.model.Config;
import com.zenberia.chatOnline.model.SortedChannel;

import java.util.List;

public final class CardAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it directly, so
     * the two must agree on its current size.
     */
    private List<SortedChannel> items;

    public CardAdapter(List<SortedChannel> sortedChannels) {
        super();
        items = sortedChannels;
    }

    public final class CardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Reassigned on every bind, so after recycling the click handler acts on the entry now
         * shown; it is null until the first bind.
         */
        public SortedChannel card;
        public ImageView genderIcon;
        public TextView nameText;
        public TextView messageCountText;

        public CardViewHolder(View view) {
            super(view);
            genderIcon = (ImageView) view.findViewById(R.id.cgender);
            nameText = (TextView) view.findViewById(R.id.cname);
            messageCountText = (TextView) view.findViewById(R.id.cmesg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Must run before startActivity, because chat builds roomPath and its database
                    // references from Config.suffix when it is created.
                    Config.suffix = AppConfig.usernamePrefix
                            + card.userName;
                    Intent chatPageIntent = new Intent(view.getContext(), chat.class);
                    view.getContext().startActivity(chatPageIntent);
                }
            });
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardrow, viewGroup, false);
        return new CardViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder given, int i) {
        CardViewHolder cardViewHolder = (CardViewHolder) given;
        SortedChannel sortedChannel = items.get(i);
        cardViewHolder.card = sortedChannel;
        // Any gender other than "male" or "female" gets the incognito icon.
        if (sortedChannel.gender.equals("male")) {
            cardViewHolder.genderIcon.setBackgroundResource(R.drawable.male);
        } else if (sortedChannel.gender.equals("female")) {
            cardViewHolder.genderIcon.setBackgroundResource(R.drawable.female);
        } else {
            cardViewHolder.genderIcon.setBackgroundResource(R.drawable.incognito);
        }
        cardViewHolder.nameText.setText(sortedChannel.userName);
        int countInt = sortedChannel.count;
        // Both branches show the number, but a zero count clears the background; a recycled holder
        // could otherwise keep the chat background from an earlier, non-zero entry.
        if (countInt == 0) {
            cardViewHolder.messageCountText.setText(Integer.toString(countInt));
            cardViewHolder.messageCountText.setBackgroundDrawable(null);
        } else {
            cardViewHolder.messageCountText.setText(Integer.toString(countInt));
            cardViewHolder.messageCountText.setBackgroundResource(R.drawable.chat);
        }
    }
}
