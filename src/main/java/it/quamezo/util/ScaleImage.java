package it.quamezo.util;

import it.quamezo.db.ResParm;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Scaled copies of an image, keeping its proportions and its format (jpg, png, gif ...).
 * scaleIt writes the copy beside the source under the name prefix + source name, where the
 * prefix may hold a folder: "200/" + "5_T_1.jpg" gives ".../200/5_T_1.jpg", "200/red-shoe+" gives
 * ".../200/red-shoe+5_T_1.jpg".
 */
public class ScaleImage {
	private final String srcFileName;
	private final String prefix;
	private final int quality;
	private final int width;
	private final int height;
	private final boolean overwrite;
	private final boolean upscale;
	private String theScaledImageName = "";

	/**
	 * @param quality JPEG quality 1-100, 0 for 75
	 * @param width target width, 0 to follow the height
	 * @param height target height, 0 to follow the width (both set: fit inside the box)
	 * @param overwrite make the copy again when it already exists
	 * @param upscale enlarge an image smaller than the target (otherwise it keeps its size)
	 */
	public ScaleImage(String srcFileName, String prefix, long quality, int width, int height, boolean overwrite,
			boolean upscale) {
		this.srcFileName = srcFileName;
		this.prefix = prefix;
		this.quality = quality > 0 ? (int) quality : 75;
		this.width = width;
		this.height = height;
		this.overwrite = overwrite;
		this.upscale = upscale;
	}

	public String getTheScaledImageName() {
		return theScaledImageName;
	}

	public ResParm scaleIt() {
		File src = new File(srcFileName);
		theScaledImageName = new File(src.getParentFile(), prefix + src.getName()).getPath();
		if (!overwrite && new File(theScaledImageName).exists()) return new ResParm(true, theScaledImageName);
		return write(src, new File(theScaledImageName), width, height, quality, upscale);
	}

	/**
	 * Writes srcFileName scaled to width (height in proportion, never enlarged) into
	 * targetFileName. The image is written in tmpDir first and then moved, so the target never
	 * shows half written.
	 */
	public static ResParm scaleImageToFile(String srcFileName, String targetFileName, String tmpDir, int width,
			int quality) {
		File target = new File(targetFileName);
		try {
			new File(tmpDir).mkdirs();
			File tmp = File.createTempFile("scale", "_" + target.getName(), new File(tmpDir));
			ResParm rp = write(new File(srcFileName), tmp, width, 0, quality, false);
			if (rp.getStatus()) {
				target.getAbsoluteFile().getParentFile().mkdirs();
				Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else tmp.delete();
			return rp;
		} catch (Exception e) {
			return new ResParm(false, "Immagine " + srcFileName + " non ridimensionata: " + e.getMessage());
		}
	}

	private static ResParm write(File src, File target, int w, int h, int quality, boolean upscale) {
		try {
			BufferedImage img = ImageIO.read(src);
			if (img == null) return new ResParm(false, "Immagine " + src + " non leggibile");
			double rw = w > 0 ? (double) w / img.getWidth() : Double.MAX_VALUE;
			double rh = h > 0 ? (double) h / img.getHeight() : Double.MAX_VALUE;
			double r = Math.min(rw, rh);
			if (r == Double.MAX_VALUE || (r > 1 && !upscale)) r = 1;
			int nw = Math.max(1, (int) Math.round(img.getWidth() * r));
			int nh = Math.max(1, (int) Math.round(img.getHeight() * r));
			String name = src.getName().toLowerCase();
			String fmt = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
			boolean jpeg = fmt.equals("jpg") || fmt.equals("jpeg");
			BufferedImage out = new BufferedImage(nw, nh, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = out.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.drawImage(img, 0, 0, nw, nh, jpeg ? java.awt.Color.WHITE : null, null);
			g.dispose();
			target.getAbsoluteFile().getParentFile().mkdirs();
			Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(fmt);
			if (!it.hasNext()) return new ResParm(false, "Formato immagine " + fmt + " non gestito");
			ImageWriter writer = it.next();
			ImageWriteParam p = writer.getDefaultWriteParam();
			if (jpeg) {
				p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				p.setCompressionQuality(Math.min(100, quality) / 100f);
			}
			target.delete();
			try (ImageOutputStream ios = ImageIO.createImageOutputStream(target)) {
				writer.setOutput(ios);
				writer.write(null, new IIOImage(out, null, null), p);
			} finally {
				writer.dispose();
			}
			return new ResParm(true, target.getPath());
		} catch (Exception e) {
			return new ResParm(false, "Immagine " + src + " non ridimensionata: " + e.getMessage());
		}
	}
}
