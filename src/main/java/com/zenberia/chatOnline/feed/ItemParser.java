/*
 * Downloads the XML document at AppConfig.selectedPostUrl and pull-parses it into one ArticleItem
 * made of up to fifteen image strings and fifteen text strings. parseItem opens the connection,
 * steps through the parser events, copies the text of each imageN or textN start tag into the
 * matching public field, and builds the ArticleItem from those fields when the first item element
 * closes. The loop also stops at the end of a channel element or of the document. The stream is
 * closed in every case, and whatever item was reached is returned, even after a failure.
 */
package com.zenberia.chatOnline.feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zenberia.chatOnline.AppConfig;
import com.zenberia.chatOnline.model.ArticleItem;

/**
 * Each call to parseItem makes a new parser and connection, but the thirty public string fields
 * persist on the instance between calls.
 */
public final class ItemParser {
    // variable declarations
    private InputStream stream;
    private XmlPullParserFactory parserFactory;
    private XmlPullParser parser;
    private ArticleItem currentItem;
    /**
     * Filled from the matching tags, for example image3 from the text of an image3 element;
     * nothing clears them, so a tag missing from the item leaves its field as it was, null on a
     * fresh instance.
     */
    public String image1, image2, image3, image4, image5, image6, image7, image8, image9, image10, image11, image12,
            image13, image14, image15, text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11,
            text12, text13, text14, text15;

    // method containing parsing logic, returning current Item
    public ArticleItem parseItem() {
        // Any exception below, such as a bad URL, a network error or malformed XML, is caught and
        // printed, and parsing stops at that point.
        try {
            parserFactory = XmlPullParserFactory.newInstance();
            parser = parserFactory.newPullParser();

            // set up connection
            URL url = new URL(AppConfig.selectedPostUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            stream = conn.getInputStream();
            // A null encoding lets the parser work it out from the document itself.
            parser.setInput(stream, null);
            int parserEvent = parser.getEventType();

            // boolean to check if reached end of feed item
            boolean foundItem = false;

            // initialize object to store current ArticleItem
            currentItem = new ArticleItem();

            // break when end of xml
            while (parserEvent != XmlPullParser.END_DOCUMENT && !foundItem) {
                // getName is null for text and document events, but it is only compared inside the
                // START_TAG and END_TAG cases, where it holds the element name.
                String tagName = parser.getName();

                switch (parserEvent) {
                    // found start of a tag
                    case XmlPullParser.START_TAG:
                        // encountered a new item
                        if (tagName.equals("item")) {
                            // Starting an item replaces only the result object, not the collected
                            // fields, so values read before this item are kept.
                            currentItem = new ArticleItem();
                        }
                        // set data in the item
                        if (tagName.equals("image1")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next call to next moves past that element.
                            image1 = parser.nextText().toString();
                        }
                        if (tagName.equals("image2")) {
                            image2 = parser.nextText().toString();
                        }
                        if (tagName.equals("image3")) {
                            image3 = parser.nextText().toString();
                        }
                        if (tagName.equals("image4")) {
                            image4 = parser.nextText().toString();
                        }
                        if (tagName.equals("image5")) {
                            image5 = parser.nextText().toString();
                        }
                        if (tagName.equals("image6")) {
                            image6 = parser.nextText().toString();
                        }
                        if (tagName.equals("image7")) {
                            image7 = parser.nextText().toString();
                        }
                        if (tagName.equals("image8")) {
                            image8 = parser.nextText().toString();
                        }
                        if (tagName.equals("image9")) {
                            image9 = parser.nextText().toString();
                        }
                        if (tagName.equals("image10")) {
                            image10 = parser.nextText().toString();
                        }
                        if (tagName.equals("image11")) {
                            image11 = parser.nextText().toString();
                        }
                        if (tagName.equals("image12")) {
                            image12 = parser.nextText().toString();
                        }
                        if (tagName.equals("image13")) {
                            image13 = parser.nextText().toString();
                        }
                        if (tagName.equals("image14")) {
                            image14 = parser.nextText().toString();
                        }
                        if (tagName.equals("image15")) {
                            image15 = parser.nextText().toString();
                        }
                        if (tagName.equals("text1")) {
                            text1 = parser.nextText().toString();
                        }
                        if (tagName.equals("text2")) {
                            text2 = parser.nextText().toString();
                        }
                        if (tagName.equals("text3")) {
                            text3 = parser.nextText().toString();
                        }
                        if (tagName.equals("text4")) {
                            text4 = parser.nextText().toString();
                        }
                        if (tagName.equals("text5")) {
                            text5 = parser.nextText().toString();
                        }
                        if (tagName.equals("text6")) {
                            text6 = parser.nextText().toString();
                        }
                        if (tagName.equals("text7")) {
                            text7 = parser.nextText().toString();
                        }
                        if (tagName.equals("text8")) {
                            text8 = parser.nextText().toString();
                        }
                        if (tagName.equals("text9")) {
                            text9 = parser.nextText().toString();
                        }
                        if (tagName.equals("text10")) {
                            text10 = parser.nextText().toString();
                        }
                        if (tagName.equals("text11")) {
                            text11 = parser.nextText().toString();
                        }
                        if (tagName.equals("text12")) {
                            text12 = parser.nextText().toString();
                        }
                        if (tagName.equals("text13")) {
                            text13 = parser.nextText().toString();
                        }
                        if (tagName.equals("text14")) {
                            text14 = parser.nextText().toString();
                        }
                        if (tagName.equals("text15")) {
                            text15 = parser.nextText().toString();
                        }

                        break;

                    // Only channel and item end tags matter here, since the field elements' end
                    // tags were consumed by nextText; with two item elements only the first is
                    // built, because closing it ends the loop.
                    case XmlPullParser.END_TAG:
                        // encountered end of item
                        if (tagName.equals("channel")) {
                            // Closing the channel before any item closes ends the loop with the
                            // blank ArticleItem made at the start or at the last item start.
                            foundItem = true;
                        } else if (tagName.equals("item")) {
                            // build the item from the collected values
                            currentItem = new ArticleItem(text1, text2, text3, text4, text5, text6, text7, text8, text9, text10, text11,
                                text12, text13, text14, text15, image1, image2, image3, image4, image5, image6, image7, image8, image9, image10,
                                    image11, image12, image13, image14, image15);
                            // reached end of required item so exit
                            foundItem = true;
                        }
                        break;
                }

                // Advances to the next event; without it the loop would see the same event
                // forever.
                parserEvent = parser.next();
            }

        } catch (Exception e) {
            // After a failure currentItem is whatever was last assigned: the blank ArticleItem
            // once parsing had begun, otherwise null on a fresh instance or the previous call's
            // result on a reused one.
            e.printStackTrace();
        } finally {
            try {
                // stream stays null when the connection fails on a fresh instance, hence the
                // check.
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A blank ArticleItem comes back when the document has no item element.
        return currentItem;
    }
}
