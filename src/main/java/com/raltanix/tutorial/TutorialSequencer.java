/*
 * Holds an ordered list of Steps and runs them as a guided tour. runTutorial closes any other
 * sequencer's steps, tracked through the static currentTutorial, closes its own, rewires the Next,
 * Back and Finish buttons on every step according to its position, and then shows the requested
 * step. Each wired listener captures its step index, so steps added or removed after a run need
 * another runTutorial before the buttons match. Listeners are remembered in two parallel lists so
 * the next wiring can remove them first. Finish runs the optional finishProcessor and marks the
 * tour complete; with a ToolBox, the info button restarts the tour from step 0.
 */
package com.raltanix.tutorial;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Processor;
import com.raltanix.toolBox.ToolBox;
import com.raltanix.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.RandomStringUtils;

public class TutorialSequencer {
    /**
     * A random 32-character title marks steps added without one; wiring replaces it with "Step n",
     * where n is the index plus one.
     */
    public static final String NOVALUE = RandomStringUtils.random(32);

    //
    // Data
    //

    private static TutorialSequencer currentTutorial;

    private ArrayList2<Step> sequence;

    /**
     * Index of the step most recently opened, reused by openCurrentStep.
     */
    private int currentStep = 0;

    private boolean isComplete = false;

    private ToolBox toolBox;

    private ChangeListener infoButtonListener;

    private Processor finishProcessor;

    private boolean showXBtn = true;

    private boolean isAlwaysFront;

    /**
     * Parallel to wiredListeners: entry i is the button that received listener i.
     */
    private final ArrayList<Actor> wiredButtons = new ArrayList<>();

    private final ArrayList<ChangeListener> wiredListeners = new ArrayList<>();

    //
    // Construct
    //

    public TutorialSequencer() {
        this.sequence = new ArrayList2<>();
        infoButtonListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                runTutorial();
            }
        };
    }

    public TutorialSequencer(ToolBox toolBox) {
        this();
        this.toolBox = toolBox;
        toolBox.getInfoButton().addTutorialButton();
        // Replaces the listener set by this() and registers it with the info button; terminate
        // removes this same object, so it must not be replaced afterwards.
        infoButtonListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                runTutorial();
            }
        };
        toolBox.getInfoButton().addTutorialButtonListener(infoButtonListener);
    }

    //
    // Public
    //

    public TutorialSequencer add(String stepText, Actor position, int direction) {
        return add(stepText, position, direction, sequence.size());
    }

    public TutorialSequencer add(String stepText, Actor position, int direction, int index) {
        add(index, new Step(NOVALUE, stepText, position, direction));
        return this;
    }

    public TutorialSequencer add(String stepText, Alert position, int direction) {
        return add(stepText, position, direction, sequence.size());
    }
    public TutorialSequencer add(String stepText, Alert position, int direction, int index) {
        return add(index, new Step(NOVALUE, stepText, position, direction));
    }

    //A supplier of TutorialSteps can represent a larger tutorial
    //some TutorialSteps may be from a different class.
    public TutorialSequencer add(TutorialStepSupplier supplier){
        return addAll(supplier.getTutorialSteps());
    }

    public TutorialSequencer clearSteps(){
        this.sequence.clear();
        return this;
    }

    /**
     * A null collection is rejected. Each step goes through add(Step), so it receives the current
     * showXBtn setting.
     */
    public TutorialSequencer addAll(Collection<Step> steps){
        Utils.requireNonNull(steps);
        for(Step step: steps){
            this.add(step);
        }
        return this;
    }

    public TutorialSequencer add(String title, String stepText, Alert position, int direction) {
        return add(sequence.size(), new Step(title, stepText, position, direction));
    }

    public TutorialSequencer addTableStep(String stepText, Table t, float width) {
        return add(sequence.size(),new Step(stepText, t, width));
    }

    public TutorialSequencer addTableStep(String stepText, Table t, float width, int index) {
        return add(index,new Step(stepText, t, width));
    }

    public TutorialSequencer add(Step step) {
        return add(sequence.size(), step);
    }

    /**
     * The index is clamped into range: with 3 steps, index 10 appends at 3 and index -2 inserts at
     * 0. Buttons are not wired here; that happens on the next runTutorial.
     */
    public TutorialSequencer add(int index, Step step) {
        Utils.requireNonNull(step);
        step.setShowXBtn(showXBtn);
        sequence.add(MathUtils.clamp(index, 0, sequence.size()), step);
        return this;
    }

    public TutorialSequencer remove(int index) {
        // Does not rewire, so existing Next and Back listeners keep their old indexes until the
        // next run.
        sequence.remove(index);
        return this;
    }

    public TutorialSequencer remove(Step step){
        sequence.remove(step);
        return this;
    }

    public Step getStep(int index) {
        return sequence.get(index);
    }

    public int size() {
        return sequence.size();
    }

    public int indexOf(Step step){
        return sequence.indexOf(step);
    }

    public void runTutorial() {
        runTutorial(0);
    }

    /**
     * When there are steps, step must be a valid index, since open reads it directly from the
     * list. isComplete is reset only after the step is shown.
     */
    public void runTutorial(int step) {
        if (Utils.nonNull(currentTutorial)) {
            if (currentTutorial != this) {
                currentTutorial.closeAll();
            }
        }

        currentTutorial = this;

        for (Step step1 : sequence) {
            step1.close();
        }

        // Listeners from the previous run are removed before new ones are added.
        constructTutoral();

        if(!this.sequence.isEmpty()) {
            open(step);
        }

        isComplete = false;
    }

    public void openCurrentStep(){
        for (Step step1 : sequence) {
            step1.close();
        }
        open(currentStep);
    }

    public boolean isInSequence(){
        // True only strictly between the first and last step: with 4 steps, indexes 1 and 2.
        return currentStep>0 && currentStep < sequence.size()-1;
    }

    public int getCurrentStep(){return currentStep;}

    public boolean containsStep(Step step){
        return sequence.contains(step);
    }

    /**
     * Unlike closeAll, this also detaches the tutorial button and its listener from the ToolBox
     * info button.
     */
    public void terminate(){
        for (Step s : sequence) {
            s.close();
        }
        if (Utils.nonNull(toolBox)) {
            toolBox.getInfoButton().removeTutorialButton();
            toolBox.getInfoButton().removeTutorialButtonListener(infoButtonListener);
        }
    }

    public void closeAll() {
        for (Step step : sequence) {
            step.close();
        }
    }

    //
    // Private
    //

    private void constructTutoral() {

        // Removes the previous run's listeners so buttons don't stack duplicates that would skip
        // several steps per press.
        for (int i = 0; i < wiredButtons.size(); i++) {
            wiredButtons.get(i).removeListener(wiredListeners.get(i));
        }
        wiredButtons.clear();
        wiredListeners.clear();

        final boolean hasSteps = !sequence.isEmpty();
        for (Step step : sequence) {
            int index = sequence.indexOf(step);
            // Only ever sets true; turning isAlwaysFront off later does not clear it on steps that
            // already got it.
            if(isAlwaysFront){
                step.setAlwaysFront(isAlwaysFront);
            }
            String title = step.getTitle();
            if (Utils.nonNull(title) && Utils.equals(title, NOVALUE)) {
                title = "Step " + (index + 1);
                step.setTitle(title);
            }
            switch (getOrder(index)) {
                // A lone step gets only a Finish button, labelled "Close", which ends the tour.
                case Single: {
                    step.setLast(false);
                    if (hasSteps) {
                        step.getFinish().setText("Close");
                        wire(step.getFinish(), createFinishListener(index));
                    }
                }
                break;

                case First: {
                    step.setFirst(hasSteps);
                    if (hasSteps) {
                        wire(step.getNext(), createNextListener(index));
                    }
                }
                break;

                // Middle steps need both directions; First gets only Next and Last gets Back plus
                // Finish.
                case Middle: {
                    step.setMiddle();
                    wire(step.getNext(), createNextListener(index));
                    wire(step.getBack(), createBackListener(index));
                }
                break;

                case Last: {
                    step.setLast(hasSteps);
                    if (hasSteps) {
                        wire(step.getBack(), createBackListener(index));
                        wire(step.getFinish(), createFinishListener(index));
                    }
                }
                break;

            }
        }
    }


    /**
     * The index is fixed when wired: Next on step 2 closes step 2 and opens step 3.
     */
    private ChangeListener createNextListener(int currentIndex){
        return new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                close(currentIndex);
                open(currentIndex + 1);
            }
        };
    }

    private ChangeListener createBackListener(int currentIndex){
        return new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                close(currentIndex);
                open(currentIndex - 1);
            }
        };
    }

    private ChangeListener createFinishListener(int currentIndex){
        return new ChangeListener(){
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The processor runs before the tour is marked complete and the step closes.
                if(Utils.nonNull(finishProcessor)) { finishProcessor.process(); }
                isComplete = true;
                close(currentIndex);
            }
        };
    }



    public boolean isComplete(){
        return isComplete;
    }

    /**
     * Marks completion without running finishProcessor.
     */
    protected void xOut() {
        isComplete = true;
    }

    //
    // Helper
    //

    private void close(int index) {
        sequence.get(index).close();
    }

    private void wire(Actor button, ChangeListener listener) {
        button.addListener(listener);
        wiredButtons.add(button);
        wiredListeners.add(listener);
    }

    private void open(int index) {
        this.currentStep = index;
        sequence.get(index).show();
    }

    public ChangeListener getInfoButtonListener(){
        return this.infoButtonListener;
    }


    protected Step.Order getOrder(int index) {
        // With 4 steps, index 0 is First, indexes 1 and 2 are Middle, and index 3 is Last. With 2
        // steps, index 1 fails the check 1 <= 0 and is Last; a single step is always Single.
        if (sequence.size() == 1)
            return Step.Order.Single;
        if (index == 0)
            return Step.Order.First;
        if (index <= sequence.size() - 2)
            return Step.Order.Middle;
        return Step.Order.Last;
    }

    /**
     * Applies only to steps already in the sequence; steps added later do not get the listener.
     */
    public void setHomeButtonListener(EventListener listener){
        for(Step s: sequence){
            s.setHomeButtonListener(listener);
        }
    }

    public void removeHomeButtonListener(EventListener listener){
        for(Step s: sequence){
            s.removeHomeButtonListener(listener);
        }
    }

    public void setHomeButtonsVisable(boolean isVisable){
       for(Step s: sequence){
           s.setHomeVisable(isVisable);
       }
    }

    public Processor getFinishProcessor() {
        return finishProcessor;
    }

    public void setFinishProcessor(Processor finishProcessor) {
        this.finishProcessor = finishProcessor;
    }

    public boolean isShowXBtn() {
        return showXBtn;
    }

    /**
     * Updates existing steps now; later steps get the setting through add(int, Step).
     */
    public void setShowXBtn(boolean showXBtn) {
        this.showXBtn = showXBtn;
        for(Step s : sequence){s.setShowXBtn(showXBtn);}
    }

    public String getNOVALUE() {
        return NOVALUE;
    }

    public<T extends Collection<Step>> T getSequence(T coll){
        // Copies into the caller's collection and returns that same collection, so callers can
        // pick the type.
        coll.addAll(this.sequence);
        return coll;
    }

    public boolean isAlwaysFront() {
        return isAlwaysFront;
    }

    /**
     * Takes effect at the next runTutorial, when wiring applies it to each step.
     */
    public void setIsAlwaysFront(boolean alwaysFront) {
        isAlwaysFront = alwaysFront;
    }
}
