/*
 * Stores, per key, the time a tutorial was last completed as a millisecond string in a map held by
 * a BasicConfigRepository, and answers whether enough days have passed to show it again. The same
 * map also holds a global "disable all" flag under a reserved key. createModeScreenKey builds keys
 * from the observer's mode and sub-mode, so each mode and sub-mode pair is tracked separately.
 */
package com.raltanix.tutorial;

import com.raltanix.ActivityMonitor.Observer;
import com.raltanix.Settings.PrefUtils;
import com.raltanix.enums.SubModeType;
import com.raltanix.repositories.BasicConfigRepository;
import com.raltanix.utils.Utils;

import java.util.concurrent.TimeUnit;

public class TutoralRunChecker {
    private BasicConfigRepository<String> tutorialRepo;
    public static final String DISABLE_ALL_TUTORIALS = "DISABLE_ALL_TUTORIALS";

    public TutoralRunChecker() {
        this.tutorialRepo = new BasicConfigRepository<>(PrefUtils.UserPrefKey.TUTORIAL_MAP_V2);
        tutorialRepo.load();
    }

    public static String createModeScreenKey(Observer observer, String key) {
        Utils.requireNonNull(observer);
        Utils.requireNonNull(key);
        Utils.requireNonNull(observer.getModeType());

        // A null sub-mode falls back to Default, so mode M with no sub-mode and key "intro" yields
        // "M_Default_intro".
        String subModeName = Utils.isNull(observer.getSubModeType())? SubModeType.Default.toString(): observer.getSubModeType().toString();

        return observer.getModeType().toString() + "_" + subModeName + "_" + key;
    }

    public boolean isRun(String key) {
        String tutorialMapStr = tutorialRepo.load().get(key);
        // A missing entry counts as time 0, so the elapsed days since the epoch far exceed
        // RUN_DAY_MAX and isRun returns true. A tutorial completed moments ago gives 0 days, so it
        // returns false.
        String lastRunStr = Utils.isNull(tutorialMapStr) ? "0" : tutorialMapStr;
        Long lastRun = new Long(lastRunStr);
        long dif = System.currentTimeMillis() - lastRun;
        return RUN_DAY_MAX < TimeUnit.MILLISECONDS.toDays(dif);
    }

    public void completeTutorial(String key) {
        Long currentTime = System.currentTimeMillis();
        tutorialRepo.put(key, currentTime.toString());
    }

    public void reset() {
        // The disable flag lives in the same map, so a reset also clears it.
        tutorialRepo.load().clear();
        tutorialRepo.save();
    }

    public void setDisableAllTutorials(boolean isDisabled) {
        Boolean b = new Boolean(isDisabled);
        tutorialRepo.put(DISABLE_ALL_TUTORIALS, b.toString());
    }

    public boolean isDisableAllTutorials() {
        String isDisabled = tutorialRepo.load().get(DISABLE_ALL_TUTORIALS);
        // An absent flag reads as false.
        boolean b = Boolean.valueOf(Utils.isNull(isDisabled)? Boolean.toString(false) : isDisabled);
        return b;
    }

    public static final long RUN_DAY_MAX = 200;
}
