/*
 * Runs the post feed, post detail and offline paths under Robolectric against a FolderSite serving
 * a fresh temporary folder, into which each test writes the feed pages, posts and PNGs it needs.
 * Tests set the static AppConfig fields before a screen or parser reads them. Each PNG's width
 * carries its item number, so a view's bitmap width tells which file reached it.
 */
package com.zenberia.chatOnline;

import static com.zenberia.chatOnline.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zenberia.chatOnline.feed.FeedParser;
import com.zenberia.chatOnline.feed.ItemParser;
import com.zenberia.chatOnline.model.ArticleItem;
import com.zenberia.chatOnline.model.PostItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import site.FolderSite;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FolderSite site;

    @Before
    public void serve() throws Exception {
        site = new FolderSite(folder.getRoot());
    }

    @After
    public void stop() {
        site.stop();
    }

    private void write(String name, String text) throws Exception {
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a black PNG that is width pixels wide and 10 high; only the width is checked later,
     * as a marker of which image a view shows.
     */
    private void picture(String name, int width) throws Exception {
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), name));
    }

    /**
     * item(6), for example, points at img6.png and links to /post6.xml on the site, the URL the
     * first test expects after clicking the sixth row.
     */
    private String item(int n) {
        return "<item><image>" + site.url() + "/img" + n + ".png</image><headline>Headline " + n
                + "</headline><description>About " + n + "</description><link>" + site.url() + "/post" + n
                + ".xml</link></item>";
    }

    /**
     * Gives item n an image 10 + n pixels wide; feedPage(2, 2, 6, 7) writes feed2.xml declaring 2
     * pages, with items 6 and 7 and images 16 and 17 pixels wide.
     */
    private void feedPage(int page, int totalPages, int first, int last) throws Exception {
        StringBuilder items = new StringBuilder();
        for (int n = first; n <= last; n++) {
            items.append(item(n));
            picture("img" + n + ".png", 10 + n);
        }
        write("feed" + page + ".xml", "<rss><channel><totalpages>" + totalPages + "</totalpages>" + items + "</channel></rss>");
    }

    /**
     * requestLayout comes first so the measure and layout passes run again even at an unchanged
     * size, which binds rows added since the last pass.
     */
    private static void layOut(RecyclerView rows, int height) {
        rows.requestLayout();
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, height);
    }

    private posts openPosts() throws Exception {
        Login login = loginWithFeed();
        login.findViewById(R.id.postButton).performClick();
        return Backend.next(login, posts.class);
    }

    /**
     * Page N is read from prefix + N + suffix, so page 1 comes from the site's /feed1.xml.
     */
    private Login loginWithFeed() {
        Login login = Backend.login();
        AppConfig.feedUrlPrefix = site.url() + "/feed";
        AppConfig.feedUrlSuffix = ".xml";
        return login;
    }

    @Test
    public void feedPagesShowRowsWithImagesAndRowOpensPost() throws Exception {
        feedPage(1, 2, 1, 5);
        feedPage(2, 2, 6, 7);
        // With img3.png gone, row 3 must still hold a BitmapDrawable, but one with no bitmap.
        new File(folder.getRoot(), "img3.png").delete();
        posts screen = openPosts();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.my_recycler_view);

        // Page 1 must be in before the first layout; the 4000-pixel-tall layout then brings the
        // last row into view, which sets off the request for page 2.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        layOut(rows, 4000);
        waitUntil(() -> rows.getAdapter().getItemCount() == 7);
        layOut(rows, 4000);
        for (int n = 1; n <= 7; n++) {
            View row = rows.getChildAt(n - 1);
            assertEquals("Headline " + n, ((TextView) row.findViewById(R.id.headlinetext)).getText().toString());
            assertEquals("About " + n, ((TextView) row.findViewById(R.id.descriptiontext)).getText().toString());
            BitmapDrawable image = (BitmapDrawable) ((ImageView) row.findViewById(R.id.logo)).getDrawable();
            // Row 7 must show a 17-pixel-wide bitmap; -1 stands for row 3's missing bitmap.
            assertEquals(n == 3 ? -1 : 10 + n, image.getBitmap() == null ? -1 : image.getBitmap().getWidth());
        }
        // The pause leaves room for any further page request; feed1.xml declares 2 pages, so none
        // may follow and the page stays 2 with 7 rows.
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(2, AppConfig.currentPage);
        assertEquals(7, rows.getAdapter().getItemCount());

        layOut(rows, 4000);
        // Child 5 is the sixth row, item 6, so its click must select post6.xml and start
        // postDisplay.
        rows.getChildAt(5).performClick();
        Backend.started(screen, postDisplay.class);
        assertEquals(site.url() + "/post6.xml", AppConfig.selectedPostUrl);
    }

    @Test
    public void nextPageIsAskedForOnceAndComesBelowTheShownRows() throws Exception {
        // A third page exists, so a second request while page 2 is pending would show up as
        // currentPage 3.
        feedPage(1, 3, 1, 5);
        feedPage(2, 3, 6, 7);
        feedPage(3, 3, 8, 9);
        posts screen = openPosts();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.my_recycler_view);
        LinearLayoutManager manager = (LinearLayoutManager) rows.getLayoutManager();
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);
        int height = rows.getHeight();
        assertEquals(1, AppConfig.currentPage);

        // the end comes into view twice before page 2 is in
        for (int position : new int[]{4, 0, 4}) {
            // Positions 4, 0, 4 mean last row, top, last row, each followed by a layout so the
            // scroll takes effect.
            rows.scrollToPosition(position);
            layOut(rows, height);
        }
        int first = manager.findFirstVisibleItemPosition();
        assertEquals(2, AppConfig.currentPage);
        // page 2 is read while the main looper stands still, so the shown rows can't change yet
        long end = System.currentTimeMillis() + 10000;
        // Polls screen.items, which gains page 2's rows while the main looper is not run, for up
        // to ten seconds.
        while (screen.items.size() < 7 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(7, screen.items.size());
        // The list already holds 7 while the adapter still reports 5; the adapter's count changes
        // only in the waitUntil below.
        assertEquals(5, rows.getAdapter().getItemCount());

        waitUntil(() -> rows.getAdapter().getItemCount() == 7);
        layOut(rows, height);
        // The appended rows land below the shown ones, so the first visible position is unchanged.
        assertEquals(first, manager.findFirstVisibleItemPosition());
        assertEquals(2, AppConfig.currentPage);
    }

    @Test
    public void postShowsTextsAndImagesAndHidesCardsWithoutImage() throws Exception {
        picture("a.png", 21);
        picture("b.png", 23);
        StringBuilder post = new StringBuilder("<rss><channel><item>");
        // Slots 1 to 4 get a served URL, a dash, a served URL and a blank; slots 5 to 15 get an
        // empty image element. Only the slots with a served URL keep their cards visible.
        String[] images = {site.url() + "/a.png", "-", site.url() + "/b.png", " "};
        for (int n = 1; n <= 15; n++) {
            post.append("<text").append(n).append(">Text ").append(n).append("</text").append(n).append(">");
            post.append("<image").append(n).append(">").append(n <= images.length ? images[n - 1] : "")
                    .append("</image").append(n).append(">");
        }
        write("post1.xml", post + "</item></channel></rss>");
        AppConfig.selectedPostUrl = site.url() + "/post1.xml";

        postDisplay screen = Robolectric.buildActivity(postDisplay.class).setup().get();
        TextView text15 = (TextView) screen.findViewById(R.id.text15);
        waitUntil(() -> "Text 15".equals(text15.getText().toString()));
        assertEquals("Text 1", ((TextView) screen.findViewById(R.id.text1)).getText().toString());
        assertEquals(21, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
        assertEquals(23, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView3)).getDrawable()).getBitmap().getWidth());
        int[] cards = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5, R.id.card15};
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
        for (int i = 0; i < cards.length; i++) {
            assertEquals("card " + i, shown[i], screen.findViewById(cards[i]).getVisibility());
        }

        screen.onBackPressed();
        // Back must start posts with FLAG_ACTIVITY_CLEAR_TOP as its only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Backend.started(screen, posts.class).getFlags());
    }

    @Test
    public void parsersReadPagesAndPostsAndSurviveFailures() throws Exception {
        AppConfig.feedUrlPrefix = site.url() + "/feed";
        AppConfig.feedUrlSuffix = ".xml";
        AppConfig.currentPage = 4;
        // Three items: a complete one, one with only a headline and link, and one cut off by a
        // stray closing tag. The parser must keep the two whole items and the totalpages value of
        // 9.
        write("feed4.xml", "<rss><channel><totalpages>9</totalpages>" + item(1)
                + "<item><headline>Second</headline><link>L2</link></item>"
                + "<item><headline>Broken</headline></bad></channel></rss>");
        List<PostItem> items = new FeedParser().parseFeed();
        assertEquals(9, AppConfig.totalPages);
        assertEquals(2, items.size());
        assertEquals("Second", items.get(1).headline);
        assertNull(items.get(1).description);
        assertNull(items.get(1).imageUrl);
        // No feed5.xml exists; the failed read gives an empty list, not an exception.
        AppConfig.currentPage = 5;
        assertEquals(0, new FeedParser().parseFeed().size());

        write("post2.xml", "<rss><channel><item><text1>Only text</text1><image2>" + site.url() + "/c.png</image2></item></channel></rss>");
        AppConfig.selectedPostUrl = site.url() + "/post2.xml";
        // ItemParser puts its results in ArticleItem's static fields, which the asserts read.
        new ItemParser().parseItem();
        assertEquals("Only text", ArticleItem.text1);
        assertEquals(site.url() + "/c.png", ArticleItem.imageUrl2);
        assertNull(ArticleItem.text2);
        // A missing post makes parseItem return null and leaves the values from post2.xml in
        // place.
        AppConfig.selectedPostUrl = site.url() + "/missing.xml";
        assertNull(new ItemParser().parseItem());
        assertEquals("Only text", ArticleItem.text1);
    }

    @Test
    public void offlinePostsGoesToLoginAndOfflinePostGoesToPosts() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the screens see being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        posts feed = Robolectric.buildActivity(posts.class).setup().get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        Backend.started(feed, Login.class);

        postDisplay post = Robolectric.buildActivity(postDisplay.class).setup().get();
        // The count of 2 means postDisplay added one toast to the one from posts before sending
        // the user to posts.
        assertEquals(2, ShadowToast.shownToastCount());
        Backend.started(post, posts.class);
    }
}
