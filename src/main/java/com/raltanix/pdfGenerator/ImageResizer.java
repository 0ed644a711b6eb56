/*
 * Scales AWT images. resize reads a file, draws it into a new image of the given size and writes
 * it in the format named by the output extension. getScaledInstance scales in memory, optionally
 * halving step by step toward the target.
 */
package com.raltanix.pdfGenerator;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageResizer {

    /**
     * The output keeps the input's image type, and the text after the last dot names the ImageIO
     * format, so out.png is written as png.
     */
    public static void resize(String inputImagePath,String outputImagePath, int scaledWidth, int scaledHeight) throws IOException {

        // reads input image
        File inputFile = new File(inputImagePath);
        BufferedImage inputImage = ImageIO.read(inputFile);

        // creates output image
        BufferedImage outputImage = new BufferedImage(scaledWidth,
                scaledHeight, inputImage.getType());

        // scales the input image to the output image
        Graphics2D g2d = outputImage.createGraphics();
        g2d.drawImage(inputImage, 0, 0, scaledWidth, scaledHeight, null);
        g2d.dispose();

        // writes to output file
        ImageIO.write(outputImage, outputImagePath.substring(outputImagePath.lastIndexOf(".")+1), new File(outputImagePath));
    }
	
	/**
	 * Opaque sources scale into RGB and others into ARGB, so transparency survives. With
	 * higherQuality, each pass halves any side still above its target, clamped at the target,
	 * until both sides match; a width of 1000 toward 300 goes to 500, then 300. Without
	 * higherQuality, one pass draws at the target size.
	 */
	public static BufferedImage getScaledInstance(BufferedImage img, int targetWidth, int targetHeight, Object hint, boolean higherQuality)
	{
	    int type = (img.getTransparency() == Transparency.OPAQUE) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB;
	    BufferedImage ret = img;
	    int w, h;
	    if (higherQuality) {
	        // halving only shrinks, so an enlargement goes to the target in one step
	        w = Math.max(img.getWidth(), targetWidth);
	        h = Math.max(img.getHeight(), targetHeight);
	    } else {
	        w = targetWidth;
	        h = targetHeight;
	    }
	    // Runs at least once, so even a same-size call returns a new image of the chosen type.
	    do {
	        if (higherQuality && w > targetWidth) {
	            w /= 2;
	            if (w < targetWidth) {
	                w = targetWidth;
	            }
	        }
	        if (higherQuality && h > targetHeight) {
	            h /= 2;
	            if (h < targetHeight) {
	                h = targetHeight;
	            }
	        }
	        BufferedImage tmp = new BufferedImage(w, h, type);
	        Graphics2D g2 = tmp.createGraphics();
	        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
	        g2.drawImage(ret, 0, 0, w, h, null);
	        g2.dispose();
	        ret = tmp;
	    } while (w != targetWidth || h != targetHeight);
	    return ret;
	}

	
	
	/**
	 * Sizes truncate toward zero: a scale of 0.3 on 1001 by 500 gives 300 by 150, and the
	 * path-based resize then reads the file a second time.
	 */
	public static void resize(File original, File resized, double scale) throws IOException
	{

		
		BufferedImage img = ImageIO.read(original);
		
		int width = Double.valueOf(img.getWidth() * scale).intValue();
		int height = Double.valueOf(img.getHeight() * scale).intValue();
		
        resize(original.getAbsolutePath(), resized.getAbsolutePath(), width, height);
		
		
	}


	public static void resize(File original, File resized, int width, int height) throws IOException
	{
		
        resize(original.getAbsolutePath(), resized.getAbsolutePath(), width, height);
		
	}
    
}
