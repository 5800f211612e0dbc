package inrc2.websocket;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A job of the clinic intranet: solves the zipped instance and reports the job to the intranet.
 */
public class Job {

	private final String url;
	private final int idJob;
	private final int data;
	private final String hash;

	public Job(String url, int idJob, int data, String hash) {
		this.url = url;
		this.idJob = idJob;
		this.data = data;
		this.hash = hash;
	}

	/**
	 * Unpacks the instance (its Sc-, WD- and H0- files) into a folder of its own, solves it by column generation
	 * and posts the solution to the intranet.
	 *
	 * @param zip path of the zip file that holds the instance
	 * @throws RuntimeException if the job could not be unpacked, solved or posted
	 */
	public void sendInstance(String zip) {
		try {
			// Each job unpacks into jobs/<idJob>, so jobs do not mix; a rerun of the same id
			// overwrites its files.
			Path dir = Paths.get("jobs", String.valueOf(idJob));
			Files.createDirectories(dir);
			Files.createDirectories(Paths.get("out"));
			try (ZipInputStream in = new ZipInputStream(Files.newInputStream(Paths.get(zip)))) {
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
					if (!entry.isDirectory()) {
						// Only the entry's file name is kept, so folders in the zip are flattened
						// and entries of equal name overwrite each other.
						Files.copy(in, dir.resolve(Paths.get(entry.getName()).getFileName()), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}

			String scenario = null, history = null;
			List<String> weekdata = new ArrayList<>();
			// Files are picked by prefix. If several Sc- or H0- files are present, the last one
			// listed wins; if none is present, null is passed on.
			for (File file : dir.toFile().listFiles()) {
				String name = file.getName();
				if (name.startsWith("Sc-")) scenario = file.getPath();
				if (name.startsWith("H0-")) history = file.getPath();
				if (name.startsWith("WD-")) weekdata.add(file.getPath());
			}
			// Weeks are passed in name order, which is string order: "WD-x-10" would sort before
			// "WD-x-2".
			Collections.sort(weekdata);

			List<String> args = new ArrayList<>();
			// Argument order: scenario, weeks, history, then the options.
			args.add(scenario);
			args.addAll(weekdata);
			args.add(history);
			args.add("-out");
			args.add("out/");
			inrc2.algorithm.columnGeneration.Main.main(args.toArray(new String[0]));

			// The solution files written: sol-week.xml, or one sol-week<w>.xml a week
			StringBuilder solution = new StringBuilder();
			// nameInstanceComplete is read only after main has returned. If that folder is
			// missing, listFiles gives null, the sort throws, and the job fails below.
			File[] written = new File("out/" + inrc2.algorithm.columnGeneration.Main.nameInstanceComplete)
					.listFiles((folder, name) -> name.startsWith("sol-week"));
			// Sorted so weeks are joined in order: sol-week0.xml before sol-week1.xml.
			Arrays.sort(written);
			for (File file : written) {
				solution.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			}

			// Form body: hash and solution are URL-encoded; idJob and data are ints and need no
			// encoding.
			String body = "id_job=" + idJob + "&data=" + data + "&hash=" + URLEncoder.encode(hash, "UTF-8")
					+ "&solution=" + URLEncoder.encode(solution.toString(), "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream os = connection.getOutputStream()) {
				os.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Any HTTP status, including an error status, is only printed here.
			System.out.println("Job " + idJob + " sent: " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception e) {
			// Every failure, checked or not, comes out unchecked with the job id.
			throw new RuntimeException("Job " + idJob + " failed", e);
		}
	}
}
