/*
 * Runs at launch, prepares local font data and then opens MainActivity. onCreate starts a BASEKey
 * task, resets the four shared app lists in Common, starts SettingService and copies bundled font
 * assets to external storage. Offline, or when the database already reports entries, home opens
 * after a short delay. Otherwise a download report is posted and a DHKeyAgreement task runs; its
 * completion triggers a GET of the settings JSON, whose "Fonts" array is inserted into fontTable.
 * Home then opens once writeflag and decflag both read "true". Any failed or malformed settings
 * response also opens home.
 */
package com.selratec.movietheme.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selratec.movietheme.Adapter.DatabaseAdapter;
import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.Encription.BASEKey;
import com.selratec.movietheme.R;
import com.selratec.movietheme.Service.DownloadService;
import com.selratec.movietheme.exit.services.Common;
import com.selratec.movietheme.exit.services.SettingService;
import com.selratec.movietheme.starter.ConnectionDetector;
import com.selratec.movietheme.starter.DHKeyAgreement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
After the completion of this activity, the application will go into the MainActivity.
*
* AppPrefs - Stores values in preference
*
* ConnectionDetector - Determines whether Internet is available or not. It's called to determine if database has to update.
*
* */
public class spalshActivity extends AppCompatActivity {

    /**
     * Milliseconds. openHomeAfterDelay waits this long.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 500;
    /**
     * Attached to both requests, so they can be found or cancelled as a group through the queue.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    private RequestQueue mVolleyQueue;
    DatabaseAdapter dataBaseAdapter;
    SQLiteDatabase myDatabase;
    ConnectionDetector connectionDetector;
    AppPrefs objPref;
    /**
     * Shared by both requests. Each request is queued right after being built, so later
     * reassignment doesn't touch one already queued.
     */
    JsonObjectRequest jsonObjRequest;
    JSONObject jsonObject;
    JSONArray jsonAppData;
    /**
     * Body of the POST in getDataSetDown, read by getBody when Volley sends it. It stays null if
     * building the JSON fails, and then no body is sent.
     */
    String requestBody;
    /**
     * Key of the JSON array to decode, and also the type passed to DecodeAppSettingData, where it
     * is compared case-insensitively.
     */
    String array = "Fonts";
    /**
     * String gates for navigation, read and written only on the main thread. decflag is set in the
     * decode task's onPostExecute and writeflag in copyAssets. Either place opens home only when
     * both read "true".
     */
    String decflag = "false";
    String writeflag = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        // Initial Activity classes
        objPref = new AppPrefs(this);
        // One Volley queue serves both requests; Volley delivers their callbacks on the main
        // thread, where the flags and navigation are handled.
        mVolleyQueue = Volley.newRequestQueue(this);
        dataBaseAdapter = new DatabaseAdapter(this);
        connectionDetector = new ConnectionDetector(this);
        // Nothing waits for this task; its onPostExecute does no further work.
        new BASE_AGREEMENT_CIPHER().execute();
        try {
            // Fresh empty lists on each launch; MainActivity's Back handling reads their sizes.
            Common.allAppsArrayList = new ArrayList<>();
            Common.withBannersArrayList = new ArrayList<>();
            Common.withoutBannersArrayList = new ArrayList<>();
            Common.commonAllAppsArrayList = new ArrayList<>();
        } catch (Exception e) {
        }
        startService(new Intent(this, SettingService.class));
        // Runs synchronously before the network check, so writeflag is settled before any request
        // callback can fire.
        copyAssets();
        if (connectionDetector.isConnectingToInternet()) {
            loadFontList();
        } else {
            // Offline skips every request and the font decode; home opens after the delay.
            openHomeAfterDelay();
        }
    }

    private void loadFontList() {
        // A zero from getPIPMasterSize takes the first-load path: report the download, clear the
        // first-time flag and fetch settings after the key task. Any other count starts
        // DownloadService and opens home without fetching.
        if(dataBaseAdapter.getPIPMasterSize() == 0 ) {
            // Its response is ignored and it doesn't gate navigation, so it runs alongside the key
            // task.
            getDataSetDown();
            objPref.setIsFirstTimeLoading("false");
            new DHKey_AGREEMENT_CIPHER().execute();
        } else {
            startService(new Intent(this, DownloadService.class));
            openHomeAfterDelay();
        }
    }

    private void getAppSettingData() {
        String url = objPref.getDownloadURL();
        // The URL is the stored download URL followed by the stored file name, read only now,
        // after the key task has finished.
        Uri.Builder builder = Uri.parse(url + objPref.getFileName()).buildUpon();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, builder.toString(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    jsonObject = response;
                    // The response must hold "VersionCode" and a "Fonts" array. A missing key
                    // throws into the catch, decoding never starts and the home screen opens.
                    objPref.setbaseVersion(jsonObject.getString("VersionCode"));
                    jsonAppData = jsonObject.getJSONArray(array);
                    // Decoding runs off the main thread; its onPostExecute decides whether home
                    // opens.
                    new DecodeAppSettingData(jsonAppData, array).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    openHomeAfterDelay();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No error type is acted on: whatever failed, the home screen opens, as offline.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                openHomeAfterDelay();
            }
        });

        // 30 s timeout with one retry. The 1.0 multiplier grows the timeout for the retry to 60 s
        // (30000 + 30000 × 1.0).
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    private void openHomeAfterDelay() {
        // The Handler binds to the calling thread. Every caller here runs on the main thread, so
        // the Runnable runs there after SPLASH_DISPLAY_LENGTH ms. Each call schedules its own
        // navigation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(spalshActivity.this, MainActivity.class);
                spalshActivity.this.startActivity(mainIntent);
                spalshActivity.this.finish();
                spalshActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

   private void getDataSetDown() {
        String url = "http://appserver.example/appAdmin/index.php/api/setdownload";
        try {
            JSONObject jsonBody = new JSONObject();
            // The body is just {"aId": <package name>}.
            jsonBody.put("aId",getApplicationContext().getPackageName());
            requestBody = jsonBody.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // The request object is passed as null, so JsonObjectRequest has no body of its own;
        // getBody below supplies the UTF-8 JSON instead, with a matching content type.
        jsonObjRequest = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures of this request change no state and never hold up navigation.
                NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                }
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                try {
                    // Encodes the field at send time; a null field gives a request with no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (Exception e) {

                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte asset takes
     * writes of 1024, 1024 and 452 bytes. Neither stream is closed here; the caller does that.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("fonts");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            String[] Subfiles = null;
            try {
                Subfiles = assetManager.list("fonts/"+filename);
            } catch (IOException e) {
                Log.e("tag", "Failed to get asset file list.", e);
            }

            // A failed copy skips the rest of this font folder
            try {
                for (String Subfilename : Subfiles) {
                    InputStream in = assetManager.open("fonts/" +filename+"/"+ Subfilename);
                    // mkdirs also creates .NameArt1 and fontBmp when the first file is copied.
                    File mainFolder = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+".NameArt1"+"/"+"fontBmp/"+filename+"/");
                    if (!mainFolder.exists()) {
                        mainFolder.mkdirs();
                    }
                    String outDir = Environment.getExternalStorageDirectory().getAbsolutePath() +"/"+".NameArt1"+"/"+"fontBmp/"+filename+"/";
                    File outFile = new File(outDir, Subfilename);
                    // The asset stream was opened even when the target exists; in that case it is
                    // only closed.
                    if(!outFile.exists()) {
                        OutputStream out = new FileOutputStream(outFile);
                        copyFile(in, out);
                        out.flush();
                        out.close();
                    }
                    in.close();
                }
                // Set once a folder has been copied, or its copy has failed (in the catch below).
                // Navigation also needs decflag, which only the decode task sets.
                writeflag="true";
                // copyAssets runs only from onCreate, before any request callback, so decflag is
                // still "false" here and this check doesn't navigate. Home opens from the decode
                // task instead.
                if(writeflag.equals("true") && decflag.equals("true")){
                    openHomeAfterDelay();
                }
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
                writeflag="true";
            }
        }
    }

    /**
     * Inserts each item's FontName into fontTable within one transaction on its own connection to
     * DatabaseAdapter.DATABASE_NAME. Afterwards, onPostExecute sets decflag and may open home.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr, jsonArrayVideo;
        String type ;

        public DecodeAppSettingData(JSONArray response, String type) {
            this.jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Opened on each run and closed in finally on every path.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                if (type.equalsIgnoreCase(array)) {
                    String InsertImageMasterQuery = "INSERT INTO fontTable(FontName) VALUES (?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        // A bad item stops the loop. The inner catch swallows it, and the rows
                        // inserted before it are rolled back.
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            // One compiled statement is reused; clearBindings resets parameter 1
                            // before each row.
                            InsertImageMasterStatement.clearBindings();
                            InsertImageMasterStatement.bindString(1, jObj.getString("FontName"));
                            InsertImageMasterStatement.execute();
                        }
                        // Reads the last element to log its name. With an empty array this asks
                        // for index -1, which throws, so setTransactionSuccessful is skipped; no
                        // rows were inserted in that case anyway.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("Smokes "," :: "+jObj.getString("FontName"));
                        // Reached only when every item and the last-element read succeeded.
                        // endTransaction then commits; otherwise it rolls back.
                        myDatabase.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InsertImageMasterStatement.close();
                }
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                myDatabase.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only the "Fonts" type touches decflag; any other type opens home directly.
            if (type.equalsIgnoreCase(array)){
                // Set even when the inserts were rolled back, since doInBackground reports no
                // failure, so home still opens.
                decflag="true";
                if(writeflag.equals("true") && decflag.equals("true")){
                    openHomeAfterDelay();
                }
            } else {
                openHomeAfterDelay();
            }
        }
    }

    /**
     * Runs the DHKeyAgreement step off the main thread, then starts the settings GET.
     */
    public class DHKey_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Exceptions are printed and swallowed, so onPostExecute runs either way.
                DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE",getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The settings GET starts only after the key step has ended, whether or not it threw.
            getAppSettingData();
        }
    }

    /**
     * Runs the BASEKey step with the same arguments in the background. Its completion triggers
     * nothing, so this code doesn't order it against the rest of startup.
     */
    public class BASE_AGREEMENT_CIPHER extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64", "MODE_BASE_24_PRIVATE",getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
