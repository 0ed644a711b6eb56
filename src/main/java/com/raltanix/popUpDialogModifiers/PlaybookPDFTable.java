/*
 * Sets up a PDFTable with the Playbook style and exposes its configuration through
 * ConfigGenerator. Side and detail-style changes leave this table unchanged, its body is an empty
 * Table, and it supplies no tutorial steps.
 */
package com.raltanix.popUpDialogModifiers;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.raltanix.bearing.DirID;
import com.raltanix.cameramen.DetailStyle;
import com.raltanix.pdfGenerator.ConfigGenerator;
import com.raltanix.pdfGenerator.PDFConfig;
import com.raltanix.pdfGenerator.PDFStyle;
import com.raltanix.pdfGenerator.PDFTable;
import com.raltanix.pdfGenerator.TableExecutor;
import com.raltanix.tutorial.Step;

import java.util.ArrayList;
import java.util.List;

public class PlaybookPDFTable extends PDFTable implements ConfigGenerator{
       
    //////////////////////////////////////   CONSTRUCTORS    //////////////////////////////////////
    
    public PlaybookPDFTable(float dialogWidth, TableExecutor executor, PDFConfig config){
        // Passes the caller's PDFConfig to the superclass along with the fixed Playbook style.
        super(PDFStyle.Playbook, dialogWidth, executor, config);
    }
    
    /**
     * Builds the same table without passing a PDFConfig.
     */
    public PlaybookPDFTable(float dialogWidth, TableExecutor executor){
        super(PDFStyle.Playbook, dialogWidth, executor);
    }
    
    //////////////////////////////////////   PUBLIC METHODS    //////////////////////////////////////
    
    /**
     * Get the config associated with this, if any. Otherwise null.
     */
    @Override
    public PDFConfig getConfig(){
        // Reads the configuration field inherited from PDFTable. Nothing in this class sets it, so
        // its value depends on which superclass constructor ran.
        return configuration;
    }
    
    //////////////////////////////////   OVERRIDEN METHODS    //////////////////////////////////
    
    
    @Override
    protected void sideListener(DirID id) {
        
    }

    @Override
    protected void infoSetterListener(DetailStyle createdStyle) {
        
    }
    

    
    @Override
    protected Table generateTableGuts(Float tableWidth) {
        // Ignores tableWidth and returns a new empty Table on each call.
        return new Table();
    }

    @Override
    public List<Step> getTutorialSteps() {
        // A new mutable list on each call, so callers do not share state through it.
        return new ArrayList<>();
    }
}
