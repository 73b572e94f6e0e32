package com.zenberia.chatOnline.feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zenberia.chatOnline.AppConfig;
import com.zenberia.chatOnline.model.PostItem;

/**
 * Fetches one page of the feed and returns its items; a totalpages tag also updates
 * AppConfig.totalPages.
 */
public final class FeedParser {
    // variable declarations
    private InputStream stream;
    private XmlPullParserFactory parserFactory;
    private XmlPullParser parser;
    private PostItem currentItem;
    private List<PostItem> items = new ArrayList<PostItem>();
    public String image, headline, description, link;

    // method containing parsing logic, returning list of feed items
    public List<PostItem> parseFeed() {
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parser = parserFactory.newPullParser();

            // set up connection
            URL url = new URL(AppConfig.feedUrlPrefix + AppConfig.currentPage + AppConfig.feedUrlSuffix);
            // The URL is feedUrlPrefix, then the page number, then feedUrlSuffix; page 3 gives
            // prefix + "3" + suffix.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            stream = conn.getInputStream();
            parser.setInput(stream, null);
            int parserEvent = parser.getEventType();

            // boolean to check if reached end of feed
            boolean endFeed = false;

            // initialize object to store current PostItem
            currentItem = new PostItem();

            // initialize list to store items fetched
            items = new ArrayList<PostItem>();

            // break when end of xml
            while (parserEvent != XmlPullParser.END_DOCUMENT && !endFeed) {
                String tagName = parser.getName();

                switch (parserEvent) {
                    // found start of a tag
                    case XmlPullParser.START_TAG:
                        // encountered a new item
                        if (tagName.equals("item")) {
                            currentItem = new PostItem();
                            image = headline = description = link = null;
                        }
                        // set data in the item
                        if (tagName.equals("image")) {
                            image = parser.nextText().toString();
                        }
                        if (tagName.equals("headline")) {
                            headline = parser.nextText().toString();
                        }
                        if (tagName.equals("description")) {
                            description = parser.nextText().toString();
                        }
                        if (tagName.equals("link")) {
                            link = parser.nextText().toString();
                        }
                        if (tagName.equals("totalpages")) {
                            // Non-numeric text throws NumberFormatException, which ends the parse
                            // with the items gathered so far.
                            AppConfig.totalPages = Integer.parseInt(parser.nextText().toString());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // encountered end of channel
                        if (tagName.equals("channel")) {
                            endFeed = true;
                        } else if (tagName.equals("item")) {
                            // add item to list
                            currentItem = new PostItem(image, headline,
                                    description, link);
                            // The image, headline, description and link fields are cleared at each
                            // item's start, so an item missing a tag has null there.
                            items.add(currentItem);
                        }
                        break;
                }

                parserEvent = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After any exception the items gathered so far are returned, an empty list if the failure
        // came before any item.
        return items;
    }
}
