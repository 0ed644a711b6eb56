/*
 * Captures screenshots of plays for document export. Each picture first sets the scenario from
 * offense and defense key bumps and names it after the two play calls. It then runs a capture on
 * an executor and waits for it with a timeout. The capture frames the shot from the detailer's
 * player extents, records every UI actor's visibility once, hides the actors, and grabs the full
 * screen into a reel keyed by name. Visibility is restored only on the picture marked complete,
 * and a lock and a counting latch tie the capture steps to the waiting caller.
 */
package com.raltanix.cameramen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.mentalrep.Task;
import com.raltanix.pdfGenerator.ImageExporter;
import com.raltanix.pdfGenerator.TextContainer;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;
import com.raltanix.schematic.ScenarioKeyUtils;
import com.raltanix.sharedCore.Utils.CountingLatch;
import com.raltanix.sudoLambda.HashMap2;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.math3.util.Pair;

public class CameraMan{
    /**
     * Seconds allowed both for the image future in takePicture and for the latch wait inside the
     * capture itself.
     */
    public static final int PICTURE_TIME_OUT = 5;

    //------------------------------------------------------
    //Members
    //------------------------------------------------------
    private int height, width, maxY, minY, x, y;

    //------------------------------------------------------
    //Camera
    //------------------------------------------------------
    ImageExporter camera = new ImageExporter();
    /**
     * Taken when the capture starts hiding the UI and released only in the last capture step, so
     * one capture's hide, grab and restore are held under a single lock.
     */
    final ReentrantLock LOCK = new ReentrantLock();
    /**
     * Incremented before the capture chain is built and forced to zero at its end; takePicture
     * waits on it so the reel holds the image before it is read.
     */
    final CountingLatch LATCH = new CountingLatch();

    //------------------------------------------------------
    //Camera Reel
    //------------------------------------------------------
    private Map<Actor,Boolean> intialActorVisabilitySetting;
    /**
     * Captured images keyed by picture name; a picture taken with a name already present replaces
     * the earlier image.
     */
    private Map<String, BufferedImage> cameraReel;

    //------------------------------------------------------
    //Brief Takers
    //------------------------------------------------------
    private PDFDetailer detailer;

    //------------------------------------------------------
    //Constructors
    //------------------------------------------------------
    public CameraMan(PDFDetailer detailer) {
        camera = new ImageExporter();
        intialActorVisabilitySetting = new HashMap2<Actor, Boolean>();
        cameraReel = new HashMap2<String, BufferedImage>();
        this.detailer = detailer;
    }


    /**
     * Sets the scenario for one offense/defense pairing and photographs it. The name puts our own
     * side's call first: offense call A and defense call B give "A vs. B" when we are offense and
     * "B vs. A" otherwise. It waits up to PICTURE_TIME_OUT seconds for the image, so a slower
     * capture throws TimeoutException and a failure inside the capture surfaces as
     * ExecutionException.
     */
    public Pair<String, BufferedImage> takePicture(Collection<KeyBump> offenseBumps, Collection<KeyBump> defenseBumps, boolean complete) throws RuntimeSetupException, InterruptedException, ExecutionException, TimeoutException {
        //Refresh Scenario
        ScenarioKey<PlaybookInfo> key = ScenarioKey.createWithKeyBumps(DirID.Offense, offenseBumps, defenseBumps);
        // The same key is passed as both arguments and is then handed to the arbiter; the play
        // calls are read only after this scenario is set.
        ScenarioKeyUtils.getQualifiedScenarioKey(key, key);
        Global.manager.getScenarioArbiter().setScenarioWithKey(key);

        //Grab Play Names and image
        String offensePlayName = Global.manager.getScenarioManager().getFundumentalPlayCall(DirID.Offense);
        String defensePlayName = Global.manager.getScenarioManager().getFundumentalPlayCall(DirID.Defense);
        String playName;

        DirID ourSide = Global.ion.getIdentity().getSideActual();
        if (ourSide.isOffense()) {
            playName = offensePlayName + " vs. " + defensePlayName;
        } else {
            playName = defensePlayName + " vs. " + offensePlayName;
        }
        return new Pair<String, BufferedImage>(playName, takeImage(playName, complete).get(PICTURE_TIME_OUT, TimeUnit.SECONDS));
    }

    /**
     * Photographs each entry of seriesBumps against the same fixedBumps, in list order. When side
     * is offense, the fixed bumps are the offense ones and each series entry is the defense;
     * otherwise the roles swap. Only the last picture is marked complete, so the UI stays hidden
     * between shots and is restored once at the end. With three entries, indices 0 and 1 pass
     * false and index 2 passes true. An empty list returns an empty result and never touches the
     * UI.
     */
    public List<Pair<String, BufferedImage>> takePictureSeries(Collection<KeyBump> fixedBumps, List<Collection<KeyBump>> seriesBumps, DirID side) throws RuntimeSetupException, InterruptedException, ExecutionException, TimeoutException {
        List<Pair<String, BufferedImage>> pictures = new ArrayList<Pair<String, BufferedImage>>();
        int size = seriesBumps.size();
        for (int i = 0; i < size; i++) {
            Collection<KeyBump> seriesBump = seriesBumps.get(i);
            boolean complete;
            Pair<String, BufferedImage> pair;
            if (side.isOffense()){
                complete = (i == size - 1);
                pair = takePicture(fixedBumps, seriesBump, complete);
            } else {
                complete = (i == size - 1);
                pair = takePicture(seriesBump, fixedBumps, complete);
            }
            pictures.add(pair);
        }
        return pictures;
    }

    /**
     * Schedules the capture with zero delay on the shared executor and returns its future at once;
     * callers block only when they call get.
     */
    public Future<BufferedImage> takeImage(final String name, final boolean complete) {
        Callable<BufferedImage> callable = threadedPicture(name, complete);
        return MentalRep.getExecutor().schedule(callable, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * Wraps the blocking takePicture(String, boolean) so it can run off the calling thread.
     */
    public Callable<BufferedImage> threadedPicture(final String name, final boolean complete) {
        return new Callable<BufferedImage>() {
            @Override
            public BufferedImage call() throws Exception {
                return takePicture(name, complete);
            }
        };
    }

    /**
     * Captures the screen into the reel under name and returns that entry. The caller blocks on
     * the latch until the chained steps zero it or PICTURE_TIME_OUT seconds pass. On timeout the
     * latch is forced to zero and whatever the reel holds for name is returned, which may be an
     * earlier image or none.
     */
    public BufferedImage takePicture(final String name, final boolean complete) {
        //Frame the shot before taking it
        frameShotOnPlay();

        LATCH.increment();
        try {
            new Task() {
                @Override
                public void action() {
                    try {
                        LOCK.lock();
                        // Visibility is recorded only when the record is empty. During a series
                        // the UI is already hidden after the first shot, so recording again would
                        // store false for every actor and lose the real settings.
                        if (intialActorVisabilitySetting.isEmpty()) {
                            setIntialActorVisablity();
                        }
                        hideUI();

                    } finally {
                        // Each later step is created from the previous step's finally block, so
                        // the grab and the latch release are still set up even if hiding the UI
                        // throws.
                        new Task() {
                            @Override
                            public void action() {
                                new Task() {
                                    @Override
                                    public void action() {
                                        try {
                                            // The whole screen is grabbed and converted at scale
                                            // 1.0 before it is stored under name.
                                            Pixmap fullScreenshot = camera.getFullScreenshot();
                                            BufferedImage image = camera.convertToBufferedImage(1.0, fullScreenshot);
                                            cameraReel.put(name, image);

                                        } finally {
                                            // Created from finally, so the UI restore and the
                                            // latch and lock release follow even if the grab or
                                            // conversion throws.
                                            new Task() {
                                                @Override
                                                public void action() {
                                                    try {
                                                        // Only the picture flagged complete restores the UI,
                                                        // and that also clears the visibility record for the
                                                        // next series.
                                                        if (complete) {
                                                            showUI();
                                                        }
                                                    } finally {
                                                        // Zeroing the latch frees the thread waiting in
                                                        // takePicture; the lock taken in the first step is
                                                        // released here rather than where it was acquired.
                                                        LATCH.forceZero();
                                                        LOCK.unlock();
                                                    }
                                                }
                                            };
                                        }
                                    }
                                };
                            }
                        };
                    }
                }
            };
        } finally {
                try {
                    // Waits up to PICTURE_TIME_OUT seconds, converted to milliseconds for the
                    // latch.
                    if (!LATCH.await(TimeUnit.SECONDS.toMillis(PICTURE_TIME_OUT))) {
                        MentalRep.log(new TimeoutException("Picture taking latch release timed out"));
                        // Forced to zero so a stalled capture does not leave the latch raised for
                        // the next picture.
                        LATCH.forceZero();
                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged rather than rethrown, and the reel entry is still
                    // returned.
                    MentalRep.log(e);
                }
            }
        
        return cameraReel.get(name);
    }

    /**
     * Returns the live map itself, so clearing or changing it here or in the caller affects both.
     */
    public Map<String, BufferedImage> getCameraReel() {
        return cameraReel;
    }

    public void deleteCameraReel() {
        cameraReel.clear();
    }

    /**
     * Records visibility for every stage actor and, through the recursion, for their descendants.
     */
    private void setIntialActorVisablity() {
        for (Actor actor : Global.ui.getActors()) {
            setIntialActorVisablityRecuser(actor);
        }
    }

    /**
     * Walks depth first and stores children before their parent. Children are walked only for
     * WidgetGroup actors; other actors are stored alone. An actor reached twice keeps the last
     * value stored for it.
     */
    private void setIntialActorVisablityRecuser(Actor actor) {
        if (actor instanceof WidgetGroup) {
            for (Actor child : ((WidgetGroup) actor).getChildren()) {
                setIntialActorVisablityRecuser(child);
            }
        }
        intialActorVisabilitySetting.put(actor, actor.isVisible());
    }

    /**
     * Hides only the recorded actors; an actor added to the stage after recording is left as it
     * is.
     */
    private void hideUI() {
        for (Actor actor : intialActorVisabilitySetting.keySet()) {
            actor.setVisible(false);
        }
    }

    /**
     * Gives every recorded actor back the visibility it had before the first picture, then
     * forgets the record.
     */
    private void showUI() {
        for (Actor actor : intialActorVisabilitySetting.keySet()) {
            actor.setVisible(intialActorVisabilitySetting.get(actor));
        }
        // Clearing lets the next picture record fresh settings, since takePicture records only
        // when this map is empty.
        intialActorVisabilitySetting.clear();
    }

    /**
     * Works out the vertical band to capture from the highest and lowest active-player points,
     * widened by the shape renderer's vertical extent, and spans the full back-buffer width. Stage
     * points are turned into screen coordinates and measured from the bottom of the back buffer.
     * For example, a back-buffer height of 800, screenMin.y of 700 and screenMax.y of 200 give y =
     * 100 and height 600 - 100 = 500.
     */
    private void frameShotOnPlay() {
        int bbh = Gdx.graphics.getBackBufferHeight();
        int bbw = Gdx.graphics.getBackBufferWidth();
        Pair<Float, Float> maxAndMinActivePlayer = detailer.getHighestAndLowestActivePlayerPoints();
        // The higher of the top player point and the renderer's top; the next line takes the lower
        // of the two bottoms, so both the players and the drawn shapes fall inside the band.
        int max = Math.max(maxAndMinActivePlayer.getFirst().intValue(), Float.valueOf(MentalRep.getShapeRenderer().getMaxY().floatValue()).intValue());
        int min = Math.min(maxAndMinActivePlayer.getSecond().intValue(), Float.valueOf(MentalRep.getShapeRenderer().getMinY().floatValue()).intValue());
        int R = Float.valueOf(MentalRep.getShapeRenderer().getMaxX().floatValue()).intValue();
        int L = Float.valueOf(MentalRep.getShapeRenderer().getMinX().floatValue()).intValue();
        refreshMinAndMaxY(max, min);
        // Top-left and bottom-right corners of the band; only their y values are used below.
        Vector2 screenMax = Global.fieldUI.stageToScreenCoordinates(new Vector2(L, max));
        Vector2 screenMin = Global.fieldUI.stageToScreenCoordinates(new Vector2(R, min));

        x = 0;
        width = bbw;

        // Clamped at 0 so the band never starts below the back buffer.
        y = Math.max(0, Float.valueOf(bbh - screenMin.y).intValue());
        // Capped at the back-buffer height before y is subtracted.
        height = Math.min(Gdx.graphics.getBackBufferHeight(), Float.valueOf(bbh - screenMax.y).intValue()) - y;
    }

    /**
     * minY becomes the smaller of itself and max, floored at 0; maxY becomes the larger of itself
     * and min, capped at the back-buffer height. From the starting zeros, max 500 and min -20
     * leave minY at 0 and maxY at 0.
     */
    private void refreshMinAndMaxY(int max, int min){
        O.e(minY);
        O.e(maxY);
        O.e(max);
        O.e(min);
        minY = Math.max(0, Math.min(minY,max));
        maxY = Math.min(Gdx.graphics.getBackBufferHeight(), Math.max(maxY,min));
        O.e(minY);
        O.e(maxY);
    }

    /**
     * Text comes from the detailer for the side the detailer itself holds; includeAll is passed
     * through unchanged.
     */
    public ArrayList<TextContainer> getText(boolean includeAll) {
        return detailer.getTextContainers(includeAll, detailer.getSide());
    }

    public PDFDetailer getDetailer() {
        return detailer;
    }

    /**
     * Swapping the detailer changes both the framing and the text for later pictures.
     */
    public void setDetailer(PDFDetailer detailer) {
        this.detailer = detailer;
    }
}
