/*
 * Binds each file name in fonts to a preview image read from external storage. A tap strips the
 * ".jpg" from the name, stores the rest as CommonClass.folderName and its last two characters as
 * CommonClass.per, and then calls rebuild. The editors read those two statics on their next
 * drawing. Subclasses override only rebuild, to redraw in another editor.
 */
package com.selratec.movietheme.Adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selratec.movietheme.Common.CommonClass;
import com.selratec.movietheme.R;
import com.selratec.movietheme.fragments.EditorFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor's strip of installed fonts, one preview ("<font>.jpg" in fontBmp/prev) each. A tap
 * makes that font current and builds the name art again.
 */
public class fontPrevAdapter extends RecyclerView.Adapter<fontPrevAdapter.MyViewHolder> {
    ArrayList<String> fonts;
    Context mContext;

    public fontPrevAdapter(ArrayList<String> fonts, Context mContext) {
        this.fonts = fonts;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_prev_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final String preview = fonts.get(position);
        // The list holds preview file names with their extension, so the name is appended to the
        // prev folder as it stands.
        holder.prevImage.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.NameArt1/fontBmp/prev/" + preview)));
        holder.prevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name must end in ".jpg" with two digits just before it: "Glow_20.jpg" gives
                // folder "Glow_20" and per 20. With any other ending, parseInt throws
                // NumberFormatException.
                String folder = preview.substring(0, preview.length() - ".jpg".length());
                // As the store's Create: the last two characters of the name are the overlap percent.
                CommonClass.per = Integer.parseInt(folder.substring(folder.length() - 2));
                CommonClass.folderName = folder;
                // Both statics are set before rebuild, so the drawing it starts reads the new
                // font.
                rebuild();
            }
        });
    }

    /**
     * Shows the progress first, then runs EditorFragment's getBitmap through execute() to draw the
     * art with the font just chosen.
     */
    protected void rebuild() {
        EditorFragment.showProgress();
        new EditorFragment.getBitmap().execute();
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView prevImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            prevImage = itemView.findViewById(R.id.prevImage);
        }
    }
}
