/*
 * Lists reference articles and controls a floating audio panel for whatever AudioController is
 * playing. loadReferences fetches articles once, moves pinned ones into a single ReferenceTopList
 * header, and fills the list that the adapter already holds, so the header is always the first
 * row. The audio panel is refreshed on resume and on each PlayStateEvent; refreshAudioPanel
 * decides visibility and updateMusicAnimation sets the spinning icon and may hide the panel again.
 * Time spent on screen is measured from onResume to onPause and reported to analytics.
 */
package com.midenia.choiassociatedpress.consult.reference;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.audio.AudioController;
import com.midenia.choiassociatedpress.audio.AudioItem;
import com.midenia.choiassociatedpress.audio.AudioState;
import com.midenia.choiassociatedpress.audio.IdleState;
import com.midenia.choiassociatedpress.audio.InitializedState;
import com.midenia.choiassociatedpress.audio.InterruptedState;
import com.midenia.choiassociatedpress.audio.PausedState;
import com.midenia.choiassociatedpress.audio.PlayingState;
import com.midenia.choiassociatedpress.audio.StartingState;
import com.midenia.choiassociatedpress.audio.StoppedState;
import com.midenia.choiassociatedpress.audio.event.PlayStateEvent;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.StringUtils2;
import com.midenia.choiassociatedpress.consult.ConsultApi;
import com.midenia.choiassociatedpress.consult.ConsultDeepnessActivity;
import com.midenia.choiassociatedpress.consult.event.PauseAudioEvent;
import com.midenia.choiassociatedpress.consult.event.ReferenceRedEvent;
import com.midenia.choiassociatedpress.consult.model.ReferenceArticle;
import com.midenia.choiassociatedpress.consult.model.ReferenceTopList;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.main.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.util.SharedPrefs;

public class ReferenceActivity extends BaseActivity {


    private TextView titleView;
    /**
     * The same list instance is passed to the adapter, so anything added here shows up after
     * notifyDataSetChanged.
     */
    private List<ReferenceItem> items;
    /**
     * The one header row; it collects every article whose is_top is 1.
     */
    private ReferenceTopList header;

    private RelativeLayout audioPanel;
    private ImageView playStateIcon;
    private ImageView musicIcon;
    private ReferenceAdapter adapter;

    private final int pageMode = 1;
    private AudioItem currentAudio;
    /**
     * Preference file whose article_audio_id entry is cleared whenever the panel closes or is
     * found inactive.
     */
    private SharedPrefs cache;

    /**
     * Set in each onResume and read in onPause to time the visit.
     */
    private Date startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);
        cache = new SharedPrefs(this, "key_detailswebview");
        // Both must exist before initViews, because the adapter keeps the items reference, and
        // before loadReferences, whose callback fills them.
        items = this.items == null ? new ArrayList<>() : this.items;
        header = this.header == null ? new ReferenceTopList() : this.header;

        initViews();
        EventBus.getDefault().register(this);

        loadReferences();
    }

    /**
     * Each successful response appends a header plus articles, so this runs once, from onCreate.
     * The response list itself is changed: pinned articles are removed from it.
     */
    private void loadReferences() {
        ConsultApi.getExclusiveColumnListV3((RequestCallback) new ListCallback<ReferenceArticle>() {
            @Override
            public void onSuccess(@NonNull ArrayList<ReferenceArticle> data) {
                if (items == null || header == null) {
                    return;
                }
                // Pinned articles go into the header, the rest stay in the list
                Iterator<ReferenceArticle> itr = data.iterator();
                // Example: for data [A top=1, B top=0, C top=1], header.topList gains A and C,
                // data is left as [B], and items becomes [header, B]. The header is added even
                // when nothing is pinned.
                while (itr.hasNext()) {
                    ReferenceArticle article = itr.next();
                    if (article.is_top == 1) {
                        header.topList.add(article);
                        itr.remove();
                    }
                }
                items.add(header);
                items.addAll(data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews() {

        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        audioPanel = findViewById(R.id.exclusive_morning_paper_layout);
        // Hidden at start; refreshAudioPanel treats "not already visible" as a reason to keep it
        // hidden when no audio is active.
        audioPanel.setVisibility(View.GONE);
        findViewById(R.id.exclusive_morning_paper_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAudioPanel();
                    }
                });
        musicIcon = findViewById(R.id.exclusive_morning_paper_music);
        playStateIcon = findViewById(R.id.exclusive_morning_paper_state);
        titleView = findViewById(R.id.exclusive_morning_paper_title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAudioTitleClick();
            }
        });
        findViewById(R.id.exclusive_morning_paper_state_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAudioPlayback();
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.recyclerview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ReferenceAdapter(items);
        mRecyclerView.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // refreshAudioPanel runs first, so updateMusicAnimation can still hide the panel for idle,
        // starting or stopped states.
        refreshAudioPanel(false);
        updateMusicAnimation();
        startTime = new Date();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Example: resumed 42 seconds ago gives "42s" in the event parameters.
        long mss = DateUtils2.diffSeconds(startTime, new Date());
        Map<String, Object> params = new HashMap<>();
        params.put("title", "内参");
        params.put("time", mss + "s");
        AnalyticsTracker.trackEventObject(this, "internal_reference", params);
    }

    /**
     * Only the playing state spins the icon. Paused, interrupted and initialized stop it but keep
     * the panel, and every other state also hides the panel. clearAnimation runs first so a
     * rotation is never started on top of one already running.
     */
    private void updateMusicAnimation() {
        AudioController audioController = AudioController.getInstance();
        final AudioState audioState = audioController.getState();
        if (audioState == PlayingState.getInstance()) {
            musicIcon.clearAnimation();
            startRotation(musicIcon);
        } else if (audioState == PausedState.getInstance() || audioState == InterruptedState.getInstance() || audioState == InitializedState.getInstance()) {
            musicIcon.clearAnimation();
        } else {
            musicIcon.clearAnimation();
            audioPanel.setVisibility(View.GONE);
        }
    }

    private void startRotation(ImageView view) {
        Animation rotation = AnimationUtils.loadAnimation(this, R.anim.image_rotate_anim);
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ReferenceRedEvent event) {
        Log.i("ReferenceActivity", "onEventMainThread: ReferenceRedEvent");
        if (items != null && items.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Sets the play or stop icon from the state, then either hides the panel and clears the cached
     * audio id, or shows the panel with the current item's album as its title.
     */
    private void refreshAudioPanel(boolean shouldAutoPlay) {

        AudioController audioController = AudioController.getInstance();
        AudioState audioState = audioController.getState();

        // "isPlaying" here means active: true for every state except idle, initialized, starting
        // and stopped, so paused and interrupted count.
        boolean isPlaying = audioState != IdleState.getInstance()
                && audioState != InitializedState.getInstance()
                && audioState != StartingState.getInstance()
                && audioState != StoppedState.getInstance();

        boolean shouldShowPanel = audioPanel.getVisibility() == View.VISIBLE;

        if (audioState == PlayingState.getInstance()) {
            playStateIcon.setImageResource(R.drawable.exclusive_morning_paper_stop);
        } else {
            playStateIcon.setImageResource(R.drawable.exclusive_morning_paper_play);
        }

        // Example with shouldAutoPlay false, as in every call here: initialized with the panel
        // hidden gives hidden, and cache cleared; initialized with the panel visible keeps it
        // shown; paused shows it whatever its visibility.
        if (!isPlaying && (shouldAutoPlay || !shouldShowPanel)) {
            audioPanel.setVisibility(View.GONE);
            clearAudioCache();
        } else {
            // The title shown is the item's album; artist is used as the schema and title as the
            // article id elsewhere in this class.
            currentAudio = audioController.getCurrentItem();
            Log.d("consultEx", "refreshAudioPlayPanelView schema=" + currentAudio.artist + ",title=" + currentAudio.album + ",articleId=" + currentAudio.title);
            titleView.setText(currentAudio.album);
            audioPanel.setVisibility(View.VISIBLE);
        }
    }

    private void toggleAudioPlayback() {
        AudioController audioController = AudioController.getInstance();
        AudioState audioState = audioController.getState();

        // Initialized starts, playing pauses, and interrupted or paused resume; any other state is
        // ignored, and the icons are left unchanged.
        if (audioState == InitializedState.getInstance()) {
            audioController.start();
            startRotation(musicIcon);
            playStateIcon.setImageResource(R.drawable.exclusive_morning_paper_stop);
        } else if (audioState == PlayingState.getInstance()) {
            audioController.pause();
            musicIcon.clearAnimation();
            playStateIcon.setImageResource(R.drawable.exclusive_morning_paper_play);
        } else if (audioState == InterruptedState.getInstance() || audioState == PausedState.getInstance()) {
            audioController.resume();
            startRotation(musicIcon);
            playStateIcon.setImageResource(R.drawable.exclusive_morning_paper_stop);
        }
    }

    /**
     * Stopping goes through AudioController, so the resulting PlayStateEvent also reaches this
     * activity.
     */
    private void closeAudioPanel() {
        AudioController audioController = AudioController.getInstance();
        audioController.stop();
        audioPanel.setVisibility(View.GONE);
        clearAudioCache();
    }

    /**
     * Prefers an article_id found inside the schema held in artist; otherwise falls back to title
     * as the article id. If currentAudio is null, nothing happens.
     */
    private void onAudioTitleClick() {
        if (currentAudio != null) {
            String schema = currentAudio.artist;
            if(StringUtils2.isNotBlank(schema) && currentAudio.artist.contains("article_id")){
                openArticleFromSchema(currentAudio.artist);
            }else if (StringUtils2.isNotBlank(currentAudio.title)) {
                openArticle(currentAudio.title, currentAudio.artist);
            }
        }
    }

    private void clearAudioCache() {
        cache.putString("article_audio_id", null);
    }

    /**
     * Example: a schema containing "article_id=123&x=1" yields "123". "article_id=" with no digits
     * yields an empty group, which openArticle ignores as blank.
     */
    private void openArticleFromSchema(String schema) {
        Pattern pattern = Pattern.compile("(article_id=)([0-9]*)");
        Matcher matcher = pattern.matcher(schema);
        if (matcher.find()) {
            String articleId = matcher.group(2);
            Log.d("consultEx", "dealAudioInfoSchema articleId=" + articleId);
            openArticle(articleId, currentAudio.artist);
        }
    }

    /**
     * Blank ids open nothing. The extras mark the source as internal_reference with params_type
     * "2" and pass the schema along.
     */
    private void openArticle(String articleId, String schema) {
        if (StringUtils2.isBlank(articleId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("article_id", articleId);
        bundle.putString("params_type", "2");
        bundle.putString("source", "internal_reference");
        bundle.putString("schema", schema);


        Intent intent = new Intent(this, ConsultDeepnessActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Pauses only while playing. The play icon is chosen by theme here, unlike the fixed icon in
     * toggleAudioPlayback.
     */
    public void onEventMainThread(PauseAudioEvent event) {
        AudioController audioController = AudioController.getInstance();
        AudioState playState = audioController.getState();
        if (playState == PlayingState.getInstance()) {
            audioController.pause();
            musicIcon.clearAnimation();
            playStateIcon.setImageResource(CommonUtils.selectByThemeInt(R.drawable.exclusive_morning_paper_play, R.drawable.exclusive_morning_paper_play_white));
        }
    }

    /**
     * Every controller state change re-runs the same refresh as onResume.
     */
    public void onEventMainThread(PlayStateEvent event) {
        refreshAudioPanel(false);
        updateMusicAnimation();
    }

}
