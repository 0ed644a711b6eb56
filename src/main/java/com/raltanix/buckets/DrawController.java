/*
 * Holds the flags that decide which players, lines and editor overlays get drawn. Each flag is a
 * private boolean behind a plain getter and setter with no checks, events or synchronisation. A
 * setter only stores the value, and nothing happens until a reader next asks for it. The
 * constructor fixes the starting state, and nothing here ties one flag to another.
 */
package com.raltanix.buckets;

public class DrawController {


    private boolean drawPlayersPlayEditor;
    private boolean drawUser;
    private boolean drawAssignmentLines;
    /**
     * Set independently of drawAssignmentLines; turning one off leaves the other as it was, and
     * both start true.
     */
    private boolean drawSingleAssignmentLine;
    private boolean drawPursuit;
    private boolean drawLocLines;
    private boolean drawRunLines;
    private boolean drawRunLocLines;
    private boolean drawTransferLoc;
    /**
     * The three formation-editor flags start off and change independently, so showing editor
     * players does not also show snap lines or editor lines.
     */
    private boolean drawFormationEditorPlayers;
    private boolean drawFormationEditorSnapLines;
    private boolean drawBall;
    private boolean drawFormationEditorLines;
    /**
     * Starts with play-editor players, user, both assignment-line flags and the ball on. Pursuit,
     * location lines, run lines, run-location lines, transfer location and the three
     * formation-editor flags start off.
     */
    public DrawController(){
        this.drawPlayersPlayEditor = true;
        this.drawUser = true;
        this.drawAssignmentLines = true;
        this.drawSingleAssignmentLine = true;
        this.drawPursuit = false;
        this.drawLocLines = false;
        this.drawRunLines = false;
        this.drawRunLocLines = false;
        this.drawTransferLoc = false;
        this.drawFormationEditorPlayers = false;
        this.drawFormationEditorSnapLines = false;
        // The ball starts visible, unlike the formation-editor flags set around it.
        this.drawBall = true;
        this.drawFormationEditorLines = false;
    }


    public boolean isDrawBall() {
        return drawBall;
    }

    public boolean isDrawFormationEditorLines() {
        return drawFormationEditorLines;
    }

    /**
     * Stores the value as given, with no effect on drawFormationEditorPlayers or
     * drawFormationEditorSnapLines.
     */
    public void setDrawFormationEditorLines(boolean drawFormationEditorLines) {
        this.drawFormationEditorLines = drawFormationEditorLines;
    }

    /**
     * Turning the ball off leaves every player and line flag unchanged.
     */
    public void setDrawBall(boolean drawBall) {
        this.drawBall = drawBall;
    }

    public boolean isDrawPlayersPlayEditor() {
        return drawPlayersPlayEditor;
    }

    public void setDrawPlayersPlayEditor(boolean drawPlayersPlayEditor) {
        this.drawPlayersPlayEditor = drawPlayersPlayEditor;
    }

    public boolean isDrawUser() {
        return drawUser;
    }

    public void setDrawUser(boolean drawUser) {
        this.drawUser = drawUser;
    }

    public boolean isDrawAssignmentLines() {
        return drawAssignmentLines;
    }

    public void setDrawAssignmentLines(boolean drawAssignmentLines) {
        this.drawAssignmentLines = drawAssignmentLines;
    }

    public boolean isDrawSingleAssignmentLine() {
        return drawSingleAssignmentLine;
    }

    public void setDrawSingleAssignmentLine(boolean drawSingleAssignmentLine) {
        this.drawSingleAssignmentLine = drawSingleAssignmentLine;
    }

    public boolean isDrawPursuit() {
        return drawPursuit;
    }

    /**
     * Pursuit starts off, so it shows only after this is called with true.
     */
    public void setDrawPursuit(boolean drawPursuit) {
        this.drawPursuit = drawPursuit;
    }

    public boolean isDrawRunLines() {
        return drawRunLines;
    }

    public void setDrawRunLines(boolean drawRunLines) {
        this.drawRunLines = drawRunLines;
    }

    public boolean isDrawLocLines() {
        return drawLocLines;
    }

    public void setDrawLocLines(boolean drawLocLines) {
        this.drawLocLines = drawLocLines;
    }

    public boolean isDrawRunLocLines() {
        return drawRunLocLines;
    }

    public void setDrawRunLocLines(boolean drawRunLocLines) {
        this.drawRunLocLines = drawRunLocLines;
    }

    public boolean isDrawTransferLoc() {
        return drawTransferLoc;
    }

    /**
     * Like the other setters, it only records the value, so calling it twice with the same value
     * changes nothing.
     */
    public void setDrawTransferLoc(boolean drawTransferLoc) {
        this.drawTransferLoc = drawTransferLoc;
    }

    public boolean isDrawFormationEditorPlayers() {
        return drawFormationEditorPlayers;
    }

    public void setDrawFormationEditorPlayers(boolean drawFormationEditorPlayers) {
        this.drawFormationEditorPlayers = drawFormationEditorPlayers;
    }

    public boolean isDrawFormationEditorSnapLines() {
        return drawFormationEditorSnapLines;
    }

    /**
     * Independent of the other two formation-editor flags, so snap lines can show without the
     * players.
     */
    public void setDrawFormationEditorSnapLines(boolean drawFormationEditorSnapLines) {
        this.drawFormationEditorSnapLines = drawFormationEditorSnapLines;
    }
}
