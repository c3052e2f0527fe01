/*
 * One page of the photo viewer. newInstance puts the asset path, title and caption in the
 * arguments, and sets the caption state and the shared CaptionHelper directly on the fragment.
 * onCreateView fills in the texts, applies the caption state at once and loads the photo from the
 * app's assets with Glide. The viewer calls showCaption to change the state. The state survives
 * recreation through the saved instance state.
 */
package com.mivorio.dev623844.app645645;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, loaded with Glide, and a caption panel with the
 * photo's title and caption. A long press on the photo opens the viewer's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys for the arguments and for the saved state.
     */
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String STATE_CAPTION_SHOWN = "captionShown";

    /**
     * Not kept in the arguments, so a recreated page starts without it and onCreate has to fetch
     * it.
     */
    private CaptionHelper captionHelper;
    private boolean captionShown;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsShown, CaptionHelper captionHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        // These fields are not in the arguments. A page the system recreates gets only its
        // arguments back, which is why onCreate restores both fields.
        fragment.captionShown = captionsShown;
        fragment.captionHelper = captionHelper;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the pager restores after recreation comes back without newInstance.
        if (captionHelper == null) {
            captionHelper = CaptionHelper.getInstance(getActivity());
        }
        if (savedInstanceState != null) {
            // Falls back to the current field when the key is missing.
            captionShown = savedInstanceState.getBoolean(STATE_CAPTION_SHOWN, captionShown);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.captionPanel);
        // No animation here, so a page entering the pager already shows its caption state without
        // a fade.
        captionHelper.showCaption(captionPanel, captionShown, false);

        ImageView photo = view.findViewById(R.id.photo);
        // A long press on the photo then builds the host activity's context menu.
        registerForContextMenu(photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a later showCaption only records the state and does not touch a detached
        // view.
        captionPanel = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated page restores it in onCreate.
        outState.putBoolean(STATE_CAPTION_SHOWN, captionShown);
    }

    /**
     * May be called before the page has a view; the view then starts in this state.
     */
    public void showCaption(boolean show, boolean animate) {
        // Recorded first, so a page without a view yet picks the state up in onCreateView.
        captionShown = show;
        if (captionPanel != null) {
            captionHelper.showCaption(captionPanel, show, animate);
        }
    }
}
