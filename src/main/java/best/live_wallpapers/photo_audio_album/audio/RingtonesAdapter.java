/*
 * Shows each bundled track under assets/ringtone/ as a row titled with its file name minus the
 * extension, plus a play/pause button. All previews share the MediaPlayer handed in by the caller;
 * the adapter resets it but never releases it. playingPosition records the row that is playing (-1
 * for none) and decides which icon each row shows. play, stopAllPlaying and the player's
 * completion callback all end with notifyDataSetChanged, so the icons follow that state.
 */
package best.live_wallpapers.photo_audio_album.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import best.live_wallpapers.photo_audio_album.R;

import java.io.IOException;
import java.util.List;

/**
 * The bundled tracks (assets/ringtone/) as list rows, each with a play button that previews the
 * track on the screen's one player; starting one preview ends the one before.
 */
public class RingtonesAdapter extends BaseAdapter {
    private final List<Ringtone> ringtones;
    private final MediaPlayer mediaPlayer;
    private final Context context;
    private int playingPosition = -1;

    public RingtonesAdapter(List<Ringtone> ringtones, MediaPlayer mediaPlayer, Context context) {
        this.ringtones = ringtones;
        this.mediaPlayer = mediaPlayer;
        this.context = context;
        // When a preview plays to its end, the row's icon goes back to play without a tap.
        mediaPlayer.setOnCompletionListener(mp -> stopAllPlaying());
    }

    @Override
    public int getCount() {
        return ringtones.size();
    }

    @Override
    public Object getItem(int position) {
        return ringtones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the title, icon and click listener are set again on every call,
        // not only when a row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ringtone_list_row, parent, false);
        }
        String name = ringtones.get(position).getAudioFilename();
        int dot = name.lastIndexOf('.');
        ((TextView) convertView.findViewById(R.id.ringtone_title)).setText(dot > 0 ? name.substring(0, dot) : name);
        ImageView playButton = convertView.findViewById(R.id.play_button);
        playButton.setImageResource(position == playingPosition ? R.drawable.imagesbuttonpause : R.drawable.imagesbuttonplay);
        // The button takes its own taps, so a tap on the rest of the row still picks the track.
        playButton.setFocusable(false);
        playButton.setOnClickListener(v -> {
            if (position == playingPosition) {
                stopAllPlaying();
            } else {
                play(position);
            }
        });
        return convertView;
    }

    private void play(int position) {
        // reset returns the player to idle from any state, so it can take a new source whether or
        // not another track was playing.
        mediaPlayer.reset();
        // The track is read in place from the APK through a file descriptor with its offset and
        // length. openFd fails with an IOException for an asset stored compressed, and that
        // failure lands in the catch.
        try (AssetFileDescriptor afd = context.getAssets().openFd("ringtone/" + ringtones.get(position).getAudioFilename())) {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
            playingPosition = position;
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // A failed start leaves no row marked as playing.
            playingPosition = -1;
        }
        notifyDataSetChanged();
    }

    /** Ends any preview and shows every row's play button again. */
    public void stopAllPlaying() {
        if (playingPosition != -1) {
            mediaPlayer.reset();
            playingPosition = -1;
        }
        notifyDataSetChanged();
    }
}
