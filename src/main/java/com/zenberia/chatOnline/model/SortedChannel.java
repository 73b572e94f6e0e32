package com.zenberia.chatOnline.model;

import java.util.Comparator;

public final class SortedChannel {

    public static Comparator<SortedChannel> nameComparator = new Comparator<SortedChannel>() {

        @Override
        public int compare(SortedChannel ht1, SortedChannel ht2) {

            // Uppercasing both names gives an ascending, case-insensitive order; a null name
            // throws NullPointerException.
            String ht1Label = ht1.name.toUpperCase();
            String ht2Label = ht2.name.toUpperCase();

            //ascending order

            return ht1Label.compareTo(ht2Label);

        }

    };

    public int count;
    /*
    * Name of channel
    */
    public String name;
    /*
    * Link of channel
    */
    public String link;
}
