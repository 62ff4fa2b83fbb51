/*
 * Refreshes the locally stored font list from a JSON file whose location comes from AppPrefs.
 * onCreate builds the Volley queue and the database helper, then sends one GET. The response
 * listener runs on the main thread, saves the version and hands the "Fonts" array to an AsyncTask.
 * That task writes through the service's own myDatabase field and dataBaseAdapter, and its
 * onPostExecute calls stopSelf, after which onDestroy stops the queue.
 */
package com.selratec.movietheme.Service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.selratec.movietheme.Adapter.DatabaseAdapter;
import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.starter.ConnectionDetector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started once to refresh data. On creation it fetches a JSON file and stores its VersionCode. It
 * then rebuilds fontTable from the "Fonts" array on a background task and stops itself when that
 * task ends, or when the request or its answer fails.
 */
public class DownloadService extends Service {
    JSONArray jsonAppData;
    private static final String TAG_REQUEST = "MY_TAG";
    private RequestQueue mVolleyQueue;
    JsonObjectRequest jsonObjRequest;
    AppPrefs objPref;
    JSONObject jsonObject;
    DatabaseAdapter dataBaseAdapter;
    SQLiteDatabase myDatabase;
    String array="Fonts";

    ConnectionDetector connectionDetector;

    /**
     * Android calls onCreate only when the service instance is first created. Because
     * onStartCommand is not overridden, another start request while the service runs does not send
     * a second fetch.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        objPref = new AppPrefs(this);
        mVolleyQueue = Volley.newRequestQueue(this);
            dataBaseAdapter = new DatabaseAdapter(this);
            connectionDetector = new ConnectionDetector(this);
            getAppSettingData();
        }

        private void getAppSettingData()
        {
            Uri.Builder builder;
            String url = objPref.getDownloadURL();
            // The prefix and file name are joined as plain text before parsing, and buildUpon adds
            // nothing, so the request goes to exactly prefix plus name.
            builder = Uri.parse(url + objPref.getFileName()).buildUpon();

            jsonObjRequest = new JsonObjectRequest(Request.Method.GET,builder.toString(), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject _response) {
                    try {
                        jsonObject = _response;
                        // The version is saved before the array is read. A response missing
                        // "Fonts" still updates the stored version; the exception is logged and
                        // the service stops.
                        objPref.setCurrentVersion(jsonObject.getString("VersionCode"));

                        jsonAppData =jsonObject.getJSONArray(array);
                        DecodeAppSettingData appSettingDataAsync = new DecodeAppSettingData(jsonAppData,array);
                        appSettingDataAsync.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        stopSelf();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {

                    } else if (error instanceof ServerError) {

                    } else if (error instanceof AuthFailureError) {

                    } else if (error instanceof ParseError) {

                    } else if (error instanceof NoConnectionError) {

                    } else if (error instanceof TimeoutError) {

                    }
                    stopSelf();
                }
            });

            // The 30000 ms timeout comes with one retry and a backoff multiplier of 1.0, so the
            // retry also waits 30 s. That allows at most two attempts before onErrorResponse runs.
            jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            jsonObjRequest.setTag(TAG_REQUEST);
            mVolleyQueue.add(jsonObjRequest);

        }





    @Override
    public void onDestroy() {
        super.onDestroy();
        mVolleyQueue.stop();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }



    /**
     * Performs the table rebuild off the main thread. As an inner class it can call stopSelf
     * directly. Only a type matching "Fonts", ignoring case, does any work.
     */
    public class DecodeAppSettingData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr, jsonArrayVideo;
        String type;
        public DecodeAppSettingData(JSONArray response,String type) {
            jsonArr = response;

            this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // Opens the adapter's database file by name. This handle carries the compiled
                // insert and the transaction, and the finally block closes it whether or not the
                // rebuild ran.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);


                if (type.equalsIgnoreCase(array) ) {

                    // Rebuild the font table only when the server list size differs
                    if (dataBaseAdapter.getNoOfRecord("fontTable") != jsonArr.length()) {
                        // For example, 12 stored rows against 12 server entries skips the rebuild
                        // even if the names changed. 12 rows against 14 entries deletes every row
                        // and inserts the 14.
                        dataBaseAdapter.DeleteAllRecord("fontTable");

                        String InsertImageMasterQuery = "INSERT INTO fontTable(FontName) VALUES (?);";
                        SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                        myDatabase.beginTransaction();

                        try {

                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                // One compiled statement is reused for every row. clearBindings
                                // drops the previous name before the next one is bound to
                                // parameter 1.
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, jObj.getString("FontName"));

                                InsertImageMasterStatement.execute();
                            }

                            // Reads the last entry for the log line. With an empty array and
                            // stored rows present, the index is -1 and this throws, so
                            // setTransactionSuccessful is skipped. Because the delete has already
                            // run, the table is left empty.
                            JSONObject jObj = jsonArr.getJSONObject((jsonArr.length()-1));
                            Log.e("Font ",    " :: "+jObj.getString("FontName"));
                            myDatabase.setTransactionSuccessful();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When the loop threw, the rows inserted before the failure are rolled
                        // back. The delete above ran outside the transaction.
                        myDatabase.endTransaction();
                        InsertImageMasterStatement.close();
                    }
                }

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
            // Both branches call stopSelf, so the service stops after every task whatever type was
            // passed.
            if (type.equalsIgnoreCase(array))
            {
                stopSelf();
            }
            else {
                stopSelf();
            }
        }
    }

}
