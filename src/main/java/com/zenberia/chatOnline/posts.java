package com.zenberia.chatOnline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenberia.chatOnline.feed.EndlessScrollListener;
import com.zenberia.chatOnline.feed.FeedParser;
import com.zenberia.chatOnline.feed.NetworkUtils;
import com.zenberia.chatOnline.model.PostItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Activity showing a paged post feed in a RecyclerView, with a banner ad and a vibration toggle.
 */
public class posts extends AppCompatActivity {

    public final class LoadPostsTask extends AsyncTask{

        ProgressDialog progressDialog ;

        @Override
        protected void onPreExecute(){
            progressDialog = new ProgressDialog(posts.this);
            progressDialog.setMessage("Loading...");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            Log.i("Fragment ASyncTask", "onPreExecute()");

        }


        @Override
        protected Object doInBackground(Object[] params) {

            return fetchPosts();
        }

        private List<PostItem> fetchPosts(){
            // The first call replaces items and enables paging. Later calls append a page only
            // while hasMore is set and AppConfig.currentPage is at most AppConfig.maxPage.
            // Otherwise paging stops for good and items is returned unchanged.
            if(firstLoad) {
                parser = new FeedParser();
                items = parser.parseFeed();
                firstLoad = false;
                hasMore = true;
            } else if(hasMore && AppConfig.currentPage <= AppConfig.maxPage){
                parser = new FeedParser();
                List<PostItem> data = parser.parseFeed();
                // The page is added to a copy, as the shown adapter reads the old list on the UI
                // thread until onPostExecute hands it the new one.
                items = new ArrayList<PostItem>(items);
                items.addAll(data);
            } else {
                hasMore = false;
            }

            for(PostItem item : items) {
                try {
                    // get() waits for each image in turn, and the loop runs over every item,
                    // including those loaded on earlier pages. An InterruptedException or
                    // ExecutionException leaves only that item with its previous image.
                    item.image = Glide.with(posts.this).load(item.imageUrl).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }



            return items;
        }

        @Override
        protected void onPostExecute(Object d){


            // A new adapter over the items list takes the current one's place on every load,
            // keeping the shown rows and the scroll position. The result d is not read, because
            // items is the list fetchPosts returned.
            adapter = new PostAdapter(getApplicationContext(), items);
            recyclerView.swapAdapter(adapter, false);
            adapter.notifyDataSetChanged();

            progressDialog.dismiss();

        }
    }

    List<PostItem> items = new ArrayList<PostItem>();
    SharedPreferences servicePrefs,vibratePrefs;
    private FeedParser parser;
    boolean firstLoad = true;
    boolean hasMore = false;
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    LinearLayoutManager layoutManager;
    AdView adView;
    Menu menu;
    LoadPostsTask loadTask;


    private void loadPosts() {
        if (NetworkUtils.isConnected(getApplicationContext())) {
            // Each call starts a separate task that reads and writes the shared items, firstLoad
            // and hasMore fields.
            loadTask = new LoadPostsTask();
            loadTask.execute("");
        } else {
            // Offline, nothing is loaded and the user is sent to Login.
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            Intent goOnline = new Intent(getApplicationContext(), Login.class);
            startActivity(goOnline);
        }
    }


    @Override
    public void onBackPressed() {
        // Back opens Login with CLEAR_TOP, which closes this screen and the Login below it.
        Intent goOnline = new Intent(getApplicationContext(), Login.class);
        goOnline.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goOnline);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getDelegate().getSupportActionBar().setTitle("   Chat Online");
        getDelegate().getSupportActionBar().setSubtitle("   Chat with strangers & daily posts");



        toolbar.setLogo(R.mipmap.ic_launcher);
        servicePrefs = getApplicationContext().getSharedPreferences("service", MODE_PRIVATE);



        adView = (AdView) this.findViewById(R.id.downad);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // retry loading the banner whenever it fails
        adView.setAdListener(new AdListener() {
            // Retries on every failure, with no limit or delay.
            @Override
            public void onAdFailedToLoad(int i) {
                AdRequest adRequest = new AdRequest.Builder().build();

                adView.loadAd(adRequest);
            }
        });



        vibratePrefs = getApplicationContext().getSharedPreferences("vibrate", MODE_PRIVATE);

        // Page counter is reset before the first load; fetchPosts compares it against
        // AppConfig.maxPage.
        AppConfig.currentPage = 1;

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);


        // specify an adapter
        adapter = new PostAdapter(getApplicationContext(), items);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The first load runs before the scroll listener is attached, so it does not wait for
        // scrolling.
        loadPosts();

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadPosts();
            }

            @Override
            public int getVisibleThreshold() {
                return AppConfig.maxPage;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog goes with the window; a load still under way finds it dismissed.
        if (loadTask != null)
            loadTask.progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        // A missing key counts as vibration off, as the first tap turns it on. On shows the
        // novibration icon and off shows the vibrate icon.
        if(!vibratePrefs.getBoolean("vibrate", false)){
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
        } else{
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if(id == R.id.vibrate){
            // With no stored key the first tap writes true and turns vibration on. After that each
            // tap flips the value: true to false, then false to true.
            if(vibratePrefs.contains("vibrate")) {
                if (vibratePrefs.getBoolean("vibrate", true)) {
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", false);
                    editor.commit();
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
                    Toast.makeText(getApplicationContext(), "Vibration Stopped", Toast.LENGTH_SHORT).show();
                    // commit() writes synchronously, so the service starts after the new value is
                    // stored.
                    startService(new Intent(getApplicationContext(), vibrateService.class));
                } else {
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", true);
                    editor.commit();
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
                    Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                    startService(new Intent(getApplicationContext(), vibrateService.class));
                }
            } else{
                SharedPreferences.Editor editor = vibratePrefs.edit();
                editor.putBoolean("vibrate", true);
                editor.commit();
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
                Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                startService(new Intent(getApplicationContext(), vibrateService.class));
            }
        }



        return super.onOptionsItemSelected(item);
    }



}
