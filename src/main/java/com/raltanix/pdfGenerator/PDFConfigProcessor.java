/*
 * Turns a PDFConfig into a PDF. processPDF first calls processConfiguration, which builds a fresh
 * CameraMan for the configured side and detail style, records the current scenario key, fills in a
 * default title when it is blank, and dispatches on the PDF style to a helper that takes pictures
 * and gathers text into a PDFInfo. After the helper returns, the recorded scenario is set again.
 * processPDF then passes the PDFInfo fields to the PDFGeneratorClass method for the same style.
 * processConfiguration replaces the shared camera field on every call, and the helpers use that
 * new camera.
 */
package com.raltanix.pdfGenerator;

import com.raltanix.bearing.DirID;
import com.raltanix.cameramen.CameraMan;
import com.raltanix.cameramen.DetailStyle;
import com.raltanix.cameramen.FormationDetailer;
import com.raltanix.cameramen.PlaybookDetailer;
import com.raltanix.global.Global;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.RuntimeSetupException;
import com.raltanix.schematic.ScenarioKey;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;

public class PDFConfigProcessor {

    PDFGenerator exporter;
    /**
     * Reused as the signature holder passed to the scenario manager; its signatures are cleared
     * before each lookup in processConfiguration.
     */
    private ScenarioKey<PlaybookInfo> scenarioKeyConduit = new DescriptiveScenarioKey();
    CameraMan camera;

    /**
     * processConfiguration replaces this camera, so the one given here is only used by calls made
     * before any configuration is processed.
     */
    public PDFConfigProcessor(CameraMan camera) {
        this.camera = camera;
    }
  
/**
 * The switch picks the generator by the same style that processConfiguration used, so it reads the
 * PDFInfo fields filled for that style: Detailed reads the single image and assignments,
 * MultiImage reads the image series and column count, and Both reads all of them.
 */
public void processPDF (PDFConfig config) throws RuntimeSetupException, InterruptedException, ExecutionException, TimeoutException, IOException {
  PDFInfo info;
  info = processConfiguration(config);
  
  PDFGeneratorClass pdfgc = new PDFGeneratorClass();
  PDFStyle pdfStyle = config.getPdfStyle();
  switch (pdfStyle) {
      case Detailed:
        pdfgc.generateDetailedPDF(info.getPath(), info.getFileName(), info.getTitle(), info.getPlayerNames(), info.getAssignments(), info.getImage());
          break;
      case MultiImage:
        pdfgc.generateMultiImagePDF(info.getPath(), info.getFileName(), info.getPlayerNames(), info.getImageInfo(), info.getColNum());
          break;
      case Both:
        pdfgc.generateBothStylesPDF(info.getPath(), info.getFileName(), info.getTitle(), info.getPlayerNames(), info.getAssignments(),info.getImage(), info.getImageInfo(), info.getColNum());
          break;
      case Playbook:
    }  
}   
/**
 * Formats the timestamp as two-digit month, day and year, then the hour in 24-hour form, minute
 * and second, with dots in place of colons.
 */
private String getTimeStamp(){
  SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yy HH.mm.ss"); 
  // The current time is formatted in the default time zone of the formatter.
  return formatter.format(new Date(System.currentTimeMillis()));
}
public PDFInfo processConfiguration(PDFConfig config) throws RuntimeSetupException, InterruptedException, ExecutionException, TimeoutException {
        camera = generateCameraMan(config.getSide(), config.getDetailStyle());
        PDFStyle pdfStyle = config.getPdfStyle();
        
        //This handles getting the Current Scenario
        this.scenarioKeyConduit.clearAllSignatures();
        // This is the scenario that was active before any pictures are taken; it is kept so it can
        // be set again once the style helper has finished.
        ScenarioKey<PlaybookInfo> currentScenarioKey = Global.manager.getScenarioManager().getCurrentScenarioKey(scenarioKeyConduit);
        // A null, empty or whitespace-only title is replaced by the style name plus the timestamp.
        // This value is written into config, so later getPDFTitle calls in the helpers return the
        // generated title.
        if (StringUtils.isBlank((config.getPDFTitle()))){
          config.setPDFTitle(pdfStyle + " " + getTimeStamp() );
        }
        PDFInfo info = null;
        //These branches handle how the PDF is processed based on the PDF Style stored in the configuration
       switch(pdfStyle){
           case Detailed : info = processDetailed(config);
                           break;
           case MultiImage: info = processMultiImage(config); 
                            break;
           case Both: info =  processBoth(config);
                      break;
           case Playbook: 
                            
       }
        //This restores the previous scenario after the cameraman has taken its pictures
        Global.manager.getScenarioArbiter().setScenarioWithKey(currentScenarioKey);
        return info;
    }

    private PDFInfo processDetailed(PDFConfig config)
            throws RuntimeSetupException, InterruptedException, ExecutionException, TimeoutException {
        Collection<KeyBump> coreOffensivePlay = config.getCoreOffensivePlay();
        Collection<KeyBump> coreDefensivePlay = config.getCoreDefensivePlay();

        // The core offensive and core defensive plays are pictured together. The returned pair
        // holds the image path first and the image second.
        Pair<String, BufferedImage> cameraWithPlay2 = camera.takePicture(coreOffensivePlay, coreDefensivePlay, true);

        // Text is fetched from the camera only after takePicture has run on it.
        ArrayList<TextContainer> retrieveText = camera.getText(true);
        String imagePath = cameraWithPlay2.getFirst();
        BufferedImage image = cameraWithPlay2.getSecond();
        String title = config.getPDFTitle();
        String saveFileLocation = config.getSaveLocation();
        return new PDFInfo(saveFileLocation, title, imagePath, config.getProcessedNames(),
                retrieveText, image);
    }

    private PDFInfo processMultiImage(PDFConfig config)
            throws RuntimeSetupException, InterruptedException, ExecutionException, TimeoutException {
        Collection<KeyBump> coreOffensivePlay = null;
        List<Collection<KeyBump>> configPlays = new ArrayList();

        // On offense, the core offensive play is the base of the series and the defensive play
        // calls supply the series. On defense the roles swap, so coreOffensivePlay actually holds
        // the core defensive play. An empty call list is replaced by a new empty list before
        // takePictureSeries is called.
        if (config.getSide().isOffense()) {
            coreOffensivePlay = config.getCoreOffensivePlay();
            configPlays = config.getDefensivePlayCalls().isEmpty() ? new ArrayList()
                    : config.getDefensivePlayCalls();
        } else {
     
            coreOffensivePlay = config.getCoreDefensivePlay();
            configPlays = config.getOffensivePlayCalls().isEmpty() ? new ArrayList()
                    : config.getOffensivePlayCalls();
        }

        List<Pair<String, BufferedImage>> cameraWithPlay2 = camera
                .takePictureSeries(coreOffensivePlay, configPlays, config.getSide());
        String title = config.getPDFTitle();
        String saveFileLocation = config.getSaveLocation();
        // The final 2 is the column count that generateMultiImagePDF later receives through
        // getColNum.
        return new PDFInfo(saveFileLocation, title, config.getProcessedNames(), cameraWithPlay2, 2);
    }

    private PDFInfo processBoth(PDFConfig config)
            throws RuntimeSetupException, InterruptedException, ExecutionException, TimeoutException {
        String title = config.getPDFTitle();
        String saveFileLocation = config.getSaveLocation();

        Collection<KeyBump> takePictureSeries1 = config.getCoreOffensivePlay();
        Collection<KeyBump> takePictureSeries2 = config.getCoreDefensivePlay();

        // Unlike processDetailed, this call passes false to takePicture. The path and image of
        // this single picture fill the detailed part of the PDFInfo.
        Pair<String, BufferedImage> cameraWithPlay = camera.takePicture(takePictureSeries1, takePictureSeries2, false);

        ArrayList<TextContainer> retrieveText = camera.getText(true);

        List<Collection<KeyBump>> configPlays = new ArrayList();

        if (config.getSide().isOffense()) {

            configPlays = config.getDefensivePlayCalls().size() > 0 ? config.getDefensivePlayCalls()
                    : new ArrayList();

        } else {
            // the defensive side builds its picture series from the core defensive play
            if (config.getOffensivePlayCalls().size() > 0) {
                // Both defensive branches use the core defensive play as the series base. They
                // differ only in whether the offensive play calls or an empty list supply the
                // series.
                configPlays = config.getOffensivePlayCalls();
                takePictureSeries1 = takePictureSeries2;
            } else {
                configPlays = new ArrayList();
                takePictureSeries1 = takePictureSeries2;
            }

        }
        List<Pair<String, BufferedImage>> cameraWithPlay2 = camera
                .takePictureSeries(takePictureSeries1, configPlays, config.getSide());
        // The result carries the single picture with its text and also the picture series, again
        // with a column count of 2.
        return new PDFInfo(saveFileLocation, title, cameraWithPlay.getFirst(), config.getProcessedNames(),
                retrieveText, cameraWithPlay.getSecond(), cameraWithPlay2, 2);
    }

    /**
     * Any style other than FORMATION gets a PlaybookDetailer. A null style throws a
     * NullPointerException from the equals call.
     */
    private CameraMan generateCameraMan(DirID id, DetailStyle detailS) {
        return detailS.equals(DetailStyle.FORMATION)
                ? new CameraMan(new FormationDetailer(id))
                : new CameraMan(new PlaybookDetailer(id));

    }
}
