/*
 * Reuses fontPrevAdapter's binding and tap handling, so a tap still sets CommonClass.folderName
 * and per. Only the rebuild step differs: it redraws in SelectedEditorFragment instead of
 * EditorFragment.
 */
package com.selratec.movietheme.Adapter;

import android.content.Context;

import com.selratec.movietheme.fragments.SelectedEditorFragment;

import java.util.ArrayList;

/**
 * The font strip of SelectedEditorFragment: as fontPrevAdapter, building the name art again
 * through that editor.
 */
public class SelectedfontPrevAdapter extends fontPrevAdapter {

    public SelectedfontPrevAdapter(ArrayList<String> fonts, Context mContext) {
        super(fonts, mContext);
    }

    @Override
    protected void rebuild() {
        SelectedEditorFragment.showProgress();
        new SelectedEditorFragment.getBitmap().execute();
    }
}
