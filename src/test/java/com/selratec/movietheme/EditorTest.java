/*
 * Runs the name-art flow in Robolectric with native graphics, from the text entry through
 * EditorFragment and the store's SelectedEditorFragment to the saved image. Every test starts on
 * the text entry. edit types a name and waits until the drawing reaches GPU_img. The font files
 * under Host.fonts() hold PNG images as Base64 text, which colour decodes so that pixels of the
 * drawn art can be compared with the letters and backgrounds they came from.
 */
package com.selratec.movietheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.selratec.movietheme.Adapter.DatabaseAdapter;
import com.selratec.movietheme.Common.CommonClass;
import com.selratec.movietheme.activities.FinalImageActivity;
import com.selratec.movietheme.activities.MainActivity;
import com.selratec.movietheme.fragments.EditorFragment;
import com.selratec.movietheme.fragments.MainFragment;
import com.selratec.movietheme.fragments.SelectedEditorFragment;
import com.selratec.movietheme.fragments.SupplierStoreFragment;
import com.selratec.movietheme.fragments.TextCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The activity every test drives; the screens are fragments swapped inside its RL_main.
     */
    MainActivity home;
    EditText name;

    @Before
    public void openTextEntry() throws Exception {
        // The CommonClass fields are static, so a font chosen by an earlier test, such as Glow_20
        // or Tall_10, could otherwise carry over.
        CommonClass.folderName = "Classic_10";
        CommonClass.per = 10;
        home = Host.home();
        home.findViewById(R.id.btnCreate).performClick();
        // The click commits a fragment transaction, and the wait lets it finish before name_et is
        // looked up.
        Host.idleUntil(() -> current() instanceof TextCreator);
        name = (EditText) home.findViewById(R.id.name_et);
    }

    Fragment current() {
        // Whatever RL_main holds is the screen the user sees, which is what the waits poll.
        return home.getSupportFragmentManager().findFragmentById(R.id.RL_main);
    }

    GPUImageView gpu() {
        return (GPUImageView) home.findViewById(R.id.GPU_img);
    }

    /** Types the name, taps Next and waits until the editor hands its picture to GPU_img. */
    void edit(String text) throws Exception {
        // setText goes through the entry's input rules, just as typing would.
        name.setText(text);
        home.findViewById(R.id.next).performClick();
        // capture() stays null until the editor has handed GPU_img a picture, so this waits out
        // the drawing as well as the change of screen.
        assertTrue(Host.idleUntil(() -> current() instanceof EditorFragment && gpu().capture() != null));
    }

    static int colour(String font, String file) throws Exception {
        // Font files hold Base64 text, not raw PNG bytes, so the text is decoded before
        // BitmapFactory reads it.
        byte[] png = Base64.decode(new String(Files.readAllBytes(new File(Host.fonts(), font + "/" + file).toPath())), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Only the centre pixel is read, and it is taken as the colour of the whole image.
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    static Bitmap shown(ImageView view) {
        // The cast holds only while the view shows a bitmap, as setImageBitmap gives it.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void textEntryTakesLettersAndSpacesUpToThreeWords() {
        TextView counter = (TextView) home.findViewById(R.id.redText);
        name.setText("Ab");
        // The counter shows the length of the text: two letters give "2".
        assertEquals("2", counter.getText().toString());
        name.append("1");
        assertEquals("Only a to z || A to Z are allows", ShadowToast.getTextOfLatestToast());
        // The digit is refused and the letters come back upper-cased, so "Ab" followed by "1"
        // leaves "AB".
        assertEquals("AB", name.getText().toString());
        name.setText("AB CD EF GH");
        assertEquals("you entered maximum words", ShadowToast.getTextOfLatestToast());
        assertEquals("AB CD EF", name.getText().toString());
        // Three words with two spaces make eight characters, because spaces are counted.
        assertEquals("8", counter.getText().toString());
    }

    @Test
    public void emptyTextIsRefusedAndCancelGoesHome() throws Exception {
        home.findViewById(R.id.next).performClick();
        home.findViewById(R.id.create_btn).performClick();
        // Next and create_btn both refuse empty text, with one toast each.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Please enter Your Text", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.cancel_btn).performClick();
        // Cancel returns to MainFragment through a fragment transaction, hence the wait.
        assertTrue(Host.idleUntil(() -> current() instanceof MainFragment));
    }

    @Test
    public void editorDrawsTwoRowsOfTheFontOverItsBackground() throws Exception {
        edit("AB CD");
        Bitmap art = shown((ImageView) home.findViewById(R.id.editor_img));
        // Row "AB" is 10 px narrower than row "CD" (letters 30, 40 | 50, 30 wide), so starts 5 px in.
        assertEquals(colour("Classic_10", "A.txt"), art.getPixel(6, 1));
        // Row "CD" is the wider one, so it starts at x 0, and y = height - 2 lies inside the lower
        // row, on C.
        assertEquals(colour("Classic_10", "C.txt"), art.getPixel(1, art.getHeight() - 2));
        // The background is a separate ImageView, filled from bg.txt.
        assertEquals(colour("Classic_10", "bg.txt"), shown((ImageView) home.findViewById(R.id.background)).getPixel(0, 0));
        // Classic_10 has no overlay.txt, so no effect filter is set; the font strip test shows the
        // opposite case.
        assertNull(gpu().getFilter());
    }

    @Test
    public void editorDrawsEveryWordOfANameTypedWithDoubleSpaces() throws Exception {
        edit("AB  CD");
        Bitmap art = shown((ImageView) home.findViewById(R.id.editor_img));
        // The doubled space still leaves CD drawn at the lower left, just as a single space does
        // in the test above.
        assertEquals(colour("Classic_10", "C.txt"), art.getPixel(1, art.getHeight() - 2));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void bothEditorsShrinkARowThatRunsPastTheCanvasKeepingItsShape() throws Exception {
        // A font whose I is 50 x 1200, so two rows of it need 2400 of the canvas' 1920.
        File tall = new File(Host.fonts(), "Tall_10");
        // The directory name ends in "_10", which matches the per of 10 set in openTextEntry.
        tall.mkdirs();
        Bitmap letter = Bitmap.createBitmap(50, 1200, Bitmap.Config.ARGB_8888);
        letter.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        letter.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Written as Base64 text of a PNG, the same format colour() reads back.
        Files.write(new File(tall, "I.txt").toPath(), Base64.encode(png.toByteArray(), Base64.DEFAULT));
        // The font also needs a background, so bg.txt is copied from Classic_10.
        Files.copy(new File(Host.fonts(), "Classic_10/bg.txt").toPath(), new File(tall, "bg.txt").toPath());
        CommonClass.folderName = "Tall_10";
        edit("I I");
        // The second row gets the 720 left, at 30 wide: the art is as wide as the first row.
        Bitmap art = shown((ImageView) home.findViewById(R.id.editor_img));
        // The art is as wide as its widest row, the full-size first one at 50; the second row
        // shrinks to 50 × 720 / 1200 = 30.
        assertEquals(50, art.getWidth());
        // 1200 for the first row plus 720 for the second fill the 1920 exactly.
        assertEquals(1920, art.getHeight());

        // The same name through the store's Create, in that font.
        SQLiteDatabase db = home.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        // Registering Tall_10 in fontTable makes it a known font by the time the store opens.
        db.execSQL("INSERT INTO fontTable(FontName) VALUES (?)", new Object[]{"Tall_10"});
        db.close();
        home.findViewById(R.id.LL_Supplier).performClick();
        // btnCreate here is the store's Create button, which exists once the store is shown.
        assertTrue(Host.idleUntil(() -> home.findViewById(R.id.btnCreate) != null));
        home.findViewById(R.id.btnCreate).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_et)).setText("I I");
        // Create in the dialog hands the name to SelectedEditorFragment, which draws it in the
        // current font, Tall_10.
        ShadowDialog.getLatestDialog().findViewById(R.id.create_btn).performClick();
        assertTrue(Host.idleUntil(() -> current() instanceof SelectedEditorFragment && gpu().capture() != null));
        art = shown((ImageView) home.findViewById(R.id.editor_img));
        assertEquals(50, art.getWidth());
        // The store's editor gives the same 50 × 1920, so both editors shrink rows the same way.
        assertEquals(1920, art.getHeight());
    }

    @Test
    public void recreatedScreensComeBackAndLateAdsAreIgnored() throws Exception {
        // The text entry is kept before it leaves, so its ad callbacks can be called after the
        // recreation.
        TextCreator entry = (TextCreator) current();
        edit("AB");
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity.activity is read instead of home because recreate replaces the instance;
        // the new one shows MainFragment, not the editor.
        assertTrue(((MainActivity) MainActivity.activity).getSupportFragmentManager().findFragmentById(R.id.RL_main) instanceof MainFragment);
        // The ad networks answer after the text entry has gone.
        entry.onAdLoaded(TextCreator.nativeAd);
        // The test passes if neither late callback throws on the detached fragment.
        entry.onError(TextCreator.nativeAd, new AdError());
    }

    @Test
    public void fontStripSwitchesToAFontAndItsEffect() throws Exception {
        // A second installed font, with an overlay effect.
        File glow = new File(Host.fonts(), "Glow_20");
        // Glow_20 copies every Classic_10 file, so only its name and its overlay set it apart.
        glow.mkdirs();
        for (File letter : new File(Host.fonts(), "Classic_10").listFiles()) Files.copy(letter.toPath(), new File(glow, letter.getName()).toPath());
        // overlay.txt, here a copy of the background, is what gives the font its overlay effect.
        Files.copy(new File(glow, "bg.txt").toPath(), new File(glow, "overlay.txt").toPath());
        // The strip lists fonts by preview file, so Glow_20 needs its own jpg in prev.
        Files.copy(new File(Host.fonts(), "prev/Classic_10.jpg").toPath(), new File(Host.fonts(), "prev/Glow_20.jpg").toPath());
        edit("AB");
        final EditorFragment editor = (EditorFragment) current();
        final RecyclerView strip = (RecyclerView) home.findViewById(R.id.dddRecycler);
        // fontName holds the preview file names with .jpg included, which is the form the adapter
        // parses.
        final int glowAt = editor.fontName.indexOf("Glow_20.jpg");
        // The RecyclerView binds rows lazily, so the wait makes sure that row has a holder before
        // the click.
        assertTrue(Host.idleUntil(() -> strip.findViewHolderForAdapterPosition(glowAt) != null));
        strip.findViewHolderForAdapterPosition(glowAt).itemView.performClick();
        assertTrue(Host.idleUntil(() -> gpu().getFilter() != null));
        assertEquals("Glow_20", CommonClass.folderName);
        // The adapter took 20 from the last two characters of "Glow_20".
        assertEquals(20, CommonClass.per);
        // The editor wraps the effect in a filter group whose first member is the overlay blend.
        GPUImageOverlayBlendFilter overlay = (GPUImageOverlayBlendFilter) ((GPUImageFilterGroup) gpu().getFilter()).getFilters().get(0);
        // The blend's bitmap is compared at its corner with the centre colour of overlay.txt.
        assertEquals(colour("Glow_20", "overlay.txt"), overlay.getBitmap().getPixel(0, 0));
    }

    @Test
    public void backReturnsToTheTextEntryAndTheStoreButtonOpensTheStore() throws Exception {
        edit("AB");
        home.findViewById(R.id.back).performClick();
        assertTrue(Host.idleUntil(() -> current() instanceof TextCreator));
        // Going back builds a new text entry view, so name_et has to be looked up again.
        name = (EditText) home.findViewById(R.id.name_et);
        edit("AB");
        // LL_Supplier on the editor opens the store fragment in RL_main.
        home.findViewById(R.id.LL_Supplier).performClick();
        assertTrue(Host.idleUntil(() -> current() instanceof SupplierStoreFragment));
    }

    @Test
    public void nextSavesAJpegRegistersItAndShowsIt() throws Exception {
        edit("AB");
        // Next on the editor saves the picture and starts FinalImageActivity with the saved file's
        // path.
        home.findViewById(R.id.next).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        final Intent intent = shadowOf(home).getNextStartedActivity();
        File saved = new File(intent.getStringExtra("FinalURI"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DNameArt1/Gallery"), saved.getParentFile());
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which gives the size and MIME type without
        // decoding any pixels.
        jpeg.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertTrue(Host.idleUntil(() -> {
            // Registering the file with the media store may finish later, so the query is polled
            // until exactly one image has that name.
            try (Cursor entry = home.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{saved.getName()}, null)) {
                return entry.getCount() == 1;
            }
        }));
        FinalImageActivity finalImage = Host.launch(intent);
        // The bitmap shown keeps the saved width, so the whole image was decoded.
        assertEquals(jpeg.outWidth, shown((ImageView) finalImage.findViewById(R.id.finalImage)).getWidth());
        finalImage.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(finalImage).getNextStartedActivity().getComponent().getClassName());
    }
}
