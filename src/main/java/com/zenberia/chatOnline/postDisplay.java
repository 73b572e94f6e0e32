/*
 * Shows a single post, whose text and up to fifteen images come from ArticleItem after ItemParser
 * runs on a background LoadPostTask, and manages the ads and the vibration toggle around it.
 * onCreate binds the fifteen slots, updates a visit counter in the "ads" preferences to decide
 * whether to request an interstitial, and starts the load only when NetworkUtils reports a
 * connection. The task fetches each image in loadContent on a worker thread, storing results in
 * the activity's bitmapN and hasBitmapN fields, which onPostExecute then reads on the UI thread to
 * show or hide each card. The options menu rates the app through a feedback email and flips a
 * stored vibrate flag before starting vibrateService.
 */
package com.zenberia.chatOnline;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenberia.chatOnline.feed.ItemParser;
import com.zenberia.chatOnline.feed.NetworkUtils;
import com.zenberia.chatOnline.model.ArticleItem;

import java.util.concurrent.ExecutionException;

/**
 * Shows one post as fifteen fixed slots. Slot N pairs cardViewN, textViewN, imageViewN, bitmapN
 * and hasBitmapN. Content comes from static fields on ArticleItem, filled in by a background
 * LoadPostTask. This page also keeps a visit counter in the "ads" preferences.
 */
public class postDisplay extends AppCompatActivity {

    /**
     * Filled by loadContent on the worker thread; the view code reads the static ArticleItem
     * fields rather than this instance.
     */
    public ItemParser postFetcher;
    public ArticleItem postData;

    /**
     * Slot N of each of these groups is bound in onCreate to the ids cardN, textN and imageViewN,
     * so a new slot needs a view id, a field in every group and a block in both loadContent and
     * onPostExecute.
     */
    CardView cardView1, cardView2, cardView3, cardView4, cardView5, cardView6, cardView7, cardView8, cardView9, cardView10, cardView11, cardView12, cardView13, cardView14, cardView15;

    TextView textView1, textView2,textView5,textView3,textView4 ,textView6,textView7,textView8,textView9,textView10,textView11,textView12,textView13,textView14,textView15;
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, imageView12, imageView13,
            imageView14, imageView15;
    /**
     * Written on the worker thread by loadContent and read on the UI thread by onPostExecute; an
     * image whose load throws leaves its bitmap as it was, null on the first load.
     */
    Bitmap bitmap1, bitmap2,bitmap3,bitmap4,bitmap5, bitmap6,bitmap7,bitmap8,bitmap9,bitmap10, bitmap11,bitmap12,bitmap13,bitmap14,bitmap15;
    /**
     * Boxed Booleans that stay null until loadContent runs; onPostExecute unboxes them, which
     * works because loadContent assigns all fifteen on one branch or the other before returning.
     */
    Boolean hasBitmap1, hasBitmap2, hasBitmap3, hasBitmap4, hasBitmap5, hasBitmap6, hasBitmap7, hasBitmap8, hasBitmap9, hasBitmap10,hasBitmap11,hasBitmap12,hasBitmap13,hasBitmap14,
    hasBitmap15;

    /**
     * Handles for the "service", "vibrate" and "ads" preference files, opened once in onCreate.
     */
    SharedPreferences  servicePrefs, vibratePrefs,adsPrefs;
    /**
     * The activity's own dialog, shown only while an interstitial is being requested; LoadPostTask
     * shows a second one, so both can be up at the same time.
     */
    ProgressDialog progressDialog;
    /**
     * Saved in onCreateOptionsMenu so onOptionsItemSelected can change the vibrate icon; it stays
     * null until the menu is created.
     */
    Menu optionsMenu;
    InterstitialAd interstitialAd;
    /**
     * Set on every path of the counter logic in onCreate before it is read.
     */
    Boolean showInterstitial;

    AdView bottomAdView;
    /**
     * Remains null when no connection was found in onCreate, which is why onDestroy checks it.
     */
    LoadPostTask loadTask;

    /**
     * super.onBackPressed() is not called. Back always opens a new posts screen, with CLEAR_TOP,
     * which closes this screen and the posts screen below it.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(getApplicationContext(),posts.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs go with the window; callbacks still under way find them dismissed.
        progressDialog.dismiss();
        // The task's dialog exists once execute has run, because onPreExecute runs on the calling
        // thread before execute returns.
        if (loadTask != null)
            loadTask.progressDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below; without the layout those lookups return
        // null.
        setContentView(R.layout.activity_post_display);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be set as the support action bar first, or the title and subtitle
        // calls below would find no action bar.
        setSupportActionBar(toolbar);

        getDelegate().getSupportActionBar().setTitle("   Chat Online");

        getDelegate().getSupportActionBar().setSubtitle("   Chat with strangers");
        toolbar.setLogo(R.mipmap.ic_launcher);

        // Not cancelable, so the back key cannot close it; only the interstitial listener or
        // onDestroy dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        servicePrefs = getApplicationContext().getSharedPreferences("service", MODE_PRIVATE);
        vibratePrefs = getApplicationContext().getSharedPreferences("vibrate",MODE_PRIVATE);
        adsPrefs = getApplicationContext().getSharedPreferences("ads",MODE_PRIVATE);

        // Cards are the containers that onPostExecute hides or shows per slot; images sit inside
        // them.
        cardView1 = (CardView) findViewById(R.id.card1);
        cardView2 = (CardView) findViewById(R.id.card2);
        cardView3 = (CardView) findViewById(R.id.card3);
        cardView4 = (CardView) findViewById(R.id.card4);
        cardView5 = (CardView) findViewById(R.id.card5);
        cardView6 = (CardView) findViewById(R.id.card6);
        cardView7 = (CardView) findViewById(R.id.card7);
        cardView8 = (CardView) findViewById(R.id.card8);
        cardView9 = (CardView) findViewById(R.id.card9);
        cardView10 = (CardView) findViewById(R.id.card10);
        cardView11 = (CardView) findViewById(R.id.card11);
        cardView12 = (CardView) findViewById(R.id.card12);
        cardView13 = (CardView) findViewById(R.id.card13);
        cardView14 = (CardView) findViewById(R.id.card14);
        cardView15 = (CardView) findViewById(R.id.card15);

        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        textView4 = (TextView) findViewById(R.id.text4);
        textView5 = (TextView) findViewById(R.id.text5);
        textView6 = (TextView) findViewById(R.id.text6);
        textView7 = (TextView) findViewById(R.id.text7);
        textView8 = (TextView) findViewById(R.id.text8);
        textView9 = (TextView) findViewById(R.id.text9);
        textView10 = (TextView) findViewById(R.id.text10);
        textView11 = (TextView) findViewById(R.id.text11);
        textView12 = (TextView) findViewById(R.id.text12);
        textView13 = (TextView) findViewById(R.id.text13);
        textView14 = (TextView) findViewById(R.id.text14);
        textView15 = (TextView) findViewById(R.id.text15);

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        imageView7 = (ImageView) findViewById(R.id.imageView7);
        imageView8 = (ImageView) findViewById(R.id.imageView8);
        imageView9 = (ImageView) findViewById(R.id.imageView9);
        imageView10 = (ImageView) findViewById(R.id.imageView10);
        imageView11 = (ImageView) findViewById(R.id.imageView11);
        imageView12 = (ImageView) findViewById(R.id.imageView12);
        imageView13 = (ImageView) findViewById(R.id.imageView13);
        imageView14 = (ImageView) findViewById(R.id.imageView14);
        imageView15 = (ImageView) findViewById(R.id.imageView15);


        // interstitial ad initialization

        final AdRequest adRequest = new AdRequest.Builder().build();
        // Built with the application context; the unit id and the request above are used only when
        // the counter below allows.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Checked once here and used for both the interstitial and the post load, so a connection
        // lost after this point does not change either decision.
        boolean conn = NetworkUtils.isConnected(getApplicationContext());

        // the interstitial is shown on every third visit of this page
        if(adsPrefs.contains("postdisplaypage")){

            // After the first visit has stored 0, later visits read 0, 1 and 2 in turn; reads of 0
            // and 1 store 1 and 2 with no ad, and a read of 2 sets the flag and stores 0, so the
            // cycle repeats.
            int loop = adsPrefs.getInt("postdisplaypage",0);

            if(loop == 2){
                showInterstitial = true;

                SharedPreferences.Editor editor = adsPrefs.edit();
                editor.putInt("postdisplaypage",0);
                // commit writes to disk synchronously before returning, so the next visit sees the
                // updated count.
                editor.commit();
            }
            else {
                showInterstitial = false;
                loop++;
                SharedPreferences.Editor editor = adsPrefs.edit();
                editor.putInt("postdisplaypage",loop);
                editor.commit();

            }

        }else{
            // First visit with no key: five page counters are seeded to 0 in one commit, though
            // only postdisplaypage is read in this class, and no ad is shown this time.
            SharedPreferences.Editor editor = adsPrefs.edit();
            editor.putInt("loginpage",0);
            editor.putInt("postspage",0);
            editor.putInt("postdisplaypage",0);
            editor.putInt("grouppage",0);
            editor.putInt("chatpage",0);
            editor.commit();
            showInterstitial = false;
        }

        // An ad is requested only when the counter allows it and there is a connection; the
        // activity's blocking dialog then stays up until a listener callback dismisses it.
        if(showInterstitial && conn) {

                  interstitialAd.loadAd(adRequest);

                  progressDialog.show();
        }
        // The listener is attached after the request call above, whether or not showInterstitial
        // is set. onAdLoaded(), onAdFailedToLoad() and onAdClosed() all dismiss the activity's
        // dialog, so the blocking dialog closes on every path.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Shows the ad before dismissing the waiting dialog, so the post is never exposed
                // between the two.
                interstitialAd.show();
                progressDialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                progressDialog.dismiss();
            }

            @Override
            public void onAdClosed() {
                progressDialog.dismiss();
            }


        });

        // Offline, no task is created, loadTask stays null and the slots keep their layout
        // defaults.
        if(conn) {
            loadTask = new LoadPostTask(this);
            loadTask.execute("");
        }else{
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            // Opens the posts screen without calling finish, so this activity stays below it on
            // the back stack.
            startActivity(new Intent(getApplicationContext(),posts.class));
        }

        // bottom ad initialization

        bottomAdView = (AdView) findViewById(R.id.downad);
        final AdRequest adRequest2 = new AdRequest.Builder().build();
        // The bottom banner is requested whatever the connection state or counter value.
        bottomAdView.loadAd(adRequest2);

        // Every onAdFailedToLoad(int) call passes a fresh request to bottomAdView, and no count of
        // repeats is kept.
        bottomAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                final AdRequest adRequest = new AdRequest.Builder().build();
                  bottomAdView.loadAd(adRequest);
            }
        });

    }

    /**
     * Runs loadContent off the UI thread, then fills the views on it. This raw AsyncTask passes
     * its params and result as plain Objects. It keeps its own progressDialog, separate from the
     * activity's: the dialog is created in onPreExecute and dismissed in onPostExecute, or when the
     * activity is destroyed.
     */
    public final class LoadPostTask extends AsyncTask {
        Context context;
        ProgressDialog progressDialog;

        /**
         * The context is stored, but onPreExecute builds its dialog from postDisplay.this.
         */
        public LoadPostTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the worker thread and fills the outer activity's bitmapN and hasBitmapN fields
         * as side effects; the returned value is the parser's result.
         */
        private ArticleItem loadContent() {
             {

                 // A fresh parser each time; parseItem's result is stored, and the URLs and texts
                 // are read from ArticleItem's static fields afterwards.
                 postFetcher = new ItemParser();
                 postData = postFetcher.parseItem();

                 // A URL counts as absent only if it is exactly "", "-" or " "; any other value,
                 // including longer runs of spaces, sets the flag and tries a download.
                 if (!"".equals(ArticleItem.imageUrl1) && !"-".equals(ArticleItem.imageUrl1) && !" ".equals(ArticleItem.imageUrl1)) {
                     hasBitmap1 = true;

                     try {
                         // Asks Glide for the bitmap at its original size and blocks on get()
                         // until the download and decode finish, so the fifteen images load one
                         // after another on this thread.
                         bitmap1 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl1).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         // On interruption or a failed load the flag stays true and bitmap1 keeps
                         // its old value, so onPostExecute still shows the card, with that bitmap.
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 } else {
                     // False hides card 1 in onPostExecute; the text for slot 1 is still set
                     // there.
                     hasBitmap1 = false;
                 }

                 // Slots 2 to 15 follow the same steps as slot 1, each with its own URL, flag and
                 // bitmap.
                 if (!"".equals(ArticleItem.imageUrl2) && !"-".equals(ArticleItem.imageUrl2) && !" ".equals(ArticleItem.imageUrl2)) {
                     hasBitmap2 = true;

                     try {
                         bitmap2 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl2).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 } else {
                     hasBitmap2 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl3) && !"-".equals(ArticleItem.imageUrl3) && !" ".equals(ArticleItem.imageUrl3)) {
                     hasBitmap3 = true;

                     try {
                         bitmap3 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl3).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 } else {
                     hasBitmap3 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl4) && !"-".equals(ArticleItem.imageUrl4) && !" ".equals(ArticleItem.imageUrl4))
                 {
                     hasBitmap4 = true;

                     try {
                         bitmap4 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl4).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap4 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl5) && !"-".equals(ArticleItem.imageUrl5) && !" ".equals(ArticleItem.imageUrl5))
                 {
                     hasBitmap5 = true;

                     try {
                         bitmap5 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl5).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap5 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl6) && !"-".equals(ArticleItem.imageUrl6) && !" ".equals(ArticleItem.imageUrl6))
                 {
                     hasBitmap6 = true;

                     try {
                         bitmap6 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl6).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap6 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl7) && !"-".equals(ArticleItem.imageUrl7) && !" ".equals(ArticleItem.imageUrl7))
                 {
                     hasBitmap7 = true;

                     try {
                         bitmap7 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl7).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap7 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl8) && !"-".equals(ArticleItem.imageUrl8) && !" ".equals(ArticleItem.imageUrl8))
                 {
                     hasBitmap8 = true;

                     try {
                         bitmap8 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl8).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap8 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl9) && !"-".equals(ArticleItem.imageUrl9) && !" ".equals(ArticleItem.imageUrl9))
                 {
                     hasBitmap9 = true;

                     try {
                         bitmap9 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl9).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap9 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl10) && !"-".equals(ArticleItem.imageUrl10) && !" ".equals(ArticleItem.imageUrl10))
                 {
                     hasBitmap10 = true;

                     try {
                         bitmap10 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl10).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap10 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl11) && !"-".equals(ArticleItem.imageUrl11) && !" ".equals(ArticleItem.imageUrl11))
                 {
                     hasBitmap11 = true;

                     try {
                         bitmap11 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl11).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap11 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl12) && !"-".equals(ArticleItem.imageUrl12) && !" ".equals(ArticleItem.imageUrl12))
                 {
                     hasBitmap12 = true;

                     try {
                         bitmap12 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl12).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap12 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl13) && !"-".equals(ArticleItem.imageUrl13) && !" ".equals(ArticleItem.imageUrl13))
                 {
                     hasBitmap13 = true;

                     try {
                         bitmap13 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl13).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap13 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl14) && !"-".equals(ArticleItem.imageUrl14) && !" ".equals(ArticleItem.imageUrl14))
                 {
                     hasBitmap14 = true;

                     try {
                         bitmap14 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl14).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap14 = false;
                 }

                 if (!"".equals(ArticleItem.imageUrl15) && !"-".equals(ArticleItem.imageUrl15) && !" ".equals(ArticleItem.imageUrl15))
                 {
                     hasBitmap15 = true;

                     try {
                         bitmap15 = Glide.with(getApplicationContext()).load(ArticleItem.imageUrl15).asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                     } catch (InterruptedException e) {
                         e.printStackTrace();
                     } catch (ExecutionException e) {
                         e.printStackTrace();
                     }
                 }
                 else
                 {
                     hasBitmap15 = false;
                 }

                // Returned as a plain Object through doInBackground; onPostExecute reads the
                // activity fields rather than this result.
                return postData;
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {

            // Runs on AsyncTask's worker thread; params carries the single empty string passed by
            // onCreate and is not read.
            return loadContent();
        }
        @Override
        protected final void onPostExecute(Object result)
        {
            // Runs on the UI thread once loadContent has returned, so every hasBitmapN is non-null
            // here; a true flag makes the card visible and sets its image, a false one removes the
            // card from layout with GONE.
            if(hasBitmap1) {
                cardView1.setVisibility(View.VISIBLE);
                imageView1.setImageBitmap(bitmap1);
            }
            else
                cardView1.setVisibility(View.GONE);


            if(hasBitmap2){
                cardView2.setVisibility(View.VISIBLE);
                imageView2.setImageBitmap(bitmap2);
            }
            else
                cardView2.setVisibility(View.GONE);



            if(hasBitmap3 ){
                cardView3.setVisibility(View.VISIBLE);
                imageView3.setImageBitmap(bitmap3);
            }
            else
                cardView3.setVisibility(View.GONE);


            if(hasBitmap4 ){
                cardView4.setVisibility(View.VISIBLE);
                imageView4.setImageBitmap(bitmap4);
            }
            else
                cardView4.setVisibility(View.GONE);


            if(hasBitmap5 ){
                cardView5.setVisibility(View.VISIBLE);
                imageView5.setImageBitmap(bitmap5);
            }
            else
                cardView5.setVisibility(View.GONE);


            if(hasBitmap6 ){
                cardView6.setVisibility(View.VISIBLE);
                imageView6.setImageBitmap(bitmap6);
            }
            else
                cardView6.setVisibility(View.GONE);


            if(hasBitmap7 ){
                cardView7.setVisibility(View.VISIBLE);
                imageView7.setImageBitmap(bitmap7);
            }
            else
                cardView7.setVisibility(View.GONE);


            if(hasBitmap8 ){
                cardView8.setVisibility(View.VISIBLE);
                imageView8.setImageBitmap(bitmap8);
            }
            else
                cardView8.setVisibility(View.GONE);


            if(hasBitmap9 ){
                cardView9.setVisibility(View.VISIBLE);
                imageView9.setImageBitmap(bitmap9);
            }
            else
                cardView9.setVisibility(View.GONE);


            if(hasBitmap10 ){
                cardView10.setVisibility(View.VISIBLE);
                imageView10.setImageBitmap(bitmap10);
            }
            else
                cardView10.setVisibility(View.GONE);


            if(hasBitmap11 ){
                cardView11.setVisibility(View.VISIBLE);
                imageView11.setImageBitmap(bitmap11);
            }
            else
                cardView11.setVisibility(View.GONE);


            if(hasBitmap12 ){
                cardView12.setVisibility(View.VISIBLE);
                imageView12.setImageBitmap(bitmap12);
            }
            else
                cardView12.setVisibility(View.GONE);


            if(hasBitmap13 ){
                cardView13.setVisibility(View.VISIBLE);
                imageView13.setImageBitmap(bitmap13);
            }
            else
                cardView13.setVisibility(View.GONE);


            if(hasBitmap14){
                cardView14.setVisibility(View.VISIBLE);
                imageView14.setImageBitmap(bitmap14);
            }
            else
                cardView14.setVisibility(View.GONE);


            if(hasBitmap15){
                cardView15.setVisibility(View.VISIBLE);
                imageView15.setImageBitmap(bitmap15);
            }
            else
                cardView15.setVisibility(View.GONE);



            // The texts are set for all fifteen slots, including those whose card is hidden,
            // straight from ArticleItem's static fields.
            textView1.setText(ArticleItem.text1);
            textView2.setText(ArticleItem.text2);
            textView3.setText(ArticleItem.text3);
            textView4.setText(ArticleItem.text4);
            textView5.setText(ArticleItem.text5);
            textView6.setText(ArticleItem.text6);
            textView7.setText(ArticleItem.text7);
            textView8.setText(ArticleItem.text8);
            textView9.setText(ArticleItem.text9);
            textView10.setText(ArticleItem.text10);
            textView11.setText(ArticleItem.text11);
            textView12.setText(ArticleItem.text12);
            textView13.setText(ArticleItem.text13);
            textView14.setText(ArticleItem.text14);
            textView15.setText(ArticleItem.text15);

            // Dismisses only this task's dialog; the activity's interstitial dialog is closed by
            // its own listener.
            progressDialog.dismiss();
        }

        @Override
        protected final void onPreExecute() {
            // Needs the activity, not the application context, because a dialog must be attached
            // to an activity window.
            progressDialog = new ProgressDialog(postDisplay.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Kept so the vibrate icon can be swapped later from onOptionsItemSelected.
        optionsMenu = menu;

        // True means vibration is on, and a missing key counts as off, as the first tap turns it
        // on. The icon shows the state a tap switches to: novibration while on, vibrate while off.
        boolean vibrationOn = vibratePrefs.getBoolean("vibrate",false);

        if (!vibrationOn) {
            // The first item of R.menu.main is treated as the vibrate toggle both here and in
            // onOptionsItemSelected.
            MenuItem menuVibrate = menu.getItem(0);
            menuVibrate.setIcon(getResources().getDrawable( R.drawable.vibrate));
        }else {
            MenuItem item = menu.getItem(0);
            item.setIcon(getResources().getDrawable( R.drawable.novibration));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two checks below are separate ifs, not else-if, but the ids differ, so at most one
        // branch acts per tap.
        int id = item.getItemId();

        if(id == R.id.rateus){

            // Passes 3.0 as the library's threshold and registers a listener whose form text is
            // sent as the body of a feedback email.
            RatingDialog.Builder builder = new RatingDialog.Builder(this);
            builder.threshold(3.0F);
            builder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {

                        @Override
                        public void onFormSubmitted(String text) {

                            // ACTION_SEND with an address list, subject and the user's text; the
                            // message/rfc822 type set below narrows the chooser to apps that
                            // handle email.
                            Intent emailIntent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                                    new String[] { "feedback@mail.example" });
                            emailIntent.putExtra(
                                    android.content.Intent.EXTRA_SUBJECT,
                                    "Feedback for chat online app....");
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                                    text);
                            emailIntent.setType("message/rfc822");
                            // When no app can handle the intent, ActivityNotFoundException is
                            // caught and printed, and nothing else happens.
                            try {
                                startActivity(emailIntent);
                            } catch (ActivityNotFoundException ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
            // The dialog is built and shown each time the item is tapped; no state about earlier
            // ratings is kept here.
            builder.build().show();
        }

        if(id == R.id.vibrate){

            // First tap ever: no stored key, so vibration is switched on, the icon shows
            // novibration and the service is started.
            if(!vibratePrefs.contains("vibrate")){

                SharedPreferences.Editor editor = vibratePrefs.edit();
                editor.putBoolean("vibrate", true);
                editor.commit();

                // Relies on optionsMenu already being set in onCreateOptionsMenu, which happens
                // before any item can be tapped.
                MenuItem menuVibrate = optionsMenu.getItem(0);
                menuVibrate.setIcon(getResources().getDrawable(
                        R.drawable.novibration));
                Toast.makeText(this, "Vibration Started",
                        Toast.LENGTH_SHORT).show();
                // start vibrateService

                Intent intent = new Intent(getApplicationContext(), vibrateService.class);
                // Started only after the flag is committed, so the stored value is already true by
                // the time the service starts.
                startService(intent);

            }

            else{

                // The key is known to exist on this branch, so the default true is never used.
                boolean vibrationOn = vibratePrefs.getBoolean(
                        "vibrate", true);

                if (vibrationOn) { // disable now
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", false);
                    editor.commit();
                    MenuItem menuVibrate = optionsMenu.getItem(0);
                    menuVibrate.setIcon(getResources().getDrawable(
                            R.drawable.vibrate));
                    Toast.makeText(getApplicationContext(),
                            "Vibration Stopped", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(getApplicationContext(), vibrateService.class);
                    // The same service intent is sent when switching off as when switching on; the
                    // only difference between the two calls is the flag committed just before.
                    startService(intent);


                } else { // enable now
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", true);
                    editor.commit();
                    MenuItem menuVibrate = optionsMenu.getItem(0);
                    menuVibrate.setIcon(getResources().getDrawable(
                            R.drawable.novibration));
                    Toast.makeText(this, "Vibration Started",
                            Toast.LENGTH_SHORT).show();
                    // start vibrateService
                    Intent intent = new Intent(getApplicationContext(), vibrateService.class);
                    startService(intent);
                }

            }

        }

        // Every tap, whatever item it was, falls through to the superclass, and its return value
        // is passed back.
        return super.onOptionsItemSelected(item);
    }


}
