/*
 * Renders a typed name as a layered picture and lets the user save it. Each letter glyph,
 * background and blend texture is a Base64 text file under a hidden external-storage folder, which
 * TextConverter decodes into the shared CommonClass.fontBMP. create3dBMP lays the glyphs of every
 * name row into one strip, stacks the rows on a 1080x1920 canvas, trims and shrinks the result and
 * shows it over a background image. getBitmap then copies the layout's drawing cache into the GPU
 * view, where FileEffect applies a blend texture; the views, context, display and sizes live in
 * static fields, so bindView and the display lookup must run before that task starts.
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
import com.selratec.movietheme.Adapter.fontPrevAdapter;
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
 * Handles clicks on next, back and the supplier panel; most state is static so the static helpers
 * and nested tasks can reach it without an instance.
 */
public class EditorFragment extends Fragment implements View.OnClickListener {

    /**
     * GPU_img shows the final composite with a blend filter, editor_img the trimmed name and
     * background the folder's bg glyph; create3dBMP and getBitmap switch which of them are
     * visible.
     */
    static GPUImageView GPU_img;
    static ImageView editor_img, background;
    ImageView next, back;
    /**
     * Used by showProgress, setAdapter and the fragment transactions; onAttach overwrites whatever
     * the constructor stored.
     */
    static Context mContext;
    RecyclerView dddRecycler;
    /**
     * Static because the static readFileAsBase64String reads it; onCreateView creates it before
     * the first TextConverter runs.
     */
    static AppPrefs appPrefs;
    public ArrayList<String> fontName;
    LinearLayout LL_Supplier;
    /**
     * Read by ResizeBitmap to cap bitmaps at the real screen size.
     */
    static Display display;
    /**
     * Shared dialog; each showProgress call replaces the reference, so later dismiss calls reach
     * only the newest dialog.
     */
    private static ProgressDialog progress;
    static RelativeLayout RLDrawingView;
    /**
     * Shared by setParams and setMargins, each of which builds a fresh instance before assigning
     * it to a view.
     */
    static RelativeLayout.LayoutParams params;

    /**
     * Stores the context in the static field that the static helpers use before and after
     * attachment.
     */
    public EditorFragment(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Used when the framework recreates the fragment; mContext is then filled in by onAttach.
     */
    public EditorFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any context given to the constructor with the one the fragment is actually
        // attached to.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_editor, container, false);

        try {
            // Must run first, because every later step, including create3dBMP, dereferences the
            // static views it binds.
            bindView(view);

            // create3dBMP closes this dialog through dismissProgress, one second after the
            // composition ends or fails.
            showProgress();

            appPrefs = new AppPrefs(mContext);

            // Kept for ResizeBitmap; the composing canvas itself uses the fixed size set below.
            display = getActivity().getWindowManager().getDefaultDisplay();

			// The composing canvas is a fixed 1080x1920 whatever the device; the real screen only
			// caps the output through ResizeBitmap.
			displayHeight = 1920;
			displayWidth = 1080;

			// Fills the preview list; its finally block attaches the adapter even if the folder
			// can't be read.
			fillArray();
            // AsyncTask.execute runs onPreExecute on the calling thread, so the whole composition
            // in create3dBMP finishes before the next line.
            new getBitmap().execute();

            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());

            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);

            AddOptimization.loadADAudiounce();

            final RelativeLayout RL_BannerAd = view.findViewById(R.id.adViewContainer);

            final AdView adView = new AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(CommonUtilities.TestDeviceID).build();

            adView.loadAd(adRequest);
            // The banner is added to its container only once an ad has loaded; removeAllViews
            // keeps a repeated load from stacking banners.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        RL_BannerAd.removeAllViews();
                        RL_BannerAd.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Any failure above is only logged and the inflated view is still returned, so the
            // screen may be partly set up.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Composes all name rows into editor_img and loads the background glyph. For each row, the
     * glyphs are first measured, then drawn into a strip from the last letter to the first so
     * earlier letters are painted over later ones where they overlap. Each strip is capped to the
     * screen, shrunk further if it would pass the canvas bottom, centered horizontally and drawn
     * at the running row offset.
     */
    public static void create3dBMP() {
        try {
            GPU_img.setVisibility(View.GONE);
            editor_img.setVisibility(View.VISIBLE);
            background.setVisibility(View.VISIBLE);

			// The layout's drawing cache is enabled here so getBitmap.onPostExecute can read the
			// composed view with getDrawingCache.
			RLDrawingView.setDrawingCacheEnabled(true);
			RLDrawingView.buildDrawingCache();

			// RowHeight is the y offset of the current row; TmpRowHeight carries the final height
			// of the row just drawn to the next row.
			int TmpRowHeight = 0, RowHeight = 0;

            Bitmap Temp;
			bsheight = new ArrayList<>();
			CommonClass.fontBMP = null;

			// Transparent full-size canvas; the empty area around the rows is cut away by trim
			// afterwards.
			Bitmap bmOverlay = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bmOverlay, new Matrix(), null);

			for (int m = 0; m < CommonClass.names.length; m++) {

				CommonClass.nameLatters = CommonClass.names[m].toCharArray();

	            Bitmap pattiBitmap = null;
	            Canvas pattiCan = null;
				// Per-row state: avgheight is the common glyph height, arrBitmapWidth the scaled
				// width of each letter and sum the total width already placed from the right.
				int avgheight = 0, sumOfBitmapWidth = 0;
	            ArrayList<Integer> arrBitmapWidth = new ArrayList<>();
	            int width;
				int sum = 0;

				// A failure while building one row is logged and the row is still drawn if it exists
				try {
					// Walks the letters from last to first; the first pass (d at the last index)
					// also measures every letter and creates the strip.
					for(int d = (CommonClass.nameLatters.length)-1 ; d >= 0 ;d--)
					{
		                bsweidth = new ArrayList<>();
		                int sumOfBitmapHeight = 0;

		                ArrayList<Integer> h = new ArrayList<>();
		                ArrayList<Integer> w = new ArrayList<>();

						if(d == (CommonClass.nameLatters.length-1))
						{
							for (int z = 0; z < CommonClass.nameLatters.length; z++) {

								// execute() decodes synchronously, so the next lines read the
								// glyph for letter z from CommonClass.fontBMP.
								new TextConverter("fontBmp/" + CommonClass.folderName + "/" + CommonClass.nameLatters[z] + ".txt").execute();

								h.add(CommonClass.fontBMP.getHeight());
								w.add(CommonClass.fontBMP.getWidth());
								sumOfBitmapHeight = sumOfBitmapHeight + h.get(z);

								if (z == (CommonClass.nameLatters.length - 1)) {
									// Integer average of the glyph heights, e.g. heights 100 and
									// 200 give 150.
									avgheight = sumOfBitmapHeight / (CommonClass.nameLatters.length);

									for (int k = 0; k < CommonClass.nameLatters.length; k++) {
										// Each width is scaled by avgheight/height in whole
										// percent: with avgheight 150, a 80x100 glyph gets per 150
										// and width 120, a 120x200 glyph gets per 75 and width 90,
										// so the strip is 210 wide.
										int per = ((avgheight * 100) / h.get(k));
										int wd = (w.get(k) * per) / 100;
										arrBitmapWidth.add(wd);
										sumOfBitmapWidth += arrBitmapWidth.get(k);
									}
									// Created once all letters are measured, sized to the summed
									// scaled widths by the average height.
									pattiBitmap = Bitmap.createBitmap(sumOfBitmapWidth, avgheight, Bitmap.Config.ARGB_8888);
									pattiCan = new Canvas(pattiBitmap);
								}
							}

							// In the 210-wide example, the last letter (width 90) starts at x 120
							// and sum becomes 90.
							width = sumOfBitmapWidth - arrBitmapWidth.get(d);
							sum = sum + arrBitmapWidth.get(d);
							// The row offset is computed once per row, here on the first pass: row
							// 0 starts at y 0, later rows below the previous row's final height.
							if (m == 0)
								RowHeight = 0;
							else
								RowHeight = RowHeight + TmpRowHeight;

						} else {
							// Continuing the example, letter 0 adds 120, giving sum 210 and x 0,
							// so letters sit left to right in name order.
							sum = sum + arrBitmapWidth.get(d);
							width = sumOfBitmapWidth - sum;
						}


						// Decoded again because the measuring pass left fontBMP holding a
						// different glyph.
						new TextConverter("fontBmp/" + CommonClass.folderName + "/" + CommonClass.nameLatters[d] + ".txt").execute();

						Temp = scaleBitmap(CommonClass.fontBMP, arrBitmapWidth.get(d), avgheight);

						// CommonClass.per pulls each letter left by that percentage of its x; with
						// per 10 the letter at x 120 is drawn at 108.
						pattiCan.drawBitmap(Temp, (width - ((CommonClass.per * width) / 100)), 0, null);
					}

					// Caps the strip at the screen size; its height becomes the offset step for
					// the next row.
					pattiBitmap = ResizeBitmap(pattiBitmap);
					TmpRowHeight = pattiBitmap.getHeight();

					// For example, a 1000x400 strip at RowHeight 1700 leaves 220 pixels and is
					// scaled to 550x220.
					if ((RowHeight + pattiBitmap.getHeight()) > displayHeight) {

						// A row that would run past the canvas bottom is shrunk, keeping its aspect
						// ratio, to the height left below the rows above it.
						pattiBitmap = scaleBitmap(pattiBitmap, pattiBitmap.getWidth() * (displayHeight - RowHeight) / pattiBitmap.getHeight(), displayHeight - RowHeight);
						TmpRowHeight = pattiBitmap.getHeight();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Centers the row: a 800-wide strip on the 1080 canvas starts at x 140.
				int startXPos = (displayWidth - pattiBitmap.getWidth()) / 2;

				canvas.drawBitmap(pattiBitmap, startXPos, RowHeight, null);
			}

			// Crops the canvas to the bounding box of its non-transparent pixels.
			Bitmap bit = trim(bmOverlay);

			bmOverlay.recycle();

			// The cropped name is capped to the screen size before display.
			bit = ResizeBitmap(bit);
			editor_img.setImageBitmap(bit);

			// The background glyph is decoded next and shown in the background view after
			// editor_img is resized.
			new TextConverter("fontBmp/" + CommonClass.folderName + "/bg.txt").execute();

			setMargins();
			background.setImageBitmap(CommonClass.fontBMP);

			new TextConverter("fontBmp/" + CommonClass.folderName + "/overlay.txt").execute();

            // Reached only when composition completes; the catch below closes the dialog on
            // failure.
            dismissProgress();

        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }
    }


	/**
	 * Makes background and GPU_img a centered square as wide as CommonClass.displayWidth, which is
	 * separate from this class's fixed 1080 canvas width.
	 */
	private void setParams() {

		params = new RelativeLayout.LayoutParams(CommonClass.displayWidth, CommonClass.displayWidth);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		background.setLayoutParams(params);
		GPU_img.setLayoutParams(params);
	}

	/**
	 * Makes editor_img a centered square at 65% of CommonClass.displayWidth, e.g. 702 pixels on a
	 * 1080 width.
	 */
	private static void setMargins() {

		params = new RelativeLayout.LayoutParams((CommonClass.displayWidth * 65) / 100, (CommonClass.displayWidth * 65) / 100);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		editor_img.setLayoutParams(params);
	}

    /**
     * Collects the file names in the preview folder for the font list. If the folder is missing,
     * listFiles returns null and the loop throws; the error is logged and the finally block still
     * builds the adapter over the names gathered, possibly none.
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
     * Decodes one Base64 text file, whose path is relative to the hidden .NameArt1 folder, into
     * CommonClass.fontBMP. All work happens in onPreExecute; doInBackground does nothing, so
     * callers may read fontBMP as soon as execute() returns.
     */
    public static class TextConverter extends AsyncTask<Void, Void, Void>{
		String path;
		public TextConverter(String path) {
			this.path = path;
		}

		/**
		 * Reads the whole file as UTF-8 text and returns it with the preference string removed.
		 */
		public static String readFileAsBase64String(String path1){

			String json = null;

			try {

				File sdCardRoot = Environment.getExternalStorageDirectory();
				sdCardRoot = sdCardRoot.getAbsoluteFile();
				File yfile1 = new File(sdCardRoot,
						"/.NameArt1/"+path1);

				InputStream is = new FileInputStream(yfile1);
				// available() serves as the file size, and one read call fills the buffer.
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				json = new String(buffer, "UTF-8");
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			// The stored preference text is stripped from the file content before decoding
			String p = appPrefs.getBIT128().trim();

			// replaceAll treats the preference value as a regular expression and removes every
			// match.
			return json.replaceAll(p, "");
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Decoded on the calling thread, so CommonClass.fontBMP is set when execute() returns
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			String maskString = TextConverter.readFileAsBase64String(this.path);
			byte[] decodedString = Base64.decode(maskString, Base64.DEFAULT);
			// Overwrites the shared bitmap, so a caller must read it before the next TextConverter
			// runs.
			CommonClass.fontBMP = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options);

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
     * Wraps the render: onPreExecute composes the view synchronously, and onPostExecute, which
     * runs later on the main thread, swaps the view for the GPU image and applies blend effects.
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
            // Reads the drawing cache enabled in create3dBMP, i.e. the composed name over its
            // background.
            Bitmap finalBitmap = RLDrawingView.getDrawingCache();
            GPU_img.setVisibility(View.VISIBLE);
            editor_img.setVisibility(View.GONE);
            background.setVisibility(View.GONE);
            GPU_img.setImage(finalBitmap);

            // Runs after the image is set so the blend filter applies to the composed picture.
            FileEffect();
        }
    }

    /**
     * Fixed composing canvas size, set in onCreateView before create3dBMP runs.
     */
    static int displayWidth;
    static int displayHeight;
    static ArrayList<Integer> bsheight, bsweidth;

    /**
     * Draws the source through a scale matrix into a new ARGB bitmap of the wanted size; a 200x100
     * source asked for 100x50 is scaled by 0.5 on both axes.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
		Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Matrix m = new Matrix();
		m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
		canvas.drawBitmap(bitmap, m, new Paint());
		return output;
	}

	/**
	 * Binds the views into the static fields and wires the click listener; setParams must come
	 * last because it sizes background and GPU_img.
	 */
	private void bindView(View view) {
		GPU_img = view.findViewById(R.id.GPU_img);
		RLDrawingView = view.findViewById(R.id.RLDrawingView);
		editor_img = view.findViewById(R.id.editor_img);
		background = view.findViewById(R.id.background);
		next = view.findViewById(R.id.next);
		back = view.findViewById(R.id.back);
		dddRecycler = view.findViewById(R.id.dddRecycler);
		LL_Supplier = view.findViewById(R.id.LL_Supplier);
		next.setOnClickListener(this);
		back.setOnClickListener(this);
		LL_Supplier.setOnClickListener(this);
		setParams();
	}

    /**
     * One-row horizontal grid of font previews, built from fontName as fillArray left it.
     */
    public void setAdapter() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
        dddRecycler.setLayoutManager(manager);
        fontPrevAdapter adapter = new fontPrevAdapter(fontName, mContext);
        dddRecycler.setAdapter(adapter);
    }

    /**
     * Returns the smallest sub-bitmap holding every non-transparent pixel, found by four scans:
     * leftmost column, top row, rightmost column and bottom row. For example, pixels only in
     * columns 10 to 19 and rows 5 to 7 give a 10x3 crop at (10, 5). A fully transparent source
     * keeps the default bounds and is returned at full size.
     */
    static Bitmap trim(Bitmap source) //Bitmap ko trim karna ka liya... Text k aas pass q k bitmap k size pori screen hoti h
    {
        int firstX = 0, firstY = 0;
        int lastX = source.getWidth();
        int lastY = source.getHeight();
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
        loop:
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = firstX; x < source.getWidth(); x++) {
                if (pixels[x + (y * source.getWidth())] != Color.TRANSPARENT) {
                    firstY = y;
                    break loop;
                }
            }
        }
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
     * Scales a bitmap down, keeping its aspect ratio, until it fits the screen; it never enlarges.
     * Portrait bitmaps are checked against height first, others against width, e.g. 2000x1000 on a
     * 1080x1920 screen becomes 1080x540. On error the bitmap reached so far is returned.
     */
    public static Bitmap ResizeBitmap(Bitmap originalBitmap) {
        try {
            int w = display.getWidth();
            int h = display.getHeight();


            if (originalBitmap.getHeight() > originalBitmap.getWidth()) {
                if (originalBitmap.getHeight() > h) {
                    originalBitmap = Bitmap.createScaledBitmap(originalBitmap, (originalBitmap.getWidth() * h) / originalBitmap.getHeight(), h, false);
                }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalBitmap;
    }

	/**
	 * Next saves the image; back replaces this screen with TextCreator without a back-stack entry;
	 * the supplier panel opens the store and adds a back-stack entry.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next:
				new SaveImage().execute();
				break;

			case R.id.back:
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new TextCreator(mContext)).commit();
				break;

			case R.id.LL_Supplier:
				FragmentManager fragmentManager = getFragmentManager();
				SupplierStoreFragment supplierStoreFragment = new SupplierStoreFragment(getActivity());
				fragmentManager.beginTransaction().replace(R.id.RL_main, supplierStoreFragment).addToBackStack(null).commit();
				break;
		}
	}

	/**
	 * Shows a modal, non-cancelable dialog; it can't be closed by touch or the back key, so a
	 * later dismiss call must follow.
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
     * Closes the dialog one second later through a Handler bound to the calling thread's looper;
     * errors from dismiss are swallowed.
     */
    public static void dismissProgress() {
        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        progress.dismiss();
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the GPU view's capture at the origin of a bitmap the size of the background view and
     * saves it as a JPEG with a random numeric name.
     */
    public void mergeAndSave() {
        try {
            Bitmap bmSquare = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmSquare);
            canvas.drawBitmap(GPU_img.capture(), 0, 0, null);

            saveImageToSD(bmSquare, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);

            Log.i("TAG", "Image Created");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inclusive range: for 1000000 and 5000000, nextInt(4000001) plus 1000000 gives 1000000 to
     * 5000000.
     */
    private int generateRandomName(int LowerLimit, int UpperLimit) {
        Random r = new Random();
        return r.nextInt(UpperLimit - LowerLimit + 1) + LowerLimit;
    }

    /**
     * Compresses the bitmap at quality 100 in memory, writes it under the gallery folder, closes
     * the dialog, stores the bitmap for the next screen, starts FinalImageActivity with the file
     * path and registers the file with MediaStore. Returns the path, or an empty string when a
     * NullPointerException or ParseException is caught.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        ByteArrayOutputStream bytes;
        FileOutputStream fos;
        try {
            String path1 = Environment.getExternalStorageDirectory().toString();
            fos = null;
            bytes = new ByteArrayOutputStream();
            bmp.compress(format, 100, bytes);
            File file1 = new File(path1 + "/DNameArt1/Gallery/");
            // Creates the gallery folder and any missing parents on first save.
            if (!file1.exists()) {
                file1.mkdirs();
            }
            File file2 = new File(file1, filename);
            try {
                file2.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                fos = new FileOutputStream(file2);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            try {
                fos.write(bytes.toByteArray());
                fos.close();
                Log.e("Success", "Final Image Saved - " + filename);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (progress.isShowing()) {
                progress.dismiss();
            }

			// FinalImageActivity can read the bitmap from this static field as well as from the
			// path passed in the intent.
			CommonUtilities.FinalBitmap = bmp;
            Intent intent = new Intent(getActivity(), FinalImageActivity.class);
            intent.putExtra("FinalURI", path1 + "/DNameArt1/Gallery/" + filename);
            startActivity(intent);
            getActivity().finish();

			//This code Add Gallery to View

			ContentValues image = new ContentValues();
			String dateStr = "04/05/2010";
			SimpleDateFormat curFormater = 	new SimpleDateFormat("dd/MM/yyyy");
			Date dateObj = curFormater.parse(dateStr);
			SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");
			String newDateStr = postFormater.format(dateObj);
			//Set up the new image metadata.
			image.put(MediaStore.Images.Media.TITLE, filename);
			image.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
			image.put(MediaStore.Images.Media.DESCRIPTION, filename);
			// MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds but DATE_TAKEN in
			// milliseconds.
			image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
			image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
			image.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			File parent = file2.getParentFile();
			String path = parent.toString().toLowerCase();
			String name = parent.getName().toLowerCase();
			// Bucket id and name come from the lower-cased parent folder, so the gallery groups
			// saved images under that folder.
			image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
			image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
			image.put("_size", file2.length());
			getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			getActivity().finish();
			return file2.getPath();
		} catch (NullPointerException e1) {
			Log.e("error", "SAve to disk");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
    }


    /**
     * Shows the dialog, runs mergeAndSave off the main thread and closes the dialog when done.
     */
    private class SaveImage extends AsyncTask<Object, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Object... params) {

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
     * Looks for a texture file for each blend name in the current folder and, for each one found,
     * decodes it and sets a new filter group on GPU_img. Each setFilter call replaces the group
     * from an earlier iteration, so when several files exist the last one in array order is what
     * stays.
     */
    public static void FileEffect() {

        String[] effect = {"overlay", "screen", "dissolve", "darken", "multiply", "color burn", "liner burn", "lighten", "color dodge", "liner dodge", "soft light", "hard light", "vivid light", "liner light", "pin light", "difference", "exclusion", "hue", "saturation", "color", "luminosity"};

        for (int i = 0; i < effect.length; i++) {
            File path1 = Environment.getExternalStorageDirectory().getAbsoluteFile();
            File file = new File(path1, "/.NameArt1/fontBmp/" + CommonClass.folderName + "/" + effect[i] + ".txt");
            // Names without a matching file are skipped, so folders need supply only the effects
            // they use.
            if (file.exists()) {

                new TextConverter("fontBmp/" + CommonClass.folderName + "/" + effect[i] + ".txt").execute(); //In this line we call method for readfileAsBase64String() and set a bitmap
                // Read right after execute(), which has already decoded the texture synchronously.
                Bitmap bitmap = CommonClass.fontBMP;

                GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

                switch (effect[i]) {

                    case "overlay":

                        GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
                        overlay.setBitmap(bitmap);
                        filterGroup.addFilter(overlay);
                        break;
                    case "screen":

                         GPUImageScreenBlendFilter screen = new GPUImageScreenBlendFilter();
                        screen.setBitmap(bitmap);
                        filterGroup.addFilter(screen);
                        break;
                    case "dissolve":

                         GPUImageDissolveBlendFilter dissolve = new GPUImageDissolveBlendFilter();
                        dissolve.setBitmap(bitmap);
                        filterGroup.addFilter(dissolve);
                        break;
                    case "darken":

                        GPUImageDarkenBlendFilter darken = new GPUImageDarkenBlendFilter();
                        darken.setBitmap(bitmap);
                        filterGroup.addFilter(darken);
                        break;
                    case "multiply":

                        GPUImageMultiplyBlendFilter multiply = new GPUImageMultiplyBlendFilter();
                        multiply.setBitmap(bitmap);
                        filterGroup.addFilter(multiply);
                        break;
                    case "color burn":

                        GPUImageColorBurnBlendFilter colorburn = new GPUImageColorBurnBlendFilter();
                        colorburn.setBitmap(bitmap);
                        filterGroup.addFilter(colorburn);
                        break;
                    case "liner burn":

                        GPUImageLinearBurnBlendFilter linerburn = new GPUImageLinearBurnBlendFilter();
                        linerburn.setBitmap(bitmap);
                        filterGroup.addFilter(linerburn);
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

                    // These names add no filter, so an existing file for one of them sets an empty
                    // filter group.
                    case "liner dodge":

                        break;

                    case "soft light":

                        GPUImageSoftLightBlendFilter softlight = new GPUImageSoftLightBlendFilter();
                        softlight.setBitmap(bitmap);
                        filterGroup.addFilter(softlight);
                        break;

                    case "hard light":

                        GPUImageHardLightBlendFilter hardLight = new GPUImageHardLightBlendFilter();
                        hardLight.setBitmap(bitmap);
                        filterGroup.addFilter(hardLight);
                        break;

                    case "vivid light":
                        break;

                    case "liner light":
                        break;

                    case "pin light":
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
    }
}
