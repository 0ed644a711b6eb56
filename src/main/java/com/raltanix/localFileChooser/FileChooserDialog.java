package com.raltanix.localFileChooser;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.raltanix.global.Global;
import com.raltanix.graphics.Helper;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.dermetfan.gdx.scenes.scene2d.ui.FileChooser.Listener;

import org.apache.commons.io.FilenameUtils;

/**
 * A modal dialog wrapping a tree file chooser; subclasses supply the choose and cancel actions.
 */
public abstract class FileChooserDialog extends Dialog2 {

    private ScrollPane scrollPane;

    /**
     * Fixed size of the chooser cell in the content table.
     */
    private int width = 600;
    private int height = 800;
    private boolean closeOnCancel = true;
    private boolean closeOnMultiSelection = false;
    private boolean closeOnSingleSelection = true;
    private int style;
    private FileChooserTree fileChooser;
    private Set<String> acceptedFileExtentions;

    private Listener listener;

    /**
     * The listener must be created before the GUI is built because setTreeFileChooser passes it to
     * a newly created chooser.
     */
    public FileChooserDialog(int style, FileChooserTree fileChooser){
        super(FileChooserStyle.getDialogTitleText(style));
        this.style = style;
        this.fileChooser = fileChooser;

        acceptedFileExtentions = new HashSet<>();
        listener = createFileListener();
        chooseFileLocGUI();
        // Set again after the GUI build so an externally supplied chooser also reports to this
        // dialog.
        this.fileChooser.setListener(listener);
        Helper.addCloseButton(this);

        // Escape maps to a false result, which closes the dialog through Dialog2's key handling.
        key(Keys.ESCAPE, false);
    }

    private void chooseFileLocGUI(){

        Table contentTable = super.getContentTable();
        // Clears anything the base dialog placed in the content table before the chooser is added.
        contentTable.reset();

        setTreeFileChooser();
        fileChooser.setListener(listener);
        contentTable.add(fileChooser).height(height).width(width);


        // Scroll focus follows the pointer, so the mouse wheel scrolls the tree only while
        // hovering over the dialog, and is released on exit only if still ours.
        contentTable.addListener(new ClickListener(){
            @Override
            public void enter (InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if(!Utils.equals(Global.ui.getScrollFocus(), scrollPane)){
                    Global.ui.setScrollFocus(scrollPane);
                }
            }

            @Override
            public void exit (InputEvent event, float x, float y, int pointer, Actor toActor) {
                if(Utils.equals(Global.ui.getScrollFocus(), scrollPane)){
                    Global.ui.setScrollFocus(null);
                }
            }
        });

        refresh();

        TextButton.class.cast(fileChooser.getChooseButton()).setText("Select");
        TextButton.class.cast(fileChooser.getCancelButton()).setText("Cancel");


    }

    //////////////////////////////////////////////////
    // File Choosing GUI related

    private void setTreeFileChooser(){
        // A chooser is built here only when none was passed in; it starts at the user's home
        // directory.
        if(Utils.isNull(fileChooser)){
            fileChooser = new FileChooserTree(FileChooserStyle.createTreeStyle(MentalRep.skin), listener);
            fileChooser.setSkin(MentalRep.skin);
            fileChooser.add(new FileHandle(System.getProperty("user.home")));
            fileChooser.align(Align.top);

            fileChooser.getTreePane().setScrollbarsOnTop(false);
            fileChooser.getTreePane().setForceScroll(false, false);
            fileChooser.getTreePane().setSmoothScrolling(true);
            fileChooser.getTreePane().setVariableSizeKnobs(true);
            fileChooser.getTreePane().setFadeScrollBars(false);

            // Saving picks a directory and loading picks a file, so each style enables exactly one
            // of these.
            fileChooser.setDirectoriesChoosable(style == FileChooserStyle.SAVE_STYLE);
            fileChooser.setFileSelectable(style == FileChooserStyle.LOAD_STYLE);
            fileChooser.setShowHidden(false);
        }
        // Applied outside the null check so a supplied chooser also gets this dialog's extension
        // filter.
        fileChooser.setFileFilter(createSaveFilter());
        scrollPane = fileChooser.getTreePane();
    }


    private FileFilter createSaveFilter(){
        return new FileFilter(){

            @Override
            public boolean accept(File file) {

                // Directories always pass so the tree can still be browsed; only plain files are
                // filtered by extension.
                return (file.exists() && file.isDirectory()) || isFileExtentionAccepted(FilenameUtils.getExtension(file.getName()));
            }

        };
    }

    private boolean isFileExtentionAccepted(String extension){
        // An empty set means no restriction, so every extension is accepted.
        return acceptedFileExtentions.isEmpty() || acceptedFileExtentions.contains(extension);
    }

    /**
     * Extensions are compared with the text after the last dot and no leading dot, as in "png";
     * the match is case-sensitive. Passing null or nothing clears the filter.
     */
    public void setFileAcceptedFileExtentions(String... extensions){
        acceptedFileExtentions.clear();
        if(Utils.nonNull(extensions)) {
            acceptedFileExtentions.addAll(Arrays.asList(extensions));
        }
    }

    /**
     * Override this to catch file-chosen events.
     * <p>
     * <p> FileHandle - the FileHandle that was chosen.
     */

    public abstract void chooseAction(FileHandle fileHandle);

    /**
     * Override this to catch files-chosen events.
     * <p>
     * <p> Array<FileHandle> - the FileHandles that were chosen.
     */

    public abstract void chooseAction(Array<FileHandle> fileHandles);


    /**
     * Override this to catch file-cancel events.
     */

    public abstract void cancelAction();

    private Listener createFileListener(){
        return new Listener(){

            @Override
            public void choose(FileHandle file) {
                // The dialog is hidden before the action runs, so the action may show another
                // dialog on top.
                if (closeOnSingleSelection) {
                    hide();
                }
                chooseAction(file);
            }

            @Override
            public void choose(Array<FileHandle> files) {
                // Off by default, so the dialog stays open after a multi-selection unless enabled.
                if(closeOnMultiSelection){
                    hide();
                }
                chooseAction(files);
            }

            @Override
            public void cancel() {
                if(closeOnCancel){
                    hide();
                }
                cancelAction();
            }

        };
    }

    /**If true then the file chooser will auto-close
     * when something is broadcasted to its cancel button listener*/
    protected boolean isCloseOnCancel() {
        return closeOnCancel;
    }

    /**Sets if the file chooser will autonmatically remove itself
     * when it broadcasts to its cancel button listeners
     * @param closeOnCancel*/
    protected void setCloseOnCancel(boolean closeOnCancel) {
        this.closeOnCancel = closeOnCancel;
    }

    /**If true then the file chooser will auto-close when
     * something is broadcasted to its multi-selection listener*/
    protected boolean isCloseOnMultiSelection() {
        return closeOnMultiSelection;
    }

    /**Sets if the file chooser will autonmatically remove itself when it broadcasts to its multi-selection listeners
     * @param closeOnMultiSelection*/
    protected void setCloseOnMultiSelection(boolean closeOnMultiSelection) {
        this.closeOnMultiSelection = closeOnMultiSelection;
    }

    /**If true then the file chooser will auto-close when
     * something is broadcasted to its single-selection listener*/
    protected boolean isCloseOnSingleSelection() {
        return closeOnSingleSelection;
    }

    /**Sets if the file chooser will autonmatically remove itself when it broadcasts to its single-selection listeners
     * @param closeOnSingleSelection*/
    protected void setCloseOnSingleSelection(boolean closeOnSingleSelection) {
        this.closeOnSingleSelection = closeOnSingleSelection;
    }

    public FileChooserTree getFileChooser() {
        return fileChooser;
    }

}
