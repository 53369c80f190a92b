/*
 * Builds one pager page from the arguments in its Bundle. It sets the title and caption text, and
 * sets caption visibility. The photo comes either from the shared ImageCache or from an
 * ImageLoadTask it starts. The captions flag lives in the arguments, which the fragment manager
 * keeps across recreation. setCaptionsShown therefore writes the flag there first and updates the
 * view only if one exists. onCreateView reads the flag back and applies it without a fade.
 */
package com.mivorio.dev678369.app868136;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    /**
     * Passed in by newInstance outside the Bundle, since a drawable cache cannot be stored in
     * arguments.
     */
    private ImageCache imageCache;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsShown, ImageCache imageCache) {
        final Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));

        // A page that the activity's recreation restored was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        final String path = args.getString(ASSET_PATH);
        final ImageView photo = view.findViewById(R.id.photo);
        // The tag is set first, so a load that finishes later still finds the view waiting for
        // this path.
        photo.setTag(path);
        final BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit the tag is cleared, so no load for this path applies its drawable to
            // the view afterwards.
            photo.setTag(null);
        }
        // A long-press on the photo opens the activity's context menu.
        registerForContextMenu(photo);

        // A page built, or rebuilt, after a toggle shows the current flag at once, without a fade.
        showCaptions(view, args.getBoolean(CAPTIONS_SHOWN), false);
        return view;
    }

    public void setCaptionsShown(boolean shown, boolean animate) {
        // The flag is stored before the view check. A page whose view does not exist yet, or is
        // rebuilt later, still picks up the setting in onCreateView.
        getArguments().putBoolean(CAPTIONS_SHOWN, shown);
        if (getView() != null) {
            showCaptions(getView(), shown, animate);
        }
    }

    private static void showCaptions(View page, boolean shown, boolean animate) {
        // Title and caption always change together.
        for (int id : new int[] { R.id.title, R.id.caption }) {
            final View view = page.findViewById(id);
            if (animate) {
                // A view with a running animation is drawn even when hidden, so the fade shows.
                final AlphaAnimation fade = shown ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                // The fade runs for 250 ms. The visibility below is set straight after the fade
                // starts.
                fade.setDuration(250);
                view.startAnimation(fade);
            }
            // INVISIBLE rather than GONE keeps the views' space, so the photo's layout does not
            // shift when captions toggle.
            view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
