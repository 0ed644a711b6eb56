/*
 * Holds the inputs for one PDF export: the destination path and file name, a title, the selected
 * player names, the text assignments, a single image, and a list of named images with a column
 * count. Each constructor fills a different subset of these fields and records the PDFStyle that
 * the subset belongs to. Fields that a constructor skips stay null, or zero for colNum.
 */
package com.raltanix.pdfGenerator;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Set;

import org.apache.commons.math3.util.Pair;

public class PDFInfo {
    private String fileName;
    private List<TextContainer> assignments;
    private BufferedImage image;
    private String path;
    private Set<String> playerNames;
    private PDFStyle style;
    private String title;
    /**
     * Each pair is a name with its image. This field and colNum are package-private, so code in
     * the same package can read them without the getters.
     */
    List<Pair<String, BufferedImage>> imageInfo;
     int colNum;

    /**
     * Detailed layout: one image plus assignments. The image list is not set, so imageInfo stays
     * null and colNum stays 0.
     */
    public PDFInfo(String path, String fileName, String title, Set<String> playerNames, List<TextContainer> assignments, BufferedImage image) {
        setPath(path);
        setFileName(fileName);
        setTitle(title);
        setPlayerNames(playerNames);
        setAssignments(assignments);
        setImage(image);
        this.setStyle(PDFStyle.Detailed);
    }

    /**
     * Both layout: everything from the detailed form, plus the named image list laid out in colNum
     * columns.
     */
    public PDFInfo(String path, String fileName, String title, Set<String> playerNames, List<TextContainer> assignments, BufferedImage image, List<Pair<String, BufferedImage>> imageInfo, int colNum) {
        setPath(path);
        setFileName(fileName);
        setTitle(title);
        setAssignments(assignments);
        setImage(image);
        setImageInfo(imageInfo);
        setColNum(colNum);
        setPlayerNames(playerNames);
        this.setStyle(PDFStyle.Both);
    }


    /**
     * MultiImage layout: only the named images and their column count are set, so title,
     * assignments and image stay null.
     */
    public PDFInfo(String path, String fileName, Set<String> playerNames, List<Pair<String, BufferedImage>> imageInfo, int colNum) {
        setPath(path);
        setFileName(fileName);
        setImageInfo(imageInfo);
        setColNum(colNum);
        setPlayerNames(playerNames);
        this.setStyle(PDFStyle.MultiImage);
    }

    public void setStyle(PDFStyle style) {
        this.style = style;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<TextContainer> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<TextContainer> assignments) {
        this.assignments = assignments;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Set<String> getPlayerNames() {
        return playerNames;
    }

    public void setPlayerNames(Set<String> playerNames) {
        this.playerNames = playerNames;
    }

    public List<Pair<String, BufferedImage>> getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(List<Pair<String, BufferedImage>> imageInfo) {
        this.imageInfo = imageInfo;
    }


    public int getColNum() {
        return colNum;
    }

    public void setColNum(int colNum) {
        this.colNum = colNum;
    }
}
