/*
 * Lists font names from the local database as cards, downloads missing font archives one at a time
 * through the system DownloadManager, and unpacks them into a hidden folder on external storage.
 * For fonts already on disk, it asks for a name before opening the editor. Control runs from
 * onCreateView through bindView and FillArrayLists to setAdapter, so storeRecycler must be bound
 * before the list is filled. In StoreAdapter, Select clicks push positions onto stack, Download
 * starts the head, and downloadReceiver unpacks each finished archive and starts the next. The
 * name prompt hands its results to the editor through static CommonClass fields.
 */
package com.selratec.movietheme.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.selratec.movietheme.Adapter.DatabaseAdapter;
import com.selratec.movietheme.Common.AddOptimization;
import com.selratec.movietheme.Common.CommonClass;
import com.selratec.movietheme.Common.CommonUtilities;
import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.R;
import com.selratec.movietheme.activities.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SupplierStoreFragment extends Fragment {
    /**
     * Font folder names read from DatabaseAdapter; the same list object is handed to StoreAdapter,
     * so positions in the adapter index into it.
     */
    ArrayList<String> jsonData;
    Context mContext;
    RecyclerView storeRecycler;
    StoreAdapter adapter;
    DatabaseAdapter dataBaseAdapter;
   public static Activity activity;
    /**
     * Counter checked after the loop in FillArrayLists: a value of exactly 1 sends the user back
     * to the main screen instead of showing the list.
     */
    byte b1 = 0;


    /**
     * Keeps the given context; onAttach replaces both mContext and activity with the host's values
     * once the fragment is attached.
     */
    public SupplierStoreFragment(Context mContext) {
        this.mContext = mContext;
        this.activity = getActivity();

    }

    /**
     * The framework recreates fragments through a public no-argument constructor, and in that case
     * mContext is set only in onAttach.
     */
    public SupplierStoreFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        activity = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_store, container, false);
        try {
            // bindView must run first, because FillArrayLists may call setAdapter, which needs
            // storeRecycler.
            bindView(view);
            FillArrayLists();


            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());  //For analytics
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);  //for TestDevice
            AddOptimization.loadADAudiounce();
            //-----------------------------------------BannerAd-----------------------------------------//
            final RelativeLayout RL_BannerAd = view.findViewById(R.id.adViewContainer);
            // The banner is built in code and added to the container only after an ad loads, so
            // the container stays empty when no ad arrives.
            final AdView adView = new AdView(getActivity());      // Add BannerAdView To Show Ads
            adView.setAdSize(AdSize.SMART_BANNER);                      // Set SmartBanner Size
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);               //  Bannerid. get Bannerid From Constant class
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(CommonUtilities.TestDeviceID)
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clearing the container first keeps a later onAdLoaded call from adding
                        // the same AdView a second time.
                        RL_BannerAd.removeAllViews();
                        RL_BannerAd.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //-----------------------------------------End BannerAd-----------------------------------------//
        }catch(Exception e)
        {
            // Any failure while binding, filling or setting up ads is only logged, and the
            // inflated view is still returned.
            e.printStackTrace();

        }
    return view;
    }
    /**
     * Rebuilds jsonData from the database on each call, then either shows the list or leaves this
     * screen, depending on b1.
     */
    private void FillArrayLists() {
        jsonData = new ArrayList<>();
        dataBaseAdapter = new DatabaseAdapter(mContext);
        jsonData.addAll( dataBaseAdapter.getAllData());
        for (int position=0;position<jsonData.size();position++)
         {
            // Fonts live at <external storage>/.NameArt1/fontBmp/<font name>, the same folder that
            // onBindViewHolder checks to choose between Select and Create.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.NameArt1/fontBmp/"+jsonData.get(position));
            if (file.exists())
            {
            }
                 if (jsonData.isEmpty())
                 {
                    b1++;
                 }
        }
        // With b1 equal to 1, the user is told every font is present and MainFragment replaces
        // this fragment in RL_main; any other count shows the list.
        if(b1 ==1)
        {
            Toast.makeText(mContext,"All Fonts Are downloaded",Toast.LENGTH_LONG).show();
            MainActivity.activity.getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new MainFragment(mContext)).commit();

        } else
        {
            setAdapter();

        }
    }
    private void bindView(View view) {

        storeRecycler = view.findViewById(R.id.storeRecycler);

    }
    /**
     * A one-column vertical GridLayoutManager, so the cards appear as a single scrolling list.
     */
    public void setAdapter() {
        GridLayoutManager manager;
        manager = new GridLayoutManager(mContext, 1, GridLayoutManager.VERTICAL, false);
        storeRecycler.setLayoutManager(manager);
        adapter = new StoreAdapter(mContext, jsonData);
        storeRecycler.setAdapter(adapter);
    }

    /**
     * Binds one card per font name and runs the download queue. stack, downloadvalue, ZipName and
     * FileName describe the download in progress and are shared between Download and
     * downloadReceiver.
     */
    public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        ArrayList<String> fonts = new ArrayList<>();
        Context mContext;
        ProgressDialog dialog;
        String folder;
        /**
         * Queue of adapter positions waiting to download; the head is always the font being
         * downloaded now.
         */
        ArrayList<Integer> stack;
        DownloadManager downloadManager;
        /**
         * Id returned by enqueue for the latest request; the receiver queries the status of this
         * id only.
         */
        long downloadvalue;
        /**
         * True while a download chain is running; a Select click starts Download only when this is
         * false, otherwise the position just waits in stack.
         */
        boolean currentDownloadingFlag = false;
        DownloadManager.Request request ;
        AppPrefs appPrefs;
        String ZipName = "";
        String FileName = "";
        String path = Environment.getExternalStorageDirectory().toString();

        public StoreAdapter(Context mContext, ArrayList<String> fonts) {
            this.mContext = mContext;
            this.fonts = fonts;
            appPrefs = new AppPrefs(mContext);
            stack = new ArrayList<>();

        }
        /**
         * Registered on the main activity by each Download for ACTION_DOWNLOAD_COMPLETE, and
         * unregistered when the queue empties or a download fails or cannot be unpacked.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(mContext,"Fonts is save in librery",Toast.LENGTH_LONG).show();
                // Runs for every download-complete broadcast, whatever the status, before a next
                // queued download opens its own dialog.
                dialog.dismiss();
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);

                Cursor cursor = downloadManager.query(q);
                // The cursor holds at most the row for downloadvalue; when no row exists, nothing
                // but the toast and the dialog dismissal happens.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {

                            request.setDescription("Please Wait ...");
                            File file = new File(path + "/.NameArt1/" + ZipName);
                            // The archive is expected to hold a folder named after the font
                            // without its last three characters. For "Sunset_25", the folder
                            // "Sunset" is unpacked and then renamed to "Sunset_25", so the
                            // existence check in onBindViewHolder finds it.
                            unzip(file, path + "/.NameArt1/fontBmp/");
                            File PrevfileName = new File(path + "/.NameArt1/fontBmp/" + FileName.substring(0, FileName.length() - 3));
                            File NewfileName = new File(path + "/.NameArt1/fontBmp/" + FileName);
                            PrevfileName.renameTo(NewfileName);


                                // The preview inside the font folder moves to fontBmp/prev/<font
                                // name>.jpg, which is where onBindViewHolder loads local previews
                                // from.
                                File prePrev = new File(path + "/.NameArt1/fontBmp/" + FileName +"/preview.jpg");
                                File newPrev = new File(path + "/.NameArt1/fontBmp/prev/" + FileName+".jpg");
                                prePrev.renameTo(newPrev);


                            // The downloaded zip in .NameArt1 is removed once unpacked.
                            if (!file.delete()) {
                                request.setDescription("Download Complete");
                            }

                            // Continue with the next queued font, if any
                            try {
                                // stack is a list of Integer, and the literal 0 selects
                                // remove(int), so this drops the head by index rather than
                                // removing a position value of 0.
                                stack.remove(0);
                                if(stack.size() != 0){
                                    Log.e("Receiver ", " : Continue" + String.valueOf(stack.get(0)));
                                    Download(stack.get(0));
                                }else{
                                    currentDownloadingFlag = false;
                                    notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Redraws the cards so that the finished font now shows Create and
                                // its local preview.
                                adapter.notifyDataSetChanged();
                                // With the queue empty the receiver is released; otherwise it
                                // stays registered for the download that Download has just
                                // enqueued.
                                if(stack.size() == 0){
                                    MainActivity.activity.unregisterReceiver(downloadReceiver);
                                }else{
                                    Log.e("Receiver ", " : Continue");
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            MainActivity.activity.unregisterReceiver(downloadReceiver);
                            // The font that could not be unpacked leaves the queue; the next starts.
                            stack.remove(0);
                            if(stack.size() != 0){
                                Download(stack.get(0));
                            }else{
                                currentDownloadingFlag = false;
                            }
                        }


                    } else if (status == DownloadManager.STATUS_FAILED) {
                        request.setDescription("Download failed");
                        MainActivity.activity.unregisterReceiver(downloadReceiver);
                        // The queue is dropped, so a later Select starts a download again.
                        stack.clear();
                        currentDownloadingFlag = false;
                    }
                }
                cursor.close();
            }
        };
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.fonts_preview_adapter, parent, false);
            // Each card uses fonts_preview_adapter; MyViewHolder looks up its views once.
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            try {
                // Visibility is reset on every bind because holders are recycled, and a reused
                // card may still show the other button.
                holder.btnCreate.setVisibility(View.GONE);
                holder.btnSelect.setVisibility(View.VISIBLE);
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.NameArt1/fontBmp/" + fonts.get(position));
                // A font folder on disk means the font is installed: the card shows Create and the
                // moved local preview. Otherwise, Picasso loads <download
                // URL>Fonts/<name>/preview.jpg from the server.
                if(file.exists()){
                    holder.btnSelect.setVisibility(View.GONE);
                    holder.btnCreate.setVisibility(View.VISIBLE);
                    File newPrev = new File(path +"/.NameArt1/fontBmp/prev/"+fonts.get(position)+".jpg");
                    Uri uri = Uri.fromFile(newPrev);
                   holder.fontImage.setImageURI(uri);
             }else{
                    Picasso.with(mContext)
                            .load(appPrefs.getDownloadURL() + "Fonts/" + fonts.get(position) + "/" + "preview.jpg")
                            .into(holder.fontImage);
                }

            holder.fontName.setText(fonts.get(position));
            // The position is stored as text in the tag and parsed back in onClick, so the click
            // acts on the position the button was last bound to.
            holder.btnSelect.setTag("" + position);
            holder.btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = Integer.parseInt(v.getTag().toString());
                        // A position already in the queue is not added twice, so repeated taps on
                        // one card queue one download.
                        if (!stack.contains(pos)) {
                            stack.add(pos);
                        }
                        if (!currentDownloadingFlag) {
                            currentDownloadingFlag = true;
                            Download(pos);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The last two characters of the font name give CommonClass.per; for
                        // "Sunset_25" that is 25. The fallback retries after deleting every '0'.
                        // If that also fails, the outer catch swallows the error and no prompt
                        // opens.
                        folder = fonts.get(position);
                        String par =folder.substring(folder.length() - 2, folder.length());
                        try {
                            CommonClass.per = Integer.parseInt(par);
                        }catch (Exception e)
                        {
                            CommonClass.per = Integer.parseInt(par.replace("0",""));
                        }
                        CommonClass.folderName = folder;
                        dialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            }catch (Exception e)
            {
                // Any failure while binding a card shows the all-downloaded message and swaps in
                // MainFragment.
                Toast.makeText(mContext,"All Fonts Are downloaded",Toast.LENGTH_LONG).show();
                MainActivity.activity.getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new MainFragment(mContext)).commit();
            }
        }


        @Override
        public int getItemCount() {
            return fonts.size();
        }


        /**
         * Starts the download of the font at position and registers downloadReceiver to handle its
         * completion. The ProgressDialog stays up until the receiver dismisses it.
         */
        private void Download(final int position) {
            dialog = new ProgressDialog(mContext);
            dialog.setMessage("Downloading..");
            dialog.setTitle("Please Wait");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            File direct = new File(path + "/.NameArt1/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            downloadManager = (DownloadManager) MainActivity.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // ZipName and FileName are read later by the receiver, so a second Download call
            // before completion would change what gets unpacked.
            ZipName = fonts.get(position) + ".zip";
            FileName = fonts.get(position);
            // The server file name is the font name lowercased, minus its last three characters.
            // "Sunset_25" gives <download URL>Fonts/Sunset_25/sunset.zip, saved locally as
            // .NameArt1/Sunset_25.zip.
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "Fonts/" + fonts.get(position) + "/" + fonts.get(position).toLowerCase().substring(0,fonts.get(position).length()-3) + ".zip");
            request = new DownloadManager.Request(downloadUri);
            // Wi-Fi or mobile data is allowed, but not roaming; the system notification stays
            // visible after completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Fonts Downloading")
                    .setDescription("Something useful. Please Wait.")
                    .setDestinationUri(Uri.fromFile(new File(direct, fonts.get(position) + ".zip")));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // enqueue returns the id the receiver filters on.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            MainActivity.activity.registerReceiver(downloadReceiver, intentFilter);

        }

        //-----------------------------------------dialog Box-----------------------------------------//
        public void dialog() {

            // Prompt for the text to draw with the chosen font; the result goes to
            // CommonClass.name and CommonClass.names for SelectedEditorFragment.
            final Dialog promptDialog = new Dialog(getActivity());

            promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promptDialog.setContentView(R.layout.promptlayout);


            final EditText name_et = promptDialog.findViewById(R.id.name_et);
            final TextView redText = promptDialog.findViewById(R.id.redText);
            TextView txtCancel = promptDialog.findViewById(R.id.cancel_btn);
            TextView txtOk = promptDialog.findViewById(R.id.create_btn);

            final Pattern pattern = Pattern.compile("^[a-zA-Z\\s]*$");

            name_et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // The stored name is always uppercase, while the field shows what was
                        // typed; the counter beside it turns red at 28 characters or more.
                        CommonClass.name = name_et.getText().toString().toUpperCase();
                        redText.setText(CommonClass.name.length() + "");
                        if (CommonClass.name.length() >= 28) {
                            redText.setTextColor(Color.RED);
                        } else {
                            redText.setTextColor(Color.WHITE);
                        }
                        Matcher m = pattern.matcher(CommonClass.name);
                        boolean atoz = m.matches();
                        // On a disallowed character the characters that are not letters or spaces
                        // are dropped and the text reset. setText fires this watcher again, so the
                        // check repeats on the shortened text.
                        if (!atoz) {
                            Toast.makeText(mContext, "Only a to z || A to Z are allows", Toast.LENGTH_LONG).show();
                            CommonClass.name = CommonClass.name.replaceAll("[^a-zA-Z\\s]", "");
                            name_et.setText(CommonClass.name);
                        }

                    } catch (Exception e) {
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The trimmed name is split on runs of spaces. "A  B C D" gives four
                        // words, so the name is cut to "A B C", and setText runs the watcher again
                        // on the shorter text.
                        CommonClass.names = null;
                        CommonClass.names = CommonClass.name.trim().split(" +");
                        if (CommonClass.names.length > 3) {
                            Toast.makeText(mContext, "you entered maximum words", Toast.LENGTH_LONG).show();
                            for (int i = 1; i < 2; i++) {
                                CommonClass.name = CommonClass.names[0] + " " + CommonClass.names[1] + " " + CommonClass.names[2];
                            }
                            name_et.setText(CommonClass.name);
                        }


                    } catch (Exception e) {
                    }
                }
            });

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The prompt closes before the empty check, so empty or blank input also
                    // dismisses it.
                    promptDialog.dismiss();
                    if (name_et.getText().toString().trim().equals("")) {
                        Toast.makeText(getActivity(), "Please enter Your Text", Toast.LENGTH_SHORT).show();
                    } else {

                        try {
                            // commit only schedules the transaction, so the CommonClass fields set
                            // below are in place when the editor fragment is created. The back
                            // stack entry lets Back return here.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new SelectedEditorFragment(mContext)).addToBackStack(null).commit();
                            CommonClass.names = CommonClass.name.trim().split(" +");

                            for (int i = 0; i < CommonClass.names.length; i++) {
                                CommonClass.names[i] = CommonClass.names[i].trim();
                            }

                            // Each word gets an equal share of the display width; for example, a
                            // width of 1080 and three words give a line value of 360.
                            CommonClass.line = CommonClass.displayWidth / CommonClass.names.length;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();

                }
            });

            // Back and outside touches do not close the prompt, so only OK or Cancel dismiss it.
            promptDialog.setCancelable(false);
            promptDialog.show();
        }
        //-----------------------------------------End dialog Box-----------------------------------------//

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView fontImage;
            TextView fontName;
            Button btnSelect;
            Button btnCreate;

            public MyViewHolder(View itemView) {
                super(itemView);
                cardView = itemView.findViewById(R.id.cardView);
                fontImage = itemView.findViewById(R.id.fontImage);
                fontName = itemView.findViewById(R.id.fontName);
                btnSelect = itemView.findViewById(R.id.btnSelect);
                btnCreate = itemView.findViewById(R.id.btnCreate);
            }
        }
    }

    /**
     * Extracts every file entry of zipFile under targetDirectory, creating parent folders as
     * needed and copying in 8 KB chunks. An entry such as "../x" resolves outside the canonical
     * target and is skipped.
     */
    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The trailing separator makes a sibling folder such as "fontBmpX" fail the prefix
            // check against "fontBmp/".
            String canonicalTarget = new File(targetDirectory).getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());

                // Skip entries that would land outside the target directory
                if (!file.getCanonicalPath().startsWith(canonicalTarget))
                    continue;

                File dir = ze.isDirectory() ? file:file.getParentFile();

                // A folder that is missing and cannot be created aborts the whole extraction with
                // FileNotFoundException, which the receiver handles as an IOException.
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                // Directory entries only need their folder created; they have no data to copy.
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Returns whether <external storage>path1/FileName exists. For path1 "/.NameArt1" and FileName
     * "a.mp4", it checks <root>/.NameArt1/a.mp4, and CardName plays no part in the result.
     */
    public static boolean isVideoFileFound(String CardName,String path1,String FileName)
    {
        String path = Environment.getExternalStorageDirectory().toString();
         File file1 = new File(path+path1+"/"+FileName);
        if(file1.exists())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
