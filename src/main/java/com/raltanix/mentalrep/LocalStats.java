/*
 * Collects per-session usage statistics in one concurrent map keyed by the string constants. A
 * recurring Task started in the constructor updates total elapsed time, active time and per-mode
 * screen time on each interval. The increment methods count plays, formations and rep sets as the
 * program calls them. Getters read the same map and return 0 for counters never incremented.
 */
package com.raltanix.mentalrep;

import com.badlogic.gdx.utils.TimeUtils;
import com.raltanix.buckets.CoachBucket;
import com.raltanix.enums.ModeType;
import com.raltanix.global.Manager;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocalStats {

    public static final String PLAYS_RUN = "playsRun";
    public static final String PLAYS_WATCHED = "playsWatched";
    public static final String PLAYS_CREATED = "playsCreated";
    public static final String FORMATIONS_CREATED = "formCreated";
    public static final String REPSETS_CREATED = "repsetCreated";
    public static final String MODE_SCREEN_TIME = "modeScreenTime";
    public static final String TOTAL_TIME = "totalTime";
    public static final String TOTAL_ACTIVE_TIME = "totalActiveTime";

    /**
     * Stored inside stats under MODE_SCREEN_TIME, so getModeScreenTime returns this same map.
     */
    private Map<ModeType, Long> modeScreenTime = new HashMap2();
    private final ConcurrentHashMap<String, Object> stats = new ConcurrentHashMap();
    private final long startTime;

    public LocalStats(ScheduledExecutorService service, final long refreshTime, final TimeUnit unit) {
        // Entries are seeded before the Task starts, so its first run finds TOTAL_TIME,
        // TOTAL_ACTIVE_TIME and every mode's entry present.
        this.stats.put(MODE_SCREEN_TIME, this.modeScreenTime);
        this.stats.put(TOTAL_TIME, 0L);
        this.stats.put(TOTAL_ACTIVE_TIME, 0L);
        this.startTime = TimeUtils.millis();
        for (ModeType type : ModeType.values()) {
            this.modeScreenTime.put(type, 0L);
        }
        new Task(service, 0, refreshTime, unit) {
            @Override
            public void action() {
                try {
                    // Total time is recomputed from startTime rather than accumulated, so it stays
                    // accurate however late a run fires.
                    stats.put(TOTAL_TIME, TimeUtils.millis() - startTime);
                    if (Utils.nonNull(MentalRep.getActivityMonitor())) {
                        // Active time grows by one whole interval per run when getLastActivity()
                        // is below 5000 or Manager.isSnap() is true. With a 1-second refreshTime,
                        // ten such runs add 10000 ms.
                        if ((5000 > MentalRep.getActivityMonitor().getLastActivity()) || Manager.isSnap()) {
                            long activeTime = getTotalActiveTime();
                            stats.put(TOTAL_ACTIVE_TIME, activeTime + unit.toMillis(refreshTime));
                        }
                    }
                    updateModeScreenTime(refreshTime, unit);
                } catch (Exception ignored) {
                    MentalRep.log(ignored);
                }
            }
        };
    }

    /**
     * Credits one interval to the current mode, using LOGIN when no mode is set. A missing entry
     * starts from 0. For example, with a 500 ms interval, a mode at 2000 ms goes to 2500 ms.
     */
    private void updateModeScreenTime(final long refreshTime, final TimeUnit unit) {
        ModeType type;
        if (Utils.isNull(CoachBucket.getMode())) {
            type = ModeType.LOGIN;
        } else {
            type = CoachBucket.getMode().getType();
        }
        Long time = getModeScreenTime().get(type);
        if (Utils.isNull(time)) {
            time = 0L;
        }
        time = time + unit.toMillis(refreshTime);

        getModeScreenTime().put(type, time);
    }

    /**
     * Counters are stored as Integer and created on first increment. An absent key reads as 0, so
     * the first call stores 1.
     */
    private void incrementInteger(String key) {
        Integer value = (Integer) returnValueIfNull(stats.get(key), 0);
        ++value;
        stats.put(key, value);
    }

    /**
     * Returns the replacement only when value is null; otherwise it returns value unchanged.
     */
    public <T> T returnValueIfNull(final T value, T nullReplacement) {
        if (Utils.isNull(value)) {
            return nullReplacement;
        } else {
            return value;
        }
    }

    public void incrementPlaysWatched() {
        incrementInteger(PLAYS_WATCHED);
    }

    public void incrementPlaysRun() {
        incrementInteger(PLAYS_RUN);
    }

    public void incrementPlaysCreated() {
        incrementInteger(PLAYS_CREATED);
    }

    public void incrementFormationsCreated() {
        incrementInteger(FORMATIONS_CREATED);
    }

    public void incrementRepSetsCreated() {
        incrementInteger(REPSETS_CREATED);
    }

    public int getPlaysRun() {
        return (Integer) returnValueIfNull(stats.get(PLAYS_RUN), 0);
    }

    public int getPlaysWatched() {
        return (Integer) returnValueIfNull(stats.get(PLAYS_WATCHED), 0);
    }

    public int getPlaysCreated() {
        return (Integer) returnValueIfNull(stats.get(PLAYS_CREATED), 0);
    }

    public int getFormationsCreated() {
        return (Integer) returnValueIfNull(stats.get(FORMATIONS_CREATED), 0);
    }

    public int getRepSetsCreated() {
        return (Integer) returnValueIfNull(stats.get(REPSETS_CREATED), 0);
    }

    public Map<ModeType, Long> getModeScreenTime() {
        return (Map<ModeType, Long>) stats.get(MODE_SCREEN_TIME);
    }

    public Long getTotalTime() {
        return (Long) stats.get(TOTAL_TIME);
    }

    public Long getTotalActiveTime() {
        return (Long) stats.get(TOTAL_ACTIVE_TIME);
    }
}
