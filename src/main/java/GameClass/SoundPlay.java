/*
 * A single shared SoundPool wrapper. initSounds must receive a Context before LoadAllSound, and
 * LoadAllSound must run before any sound is played. The named int fields hold the sample ids
 * returned by load. The _loop fields hold the stream ids of looping playback, which StopSound
 * needs to stop them. PlaySound skips effects when they are switched off, but bg and logo always
 * play, and bg and slot loop until stopped.
 */
package GameClass;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quavezo.dummyhero.R;

public class SoundPlay{

    /**
     * The maximum number of streams the pool plays at the same time.
     */
    private byte channels = 16;
    private Context mContext;
    private SoundPool mSoundPool;
    private AudioManager mAudioManager;
    /**
     * Created when the class loads. It holds no context until initSounds is called.
     */
    private static SoundPlay instance = new SoundPlay();

    public int bg;               public int bg_loop;
    public int timeout;        public int timeout_loop;
    public int slot;        public int slot_loop;
    public int click;          public int click_loop;
    public int born;          public int born_loop;
    public int discard;          public int discard_loop;
    public int getcard;          public int getcard_loop;
    public int onplay;          public int onplay_loop;
    public int win;          public int win_loop;
    public int card;          public int card_loop;
    public int logo;          public int logo_loop;

    public void initSounds(Context context){

        mContext = context;
        mSoundPool = new SoundPool(channels,AudioManager.STREAM_MUSIC,0);
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    }
    public static SoundPlay getInstance()
    {
        return instance;
    }
    public void LoadAllSound()
    {
        // SoundPool.load returns a sample id at once while decoding continues in the background.
        logo = mSoundPool.load(mContext,R.raw.slapcomlogo,1);
        bg = mSoundPool.load(mContext,R.raw.bgnew,1);
        timeout = mSoundPool.load(mContext,R.raw.timeout,1);
        click = mSoundPool.load(mContext,R.raw.click,1);
        born = mSoundPool.load(mContext,R.raw.born,1);
        discard = mSoundPool.load(mContext,R.raw.discard,1);
        getcard = mSoundPool.load(mContext,R.raw.getcard,1);
        onplay = mSoundPool.load(mContext,R.raw.onplay,1);
        win = mSoundPool.load(mContext,R.raw.win,1);
        card = mSoundPool.load(mContext,R.raw.card,1);
        slot = mSoundPool.load(mContext,R.raw.slot,1);
    }
    public void PlaySound(int soundid,float duration)
    {
        GameData obj = GameData.getInstance();
        // bg and logo bypass the sound-effect setting. Every other id plays only when
        // isSoundEffect is true.
        if(obj.isSoundEffect || soundid == bg || soundid==logo)
        {
            if(soundid == bg)
            {
                // The returned stream id is kept so that StopSound(bg) can stop this looping
                // stream.
                bg_loop = playLoopedSound(soundid);
            }
            else if(soundid == slot)
            {
                slot_loop = playLoopedSound(soundid);
            }
            else
            {
                playSound(soundid);
            }
        }

    }
    /**
     * Starts the looping bg when isSound is on and stops it otherwise. It does nothing while
     * loop_name is "showlogo".
     */
    public void StopPlayBGSound()
    {
        GameData obj = GameData.getInstance();
        if(!obj.loop_name.equals("showlogo"))
        {
            if(obj.isSound)
            {
                PlaySound(bg, 0.5f);
            }
            else
            {
                StopSound(bg);
            }
        }
    }
    public void StopAllSound()
    {
        StopSound(bg);
        StopSound(timeout);
        StopSound(slot);
        StopSound(click);
        StopSound(born);
        StopSound(discard);
        StopSound(getcard);
        StopSound(onplay);
        StopSound(win);
        StopSound(card);
    }
    /**
     * Sample ids for bg, slot and timeout are mapped to their stored stream ids. Any other value
     * is passed straight to stop.
     */
    public void StopSound(int soundid)
    {
        if(soundid == bg)
        {
            mSoundPool.stop(bg_loop);
        }
        else if(soundid == slot){
            mSoundPool.stop(slot_loop);
        }
        else if(soundid == timeout)
        {
            mSoundPool.stop(timeout_loop);
        }
        else
        {
            mSoundPool.stop(soundid);
        }
    }

    private int playLoopedSound(int id){

        // The music stream's current volume as a fraction of its maximum. For example, 9 of 15
        // gives 0.6 on both channels.
        float volume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float)mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return mSoundPool.play(id, volume, volume, 1 /*priority*/, -1 /*loop forever*/, 1.0F /*rate*/);
    }

    private void playSound(int id) {

        float volume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                / (float)mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mSoundPool.play(id, volume, volume, 1 /*priority*/, 0 /* no loop */, 1.0F /*rate*/);
    }

    private void pause(int id) {
        mSoundPool.pause(id);
    }

    private void resume(int id) {
        mSoundPool.resume(id);
    }

    /**
     * Sets the pool to null, so a second call does nothing. After this call no sound may be
     * loaded, played or stopped.
     */
    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    public boolean IsPlaySound(int soundid)
    {
        return true;
    }
}
