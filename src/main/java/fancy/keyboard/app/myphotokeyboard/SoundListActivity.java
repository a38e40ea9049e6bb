/*
 * Shows a grid of keypress sounds, plays the tapped one as a preview and stores its grid position
 * as the selected sound. onCreate builds the SoundPool, AudioManager and preference editor before
 * wiring the grid, because the item listener uses all three. Each tap writes the position to
 * Utils.selectedSountID and to the theme preferences, then redraws the grid. onDestroy releases
 * the pool.
 */
package fancy.keyboard.app.myphotokeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.splunk.mint.Mint;

import fancy.keyboard.app.myphotokeyboard.adapter.SoundAdapter;

public class SoundListActivity extends Activity {
    ImageButton back;
    GridView soundGrid;
    SoundAdapter soundadp;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;
    private SoundPool spool;
    private int soundID, streamID;
    AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sound_list);
        Mint.initAndStartSession(this.getApplication(), getString(R.string.bugseance_id));
        prefs = getSharedPreferences(Utils.THEME_PREFS, Context.MODE_PRIVATE);
        edit = prefs.edit();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The pool allows up to 10 streams at once on the music stream, the same stream
        // setVolumeControlStream picks above, so the hardware volume keys change the preview
        // loudness while this screen is shown.
        spool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // This must run after spool, edit and audioManager are assigned, since the grid listener
        // set up inside it reads them on every tap.
        FindViewByIDS();
        back = (ImageButton) findViewById(R.id.BackButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        spool.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not just pop this activity: it starts StartActivity and then finishes this
        // one.
        startActivity(new Intent(getApplicationContext(), StartActivity.class));
        finish();
    }

    private void FindViewByIDS() {

        soundGrid = (GridView) findViewById(R.id.soundGrid);
        soundadp = new SoundAdapter(getApplicationContext(), Utils.soundList);
        soundGrid.setAdapter(soundadp);
        soundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() { // CLICK LISTNER FOR SOUNDS LIST
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1) {       // a custom sound from the list
                    // Stops the preview from the previous tap so that two previews never overlap.
                    spool.stop(streamID);

                    // Every tap loads the sample again and stores its new ID in soundID. Playback
                    // has to wait for the load-complete callback, because a sample cannot be
                    // played before it has loaded.
                    soundID = spool.load(SoundListActivity.this, Utils.soundList[position], 1);

                    // The listener is replaced on every tap. It plays the soundID field, not
                    // sampleId, so after quick taps the callback plays the most recently requested
                    // sample.
                    spool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            streamID = spool.play(soundID, 1.0f, 1.0f, 1, 0, 1.0f);
                        }
                    });

                } else {
                    // first entry uses the system key click
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 1.0f);
                }


                // Position 0 stands for the system key click and positions 1 and up index
                // Utils.soundList, so the stored int covers both kinds of sound.
                Utils.selectedSountID = position;
                edit.putInt("selectedSountID", Utils.selectedSountID);
                if (Utils.isUpHoneycomb)    // apply() is only available from Honeycomb on, otherwise commit
                    edit.apply();
                else
                    edit.commit();
                // Redraws the grid so that its items are drawn again after the selected index
                // changes.
                soundadp.notifyDataSetChanged();
            }
        });
    }
}
