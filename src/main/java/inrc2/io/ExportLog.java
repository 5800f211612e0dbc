/*
 * Writes caller-supplied text to a per-instance log file, opened at construction and released by
 * close.
 */
package inrc2.io;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ExportLog {
	OutputStream os;
	String strLine;
 
	public ExportLog(String nameInstance) throws FileNotFoundException {
		Calendar date = Calendar.getInstance();		 
		SimpleDateFormat sHora = new SimpleDateFormat("HH:mm:ss");		 
		// For instance "n030w4" the path is solOutPut followed by "n030w4/n030w4-conv.log", so
		// that instance's directory must already exist.
		String pathFileLog = inrc2.algorithm.columnGeneration.Main.solOutPut + nameInstance + "/" + nameInstance + "-conv.log";
		// Opening overwrites any existing log, and fails with FileNotFoundException if the file
		// cannot be created.
		os = new FileOutputStream(pathFileLog);		
	}	
	
	public void write(String strLine) throws IOException {
		// Bytes use the platform default charset, and no line separator is added, so callers must
		// include their own.
		os.write(strLine.getBytes());
	} 


	public void close() throws IOException {
		os.close();
	}
}
