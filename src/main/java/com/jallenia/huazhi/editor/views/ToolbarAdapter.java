/*
 * Supplies a fixed row of 13 formatting tool icons. Three parallel arrays give each position's
 * normal icon, highlighted icon and title string resource, so they must keep the same length and
 * order. A tap reports the title resource id of that position to a ToolbarClickListener. setActive
 * records active tools by their resolved title text, and binding picks the highlighted icon for
 * any position whose title is in that set.
 */
package com.jallenia.huazhi.editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jallenia.huazhi.R;

import java.util.HashSet;
import java.util.Set;

public class ToolbarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ToolbarClickListener clickListener;
    private LayoutInflater inflater;

    /**
     * The item count comes from this array.
     */
    private int[] normalIcons = {R.drawable.bold, R.drawable.head, R.drawable.quote,
        R.drawable.insert_link, R.drawable.clear_style, R.drawable.center, R.drawable.separat,
        R.drawable.ol, R.drawable.ul, R.drawable.insert_image,
        R.drawable.insert_video, R.drawable.undo, R.drawable.redo};

    private int[] highlightIcons = {R.drawable.bold_highlight, R.drawable.head_highlight, R.drawable.quote_highlight,
        R.drawable.insert_link_highlight, R.drawable.clear_style_highlight, R.drawable.center_highlight, R.drawable.separat_highlight,
        R.drawable.ol_highlight, R.drawable.ul_highlight, R.drawable.insert_image_highlight,
        R.drawable.insert_video_highlight, R.drawable.undo_highlight, R.drawable.redo_highlight};

    private int[] titleRes = {R.string.tv_bold, R.string.tv_head, R.string.tv_quote,
        R.string.tv_insertlink, R.string.tv_clearstyle, R.string.tv_center, R.string.tv_separator,
        R.string.tv_ol, R.string.tv_ul, R.string.tv_insertimage,
        R.string.tv_insertvideo, R.string.tv_undo, R.string.tv_redo};

    /**
     * Stores resolved title strings, not resource ids, so callers must pass the exact text that
     * getString returns.
     */
    private Set<String> activeTitles = new HashSet<>();

    public ToolbarAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_image, parent, false);
        ToolbarViewHolder holder = new ToolbarViewHolder(itemView);
        holder.icon.setOnClickListener(v -> onItemClick(holder, v));
        return holder;
    }

    /**
     * Reads the holder's position at click time rather than at bind, so it reflects later moves.
     */
    private void onItemClick(ToolbarViewHolder holder, View v) {
        int position = holder.getAdapterPosition();
        if (clickListener != null) {
            clickListener.onClick(titleRes[position]);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ToolbarViewHolder toolbarViewHolder = ((ToolbarViewHolder) holder);
        String title = context.getString(titleRes[position]);
        // The icon is decoded from its resource again on every bind.
        if (!activeTitles.isEmpty() && activeTitles.contains(title)) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), highlightIcons[position]);
            toolbarViewHolder.icon.setImageBitmap(bitmap);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), normalIcons[position]);
            toolbarViewHolder.icon.setImageBitmap(bitmap);
        }
    }

    /**
     * Adding an existing title changes nothing. An unknown title is still stored but refreshes no
     * item; a match refreshes only that one position.
     */
    public void setActive(String title, boolean active) {
        if (active) {
            activeTitles.add(title);
        } else {
            activeTitles.remove(title);
        }
        int index = indexOfTitle(title);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    /**
     * Returns -1 for a null or empty title, otherwise the first position whose resolved title
     * equals it.
     */
    private int indexOfTitle(String title) {
        if (title == null || title.length() == 0) {
            return -1;
        }
        for (int i = 0; i < titleRes.length; i++) {
            if (title.equals(context.getString( titleRes[i]))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return normalIcons == null ? 0 : normalIcons.length;
    }

    class ToolbarViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public ToolbarViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.edit_image);
        }
    }

    public void setClickListener(ToolbarClickListener listener) {
        clickListener = listener;
    }

    /**
     * Receives the string resource id of the tapped tool's title.
     */
    public interface ToolbarClickListener {
        void onClick(int titleId);
    }
}
