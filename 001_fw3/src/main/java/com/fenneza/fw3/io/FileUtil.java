package com.fenneza.fw3.io;

import com.fenneza.fw3.FW3Launcher;
import com.fenneza.fw3.utility.DesEncrypter2;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import lombok.SneakyThrows;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.ImageSpecial;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.XMLPackedSheet;
import org.newdawn.slick.imageout.ImageOut;
import org.newdawn.slick.util.Log;

/**
 * Utility for some file operation. DES Encoding, copy, etc...
 */
public class FileUtil {

	/**
	 * Loading game settings
	 */
	public static void loadSettings() {
		try {
			// Each key falls back to the field's current value, so missing keys keep their
			// defaults. A single try covers every line, so one non-numeric value stops parsing and
			// later fields keep their defaults. Boolean values never throw: anything but "true"
			// (any case) gives false.
			FW3Launcher.screenWidth = Integer.parseInt(FW3Launcher.config.getProperty("x.resolution", ""+FW3Launcher.screenWidth));
			FW3Launcher.screenHeight = Integer.parseInt(FW3Launcher.config.getProperty("y.resolution", ""+FW3Launcher.screenHeight));
			FW3Launcher.targetFps = Integer.parseInt(FW3Launcher.config.getProperty("target.fps", ""+FW3Launcher.targetFps));
			FW3Launcher.minLogicUpdateInterval = Integer.parseInt(FW3Launcher.config.getProperty("min.logic.update.interval", ""+FW3Launcher.minLogicUpdateInterval));
			FW3Launcher.maxLogicUpdateInterval = Integer.parseInt(FW3Launcher.config.getProperty("max.logic.update.interval", ""+FW3Launcher.maxLogicUpdateInterval));
			FW3Launcher.showFps = Boolean.parseBoolean(FW3Launcher.config.getProperty("show.fps", ""+FW3Launcher.showFps));
			FW3Launcher.logToFile = Boolean.parseBoolean(FW3Launcher.config.getProperty("log.to.file", ""+FW3Launcher.logToFile));
		}
		catch(Exception e) {
			Log.error("Error while parsing properties",e);
		}
	}

	/**
	 * Load the specified properties filename
	 * 
	 * @param filename the filename to be loaded
	 * @return The loaded properties
	 */
	public static Properties loadProperties(String filename) {
		// Never returns null. A missing or unreadable file is logged and yields an empty
		// Properties.
		Properties properties = new Properties();

		InputStream iStream = null;
		InputStreamReader iReader = null;

		try {
			iStream = new FileInputStream(filename);
			// Read through a UTF-8 reader instead of Properties.load(InputStream), which would
			// decode the file as ISO-8859-1.
			iReader = new InputStreamReader(iStream, "UTF-8");
			properties.load(iReader);
		} catch (Exception e) {
			Log.error(e);
		} finally {
			try {
				if (iStream != null)
					iStream.close();
				if (iReader != null)
					iReader.close();
			} catch (Exception e) {
				Log.error(e);
			}
		}
		return properties;
	}

	/**
	 * Read all the lines of the specified file
	 * 
	 * @param pathname the file to be read
	 * @return The read lines
	 */
	public static List readLines(String pathname) {
		// A missing file is only logged as a warning and gives an empty list. Lines are stored
		// without their terminators.
		List lines = new ArrayList();
		File file = new File(pathname);

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		DataInputStream dis = null;
		try {
			fis = new FileInputStream(file);

			// Lecture du block entier
			bis = new BufferedInputStream(fis);
			dis = new DataInputStream(bis);

			while (dis.available() != 0) {

				String line = dis.readLine();
				lines.add(line);
			}

			// dispose all the resources after using them
			fis.close();
			bis.close();
			dis.close();
		} catch (FileNotFoundException e) {
			Log.warn("File not found " + e.getMessage());
		} catch (IOException e) {
			Log.error("Problem while reading file", e);
		}
		return lines;
	}

	/**
	 * Save the specified properties
	 * 
	 * @param properties Properties to save
	 * @param filename the filename to be stored
	 */
	public static void saveProperties(Properties properties, String filename) {
		File file = new File(filename);

		FileOutputStream output;
		try {
			output = new FileOutputStream(file);
			// The null argument writes no comment header. Failures are only logged, so the caller
			// is never told the save failed.
			properties.store(output, null);
			output.close();
		} catch (FileNotFoundException e) {
			Log.error(e);
		} catch (IOException e) {
			Log.error(e);
		}
	}

	/**
	 * Load the specified image
	 * 
	 * @param ref the reference to the image to be loaded
	 * @return The loaded texture
	 * @throws SlickException
	 *             Indicates that neither the image nor the default image could be loaded
	 */
	public static ImageSpecial loadImage(String ref) throws SlickException {

		ImageSpecial image = null;

		String unknown = "data/image not available.jpg";

		try {
			// If ref cannot be loaded, the placeholder image is tried. The method throws only when
			// both attempts fail.
			image = new ImageSpecial(ref, new Color(94, 66, 41, 255));

		} catch (Exception e) {
			Log.error("Problem loading image ! : " + ref);
			Log.error(e);

			try {
				image = new ImageSpecial(unknown, new Color(94, 66, 41, 255));

			} catch (Exception e2) {
				Log.error("Default image not found ! " + unknown);
				Log.error(e2);
				throw new SlickException("Default image not found ! " + unknown);
			}
		}

		return image;
	}

	/**
	 * Load the specified sheet
	 * 
	 * @param ref the sheet to be loaded
	 * @return The loaded texture
	 */
	public static XMLPackedSheet loadSheet(String ref) {

		XMLPackedSheet sheet = null;

		try {
			// The packed sheet descriptor is expected next to the image, for example "units.png"
			// uses "units.png.xml". Returns null if loading fails.
			sheet = new XMLPackedSheet(ref, ref + ".xml");

		} catch (Exception e) {
			Log.error("Problem loading sheet ! : " + ref);
			Log.error(e);
		}

		return sheet;
	}

	/**
	 * Method to grab the current screen and save it as a image in the screenshots directory.
	 * 
	 * @param g the graphics context to copy the screen from
	 */
	public static void takeScreenshot(Graphics g) {
		try {

			// creation de l'image
			Image screenshot = new Image(FW3Launcher.screenWidth, FW3Launcher.screenHeight);
			File dir = new File("screenshots/");

			if (!dir.exists()) {
				dir.mkdir();
			}

			Date dt = new Date();
			// format date + heure puis minute pour la derniere
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss");
			// The timestamp goes down to seconds, so two screenshots taken in the same second get
			// the same file name.
			String date = "screenshots/ScreenShot-" + formatter.format(dt) + ".png";

			// write down the image to disk
			g.copyArea(screenshot, 0, 0);
			ImageOut.write(screenshot, date);
			screenshot = new Image(FW3Launcher.screenWidth, FW3Launcher.screenHeight);
		}
		catch (Exception e) {
			Log.error("Problem during screenshot creation",e);
		}
	}

	/**
	 * Check if the file exists
	 * 
	 * @param filename Name of the file
	 * @return if the file has been found
	 */
	public static boolean userFileExists(String filename) {
		// User files are stored as data/config/<name>.dat.
		if(new File("data/config/"+filename+".dat").exists()) {
			return true;
		}
		return false;
	}

	/**
	 * create the user file with the entered user and password
	 * 
	 * @param name Username
	 * @param password Userpassword
	 */
	@SneakyThrows
	public static void createUserFile(String name, String password) {
		// création du fichier
		File file = new File("data/config/"+name+".dat");
		// createNewFile returns false when the file already exists, so an existing user file is
		// never overwritten.
		boolean success = file.createNewFile();

		if (!success) {
			// dont work
			Log.error("File already exists.");

		} else {
			// Enregistrement du fichier utilisateur.
			FileWriter ssaveFile = new FileWriter("data/config/"+name+".dat");
			BufferedWriter ssaveResult = new BufferedWriter(ssaveFile);

			// File format: one CRLF-terminated line "name:<name>", then one line
			// "password:<encrypted>".
			ssaveResult.write("name:" + name + "\r\n");

			password = DesEncrypter2.encrypt(password);

			ssaveResult.write("password:" + password + "\r\n");
			ssaveResult.close();
		}
		Log.debug("Userfile created");
	}

	/**
	 * This method copies a directory or a file to another directory or file
	 * 
	 * @param src source file or directory
	 * @param dest destination file of directory
	 */
	@SneakyThrows
	public static void copyFile(File src, File dest) {
		// Directories are copied recursively. An existing destination directory is reused, and
		// files already in it are overwritten.
		if (src.isDirectory()) {
			// if directory not exists, create it
			if (!dest.exists()) {
				dest.mkdir();
				Log.debug("Directory copied from " + src + "  to " + dest);
			}
			// list all the directory contents
			String files[] = src.list();
			for (String file : files) {
				// construct the src and dest file structure
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// recursive copy
				copyFile(srcFile, destFile);
			}

		} else {
			// if file, then copy it Use bytes stream to support all file types
			InputStream input = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);

			// The file is copied in 1024-byte chunks, so any file type is copied unchanged.
			byte[] buffer = new byte[1024];
			int length;
			// copy the file content in bytes
			while ((length = input.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}

			input.close();
			out.close();
			Log.debug("File copied from " + src + " to " + dest);
		}
	}

	/**
	 * @param f the {@link File} that you want to be moved
	 * @param newDir the destination directory
	 */
	public static void moveFile(File f, String newDir) {

		// TODO : There is a bug in this method. Does move properly files but not directories

		if (f.isFile()) {
			// If file does not exist, do nothing
			if (f.exists()) {
				// f's whole path is kept under newDir. For example, f "logs/a.txt" with newDir
				// "old" goes to "old/logs/a.txt".
				File newDirectory = new File(newDir, f.getPath());
				newDirectory.getParentFile().mkdirs();

				Log.debug("Moving file: " + f + " to " + newDir);

				// renameTo reports failure by returning false rather than throwing.
				if (!f.renameTo(newDirectory)) {
					Log.warn("Unable to move file: " + f);
				}
			} else {
				Log.warn("Could not find file: " + f);
			}
		}
	}

	/**
	 * Delete a file, or a directory with all its content
	 * 
	 * @param file the file or directory that you want to delete
	 */
	public static void deleteRecursive(File file) {
		// Children are deleted first because File.delete fails on a non-empty directory. A file
		// that does not exist is ignored.
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {// null when not a directory or on I/O error
				for (int i = 0; i < files.length; ++i) {
					if (files[i].isDirectory()) {
						deleteRecursive(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		file.delete();
	}

	/**
	 * Calculates a CRC32 checksum for the specified file.
	 * 
	 * @param filePath the path to the file
	 * @return The checksum
	 */
	public static long checksum(String filePath) {
		CheckedInputStream cis = null;
		// Stays 0 when the file cannot be read.
		long checkSum = 0;
		// for time debug
		long start = System.nanoTime();

		try {
			// Compute CRC32 checksum
			InputStream fanIn = new FileInputStream(filePath);
			cis = new CheckedInputStream(fanIn, new CRC32());

			// read until end
			byte[] buf = new byte[128];
			// Reading to end of stream feeds every byte through the CRC32. The buffer contents are
			// thrown away.
			while (cis.read(buf) >= 0) 
				; // discard the read datas

			checkSum = cis.getChecksum().getValue();
			Log.info("checksum : " + checkSum);

		} catch (Exception e) {
			Log.error("Error while calculating checksum ",e);
		} finally {
			try {
				if (cis != null)
					cis.close();
			} catch (IOException e) {
				Log.error(e);
			}
		}

		// Log the time taken by the checksum calculation
		float total = (System.nanoTime() - start) / 1000000f;
		Log.info("Time of checksum calc " + total + " ms");
		return checkSum;
	}
}
