/*
 * Tests the font store on a new first online launch: listing the server's fonts, downloading
 * selected ones one at a time through DownloadManager, unpacking each archive into the fonts
 * folder, and opening the editor on a typed name. Downloads are completed by hand through Host,
 * with request ids 0 and 1 in the order of the Select clicks. Rows are read through the
 * RecyclerView's bound view holders. Native graphics mode makes drawing produce real pixels, which
 * the editor test reads back.
 */
package com.selratec.movietheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratec.movietheme.Common.CommonClass;
import com.selratec.movietheme.activities.FinalImageActivity;
import com.selratec.movietheme.activities.MainActivity;
import com.selratec.movietheme.fragments.SelectedEditorFragment;
import com.selratec.movietheme.fragments.SupplierStoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
    MainActivity home;
    RecyclerView list;

    /** A first online launch, then the store, listing the content server's two fonts. */
    @Before
    public void openStore() throws Exception {
        Host.startServer();
        home = Host.splashToHome();
        // The commit runs asynchronously, and the wait below turns the looper that carries it out.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.RL_main, new SupplierStoreFragment(home)).commit();
        // The condition also stores the RecyclerView in list, so list is set once the wait
        // succeeds; two children means both served fonts are bound.
        assertTrue(Host.idleUntil(() -> (list = (RecyclerView) home.findViewById(R.id.storeRecycler)) != null && list.getChildCount() == 2));
    }

    View row(int position) {
        // Only bound holders are found; a position that is not laid out gives null here and a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int requests() {
        // Counts every request queued so far, so a rise shows the store asking for the next font.
        return shadowOf((DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void listsTheServersFontsAndInstallsTwoSelectedInTurn() throws Exception {
        assertEquals("Neon_15", ((TextView) row(0).findViewById(R.id.fontName)).getText().toString());
        assertEquals("Block_20", ((TextView) row(1).findViewById(R.id.fontName)).getText().toString());
        // Create stays hidden until the font is installed.
        assertEquals(View.GONE, row(0).findViewById(R.id.btnCreate).getVisibility());
        // Preview images load in the background, so the test waits for the second row's image.
        assertTrue(Host.idleUntil(() -> ((ImageView) row(1).findViewById(R.id.fontImage)).getDrawable() != null));
        row(0).findViewById(R.id.btnSelect).performClick();
        row(1).findViewById(R.id.btnSelect).performClick();
        // Two selections make one request, and the second comes only after the first completes:
        // the count is 1, then 2 after id 0 completes.
        assertEquals(1, requests());
        Host.completeDownload(0);
        assertEquals(2, requests());
        Host.completeDownload(1);
        for (String font : new String[]{"Neon_15", "Block_20"}) {
            assertTrue(new File(Host.fonts(), font + "/Z.txt").exists());
            assertTrue(new File(Host.fonts(), "prev/" + font + ".jpg").exists());
            // The preview ends up only in prev/, and the archive in the fonts' parent folder is
            // removed after unpacking.
            assertFalse(new File(Host.fonts(), font + "/preview.jpg").exists());
            assertFalse(new File(Host.fonts().getParentFile(), font + ".zip").exists());
        }
        // Only Neon_15 brings an overlay file, which the editor test uses.
        assertTrue(new File(Host.fonts(), "Neon_15/overlay.txt").exists());
        assertTrue(Host.idleUntil(() -> row(1).findViewById(R.id.btnCreate).getVisibility() == View.VISIBLE));
        // Select is hidden for a font already installed.
        assertEquals(View.GONE, row(0).findViewById(R.id.btnSelect).getVisibility());
        // Every dialog shown during the installs has been dismissed by the end.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void anArchiveThatCannotBeUnpackedOrAFailedDownloadLetsTheQueueGoOn() throws Exception {
        row(0).findViewById(R.id.btnSelect).performClick();
        row(1).findViewById(R.id.btnSelect).performClick();
        // The first archive arrives cut short, so unpacking it fails: the second is asked for.
        byte[] zip = Files.readAllBytes(new File("stubs/server/www/Fonts/Neon_15/neon.zip").toPath());
        // Half the bytes are written to the download's destination in place of a fetch, so the
        // completion broadcast finds a cut archive.
        Files.write(new File(Host.fonts().getParentFile(), "Neon_15.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
        Host.reportDownload(0, DownloadManager.STATUS_SUCCESSFUL);
        // A second request shows the unpacking failure did not stall the queue.
        assertEquals(2, requests());
        // The second fails: a later Select asks again.
        Host.reportDownload(1, DownloadManager.STATUS_FAILED);
        row(0).findViewById(R.id.btnSelect).performClick();
        assertEquals(3, requests());
    }

    @Test
    public void createAsksForANameAndDrawsItInThatFont() throws Exception {
        row(0).findViewById(R.id.btnSelect).performClick();
        Host.completeDownload(0);
        // The wait's result is not checked, so a font that never installs fails at the prompt
        // below.
        Host.idleUntil(() -> row(0).findViewById(R.id.btnCreate).getVisibility() == View.VISIBLE);
        row(0).findViewById(R.id.btnCreate).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // With no name typed, Create shows a toast and closes the prompt without opening the
        // editor.
        prompt.findViewById(R.id.create_btn).performClick();
        assertEquals("Please enter Your Text", ShadowToast.getTextOfLatestToast());
        assertFalse(prompt.isShowing());

        row(0).findViewById(R.id.btnCreate).performClick();
        prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.name_et)).setText("HI");
        prompt.findViewById(R.id.create_btn).performClick();
        // A one-element array lets the condition hand the view it finds back to the test.
        final GPUImageView[] gpu = new GPUImageView[1];
        assertTrue(Host.idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.RL_main) instanceof SelectedEditorFragment
                && (gpu[0] = (GPUImageView) home.findViewById(R.id.GPU_img)).getFilter() != null));
        // The editor reads these statics; 15 matches the suffix of Neon_15.
        assertEquals("Neon_15", CommonClass.folderName);
        assertEquals(15, CommonClass.per);
        // Pixel (15, 30) of the shown editor image must match what EditorTest.colour gives for
        // H.txt, the letter file for the first letter of HI.
        assertEquals(EditorTest.colour("Neon_15", "H.txt"), EditorTest.shown((ImageView) home.findViewById(R.id.editor_img)).getPixel(15, 30));
        // Neon_15 has an overlay file, and the first filter of the group is an overlay blend.
        assertTrue(((GPUImageFilterGroup) gpu[0].getFilter()).getFilters().get(0) instanceof GPUImageOverlayBlendFilter);

        home.findViewById(R.id.next).performClick();
        assertTrue(Host.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        // Next saves the picture and passes its JPEG path in FinalURI.
        String saved = shadowOf(home).getNextStartedActivity().getStringExtra("FinalURI");
        assertTrue(saved.endsWith(".jpg") && new File(saved).exists());
        // recreate builds a new MainActivity, after which MainActivity.activity must refer to the
        // new one, not to this one.
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(home, MainActivity.activity);
    }
}
