package com.mm.android.mediaplaymodule.cover;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.AbstractDispatcher;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mediaplaymodule.R;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Supplies the cover of each window of a play screen's LCVideoView (one CoverViewHolder per window
 * id) and changes a window's cover on the screen's request. Requests for a window without a cover
 * yet are ignored.
 */
public class PlaybackPresenter extends AbstractDispatcher {
    protected final LCVideoView videoView;
    protected final CoverViewHolder.CoverActionListener actionListener;
    protected final SparseArray<CoverViewHolder> coverHolders = new SparseArray<>();

    public PlaybackPresenter(LCVideoView videoView, CoverViewHolder.CoverActionListener actionListener) {
        this.videoView = videoView;
        this.actionListener = actionListener;
    }

    @Override
    public View getCoverView(int winId, View convertView, ViewGroup parent) {
        View coverView = convertView;
        if (coverView == null) {
            coverView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_play_cover_view_layout, parent, false);
            CoverViewHolder holder = new CoverViewHolder(coverView, winId);
            holder.setActionListener(actionListener);
            holder.setPlayer(videoView);
            coverView.setTag(holder);
            coverHolders.put(winId, holder);
        }
        return coverView;
    }

    protected CoverViewHolder getHolder(int winId) {
        return coverHolders.get(winId);
    }

    /** Loads the cover image at url over the window (decrypted with the window's key). */
    public void setCoverUrl(int winId, String url) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.loadCover(url);
        }
    }

    /** url null shows the drawable resId instead (0: keep the current image). */
    public void showCover(int winId, String url, int resId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            if (url != null) {
                holder.loadCover(url);
            } else if (resId != 0) {
                holder.showCover(resId);
            } else {
                holder.showRoot();
            }
        }
    }

    public void setDefaultCover(int winId, int resId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showCover(resId);
        }
    }

    public void setCoverResource(int winId, int resId) {
        setDefaultCover(winId, resId);
    }

    public void setOffline(int winId) {
        showOfflineCover(winId);
    }

    public void showOfflineCover(int winId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showOffline(true);
        }
    }

    /** The window needs the video password: the lock icon asks for it. */
    public void setEncrypted(int winId) {
        showEncryptCover(winId);
    }

    public void showEncryptCover(int winId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showLockIcon();
        }
    }

    /** A playable window shows the play button. */
    public void setNormal(int winId) {
        showPlayCover(winId);
    }

    public void showPlayButton(int winId) {
        showPlayCover(winId);
    }

    public void showPlayCover(int winId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showPlayIcon();
        }
    }

    /** failed: the device refused the account, and the auth lock asks for it again. */
    public void setAuthFailed(int winId, boolean failed) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            if (failed) {
                holder.showAuthLock();
            } else {
                holder.showPlayIcon();
            }
        }
    }

    public void showNoRecordCover(int winId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showNoRecord();
        }
    }

    public void hideRecordTip(int winId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.hideRecording();
        }
    }

    /** Loads the window's cover image through decoder (e.g. to decrypt it), reporting to listener. */
    public void loadImage(int winId, String url, SimpleImageLoadingListener listener, FileImageDecoder decoder) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.loadCoverWithListener(url, listener, decoder);
        }
    }

    /** The cover could not be decrypted: the auth lock asks for the password. */
    public void onAuthClick(int winId) {
        setAuthFailed(winId, true);
    }

    /** The cover is readable: the preview button is offered. */
    public void onPreviewClick(int winId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showPreviewButton();
        }
    }

    /**
     * The window lost the stream it played (url: what it played over): the refresh button offers
     * to play it again.
     */
    public void showRefreshReplay(int winId, String url) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.showRefreshReplay();
        }
    }

    /** The live-share time left, shown on the window's cover. */
    public void showLiveShareTip(int winId, String text) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.setShareTime(text);
        }
    }

    public void hideLiveShareTip(int winId) {
        CoverViewHolder holder = getHolder(winId);
        if (holder != null) {
            holder.hideShareTime();
        }
    }
}
