/*
 * Builds a stacked name-art image from per-letter bitmaps stored as encoded text files on external
 * storage, shows it over a background inside RLDrawingView, blends it through a GPU filter and
 * saves the result as a JPEG. onCreateView binds the views into static fields, then getBitmap runs
 * create3dBMP, which composes each name in CommonClass.names as one row, trims and fits the result
 * and sets the background; afterwards the rendered layout is copied into GPU_img and FileEffect
 * applies a blend filter. Letter, background and effect bitmaps all pass through the shared static
 * CommonClass.fontBMP, which each TextConverter.execute() overwrites synchronously, so every read
 * of it must directly follow the load it belongs to. Tapping next runs SaveImage, which captures
 * GPU_img, writes it to a gallery folder, opens FinalImageActivity and registers the file with
 * MediaStore.
 */
package com.selratec.movietheme.fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.selratec.movietheme.Adapter.SelectedfontPrevAdapter;
import com.selratec.movietheme.Common.AddOptimization;
import com.selratec.movietheme.Common.CommonClass;
import com.selratec.movietheme.Common.CommonUtilities;
import com.selratec.movietheme.Encription.AppPrefs;
import com.selratec.movietheme.R;
import com.selratec.movietheme.activities.FinalImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Views and state live in static fields so the static create3dBMP, FileEffect and the nested
 * static tasks can reach them; each onCreateView rebinds them to the newest inflated view.
 */
public class SelectedEditorFragment extends Fragment implements View.OnClickListener {

    RecyclerView dddRecycler;
    public ArrayList<String> fontName;
    /**
     * Shared LayoutParams slot; setParams and setMargins each build a new object here before
     * applying it.
     */
    static RelativeLayout.LayoutParams params;
    /**
     * Replaced on every showProgress call, so dismissProgress and SaveImage close whichever dialog
     * was shown last.
     */
    private static ProgressDialog progress;
    static GPUImageView GPU_img;
    static RelativeLayout RLDrawingView;
    static Context mContext;
    static ImageView editor_img, background;
    static AppPrefs appPrefs;
    static Display display;
    static ArrayList<Integer> bsheight, bsweidth;
    static int displayWidth, displayHeight;
    ImageView next, back;
    LinearLayout LL_Supplier;
    /**
     * Stores the context before attachment; onAttach overwrites it, and the no-argument
     * constructor, which the framework uses when it recreates a fragment, relies on onAttach
     * alone.
     */
    public SelectedEditorFragment(Context context) {
        this.mContext = context;
    }

    public SelectedEditorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_editor, container, false);
        // Any exception during setup is printed and the inflated view is still returned, possibly
        // only partly initialized.
        try {
            bindView(view);

            // The dialog is closed by dismissProgress at the end of create3dBMP, whether
            // composition succeeds or fails.
            showProgress();

            // appPrefs and display must be set first: getBitmap below runs create3dBMP
            // synchronously inside execute(), and that reads both through TextConverter and
            // ResizeBitmap.
            appPrefs = new AppPrefs(mContext);
            display = getActivity().getWindowManager().getDefaultDisplay();

            // Fixed output canvas size
            displayHeight = 1920;
            displayWidth = 1080;
            // Needs dddRecycler from bindView; it fills the font preview strip and sets its
            // adapter even when the folder cannot be listed.
            fillArray();
            // By the time execute() returns, the composite is already in editor_img; copying it
            // into GPU_img and FileEffect follow in onPostExecute on a later main-thread turn.
            new getBitmap().execute();


            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
            AddOptimization.loadADAudiounce();



            // The banner is placed into its container only once an ad has loaded, so a failed
            // request leaves the layout untouched.
            final RelativeLayout RL_BannerAd = view.findViewById(R.id.adViewContainer);
            final AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clearing first lets a repeated onAdLoaded re-add the same AdView, which
                        // would otherwise still have a parent.
                        RL_BannerAd.removeAllViews();
                        RL_BannerAd.addView(adView);
                    }catch (Exception e){ e.printStackTrace();}

                }
            });

        }catch (Exception e){e.printStackTrace();}
        return view;
    }

    /**
     * Composes one horizontal row per entry in CommonClass.names onto the fixed canvas, stacking
     * rows downward from the top, then trims it, fits it to the screen, shows it in editor_img and
     * loads the background. It touches views, so it runs on the main thread; all decoding happens
     * synchronously through TextConverter.
     */
    public static void create3dBMP() {

        try {

            // editor_img and background are made visible so the drawing cache of RLDrawingView
            // includes them; getBitmap.onPostExecute hides them again after taking the cache.
            GPU_img.setVisibility(View.GONE);
            editor_img.setVisibility(View.VISIBLE);
            background.setVisibility(View.VISIBLE);

            RLDrawingView.setDrawingCacheEnabled(true);
            RLDrawingView.buildDrawingCache();


            // Tmar is the top edge of the current row and canHeight the height of the previous
            // row; together they stack rows without gaps.
            int Tmar = 0;
            int canHeight = 0;
            bsheight = new ArrayList<>();
            CommonClass.fontBMP = null;
            Bitmap bmOverlay = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(bmOverlay, new Matrix(), null);


            for (int count = 0; count < CommonClass.names.length; count++) {

                // Each character of this name selects one letter file in the current font folder.
                CommonClass.nameLatters = CommonClass.names[count].toCharArray();

                Bitmap pattiBitmap = null;
                Canvas pattiCan = null;

                int width = 0;
                int avgHeight = 0;
                int sumWidth = 0;
                int sum = 0;
                int Lmar = 0;
                ArrayList<Integer> widthArray = new ArrayList<>();

                try {
                    // Letters are visited from last to first while each is drawn at its
                    // left-to-right slot, so every earlier letter is painted over its right
                    // neighbour where the shift from CommonClass.per makes them overlap.
                    for (int k = CommonClass.nameLatters.length - 1; k >= 0; k--) {

                        int height;
                        bsweidth = new ArrayList<>();
                        int avgPER;
                        int sumHeight = 0;
                        ArrayList<Integer> heightSum = new ArrayList<>();
                        ArrayList<Integer> widthSum = new ArrayList<>();

                        // The first pass, with k at the last index, measures every letter, sizes
                        // the row bitmap and sets this row's Tmar before anything is drawn.
                        if (k == CommonClass.nameLatters.length - 1) {

                            for (int l = 0; l < CommonClass.nameLatters.length; l++) {

                                // Each load replaces CommonClass.fontBMP, so its size is read
                                // straight after.
                                new TextConverter("fontBmp/" + CommonClass.folderName + "/" + CommonClass.nameLatters[l] + ".txt").execute();
                                height = CommonClass.fontBMP.getHeight();
                                width = CommonClass.fontBMP.getWidth();
                                heightSum.add(height);
                                widthSum.add(width);
                                sumHeight = sumHeight + heightSum.get(l);
                                if (l == CommonClass.nameLatters.length - 1) {

                                    // Every letter is scaled to the integer mean height, and its
                                    // width by the same integer percentage. Example: heights 100,
                                    // 200, 150 and widths 50, 80, 60 give avgHeight 150,
                                    // percentages 150, 75, 100 and widths 75, 60, 60, so the row
                                    // bitmap is 195 by 150.
                                    avgHeight = sumHeight / CommonClass.nameLatters.length;

                                    for (int m = 0; m < CommonClass.nameLatters.length; m++) {

                                        // Integer division truncates the percentage, so a scaled
                                        // width can come out a pixel or so short.
                                        avgPER = avgHeight * 100 / heightSum.get(m);
                                        width = widthSum.get(m) * avgPER / 100;
                                        widthArray.add(width);
                                        sumWidth = sumWidth + width;
                                    }

                                    pattiBitmap = Bitmap.createBitmap(sumWidth, avgHeight, Bitmap.Config.ARGB_8888);
                                    pattiCan = new Canvas(pattiBitmap);
                                }
                            }

                            // Lmar is the left edge of letter k: total width minus the widths from
                            // k to the end, which equals the sum of widths before k. In the
                            // example above the letters start at 0, 75 and 135.
                            Lmar = sumWidth - widthArray.get(k);
                            sum = sum + widthArray.get(k);

                            //Tmar when first index name add then tmar always 0
                            if (count==0)Tmar=0;
                            else
                            Tmar= Tmar+ canHeight;

                        } else {
                            // Later letters extend the running sum, so Lmar = sumWidth - sum stays
                            // the sum of widths before k.
                            sum = sum + widthArray.get(k);
                            Lmar = sumWidth - sum;
                        }

                        // Decoded again because fontBMP now holds only the last letter loaded
                        // while measuring. The drawn x shrinks in proportion to Lmar: with
                        // CommonClass.per at 10, a letter at Lmar 135 lands at 135 - 13 = 122, so
                        // letters further right move further left.
                        new TextConverter("fontBmp/" + CommonClass.folderName + "/" + CommonClass.nameLatters[k] + ".txt").execute();

                        //lmar minus for if name latter margin in 2 side (<--  -->)
                        pattiCan.drawBitmap(scaleBitmap(CommonClass.fontBMP, widthArray.get(k), avgHeight), Lmar - ((Lmar * CommonClass.per) / 100), 0, null);
                    }

                    // The finished row is shrunk, aspect ratio kept, to fit the screen before it
                    // is stacked.
                    pattiBitmap=ResizeBitmap(pattiBitmap);

                    // canHeight becomes the offset that the next row adds to Tmar.
                    canHeight=pattiBitmap.getHeight();

                    //Check if height is more than display height
                    if (pattiBitmap.getHeight() + Tmar > displayHeight) {
                        // The row is shrunk, keeping its aspect ratio, to the height left below.
                        pattiBitmap = scaleBitmap(pattiBitmap, pattiBitmap.getWidth() * (displayHeight - Tmar) / pattiBitmap.getHeight(), displayHeight - Tmar);
                        // canHeight is now exactly displayHeight - Tmar; for example, a 1000x600
                        // row at Tmar 1500 is redrawn at 700x420 and ends at 1920.
                        canHeight = pattiBitmap.getHeight();
                    }
                } catch (Exception e) {
                    // A failure inside a row is printed here; the drawBitmap below then uses
                    // whatever pattiBitmap holds, and if that is null the outer catch ends the
                    // whole composition.
                    e.printStackTrace();
                }

                // Centered horizontally: a row 700 wide is drawn at x = (1080 - 700) / 2 = 190.
                canvas.drawBitmap(pattiBitmap, (displayWidth - pattiBitmap.getWidth()) / 2, Tmar, null);
            }

            // Cropping drops the unused transparent area of the canvas before the result is fitted
            // to the screen.
            Bitmap bitmap = trim(bmOverlay);
            bmOverlay.recycle();
            bitmap = ResizeBitmap(bitmap);
            editor_img.setImageBitmap(bitmap);

            // bg.txt is decoded into fontBMP; setMargins then sizes editor_img to a centered
            // square inside the background's square.
            new TextConverter("fontBmp/" + CommonClass.folderName + "/bg.txt").execute();
            setMargins();
            background.setImageBitmap(CommonClass.fontBMP);

            // Leaves the overlay bitmap in CommonClass.fontBMP; FileEffect loads the effect files,
            // overlay.txt among them, on its own.
            new TextConverter("fontBmp/" + CommonClass.folderName + "/overlay.txt").execute();


            // dismissProgress closes the dialog one second later.
            dismissProgress();

        }catch (Exception e){dismissProgress();e.printStackTrace();}
    }

    /**
     * background and GPU_img share one centered square with side CommonClass.displayWidth, so the
     * captured layout and the filtered image line up.
     */
    private void setParams() {
        params = new RelativeLayout.LayoutParams(CommonClass.displayWidth, CommonClass.displayWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        background.setLayoutParams(params);
        GPU_img.setLayoutParams(params);
    }

    /**
     * editor_img becomes a centered square 65% of CommonClass.displayWidth on a side, for example
     * 702 pixels when that width is 1080.
     */
    private static void setMargins() {
        params = new RelativeLayout.LayoutParams((CommonClass.displayWidth * 65) / 100, (CommonClass.displayWidth * 65) / 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        editor_img.setLayoutParams(params);
    }

    /**
     * Collects the file names in the preview folder on external storage. fontName is created
     * before the listing, so if listFiles returns null for a missing folder the resulting
     * exception leaves an empty list, and setAdapter in finally still runs.
     */
    public void fillArray() {
        try {
            fontName = new ArrayList<>();
            File sdCardRoot = Environment.getExternalStorageDirectory();

            File yourDir = new File(sdCardRoot, ".NameArt1/fontBmp/prev");
            for (File f : yourDir.listFiles()) {
                String fname = f.getName();
                fontName.add(fname);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setAdapter();
        }
    }

    /**
     * Scales width and height independently, so the aspect ratio is kept only when the caller
     * passes proportional sizes; Bitmap.createBitmap rejects a width or height of zero or less.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth,
                wantedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(),
                (float) wantedHeight / bitmap.getHeight());
        canvas.drawBitmap(bitmap, m, new Paint());

        return output;
    }


    /**
     * Assigns the static view fields used by the static methods and tasks; setParams has to run
     * after background and GPU_img are bound.
     */
    private void bindView(View view) {

        GPU_img   = view.findViewById(R.id.GPU_img);
        RLDrawingView   = view.findViewById(R.id.RLDrawingView);
        editor_img   = view.findViewById(R.id.editor_img);
        background   = view.findViewById(R.id.background);
        next   = view.findViewById(R.id.next);
        back   = view.findViewById(R.id.back);
        dddRecycler   = view.findViewById(R.id.dddRecycler);
        LL_Supplier   = view.findViewById(R.id.LL_Supplier);

        next.setOnClickListener(this);
        back.setOnClickListener(this);
        LL_Supplier.setOnClickListener(this);

        setParams();
    }

    /**
     * Shows fontName as a single horizontal row of previews.
     */
    public void setAdapter() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
        dddRecycler.setLayoutManager(manager);
        SelectedfontPrevAdapter adapter = new SelectedfontPrevAdapter(fontName, mContext);
        dddRecycler.setAdapter(adapter);
    }

    /**
     * Crops to the box of pixels that are not Color.TRANSPARENT. Each later scan starts from the
     * bounds already found. On a fully transparent bitmap no loop breaks and the full bitmap is
     * returned.
     */
    static Bitmap trim(Bitmap source) {
        int firstX = 0, firstY = 0;
        int lastX = source.getWidth();
        int lastY = source.getHeight();
        // pixels is row-major: the pixel at (x, y) sits at index x + y * width. Color.TRANSPARENT
        // is 0, so a pixel with zero alpha but nonzero color bits still counts as content.
        int[] pixels = new int[source.getWidth() * source.getHeight()];
        source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
        loop:
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstX = x;
                    break loop;
                }
            }
        }
        // Rows are scanned only from firstX onward, since columns left of it are already known to
        // be empty.
        loop:
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = firstX; x < source.getWidth(); x++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstY = y;
                    break loop;
                }
            }
        }
        // lastX and lastY are exclusive, hence the + 1. Example: on a 10x10 bitmap whose only
        // visible pixel is at (3, 4), the bounds are 3, 4, 4 and 5, giving a 1x1 crop.
        loop:
        for (int x = source.getWidth() - 1; x >= firstX; x--) {
            for (int y = source.getHeight() - 1; y >= firstY; y--) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    lastX = x + 1;
                    break loop;
                }
            }
        }
        loop:
        for (int y = source.getHeight() - 1; y >= firstY; y--) {
            for (int x = source.getWidth() - 1; x >= firstX; x--) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    lastY = y + 1;
                    break loop;
                }
            }
        }

        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX, lastY - firstY);
    }


    /**
     * Shrinks, never enlarges, a bitmap to fit the screen size reported by display, keeping the
     * aspect ratio with integer math and unfiltered createScaledBitmap. Tall bitmaps are limited
     * by height first, all others by width first. Example on a 1080x1920 screen: 2000x1000 becomes
     * 1080x540. Any exception, such as a null display or bitmap, returns the input unchanged.
     */
    public static Bitmap ResizeBitmap(Bitmap originalBitmap) {
        try {

            int w = display.getWidth();
            int h = display.getHeight();


            if (originalBitmap.getHeight() > originalBitmap.getWidth()) {

                if (originalBitmap.getHeight() > h) {
                    originalBitmap = Bitmap.createScaledBitmap(originalBitmap, (originalBitmap.getWidth() * h) / originalBitmap.getHeight(), h, false);
                }

                // The second check handles a bitmap whose other side is still too large, e.g.
                // 1200x1500 passes the height check and then becomes 1080x1350.
                if (originalBitmap.getWidth() > w) {
                    originalBitmap = Bitmap.createScaledBitmap(originalBitmap, w, (originalBitmap.getHeight() * w) / originalBitmap.getWidth(), false);
                }

            } else {

                if (originalBitmap.getWidth() > w) {
                    originalBitmap = Bitmap.createScaledBitmap(originalBitmap, w, (originalBitmap.getHeight() * w) / originalBitmap.getWidth(), false);
                }

                if (originalBitmap.getHeight() > h) {
                    originalBitmap = Bitmap.createScaledBitmap(originalBitmap, (originalBitmap.getWidth() * h) / originalBitmap.getHeight(), h, false);
                }


            }
        }catch (Exception e){e.printStackTrace();}

        return originalBitmap;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // SaveImage shows its own dialog and closes it when done.
            case R.id.next: new SaveImage().execute(); break;
            // Replaces the editor with TextCreator without a back-stack entry.
            case R.id.back:getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new TextCreator(mContext)).commit();  break;
            // The supplier screen is added to the back stack, so Back returns to this editor.
            case R.id.LL_Supplier: FragmentManager fragmentManager = getFragmentManager();
                SupplierStoreFragment supplierStoreFragment = new SupplierStoreFragment(getActivity());
                fragmentManager.beginTransaction().replace(R.id.RL_main, supplierStoreFragment).addToBackStack(null).commit();  break;
        }

    }



    /**
     * Creates a new non-cancelable dialog from mContext on each call; progress then points at the
     * newest one.
     */
    public static void showProgress() {
        progress = new ProgressDialog(mContext);
        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();

    }

    /**
     * new Handler() binds to the calling thread's Looper, so this needs a thread that has one,
     * here the main thread; the dialog closes one second later and any dismiss failure is ignored.
     */
    public static void dismissProgress() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        progress.dismiss();
                    } catch (Exception ignored) {
                    }
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs mergeAndSave on the AsyncTask worker thread between showing and dismissing the dialog;
     * its String result is always null.
     */
    private class SaveImage extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Object... strings) {
            try {
                mergeAndSave();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.dismiss();
        }
    }

    /**
     * Draws the filtered GPU_img capture at the origin of a bitmap the size of the background view
     * and saves it as photox_<random>.jpg; failures are only printed.
     */
    public void mergeAndSave() {
        try {
            Bitmap bmSquare = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmSquare);
            // GPUImageView.capture() renders the current filtered frame; it is reached from
            // doInBackground, off the main thread.
            canvas.drawBitmap(GPU_img.capture(), 0f, 0f, null);

            saveImageToSD(bmSquare, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);

            Log.i("TAG", "Image Created");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inclusive at both ends: nextInt excludes its bound, hence the + 1, so 1000000..5000000
     * becomes nextInt(4000001) + 1000000. A repeated number reuses a file name, and the later save
     * overwrites the earlier file.
     */
    private int generateRandomName(int LowerLimit, int UpperLimit) {
        Random r = new Random();
        return r.nextInt(UpperLimit - LowerLimit + 1) + LowerLimit;
    }

    /**
     * Writes bmp to DNameArt1/Gallery under external storage, hands the bitmap and path to
     * FinalImageActivity, then inserts a MediaStore row for the file. Returns the file path, or an
     * empty string when a NullPointerException cuts it short.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        String stringUrl = "";
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            FileOutputStream fOut = null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole image is encoded in memory at quality 100 before any file is touched.
            bmp.compress(format, 100, bytes);

            File file1 = new File(path + "/DNameArt1/Gallery/");
            if (!file1.exists()) {
                file1.mkdirs();
            }
            File file = new File(file1, filename);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // If the stream could not be opened, fOut is null and this write throws
                // NullPointerException, which the outer catch turns into an empty return with no
                // hand-off and no MediaStore insert.
                fOut.write(bytes.toByteArray());
                fOut.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (progress.isShowing())
                progress.dismiss();

            // FinalImageActivity receives the bitmap through the static
            // CommonUtilities.FinalBitmap and the file path as the FinalURI extra.
            CommonUtilities.FinalBitmap = bmp;
            Intent intent = new Intent(getActivity(), FinalImageActivity.class);
            intent.putExtra("FinalURI", path + "/DNameArt1/Gallery/" + filename);
            startActivity(intent);
            // Finishing the host activity does not stop this method; the MediaStore insert below
            // still goes through getActivity().
            getActivity().finish();

            String dateStr = "04/05/2010";
            ContentValues image = new ContentValues();
            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            Date dateObj;

            dateObj = curFormater.parse(dateStr);
            SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");
            String newDateStr = postFormater.format(dateObj);

            image.put(MediaStore.Images.Media.TITLE, filename);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            image.put(MediaStore.Images.Media.DESCRIPTION, filename);
            // DATE_ADDED and DATE_MODIFIED are in seconds and DATE_TAKEN in milliseconds, as
            // MediaStore defines these columns.
            image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            image.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);

            File parent = file.getParentFile();
            String path1 = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();

            // Images are grouped by folder: the bucket id is the hash of the lowercased parent
            // path and the display name the lowercased folder name, here gallery.
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path1.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            // file.length() reflects the bytes written above.
            image.put(MediaStore.MediaColumns.SIZE, file.length());
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            getActivity().finish();
            stringUrl = file.getPath();
        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringUrl;
    }


    /**
     * Decodes one encoded letter, background or effect file into CommonClass.fontBMP. All the work
     * is in onPreExecute, which AsyncTask runs on the calling thread inside execute(), so the
     * bitmap is ready when execute() returns; doInBackground and onPostExecute do nothing. Each
     * call overwrites the previous bitmap.
     */
    public static class TextConverter extends AsyncTask<Void, Void, Void> {
        String path;

        public TextConverter(String path) {
            this.path = path;
        }

        /**
         * Reads .NameArt1/<path> on external storage as UTF-8 in a single read sized by
         * available(), then removes every match of the trimmed appPrefs.getBIT128() value, which
         * replaceAll treats as a regular expression. appPrefs must already be set; if the read
         * fails, json stays null and replaceAll throws NullPointerException to the caller of
         * execute().
         */
        public static String readFileAsBase64String(String path) {
            String json = null;
            try {
                File path1 = Environment.getExternalStorageDirectory().getAbsoluteFile();
                File file = new File(path1, "/.NameArt1/" + path);
                InputStream is = new FileInputStream(file);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }

            String co = appPrefs.getBIT128().trim();
            json= json.replaceAll(co, "");
            return json;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ARGB_8888 keeps the alpha channel that trim and the row compositing depend on.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            String maskString = readFileAsBase64String(path);
            // If decodeByteArray cannot decode the bytes it returns null, leaving fontBMP null,
            // and the caller's next getWidth or getHeight fails.
            byte[] bytes = Base64.decode(maskString, Base64.DEFAULT);
            CommonClass.fontBMP = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Checks the current font folder for each of the 21 named effect files and, for each one
     * present, decodes it and sets GPU_img's filter to a group holding the matching blend filter,
     * with that bitmap as the second image. Each setFilter call replaces the previous filter, so
     * only the last present name in array order stays applied. Four names (liner dodge, vivid
     * light, liner light, pin light) have no case, so for them the group stays empty.
     */
    public static void FileEffect() {
        String effect[] = new String[]{"overlay", "screen", "dissolve", "darken",
                "multiply", "color burn", "liner burn", "lighten", "color dodge",
                "liner dodge", "soft light",
                "hard light", "vivid light", "liner light", "pin light", "difference",
                "exclusion", "hue", "saturation", "color", "luminosity"};

        for (int i = 0; i < effect.length; i++) {

            File path = Environment.getExternalStorageDirectory().getAbsoluteFile();
            File file = new File(path, "/.NameArt1/fontBmp/" + CommonClass.folderName + "/" + effect[i] + ".txt");
            // Missing files are skipped without decoding anything or touching GPU_img.
            if (file.exists()) {
                new TextConverter("fontBmp/" + CommonClass.folderName + "/" + effect[i] + ".txt").execute();
            } else {
                continue;
            }

            // Read straight away because the next decode replaces fontBMP.
            Bitmap bitmap = CommonClass.fontBMP;
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            switch (effect[i]) {
                case "liner burn":
                    GPUImageLinearBurnBlendFilter linerburn = new GPUImageLinearBurnBlendFilter();
                    linerburn.setBitmap(bitmap);
                    filterGroup.addFilter(linerburn);
                    break;
                case "color burn":
                    GPUImageColorBurnBlendFilter colorburn = new GPUImageColorBurnBlendFilter();
                    colorburn.setBitmap(bitmap);
                    filterGroup.addFilter(colorburn);
                    break;
                case "multiply":
                    GPUImageMultiplyBlendFilter multiply = new GPUImageMultiplyBlendFilter();
                    multiply.setBitmap(bitmap);
                    filterGroup.addFilter(multiply);
                    break;
                case "darken":
                    GPUImageDarkenBlendFilter darken = new GPUImageDarkenBlendFilter();
                    darken.setBitmap(bitmap);
                    filterGroup.addFilter(darken);
                    break;
                case "dissolve":
                    GPUImageDissolveBlendFilter dissolve = new GPUImageDissolveBlendFilter();
                    dissolve.setBitmap(bitmap);
                    filterGroup.addFilter(dissolve);
                    break;
                case "screen":
                    GPUImageScreenBlendFilter screen = new GPUImageScreenBlendFilter();
                    screen.setBitmap(bitmap);
                    filterGroup.addFilter(screen);
                    break;
                case "overlay":
                    GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
                    overlay.setBitmap(bitmap);
                    filterGroup.addFilter(overlay);
                    break;
                case "lighten":
                    GPUImageLightenBlendFilter lighten = new GPUImageLightenBlendFilter();
                    lighten.setBitmap(bitmap);
                    filterGroup.addFilter(lighten);
                    break;
                case "color dodge":
                    GPUImageColorDodgeBlendFilter colorDodge = new GPUImageColorDodgeBlendFilter();
                    colorDodge.setBitmap(bitmap);
                    filterGroup.addFilter(colorDodge);
                    break;
                case "hard light":
                    GPUImageHardLightBlendFilter hardLight = new GPUImageHardLightBlendFilter();
                    hardLight.setBitmap(bitmap);
                    filterGroup.addFilter(hardLight);
                    break;
                case "soft light":
                    GPUImageSoftLightBlendFilter softlight = new GPUImageSoftLightBlendFilter();
                    softlight.setBitmap(bitmap);
                    filterGroup.addFilter(softlight);
                    break;
                case "difference":
                    GPUImageDifferenceBlendFilter dif = new GPUImageDifferenceBlendFilter();
                    dif.setBitmap(bitmap);
                    filterGroup.addFilter(dif);
                    break;
                case "exclusion":
                    GPUImageExclusionBlendFilter exclusion = new GPUImageExclusionBlendFilter();
                    exclusion.setBitmap(bitmap);
                    filterGroup.addFilter(exclusion);
                    break;
                case "hue":
                    GPUImageHueBlendFilter hue = new GPUImageHueBlendFilter();
                    hue.setBitmap(bitmap);
                    filterGroup.addFilter(hue);
                    break;
                case "saturation":
                    GPUImageSaturationBlendFilter saturation = new GPUImageSaturationBlendFilter();
                    saturation.setBitmap(bitmap);
                    filterGroup.addFilter(saturation);
                    break;
                case "color":
                    GPUImageColorBlendFilter color = new GPUImageColorBlendFilter();
                    color.setBitmap(bitmap);
                    filterGroup.addFilter(color);
                    break;
                case "luminosity":
                    GPUImageLuminosityBlendFilter lumino = new GPUImageLuminosityBlendFilter();
                    lumino.setBitmap(bitmap);
                    filterGroup.addFilter(lumino);
                    break;
            }
            GPU_img.setFilter(filterGroup);
        }
    }

    /**
     * Runs create3dBMP inside execute() through onPreExecute; once the empty background step posts
     * back to the main thread, it copies RLDrawingView's drawing cache into GPU_img and applies
     * FileEffect.
     */
    public static class getBitmap extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            create3dBMP();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The cache is taken while editor_img and background are still visible, before they
            // are hidden below; GPU_img then shows the same composite under the blend filter.
            Bitmap finalBitmap = RLDrawingView.getDrawingCache();

            GPU_img.setVisibility(View.VISIBLE);
            editor_img.setVisibility(View.GONE);
            background.setVisibility(View.GONE);


            GPU_img.setImage(finalBitmap);
            FileEffect();


        }
    }
}
