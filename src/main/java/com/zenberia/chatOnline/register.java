/*
 * Registers a chat username after a picture quiz. onCreate picks one of seven pictures at random,
 * labels four radio options and remembers which option id is right. The register button checks
 * that choice, validates the name, and reads the whole users node over HTTP with Volley. If the
 * prefixed name is not a key there, the gender held in Config.middle is written under it with the
 * Firebase database, the name is saved in the userpref preferences and the rooms screen opens. The
 * vibrate menu item uses the vibrate preference and vibrateService, and onDestroy sets cleanup
 * flags in the service preferences.
 */
package com.zenberia.chatOnline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.cooltechworks.views.ScratchImageView;
import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenberia.chatOnline.feed.NetworkUtils;
import com.zenberia.chatOnline.model.Config;

import java.text.Normalizer;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class register extends AppCompatActivity {

    EditText usernameField;
    Button registerButton;
    private RadioGroup optionGroup;
    private RadioButton option1Button,option2Button,option3Button,option4Button;
    private ScratchImageView sampleImage;
    Random random = null;
    /**
     * pictureIndex picks the quiz picture, from 1 to 7. correctOptionId is the view id of the
     * option that names that picture, and the register click compares the checked id against it.
     */
    int pictureIndex,correctOptionId;
    String username;
    ProgressDialog progressDialog;
    private FirebaseDatabase database;
    RequestQueue requestQueue;
    SharedPreferences servicePrefs,vibratePrefs;
    Menu menu;
    AdView adView;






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


        setContentView(R.layout.activity_register);
        Toolbar registerToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(registerToolbar);

        getDelegate().getSupportActionBar().setTitle("   Chat Online");
        getDelegate().getSupportActionBar().setSubtitle("   Chat with strangers");



        registerToolbar.setLogo(R.mipmap.ic_launcher);

        // Gender starts as secret each time this screen is created, so a user who never touches
        // the gender buttons registers with that value. onRadioButtonClicked overwrites it.
        Config.middle = "secret";
        username = "default";
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("clearing...");


        Firebase.setAndroidContext(this);
        //creating a firebase object and giving the reference of our firebase database
        database = FirebaseDatabase.getInstance();
        requestQueue = Volley.newRequestQueue(this);







        adView = (AdView) this.findViewById(R.id.topad);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // retry loading the banner whenever it fails
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                AdRequest adRequest = new AdRequest.Builder().build();

                adView.loadAd(adRequest);
            }
        });


        // Without a connection, a dialog that can't be cancelled offers only OK, which opens
        // Login. The rest of onCreate still runs behind it, so the form is built either way.
        if(!NetworkUtils.isConnected(getApplicationContext())){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No Internet connection, Connect to the Internet, App will be closed")
                    .setCancelable(false)

                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i=new Intent(getApplicationContext(),Login.class);
                            startActivity(i);
                        }
                    });

            builder.create().show();
        }

        servicePrefs = getApplicationContext().getSharedPreferences("service", MODE_PRIVATE);
        vibratePrefs = getApplicationContext().getSharedPreferences("vibrate", MODE_PRIVATE);
        usernameField = (EditText) findViewById(R.id.username);
        registerButton = (Button) findViewById(R.id.registerButton);

        optionGroup = (RadioGroup) findViewById(R.id.group);
        option1Button = (RadioButton) findViewById(R.id.option1);
        option2Button = (RadioButton) findViewById(R.id.option2);
        option3Button = (RadioButton) findViewById(R.id.option3);
        option4Button = (RadioButton) findViewById(R.id.option4);
        sampleImage = (ScratchImageView) findViewById(R.id.sample_image);
        random = new Random();

        // nextInt(7) gives 0 to 6, so pictureIndex runs from 1 to 7. Values 1 to 6 each have their
        // own branch below, and 7 falls to the last else.
        pictureIndex = random.nextInt(7) + 1;



        // Each branch sets the picture, the four option labels and the id of the correct label.
        // Pictures 5 and 6 use the same four labels in the same order, with option3 correct for
        // one and option1 for the other, so the labels alone don't give the answer.
        if(pictureIndex == 1){

            sampleImage.setImageDrawable(getResources().getDrawable(R.drawable.banana));
            option1Button.setText("tomato");
            option2Button.setText("orange");
            option3Button.setText("apple");
            option4Button.setText("banana");
            correctOptionId = R.id.option4;
        }
        else if(pictureIndex == 2){
            sampleImage.setImageDrawable(getResources().getDrawable(R.drawable.cucumber));
            option1Button.setText("cucumber");
            option2Button.setText("apple");
            option3Button.setText("orange");
            option4Button.setText("phone");
            correctOptionId = R.id.option1;
        } else if(pictureIndex == 3){
            sampleImage.setImageDrawable(getResources().getDrawable(R.drawable.kiss));
            option1Button.setText("ears");
            option2Button.setText("eyes");
            option3Button.setText("nose");
            option4Button.setText("lips");
            correctOptionId = R.id.option4;
        } else if(pictureIndex == 4){
            sampleImage.setImageDrawable(getResources().getDrawable(R.drawable.like));
            option1Button.setText("heart");
            option2Button.setText("lungs");
            option3Button.setText("stomach");
            option4Button.setText("kidney");
            correctOptionId = R.id.option1;
        }
        else if(pictureIndex == 5){
            sampleImage.setImageDrawable(getResources().getDrawable(R.drawable.male));
            option1Button.setText("female");
            option2Button.setText("fish");
            option3Button.setText("male");
            option4Button.setText("mushroom");
            correctOptionId = R.id.option3;
        }
        else if(pictureIndex == 6){
            sampleImage.setImageDrawable(getResources().getDrawable(R.drawable.female));
            option1Button.setText("female");
            option2Button.setText("fish");
            option3Button.setText("male");
            option4Button.setText("mushroom");
            correctOptionId = R.id.option1;
        } else{
            sampleImage.setImageDrawable(getResources().getDrawable(R.drawable.rose));
            option1Button.setText("cauliflower");
            option2Button.setText("jasmine");
            option3Button.setText("rose");
            option4Button.setText("lily");
            correctOptionId = R.id.option3;
        }


        // Both reveal callbacks are empty, so how much of the picture is scratched has no effect
        // on the check.
        sampleImage.setRevealListener(new ScratchImageView.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView iv) {

            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {

            }


        });


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the error first means only the check that fails on this click is shown.
                usernameField.setError(null);




                // With no option checked, the group returns -1, which never equals a view id, so
                // an empty choice counts as wrong. The quiz is checked before the name, so a wrong
                // choice hides any name error.
                if(optionGroup.getCheckedRadioButtonId() != correctOptionId){
                    usernameField.setError("Wrong Option Selected");

                } else{

                    username = usernameField.getText().toString();

                    // This test copy drops spaces, splits accented letters into a base letter and
                    // a mark with NFD, then keeps only ASCII letters. For example, "Ad min"
                    // becomes "Admin" and "123" becomes empty.
                    String tusername = Normalizer.normalize(username.replace(" ",""), Normalizer.Form.NFD).replaceAll("[^a-zA-Z]", "");

                    // A name with no letters at all, or whose letters spell admin in any case, is
                    // refused before the character and length checks. For example, "a d-m_i n"
                    // reduces to "admin" and is refused here.
                    if(tusername.equalsIgnoreCase("") || tusername.equalsIgnoreCase("admin")){
                        usernameField.setError("Invalid Username");
                    } else if(!username.matches("^[A-Za-z0-9? _*]+$")){
                        usernameField.setError("only alphabet,number,space,*,_ allowed");
                    } else if(username.length() < 3){
                        usernameField.setError("at least 3 characters long");
                    } else if (username.length() > 15){
                        usernameField.setError("cant be more than 15 characters long");
                    } else{
                        usernameField.setError(null);


                        final ProgressDialog loadingDialog = new ProgressDialog(register.this);
                        loadingDialog.setMessage("Loading..");
                        loadingDialog.show();

                        // The whole users node is fetched, and whether the name is taken is
                        // decided on the device by looking at its keys.
                        final String URL = AppConfig.baseUrl + AppConfig.separator + AppConfig.userListPrefix + AppConfig.usersNode + AppConfig.urlSuffix;
                        // Config.prefix holds the stored key: usernamePrefix followed by the name
                        // as typed. It is the value that is checked, written to the database and
                        // saved in preferences.
                        Config.prefix = AppConfig.usernamePrefix + username;
                        StringRequest request = new StringRequest(URL,new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // The read URL and this reference are built from the same
                                // userListPrefix and usersNode, so the check and the write use
                                // the same node.
                                DatabaseReference ref = database.getReference(AppConfig.userListPrefix + AppConfig.usersNode);


                                // A body that is exactly the text null is taken as a node with no
                                // users yet. The name is then registered at once, without any JSON
                                // parsing.
                                if(response.equals("null")){

                                    // Only the gender child is written under the new key. The same
                                    // write, preference save and start of rooms are repeated in
                                    // the else branch when the parsed node lacks the key.
                                    ref.child(Config.prefix).child("gender").setValue(Config.middle);


                                    SharedPreferences preferences = getSharedPreferences("userpref", MODE_PRIVATE);

                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString("username",Config.prefix);
                                    editor.putString("currentroom","default");
                                    editor.commit();
                                    Intent goOnline = new Intent(getApplicationContext(), rooms.class);
                                    startActivity(goOnline);

                                }else{
                                    JSONObject names = null;
                                    try {
                                        names = new JSONObject(response);

                                        // names.has matches keys exactly, so a name that differs
                                        // from an existing one only in letter case is not reported
                                        // as taken.
                                        if(names.has(Config.prefix)){
                                            Toast.makeText(register.this, "username already exists", Toast.LENGTH_LONG).show();



                                        }else{

                                            ref.child(Config.prefix).child("gender").setValue(Config.middle);


                                            SharedPreferences preferences = getSharedPreferences("userpref", MODE_PRIVATE);

                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("username",Config.prefix);
                                            editor.putString("currentroom","default");
                                            editor.commit();
                                            Intent goOnline = new Intent(getApplicationContext(), rooms.class);
                                            startActivity(goOnline);

                                        }
                                    } catch (JSONException e1) {
                                        // A body that is not a JSON object ends up here. Nothing
                                        // is written and no message is shown, but the dialog below
                                        // is still dismissed.
                                        e1.printStackTrace();
                                    }
                                }




                                // The dialog is dismissed on every successful response path:
                                // registered, already taken, or unparsable.
                                loadingDialog.dismiss();

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or server error only prints and closes the dialog. The
                                // form stays as it is for another try.
                                System.out.println("" + error);
                                loadingDialog.dismiss();
                            }
                        });
                        // One request queue, made in onCreate, serves every valid submit.
                        requestQueue.add(request);

                    }

                }}});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        // A missing key shows as off, as the first tap turns vibration on.
        if(!vibratePrefs.getBoolean("vibrate", false)){
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
        } else{
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On every destroy, registered or not, these four flags are set to true in the service
        // preferences for whatever reads them there.
        SharedPreferences.Editor editor = servicePrefs.edit();
        editor.putBoolean("removeTheUser", true);
        editor.putBoolean("removeTheUserMesgreceived",true);
        editor.putBoolean("removeCurrentRoom",true);
        editor.putBoolean("removeCurrentRoomMesg",true);


        editor.commit();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();




        if(id == R.id.rateus){
            RatingDialog.Builder builder = new RatingDialog.Builder(this);
            builder.threshold(3f);
            builder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                @Override
                public void onFormSubmitted(String feedback) {

                    // The feedback text from the rating dialog becomes the body of an email send
                    // intent. The message/rfc822 type asks for apps that handle mail.
                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });

                    Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for chat online app....");
                    Email.putExtra(Intent.EXTRA_TEXT, feedback);

                    Email.setType("message/rfc822");
                    // If no app can handle the intent, the exception is caught and printed, and
                    // the menu action ends without a crash.
                    try {
                        startActivity(Email);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }

                }
            });
            builder.build().show();
        }

        // With no stored key, the first tap writes true. After that, each tap flips the stored
        // value. Every branch updates the icon of menu item 0 (novibration when on, vibrate when
        // off) and shows a toast. It starts vibrateService only after the commit, so the new value
        // is already stored.
        if(id == R.id.vibrate){
            if(vibratePrefs.contains("vibrate")) {
                if (vibratePrefs.getBoolean("vibrate", true)) {
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", false);
                    editor.commit();
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
                    Toast.makeText(getApplicationContext(), "Vibration Stopped", Toast.LENGTH_SHORT).show();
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

    // Stores the gender picked with the radio buttons
    public void onRadioButtonClicked(View view){
        // Check which radio button was clicked
        boolean checked = ((RadioButton) view).isChecked();

        // Only views with the three gender ids change Config.middle, and only when they are
        // checked. The value is read when the name is registered.
        switch(view.getId()) {
            case R.id.rsecret:
                if (checked)
                    Config.middle = "secret";
                break;
            case R.id.rmale:
                if (checked)
                    Config.middle = "male";
                break;
            case R.id.rfemale:
                if (checked)
                    Config.middle = "female";
                break;
        }
    }
}
