/*
 * Captures the libGDX frame buffer as Pixmaps and writes it to PNG or JPG files. It can save the
 * whole back buffer, the region under an actor, or a numbered local screenshot. Captures are
 * flipped vertically, because OpenGL frame buffer rows start at the bottom. Export names come from
 * path plus index; addFile records each exported file and advances index, and deleteCreated
 * removes every recorded file. pixmapToBufferedImage and ImageResizer bridge to AWT for scaling
 * and JPG output.
 */
package com.raltanix.pdfGenerator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ScreenUtils;
import com.raltanix.mentalrep.MentalRep;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class ImageExporter
{


	/**
	 * Prefix of exported file names, relative to external storage.
	 */
	String path = "testExport";
	
	ArrayList<FileHandle> created = new ArrayList<>();
	
	/**
	 * Number appended to the next export name; only addFile advances it, after the name has been
	 * built.
	 */
	Integer index = 0;
	
	/**
	 * Next number tried by saveScreenshot; it persists across calls, so later screenshots start
	 * past earlier ones.
	 */
	private int counter = 1;
	
	public ImageExporter() 
	{
		super();
		
	}
	
    public void saveScreenshot() {
        try {
            FileHandle fh;
            do {
                    // Tries screenshot1.png, screenshot2.png and so on until a name is free; the
                    // counter still moves past the chosen name.
                    fh = new FileHandle(Gdx.files.getLocalStoragePath() + "screenshot" + counter++ + ".png"); // guarantee that we don't overwrite an existing file
            } while (fh.exists());
            Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
            PixmapIO.writePNG(fh, pixmap);
            pixmap.dispose();
        } catch (Exception e) {
            // Any exception ends the call without a file or a log entry.
            return;
        }
    }



    public Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
        final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

        if (yDown) {
            // Flip the pixmap upside down
            ByteBuffer pixels = pixmap.getPixels();
            // Four bytes per pixel, so a 100 by 50 capture uses 400 bytes per row and 20000 in
            // all.
            int numBytes = w * h * 4;
            byte[] lines = new byte[numBytes];
            int numBytesPerLine = w * 4;
            // Row i of the result comes from row h-1-i of the buffer; with h = 3, rows 2, 1 and 0
            // land at 0, 1 and 2.
            for (int i = 0; i < h; i++) {
                    ((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
                    pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }
            ((Buffer) pixels).clear();
            pixels.put(lines);
        }

        return pixmap;
    }
    
	
	

	/**
	 * Uses the back-buffer size, which can differ from the logical size on high-density screens.
	 */
	public Pixmap getFullScreenshot()
	{

		
		return getScreenshot(0,0,Gdx.graphics.getBackBufferWidth(),Gdx.graphics.getBackBufferHeight(), true);
		
	
	}

	
	/**
	 * Converts to an RGB image, then scales both sides by scale with truncation; a scale of 0.5
	 * turns 801 by 600 into 400 by 300.
	 */
	public BufferedImage convertToBufferedImage(Double scale, Pixmap image)
	{

	 BufferedImage img = pixmapToBufferedImage(image);
	 
	 int width = Double.valueOf(img.getWidth() * scale).intValue();
	 int height = Double.valueOf(img.getHeight() * scale).intValue();
	 Image tmp = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
	 BufferedImage returned = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

	 returned.getGraphics().drawImage(tmp, 0, 0, null);
	 
	 return returned;

	}
	
	
	/**
	 * Writes the full back buffer as a scaled JPG named from path and index, using step-by-step
	 * bicubic downscaling. The pixmap is disposed either way, and the handle is returned even when
	 * the write fails and is logged.
	 */
	public FileHandle exportFullScreenScreenshotJPG(Double scale) 
	{
		Pixmap pixmap = getScreenshot(0,0,Gdx.graphics.getBackBufferWidth(),Gdx.graphics.getBackBufferHeight(), true);
		
		FileHandle fileHandle = Gdx.files.external(path + index.toString() + ".jpg");

		// Recorded before the write, so a failed write still advances index and is still removed
		// by deleteCreated.
		addFile(fileHandle);
		
		BufferedImage img = pixmapToBufferedImage(pixmap);
		
		

		
		BufferedImage result = ImageResizer.getScaledInstance(img, Double.valueOf(img.getWidth() * scale).intValue(), Double.valueOf(img.getHeight() * scale).intValue(), RenderingHints.VALUE_INTERPOLATION_BICUBIC,true);
		
		try
		{
			
			ImageIO.write(result, "jpg", fileHandle.file());
			pixmap.dispose();
			return fileHandle;
			
		}
		catch (IOException e)
		{
			MentalRep.log(e);
			pixmap.dispose();
			return fileHandle;
		}		
		
	}
		

	
	public FileHandle exportActor(Actor actor, float scale)
	{
		// The stage coordinates of the actor's local origin give the capture's corner; size and
		// position are truncated to whole pixels.
		Vector2 position = actor.localToStageCoordinates(new Vector2(0,0));
		
		Integer width = Float.valueOf(actor.getWidth()).intValue();
		Integer height = Float.valueOf(actor.getHeight()).intValue();

		Integer x = Float.valueOf(position.x).intValue();
		Integer y = Float.valueOf(position.y).intValue();
		
		Pixmap pixmap = getScreenshot(x,y,width,height, true);

		FileHandle ret = Gdx.files.external(path + index.toString() + ".png");
		
		// The write happens before addFile, so an exception here leaves index and the created list
		// unchanged.
		PixmapIO.writePNG(ret,pixmap);
		addFile(ret);
		
		pixmap.dispose();

		
		return ret;
		
	}
		
	private void addFile(FileHandle file)
	{
		created.add(file);
		index++;
	}
	
	
	/**
	 * Deletes every recorded file and empties the list; index is not reset, so later exports keep
	 * counting up.
	 */
	public void deleteCreated()
	{
		for (FileHandle file : created)
			file.delete();
		created.clear();
	}

	private BufferedImage pixmapToBufferedImage(Pixmap pixMap)
	{

	    int pixmapWidth = pixMap.getWidth();
	    int pixmapHeight = pixMap.getHeight();
	    int color = 0;
	    BufferedImage img = new BufferedImage(pixmapWidth, pixmapHeight, BufferedImage.TYPE_INT_RGB);
	    int[] buffer = new int[pixmapWidth * pixmapHeight];
	    int y = 0;
	    for (; y < pixmapHeight; y++) {
	        for (int x = 0; x < pixmapWidth; x++) {
                color = pixMap.getPixel(x, y) ;
	            // getPixel returns RGBA8888; for pixel 0x11223344, G is 0x11, B is 0x22 and R is
	            // 0x33, repacked as 0x112233, so alpha is dropped.
	            int R = (color & 0x0000ff00) >>> 8;
	            int G = (color & 0xff000000) >>> 24;
	            int B = (color & 0x00ff0000) >>> 16;
	            buffer[(y * pixmapWidth) + x] = (G << 16) | (B << 8) | (R);
	        }
	    }

	    // The buffer is row-major with stride pixmapWidth, matching the scansize given to setRGB.
	    img.setRGB(0, 0, pixmapWidth, pixmapHeight, buffer, 0, pixmapWidth);

	    return img;

		
	}
	
}
