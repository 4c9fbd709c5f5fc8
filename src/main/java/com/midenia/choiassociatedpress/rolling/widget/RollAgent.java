/*
 * Polls a remote service for per-article stats and passes each result to the registered observers.
 * One shared instance gathers the non-empty article ids of its observers, requests them in a
 * single call, and reschedules itself on a handler after each request while it is running and has
 * observers. Registering the first observer starts polling and removing the last one stops it. The
 * running and inFlight flags together keep a second poll chain from being posted while one is
 * still pending.
 */
package com.midenia.choiassociatedpress.rolling.widget;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.net.callback.DataCallback;
import com.midenia.choiassociatedpress.rolling.RollApi;
import com.midenia.choiassociatedpress.rolling.bean.ReadStatBean;
import com.midenia.choiassociatedpress.rolling.bean.StatsMapBean;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 描述：滚动AD，相关计数的代理
 */
public class RollAgent {

  private static final long DEFAULT_INTERVAL_MS = 5000;
  private static final RollAgent INSTANCE = new RollAgent();
  /**
   * A no-argument Handler binds to the looper of the thread that first loads this class, because
   * INSTANCE is built during class initialisation.
   */
  private Handler handler = new Handler();
  private boolean running;
  private boolean inFlight;
  /**
   * Delay between the end of one request and the start of the next, because rescheduling happens
   * in onComplete and not when the request starts.
   */
  private long intervalMs = DEFAULT_INTERVAL_MS;
  /**
   * Because this is a set, registering the same observer twice keeps one entry, and a single
   * unregister removes it.
   */
  private HashSet<RollObserver> observers = new HashSet<>();

  private Runnable requestRunnable = new Runnable() {

    @Override public void run() {
      if (!running) {
        return;
      }
      // Ids are deduplicated, so two observers on the same article send one id and both receive
      // the same bean.
      HashSet<String> set = new HashSet<>();

      for (RollObserver observer : observers) {
        if (!TextUtils.isEmpty(observer.getArticleId())) {
            set.add(observer.getArticleId());
        }
      }
        Log.d("AAAA","RollAgent requestRunnable ---------------- set.size="+set.size()+",set="+set.toString()+",observers="+observers.size());
      // With no ids to ask for, the loop keeps ticking without a request, so an observer that
      // gains an id later is picked up on a later pass.
      if (set.size() == 0) {
        handler.postDelayed(requestRunnable, intervalMs);
      } else {
        // Marks the chain as waiting on the network so that start does not post a second chain
        // while this request is pending.
        inFlight = true;
        RollApi.getRollInfo(new ArrayList<String>(set),
            new DataCallback<StatsMapBean>() {
              @Override public void onSuccess(@NonNull StatsMapBean data) {
                  Log.d("AAAA","getRollBottomNums 请求成功 \n data.data="+data.data.toString()+",\n observers="+observers.size());
                if (observers.size() != 0) {
                  for (RollObserver observer : observers) {
                    // The lookup uses each observer's own id. Observers whose id is absent from
                    // the response get no callback and keep their previous numbers.
                    ReadStatBean readstatbean = data.data.get(observer.getArticleId());
                    if (readstatbean != null) {
                        Log.e("AAAA","---------- ---- getRollBottomNums  -onNumChange----------- articleIds="+observer.getArticleId()+",shareNum="+readstatbean.shareNum+",commonNums="+readstatbean.commentNum);
                        observer.onNumChange(readstatbean,observer.getArticleId());

                    }
                  }

                }
              }

              @Override protected void onFailure(FailureResult error) {
                error.setChecked(true);
                super.onFailure(error);
              }

              @Override public void onComplete() {
                // Cleared before the reschedule decision, so any later start call posts a fresh
                // chain itself.
                inFlight = false;
                // If stop ran or every observer left while the request was out, the chain ends
                // here. running is forced false so that the next register starts afresh.
                if (running && observers.size() > 0) {
                  handler.postDelayed(requestRunnable, intervalMs);
                } else {
                  running = false;
                }
              }
            });
      }
    }
  };

  private RollAgent() {

  }

  public static RollAgent getInstance() {
    return INSTANCE;
  }

  /**
   * Null is ignored. Any other observer is added, and polling starts if it is not already running.
   */
  public void register(RollObserver observer) {
    if (observer == null) {
      return;
    }
    observers.add(observer);
    start();
  }

  /**
   * Removing the last observer stops polling. A request already sent still completes, and its
   * onComplete ends the chain.
   */
  public void unregister(RollObserver observer) {
    observers.remove(observer);
    if (observers.size() == 0) {
      stop();
    }
  }

  public void start() {
    if (running || observers.size() <= 0) {
      return;
    }
    running = true;
    // The first request runs on the next loop pass, not after a full interval. While one is
    // still in flight, its onComplete goes on polling.
    if (!inFlight) {
      handler.post(requestRunnable);
    }
  }

  public void stop() {
    if (running) {
      // This only removes a queued post; it does not cancel a request in flight, whose onComplete
      // sees running false and stops.
      handler.removeCallbacks(requestRunnable);
      running = false;
    }
  }

  /**
   * Takes effect from the next scheduled post; a post already queued keeps its old delay.
   */
  public void setInterval(int intervalMs) {

    this.intervalMs = intervalMs;
  }

  /**
   * Implementers supply the article id to poll, and receive the matching stats together with that
   * same id.
   */
  public interface RollObserver {

    void onNumChange(ReadStatBean readstatbean, String articleIds);

    String getArticleId();
  }
}
