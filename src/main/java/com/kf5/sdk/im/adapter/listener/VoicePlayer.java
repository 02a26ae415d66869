/*
 * Process-wide singleton wrapping one lazily created MediaPlayer on the music stream. startPlay
 * resets the player and prepares the new source asynchronously, and playback starts in onPrepared,
 * so calling startPlay again replaces whatever was playing. release frees the player and clears
 * the field, and the next startPlay builds a fresh one.
 */
package com.kf5.sdk.im.adapter.listener;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 类的描述.播发器
 *
 */
public class VoicePlayer implements MediaPlayer.OnPreparedListener {

    private static VoicePlayer instance;

    private MediaPlayer mediaPlayer;

    private VoicePlayer(){}

    public static VoicePlayer getInstance(){
        // The lock is only taken while the instance is still null, and null is checked again
        // inside it.
        if(instance==null){
            synchronized (VoicePlayer.class){
                if(instance==null){
                    instance=new VoicePlayer();
                }
            }
        }
        return instance;
    }

    public void startPlay(String path){
        // The player is built once and kept until release; this object registers itself as the
        // prepared listener.
        if(mediaPlayer==null){
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
        }
        try {
            // reset returns the player to the idle state that setDataSource requires, whether it
            // was playing, prepared or in error.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // Preparing asynchronously keeps network sources from blocking the caller; playback
            // begins in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    public void release(){
        try {
            if(mediaPlayer!=null){
                // stop() is refused by a player that never played, e.g. after a failed prepare;
                // release() frees it in any state.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // Clearing the field makes the next startPlay create a new player.
                mediaPlayer=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause(){
        try {
            if(mediaPlayer!=null){
                // Errors from pausing are printed and ignored.
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
