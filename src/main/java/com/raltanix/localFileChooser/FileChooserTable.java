package com.raltanix.localFileChooser;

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
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.utils.Dialog2;
import com.raltanix.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.dermetfan.gdx.scenes.scene2d.ui.FileChooser;
import net.dermetfan.gdx.scenes.scene2d.ui.ListFileChooser;

import org.apache.commons.io.FilenameUtils;

/**
 * A table holding a file chooser that lives inside a parent dialog; the parent's title is set from
 * the style and the parent is hidden on choose or cancel.
 */
public abstract class FileChooserTable extends Table {


    /**
     * The list chooser is static; the tree chooser is built by each instance, with its own
     * directory, style, filter and listener.
     */
    private static ListFileChooser listFileChooser;
    private FileChooserTree treeFileChooser;

    private FileChooser fileChooser;
    private ScrollPane scrollPane;

    private int width = 600;
    private int height = 800;
    private boolean closeOnCancel = true;
    private boolean closeOnMultiSelection = false;
    private boolean closeOnSingleSelection = true;
    private Dialog2 parent;
    private FileHandler directory;
    private int style;

    private FileChooser.Listener listener;
    private Set<String> acceptedFileExtensions;

    /**
     * The parent dialog must be non-null; its title is set before any other field.
     */
    public FileChooserTable(int style, FileHandler directory, Dialog2 parent, int width, int height){
        parent.getTitleLabel().setText(FileChooserStyle.getDialogTitleText(style));
        this.width = width;
        this.height = height;

        this.parent = parent;
        this.directory = directory;
        this.style = style;

        // Created before the GUI because a first-time chooser takes it at construction.
        listener = createFileListener();

        acceptedFileExtensions = new HashSet<>();

        chooseFileLocGUI();
    }


    private void chooseFileLocGUI(){

        reset();

        setTreeFileChooser();

        // Points the chooser at this instance's listener.
        fileChooser.setListener(listener);
        add(fileChooser).height(height).width(width);

        // Scroll focus is taken on hover and released on exit only if it still points at this
        // pane.
        addListener(new ClickListener(){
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

        TextButton.class.cast(treeFileChooser.getChooseButton()).setText("Select");
        TextButton.class.cast(treeFileChooser.getCancelButton()).setText("Cancel");

    }

    //////////////////////////////////////////////////
    // File Choosing GUI related

    //Refresh GUI
    private void refresh(){
        // Packing before layout gives this table its size, which the centring below needs.
        pack();
        layout();

        // Centring only runs once on a stage; the parent is centred on this table's size, not its
        // own.
        if(Utils.nonNull(this.getStage())){
            parent.setPosition(Math.round((parent.getStage().getWidth() - getWidth()) / 2), Math.round((parent.getStage().getHeight() - getHeight()) / 2));
        }
    }

    private void setTreeFileChooser(){
        if(Utils.isNull(treeFileChooser)){
            treeFileChooser = new FileChooserTree(FileChooserStyle.createTreeStyle(MentalRep.skin), listener);
            treeFileChooser.setSkin(MentalRep.skin);
            treeFileChooser.add(new FileHandle(directory.file()));
            treeFileChooser.align(Align.top);

            treeFileChooser.getTreePane().setScrollbarsOnTop(false);
            treeFileChooser.getTreePane().setForceScroll(false, false);
            treeFileChooser.getTreePane().setSmoothScrolling(true);
            treeFileChooser.getTreePane().setVariableSizeKnobs(true);
            treeFileChooser.getTreePane().setFadeScrollBars(false);

            treeFileChooser.setDirectoriesChoosable(style == FileChooserStyle.SAVE_STYLE);
            treeFileChooser.setFileSelectable(style == FileChooserStyle.LOAD_STYLE);
            treeFileChooser.setShowHidden(false);
        }
        // Set for each instance, so the chooser filters by this instance's extension set.
        treeFileChooser.setFileFilter(createSaveFilter());
        scrollPane = treeFileChooser.getTreePane();

        fileChooser = treeFileChooser;
    }


    private FileFilter createSaveFilter(){
        return new FileFilter(){

            @Override
            public boolean accept(File file) {
                // Directories always pass to keep the tree browsable.
                return  file.isDirectory() || isFileExtentionAccepted(FilenameUtils.getExtension(file.getName()));
            }
        };
    }

    private boolean isFileExtentionAccepted(String extension){
        // An empty set accepts every extension.
        return acceptedFileExtensions.isEmpty() || acceptedFileExtensions.contains(extension);
    }

    public void setFileAcceptedFileExtentions(String... extensions){
        acceptedFileExtensions.clear();
        // Unlike the dialog version, a null argument throws here; an empty call clears the filter.
        acceptedFileExtensions.addAll(Arrays.asList(extensions));
    }

    /**
     * Override this to catch file-chosen events.
     * <p>
     * <p> FileHandle - the file that was chosen.
     */

    public abstract void chooseAction(FileHandle fileHandle);

    /**
     * Override this to catch files-chosen events.
     * <p>
     * <p> Array<FileHandle> - the files that were chosen.
     */

    public abstract void chooseAction(Array<FileHandle> fileHandles);


    /**
     * Override this to catch file-cancel events.
     */

    public abstract void cancelAction();

    private FileChooser.Listener createFileListener(){
        return new FileChooser.Listener(){

            @Override
            public void choose(FileHandle file) {
                // The parent is hidden before the action so the action can open a new dialog.
                if (closeOnSingleSelection) {
                    parent.hide();
                }
                chooseAction(file);
            }

            @Override
            public void choose(Array<FileHandle> files) {
                if(closeOnMultiSelection){
                    parent.hide();
                }
                chooseAction(files);
            }

            @Override
            public void cancel() {
                if(closeOnCancel){
                    parent.hide();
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

}
