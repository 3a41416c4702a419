/*
 * Binds a list of emoticons to grid item views and picks the image source by event type. Image
 * entries read a first GIF frame held in a cache keyed by icon URI, text entries load through
 * ImageLoader, and the rest resolve a drawable resource by name. The cache is filled once by
 * loadBitmaps, which the constructor posts to the main thread, and recycleBitmaps empties it.
 * setItemSize must run before item views are created for its sizes to apply, and taps go to the
 * listener given to setListener.
 */
package app.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import adapter.BaseItemAdapter;
import recycler.ViewHolder;
import app.core.AppContext;
import app.emoticon.callback.EmoticonViewCallback;
import app.emoticon.model.Emoticon;
import com.jallenia.huazhi.R;
import image.ImageLoader;

import com.jallenia.utils.LogUtils;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class EmoticonAdapter extends BaseItemAdapter<Emoticon>{

	private int itemHeight = 0;
	private int itemWidth = 0;
	EmoticonViewCallback listener;
	private ArrayMap<String,Bitmap> bitmapCache;

    /**
     * Only the first entry decides whether a cache is built, so data must hold at least one item;
     * a list that starts with a non-image entry leaves bitmapCache null.
     */
    public EmoticonAdapter(Context context, List<Emoticon> data) {
        super(context, R.layout.item_emoticon, data);
        if(data.get(0).getEventType() == Emoticon.TYPE_IMAGE){
            bitmapCache = new ArrayMap<>(data.size());
            // Loading is posted rather than run here, so bitmaps can arrive after the first binds;
            // until then an image item shows no bitmap.
            AppContext.getInstance().runOnMainThread(() -> loadBitmaps(data));
        }
    }

    private void loadBitmaps(List<Emoticon> data) {
        int size = data.size();
        for (int i = 0; i < size; i++) {
            Emoticon emoticon = data.get(i);

            if(emoticon.getEventType() == Emoticon.TYPE_IMAGE){
                try {
                    // The display URI is used as a drawable resource name; a name with no resource
                    // gives id 0, and the entry ends up with no cached bitmap.
                    int resId = AppContext.getInstance().getResources2().getIdentifier(emoticon.getDisplayIconUri(),
                            "drawable", AppContext.getInstance().getPackageName());
                    GifDrawable gifDrawable = GifDrawable.createFromResource(AppContext.getInstance().getResources2(), resId);
                    if (gifDrawable != null) {
                        Bitmap gif = gifDrawable.getCurrentFrame();
                        // The frame is stored under getIconUri, the same key convert reads, while
                        // the resource was found by the display URI.
                        bitmapCache.put(emoticon.getIconUri(), gif);
                        gifDrawable.recycle();
                    }
                } catch (Throwable e) {
                    if (LogUtils.isDebugEnabled()) {
                        LogUtils.logError(EmoticonAdapter.class.getSimpleName(), e);
                    }
                }
            }
        }
    }

    @Override
	public void onItemViewCreated(ViewHolder holder, View convertView) {
		super.onItemViewCreated(holder, convertView);
		// The cast assumes the item sits in an AbsListView such as a grid; the height comes from
		// setItemSize and stays 0 before it.
		AbsListView.LayoutParams itemParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
		itemParams.width = AbsListView.LayoutParams.MATCH_PARENT;
		itemParams.height = itemHeight;
		
		// The face image is a square with itemWidth on each side, centred horizontally in the
		// item's RelativeLayout.
		RelativeLayout.LayoutParams giffIvParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
			giffIvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		convertView.findViewById(R.id.item_iv_face).setLayoutParams(giffIvParams);
	}
	
    @Override
    protected void convert(ViewHolder holder, Emoticon emoticon, int position) {
        if (emoticon == null) return;

        ImageView imageView = holder.getView(R.id.item_iv_face);
        if (emoticon.getEventType() == Emoticon.TYPE_EMOJI) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (emoticon.getEventType() != Emoticon.TYPE_TEXT) {
            if(emoticon.getEventType() == Emoticon.TYPE_IMAGE){
                holder.setVisibility(R.id.face_name_tv,View.VISIBLE);
                holder.setText(R.id.face_name_tv,emoticon.getContentName());
                // Returns null until loadBitmaps has stored this key, or after recycleBitmaps,
                // which leaves the image empty.
                imageView.setImageBitmap(bitmapCache.get(emoticon.getIconUri()));
            }else{
                imageView.setImageResource(AppContext.getInstance().getResources2().getIdentifier(emoticon.getDisplayIconUri(), "drawable", AppContext.getInstance().getPackageName()));
            }
        } else {
            ImageLoader.getInstance().displayImage(emoticon.getDisplayIconUri(), imageView);
        }
        // The listener is reset on each bind so a reused view reports the emoticon it currently
        // shows.
        holder.getItemView().setOnClickListener(view -> onFaceClick(emoticon, view));
    }
	    
    private void onFaceClick(Emoticon emoticon, View convertView) {
		if(listener != null) {
			ImageView imageView = (ImageView) convertView.findViewById(R.id.item_iv_face);
			listener.displayIcon(imageView, emoticon);
		}
	}
	
	/**
	 * The face is narrower than the cell by nDispCount: for height 120 and nDispCount 20,
	 * itemWidth is 100.
	 */
	public void setItemSize(int imgHeight, int nDispCount) {
		itemHeight = imgHeight;
		itemWidth = itemHeight - nDispCount;
		notifyDataSetChanged();
	}
	
	public void setListener(EmoticonViewCallback listener) {
		this.listener = listener;
	}

	/**
	 * Recycled bitmaps must not be shown again; clearing the map makes later binds get null
	 * instead of a recycled bitmap.
	 */
	public void recycleBitmaps(){
        if(bitmapCache == null) return;

	    int size = bitmapCache.size();
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = bitmapCache.valueAt(i);
            if(bitmap != null){
                bitmap.recycle();
            }
        }
        bitmapCache.clear();
    }
}
