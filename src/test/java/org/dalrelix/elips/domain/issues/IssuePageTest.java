/*
 * Runs every test twice, once for each database kind the parameters name, and covers the life of
 * an issue on the issue page: validation and first save, reading back and deletion, and a save
 * made after another session has ended. It also drives HTMLIssue.fillFromForm with a real
 * multipart body. multipartPage wraps that body in a mocked PageContext, SmartUpload parses it
 * into form fields and file fields, and fillFromForm copies them onto the Issue and its
 * IssueDetail. uploadsFolder must run before fillFromForm so that files are written to a fresh
 * temporary folder.
 */
package org.dalrelix.elips.domain.issues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.dalrelix.elips.ApplicationInitializer;
import org.dalrelix.elips.ElipsTestCase;
import org.dalrelix.elips.html.HTMLIssue;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import com.jspsmart.upload.SmartUpload;

/**
 * The issue page's joining: a new issue inserted at its first save, then saved through Issue,
 * the form read by HTMLIssue.fillFromForm, the issue deleted.
 */
@RunWith(Parameterized.class)
public class IssuePageTest extends ElipsTestCase {

	/**
	 * The "{0}" pattern names each run after its database string, so a failure shows which
	 * database it came from.
	 */
	@Parameters(name = "{0}")
	public static Object[] databases() {
		// Each element is passed to the constructor, and every test method runs once per element.
		return new Object[] {"MySQL", "PostgreSQL"};
	}

	public IssuePageTest(String aTypeBase) {
		// JUnit builds a new instance for each test, so typeBase is set before any @Before method
		// inherited from ElipsTestCase runs.
		typeBase = aTypeBase;
	}

	@Test
	public void saveChecksTheMandatoryFieldsThenDeleteRemovesTheIssue() throws Exception {
		logIn("dev", 1);
		// The empty title makes the first save fail on the mandatory label.
		Issue anIssue = newIssue("");
		anIssue.save();
		// The errors equal exactly the one label message, so no other mandatory field is missing
		// at this point.
		assertEquals(LangMsg.getString("Issue.LabelMustBeEntered"), anIssue.getErrors());

		anIssue.setTitle("Crash at start");
		// With a title, the save passes validation and the issue gets a number.
		anIssue.save();
		assertEquals("", anIssue.getErrors());
		// The message starts with the label followed by the issue number, which the previous save
		// must already have assigned.
		assertTrue(anIssue.getMessages().startsWith(LangMsg.getString("Issue.TheIssue") + anIssue.getNumber()));
		// A fresh Issue filled from the repository by number, so the checks below read stored
		// values and not the object that was saved.
		Issue stored = new Issue(sql);
		stored.setNumber(anIssue.getNumber());
		ElipsRepository.db.selectIssue(stored);
		assertEquals("Crash at start", stored.getTitle());
		// The sender is stored in upper case although the login was written in lower case.
		assertEquals("DEV", stored.getSender());
		assertTrue(stored.getHistory().startsWith(LangMsg.getString("Issue.Emission")));

		ElipsRepository.db.deleteIssue(stored);
		// Checked by number on the original object, because the stored copy has just been deleted.
		assertFalse(ElipsRepository.db.doesIssueExist(anIssue.getNumber()));
	}

	@Test
	public void anotherSessionClosedAtItsLogoutLeavesThisSessionSaving() throws Exception {
		logIn("dev", 1);
		// Builds a second session and calls valueUnbound on it, as the container does when a
		// session ends.
		ApplicationInitializer.beforeLogin(true).valueUnbound(null);
		// as each page does before it works
		ElipsRepository.db = session.getCurrentRepository();
		Issue anIssue = newIssue("Saved after the other logout");
		anIssue.save();
		assertEquals("", anIssue.getErrors());
		// The issue exists only if the save went through this session's repository after the other
		// session closed.
		assertTrue(ElipsRepository.db.doesIssueExist(anIssue.getNumber()));
	}

	@Test
	public void fillFromFormReadsFieldsFileAndLinkOfAMultipartBody() throws Exception {
		logIn("dev", 1);
		// Set before fillFromForm, which writes the attached files into the session's UPLOADDIR.
		File uploads = uploadsFolder();
		// An existing issue, so the link field below can name a real issue number.
		Issue other = newIssue("Other");
		Issue anIssue = newIssue("Before");

		String b = "XyZ";
		// Five parts, each opened by "--" plus the boundary and closed by the final "--XyZ--": a
		// label, a description holding quotes and a backslash, a link to the other issue, a file
		// sent with a Windows path, and a workflow file.
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"label\"\r\n\r\nAfter\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"description\"\r\n\r\nIt's \"broken\" \\ here\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"ajoutLink\"\r\n\r\n" + other.getNumber() + "\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"inputFile1\"; filename=\"C:\\tmp\\log.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nline 1\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"wfFile\"; filename=\"patch.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\nPK\r\n--" + b + "--\r\n";
		SmartUpload upload = new SmartUpload();
		upload.initialize(multipartPage(body, b));
		// Parses the whole body: form fields go to getRequest() and files to getFiles().
		upload.upload();
		HTMLIssue.fillFromForm(upload.getRequest(), anIssue, new IssueDetail(anIssue), session, upload);
		anIssue.save();

		// Both error strings are joined, so one assertion reports a failure from either the form
		// or the save.
		assertEquals("", HTMLIssue.getErrors() + anIssue.getErrors());
		// The stored name is the issue number, the slot, then the client's file name without its
		// folders. For example, issue 12 with "C:\tmp\log.txt" gives "12_1_log.txt".
		String strFile = anIssue.getNumber() + "_1_log.txt";
		assertEquals(strFile, anIssue.getAttachedFile1());
		// the file of a workflow action is no attachment
		assertEquals("", anIssue.getAttachedFile2());
		// The part's body, without its trailing CRLF, is what lands on disk.
		assertEquals("line 1", new String(Files.readAllBytes(new File(uploads, strFile).toPath())));
		Issue stored = new Issue(sql);
		stored.setNumber(anIssue.getNumber());
		ElipsRepository.db.selectIssue(stored);
		assertEquals("After", stored.getTitle());
		// Quotes and the backslash survive the form and the database unchanged.
		assertEquals("It's \"broken\" \\ here", stored.getDescription());
		// A link is stored as "->" followed by the linked issue's number.
		assertEquals("->" + other.getNumber(), stored.getLinkedIssues().elementAt(0));
	}

	@Test
	public void fillFromFormTellsAPartTimeAndAFileNotSaved() throws Exception {
		logIn("dev", 1);
		File uploads = uploadsFolder();
		Issue anIssue = newIssue("Files");
		// a folder stands where the first file would be saved
		new File(uploads, anIssue.getNumber() + "_1_log.txt").mkdir();

		String b = "XyZ";
		// The begin date has a day, month, year and hour but an empty minute. The second file name
		// holds angle brackets.
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"registerBeginDateDay\"\r\n\r\n15\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"registerBeginDateMonth\"\r\n\r\n12\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"registerBeginDateYear\"\r\n\r\n2026\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"registerBeginDateHour\"\r\n\r\n10\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"registerBeginDateMin\"\r\n\r\n\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"inputFile1\"; filename=\"log.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nline 1\r\n"
				+ "--" + b + "\r\nContent-Disposition: form-data; name=\"inputFile2\"; filename=\"a<b>.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nline 2\r\n--" + b + "--\r\n";
		SmartUpload upload = new SmartUpload();
		upload.initialize(multipartPage(body, b));
		upload.upload();
		IssueDetail detail = new IssueDetail(anIssue);
		HTMLIssue.fillFromForm(upload.getRequest(), anIssue, detail, session, upload);

		// The begin-date error comes first, followed by the upload problem for log.txt, whose
		// target path is taken by the folder made above.
		assertTrue(HTMLIssue.getErrors().startsWith(LangMsg.getString("HTMLIssue.registerBeginDate") + "Upload problem : log.txt"));
		// The incomplete date leaves the detail's begin date unset.
		assertEquals(null, detail.getBeginDate());
		// the file not saved is not attached; the name of the other is shown as text
		assertEquals(anIssue.getNumber() + "_1_a<b>.txt", anIssue.getAttachedFile1());
		// Only the displayed link text is HTML-escaped: "<" becomes "&lt;" and ">" becomes "&gt;".
		assertTrue(HTMLIssue.displayEnteredFileZones(anIssue, session, 2, false).contains(">" + anIssue.getNumber() + "_1_a&lt;b&gt;.txt</a>"));
	}

	/** A new folder of attached files, the session's UPLOADDIR. */
	private File uploadsFolder() throws Exception {
		File uploads = Files.createTempDirectory("uploads").toFile();
		Properties props = ApplicationInitializer.readElipsConfigFile();
		// Only UPLOADDIR is overridden; every other setting comes from the configuration file that
		// readElipsConfigFile reads.
		props.setProperty("UPLOADDIR", uploads.getPath() + "/");
		session.setPropertiesConf(props);
		return uploads;
	}

	private static PageContext multipartPage(String body, String boundary) throws Exception {
		// The bytes are encoded once, so the reported content length matches exactly what the
		// stream yields.
		byte[] bytes = body.getBytes("UTF-8");
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		HttpServletRequest request = mock(HttpServletRequest.class);
		// commons-fileupload, which the SmartUpload stub uses, treats a request as multipart only
		// when it is a POST with a multipart content type. The boundary in that header must match
		// the one in the body.
		when(request.getMethod()).thenReturn("POST");
		when(request.getContentType()).thenReturn("multipart/form-data; boundary=" + boundary);
		when(request.getContentLength()).thenReturn(bytes.length);
		// Serves the body byte by byte from the array. isFinished is true once nothing is left,
		// and the read listener is ignored because reading here is blocking.
		when(request.getInputStream()).thenReturn(new ServletInputStream() {
			public int read() { return in.read(); }
			public boolean isFinished() { return in.available() == 0; }
			public boolean isReady() { return true; }
			public void setReadListener(ReadListener l) { }
		});
		// Only getRequest is stubbed, the one call SmartUpload.initialize makes on the page.
		PageContext page = mock(PageContext.class);
		when(page.getRequest()).thenReturn(request);
		return page;
	}
}
