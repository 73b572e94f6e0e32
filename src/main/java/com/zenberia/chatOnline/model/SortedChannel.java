package com.zenberia.chatOnline.model;

import java.util.Comparator;

public final class SortedChannel {

    public static Comparator<SortedChannel> genderComparator = new Comparator<SortedChannel>() {

        @Override
        public int compare(SortedChannel ht1, SortedChannel ht2) {

            // Uppercasing both genders gives an ascending, case-insensitive order; a null gender
            // throws NullPointerException.
            String ht1Label = ht1.gender.toUpperCase();
            String ht2Label = ht2.gender.toUpperCase();

            //ascending order

            return ht1Label.compareTo(ht2Label);

        }

    };

    public int count;
    /*
    * Gender of the user
    */
    public String gender;
    /*
    * Shown name of the user
    */
    public String userName;
}
